/*
 * Describes MemHandler to the scripting layer and decides which URIs it serves.
 * MemHandler.acceptsURI delegates to the acceptsURI method here. The constructor adds "URIHandler"
 * to the inherited list and registers the handler's methods, plus acceptsURI from this class
 * itself.
 */
package org.almenex.mn8.concepts;

import java.net.MalformedURLException;
import java.net.URL;

import org.almenex.mn8.Concept;
import org.almenex.mn8.ConceptDefinition;
import org.almenex.mn8.mn8JavaMethod;

public class MemHandlerDefinition extends URIHandlerDefinition {

   /**
    * Must stay above the singleton: static fields initialise in the order written, and the
    * constructor adds to this list. Swapping the two lines makes that add throw, so no method gets
    * registered.
    */
   private static SeriesConcept _inheritedConcepts = new SeriesConcept("Concept");
   private static MemHandlerDefinition _memReference = new MemHandlerDefinition();

   /**
    * java.net.URL rejects schemes with no registered stream handler, so "mem" may only be
    * recognisable through the prefix check in the catch; e.g. "MEM:/x" is accepted there too, and
    * so are "env:" names, which the handler looks up in the same naming tree.
    */
   public LogicalConcept acceptsURI(StringConcept uri) {
      try {
         URL url = new URL(uri.toString());
         if (url.getProtocol().equalsIgnoreCase("mem")) {
            return new LogicalConcept(true);
         }
         else {
            return new LogicalConcept(false);
         }
      }
      catch(MalformedURLException ex) {
         if (uri.toString().toLowerCase().startsWith("mem:") || uri.toString().toLowerCase().startsWith("env:")) {
            return new LogicalConcept(true);
         }
         else {
            return new LogicalConcept(false);
         }
      }
   }

   public static ConceptDefinition getReference() {
      return _memReference;
   }

   public Concept getConceptInstance() {
      return new MemHandler();
   }

   public StringConcept getConceptLabel() {
      return new StringConcept("MemHandler");
   }

   public StringConcept getConceptType() {
      return new StringConcept("MemHandler");
   }

   public SeriesConcept getInheritedConcepts() {
      return _inheritedConcepts;
   }

   protected MemHandlerDefinition() {
      try {

         // Runs once, because the constructor is only called for the singleton.
         _inheritedConcepts.add(new StringConcept("URIHandler"));

         // methods
         putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.MemHandler", "initialize:org.almenex.mn8.concepts.MapConcept", "initialize:Map", "MemHandler", "Logical"));
         putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.MemHandler", "closeConnection:", "closeConnection:", "MemHandler", "Logical"));
         putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.MemHandler", "openConnection:", "openConnection:", "MemHandler", "Logical"));
         putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.MemHandler", "getContent:", "getContent:", "MemHandler", "Concept"));
         putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.MemHandler", "setContent:org.almenex.mn8.Concept", "setContent:Concept", "MemHandler", "Logical"));

         // Script-level create returns the same MemHandler it was called on.
         putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.MemHandler", "create:org.almenex.mn8.concepts.StringConcept", "create:String", "MemHandler", "MemHandler"));

         // Registered against this definition class with the true flag, unlike the MemHandler
         // entries above.
         putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.MemHandlerDefinition", true, "acceptsURI:org.almenex.mn8.concepts.StringConcept", "acceptsURI:String", "MemHandler", "Logical"));
      }
      catch(Exception ex){
         // Failures are only printed, so registration may stop partway.
         ex.printStackTrace();
      }

   }

}
