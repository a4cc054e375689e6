/*
 * Opens mem URLs by returning a new MemURLConnection for each request.
 */
package org.almenex.mn8.protocol.mem;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class Handler extends URLStreamHandler {
    public synchronized URLConnection openConnection(URL requestedURL) throws IOException {
        // No lookup happens here; the connection does it when used.
        return new MemURLConnection(requestedURL);
    }
}
