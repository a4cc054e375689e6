package org.almenex.mn8.protocol.http;

import java.util.Vector;

import org.almenex.mn8.concepts.AttributeConcept;
import org.almenex.mn8.concepts.AttributeSeries;
import org.almenex.mn8.concepts.StringConcept;

/**
 * Walks an HTML page and reports each tag and each run of text between tags to a subclass.
 */
public abstract class TagExtractor {

  /**
   * Calls tagFound with each tag's text between '&lt;' and '&gt;' (such as "a href=x" or "/a";
   * a comment keeps its "!--" and "--"), and textFound with each non-empty text between tags.
   * A '&lt;' without a closing '&gt;' is text.
   */
  public void parsePage(String page) {

    int i = 0;
    while( i < page.length() ) {

      int start = page.indexOf( '<', i );
      boolean comment = start != -1 && page.startsWith( "<!--", start );
      int end = start == -1 ? -1 : ( comment ? page.indexOf( "-->", start+4 ) : page.indexOf( '>', start ) );
      if( end == -1 ) {
        textFound( page.substring( i ) );
        return;
      }
      if( start > i ) textFound( page.substring( i, start ) );
      if( comment ) end += 2;
      tagFound( page.substring( start+1, end ) );
      i = end + 1;
    }
  }

  /** called for each tag, without its '&lt;' and '&gt;' */
  public abstract void tagFound(String tag);

  /** called for each run of text between tags */
  public abstract void textFound(String text);

  /**
   * Returns the attributes of a tag ("a href=x title='y'"), after its name tagName, as
   * AttributeConcepts with lower-case names and String values.
   */
  public static AttributeSeries getAttributes(String tagName, String tag) {

    String attrs = tag.trim();
    if( attrs.toLowerCase().startsWith( tagName.toLowerCase() ) &&
        ( attrs.length() == tagName.length() || Character.isWhitespace( attrs.charAt( tagName.length() ) ) ) )
      attrs = attrs.substring( tagName.length() );

    AttributeSeries result = new AttributeSeries();
    Vector pairs = DefaultAttributes.splitAttrs( attrs );
    for(int i=0;i<pairs.size();i++) {
      String[] pair = (String[]) pairs.elementAt( i );
      result.add( new AttributeConcept( pair[0], pair[0], new StringConcept( pair[1] ) ) );
    }
    return result;
  }
}
