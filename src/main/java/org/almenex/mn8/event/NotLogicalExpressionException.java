package org.almenex.mn8.event;

/**
 * An error: a condition did not give a Logical value.
 */
public class NotLogicalExpressionException extends mn8Error {
    public static String id = "notLogicalExpression";

    public NotLogicalExpressionException(String conceptType, int lineNr) {
        super("Expression of type " + conceptType + " is not a logical expression", lineNr);
    }
}
