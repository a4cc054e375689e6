/*
 * Wraps one Java char; the op methods, which CharacterDefinition maps to script comparison
 * operators, compare char codes and return a LogicalConcept.
 */
package org.almenex.mn8.concepts;

import org.almenex.mn8.ConceptDefinition;
import org.almenex.mn8.JavaConcept;
import org.almenex.mn8.util.Normalizer;

/**
 * A single character, as written 'a' in a script. Comparisons are by character code.
 */
public class CharacterConcept extends JavaConcept {

	/**
	 * The no-argument constructor, used by CharacterDefinition.getConceptInstance, leaves the char
	 * at 0.
	 */
	protected char _value = 0;

	public CharacterConcept() {
	}

	public CharacterConcept(char value) {
		_value = value;
	}

	public char getValue() {
		return _value;
	}

	public LogicalConcept opEqual(CharacterConcept value) {
		return new LogicalConcept(_value == value.getValue());
	}

	public LogicalConcept opLT(CharacterConcept value) {
		// Codes are compared as unsigned UTF-16 units, so 'B' (66) < 'a' (97) is true and the
		// ordering is case-sensitive.
		return new LogicalConcept(_value < value.getValue());
	}

	public LogicalConcept opGT(CharacterConcept value) {
		return new LogicalConcept(_value > value.getValue());
	}

	public LogicalConcept opLE(CharacterConcept value) {
		return new LogicalConcept(_value <= value.getValue());
	}

	public LogicalConcept opGE(CharacterConcept value) {
		return new LogicalConcept(_value >= value.getValue());
	}

	public boolean equals(Object obj) {
		return (obj instanceof CharacterConcept) && ((CharacterConcept) obj).getValue() == _value;
	}

	public int hashCode() {
		// The char code itself, so equal values give equal hashes, as equals requires.
		return _value;
	}

	public String toString() {
		return String.valueOf(_value);
	}

	public StringConcept toTXT() {
		return new StringConcept(toString());
	}

	public StringConcept toXML() {
		return new StringConcept(Normalizer.normalize(toString()));
	}

	public ConceptDefinition getConceptDefinition() {
		return CharacterDefinition.getReference();
	}

	public Object clone() {
		return new CharacterConcept(_value);
	}
}
