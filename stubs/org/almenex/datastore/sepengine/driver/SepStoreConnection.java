/*
 * Stands in for the datastore driver's connection class of this name (outside code that is not
 * available), written from its one caller, concepts/BEEPClientConcept.
 */
package org.almenex.datastore.sepengine.driver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

/**
 * A connection to one database: each SEP request goes to the peer over the "sep" profile of a
 * beep: URL (the project's URL handler), and the peer's reply is handed back.
 */
public class SepStoreConnection {
    private final URLConnection con;

    SepStoreConnection(String url, String user, String pwd) throws IOException {
        URL given = new URL(url.substring(url.indexOf(':') + 1));
        String db = given.getPath().length() > 1 ? "#" + given.getPath().substring(1) : "";
        String userInfo = user == null ? "" : user + (pwd == null ? "" : ":" + pwd) + "@";

        con = new URL("beep://" + userInfo + given.getHost() + ":" + given.getPort() + "/sep" + db).openConnection();
        con.connect();
    }

    public InputStream executeSEP(String sep) throws IOException {
        OutputStream os = con.getOutputStream();
        os.write(sep.getBytes(StandardCharsets.UTF_8));
        os.flush();
        return con.getInputStream();
    }
}
