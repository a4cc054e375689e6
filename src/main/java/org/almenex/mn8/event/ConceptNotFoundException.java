package org.almenex.mn8.event;

public class ConceptNotFoundException extends mn8Error {
    public static String id = "conceptNotFound";

    public String getId() {
        return id;
    }

    public ConceptNotFoundException(String conceptType) {
        super("Concept " + conceptType + " not found");
    }
}
