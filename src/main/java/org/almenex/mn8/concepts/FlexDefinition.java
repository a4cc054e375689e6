/*
 * Describes Flex concepts to the script layer through one instance created when the class loads
 * and reached through getReference. The private constructor registers setLabel and the two
 * overloads each of addAttribute and addElement. Scripts build a concept by taking a blank
 * FlexConcept from getConceptInstance and then adding its label and parts.
 */
package org.almenex.mn8.concepts;

import org.almenex.mn8.Concept;
import org.almenex.mn8.ConceptConceptDefinition;
import org.almenex.mn8.ConceptDefinition;
import org.almenex.mn8.mn8JavaMethod;

/**
 * Reference instance of FlexDefinition.
 * 
 * 
 */
public class FlexDefinition extends ConceptConceptDefinition {
  private static SeriesConcept _inheritedConcepts = new SeriesConcept("Concept");
  private static FlexDefinition _reference = new FlexDefinition();

  /**
   * Returns the shared reference instance.
   */
  public static ConceptDefinition getReference() {
    return _reference;
  }

  public Concept getConceptInstance() {
    return new FlexConcept();
  }

  public StringConcept getConceptLabel() {
    return new StringConcept("Flex");
  }

  public StringConcept getConceptType() {
    return new StringConcept("Flex");
  }

  public SeriesConcept getInheritedConcepts() {
    return _inheritedConcepts;
  }

  private FlexDefinition() {
    try {
      // creation
      putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.FlexConcept",
          "setLabel:org.almenex.mn8.concepts.StringConcept",
          "setLabel:String", "Flex", null));
      // Attr
      putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.FlexConcept",
          "addAttribute:org.almenex.mn8.concepts.Attribute",
          "addAttribute:Attribute", "Flex", null));
      // The script signature uses short type names; the null result type matches the void Java
      // method.
      putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.FlexConcept",
          "addAttribute:org.almenex.mn8.concepts.StringConcept,org.almenex.mn8.concepts.StringConcept,org.almenex.mn8.Concept",
          "addAttribute:String,String,Concept", "Flex", null));
      // Elem
      putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.FlexConcept",
          "addElement:org.almenex.mn8.Concept",
          "addElement:Concept", "Flex", null));
      putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.FlexConcept",
          "addElement:org.almenex.mn8.concepts.StringConcept,org.almenex.mn8.concepts.StringConcept,org.almenex.mn8.Concept,org.almenex.mn8.concepts.SeriesConcept",
          "addElement:String,String,Concept,Series", "Flex", null));
    } catch (Exception ex) {
      // Errors are only printed; methods registered before the exception stay and later ones are
      // skipped.
      ex.printStackTrace();
    }
  }
}
