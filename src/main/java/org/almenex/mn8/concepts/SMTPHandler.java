/*
 * Sends mail to an SMTP server named by an smtp URL, using Apache Commons Net's SMTPClient. The
 * URL comes from create or the constructor. openConnection builds the client, connects and logs
 * in. setContent turns a raw message text (headers, a blank line, then the body) into sender,
 * recipient and DATA commands. closeConnection logs out and closes the socket. The client field is
 * shared by these three methods, so setContent and closeConnection only succeed after a successful
 * openConnection; before that their calls throw inside a try and yield false.
 */
package org.almenex.mn8.concepts;

import org.apache.commons.net.PrintCommandListener;
import org.apache.commons.net.smtp.SMTPClient;
import org.apache.commons.net.smtp.SMTPReply;
import org.apache.commons.net.smtp.SimpleSMTPHeader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.Writer;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import org.almenex.mn8.Concept;
import org.almenex.mn8.ConceptDefinition;

public class SMTPHandler
extends URIHandler
{
 /**
  * Set by create or by the URL constructor; openConnection parses it again on every call.
  */
 private String _url=null;

 /**
  * Null until an openConnection call gets past the protocol check; each such call replaces it with
  * a new client.
  */
 private SMTPClient _client;

 /**
  * Stores the URL on this same instance and returns it rather than a new handler, so any earlier
  * URL is overwritten.
  */
 public URIHandler create(StringConcept url)
 {
  _url=url.toString();
  return this;
 }

 public LogicalConcept acceptsURI(StringConcept uri)
 {
  // Delegates to the shared definition, so an instance and its definition accept exactly the same
  // URIs.
  return ((URIHandlerDefinition)getConceptDefinition()).acceptsURI(uri);
 }

 public LogicalConcept initialize(MapConcept options)
 {
  return new LogicalConcept(true);
 }

 public LogicalConcept closeConnection()
 {
  // logout sends QUIT, and its reply decides the result; with a null client the
  // NullPointerException lands in the catch and false comes back.
  try{
   return new LogicalConcept(_client.logout());
  }
  catch(Exception ex)
  {
   return new LogicalConcept(false);
  }
  finally
  {
   // Runs after either outcome, so the socket is closed even when QUIT fails; the null check
   // covers a handler that never connected.
   if((_client!=null)&&(_client.isConnected()))
    try{
     _client.disconnect();
    }
    catch(IOException f)
    {
    }
  }
 }

 public LogicalConcept openConnection()
 {
  URL givenURL=null;
  try{
   givenURL=new URL(_url);
   // A URL whose protocol is not smtp in any letter case skips the whole block and reaches the
   // final false without recording an error.
   if((givenURL==null)||(givenURL.getProtocol().toLowerCase().equals("smtp")))
   if(givenURL!=null)
   {
    _client=new SMTPClient();
    // Every command and reply is echoed to standard output.
    _client.addProtocolCommandListener(new PrintCommandListener(new PrintWriter(System.out)));
    if((givenURL.getHost()!=null)&&(givenURL.getHost().trim().length()>=1))
    {
     if((givenURL.getHost()!=null)&&(givenURL.getPort()==-1))
      _client.connect(givenURL.getHost());
     if((givenURL.getHost()!=null)&&(givenURL.getPort()!=-1))
      _client.connect(givenURL.getHost(),givenURL.getPort());
     // A non-2xx greeting or a refused login disconnects first, so no socket stays open after a
     // false result.
     if(!SMTPReply.isPositiveCompletion(_client.getReplyCode()))
     {
      _client.disconnect();
      new ErrorConcept("error","connectionRefuzed","SMTP server (" + givenURL.getHost() + ") refuzed connection.");
      return new LogicalConcept(false);
     }
     else
      if(!_client.login())
      {
       _client.disconnect();
       new ErrorConcept("error","loginFailed","Login failed to SMTP server.");
       return new LogicalConcept(false);
      }
      else
       return new LogicalConcept(true);
    }
    else
    {
     // Reached when the URL's host is empty or only whitespace.
     new ErrorConcept("error","missingHost","Missing host name for SMTP connection.");
     return new LogicalConcept(false);
    }
   }
  }
  catch(IOException e)
  {
   // I/O failures, a malformed URL among them, are recorded and drop a live connection.
   new ErrorConcept("error","badURL",e.getMessage());
   if((_client!=null)&&(_client.isConnected()))
    try{
     _client.disconnect();
    }
    catch(IOException f)
    {
    }
  }
  catch(Exception ex)
  {
   // Other exceptions are recorded under the same code, but no disconnect is attempted here.
   new ErrorConcept("error","badURL",ex.getMessage());
  }
  return new LogicalConcept(false);
 }

 public Concept getContent()
 {
  // Always false: nothing is read back from the server.
  return new LogicalConcept(false);
 }

 public LogicalConcept setContent(Concept value)
 {
  // The value must be a StringConcept holding the whole message; this cast sits outside the try,
  // so another type throws ClassCastException out of the method.
  String content=((StringConcept)value).toString();
  String from=null;
  String to=null;
  String field=null;
  String header=null;

  try{
    // getFromHeader returns an empty string when a header is absent, and getEmailAddress passes
    // that through unchanged, so a missing From or To reaches the checks below as length 0 rather
    // than null.
    from=getEmailAddress(getFromHeader(content,"From:"));
    to=getEmailAddress(getFromHeader(content,"To:"));
    String subject=getFromHeader(content,"Subject:");

    // A missing sender returns false with no error recorded, unlike a missing recipient.
    if((from==null)||(from.length()<1))
     return new LogicalConcept(false);
    else
    if((to==null)||(to.length()<1))
    {
     new ErrorConcept("warning","recipientMissing","No recipient has been specified");
     return new LogicalConcept(false);
    }
    else
    if (!_client.setSender(from))
     return new LogicalConcept(false);
    else
    if (!_client.addRecipient(to))
     return new LogicalConcept(false);
    else
    {
     Writer writer = _client.sendMessageData();
     if(writer == null)
      return new LogicalConcept(false);
     // SimpleSMTPHeader writes From, To and Subject itself. The loop adds only the other header
     // names that isSetable allows, each looked up again by name, so a name that appears twice is
     // added twice with its first value.
     SimpleSMTPHeader header2 = new SimpleSMTPHeader(from,to,subject);

     Vector headers=getHeaderFields(content);
     if(headers!=null)
     {
      Enumeration e=headers.elements();
      while(e.hasMoreElements())
      {
       header=(String)e.nextElement();
       if(isSetable(header))
       {
        field=getFromHeader(content,header + ":");
        if(field!=null)
         header2.addHeaderField(header,field);
       }
      }
     }
     writer.write(header2.toString());
     writer.write(getMessage(content));
     // Closing the writer ends the DATA stream, and completePendingCommand reads the server's
     // final reply to it.
     writer.close();
     if(!_client.completePendingCommand()) {
      return new LogicalConcept(false);
     }
    }
   }catch(Exception ex){
     new ErrorConcept("error","sendFailed",ex.getMessage());
     return new LogicalConcept(false);
    }
   return new LogicalConcept(true);
 }

 /**
  * False for null and for the headers that are not copied: the three that SimpleSMTPHeader builds
  * from its constructor, plus four trace and delivery headers. The comparison ignores case.
  */
 private final boolean isSetable(String field)
 {
    if((field==null)||(field.equalsIgnoreCase("from"))||
               (field.equalsIgnoreCase("to"))||
               (field.equalsIgnoreCase("subject"))||
               (field.equalsIgnoreCase("received"))||
               (field.equalsIgnoreCase("message-id"))||
               (field.equalsIgnoreCase("return-path"))||
               (field.equalsIgnoreCase("delivered-to")))
    return false;
    else
     return true;
 }

     /**
      * Collects header names from the lines before the first blank line. A line counts only when
      * ': ' sits after position 0 with no space before it: 'X-Mailer: mn8' yields 'X-Mailer',
      * while ' more: text' or 'Note this: x' is skipped.
      */
     private final Vector getHeaderFields(String content)
     throws Exception
     {
      Vector headers=new Vector();
      String line=null;
      try{
       BufferedReader reader = new BufferedReader(new StringReader(content));
       while((((line=reader.readLine())!=null))&&(line.trim().length()>=1))
       {
        if((line.indexOf(": ")>0)&&((line.lastIndexOf(" ",line.indexOf(": ")))==-1))
         headers.add(line.substring(0,line.indexOf(":")));
       }
       reader.close();
      }catch(Exception ex){ throw ex; }
      return headers;
     }

 /**
  * 'Ann <ann@host>' gives 'ann@host'. A colon after '<' moves the start past the colon, so
  * '<mailto:ann@host>' also gives 'ann@host'. A missing '>' takes the rest of the text, and text
  * without '<' is returned as is.
  */
 private final String getEmailAddress(String text)
 {
   int poz=0;
   if((poz=text.indexOf("<"))!=-1)
   {
    if((poz=text.indexOf(":",poz))==-1)
     poz=text.indexOf("<");
    return text.substring(poz+1,(text.indexOf(">",poz)!=-1?text.indexOf(">",poz):text.length())).trim();
   }
   else return text;
 }

 /**
  * Matches the header by prefix, ignoring case, so 'To:' never picks up 'Reply-To:'. The value
  * after the first colon is trimmed. Following lines are joined with newlines until the next
  * name-colon line, a blank line or the end, so 'To: a@h' then ' b@h' gives 'a@h\n b@h'. An empty
  * string comes back if no line matches.
  */
 private final String getFromHeader(String content,String txt)
 throws Exception
 {
  String line=null;
  StringBuffer sb=new StringBuffer();
  try{
   BufferedReader reader = new BufferedReader(new StringReader(content));
   while((((line=reader.readLine())!=null))&&(line.trim().length()>=1))
   {
    if(line.toLowerCase().startsWith(txt.toLowerCase()))
    {
     sb.append(line.substring(line.indexOf(":")+1).trim());
     // continuation lines belong to this header until the next "Name: " line
     while((((line=reader.readLine())!=null))&&(line.trim().length()>=1))
      if((line.indexOf(": ")>0)&&((line.lastIndexOf(" ",line.indexOf(": ")))==-1))
       break;
      else
       sb.append("\n" + line);

     reader.close();
     break;
    }
   }

  }catch(Exception ex){ throw ex; }
  return sb.toString();
 }

 /**
  * Each line after the first whitespace-only line is returned with a trailing newline. The
  * separator is tested only after the append check, so it is left out while later blank lines are
  * kept; text with no blank line gives an empty body.
  */
 private final String getMessage(String content)
 throws Exception
 {
  String line=null;
  StringBuffer sb=new StringBuffer();
  boolean isHeader=true;
  try{
   BufferedReader reader = new BufferedReader(new StringReader(content));
   while((((line=reader.readLine())!=null)))
   {
    if(!isHeader)
     sb.append(line + "\n");
    if(line.trim().length()<1)
     isHeader=false;
   }
   reader.close();
  }catch(Exception ex){ throw ex; }
  return sb.toString();
 }

 public ConceptDefinition getConceptDefinition()
 {
  return SMTPHandlerDefinition.getReference();
 }

 /**
  * Without a URL, an SMTPHandler with no URL is returned.
  */
 public Object clone()
 {
  if(_url!=null)
   return new SMTPHandler(new StringConcept(_url));
  else
   return new SMTPHandler();
 }

 //constructor
 public SMTPHandler()
 { super(); }

 //constructor
 public SMTPHandler(StringConcept url)
 {
  super();
  // Same URL storage as create, for handlers built already bound.
  _url=url.toString();
 }

}
