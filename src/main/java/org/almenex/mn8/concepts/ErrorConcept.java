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

    /**
     * Reports "mn8 : <type text><message text><message>".
     */
    public ErrorConcept(String type, String id, String message) {
        LogManager.message(type, id, message);
    }

    /**
     * Reports the script line too: "mn8 : <type text>Line: 12 <message text><message>".
     */
    public ErrorConcept(String type, String id, String message, int line) {
        LogManager.message(MessageFormatter.getReference().getInterpMessage(type, id, message, line));
    }
}
