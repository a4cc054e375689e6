/*
 * Connects to a SEP datastore over BEEP and runs SEP requests on it, returning each response as
 * text. create or the URL constructor first selects the BEEP SEP driver through a system property,
 * and initialize then parses a beep URL, fills in a default host and port, and opens a
 * SepStoreConnection held in _con. execute must come after a successful initialize, because it
 * reads from that connection. Errors are reported by creating ErrorConcept objects rather than by
 * throwing.
 */
package org.almenex.mn8.concepts;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLDecoder;

import org.almenex.datastore.sepengine.driver.SepStoreConnection;
import org.almenex.datastore.sepengine.driver.SepStoreDriverManager;
import org.almenex.mn8.ConceptDefinition;
import org.almenex.mn8.JavaConcept;

/**
 * BEEPClientConcept executes SEP requests on a datastore reached over BEEP.
 */

public class BEEPClientConcept extends JavaConcept {
    /**
     * Used by initialize when the URL leaves out these parts; the user and password defaults apply
     * only when the URL gives them empty, not when it has no user info at all.
     */
    private static final String DEFAULT_HOST = "localhost";
    private static final int DEFAULT_PORT = 10288;
    private static final String DEFAULT_USER = "guest";
    private static final String DEFAULT_PASSWD = "guest";

    protected URL _url;

    protected SepStoreConnection _con;

    /**
     * The sep.drivers property is JVM-wide, so it affects every later driver lookup in the
     * process; the result of initialize is ignored, so this instance is returned even when
     * connecting failed.
     */
    public BEEPClientConcept create(StringConcept url) {
        System.setProperty("sep.drivers",
                               "org.almenex.datastore.sepengine.driver.beepDriver.BeepDriver");
        initialize(url);

        return this;
    }

    /**
     * Returns false only when an exception is thrown; an unsupported scheme or a missing database
     * name creates an ErrorConcept yet still returns true.
     */
    protected boolean initialize(StringConcept url) {
        URL givenURL = null;

        try {
            givenURL = new URL(url.toString());

            // A scheme other than beep is reported as unsupportedProtocol, and no connection is
            // opened.
            if ((givenURL != null) && !givenURL.getProtocol().equalsIgnoreCase("beep")) {
                new ErrorConcept("error", "unsupportedProtocol",
                                 "'" + givenURL.getProtocol() +
                                 "' protocol not supported by BEEPClient");
            } else if (givenURL != null) {
                String _host = givenURL.getHost();
                int _port = givenURL.getPort();
                String ui = givenURL.getUserInfo();
                String _dbName = givenURL.getFile();
                String _ref = ((givenURL.getRef() == null) ?
                               "" : "#" + givenURL.getRef());
                String _user = null;
                String _pwd = null;
                _url = givenURL;

                if (_dbName.trim().equals("/") || (_dbName.trim().length() < 1)) {
                    new ErrorConcept("error", "badURL",
                                     "XML DataBase name is missing. It is mandatory.");
                }

                if (ui != null) {
                    // Splits at the first colon, so "bob:a:b" gives user "bob" and password "a:b";
                    // each part is then percent-decoded, so "a%40b" gives "a@b" and "a+b" stays.
                    if (ui.indexOf(":") != -1) {
                        _user = URLDecoder.decode(ui.substring(0, ui.indexOf(":")).replace("+", "%2B"), "UTF-8");
                        _pwd = URLDecoder.decode(ui.substring(ui.indexOf(":") + 1).replace("+", "%2B"), "UTF-8");
                    } else {
                        _user = URLDecoder.decode(ui.replace("+", "%2B"), "UTF-8");
                    }
                }

                if ((_host == null) || (_host.length() < 1)) {
                    _host = DEFAULT_HOST;
                }

                if (_port == -1) {
                    _port = DEFAULT_PORT;
                }

                if ((_user != null) && (_user.length() < 1)) {
                    _user = DEFAULT_USER;
                }

                if ((_pwd != null) && (_pwd.length() < 1)) {
                    _pwd = DEFAULT_PASSWD;
                }

                String myURL = "sep:beep://" + _host + ":" + _port +
                               _dbName + _ref;
                // User and password are both null here when the URL carries no user info.
                _con = SepStoreDriverManager.getConnection(myURL,
                                                           _user,
                                                           _pwd);
            }
        } catch (Exception ex) {
            new ErrorConcept("error", "badURL", ex.getMessage());

            return false;
        }

        return true;
    }

    /**
     * Reads the whole response line by line and ends every line with a newline, so a last line
     * without one gets one too; any failure, including having no connection, reports executeFailed
     * and returns an empty string, and close errors in finally are ignored.
     */
    public StringConcept execute(StringConcept sep) {
        StringBuffer sb = new StringBuffer();
        String line = null;
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new InputStreamReader(_con.executeSEP(sep.toString())));

            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }

            return new StringConcept(sb.toString());
        } catch (Exception ex) {
            new ErrorConcept("error", "executeFailed", ex.getMessage());

            return new StringConcept("");
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception ex) {
            }
        }
    }

    public ConceptDefinition getConceptDefinition() {
        return BEEPClientConceptDefinition.getReference();
    }

    /**
     * Returns this same instance, so every copy shares one connection.
     */
    public Object clone() {
        return this;
    }

    public BEEPClientConcept() {
        super();
    }

    /**
     * Performs the same steps as create, for callers that build a client directly, such as
     * BEEPHandler.openConnection.
     */
    public BEEPClientConcept(StringConcept url) {
        super();
        System.setProperty("sep.drivers",
                               "org.almenex.datastore.sepengine.driver.beepDriver.BeepDriver");
        initialize(url);
    }
}
