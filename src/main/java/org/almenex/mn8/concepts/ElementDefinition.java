/*
 * Maps the script-level Element methods onto ElementConcept's Java methods, kept in one shared
 * definition. Class initialization first builds the inherited-concepts series and then the
 * singleton, whose private constructor registers each entry through putMethod. getReference hands
 * out that single instance. getConceptInstance makes fresh ElementConcept values, while the label
 * and the type are both the text "Element".
 */
package org.almenex.mn8.concepts;

import org.almenex.mn8.Concept;
import org.almenex.mn8.ConceptConceptDefinition;
import org.almenex.mn8.ConceptDefinition;
import org.almenex.mn8.mn8JavaMethod;

/**
 * ElementDefinition contains the definition of the ADT ElementConcept
 *
 */
public class ElementDefinition extends ConceptConceptDefinition {
    /**
     * Declared before _reference, so it is already set when the singleton is constructed.
     */
    private static SeriesConcept _inheritedConcepts = new SeriesConcept("Concept");
    /**
     * Created once when the class is initialized; the private constructor keeps any other instance
     * from being made.
     */
    private static ElementDefinition _reference = new ElementDefinition();

    public static ConceptDefinition getReference() {
        return _reference;
    }

    /**
     * Each call gives a new, separate ElementConcept.
     */
    public Concept getConceptInstance() {
        return new ElementConcept();
    }

    public StringConcept getConceptLabel() {
        return new StringConcept("Element");
    }

    public StringConcept getConceptType() {
        return new StringConcept("Element");
    }

    /**
     * Every call returns the same series object, so a change made through it is seen by every
     * caller.
     */
    public SeriesConcept getInheritedConcepts() {
        return _inheritedConcepts;
    }

    private ElementDefinition() {
        try {
            // The first two strings give the Java class and the Java method name, with its
            // parameter classes after the colon. The third gives the same method in script type
            // names, so setLabel:org.almenex.mn8.concepts.StringConcept is written
            // setLabel:String.
            putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.ElementConcept",
                                        "getName:", "getName:", "Element",
                                        "String"));
            putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.ElementConcept",
                                        "getLabel:", "getLabel:", "Element",
                                        "String"));
            // The last argument is null for this entry and for the other set and add entries
            // below. The getters name a result type such as "String" or "Logical" in that place.
            putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.ElementConcept",
                                        "setLabel:org.almenex.mn8.concepts.StringConcept",
                                        "setLabel:String", "Element", null));
            putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.ElementConcept",
                                        "getValue:", "getValue:", "Element",
                                        "Concept"));
            putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.ElementConcept",
                                        "setValue:org.almenex.mn8.Concept",
                                        "setValue:Concept", "Element", null));
            putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.ElementConcept",
                                        "addValue:org.almenex.mn8.Concept",
                                        "addValue:Concept", "Element", null));
            putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.ElementConcept",
                                        "isMulti:", "isMulti:", "Element",
                                        "Logical"));
            putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.ElementConcept",
                                        "getValueType:", "getValueType:",
                                        "Element", "String"));
            putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.ElementConcept",
                                        "addAttribute:org.almenex.mn8.concepts.AttributeConcept",
                                        "addAttribute:Attribute", "Element", null));
            // Same Java name as the entry above but a different parameter list, so both overloads
            // are registered. One takes an AttributeConcept; this one takes two StringConcepts and
            // a Concept, written addAttribute:String,String,Concept.
            putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.ElementConcept",
                                        "addAttribute:org.almenex.mn8.concepts.StringConcept,org.almenex.mn8.concepts.StringConcept,org.almenex.mn8.Concept",
                                        "addAttribute:String,String,Concept", "Element", null));
        } catch (Exception ex) {
            // One try covers every registration, so after a failure the remaining methods are not
            // registered.
            ex.printStackTrace();
        }
    }
}
