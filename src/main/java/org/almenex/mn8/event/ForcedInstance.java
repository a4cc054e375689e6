package org.almenex.mn8.event;

/**
 * A warning: a variable whose type was forced was given a value of another type.
 */
public class ForcedInstance extends mn8Warning {
    public static String id = "forcedInstance";

    public String getId() {
        return id;
    }

    public ForcedInstance(String name, String forcedType) {
        super("Variable " + name + " is forced to type " + forcedType);
    }
}
