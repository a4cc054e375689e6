/*
 * Truth values for scripts. Each operator builds a new LogicalConcept from the two booleans rather
 * than returning TRUE or FALSE. equals and hashCode go by the value alone, so those new objects
 * still equal the shared constants.
 */
package org.almenex.mn8.concepts;

import org.almenex.mn8.ConceptDefinition;
import org.almenex.mn8.JavaConcept;

/**
 * Immutable truth value. TRUE and FALSE are shared instances, so there is no setter.
 */
public class LogicalConcept extends JavaConcept {

	/**
	 * Compare against these with equals, not ==, since the operators return other instances.
	 */
	public static final LogicalConcept TRUE = new LogicalConcept(true);
	public static final LogicalConcept FALSE = new LogicalConcept(false);

	protected boolean _value = false;

	/**
	 * Starts as false.
	 */
	public LogicalConcept() {
	}

	public LogicalConcept(boolean value) {
		_value = value;
	}

	public boolean getValue() {
		return _value;
	}

	public LogicalConcept opAnd(LogicalConcept value) {
		// When this is false, && never calls value.getValue(), so a null argument gives false.
		// When this is true, a null argument throws NullPointerException. opOr behaves the same
		// way when this is true.
		return new LogicalConcept(_value && value.getValue());
	}

	public LogicalConcept opOr(LogicalConcept value) {
		return new LogicalConcept(_value || value.getValue());
	}

	public LogicalConcept opNot() {
		return new LogicalConcept(!_value);
	}

	public LogicalConcept opEqual(LogicalConcept value) {
		return new LogicalConcept(_value == value.getValue());
	}

	public boolean equals(Object obj) {
		return (obj instanceof LogicalConcept) && ((LogicalConcept) obj).getValue() == _value;
	}

	public int hashCode() {
		return _value ? 1 : 0;
	}

	public String toString() {
		return _value ? "true" : "false";
	}

	public StringConcept toTXT() {
		return new StringConcept(toString());
	}

	public StringConcept toXML() {
		return toTXT();
	}

	public ConceptDefinition getConceptDefinition() {
		return LogicalDefinition.getReference();
	}

	public Object clone() {
		return new LogicalConcept(_value);
	}
}
