package org.almenex.mn8.event;

/**
 * Shared base of the interpreter's warnings and errors: a message plus the script line and name
 * where it was raised. The tree walker fills lineNr and scriptName when it catches the event.
 */
public abstract class mn8Event extends RuntimeException {
    public int lineNr = -1;
    public String scriptName = null;

    protected mn8Event(String message) {
        super(message);
    }

    protected mn8Event(String message, int lineNr) {
        super(message);
        this.lineNr = lineNr;
    }

    /**
     * The message without line or script, as given to ErrorConcept.
     */
    public String getSimpleMessage() {
        return getMessage();
    }
}
