package org.almenex.mn8.event;

/**
 * A problem that skips the statement where it happens; the script goes on.
 */
public abstract class mn8Warning extends mn8Event {
    public static String type = "warning";

    /**
     * The message key (mn8.messages.<id>) under which the warning is reported.
     */
    public abstract String getId();

    public mn8Warning(String message) {
        super(message);
    }

    public mn8Warning(String message, int lineNr) {
        super(message, lineNr);
    }
}
