package org.almenex.mn8.event;

/**
 * A problem that skips the statement where it happens; the script goes on.
 */
public class mn8Warning extends mn8Event {
    public static String type = "warning";
    public static String id = "warning";

    public String getId() {
        return id;
    }

    public mn8Warning(String message) {
        super(message);
    }

    public mn8Warning(String message, int lineNr) {
        super(message, lineNr);
    }
}
