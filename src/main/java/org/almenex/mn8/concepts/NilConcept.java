/*
 * A placeholder concept that prints as empty text. It equals only other NilConcepts, and adding
 * anything to it yields the other operand unchanged.
 */
package org.almenex.mn8.concepts;

import org.almenex.mn8.Concept;
import org.almenex.mn8.ConceptDefinition;
import org.almenex.mn8.JavaConcept;

/**
 * NilConcept represents a weak type Concept.
 *
 *
 */
public class NilConcept extends JavaConcept {

   /**
    * Any two NilConcepts compare equal, whichever instances they are.
    */
   public LogicalConcept opEquals(Concept value) {
      if (value instanceof NilConcept) {
         return new LogicalConcept(true);
      }
      else {
         return new LogicalConcept(false);
      }
   }

   public String toString() {
      return "";
   }

   public StringConcept toTXT() {
      return new StringConcept(this.toString());
   }

   public Concept opPlus(Concept value) {
      // Returns the argument object itself, so nil + x gives x, not a copy.
      return value;
   }

   public ConceptDefinition getConceptDefinition() {
      return NilDefinition.getReference();
   }

   public StringConcept toXML() {
      // Same empty text as toTXT, with no XML wrapping.
      return toTXT();
   }

   public Object clone() {
      return new NilConcept();
   }

}
