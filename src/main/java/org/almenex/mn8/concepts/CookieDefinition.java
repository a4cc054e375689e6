/*
 * Singleton definition of the script type Cookie. After the inherited Concept entries, its
 * constructor adds a two-String constructor, getters for name, value, path and domain, and setters
 * for path and domain only. Name and value are therefore set only through create.
 */
package org.almenex.mn8.concepts;

import org.almenex.mn8.Concept;
import org.almenex.mn8.ConceptConceptDefinition;
import org.almenex.mn8.ConceptDefinition;
import org.almenex.mn8.mn8JavaMethod;

/**
 * Singleton that maps the mn8 names for Cookie onto CookieConcept's Java methods.
 */
public class CookieDefinition extends ConceptConceptDefinition {

   /**
    * Concept is the only direct ancestor.
    */
   private static SeriesConcept _inheritedConcepts = new SeriesConcept("Concept");
   /**
    * Built at class initialization, after _inheritedConcepts, which is declared first.
    */
   private static CookieDefinition _reference = new CookieDefinition();

   public static ConceptDefinition getReference() {
      return _reference;
   }

   public Concept getConceptInstance() {
      return new CookieConcept();
   }

   public StringConcept getConceptLabel() {
      return new StringConcept("Cookie");
   }

   public StringConcept getConceptType() {
      return new StringConcept("Cookie");
   }

   public SeriesConcept getInheritedConcepts() {
      return _inheritedConcepts;
   }

   private CookieDefinition() {
      try {
         // Starting with create:, this lands in the constructor table; scripts call it with a name
         // and a value, in that order.
         putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.CookieConcept", "create:org.almenex.mn8.concepts.StringConcept,org.almenex.mn8.concepts.StringConcept", "create:String,String", "Cookie", "Cookie"));
         putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.CookieConcept", "getName:", "getName:", "Cookie", "String"));
         putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.CookieConcept", "getValue:", "getValue:", "Cookie", "String"));
         putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.CookieConcept", "getPath:", "getPath:", "Cookie", "String"));
         putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.CookieConcept", "getDomain:", "getDomain:", "Cookie", "String"));
         // Null as the result type, matching the void Java setter.
         putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.CookieConcept", "setPath:org.almenex.mn8.concepts.StringConcept", "setPath:String", "Cookie", null));
         putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.CookieConcept", "setDomain:org.almenex.mn8.concepts.StringConcept", "setDomain:String", "Cookie", null));
      }
      catch(Exception ex) {
         // A failing registration skips every one after it.
         ex.printStackTrace();
      }
   }

}
