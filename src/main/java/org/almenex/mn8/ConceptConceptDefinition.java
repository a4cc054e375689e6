/*
 * Defines the root mn8 type Concept as a singleton whose constructor maps the script-level
 * signatures every concept answers to onto Java methods of Concept and JavaConcept. Subclass
 * definitions run this constructor through their implicit super() call, so these entries land in
 * their tables first, and any later registration under the same lower-cased key replaces one.
 * Instances it makes are plain JavaConcept objects; fromXML builds one and loads a parsed XML tree
 * into it.
 */
package org.almenex.mn8;

import org.almenex.mn8.concepts.SeriesConcept;
import org.almenex.mn8.concepts.StringConcept;

/**
 * The definition of the root type "Concept". Its constructor registers the methods every
 * concept answers to; every other definition calls it through super(), so these entries are in
 * every table and a definition's own registrations replace them.
 */
public class ConceptConceptDefinition extends ConceptDefinition {
  /**
   * Concept has no ancestors, so this series stays empty and the ancestor walk in
   * ConceptDefinition ends here.
   */
  private static SeriesConcept _inheritedConcepts = new SeriesConcept();
  /**
   * Built when the class is initialized; the base class's tables come from its field initializers,
   * which run before this constructor body starts registering.
   */
  private static ConceptConceptDefinition _reference = new ConceptConceptDefinition();

  public static ConceptDefinition getReference() {
    return _reference;
  }

  public Concept getConceptInstance() {
    return new JavaConcept();
  }

  public StringConcept getConceptLabel() {
    return new StringConcept("Concept");
  }

  public StringConcept getConceptType() {
    return new StringConcept("Concept");
  }

  public SeriesConcept getInheritedConcepts() {
    return _inheritedConcepts;
  }

  /**
   * A new instance of this type, loaded from an XML document.
   */
  public Concept fromXML(StringConcept xml) {
    // getConceptInstance is overridden by subclass definitions, so a definition that inherits
    // fromXML gets an instance of its own type; for example CharacterDefinition yields a
    // CharacterConcept.
    Concept result = getConceptInstance();
    result.loadContent(new mn8XMLReader().getFlexFromXML(xml));
    return result;
  }

