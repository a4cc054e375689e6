package org.almenex.mn8.protocol.smtp;

import com.oroinc.net.smtp.SMTPClient;
import com.oroinc.net.smtp.SMTPReply;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;

/**
 * Supports interaction between Java applications and SMTP Protocol.
 */

class SMTPURLConnection extends java.net.URLConnection
 {
  private static final String DEF_HOST = "localhost";
  private static final int DEF_PORT = 25;                
  
  private String host;
  private int port;
  private boolean connected = false;
 
  private URL url;


 /**
  * Opens a socket connection to the SMTP host. If the host name or addresses
  * of the host was valid and the host was successfully bound to, but there
  * was trouble getting the socket I/O streams, an IOException will be thrown
  * rather than UnknownHostException.
  *
  * @exception java.io.IOException  No I/O streams could be established.
  */
  public void connect() throws IOException {
    if(url.getHost().length() == 0)
      host = DEF_HOST;
    else
      host = url.getHost();

    // getPort returns -1 when the URL names no port.
    if(url.getPort() < 1)
     port = DEF_PORT;
    else
     port = url.getPort();
   
    getConnection(host, port);
 }


 /**
 * Connects to the SMTP Server if not yet connected and
 * returns an in-memory OutputStream.
 * @return a OutputStream for writing.
 * @see URLConnection
 */

 public synchronized java.io.OutputStream getOutputStream() throws IOException {
   // Connect to SMTP Server
   if( !connected )
    connect();
    
   return new ByteArrayOutputStream();
 }
 

 /**
   * Connects and logs in to the SMTP Server.
   *
   * @see #connect()
   */

 private final void getConnection(String host, int port)
            throws IOException {
   SMTPClient sc = new SMTPClient();

   try {
     sc.connect( host, port );

     // Only a 2xx reply after connecting counts as accepted.
     if (!SMTPReply.isPositiveCompletion(sc.getReplyCode())) {
       sc.disconnect( );
       throw new IOException("SMTP server refused connection.");
     }

     // Failures thrown above are caught below and replaced by one generic message.
     if(!sc.login() ) {
       throw new IOException("Login failed");
     }
   }
   catch (IOException e) {
     // Closes a half-open connection; an error while closing is ignored so the generic message is
     // the one thrown.
     if (sc.isConnected()) {
       try {
         sc.disconnect( );
       } 
       catch (IOException f) {}
     }
     throw new IOException("Could not connect to server.");
   }
   // Set only on success, so a later getOutputStream tries to connect again.
   connected = true;
 }
        

  /**
   * Constructor to create new URLConnection for the supplied URL.
   *
   */

  SMTPURLConnection(URL getURL) {
    super(getURL);
      try {
      /* Get the URL in String form, decode the string from
       * x-www-form-urlencoded format, and make a new URL
       * out of it (allows authentication details to be used
       * within the URL itself).
       */

      url = new URL(URLDecoder.decode(getURL.toString()));
    } catch (Exception e) {
      // On failure url stays null and the error is only printed.
      System.out.println("Can't decode the URL: " + getURL.toString());
    }
  }

}
