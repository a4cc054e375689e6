package org.almenex.mn8.util;

/**
 * Makes a text safe to be written as an XML attribute value.
 */
public class Normalizer {
	/**
	 * Replaces the characters XML reserves by their entities. Example: a "b" & c gives
	 * a &quot;b&quot; &amp; c. Plain text passes unchanged.
	 */
	public static String normalize(String text) {
		StringBuffer result = new StringBuffer();
		char c;
		for (int i = 0; i < text.length(); i++) {
			c = text.charAt(i);
			switch (c) {
			case '&':
				result.append("&amp;");
				break;
			case '<':
				result.append("&lt;");
				break;
			case '>':
				result.append("&gt;");
				break;
			case '"':
				result.append("&quot;");
				break;
			default:
				result.append(c);
			}
		}
		return result.toString();
	}
}
