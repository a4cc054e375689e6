/*
 * Collects href values from anchor tags as TagExtractor walks a page, resolving them against
 * baseURL when it is set. getLinks runs parsePage, which reports tags through tagFound; matching
 * values are appended to links, which is never cleared, so a reused extractor accumulates links
 * from every page.
 */
package org.almenex.mn8.protocol.http;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import org.almenex.mn8.concepts.AttributeConcept;
import org.almenex.mn8.concepts.AttributeSeries;
import org.almenex.mn8.concepts.StringConcept;
import org.almenex.mn8.mn8RuntimeFlags;

/**
 * Extracts all links (hrefs) from HTML page; also
 * converts links (URLs) to absolute representation if
 * baseURL is set.
 */
public class LinkExtractor extends TagExtractor {

  Vector links = new Vector();

  AttributeConcept href = new AttributeConcept("href", "href", 
						    new StringConcept());

  int idx = -1;


  URL url = null;

  public URL baseURL = null;

  public Vector getLinks(String pageContent) {

    parsePage(pageContent);

    return links;

  } 

  public void tagFound(final String tag) {

    // A tag qualifies if it starts with "a " and contains "href" anywhere in its text.
    if (tag.trim().toLowerCase().startsWith("a ") &&
	tag.trim().toLowerCase().indexOf("href") != -1) {

      AttributeSeries attrs = TagExtractor.getAttributes("a", tag);
      
      for (Enumeration e = attrs.getVector().elements(); 
	   e.hasMoreElements(); ) {
	
	AttributeConcept attr = (AttributeConcept)e.nextElement();

	if (attr.getName().toString().equals("href")) {

	  if (baseURL == null)
	    links.add(attr.getAttributeValue());
	  else  {
	    
	    try {
	      
	      // Resolved as by the URL(base, spec) constructor, e.g. base ".../dir/page" and "x.html"
	      // give ".../dir/x.html".
	      url = new URL(baseURL, attr.getAttributeValue().toTXT().toString());
	      
	      links.add(new StringConcept(url.toString()));
	      
	    }
	    catch (MalformedURLException ex) {
	      
	      // A link that cannot be resolved is skipped; its message is printed only in verbose or
	      // debug mode.
	      if (mn8RuntimeFlags.isVerbose() || 
		  mn8RuntimeFlags.isDebug())
		System.err.println(ex.getMessage());

	    }

	  }

	}

      }

    }

  }

  public void textFound(final String text) {

    
  }

}
