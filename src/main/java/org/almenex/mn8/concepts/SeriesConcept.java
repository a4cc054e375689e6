package org.almenex.mn8.concepts;

import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

import org.almenex.mn8.Concept;
import org.almenex.mn8.ConceptDefinition;
import org.almenex.mn8.DummyFieldConcept;
import org.almenex.mn8.FieldDefinition;
import org.almenex.mn8.JavaConcept;
import org.almenex.mn8.mn8Method;

/**
 * An ordered list of concepts with a 1-based cursor: index 0 is before the first member, and
 * elementAt(1) .. elementAt(getLength()) are the members. Members that are attributes or elements
 * can also be reached by their name, ignoring case.
 */
public class SeriesConcept extends JavaConcept implements Series {

	protected Vector _contents = new Vector();
	protected IntegerConcept _length = new IntegerConcept(0L);
	protected long _index = 0L;
	// lower-cased member name -> first member of that name
	protected Hashtable _names = new Hashtable();

	public SeriesConcept() {
	}

	/**
	 * A one-member series holding the text s, e.g. the type name "Concept".
	 */
	public SeriesConcept(String s) {
		add(new StringConcept(s));
	}

	/**
	 * Wraps the vector without copying it.
	 */
	public SeriesConcept(Vector values) {
		_contents = values;
		_length.setValue(values.size());
		updateNameCache();
		updateNavigationFans();
	}

	/**
	 * The ranges run from one end to the other in steps of the step's size, in the direction the
	 * ends give: 1..7..3 is 1,4,7 and 10..1..-3 (or 10..1..3) is 10,7,4,1. A zero step gives the
	 * first end only.
	 */
	public SeriesConcept(IntegerConcept from, IntegerConcept to, IntegerConcept step) {
		long by = Math.abs(step.getLong());
		long dir = from.getLong() <= to.getLong() ? 1 : -1;
		for (long v = from.getLong(); dir * v <= dir * to.getLong(); v += dir * by) {
			add(new IntegerConcept(v));
			if (by == 0) break;
		}
	}

	public SeriesConcept(IntegerConcept from, IntegerConcept to, RealConcept step) {
		addRealRange(from.getFloat(), to.getFloat(), step.getFloat());
	}

	public SeriesConcept(RealConcept from, RealConcept to, RealConcept step) {
		addRealRange(from.getFloat(), to.getFloat(), step.getFloat());
	}

	public SeriesConcept(RealConcept from, RealConcept to, IntegerConcept step) {
		addRealRange(from.getFloat(), to.getFloat(), step.getFloat());
	}

	public SeriesConcept(CharacterConcept from, CharacterConcept to, IntegerConcept step) {
		long by = Math.abs(step.getLong());
		int dir = from.getValue() <= to.getValue() ? 1 : -1;
		for (long v = from.getValue(); dir * v <= dir * to.getValue(); v += dir * by) {
			add(new CharacterConcept((char) v));
			if (by == 0) break;
		}
	}

	// Real members from + i*step, so the rounding errors of the steps do not add up.
	private void addRealRange(float from, float to, float step) {
		float by = Math.abs(step);
		int dir = from <= to ? 1 : -1;
		for (long i = 0; dir * (from + dir * i * by) <= dir * to; i++) {
			add(new RealConcept(from + dir * i * by));
			if (by == 0) break;
		}
	}

	///////////////////////////////////////////////////////////////
	// Series
	///////////////////////////////////////////////////////////////
	public int getLength() {
		return _contents.size();
	}

	public long getIndex() {
		return _index;
	}

	public void setIndex(long index) {
		_index = index;
	}

	/**
	 * 1-based; an index outside 1..getLength() gives Nil.
	 */
	public Concept elementAt(int index) {
		if (index < 1 || index > _contents.size()) return new NilConcept();
		return (Concept) _contents.elementAt(index - 1);
	}

	public Concept current() {
		return elementAt((int) _index);
	}

	/**
	 * Moves the cursor on and returns that member; past the last member it gives Nil and stays.
	 */
	public Concept next() {
		if (!hasNext()) return new NilConcept();
		_index++;
		return current();
	}

	public Concept previous() {
		if (!hasPrevious()) return new NilConcept();
		_index--;
		return current();
	}

	public boolean hasNext() {
		return _index < _contents.size();
	}

	public boolean hasPrevious() {
		return _index > 1;
	}

	/**
	 * Removes the current member and steps the cursor back, so next() gives the member that
	 * followed it. Without a current member nothing is removed and Nil is returned.
	 */
	public Concept remove() {
		if (_index < 1 || _index > _contents.size()) return new NilConcept();
		Concept result = (Concept) _contents.remove((int) _index - 1);
		_index--;
		changed();
		return result;
	}

	public void add(Concept elem) {
		_contents.add(elem);
		_length.setValue(_contents.size());
		String name = memberName(elem);
		if (name != null && !_names.containsKey(name.toLowerCase()))
			_names.put(name.toLowerCase(), elem);
	}

	/**
	 * Inserts right after the current member, so next() gives it; at index 0 it becomes the first.
	 */
	public void insert(Concept elem) {
		_contents.insertElementAt(elem, (int) _index);
		changed();
	}

	/**
	 * The member becomes number index (1-based); the cursor stays on the same member.
	 */
	public void insert(IntegerConcept index, Concept elem) {
		_contents.insertElementAt(elem, index.getInt() - 1);
		if (index.getLong() <= _index) _index++;
		changed();
	}

