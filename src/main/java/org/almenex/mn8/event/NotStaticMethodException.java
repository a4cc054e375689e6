package org.almenex.mn8.event;

/**
 * An error: a method that is not static (or not there) was called through the concept name.
 */
public class NotStaticMethodException extends mn8Error {
    public static String id = "notStaticMethod";

    public NotStaticMethodException(String conceptType, String signature) {
        super("Method " + signature + " of concept " + conceptType + " is not static or not found");
    }

    public NotStaticMethodException(String conceptType, String signature, int lineNr) {
        super("Method " + signature + " of concept " + conceptType + " is not static or not found", lineNr);
    }
}
