/*
 * Wraps an Apache Commons Net POP3Client for scripts. openConnection must run first, because it
 * creates the client that login, listing, retrieval and deletion all use. After each server
 * exchange, the reply text is stored in the public errorMessage attribute. Failures are reported
 * by building an ErrorConcept and returning false, an empty string or an empty Series, never by
 * throwing.
 */
package org.almenex.mn8.concepts;

import org.apache.commons.net.pop3.POP3;
import org.apache.commons.net.pop3.POP3Client;
import org.apache.commons.net.pop3.POP3MessageInfo;

import java.io.BufferedReader;
import java.net.URL;

import org.almenex.mn8.ConceptDefinition;
import org.almenex.mn8.JavaConcept;
import org.almenex.mn8.mn8RuntimeFlags;

/**
 * POP3Client protocol implementation.
 *
 *
 */
public class POP3ClientConcept extends JavaConcept {

   /**
    * Null until openConnection gets past its protocol check. Calls made before then throw
    * NullPointerException inside their try, so they report failure.
    */
   protected POP3Client _client;
   protected URL _url;
   /**
    * Holds the last server reply; starts as Nil until the first exchange.
    */
   public AttributeConcept errorMessage = new AttributeConcept("errorMessage", "errorMessage", new NilConcept());

   public LogicalConcept openConnection(StringConcept url) {
      URL givenURL = null;
      try {
         givenURL = new URL(url.toString());
         // Any scheme other than "pop3", in any case, gives an unsupportedProtocol error and
         // false.
         if ((givenURL != null) && (!givenURL.getProtocol().toLowerCase().equals("pop3"))) {
            if (givenURL != null) {
               new ErrorConcept("error", "unsupportedProtocol", "'" + givenURL.getProtocol() + "' protocol not supported by POP3Client");
            }
            return new LogicalConcept(false);
         }
         else {
            if (givenURL != null) {
               _url = givenURL;
               _client = new POP3Client();
                // An empty or blank host is rejected after the client is created but before any
                // connect.
                if ((givenURL.getHost() == null) || (givenURL.getHost().trim().length() < 1)) {
                   new ErrorConcept("error", "missingHost", "Missing host name for POP3 connection.");
                   return new LogicalConcept(false);
                }
               if ((givenURL.getHost() != null) && (givenURL.getPort() == -1)) {
                  // A port of -1 means the URL named none, so the library's default POP3 port is
                  // used.
                  _client.connect(givenURL.getHost());
               }
               if ((givenURL.getHost() != null) && (givenURL.getPort() != -1)) {
                  _client.connect(givenURL.getHost(), givenURL.getPort());
               }
               // Keeps the greeting reply so scripts can inspect it.
               this.errorMessage.setAttributeValue(new StringConcept(_client.getReplyString()));
               // The disconnected state is treated as refusal; disconnecting before returning keeps the socket
               // from staying open.
               if (POP3.DISCONNECTED_STATE == _client.getState()) {
                  _client.disconnect();
                  new ErrorConcept("error", "connectionRefuzed", "POP3 server (" + givenURL.getHost() + ") refuzed connection.");
                  return new LogicalConcept(false);
               }
            }
         }
      }
      catch(Exception ex) {
         // Unlike the other methods, this one creates no ErrorConcept, and prints the trace only
         // in debug mode.
         if (mn8RuntimeFlags.isDebug()) {
            ex.printStackTrace();
         }
         return new LogicalConcept(false);
      }
      return new LogicalConcept(true);
   }

   public void closeConnection() {
      try {
         _client.disconnect();
         this.errorMessage.setAttributeValue(new StringConcept(_client.getReplyString()));
      }
      catch(Exception ex) {
         new ErrorConcept("error", "closeConnection", ex.getMessage());
      }
   }

   public LogicalConcept login(StringConcept uname, StringConcept pwd) {
      try {
         // A rejected login does not throw; it returns false with a warning carrying the server
         // reply.
         boolean logined = _client.login(uname.toString(), pwd.toString());
         this.errorMessage.setAttributeValue(new StringConcept(_client.getReplyString()));
         if (!logined) {
            new ErrorConcept("warning", "loginWarning", this._client.getReplyString());
         }
         return new LogicalConcept(logined);
      }
      catch(Exception ex) {
         new ErrorConcept("error", "loginFailed", ex.getMessage());
         return new LogicalConcept(false);
      }
   }

   public LogicalConcept logout() {
      try {
         boolean status = _client.logout();
         this.errorMessage.setAttributeValue(new StringConcept(_client.getReplyString()));
         return new LogicalConcept(status);
      }
      catch(Exception ex) {
         new ErrorConcept("error", "logoutFailed", ex.getMessage());
         return new LogicalConcept(false);
      }
   }

   // hidden
   public SeriesConcept getLinks() {
      // Each message becomes "number (size)"; e.g. message 3 of 1024 bytes gives "3 (1024)". A
      // null listing or a failure leaves the Series empty.
      SeriesConcept result = new SeriesConcept();
      try {
         POP3MessageInfo[] infos = _client.listMessages();
         this.errorMessage.setAttributeValue(new StringConcept(_client.getReplyString()));
         if (infos != null) {
            for(int i = 0; i < infos.length; i++) {
               result.add(new StringConcept(infos[i].number + " (" + infos[i].size + ")"));
            }
            return result;
         }
      }
      catch(Exception ex) {
         new ErrorConcept("error", "POP3OperationFailed", ex.getMessage());
      }
      return result;
   }

   public StringConcept getLinks(IntegerConcept messID) {
      try {
         // A null reply falls through to the empty string at the end.
         POP3MessageInfo info = _client.listMessage(messID.getInt());
         this.errorMessage.setAttributeValue(new StringConcept(_client.getReplyString()));
         if (info != null) {
            return new StringConcept(info.number + " (" + info.size + ")");
         }
      }
      catch(Exception ex) {
         new ErrorConcept("error", "POP3OperationFailed", ex.getMessage());
      }
      return new StringConcept("");
   }

   public LogicalConcept delete(IntegerConcept messID) {
      try {
         // Under POP3 the server marks the message for deletion; it goes away when the session
         // ends through logout.
         boolean status = _client.deleteMessage(messID.getInt());
         this.errorMessage.setAttributeValue(new StringConcept(_client.getReplyString()));
         return new LogicalConcept(status);
      }
      catch(Exception ex) {
         new ErrorConcept("error", "POP3OperationFailed", ex.getMessage());
         return new LogicalConcept(false);
      }
   }

   public StringConcept getMessage(IntegerConcept messID) {
      BufferedReader reader = null;
      try {

         // Each line is read without its terminator and stored with "\n" after it, so the text
         // always ends with a newline. A null reader makes the BufferedReader constructor throw,
         // which leads to the error path.
         reader = new BufferedReader(_client.retrieveMessage(messID.getInt()));
         StringBuffer buffer = new StringBuffer();
         String line = null;
         while((line = reader.readLine()) != null) {
            buffer.append(line + "\n");
         }
         reader.close();
         return new StringConcept(buffer.toString());
      }
      catch(Exception ex) {
         new ErrorConcept("error", "POP3OperationFailed", ex.getMessage());
      }
      finally {
         // Closes the reader even when reading failed partway.
         try {
            if (reader != null) {
               reader.close();
            }
         }
         catch(Exception ex) {
         }
      }
      // Reached only after an exception.
      return new StringConcept("");
   }

   public ConceptDefinition getConceptDefinition() {
      return POP3ClientConceptDefinition.getReference();
   }

   public Object clone() {
      // Returns this same object, so every copy shares one connection and one errorMessage.
      return this;
   }

}
