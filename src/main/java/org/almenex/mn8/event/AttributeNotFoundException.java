/*
 * A warning naming the missing attribute and the concept type.
 */
package org.almenex.mn8.event;

/**
 * A warning: the concept has no attribute of that name.
 */
public class AttributeNotFoundException extends mn8Warning {
    /**
     * Shared by every instance; getId returns it.
     */
    public static String id = "attributeNotFound";

    public String getId() {
        return id;
    }

    public AttributeNotFoundException(String conceptType, String name) {
        // For name size and type Map, the text is "Attribute @size not found in concept Map".
        super("Attribute @" + name + " not found in concept " + conceptType);
    }

    public AttributeNotFoundException(String conceptType, String name, int lineNr) {
        super("Attribute @" + name + " not found in concept " + conceptType, lineNr);
    }
}
