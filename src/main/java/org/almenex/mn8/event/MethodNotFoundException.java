package org.almenex.mn8.event;

/**
 * An error: the concept has no method with that signature.
 */
public class MethodNotFoundException extends mn8Error {
    public static String id = "methodNotFound";

    public MethodNotFoundException(String conceptType, String signature) {
        super("Method " + signature + " not found in concept " + conceptType);
    }
}
