package org.almenex.mn8.protocol.pop3;

import org.apache.commons.net.pop3.POP3Client;
import org.apache.commons.net.pop3.POP3MessageInfo;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;

/**
 * Supports interaction between Java applications and POP3 Protocol.
 * As an example :
 * <pre>
 * import java.io.*;
 * import java.net.*;
 *
 *
 * public class pop3_test {
 *   public static void main(String args[]) {
 *     try {
 *       boolean flag = true;      
 *       URL url = new URL("pop3://servername/list? id=>numb<");
 *       //URL url = new URL("pop3://servername/delete? id=>numb<");
 *       //URL url = new URL("pop3://servername/retrieve? id=>numb<");
 *       URLConnection url_con = url.openConnection();
 *       url_con.connect();
 *       InputStream urlStream = url_con.getInputStream();
 *       BufferedReader input = new BufferedReader(new InputStreamReader(urlStream));
 *       String input_str = null;
 *       if(flag) {
 *         try {
 *           while((input_str = input.readLine()) != null)
 *             System.out.println(input_str);
 *         }
 *         catch(Exception e) {}
 *       }   
 *       urlStream.close();
 *     }
 *     catch(Exception e) {
 *       e.printStackTrace();
 *     }
 *   }
 * }
 * </pre>
 */

