/*
 * Wraps a long as the script-level Integer concept, with parsing, arithmetic operators, abs, max,
 * min and text renderings. Most operations return a new IntegerConcept built from _value, but
 * fromString, create and the ++ and -- operators also change the receiver. getConceptDefinition
 * returns the shared IntegerDefinition, where these methods are registered for scripts.
 */
package org.almenex.mn8.concepts;

import org.almenex.mn8.Concept;
import org.almenex.mn8.ConceptDefinition;

/**
 * <cpt name="Integer" id="cpt1">
 * <pr name="value" ndx="1" type="Integer"/>
 * </cpt>
 */
public class IntegerConcept extends RealConcept {
  protected long _value = 0L;
  
  public void fromIntegerConcept(long value) {
    _value = value;
  }
  
  public Concept create(StringConcept value) {
    return fromString(value);
  }
  
  /**
   * <fun name="fromString" id="cpt1_1"><arg name="value" id="cpt1_b2" concept="String"/></fun>
   */
  public IntegerConcept fromString(StringConcept value) {
    // Parsing goes through Long, so "42" gives 42, while " 42" or "4.2" throws
    // NumberFormatException to the caller and leaves _value unchanged.
    _value = new Long(value.toString()).longValue();
    return this;
  }
  
  /**
   * <fun name="++" id="cpt1_2"/>
   */
  public IntegerConcept opIntegerINC() {
    // Changes this object before copying: with _value 5 the receiver becomes 6 and the returned
    // concept also holds 6, so it acts as a prefix increment.
    _value++;
    return new IntegerConcept(_value);
  }
  
  /**
   * <fun name="--" id="cpt1_3"/>
   */
  public IntegerConcept opIntegerDEC() {
    _value--;
    return new IntegerConcept(_value);
  }

  /**
   * <fun name="+" id="cpt1_4"><arg name="value" concept="Integer" id="cpt1_a5"/></fun>
   */
  public IntegerConcept opPlus(IntegerConcept value) {
    // The sum wraps on long overflow, so Long.MAX_VALUE + 1 gives Long.MIN_VALUE, and neither
    // operand is modified.
    return new IntegerConcept(_value+value.getLong());
  }
  
  /**
   * <fun name="-" id="cpt1_5"><arg name="value" concept="Integer" id="cpt1_a6"/></fun>
   */
  public IntegerConcept opMinus(IntegerConcept value) {
    return new IntegerConcept(_value-value.getLong());
  }
  
  /**
   * <fun name="*" id="cpt1_6"><arg name="value" concept="Integer" id="cpt1_a7"/></fun>
   */
  public IntegerConcept opSTAR(IntegerConcept value) {
    return new IntegerConcept(_value*value.getLong());
  }
  
  /**
   * <fun name="abs" id="cpt1_7"/>
   */
  public Concept abs() {
    return new IntegerConcept(Math.abs(getLong()));
  }

  /**
   * <fun name="max" id="cpt1_8"><arg name="value" concept="Integer" id="cpt1_a8"/></fun>
   */
  public Concept max(IntegerConcept value) {
    return new IntegerConcept(Math.max(getLong(),value.getLong()));
  }

  /**
   * <fun name="min" id="cpt1_9"><arg name="value" concept="Integer" id="cpt1_a9"/></fun>
   */
  public Concept min(IntegerConcept value) {
    return new IntegerConcept(Math.min(getLong(),value.getLong()));
  }
  
  public StringConcept toStringConcept() {
    return new StringConcept("" + _value);
  }

  public StringConcept toTXT() {
    return toStringConcept();
  }

  public StringConcept toXML() {
    return toStringConcept();
  }

  public long getLong() {
    return _value;
  }

  public int getInt() {
    // Keeps only the low 32 bits, so 4294967297 becomes 1.
    return (int)_value;
  }

  public float getFloat() {
    // A float carries 24 bits of precision, so 16777217 becomes 16777216.0.
    return (float)_value;
  }

  public void setValue(long value) {
    _value = value;
  }
  
  public boolean equals(java.lang.Object obj) {
    // Equality requires an IntegerConcept holding the same long, so a plain RealConcept never
    // matches.
    if(obj instanceof IntegerConcept && ((IntegerConcept)obj).getLong() == _value) return true;
    else return false;
  }
  
  public ConceptDefinition getConceptDefinition() { 
    return IntegerDefinition.getReference(); 
  }
  
  /**
   * <main id="cpt1_00">
   * <para name="params" ndx="1" concept="Series" id="cpt1_p1_10"/>
   * </main>
   */
  public void main(SeriesConcept params) {
    System.out.println(_value);
  }
  
  public java.lang.Object clone() { return new IntegerConcept(getLong()); }

  public IntegerConcept() { }
  
  public IntegerConcept(long value) {
    _value = value;
  }
  
  public IntegerConcept(String value) {
    // Delegates to fromString, so a malformed string makes construction throw
    // NumberFormatException.
    fromString(new StringConcept(value));
  }
}
