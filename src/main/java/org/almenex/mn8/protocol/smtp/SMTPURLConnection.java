package org.almenex.mn8.protocol.smtp;

import org.apache.commons.net.smtp.SMTPClient;
import org.apache.commons.net.smtp.SMTPReply;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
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
  private SMTPClient sc;
 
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
 * returns an in-memory OutputStream. Closing it sends what was written as one
 * mail: the From: and To: headers name the sender and the recipient.
 * @return a OutputStream for writing.
 * @see URLConnection
 */

 public synchronized java.io.OutputStream getOutputStream() throws IOException {
   // Connect to SMTP Server
   if( !connected )
    connect();
    
   return new ByteArrayOutputStream() {
     public void close() throws IOException {
       send(toString());
     }
   };
 }


 /**
   * Sends the text, headers included, then logs out. The connection is closed whether or not the
   * mail was sent.
   */

 private final void send(String text) throws IOException {
   try {
     String from = getAddress(text, "From:");
     String to = getAddress(text, "To:");
     if(from == null || to == null)
       throw new IOException("The mail needs From: and To: headers.");
     if(!sc.sendSimpleMessage(from, to, text))
       throw new IOException("SMTP server refused the mail: " + sc.getReplyString());
     sc.logout();
   }
   finally {
     sc.disconnect();
     connected = false;
   }
 }


 /**
   * The address of the first header line of that name, the part between "<" and ">" if any;
   * null when the header block has no such line.
   */

 private static String getAddress(String text, String name) throws IOException {
   BufferedReader reader = new BufferedReader(new StringReader(text));
   String line;
   while((line = reader.readLine()) != null && line.trim().length() > 0) {
     if(line.regionMatches(true, 0, name, 0, name.length())) {
       String address = line.substring(name.length()).trim();
       if(address.indexOf("<") != -1 && address.indexOf(">") > address.indexOf("<"))
         address = address.substring(address.indexOf("<") + 1, address.indexOf(">"));
       return address;
     }
   }
   return null;
 }
 

 /**
   * Connects and logs in to the SMTP Server.
   *
   * @see #connect()
   */

 private final void getConnection(String host, int port)
            throws IOException {
   sc = new SMTPClient();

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

  SMTPURLConnection(URL givenURL) throws IOException {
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

}
