package org.almenex.mn8.protocol.http;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.Vector;

/** This class should be used when user wants to convert a Konqueror
 * cookie file to XML representation
 */
public class KonquerorCookie extends DefaultCookie {

  /**
   * Converts file with cookies to XML representation
   * @param src full path and file name to source cookie file, obtained from Konqueror
   * @param dest directory of XML file where cookies should be placed
   * */
  public void writeCookiesToXML( String src, String dest ) {

    readCookieFile( src, dest );
  }

  /**
   * Converts cookies string to Cookie object
   * 
   * @param line Konqueror cookie string
   * @param domain to which cookie is supposed to be used
   */
  private final Cookie cookieLine( String line, String domain ) {

    Cookie cook = new Cookie();
    StringTokenizer st = new StringTokenizer( line );
    int cnt = 1; 
    while ( st.hasMoreTokens() ) {

      String token = st.nextToken();
      switch ( cnt ) {
      case 3 :
        // Drops one character at each end, so the field needs at least two characters.
        token = token.substring(1, token.length()-1);
        cook.setPath( token );
        break;
      case 4 :
        // Appending "000" multiplies the number by 1000: "1700" becomes "1700000".
        token = token + "000";
        cook.setExpires( token );
        break;
      case 6 :
        cook.setName( token );
        break;
      case 7 :
        cook.setValue( token );
        break;
      case 8 :
        // Only "0" maps to FALSE. Any other value is TRUE.
        if ( token.equals( "0" )) token = "FALSE"; else token = "TRUE";
        cook.setSecure( token );
        break;
      }
      cnt++;
    }
    cook.setDomain( domain );
    return cook;
  }

  private final void readCookieFile( String src, String dest ) {

    InputStream is = null;
    String domain = "";
    try {
  
      String s;
      is = new FileInputStream( src );
      BufferedReader br = new BufferedReader( new InputStreamReader( is ) );
        
      while( (s = br.readLine()) != null ) {
  
        if ( s.trim().startsWith( "#" ) || 
             s.trim().length() <= 0 
           ) continue;
      
          // A "[name]" line sets the domain for every cookie line after it. Lines before any
          // header get domain "", and a header with no "]" throws StringIndexOutOfBoundsException.
          if ( s.trim().startsWith( "[" )  ) {
          
            domain = s.substring( 1, s.indexOf( "]" ) );
          }else {
      
            Vector cookies = new Vector();
            cookies.addElement( cookieLine( s, domain ) );
            // Each cookie line is passed on its own in a one-element Vector.
            writeCookiesToXML( domain, cookies, dest );
          }
      }
    }catch (FileNotFoundException e) {

      System.out.println( "ERROR:" + e.getMessage() );
    }catch (IOException e) {

      System.out.println( "ERROR:" + e.getMessage() );
    }finally {
      try { if ( is != null ) is.close(); } catch (IOException e) {}
    }
  }
}
