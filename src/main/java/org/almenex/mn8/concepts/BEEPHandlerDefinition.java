/*
 * Defines the script type BEEPHandler as a singleton that registers connection and content
 * methods, a one-String constructor and acceptsURI. The Java class extends URIHandlerDefinition,
 * but the mn8 ancestors come from _inheritedConcepts, to which the constructor appends URIHandler
 * after Concept.
 */
package org.almenex.mn8.concepts;

import java.net.MalformedURLException;
import java.net.URL;

import org.almenex.mn8.Concept;
import org.almenex.mn8.ConceptDefinition;
import org.almenex.mn8.mn8JavaMethod;

/**
 * BEEPHandlerDefinition contains the definition of the ADT BEEPHandler
 *
 **/
public class BEEPHandlerDefinition extends URIHandlerDefinition {

   /**
    * Must precede _beepReference: the constructor appends to this series.
    */
   private static SeriesConcept _inheritedConcepts = new SeriesConcept("Concept");
   private static BEEPHandlerDefinition _beepReference = new BEEPHandlerDefinition();

   /**
    * java.net.URL rejects "beep" while no stream handler is registered for it, so the prefix is
    * checked in the catch too.
    */
   public LogicalConcept acceptsURI(StringConcept uri) {
      try {
         URL url = new URL(uri.toString());
         if (url.getProtocol().equalsIgnoreCase("beep")) {
            return new LogicalConcept(true);
         }
         else {
            return new LogicalConcept(false);
         }
      }
      catch(MalformedURLException ex) {
         // The prefix test ignores case, so "BEEP:..." is accepted, while "beepx:..." or a string
         // with no scheme gives false.
         if (uri.toString().toLowerCase().startsWith("beep:")) {
            return new LogicalConcept(true);
         }
         else {
            return new LogicalConcept(false);
         }
      }
   }

   public static ConceptDefinition getReference() {
      return _beepReference;
   }

   public Concept getConceptInstance() {
      return new BEEPHandler();
   }

   public StringConcept getConceptLabel() {
      return new StringConcept("BEEPHandler");
   }

   public StringConcept getConceptType() {
      return new StringConcept("BEEPHandler");
   }

   public SeriesConcept getInheritedConcepts() {
      return _inheritedConcepts;
   }

   protected BEEPHandlerDefinition() {
      try {
         // Appended after the Concept entry given at initialization, so the ancestor list reads
         // Concept, URIHandler; each construction appends once more.
         _inheritedConcepts.add(new StringConcept("URIHandler"));

         // methods
         putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.BEEPHandler", "initialize:org.almenex.mn8.concepts.MapConcept", "initialize:Map", "BEEPHandler", "Logical"));
         putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.BEEPHandler", "closeConnection:", "closeConnection:", "BEEPHandler", "Logical"));
         putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.BEEPHandler", "openConnection:", "openConnection:", "BEEPHandler", "Logical"));
         putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.BEEPHandler", "getContent:", "getContent:", "BEEPHandler", "Concept"));
         putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.BEEPHandler", "setContent:org.almenex.mn8.Concept", "setContent:Concept", "BEEPHandler", "Logical"));

         // The create: prefix sends this entry to the constructor table, so scripts make a
         // BEEPHandler from one String.
         putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.BEEPHandler", "create:org.almenex.mn8.concepts.StringConcept", "create:String", "BEEPHandler", "BEEPHandler"));

         // resolved on the definition; BEEPHandler.acceptsURI delegates here
         putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.BEEPHandlerDefinition", true, "acceptsURI:org.almenex.mn8.concepts.StringConcept", "acceptsURI:String", "BEEPHandler", "Logical"));
      }
      catch(Exception ex){
         // A failing registration skips all the ones after it.
         ex.printStackTrace();
      }
   }
}
