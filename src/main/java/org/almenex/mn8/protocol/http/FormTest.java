/*
 * Command-line tool that downloads an HTML page and scans it tag by tag without an HTML parser,
 * rebuilding each form as a Form with its input, textarea and select controls. main takes a URL
 * and a directory; connectToURL reads the stream through nextTag, which returns raw text up to
 * each '>', and inside a form hands each recognised tag to the matching control's parse. When a
 * form closes it looks up a saved form for the page's host under the directory and prints it as
 * XML.
 */
package org.almenex.mn8.protocol.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class FormTest  {

  public static void main (String[] args) {

    if (args.length != 2) {
      System.out.println ("Usage: java FormTest url formDir");
      
    } else {
      try {
      
        FormTest ct = new FormTest();
        URL u = new URL( args[0] );        
        ct.connectToURL( u, args[1] );
      } catch (Exception ex) {
        // Every exception reaching here is reported as a malformed URL, whatever its cause.
        System.err.println("Malformed url: " + args[0]);
      }
    }
  }
  
  public void connectToURL(URL u, String  destDir) {

    // True between a form start tag and its end tag; control tags are recognised only while it is
    // set.
    boolean inForm = false;
    Form form = null;
    InputStream is = null;

    try {
  
      URLConnection uconn = u.openConnection();
      uconn.connect();
      
      is = uconn.getInputStream();

      String tag = null;

      while( (tag=nextTag(is))!=null ) {

        boolean openTag = true;

        // Keeps only the text from the last '<', e.g. "Name: <input type=text>" becomes "<input
        // type=text>".
        tag = tag.substring( tag.lastIndexOf( '<' )!=-1 ? tag.lastIndexOf( '<' ) : 0 );
        if ( tag.trim().startsWith( "</" ) ) openTag = false;
        // Brackets become spaces and one trailing space is added, so startsWith("input ") matches
        // "input" alone or with attributes but not "inputx"; "</form>" becomes "/form " and then
        // "form " on the next line.
        String _tag = tag.replace( '<',' ' ).replace( '>',' ' ).trim() + " ";
        if ( _tag.startsWith( "/" ) ) _tag = _tag.substring( 1 ).trim() + " ";

        if ( inForm ) {
          
          if ( _tag.toLowerCase().startsWith( "input " ) ) {
          
            InputControl icontrol = new InputControl();
            icontrol.parse( _tag );
            form.addControl( icontrol );
          }

          if ( _tag.toLowerCase().startsWith( "textarea " ) ) {
          
            TextAreaControl tacontrol = new TextAreaControl();

            String ta_value = "";
            tacontrol.parse( _tag );
      
              // Collects every chunk, tags included, until an end tag whose name starts with
              // textarea, or until the stream ends.
              while((_tag=nextTag(is))!=null)  {

              ta_value = ta_value + _tag;
              String end_tag = _tag.substring( _tag.lastIndexOf( '<' )!=-1 ? _tag.lastIndexOf( '<' ) : 0 );
              if ( !end_tag.trim().startsWith( "</" ) ) continue;
              end_tag = end_tag.replace( '<',' ' ).replace( '>',' ' ).replace( '/',' ' ).trim() + " ";
              if (end_tag.toLowerCase().startsWith( "textarea " )) break;


            }
         
            // Cuts at the last "</" to drop the closing tag, e.g. "hello</textarea>" gives
            // "hello"; if no closing tag came, all collected text is kept.
            tacontrol.setValue( ta_value.lastIndexOf( "</" )!=-1 ? ta_value.substring( 0, ta_value.lastIndexOf( "</" ) ) : ta_value );
       

            form.addControl( tacontrol );
            // Skips the form check below, since _tag now holds later text.
            continue;
          }
          if ( _tag.toLowerCase().startsWith( "select " ) ) {

            SelectControl scontrol = new SelectControl();
      
            String optValue = "";
      
            OptionControl ocontrol = null;
            OptGroupControl ogcontrol = null;
    
            scontrol.parse( _tag );
      
            while((_tag=nextTag(is))!=null)          {

              _tag = _tag.trim();
              // eName is the tag part from the last '<'; the prefix before it is text.
              String eName = _tag.substring( _tag.lastIndexOf( '<' )!=-1 ? _tag.lastIndexOf( '<' ) : 0 );
              // optValue is null once the option's </option> has come. An option without one takes
              // the text up to the tag that ends it.
              if ( ocontrol != null && optValue != null )
                ocontrol.setOptValue( optValue + _tag.substring( 0, _tag.length() - eName.length() ) );
        
              if ( eName.startsWith( "</" ) ) {
          
                String end_tag = eName.substring( 2 ).replace( '>',' ' ).trim() + " ";
                
                if ( end_tag.toLowerCase().startsWith( "select " )) break;
              }

              // Normalised as above, e.g. "<option value=1>" becomes "option value=1 ".
              eName = eName.replace( '<',' ' ).replace( '>',' ' ).trim() + " ";

              if ( eName.toLowerCase().startsWith( "optgroup " ) ) {
          
                // An option still pending when a group starts belongs to the open group, else to the
                // select. A group whose </optgroup> was omitted ends here.
                if ( ocontrol != null && ogcontrol != null ) 
                  ogcontrol.addOption( ocontrol );
                  else if ( ocontrol != null ) 
                  scontrol.addOption( ocontrol );
                if ( ogcontrol != null ) 
                  scontrol.addOptionGroup( ogcontrol );
                ocontrol = null;
                ogcontrol = new OptGroupControl();
                ogcontrol.parse( _tag );
              }else
              if ( eName.startsWith( "/" ) &&
                   (eName.substring( 1 ).trim() + " ").toLowerCase().startsWith( "optgroup " ) ) {
                if ( ocontrol != null ) 
                  ogcontrol.addOption( ocontrol );
                scontrol.addOptionGroup( ogcontrol );
                ogcontrol = null;
                ocontrol = null;
              }else
              if ( eName.toLowerCase().startsWith( "option " ) ) {

                if ( ocontrol != null && ogcontrol != null )   
                  ogcontrol.addOption( ocontrol );
                  else if ( ocontrol != null && scontrol != null )
                  scontrol.addOption( ocontrol );
                ocontrol = new OptionControl();
                ocontrol.parse( _tag );
                optValue = "";
              }else
              if ( eName.startsWith( "/" ) &&
                   (eName.substring( 1 ).trim() + " ").toLowerCase().startsWith( "option " )
                   ) {
                // Adds the text before the end tag, e.g. chunk "Red</option>" gives "Red".
                optValue = optValue + _tag.substring(0, _tag.lastIndexOf( '<' )!=-1 ? _tag.lastIndexOf( '<' ) : _tag.length()-1);
                ocontrol.setOptValue( optValue );
                optValue = null;
              }else if ( optValue != null ) {
                optValue = optValue + _tag;
              }
            }
            // An option still pending at </select> goes to the open group, else to the select; a
            // group still open is added to the select.
            if ( ocontrol != null && ogcontrol != null ) 
              ogcontrol.addOption( ocontrol );
              else if ( ocontrol != null ) 
              scontrol.addOption( ocontrol );
            if ( ogcontrol != null ) 
              scontrol.addOptionGroup( ogcontrol );
            form.addControl( scontrol );
            continue;
          }          
        } 
              
        
        
        // Checked whether or not inForm is set, so a form start tag inside a form begins a new
        // Form.
        if ( _tag.toLowerCase().startsWith( "form " ) ) {
        
          if ( openTag ) {
            inForm = true;
          
            String host = u.getProtocol() + "://"
                                            + u.getHost()
                                            + (u.getPort() == -1 ? "" : ":" + u.getPort() );

            
            String path = u.getPath();
            // Trims a last segment that looks like a file: "/a/page.html" has no '/' after its
            // '.', so it becomes "/a/"; "/a/b" also becomes "/a/", while "/a.b/c" is kept.
            if ( !path.endsWith( "/" ) && 
                 path.indexOf( "/", (path.indexOf( "." ) == -1 ? path.length()-1 : path.indexOf( "." )) ) == -1 ) 
              path = path.substring( 0, path.lastIndexOf( "/" ) +1 );

            form = new  Form( host, path );          
            form.parse( tag );
          
          }else {

            inForm = false;
            // A URL without a host, such as a file URL, is looked up under "localhost".
            String _host = u.getHost().trim().length() > 0 ? u.getHost() : "localhost";
            Form sform = form.getSavedForm(_host, destDir);

            if ( sform != null ) {
            
              System.out.println( sform.toXMLString() );
            }else
              System.out.println( "Saved form not found !!!" );
          }
        }
      }

    }catch (IOException ex) {
      // Connection and opening errors; nextTag catches its own read errors.
      System.err.println("Couldn't connect to " + u.toString());
    }catch (Exception e) {

      e.printStackTrace();
    }finally {
      try { if ( is != null ) is.close(); } catch (IOException ex) {}
    }
  }//connect

  /**
   * Reads one byte at a time up to and including '>' (62), keeping any text before the tag. A
   * chunk holding "<!--" keeps reading past '>' until it ends with "-->", and only the text before
   * the comment is returned. Returns null at
   * end of stream or on a read error. Bytes are cast to char one by one, so multi-byte characters
   * are split.
   */
  private final String nextTag(InputStream is) {
  
    StringBuffer sb = new StringBuffer();
    try {
      int ch = 0;
  
      while( ( ch = is.read() ) != -1 )  {
        sb.append((char) ch );
        if( ch == '>' ) {
          // Example: for "x<!-- a>b -->" the first '>' does not end the chunk; the second does,
          // and "x" is returned.
          if( sb.toString().indexOf( "<!--" ) != -1 ) {
            if( sb.toString().trim().endsWith( "-->" ) ) return sb.substring( 0, sb.indexOf( "<!--" ) );
          }else 
            return sb.toString();
        }
      }
    }catch (IOException ex) {
      System.err.println("Couldn't connect to URL ");
      return null;
    }
    // Text after the last '>' is discarded when the stream ends.
    return null;
  }
}
