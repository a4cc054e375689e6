/*
 * Keeps one shared static table from short profile names to BEEP profile URIs; every profiles()
 * call re-puts both defaults.
 */
package org.almenex.mn8.protocol.beep;

import java.util.Hashtable;

public class BeepURITable {
	
	private static final Hashtable profiles = new Hashtable();
	
	public static Hashtable profiles() {
		
		profiles.put("sep", "http://spacemapper.sf.net/profiles/SEP");
		profiles.put("echo", "http://xml.resource.org/profiles/NULL/ECHO");
		
		return profiles;
	}	
} // class
