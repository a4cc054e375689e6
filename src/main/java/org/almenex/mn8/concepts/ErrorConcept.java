package org.almenex.mn8.concepts;

import org.almenex.mn8.Concept;
import org.almenex.mn8.JavaConcept;
import org.almenex.mn8.LogManager;
import org.almenex.mn8.MessageFormatter;

/**
 * ErrorConcept reports an error or a warning: creating one writes the message through
 * LogManager. The type is "error" or "warning", the id names the message text
 * (mn8.messages.&lt;id&gt; in conf/res/mn8messages.properties) and the message is appended to it.
 *
 */
public class ErrorConcept extends JavaConcept {
    /**
     * The value handed back to the script in place of the failed expression.
     */
    public Concept result = new NilConcept();

    private String _type = null;
    private String _id = null;
    private String _message = null;
    private int _line = -1;

    public Object clone() {
        ErrorConcept error = new ErrorConcept();
        error._type = _type;
        error._id = _id;
        error._message = _message;
        error._line = _line;
        error.result = result;

        return error;
    }

    /**
     * Reports nothing; used by clone.
     */
    private ErrorConcept() {
    }

    /**
     * Reports "mn8 : <type text><message text><message>".
     */
    public ErrorConcept(String type, String id, String message) {
        _type = type;
        _id = id;
        _message = message;
        LogManager.message(type, id, message);
    }

    /**
     * Reports the script line too: "mn8 : <type text>Line: 12 <message text><message>".
     */
    public ErrorConcept(String type, String id, String message, int line) {
        _type = type;
        _id = id;
        _message = message;
        _line = line;
        LogManager.message(MessageFormatter.getReference().getInterpMessage(type, id, message, line));
    }
}
