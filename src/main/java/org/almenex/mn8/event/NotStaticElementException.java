package org.almenex.mn8.event;

/**
 * A warning: an element that is not static was read through the concept name.
 */
public class NotStaticElementException extends mn8Warning {
    public static String id = "notStaticElement";

    public String getId() {
        return id;
    }

    public NotStaticElementException(String conceptType, String name, int lineNr) {
        super("Element /" + name + " of concept " + conceptType + " is not static", lineNr);
    }
}
