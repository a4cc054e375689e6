package org.almenex.mn8.event;

public class MethodNotFoundException extends mn8Error {
    public static String id = "methodNotFound";

    public MethodNotFoundException(String conceptType, String signature) {
        super("Method " + signature + " not found in concept " + conceptType);
    }
}
