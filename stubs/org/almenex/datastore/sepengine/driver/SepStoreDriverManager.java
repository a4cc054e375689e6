/*
 * Stands in for the datastore driver's driver manager class of this name (outside code that is not
 * available), written from its one caller, concepts/BEEPClientConcept.
 */
package org.almenex.datastore.sepengine.driver;

import java.io.IOException;

public class SepStoreDriverManager {
    /**
     * Opens a connection to the database of a "sep:beep://host:port/db" URL; user and password may
     * be null.
     */
    public static SepStoreConnection getConnection(String url, String user, String pwd) throws IOException {
        return new SepStoreConnection(url, user, pwd);
    }
}
