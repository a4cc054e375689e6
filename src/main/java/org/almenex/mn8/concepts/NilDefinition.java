/*
 * Describes Nil to the scripting layer through one shared instance. The constructor maps the
 * script operators "==" and "+" onto NilConcept's opEquals and opPlus; getConceptInstance hands
 * out fresh NilConcepts.
 */
package org.almenex.mn8.concepts;

import org.almenex.mn8.Concept;
import org.almenex.mn8.ConceptConceptDefinition;
import org.almenex.mn8.ConceptDefinition;
import org.almenex.mn8.mn8JavaMethod;

/**
 * NilDefinition contains the definition of the ADT NilConcept, a weak type Concept.
 *
 *
 */
public class NilDefinition extends ConceptConceptDefinition {

   private static SeriesConcept _inheritedConcepts = new SeriesConcept("Concept");
   /**
    * Static fields initialise in the order written, so the inherited list exists before this
    * singleton is built.
    */
   private static NilDefinition _reference = new NilDefinition();

   public static ConceptDefinition getReference() {
      return _reference;
   }

   public Concept getConceptInstance() {
      return new NilConcept();
   }

   public StringConcept getConceptLabel() {
      return new StringConcept("Nil");
   }

   public StringConcept getConceptType() {
      return new StringConcept("Nil");
   }

   public SeriesConcept getInheritedConcepts() {
      return _inheritedConcepts;
   }

   private NilDefinition() {
      try {

         // Fails with ClassNotFoundException if NilConcept cannot be loaded, which skips both
         // operator registrations.
         Class.forName("org.almenex.mn8.concepts.NilConcept");
         // register operators
         putOperator(new mn8JavaMethod("org.almenex.mn8.concepts.NilConcept", "opEquals:org.almenex.mn8.Concept", "==:Concept", "Nil", "Logical"));
         // Operators go in through putOperator, not putMethod, keyed by symbol.
         putOperator(new mn8JavaMethod("org.almenex.mn8.concepts.NilConcept", "opPlus:org.almenex.mn8.Concept", "+:Concept", "Nil", "Concept"));
      }
      catch(Exception ex){
         // Errors are only printed, leaving the singleton with no operators.
         ex.printStackTrace();
      }
   }

}
