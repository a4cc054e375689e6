package org.almenex.mn8.protocol.http;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Vector;

import org.almenex.mn8.util.Normalizer;

/** Superclass of the converters from a browser's cookie file to XML files, one per domain */
public abstract class DefaultCookie {

  private static final String END_TAG = "</cookies>";

  /**
   * Converts file with cookies to XML representation
   * @param src full path and file name to source cookie file
   * @param dest directory of XML files where cookies should be placed
   */
  public abstract void writeCookiesToXML( String src, String dest );

  /**
   * Adds cookies to the XML file of domain in directory dest ("domain.xml", without the domain's
   * leading dot), creating the file and the directory when missing. Cookies already in the file
   * are kept, except those with the name, domain and path of a new one.
   * @param domain the domain the cookies belong to
   * @param cookies Vector of Cookie
   * @param dest directory of XML files
   */
  protected void writeCookiesToXML( String domain, Vector cookies, String dest ) {

    File dir = new File( dest );
    dir.mkdirs();
    File file = new File( dir, ( domain.startsWith( "." ) ? domain.substring( 1 ) : domain ) + ".xml" );

    try {

      String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<cookies>\n" + END_TAG;
      if( file.exists() ) {
        InputStream is = new FileInputStream( file );
        xml = new String( is.readAllBytes(), "UTF-8" );
        is.close();
      }

      // A cookie already in the file with the same name, domain and path is replaced.
      StringBuffer sb = new StringBuffer();
      String[] lines = xml.substring( 0, xml.lastIndexOf( END_TAG ) ).split( "\n" );
      for( int i = 0; i < lines.length; i++ ) {

        boolean replaced = false;
        for( Enumeration e = cookies.elements(); e.hasMoreElements(); ) {
          Cookie cook = (Cookie) e.nextElement();
          if( lines[i].startsWith( "  <cookie" + attr( "name", cook.getName() ) ) &&
              lines[i].indexOf( attr( "domain", cook.getDomain() ) + attr( "path", cook.getPath() ) ) != -1 )
            replaced = true;
        }
        if( !replaced && lines[i].length() > 0 ) sb.append( lines[i] ).append( "\n" );
      }
      for( Enumeration e = cookies.elements(); e.hasMoreElements(); ) {

        Cookie cook = (Cookie) e.nextElement();
        sb.append( "  <cookie" )
          .append( attr( "name", cook.getName() ) ).append( attr( "value", cook.getValue() ) )
          .append( attr( "domain", cook.getDomain() ) ).append( attr( "path", cook.getPath() ) )
          .append( attr( "expires", cook.getExpires() ) ).append( attr( "secure", cook.getSecure() ) )
          .append( "/>\n" );
      }
      sb.append( END_TAG ).append( "\n" );

      Writer writer = new BufferedWriter( new OutputStreamWriter( new FileOutputStream( file ), "UTF-8" ) );
      writer.write( sb.toString() );
      writer.close();
    }catch (IOException e) {

      System.out.println( "ERROR:" + e.getMessage() );
    }
  }

  private final String attr( String name, String value ) {

    if( value == null ) return "";
    return " " + name + "=\"" + Normalizer.normalize( value ) + "\"";
  }
}