  protected ConceptConceptDefinition() {
    try {
      // The signature starts with create:, so putMethod files it among the constructors, not the
      // methods; like the operator below, it targets JavaConcept, and it passes an extra false
      // argument.
      putMethod(new mn8JavaMethod("org.almenex.mn8.JavaConcept", false, "create:", "create:", "Concept", "Concept"));
      // The arguments are the Java class, the Java signature with full parameter class names, the
      // mn8 signature scripts call it by, the owning type and the result type.
      putMethod(new mn8JavaMethod("org.almenex.mn8.Concept", "getConceptType:", "getConceptType:", "Concept", "String"));
      putMethod(new mn8JavaMethod("org.almenex.mn8.Concept", "getConceptLabel:", "getConceptLabel:", "Concept", "String"));
      // Setters pass null as the result type, since they return nothing.
      putMethod(new mn8JavaMethod("org.almenex.mn8.Concept", "setConceptLabel:org.almenex.mn8.concepts.StringConcept", "setConceptLabel:String", "Concept", null));
      putMethod(new mn8JavaMethod("org.almenex.mn8.Concept", "isHidden:", "isHidden:", "Concept", "Logical"));
      putMethod(new mn8JavaMethod("org.almenex.mn8.Concept", "setHidden:org.almenex.mn8.concepts.LogicalConcept", "setHidden:Logical", "Concept", null));
      putMethod(new mn8JavaMethod("org.almenex.mn8.Concept", "showEmpty:", "showEmpty:", "Concept", "Logical"));
      putMethod(new mn8JavaMethod("org.almenex.mn8.Concept", "setShowEmpty:org.almenex.mn8.concepts.LogicalConcept", "setShowEmpty:Logical", "Concept", null));
      putMethod(new mn8JavaMethod("org.almenex.mn8.Concept", "getConceptAttributes:", "getConceptAttributes:", "Concept", "Series"));
      putMethod(new mn8JavaMethod("org.almenex.mn8.Concept", "hasConceptAttribute:org.almenex.mn8.concepts.StringConcept", "hasConceptAttribute:String", "Concept", "Logical"));
      putMethod(new mn8JavaMethod("org.almenex.mn8.Concept", "getConceptAttribute:org.almenex.mn8.concepts.StringConcept", "getConceptAttribute:String", "Concept", "Concept"));
      putMethod(new mn8JavaMethod("org.almenex.mn8.Concept", "getConceptElements:", "getConceptElements:", "Concept", "Series"));
      putMethod(new mn8JavaMethod("org.almenex.mn8.Concept", "hasConceptElement:org.almenex.mn8.concepts.StringConcept", "hasConceptElement:String", "Concept", "Logical"));
      putMethod(new mn8JavaMethod("org.almenex.mn8.Concept", "getConceptElement:org.almenex.mn8.concepts.StringConcept", "getConceptElement:String", "Concept", "Concept"));
      putMethod(new mn8JavaMethod("org.almenex.mn8.Concept", "getConceptMethods:", "getConceptMethods:", "Concept", "Series"));
      putMethod(new mn8JavaMethod("org.almenex.mn8.Concept", "getConceptConstructors:", "getConceptConstructors:", "Concept", "Series"));
      putMethod(new mn8JavaMethod("org.almenex.mn8.Concept", "getConceptOperators:", "getConceptOperators:", "Concept", "Series"));
      putMethod(new mn8JavaMethod("org.almenex.mn8.Concept", "hasConceptMethod:org.almenex.mn8.concepts.StringConcept", "hasConceptMethod:String", "Concept", "Logical"));
      putMethod(new mn8JavaMethod("org.almenex.mn8.Concept", "getInheritedConcepts:", "getInheritedConcepts:", "Concept", "Series"));
      putMethod(new mn8JavaMethod("org.almenex.mn8.Concept", "getAllInheritedConcepts:", "getAllInheritedConcepts:", "Concept", "Series"));
      putMethod(new mn8JavaMethod("org.almenex.mn8.Concept", "extendsConcept:org.almenex.mn8.concepts.StringConcept", "extendsConcept:String", "Concept", "Logical"));
      putMethod(new mn8JavaMethod("org.almenex.mn8.Concept", "hasPath:org.almenex.mn8.concepts.StringConcept", "hasPath:String", "Concept", "Logical"));
      putMethod(new mn8JavaMethod("org.almenex.mn8.Concept", "getConceptsAtPath:org.almenex.mn8.concepts.StringConcept", "getConceptsAtPath:String", "Concept", "Series"));
      putMethod(new mn8JavaMethod("org.almenex.mn8.Concept", "loadContent:org.almenex.mn8.Concept", "loadContent:Concept", "Concept", null));
      putMethod(new mn8JavaMethod("org.almenex.mn8.Concept", "cloneConcept:", "cloneConcept:", "Concept", "Concept"));
      putMethod(new mn8JavaMethod("org.almenex.mn8.Concept", "getConceptNamed:org.almenex.mn8.concepts.StringConcept", "getConceptNamed:String", "Concept", "Concept"));
      putMethod(new mn8JavaMethod("org.almenex.mn8.Concept", "setErrorHandler:org.almenex.mn8.Concept", "setErrorHandler:Concept", "Concept", null));
      putMethod(new mn8JavaMethod("org.almenex.mn8.Concept", "getErrorHandler:", "getErrorHandler:", "Concept", "Concept"));
      putMethod(new mn8JavaMethod("org.almenex.mn8.Concept", "toTXT:", "toTXT:", "Concept", "String"));
      putMethod(new mn8JavaMethod("org.almenex.mn8.Concept", "toXML:", "toXML:", "Concept", "String"));
      // Operators live in their own table, so ==:Nil cannot collide with a method key; a subclass
      // that registers ==:Character adds a second entry beside this one and does not replace it.
      putOperator(new mn8JavaMethod("org.almenex.mn8.JavaConcept", "opEQ:org.almenex.mn8.concepts.NilConcept", "==:Nil", "Concept", "Logical"));
    }
    catch (Exception ex) {
      // All registrations share one try block, so the first one that throws skips every later one,
      // and the definition keeps only those already added.
      ex.printStackTrace();
    }
  }
}
