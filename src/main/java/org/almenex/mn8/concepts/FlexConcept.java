/*
 * Holds a concept whose label, attributes and elements are added at run time instead of being
 * declared as fields. Attributes live in an AttributeSeries and elements in a SeriesConcept. Each
 * lookup forwards by name to the matching series, so the attribute lookups reuse that series'
 * element methods. The label starts as Flex, and FlexDefinition supplies the methods scripts call.
 */
package org.almenex.mn8.concepts;

import org.almenex.mn8.Concept;
import org.almenex.mn8.ConceptDefinition;
import org.almenex.mn8.FieldDefinition;
import org.almenex.mn8.JavaConcept;

/**
 * Concept for creating simple types manually but in dynamic and in easy way
 * according to Concept body structure like <i>Label.concept-label + Attributes
 * + Elements</i>.
 * 
 */
public class FlexConcept extends JavaConcept {

  /**
   * Takes the label of the shared definition until setLabel replaces it.
   */
  protected StringConcept _label = FlexDefinition.getReference().getConceptLabel();

  protected AttributeSeries _attributes = new AttributeSeries();
  protected SeriesConcept _elements = new SeriesConcept();

  public void setLabel(StringConcept label) {
    _label = label;
  }

  public StringConcept getConceptLabel() {
    return _label;
  }

  //
  // attributes
  //
  public void addAttribute(Attribute attribute) {
    // The cast throws ClassCastException for an Attribute that is not also a Concept.
    _attributes.add((Concept) attribute);
  }

  public void addAttribute(StringConcept name, StringConcept label, Concept value) {
    _attributes.add(new AttributeConcept(name.toString(), label.toString(), value));
  }

  public SeriesConcept getConceptAttributeFields() {
    return _attributes.getConceptElementFields();
  }

  public boolean hasConceptAttribute(String name) {
    return _attributes.hasConceptElement(name);
  }

  public FieldDefinition getConceptAttributeField(String attrName) {
    return _attributes.getConceptElementField(attrName);
  }

  public Concept getConceptAttribute(String name) {
    return _attributes.getConceptElement(name);
  }

  //
  // elements
  //  
  public void addElement(Concept element) {
    _elements.add(element);
  }

  public void addElement(StringConcept name, StringConcept label, Concept value, SeriesConcept attributes) {
    // The attribute series may be null, as FileConcept passes for its own content element.
    _elements.add(new ElementConcept(name.toString(), label.toString(), value, attributes));
  }

  public SeriesConcept getConceptElementFields() {
    return _elements.getConceptElementFields();
  }

  public boolean hasConceptElement(String name) {
    return _elements.hasConceptElement(name);
  }

  public FieldDefinition getConceptElementField(String name) {
    return _elements.getConceptElementField(name);
  }

  public Concept getConceptElement(String name) {
    return _elements.getConceptElement(name);
  }

  //
  // operations
  //  
  public String toString() {
    return toTXT().toString();
  }

  public ConceptDefinition getConceptDefinition() {
    return FlexDefinition.getReference();
  }

  public Object clone() {
    // Returns the same object, so a clone shares its label, attributes and elements with the
    // original.
    return this;
  }

}
