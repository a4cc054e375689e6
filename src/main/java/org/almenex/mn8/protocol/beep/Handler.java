package org.almenex.mn8.protocol.beep;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class Handler extends URLStreamHandler {
	
	public Handler() {
		super();
	}
    
	public synchronized URLConnection openConnection(URL u) {
		return new BeepURLConnection(u);
	}    
} // class
