package org.almenex.mn8.event;

/**
 * A warning: the concept has no attribute or element of that name.
 */
public class FieldNotFoundException extends mn8Warning {
    public static String id = "fieldNotFound";

    public String getId() {
        return id;
    }

    public FieldNotFoundException(String conceptType, String name) {
        super("Field " + name + " not found in concept " + conceptType);
    }
}
