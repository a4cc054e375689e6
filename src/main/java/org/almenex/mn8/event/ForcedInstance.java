package org.almenex.mn8.event;

public class ForcedInstance extends mn8Warning {
    public static String id = "forcedInstance";

    public String getId() {
        return id;
    }

    public ForcedInstance(String name, String forcedType) {
        super("Variable " + name + " is forced to type " + forcedType);
    }
}