	/**
	 * Sorts the members with their own "<" operator, ascending unless compare is Logical false.
	 */
	public void sort(Concept compare) {
		final boolean ascending = !(compare instanceof LogicalConcept) || ((LogicalConcept) compare).getValue();
		Collections.sort(_contents, new Comparator() {
			public int compare(Object o1, Object o2) {
				int result = lessThan((Concept) o1, (Concept) o2) ? -1 : (lessThan((Concept) o2, (Concept) o1) ? 1 : 0);
				return ascending ? result : -result;
			}
		});
		changed();
	}

	private static boolean lessThan(Concept c1, Concept c2) {
		mn8Method op = c1.getConceptDefinition().getConceptOperator("<:" + c2.getConceptType().toString());
		SeriesConcept param = new SeriesConcept();
		param.add(c2);
		return ((LogicalConcept) op.invoke(c1, param)).getValue();
	}

	///////////////////////////////////////////////////////////////
	// Java helpers
	///////////////////////////////////////////////////////////////
	/**
	 * The live backing vector. A caller that changes it directly leaves the name index as it was.
	 */
	public Vector getVector() {
		return _contents;
	}

	public void addSeries(SeriesConcept series) {
		Vector members = series.getVector();
		for (int i = 0; i < members.size(); i++) {
			add((Concept) members.elementAt(i));
		}
	}

	/**
	 * Compares by value (equals).
	 */
	public LogicalConcept contains(Concept elem) {
		return new LogicalConcept(_contents.contains(elem));
	}

	/**
	 * Rebuilds the name index; the first member of a name wins.
	 */
	protected void updateNameCache() {
		_names = new Hashtable();
		for (int i = 0; i < _contents.size(); i++) {
			String name = memberName(_contents.elementAt(i));
			if (name != null && !_names.containsKey(name.toLowerCase()))
				_names.put(name.toLowerCase(), _contents.elementAt(i));
		}
	}

	/**
	 * Establishes the pointer system between the members: the cursor goes back before the first.
	 */
	protected void updateNavigationFans() {
		_index = 0L;
	}

	private void changed() {
		_length.setValue(_contents.size());
		updateNameCache();
	}

	private static String memberName(Object member) {
		if (member instanceof Attribute) return ((Attribute) member).getAttributeName();
		if (member instanceof Element) return ((Element) member).getElementName();
		return null;
	}

	///////////////////////////////////////////////////////////////
	// Script methods
	///////////////////////////////////////////////////////////////
	public IntegerConcept length() {
		return new IntegerConcept(_contents.size());
	}

	public Concept get(IntegerConcept index) {
		return elementAt(index.getInt());
	}

	/**
	 * Removes member number index (1-based) and returns it.
	 */
	public Concept remove(IntegerConcept index) {
		Concept result = (Concept) _contents.remove(index.getInt() - 1);
		if (index.getLong() <= _index) _index--;
		changed();
		return result;
	}

	public void setIndex(IntegerConcept index) {
		_index = index.getLong();
	}

	public LogicalConcept hasNextConcept() {
		return new LogicalConcept(hasNext());
	}

	public LogicalConcept hasPreviousConcept() {
		return new LogicalConcept(hasPrevious());
	}

	/**
	 * A copy of this series with value appended.
	 */
	public SeriesConcept opPlus(Concept value) {
		SeriesConcept result = (SeriesConcept) clone();
		result.add(value);
		return result;
	}

	///////////////////////////////////////////////////////////////
	// Members by name
	///////////////////////////////////////////////////////////////
	public boolean hasConceptElement(String name) {
		return _names.containsKey(name.toLowerCase());
	}

	/**
	 * The field gives the member itself, whatever concept it is asked on.
	 */
	public FieldDefinition getConceptElementField(String name) {
		Concept member = (Concept) _names.get(name.toLowerCase());
		if (member == null) return null;
		return memberField(member);
	}

	public SeriesConcept getConceptElementFields() {
		SeriesConcept fields = new SeriesConcept();
		for (int i = 0; i < _contents.size(); i++) {
			if (memberName(_contents.elementAt(i)) != null)
				fields.add(memberField((Concept) _contents.elementAt(i)));
		}
		return fields;
	}

	private static DummyFieldConcept memberField(Concept member) {
		String label = (member instanceof Attribute) ? ((Attribute) member).getAttributeLabel()
			: member.getConceptLabel().toString();
		return new DummyFieldConcept(memberName(member), member, false, label,
			member.getConceptType().toString());
	}

	///////////////////////////////////////////////////////////////
	// Concept
	///////////////////////////////////////////////////////////////
	/**
	 * The members' texts, one after the other: ["a","b"] gives "ab".
	 */
	public StringConcept toTXT() {
		if (isHidden().getValue()) {
			return new StringConcept();
		}
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < _contents.size(); i++) {
			buffer.append(((Concept) _contents.elementAt(i)).toTXT().toString());
		}
		return new StringConcept(buffer.toString());
	}

	public StringConcept toXML() {
		if (isHidden().getValue()) {
			return new StringConcept();
		}
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < _contents.size(); i++) {
			buffer.append(((Concept) _contents.elementAt(i)).toXML().toString());
		}
		return new StringConcept(buffer.toString());
	}

	/**
	 * Equal when the members are equal, in the same order.
	 */
	public boolean equals(Object obj) {
		return (obj instanceof SeriesConcept) && _contents.equals(((SeriesConcept) obj).getVector());
	}

	public int hashCode() {
		return _contents.hashCode();
	}

	public ConceptDefinition getConceptDefinition() {
		return SeriesDefinition.getReference();
	}

	/**
	 * Shallow: the copy has its own vector but shares the members.
	 */
	public Object clone() {
		return new SeriesConcept((Vector) _contents.clone());
	}
}
