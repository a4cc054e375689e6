package org.almenex.mn8.protocol.mem;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;

import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

import org.almenex.mn8.NamingManager;
import org.almenex.mn8.concepts.StringConcept;

/**
 * Supports interaction between Java applications and Memory URL Protocol.
 */

class MemURLConnection extends java.net.URLConnection
 {
  private URL url;
  private String path;
  private StringBuffer result = new StringBuffer();

 /**
  * Looks the path up once; result then holds the text that getInputStream serves.
  */
 public void connect() throws IOException {
    path = file();
    getConnection(path);
    connected = true;
 }


 /**
 * Returns path properties.
 * @return path.
 */

 private final String file() throws IOException {
   String file;

   file = url.getFile();

   // A URL with no path, or only "/", has no name to look up.
   if(file.equals("/") || (file.trim().length()<1))
     throw new IOException("Missing path parameter from URL");
 
   // Drops the leading "/" and any query, so "/a/b?x=1" becomes "a/b".
   if(file.indexOf("?") <0)
     file = file.substring( 1 );
   else
     file = file.substring( 1 , file.indexOf("?"));

   return file;   
 }


 /**
 * Creates and returns an OutputStream to the
 * Memory URL.
 * @see URLConnection
 */

 public synchronized java.io.OutputStream getOutputStream() throws IOException {
   // Only the path is needed: a name not bound yet can't be looked up
   if( !connected )
    path = file();

   // Return an OutputStream for writing data to MEM URL  
   return new MemOutputStream(this);   
 }  


 /**
 * Creates and returns an InputStream to the
 * Memory URL.  
 * @return a InputStream for reading from the MEM URL.
 * @see URLConnection
 */

 public synchronized java.io.InputStream getInputStream() throws IOException {
   // Connect to MEM URL
   if( !connected )
    connect();
    
   // Bytes use the platform default charset.
   return new ByteArrayInputStream(result.toString().getBytes());
 }


  /**
   * Appends the value bound at the given path to result or, if that
   * lookup fails, the names listed under the path, one per line.
   *
   * @see #connect()
   */

 private final void getConnection(String path)  throws IOException {
    try {
      // Called before each naming operation here; its return value is not used.
      NamingManager.getReference();
      result.append(((StringConcept)NamingManager.lookup(NamingManager.MEM_ID + path)).toString());
    }
    catch(Exception ex) {
     // Any failure of the lookup, including a bound object that is not a StringConcept, falls back
     // to listing the path.
     try {
       NamingEnumeration ne;
       NamingManager.getReference();
       ne = NamingManager.list(NamingManager.MEM_ID + path);
       while(ne.hasMore()) {
         Object obj = ne.next();
         if(obj instanceof NameClassPair) {
           // Child names get a single separator and a trailing "/", so path "a" and name "c" give
           // "a/c/".
           String _path = (path.endsWith("/")?path:(path + "/")) + ((NameClassPair)obj).getName() + "/";
           result.append(_path + "\n");
         }
         else if(obj instanceof String) {
           result.append(obj + "\n");           
         }
       }
     }
     catch(NamingException nex) {
       // Only a naming failure of the listing reaches the caller; the lookup failure is dropped.
       throw new IOException(nex.getMessage());
     }
    }
 }


 /**
  * Constructor to create new URLConnection for the supplied URL.
  *
  */

  MemURLConnection(URL givenURL) throws IOException {
    super(givenURL);
    try {
      /* Get the URL in String form, decode the string from
       * x-www-form-urlencoded format, and make a new URL
       * out of it (allows authentication details to be used
       * within the URL itself).
       */

      url = new URL(URLDecoder.decode(givenURL.toString()));
    } catch (Exception e) {
      throw new IOException("Can't decode the URL: " + givenURL.toString());
    }
  }


  /**
   * Small class to write output via OutputStream
   */

  private static class MemOutputStream extends OutputStream {
    private StringBuffer buffer;
    private final MemURLConnection connection;
            
    public void write(int b) throws IOException {
      // Each byte becomes one char, so only single-byte text keeps its value.
      buffer.append((char)b);
    }
        
    /** Closing binds the text written, as flush does. */
    public void close() throws IOException {
      flush();
    }

    public void flush() throws IOException {
      try {
        NamingManager.getReference();
        // Every flush rebinds the whole buffer, replacing the bound value with all text written so
        // far.
        NamingManager.rebind(NamingManager.MEM_ID + connection.path, new StringConcept(buffer.toString()));
      }
      catch(Exception e) {
        throw new IOException(e.getMessage());
      }
    }
           
    public MemOutputStream(MemURLConnection connection) {
      // path is read at flush time; getOutputStream sets it first.
      this.connection = connection;
      buffer = new StringBuffer();
    }
  }
}
