package org.almenex.mn8.protocol.http;

/** Removes HTML markup from a text */
public class TagStriper {

  /**
   * Returns text without its tags and comments. A '&lt;' that does not start a tag (one not
   * followed by a letter, '/', '!' or '?') is text, so text without markup comes back unchanged.
   * @param text the text to strip
   * @param space not used; the caller passes false
   */
  public static String strip_tags(String text, boolean space) {

    StringBuffer sb = new StringBuffer();
    int i = 0;
    while( i < text.length() ) {

      char ch = text.charAt( i );
      char next = i+1 < text.length() ? text.charAt( i+1 ) : ' ';
      if( ch == '<' && ( Character.isLetter( next ) || next == '/' || next == '!' || next == '?' ) ) {

        boolean comment = text.startsWith( "<!--", i );
        int end = comment ? text.indexOf( "-->", i+4 ) : text.indexOf( '>', i );
        if( end != -1 ) {
          i = end + ( comment ? 3 : 1 );
          continue;
        }
      }
      sb.append( ch );
      i++;
    }
    return sb.toString();
  }
}
