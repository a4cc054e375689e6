/*
 * java.net.URL finds protocol handlers by this package-and-Handler naming; each openConnection
 * call returns a fresh BeepURLConnection, which does all the work.
 */
package org.almenex.mn8.protocol.beep;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class Handler extends URLStreamHandler {
	
	public Handler() {
		super();
	}
    
	public synchronized URLConnection openConnection(URL u) throws IOException {
		return new BeepURLConnection(u);
	}    
} // class
