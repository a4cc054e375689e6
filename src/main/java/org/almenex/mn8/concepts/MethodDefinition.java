package org.almenex.mn8.concepts;

import org.almenex.mn8.Concept;
import org.almenex.mn8.ConceptConceptDefinition;
import org.almenex.mn8.ConceptDefinition;
import org.almenex.mn8.mn8JavaMethod;
import org.almenex.mn8.mn8ScriptMethod;

//#ifdef doc
/**
 * <b>Method</b> abstacts the notion of action that can be applied to others concepts.
 * In object oriented paradigm an action is performed by sending a message to an object.
 * An object can support many actions or actually methods.
 * A method is similar with a function as it has a multiple arguments and can return some results.
 * A method declared by an object is defined within some Concept.
*/
//#endif
public class MethodDefinition extends ConceptConceptDefinition {

   /**
    * Static order matters: _reference's constructor runs at class init, after this series exists.
    */
   private static SeriesConcept _inheritedConcepts = new SeriesConcept("Concept");
   private static MethodDefinition _reference = new MethodDefinition();

   public static ConceptDefinition getReference() {
      return _reference;
   }

   /**
    * New instances are script methods, while every entry registered below dispatches to
    * mn8JavaMethod.
    */
   public Concept getConceptInstance() {
      return new mn8ScriptMethod();
   }

   public StringConcept getConceptLabel() {
      return new StringConcept("Method");
   }

   public StringConcept getConceptType() {
      return new StringConcept("Method");
   }

   public SeriesConcept getInheritedConcepts() {
      return _inheritedConcepts;
   }

   /**
    * Private: the only instance is _reference. Any failure prints and leaves the later methods
    * unregistered.
    */
   private MethodDefinition() {
      try {
         // Methods
         putMethod(new mn8JavaMethod("org.almenex.mn8.mn8JavaMethod", "invoke:org.almenex.mn8.Concept,org.almenex.mn8.concepts.SeriesConcept", "invoke:Concept,Series", "Method", "Concept"));
         putMethod(new mn8JavaMethod("org.almenex.mn8.mn8JavaMethod", "getMethodSignature:", "getMethodSignature:", "Method", "String"));
         // Attributes
         putMethod(new mn8JavaMethod("org.almenex.mn8.mn8JavaMethod", "getName:", "getName:", "Method", "String"));
         putMethod(new mn8JavaMethod("org.almenex.mn8.mn8JavaMethod", "getDeclaringConcept:", "getDeclaringConcept:", "Method", "String"));
         putMethod(new mn8JavaMethod("org.almenex.mn8.mn8JavaMethod", "getReturnType:", "getReturnType:", "Method", "String"));
         putMethod(new mn8JavaMethod("org.almenex.mn8.mn8JavaMethod", "hasReturn:", "hasReturn:", "Method", "Logical"));
         putMethod(new mn8JavaMethod("org.almenex.mn8.mn8JavaMethod", "isStatic:", "isStatic:", "Method", "Logical"));
         putMethod(new mn8JavaMethod("org.almenex.mn8.mn8JavaMethod", "getParameterTypes:", "getParameterTypes:", "Method", "Series"));
         putMethod(new mn8JavaMethod("org.almenex.mn8.mn8JavaMethod", "getModifiers:", "getModifiers:", "Method", "Series"));
         // Conversions
         putMethod(new mn8JavaMethod("org.almenex.mn8.mn8JavaMethod", "toTXT:", "toTXT:", "Method", "String"));
      }
      catch(Exception ex){
         ex.printStackTrace();
      }
   }

}
