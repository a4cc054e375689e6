package org.almenex.mn8.event;

import org.almenex.mn8.Concept;

/**
 * Unwinds the walker for "exit" (EXIT_EVENT, optional Integer value) and "return" (RETURN_EVENT,
 * the returned value).
 */
public class mn8ExitEvent extends RuntimeException {
    public static final int EXIT_EVENT = 0;
    public static final int RETURN_EVENT = 1;

    private int _type;
    private Concept _value = null;

    public int getType() {
        return _type;
    }

    public Concept getEventValue() {
        return _value;
    }

    public mn8ExitEvent(int type) {
        _type = type;
    }

    public mn8ExitEvent(int type, Concept value) {
        _type = type;
        _value = value;
    }
}
