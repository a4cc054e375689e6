package org.almenex.mn8.concepts;

import org.almenex.mn8.Concept;
import org.almenex.mn8.ConceptDefinition;
import org.almenex.mn8.JavaConcept;
import org.almenex.mn8.util.Normalizer;

/**
 * Immutable text concept. Two StringConcepts are equal when their texts are equal.
 */
public class StringConcept extends JavaConcept {

	protected String _value = "";

	public StringConcept() {
	}

	/**
	 * A null text is stored as "".
	 */
	public StringConcept(String value) {
		if (value != null)
			_value = value;
	}

	public String getValue() {
		return _value;
	}

	public String toString() {
		return _value;
	}

	public LogicalConcept equalsIgnoreCase(StringConcept value) {
		return new LogicalConcept(_value.equalsIgnoreCase(value.getValue()));
	}

	/**
	 * Appends the text form of any concept: "n=" + 3 gives "n=3".
	 */
	public StringConcept opPlus(Concept value) {
		return new StringConcept(_value + value.toTXT().toString());
	}

	public LogicalConcept opEqual(StringConcept value) {
		return new LogicalConcept(_value.equals(value.getValue()));
	}

	/**
	 * Comparisons are by character code, so "B" < "a".
	 */
	public LogicalConcept opLT(StringConcept value) {
		return new LogicalConcept(_value.compareTo(value.getValue()) < 0);
	}

	public LogicalConcept opGT(StringConcept value) {
		return new LogicalConcept(_value.compareTo(value.getValue()) > 0);
	}

	public LogicalConcept opLE(StringConcept value) {
		return new LogicalConcept(_value.compareTo(value.getValue()) <= 0);
	}

	public LogicalConcept opGE(StringConcept value) {
		return new LogicalConcept(_value.compareTo(value.getValue()) >= 0);
	}

	public boolean equals(Object obj) {
		return (obj instanceof StringConcept) && ((StringConcept) obj).getValue().equals(_value);
	}

	public int hashCode() {
		return _value.hashCode();
	}

	public StringConcept toTXT() {
		return new StringConcept(_value);
	}

	/**
	 * The text with &, <, > and " escaped.
	 */
	public StringConcept toXML() {
		return new StringConcept(Normalizer.normalize(_value));
	}

	public ConceptDefinition getConceptDefinition() {
		return StringDefinition.getReference();
	}

	public Object clone() {
		return new StringConcept(_value);
	}
}
