package org.almenex.mn8.event;

public class ConceptNotFoundException extends mn8Error {
    public ConceptNotFoundException(String conceptType) {
        super("Concept " + conceptType + " not found");
    }
}
