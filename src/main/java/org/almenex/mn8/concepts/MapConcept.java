package org.almenex.mn8.concepts;

import java.util.Vector;

import org.almenex.mn8.Concept;
import org.almenex.mn8.ConceptDefinition;
import org.almenex.mn8.JavaConcept;
import org.almenex.mn8.event.ElementNotFoundException;

/**
 * Keys and values in two parallel vectors, in insertion order. Keys compare by value, and add
 * allows a key more than once. Positions are 1-based; the cursor starts at 0, before the first
 * entry. The attributes length, index, hasNext and hasPrevious follow every change.
 */
public class MapConcept extends JavaConcept {

	protected Vector _keys = new Vector();
	protected Vector _values = new Vector();
	protected long _index = 0L;

	public AttributeConcept length = new AttributeConcept("length", "length", new IntegerConcept(0L));
	public AttributeConcept index = new AttributeConcept("index", "index", new IntegerConcept(0L));
	public AttributeConcept hasNext = new AttributeConcept("hasNext", "hasNext", new LogicalConcept(false));
	public AttributeConcept hasPrevious = new AttributeConcept("hasPrevious", "hasPrevious", new LogicalConcept(false));

	public MapConcept() {
	}

	/**
	 * Appends the entry, even when the key is already there.
	 */
	public void add(Concept key, Concept value) {
		_keys.add(key);
		_values.add(value);
		update();
	}

	/**
	 * Replaces the value of the first entry with this key, or appends a new entry.
	 */
	public void insert(Concept key, Concept value) {
		int pos = _keys.indexOf(key);
		if (pos >= 0) {
			_values.set(pos, value);
		} else {
			_keys.add(key);
			_values.add(value);
		}
		update();
	}

	/**
	 * The entry becomes number index (1-based).
	 */
	public void insert(IntegerConcept index, Concept key, Concept value) {
		_keys.insertElementAt(key, index.getInt() - 1);
		_values.insertElementAt(value, index.getInt() - 1);
		update();
	}

	/**
	 * Removes every entry with this key.
	 */
	public void remove(Concept key) {
		int pos;
		while ((pos = _keys.indexOf(key)) >= 0) {
			_keys.remove(pos);
			_values.remove(pos);
		}
		if (_index > _keys.size()) _index = _keys.size();
		update();
	}

	public void clear() {
		_keys.clear();
		_values.clear();
		_index = 0L;
		update();
	}

	public LogicalConcept containsKey(Concept key) {
		return new LogicalConcept(_keys.contains(key));
	}

	public LogicalConcept containsValue(Concept value) {
		return new LogicalConcept(_values.contains(value));
	}

	/**
	 * The value of the first entry with this key, Nil when there is none.
	 */
	public Concept getValue(Concept key) {
		int pos = _keys.indexOf(key);
		if (pos < 0) return new NilConcept();
		return (Concept) _values.elementAt(pos);
	}

	public IntegerConcept indexOfKey(Concept key) {
		return new IntegerConcept(_keys.indexOf(key) + 1);
	}

	public IntegerConcept indexOfValue(Concept value) {
		return new IntegerConcept(_values.indexOf(value) + 1);
	}

	public Concept getKeyAt(IntegerConcept index) {
		return at(_keys, index.getLong());
	}

	public Concept getValueAt(IntegerConcept index) {
		return at(_values, index.getLong());
	}

	/**
	 * Moves the cursor to the next entry and gives its key; past the last entry it gives Nil.
	 */
	public Concept nextKey() {
		if (_index < _keys.size()) _index++;
		else return new NilConcept();
		update();
		return at(_keys, _index);
	}

	/**
	 * Moves the cursor to the next entry and gives its value; past the last entry it gives Nil.
	 */
	public Concept nextValue() {
		if (_index < _values.size()) _index++;
		else return new NilConcept();
		update();
		return at(_values, _index);
	}

	public void setIndex(IntegerConcept index) {
		_index = index.getLong();
		update();
	}

	public SeriesConcept getKeys() {
		return new SeriesConcept((Vector) _keys.clone());
	}

	public SeriesConcept getValues() {
		return new SeriesConcept((Vector) _values.clone());
	}

	public Vector getKeyVector() {
		return _keys;
	}

	public Vector getValuesVector() {
		return _values;
	}

	/**
	 * One element per entry, named and labelled by the key's text, so toXML gives
	 * <Map ...><key>value</key>...</Map>.
	 */
	public SeriesConcept getConceptElements() {
		SeriesConcept result = new SeriesConcept();
		for (int i = 0; i < _keys.size(); i++) {
			result.add(entryElement(i));
		}
		return result;
	}

	/**
	 * The element of the first entry whose key text is name.
	 */
	public Concept getConceptElement(StringConcept name) {
		for (int i = 0; i < _keys.size(); i++) {
			if (((Concept) _keys.elementAt(i)).toTXT().toString().equals(name.toString()))
				return entryElement(i);
		}
		throw new ElementNotFoundException(getConceptType().toString(), name.toString());
	}

	private ElementConcept entryElement(int i) {
		String name = ((Concept) _keys.elementAt(i)).toTXT().toString();
		return new ElementConcept(name, name, (Concept) _values.elementAt(i), null);
	}

	private static Concept at(Vector v, long index) {
		if (index < 1 || index > v.size()) return new NilConcept();
		return (Concept) v.elementAt((int) index - 1);
	}

	// brings the attributes up to date
	private void update() {
		length.setValue(new IntegerConcept(_keys.size()));
		index.setValue(new IntegerConcept(_index));
		hasNext.setValue(new LogicalConcept(_index < _keys.size()));
		hasPrevious.setValue(new LogicalConcept(_index > 1));
	}

	public ConceptDefinition getConceptDefinition() {
		return MapDefinition.getReference();
	}

	/**
	 * Shallow: the copy has its own vectors but shares keys and values; its cursor is at 0.
	 */
	public Object clone() {
		MapConcept result = new MapConcept();
		result._keys = (Vector) _keys.clone();
		result._values = (Vector) _values.clone();
		result.update();
		return result;
	}
}
