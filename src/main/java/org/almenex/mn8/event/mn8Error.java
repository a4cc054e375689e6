package org.almenex.mn8.event;

/**
 * A problem that ends the running unit (method body or script).
 */
public class mn8Error extends mn8Event {
    public static String type = "error";
    public static String id = "error";

    public mn8Error(String message) {
        super(message);
    }

    public mn8Error(String message, int lineNr) {
        super(message, lineNr);
    }
}
