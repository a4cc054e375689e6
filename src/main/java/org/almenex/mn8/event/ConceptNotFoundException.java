package org.almenex.mn8.event;

/**
 * An error: no built-in concept or script on the search path has that name.
 */
public class ConceptNotFoundException extends mn8Error {
    public ConceptNotFoundException(String conceptType) {
        super("Concept " + conceptType + " not found");
    }
}