class POP3URLConnection extends java.net.URLConnection
 {
  private static final String DEF_HOST = "localhost";
  private static final int DEF_PORT = 110;
  private static final String DEF_USER = "guest";
  private static final String DEF_PASSWORD = "guest";
                
  private String host;
  private int port;
  private String user;
  private String password;
  private String command;
  private String messID = null;
  private StringBuffer result = new StringBuffer();
  private boolean connected = false;

  private URL url;


 /**
  * Opens a socket connection to the POP3 host. If the host name or addresses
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

    String file;
    file = url.getFile();
    // An empty path or a bare "/" means retrieve.
    if(file.equals("/") || (file.trim().length()<1))
     command = "retrieve";
    else {
     if(file.indexOf("?") <0)
       command = file.substring( 1 );
     else
       command = file.substring( 1 , file.indexOf("?"));
    }

    // "bob:pw" gives user "bob" and password "pw"; "bob" alone keeps the default password.
    String ui = url.getUserInfo();
    if((ui == null) || ui.trim().length()<1) {
      user = DEF_USER;
      password = DEF_PASSWORD;
    }
    else {

      if (ui.indexOf(":") != -1) {
        user = ui.substring(0, ui.indexOf(":"));
        password = ui.substring(ui.indexOf(":") + 1);
      } else {
        user = ui;
        password = DEF_PASSWORD;
      }
      // Empty parts, as in ":pw" or "bob:", fall back to the defaults.
      if(user.trim().length() < 1)
        user = DEF_USER;
      if(password.trim().length() < 1)
        password =  DEF_PASSWORD;
    }         

    // If query string is not empty then format must be: id=messID
    String qu = url.getQuery();
    // A query without "=" is rejected; a query is optional.
    if(qu!=null && qu.indexOf("=")<0)
      throw new java.io.IOException("\nThe query structure is: ?id=messID\n");

    // Everything after the first "=" is the id, so "id=3" gives "3" whatever the key. An id that
    // is not an integer fails later and surfaces as an IOException.
    if(qu!=null && qu.trim().length()!=0)
      messID = qu.substring((qu.indexOf("=") + 1));
    
    getConnection(host, port, user, password, command , messID);
 }

 /**
 * Creates and returns an InputStream to the
 * POP3 Server.  
 * @return a InputStream for reading from the POP3 Server.
 * @see URLConnection
 */

 public synchronized java.io.InputStream getInputStream() throws IOException {
   // Connect to POP3 Server
   if( !connected )
    connect();
    
   // Bytes use the platform default charset.
   return new ByteArrayInputStream(result.toString().getBytes());
 }


 /**
 * Get a command from URL.
 * @return command's name.
 */

 public String getCommand() {
   return command;
 }

 /**
 * Get a message's ID from URL.
 * @return message id.
 */

 public String getMessageID() {
   return messID;
 }


 /**
   * Logs in to the POP3 Server and runs the list, delete or retrieve
   * command, appending its output to result.
   *
   * @see #connect()
   */

 private final void getConnection(String host, int port, String user, String password, String command, String messID)
            throws IOException {
   POP3Client pop3 = new POP3Client();
  
   try {
     pop3.connect( host, port );
     if(!pop3.login(user, password) ) {
       throw new IOException("Authentification failed.");
     }
     // Set only after a successful login, so a failed attempt leaves it false and the next
     // getInputStream connects again.
     connected = true;
     if(command.equalsIgnoreCase("list")) {
       if(messID != null) {
         POP3MessageInfo info = pop3.listMessage( new Integer(messID));
         if(info != null)
           result.append(info.number + " (" + info.size + ")\n");
       } 
       else { 
         POP3MessageInfo[] info = pop3.listMessages();
         // A null listing ends the command with nothing appended.
         if(info==null)
           return;
         for(int i = 0; i < info.length; i++)
           result.append(info[i].number + " (" + info[i].size + ")\n"); 
       }  
     }
     else if(command.equalsIgnoreCase("delete")) {
            
        // Without an id every listed message is deleted; the summary only reports whether any
        // deletion failed.
        if(messID == null) {
          boolean allDeleted = true;
          POP3MessageInfo[] info = pop3.listMessages();
          if(info==null)
            return;
          for(int i = 0; i < info.length; i++) {
            if(pop3.deleteMessage( info[i].number)==false)
              allDeleted = false;
          }
          if(allDeleted)
            result.append("All messages is deleted.\n");
          else
            result.append("Can't delete all messages.\n");
        }
        else {
          if(pop3.deleteMessage( new Integer(messID).intValue())==true)
            result.append(messID + " message is deleted.\n");
          else
            result.append("Unable to delete message " + messID + ".\n");
        }
     }   
     else if(command.equalsIgnoreCase("retrieve")) {
       if(messID != null) {
         try {
           // A failure to read one message is reported in the output, not thrown.
           result.append(getMessage(pop3.retrieveMessage( new Integer(messID).intValue())));
         }
         catch(Exception ex) {
           result.append("Unable to read message " + messID + ".\n");
         }
       }   
       else {
         POP3MessageInfo[] info = pop3.listMessages();
         if(info==null)
           return;
         for(int i = 0; i < info.length; i++) {
           try {
            // Each message is followed by an extra blank line.
            result.append(getMessage(pop3.retrieveMessage( info[i].number)) + "\n");
           }
           catch(Exception ex) {
             result.append("Unable to read message " + info[i].number + ".\n");
           }
         } 
       }  
     }
     else
       throw new IOException("Unknown command: " + command + ". Command must be: " +
                             "list, delete or retrieve.");
   }
   catch (MalformedURLException e) {
     throw new IOException(e.getMessage());
   }
   catch (IOException e) {
     throw new IOException(e.getMessage());
   } 
   catch (Exception e) {
     throw new IOException(e.getMessage());
   }
   finally {
     // A POP3 server applies deletions only when the session ends with QUIT.
     if(pop3.isConnected()) {
       pop3.logout();
       pop3.disconnect();
     }
   }
 }


 /**
  * Reads the message line by line, ending every line with "\n", then closes the reader.
  */
 private final String getMessage(Reader rd) throws Exception {
   BufferedReader reader = new BufferedReader(rd);
   StringBuffer sb = new StringBuffer();
   String line = null;
   while ( ( line = reader.readLine() ) != null) {
     sb.append(line + "\n");
   }
   reader.close();
   return sb.toString();
 }
        

  /**
   * Constructor to create new URLConnection for the supplied URL.
   *
   */

  POP3URLConnection(URL givenURL) throws IOException {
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
