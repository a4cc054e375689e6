package org.almenex.mn8.protocol.http;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** This class should be used when user wants to convert a Netscape (Mozilla)
 * cookies.txt file to XML representation
 */
public class NetscapeCookie extends DefaultCookie {

  /**
   * Converts file with cookies to XML representation. Each line holds seven TAB separated
   * fields: domain, include subdomains, path, secure, expires (seconds), name, value. Lines
   * starting with '#' and blank lines are skipped.
   * @param src full path and file name to source cookie file
   * @param dest directory of XML files where cookies should be placed
   */
  public void writeCookiesToXML( String src, String dest ) {

    Hashtable byDomain = new Hashtable();
    Vector domains = new Vector();
    try {

      String s;
      BufferedReader br = new BufferedReader( new FileReader( src ) );
      while( (s = br.readLine()) != null ) {

        if ( s.trim().startsWith( "#" ) || s.trim().length() <= 0 ) continue;

        String[] fields = s.split( "\t", -1 );
        if ( fields.length < 6 ) continue;

        Cookie cook = new Cookie();
        cook.setDomain( fields[0] );
        cook.setPath( fields[2] );
        cook.setSecure( fields[3].equalsIgnoreCase( "TRUE" ) ? "TRUE" : "FALSE" );
        cook.setExpires( fields[4] + "000" );
        cook.setName( fields[5] );
        cook.setValue( fields.length > 6 ? fields[6] : "" );

        if ( !byDomain.containsKey( fields[0] ) ) {
          byDomain.put( fields[0], new Vector() );
          domains.addElement( fields[0] );
        }
        ((Vector) byDomain.get( fields[0] )).addElement( cook );
      }
      br.close();
    }catch (IOException e) {

      System.out.println( "ERROR:" + e.getMessage() );
      return;
    }

    for( Enumeration e = domains.elements(); e.hasMoreElements(); ) {

      String domain = (String) e.nextElement();
      writeCookiesToXML( domain, (Vector) byDomain.get( domain ), dest );
    }
  }
}
