package org.almenex.mn8.event;

/**
 * A warning: an attribute that is not static was read through the concept name.
 */
public class NotStaticAttributeException extends mn8Warning {
    public static String id = "notStaticAttribute";

    public String getId() {
        return id;
    }

    public NotStaticAttributeException(String conceptType, String name, int lineNr) {
        super("Attribute @" + name + " of concept " + conceptType + " is not static", lineNr);
    }
}
