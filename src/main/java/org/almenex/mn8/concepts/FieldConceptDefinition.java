package org.almenex.mn8.concepts;

import org.almenex.mn8.Concept;
import org.almenex.mn8.ConceptConceptDefinition;
import org.almenex.mn8.ConceptDefinition;
import org.almenex.mn8.FieldConcept;
import org.almenex.mn8.mn8JavaMethod;

/**
 * FieldConceptDefinition contains the definition of the ADT FieldConcept, the description of an
 * attribute or element of a concept.
 *
 */
public class FieldConceptDefinition extends ConceptConceptDefinition {
    /**
     * Declared before _reference, so it is already set when the singleton is constructed.
     */
    private static SeriesConcept _inheritedConcepts = new SeriesConcept("Concept");
    private static FieldConceptDefinition _reference = new FieldConceptDefinition();

    public static ConceptDefinition getReference() {
        return _reference;
    }

    public Concept getConceptInstance() {
        return new FieldConcept();
    }

    public StringConcept getConceptLabel() {
        return new StringConcept("Field");
    }

    public StringConcept getConceptType() {
        return new StringConcept("Field");
    }

    public SeriesConcept getInheritedConcepts() {
        return _inheritedConcepts;
    }

    /**
     * Only the getters that return concepts are registered; the other FieldConcept getters
     * return Java values. toXML: and toTXT: come from the Concept definition.
     */
    private FieldConceptDefinition() {
        try {
            putMethod(new mn8JavaMethod("org.almenex.mn8.FieldConcept",
                                        "getFieldName:", "getFieldName:", "Field",
                                        "String"));
            putMethod(new mn8JavaMethod("org.almenex.mn8.FieldConcept",
                                        "getFieldLabel:", "getFieldLabel:", "Field",
                                        "String"));
        } catch (Exception ex) {
            // One try covers every registration, so after a failure the remaining methods are not
            // registered.
            ex.printStackTrace();
        }
    }
}
