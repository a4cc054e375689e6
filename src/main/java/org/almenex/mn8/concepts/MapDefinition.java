/*
 * Describes the Map concept to the scripting layer. A single shared instance is built when the
 * class loads. Its constructor registers MapConcept's Java methods under script-level signatures,
 * marks two of them as hidden, and binds four attributes to MapConcept's declared fields through
 * reflection. Callers reach that instance through getReference and get fresh maps from
 * getConceptInstance.
 */
package org.almenex.mn8.concepts;

import org.almenex.mn8.Concept;
import org.almenex.mn8.ConceptConceptDefinition;
import org.almenex.mn8.ConceptDefinition;
import org.almenex.mn8.FieldConcept;
import org.almenex.mn8.mn8JavaMethod;

/**
 * A Java implementation of Map.
 *
 *
 */
public class MapDefinition extends ConceptConceptDefinition {

   /**
    * Shared by every caller of getInheritedConcepts, which returns this same object each time.
    */
   private static SeriesConcept _inheritedConcepts = new SeriesConcept("Concept");
   /**
    * Static fields initialise in the order written, so the singleton is built only after the
    * inherited list exists.
    */
   private static MapDefinition _reference = new MapDefinition();

   public static ConceptDefinition getReference() {
      return _reference;
   }

   /**
    * Each call yields a new, independent map.
    */
   public Concept getConceptInstance() {
      return new MapConcept();
   }

   public StringConcept getConceptLabel() {
      return new StringConcept("Map");
   }

   public StringConcept getConceptType() {
      return new StringConcept("Map");
   }

   public SeriesConcept getInheritedConcepts() {
      return _inheritedConcepts;
   }

   protected MapDefinition() {
      // Java methods

      try {

         // Loaded only so that getDeclaredField can be called below. If a field is missing,
         // reflection throws and nothing after that point is registered; registrations made before
         // it stay in place.
         Class mapClass = Class.forName("org.almenex.mn8.concepts.MapConcept");

         // Arguments are the Java class, the Java signature with fully qualified parameter types,
         // the script signature with short concept names, the declaring concept, and the result
         // concept name, or null where none is given.
         putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.MapConcept", "insert:org.almenex.mn8.Concept,org.almenex.mn8.Concept", "insert:Concept,Concept", "Map", null));
         putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.MapConcept", "nextKey:", "nextKey:", "Map", "Concept"));
         putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.MapConcept", "nextValue:", "nextValue:", "Map", "Concept"));
         putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.MapConcept", "getKeyAt:org.almenex.mn8.concepts.IntegerConcept", "getKeyAt:Integer", "Map", "Concept"));
         putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.MapConcept", "getValueAt:org.almenex.mn8.concepts.IntegerConcept", "getValueAt:Integer", "Map", "Concept"));
         putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.MapConcept", "remove:org.almenex.mn8.Concept", "remove:Concept", "Map", null));
         putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.MapConcept", "containsKey:org.almenex.mn8.Concept", "containsKey:Concept", "Map", "Logical"));
         putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.MapConcept", "getValue:org.almenex.mn8.Concept", "getValue:Concept", "Map", "Concept"));
         putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.MapConcept", "containsValue:org.almenex.mn8.Concept", "containsValue:Concept", "Map", "Logical"));
         putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.MapConcept", "indexOfKey:org.almenex.mn8.Concept", "indexOfKey:Concept", "Map", "Integer"));
         putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.MapConcept", "indexOfValue:org.almenex.mn8.Concept", "indexOfValue:Concept", "Map", "Integer"));
         putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.MapConcept", "clear:", "clear:", "Map", null));
         putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.MapConcept", "getKeys:", "getKeys:", "Map", "Series"));
         putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.MapConcept", "getValues:", "getValues:", "Map", "Series"));

         // Script code can add an entry with either add or insert.
         putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.MapConcept", "add:org.almenex.mn8.Concept,org.almenex.mn8.Concept", "add:Concept,Concept", "Map", null));
         putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.MapConcept", "insert:org.almenex.mn8.Concept,org.almenex.mn8.Concept", "insert:Concept,Concept", "Map", null));
         // This overload takes an Integer position ahead of the key and value.
         putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.MapConcept", "insert:org.almenex.mn8.concepts.IntegerConcept,org.almenex.mn8.Concept,org.almenex.mn8.Concept", "insert:Integer,Concept,Concept", "Map", null));
         putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.MapConcept", "setIndex:org.almenex.mn8.concepts.IntegerConcept", "setIndex:Integer", "Map", null));

         // hidden methods
         putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.MapConcept", false, "getConceptElements:", "getConceptElements:", "Map", "Series"));
         // The extra false argument sets these two registrations apart from the visible ones
         // above, which use the shorter constructor.
         putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.MapConcept", false, "getConceptElement:org.almenex.mn8.concepts.StringConcept", "getConceptElement:String", "Map", "Concept"));

         // attributes
         putAttribute(new FieldConcept("length", mapClass.getDeclaredField("length"), false, "Length", "Integer", null));
         // Each attribute is bound to the MapConcept field of the same name. Renaming that field
         // makes getDeclaredField throw here, which skips every attribute after it.
         putAttribute(new FieldConcept("index", mapClass.getDeclaredField("index"), false, "Index", "Integer", null));
         putAttribute(new FieldConcept("hasNext", mapClass.getDeclaredField("hasNext"), false, "Has next ", "Logical", null));
         putAttribute(new FieldConcept("hasPrevious", mapClass.getDeclaredField("hasPrevious"), false, "Has previous ", "Logical", null));
      }
      catch(Exception ex) {
         // Failures are only printed, so the singleton still exists with whatever was registered
         // before the exception.
         ex.printStackTrace();
      }
   }
}
