/*
 * A warning for a missing element, in the same form as the attribute warning.
 */
package org.almenex.mn8.event;

/**
 * A warning: the concept has no element of that name.
 */
public class ElementNotFoundException extends mn8Warning {
    public static String id = "elementNotFound";

    public String getId() {
        return id;
    }

    public ElementNotFoundException(String conceptType, String name) {
        // For name item and type Series, the text is "Element /item not found in concept Series".
        super("Element /" + name + " not found in concept " + conceptType);
    }

    /**
     * Passes the line number to the superclass along with the same text.
     */
    public ElementNotFoundException(String conceptType, String name, int lineNr) {
        super("Element /" + name + " not found in concept " + conceptType, lineNr);
    }
}
