package org.almenex.mn8.protocol.http;

import java.util.Vector;

import org.almenex.mn8.util.Normalizer;

/**This class holds the attributes common to all HTML form tags and the helpers that read them*/
public class DefaultAttributes {

  /**
   * Common attributes that parse reads from a tag, in this order.
   */
  private static final String[] attrNames = {
    "id",
        "class",
        "style",
        "title",
        "lang",
        "dir"
  };

  /** values of the common attributes, indexed as attrNames */
  private String[] values = new String[attrNames.length];

  /** Reads the common attributes from a tag such as "&lt;input id=a class='b'&gt;" or "input id=a " */
  public void parse(String tag) {

    if( tag == null || tag.trim().length() < 1 ) return;

    String attrs = getAttrsFromTag(tag);
    for(int i=0;i<attrNames.length;i++) {
      String value = getValueOf(attrs, attrNames[i]);
      if(value != null) values[i] = value;
    }
  }

  /**
   * Returns the attribute text after the tag name. Text before the last '&lt;' and a closing
   * '&gt;' are dropped: "x&lt;input type=text&gt;" gives "type=text".
   */
  public String getAttrsFromTag(String tag) {

    String attrs = tag.substring( tag.lastIndexOf( '<' ) + 1 ).trim();
    if( attrs.endsWith( ">" ) ) attrs = attrs.substring( 0, attrs.length()-1 );

    int i = 0;
    while( i < attrs.length() && !Character.isWhitespace( attrs.charAt( i ) ) ) i++;
    return attrs.substring( i ).trim();
  }

  /**
   * Returns the value of the named attribute (any letter case), quoted or not, or null when it is
   * absent. An attribute without a value, like "selected", gives its own name.
   */
  public String getValueOf(String attrs, String name) {

    Vector pairs = splitAttrs( attrs );
    for(int i=0;i<pairs.size();i++) {
      String[] pair = (String[]) pairs.elementAt( i );
      if( pair[0].equalsIgnoreCase( name ) ) return pair[1];
    }
    return null;
  }

  /** Returns 'name="value" ' with the value escaped for XML, or "" for a null value */
  public String getAttrPair(String name, String value) {

    if( value == null ) return "";
    return name + "=\"" + Normalizer.normalize(value) + "\" ";
  }

  /** Returns the pairs of the common attributes that are set */
  public String getAttrList() {

    StringBuffer sb = new StringBuffer();
    for(int i=0;i<attrNames.length;i++) sb.append(getAttrPair(attrNames[i], values[i]));
    return sb.toString();
  }

  /**
   * Splits attribute text into {name, value} pairs. Names are lower-cased; a value may be in double
   * or single quotes or end at whitespace; an attribute without "=" takes its name as value. A
   * lone "/", as in "&lt;input name='q'/&gt;", is skipped.
   */
  static Vector splitAttrs(String attrs) {

    Vector pairs = new Vector();
    int i = 0, len = attrs.length();
    while( i < len ) {

      while( i < len && Character.isWhitespace( attrs.charAt( i ) ) ) i++;
      int start = i;
      while( i < len && attrs.charAt( i ) != '=' && attrs.charAt( i ) != '/' && !Character.isWhitespace( attrs.charAt( i ) ) ) i++;
      if( i == start && i < len && attrs.charAt( i ) == '/' ) {
        i++;
        continue;
      }
      String name = attrs.substring( start, i ).toLowerCase();
      while( i < len && Character.isWhitespace( attrs.charAt( i ) ) ) i++;

      String value = name;
      if( i < len && attrs.charAt( i ) == '=' ) {

        i++;
        while( i < len && Character.isWhitespace( attrs.charAt( i ) ) ) i++;
        char quote = i < len ? attrs.charAt( i ) : ' ';
        if( quote == '"' || quote == '\'' ) {
          int end = attrs.indexOf( quote, i+1 );
          if( end == -1 ) end = len;
          value = attrs.substring( i+1, end );
          i = end + 1;
        }else {
          start = i;
          while( i < len && !Character.isWhitespace( attrs.charAt( i ) ) ) i++;
          value = attrs.substring( start, i );
        }
      }
      if( name.length() > 0 ) pairs.addElement( new String[] { name, value } );
    }
    return pairs;
  }
}
