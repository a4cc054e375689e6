/*
 * Wraps a single float as a Real value for the mn8 runtime and supplies its arithmetic,
 * comparison, math and conversion methods, which RealDefinition registers by name. Arithmetic and
 * math methods read operands through getFloat and return a fresh RealConcept, so the receiver is
 * left unchanged. The methods that write _value are opPlusEqual, the increment and decrement
 * methods, create and setValue. Comparisons produce LogicalConcept results, and round produces an
 * IntegerConcept.
 */
package org.almenex.mn8.concepts;

import org.almenex.mn8.Concept;
import org.almenex.mn8.ConceptDefinition;
import org.almenex.mn8.JavaConcept;

public class RealConcept extends JavaConcept {

	protected float _value = 0;

	public RealConcept() {
	}

	/**
	 * Parses the text with Float, so "1e3" gives 1000.0 and non-numeric text throws
	 * NumberFormatException. Returns the receiver itself, so the parsed value lands on the
	 * instance being created.
	 */
	public Concept create(StringConcept value) {
		_value = new Float(value.toString()).floatValue();
		return this;
	}

	/**
	 * A long needing more than 24 significant bits is rounded to the nearest float; for example,
	 * 16777217 is stored as 16777216.
	 */
	public RealConcept(long value) {
		_value = value;
	}

	public RealConcept(float value) {
		_value = value;
	}

	public RealConcept(String value) {
		_value = new Float(value).floatValue();
	}

	public RealConcept opPlus(RealConcept value) {
		return new RealConcept(getFloat() + value.getFloat());
	}

	public void opPlusEqual(RealConcept value) {
		_value = getFloat() + value.getFloat();
	}

	/**
	 * Changes the receiver first and then returns a copy of the new value, so 2.5 becomes 3.5 and
	 * 3.5 is returned.
	 */
	public RealConcept opRealINC() {
		_value++;
		return new RealConcept(_value);
	}

	public RealConcept opRealDEC() {
		_value--;
		return new RealConcept(_value);
	}

	public RealConcept opMinus(RealConcept value) {
		return new RealConcept(getFloat() - value.getFloat());
	}

	public RealConcept opSTAR(RealConcept value) {
		return new RealConcept(getFloat() * value.getFloat());
	}

	/**
	 * Follows float division: a zero divisor gives Infinity or NaN instead of throwing.
	 */
	public RealConcept opDIV(RealConcept value) {
		return new RealConcept(getFloat() / value.getFloat());
	}

	public RealConcept sqrt() {
		return new RealConcept(getSqrt());
	}

	/**
	 * The float remainder keeps the sign of the dividend, so -7 mod 3 gives -1.0.
	 */
	public RealConcept mod(RealConcept mod) {
		return new RealConcept(getFloat() % mod.getFloat());
	}

	public Concept abs() {
		return new RealConcept(Math.abs(getFloat()));
	}

	public Concept max(RealConcept value) {
		return new RealConcept(Math.max(getFloat(), value.getFloat()));
	}

	public Concept min(RealConcept value) {
		return new RealConcept(Math.min(getFloat(), value.getFloat()));
	}

	public RealConcept acos() {
		return new RealConcept((float) Math.acos(getFloat()));
	}

	public RealConcept asin() {
		return new RealConcept((float) Math.asin(getFloat()));
	}

	public RealConcept atan() {
		return new RealConcept((float) Math.atan(getFloat()));
	}

	public RealConcept ceil() {
		return new RealConcept((float) Math.ceil(getFloat()));
	}

	public RealConcept cos() {
		return new RealConcept((float) Math.cos(getFloat()));
	}

	public RealConcept exp() {
		return new RealConcept((float) Math.exp(getFloat()));
	}

	public RealConcept floor() {
		return new RealConcept((float) Math.floor(getFloat()));
	}

	public RealConcept log() {
		return new RealConcept((float) Math.log(getFloat()));
	}

	public Concept pow(RealConcept value) {
		return new RealConcept((float) Math.pow(getFloat(), value.getFloat()));
	}

	public RealConcept sin() {
		return new RealConcept((float) Math.sin(getFloat()));
	}

	public RealConcept tan() {
		return new RealConcept((float) Math.tan(getFloat()));
	}

	public RealConcept toDegrees() {
		return new RealConcept((float) Math.toDegrees(getFloat()));
	}

	public RealConcept toRadians() {
		return new RealConcept((float) Math.toRadians(getFloat()));
	}

	/**
	 * Compares with float ==, so NaN never equals itself, while 0.0 and -0.0 count as equal.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof RealConcept && ((RealConcept) obj).getFloat() == _value)
			return true;
		else
			return false;
	}

	public LogicalConcept opGT(RealConcept value) {
		return new LogicalConcept(getFloat() > value.getFloat());
	}

	public LogicalConcept opGE(RealConcept value) {
		return new LogicalConcept(getFloat() >= value.getFloat());
	}

	public LogicalConcept opLT(RealConcept value) {
		return new LogicalConcept(getFloat() < value.getFloat());
	}

	public LogicalConcept opLE(RealConcept value) {
		return new LogicalConcept(getFloat() <= value.getFloat());
	}

	public LogicalConcept opEqual(RealConcept value) {
		return new LogicalConcept(getFloat() == value.getFloat());
	}

	/**
	 * Math.round on a float rounds halves upward, so 2.5 gives 3 and -2.5 gives -2.
	 */
	public IntegerConcept round() {
		return new IntegerConcept(Math.round(getFloat()));
	}

	/**
	 * Only strictly positive values are true; zero, negatives and NaN all give false.
	 */
	public LogicalConcept toLogicalConcept() {
		if (getFloat() > 0)
			return new LogicalConcept(true);
		else
			return new LogicalConcept(false);
	}

	/**
	 * Float's string form always shows a fraction part, so a value of 1 becomes "1.0".
	 */
	public StringConcept toStringConcept() {
		return new StringConcept("" + _value);
	}

	public StringConcept toTXT() {
		return toStringConcept();
	}

	public StringConcept toXML() {
		return toStringConcept();
	}

	public float getFloat() {
		return _value;
	}

	public float getSqrt() {
		return (float) Math.sqrt(getFloat());
	}

	public void setValue(float value) {
		_value = value;
	}

	public ConceptDefinition getConceptDefinition() {
		return RealDefinition.getReference();
	}

	public void main(SeriesConcept series) {
		System.out.println(_value);
	}

	public Object clone() {
		return new RealConcept(getFloat());
	}
}
