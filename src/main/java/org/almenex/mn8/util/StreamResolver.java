/*
 * Maps a stream name, compared case-insensitively, to the standard output, error or input stream;
 * any other name gives null.
 */
package org.almenex.mn8.util;

import java.io.InputStream;
import java.io.PrintStream;

public class StreamResolver {
	public static PrintStream resolveOutputStream(String specs) {
		if (specs.toLowerCase().equals("system.out"))
			return System.out;
		if (specs.toLowerCase().equals("system.err"))
			return System.err;
		return null;
	}
	public static InputStream resolveInputStream(String specs) {
		if (specs.toLowerCase().equals("system.in"))
			return System.in;
		return null;
	}
}
