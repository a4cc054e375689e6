package org.almenex.mn8.concepts;

import org.almenex.mn8.JavaConcept;
import org.almenex.mn8.mn8Loader;

/**
 * A URI given to "to" or "from", and the choice of the handler that serves it.
 *
 */
public class URI extends JavaConcept {
    /**
     * The handler concepts, in the order they are asked. FileHandler accepts any text, so it
     * comes last.
     */
    private static final String[] _handlers = {
        "MemHandler", "SMTPHandler", "HttpHandler", "BEEPHandler", "FileHandler"
    };

    private StringConcept _uri = null;

    /**
     * Asks each handler definition in turn whether it accepts the URI, and returns a new handler
     * of the first that does, already created on the URI. When none accepts, a base URIHandler
     * is returned, whose operations all fail.
     */
    public URIHandler getURIHandler() {
        URIHandlerDefinition definition = null;

        for (int i = 0; i < _handlers.length; i++) {
            definition = (URIHandlerDefinition) mn8Loader.getConceptDefinition(_handlers[i]);

            if (definition.acceptsURI(_uri).getValue()) {
                return ((URIHandler) definition.getConceptInstance()).create(_uri);
            }
        }

        return new URIHandler();
    }

    public Object clone() {
        return new URI(_uri);
    }

    public URI(StringConcept uri) {
        _uri = uri;
    }
}
