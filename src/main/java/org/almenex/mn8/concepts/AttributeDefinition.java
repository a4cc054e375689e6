/*
 * Describes the Attribute concept type to the mn8 runtime through one shared instance, built when
 * the class loads. It reports the type's label and type name, names Concept as its inherited type,
 * creates blank AttributeConcept instances on request, and registers which Java method on
 * AttributeConcept backs each mn8 signature. Each registration pairs a Java signature with the mn8
 * signature scripts use, plus two further type names, the second of which follows the method's
 * result. The == operator is mapped to opEquals. Other code reaches this table through
 * getReference, which AttributeConcept.getConceptDefinition returns.
 */
package org.almenex.mn8.concepts;

import org.almenex.mn8.Concept;
import org.almenex.mn8.ConceptConceptDefinition;
import org.almenex.mn8.ConceptDefinition;
import org.almenex.mn8.mn8JavaMethod;

/**
 * AttributeDefinition contains the definition of the ADT AttributeConcept
 *
 *
 */
public class AttributeDefinition extends ConceptConceptDefinition {
    /**
     * Returned by every call to getInheritedConcepts, so callers share one series built from the
     * name Concept.
     */
    private static SeriesConcept _inheritedConcepts = new SeriesConcept("Concept");
    /**
     * Eager singleton created during class initialisation; the private constructor keeps other
     * code from making further instances.
     */
    private static AttributeDefinition _reference = new AttributeDefinition();

    public static ConceptDefinition getReference() {
        return _reference;
    }

    /**
     * Each call returns a fresh default-constructed AttributeConcept with an empty name and label
     * and a NilConcept value.
     */
    public Concept getConceptInstance() {
        return new AttributeConcept();
    }

    public StringConcept getConceptLabel() {
        return new StringConcept("Attribute");
    }

    public StringConcept getConceptType() {
        return new StringConcept("Attribute");
    }

    public SeriesConcept getInheritedConcepts() {
        return _inheritedConcepts;
    }

    /**
     * A failure while registering is printed and swallowed, so every method after the failing one
     * stays unregistered while class loading still completes.
     */
    private AttributeDefinition() {
        try {
            // The mn8 type String on the script side corresponds to StringConcept on the Java
            // side, here and in the other entries.
            putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.AttributeConcept",
                                        "create:org.almenex.mn8.concepts.StringConcept,org.almenex.mn8.Concept",
                                        "create:String,Concept", "Attribute",
                                        "Attribute"));
            putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.AttributeConcept",
                                        "getName:", "getName:", "Attribute",
                                        "String"));
            putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.AttributeConcept",
                                        "getLabel:", "getLabel:", "Attribute",
                                        "String"));
            // Setters pass null as their final type name, matching their void Java methods, while
            // getters pass their result type, e.g. String for getName.
            putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.AttributeConcept",
                                        "setLabel:org.almenex.mn8.concepts.StringConcept",
                                        "setLabel:String", "Attribute", null));
            putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.AttributeConcept",
                                        "getValue:", "getValue:", "Attribute",
                                        "Concept"));
            putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.AttributeConcept",
                                        "getValueType:", "getValueType:",
                                        "Attribute", "String"));
            putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.AttributeConcept",
                                        "setValue:org.almenex.mn8.Concept",
                                        "setValue:Concept", "Attribute", null));
            putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.AttributeConcept",
                                        "toXML:", "toXML:", "Attribute",
                                        "String"));
            // The same comparison is reachable both as the named method equals and, through
            // opEquals below, as the == operator.
            putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.AttributeConcept",
                                        "equals:org.almenex.mn8.concepts.AttributeConcept",
                                        "equals:Attribute", "Attribute",
                                        "Logical"));
            putOperator(new mn8JavaMethod("org.almenex.mn8.concepts.AttributeConcept",
                                          "opEquals:org.almenex.mn8.concepts.AttributeConcept",
                                          "==:Attribute", "Attribute",
                                          "Logical"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
