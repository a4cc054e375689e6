/*
 * Lets a beep URI be read as content. create or the constructor stores the URI, initialize takes
 * user and pwd from an options map and folds them into it, openConnection builds a
 * BEEPClientConcept for the result, and getContent sends the SEP request carried in the URI's
 * query and parses the reply with DSResponseConcept. Calls must come in that order, since
 * getContent uses the client made by openConnection. setContent only reports failure, and
 * closeConnection does nothing beyond returning true.
 */
package org.almenex.mn8.concepts;

import java.net.URL;
import java.net.URLEncoder;

import org.almenex.mn8.Concept;
import org.almenex.mn8.ConceptDefinition;

/**
 * BEEPHandler is a URIHandler that fetches data from a datastore through a
 * BEEPClientConcept.
 *
 */

public class BEEPHandler extends URIHandler {
    private String _url = null;
    private String _uname = null;
    private String _pwd = null;
    private MapConcept _options;
    private BEEPClientConcept _client;

    public URIHandler create(StringConcept url) {
        _url = url.toString();

        return this;
    }

    public LogicalConcept acceptsURI(StringConcept uri) {
        return ((URIHandlerDefinition) getConceptDefinition()).acceptsURI(uri);
    }

    public LogicalConcept initialize(MapConcept options) {
        URL givenURL = null;
        _options = options;

        // Options are read through their text form, so any concept type is accepted for user and
        // pwd.
        if (options.containsKey(new StringConcept("user")).getValue()) {
            _uname = options.getValue(new StringConcept("user")).toTXT()
                            .toString();
        }

        if (options.containsKey(new StringConcept("pwd")).getValue()) {
            _pwd = options.getValue(new StringConcept("pwd")).toTXT()
                          .toString();
        }

        try {
            givenURL = new URL(_url);

            // The URI is rewritten only for the beep scheme with both user and password non-blank;
            // otherwise it stays exactly as given, including any user info already in it.
            if ((givenURL != null) && givenURL.getProtocol().equalsIgnoreCase("beep") &&
                    (_uname != null) && (_uname.trim().length() > 0) &&
                    (_pwd != null) && (_pwd.trim().length() > 0)) {
                _url = givenURL.getProtocol() + "://";
                // URLEncoder writes a space as +, which BEEPClientConcept's decoding keeps as a
                // literal plus, so + is turned into %20, e.g. user "a b" is sent as a%20b and
                // decoded back to "a b"; any user info already in the URI is replaced.
                _url = _url + URLEncoder.encode(_uname, "UTF-8").replace("+", "%20") + ":" + URLEncoder.encode(_pwd, "UTF-8").replace("+", "%20") + "@";

                if (givenURL.getHost() != null) {
                    _url = _url + givenURL.getHost();
                }

                if (givenURL.getPort() != -1) {
                    _url = _url + ":" + givenURL.getPort();
                }

                if (givenURL.getPath() != null) {
                    _url = _url + givenURL.getPath();
                }

                if (givenURL.getQuery() != null) {
                    _url = _url + "?" + givenURL.getQuery();
                }

                if (givenURL.getRef() != null) {
                    _url = _url + "#" + givenURL.getRef();
                }
            }
        } catch (Exception ex) {
            new ErrorConcept("error", "badURL", ex.getMessage());

            return new LogicalConcept(false);
        }

        return new LogicalConcept(true);
    }

    public LogicalConcept closeConnection() {
        return new LogicalConcept(true);
    }

    /**
     * Each call builds a new client, which connects at once; a failed connection is reported by
     * the client as an ErrorConcept while this still returns true.
     */
    public LogicalConcept openConnection() {
        _client = new BEEPClientConcept(new StringConcept(_url));

        return new LogicalConcept(true);
    }

    public Concept getContent() {
        try {
            URL url = new URL(_url);
            String qu = url.getQuery();

            // Everything after the first equals sign in the query is sent as the SEP request and
            // the key before it is ignored, so a query q=a=b sends a=b; a URI with no query ends
            // in the catch block with executeFailed.
            if (qu.trim().length() != 0) {
                return DSResponseConcept.getResponse(_client.execute(new StringConcept(qu.substring(qu.indexOf(
                        "=") + 1))).toString());
            }

            return new StringConcept("");
        } catch (Exception ex) {
            new ErrorConcept("error", "executeFailed", ex.getMessage());

            return new StringConcept("");
        }
    }

    public LogicalConcept setContent(Concept value) {
        return new LogicalConcept(false);
    }

    public ConceptDefinition getConceptDefinition() {
        return BEEPHandlerDefinition.getReference();
    }

    /**
     * Without a URL the clone is a BEEPHandler with no URL.
     */
    public Object clone() {
        // The clone receives the current URI, which after initialize already carries the
        // credentials, but neither the options nor the client.
        if (_url != null) {
            return new BEEPHandler(new StringConcept(_url));
        } else {
            return new BEEPHandler();
        }
    }

    public BEEPHandler() {
        super();
    }

    public BEEPHandler(StringConcept url) {
        super();
        _url = url.toString();
    }
}
