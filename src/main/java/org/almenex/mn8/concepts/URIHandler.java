package org.almenex.mn8.concepts;

import org.almenex.mn8.Concept;
import org.almenex.mn8.ConceptDefinition;
import org.almenex.mn8.JavaConcept;

/**
 * Base of the concepts that read (from) and write (to) the data a URI names. A handler is used
 * as create(uri), initialize(options), openConnection(), getContent() or setContent(value),
 * closeConnection(). This base handles nothing: it accepts no URI, its operations fail (false)
 * and its content is Nil.
 *
 */
public class URIHandler extends JavaConcept {

    public URIHandler create(StringConcept url) {
        return this;
    }

    public LogicalConcept acceptsURI(StringConcept uri) {
        return new LogicalConcept(false);
    }

    public LogicalConcept initialize(MapConcept options) {
        return new LogicalConcept(false);
    }

    public LogicalConcept openConnection() {
        return new LogicalConcept(false);
    }

    public Concept getContent() {
        return new NilConcept();
    }

    public LogicalConcept setContent(Concept value) {
        return new LogicalConcept(false);
    }

    public LogicalConcept closeConnection() {
        return new LogicalConcept(false);
    }

    public ConceptDefinition getConceptDefinition() {
        return URIHandlerDefinition.getReference();
    }

    public Object clone() {
        return new URIHandler();
    }

    public URIHandler() {
    }
}
