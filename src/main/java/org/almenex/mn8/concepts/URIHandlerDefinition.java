package org.almenex.mn8.concepts;

import org.almenex.mn8.Concept;
import org.almenex.mn8.ConceptConceptDefinition;
import org.almenex.mn8.ConceptDefinition;
import org.almenex.mn8.mn8JavaMethod;

/**
 * URIHandlerDefinition contains the definition of the ADT URIHandler. The handler definitions
 * extend it: its constructor registers the handler operations against URIHandler, so a handler
 * that does not register one of them still reaches its own Java method.
 *
 */
public class URIHandlerDefinition extends ConceptConceptDefinition {
    /**
     * Declared before _reference, so it is already set when the singleton is constructed.
     */
    private static SeriesConcept _inheritedConcepts = new SeriesConcept("Concept");
    private static URIHandlerDefinition _reference = new URIHandlerDefinition();

    /**
     * Each handler definition answers whether its handler reads and writes the given URI. This
     * base accepts none.
     */
    public LogicalConcept acceptsURI(StringConcept uri) {
        return new LogicalConcept(false);
    }

    public static ConceptDefinition getReference() {
        return _reference;
    }

    public Concept getConceptInstance() {
        return new URIHandler();
    }

    public StringConcept getConceptLabel() {
        return new StringConcept("URIHandler");
    }

    public StringConcept getConceptType() {
        return new StringConcept("URIHandler");
    }

    public SeriesConcept getInheritedConcepts() {
        return _inheritedConcepts;
    }

    protected URIHandlerDefinition() {
        try {
            putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.URIHandler", "initialize:org.almenex.mn8.concepts.MapConcept", "initialize:Map", "URIHandler", "Logical"));
            putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.URIHandler", "openConnection:", "openConnection:", "URIHandler", "Logical"));
            putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.URIHandler", "getContent:", "getContent:", "URIHandler", "Concept"));
            putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.URIHandler", "setContent:org.almenex.mn8.Concept", "setContent:Concept", "URIHandler", "Logical"));
            putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.URIHandler", "closeConnection:", "closeConnection:", "URIHandler", "Logical"));
            putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.URIHandler", false, "create:org.almenex.mn8.concepts.StringConcept", "create:String", "URIHandler", "URIHandler"));
        }
        catch (Exception ex) {
            // One try covers every registration, so after a failure the remaining methods are not
            // registered.
            ex.printStackTrace();
        }
    }
}
