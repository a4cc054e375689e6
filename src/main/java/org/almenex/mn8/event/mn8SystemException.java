package org.almenex.mn8.event;

/**
 * A fault of the interpreter's own setup (e.g. a missing message resource), not of the script.
 */
public class mn8SystemException extends RuntimeException {
    public mn8SystemException(String message) {
        super(message);
    }
}
