/*
 * Builds log message text from a properties resource that the private constructor loads once, when
 * the class initializes its singleton. The constructor can also replace the default head, warning
 * and error prefixes with values from the resource. The shorter getMessage overloads fill in empty
 * defaults and call the four-argument form, which joins the head, type text, message text,
 * optional text, a newline and supplementary text. getInterpMessage puts a line number in place of
 * the newline and supplementary part. Keys missing from the resource raise an mn8SystemException.
 */
package org.almenex.mn8;

import java.util.Properties;

import org.almenex.mn8.event.mn8SystemException;

/**
 * Message formatter for messages that are logged by <code>LogManager</code>.
 *
 * @see LogManager 
 */
public class MessageFormatter  {  
   /**
    * Class.getResourceAsStream resolves this relative path against the package of the class it is
    * called on, giving org/almenex/mn8/conf/res/mn8messages.properties.
    */
   private static final String _MESSAGES_RESOURCE_FILE
         = "conf/res/mn8messages.properties";

   private static java.util.Properties _prop;

   private static String _head = new String( "mn8 : " );
   private static String _warning = new String( "[WARNING] - " );
   private static String _error = new String( "[ERROR] - " );
   private static String _info = new String( "[INFO] - " );
   /**
    * This must stay declared after the prefix fields. Static initializers run in textual order, so
    * otherwise these defaults would overwrite the values the constructor loads.
    */
   private static MessageFormatter _formatter = new MessageFormatter();
   
   /**
    * Retrieves reference to the messageFormatter
    *
    * @return reference to the messageFormatter
    */
   public static MessageFormatter getReference() {
      return  _formatter;   
   }

   public String getMessage( String type_id, String message_id ) {
      return  getMessage( type_id, message_id, "", "" );
   }

   public String getMessage( String type_id, String message_id, String optional ) {
      return  getMessage( type_id, message_id, optional, "" );
   }
   
   public String getInterpMessage( String type_id, String message_id, String optional, int line) {
      if( optional == null )
         optional = "";
      
      return  _head + getTypeInfo( type_id ) + "Line: " + line + " " + getMessageInfo( message_id ) + optional;
   }

   public String getMessage( String type_id, String message_id, String optional, String suplementary ) {
      if( optional == null )
         optional = "";
      if( suplementary == null )
         suplementary = "";
      // For type error, message naming.create_exception and optional x, the result is the head,
      // the value of mn8.messages.type.error, the value of mn8.messages.naming.create_exception,
      // x, and a newline. The newline is added even when suplementary is empty.
      return  _head + getTypeInfo( type_id ) + getMessageInfo( message_id ) + optional + "\n" + suplementary;
   }

   /**
    * Extracts corresponding message from bundle reading it's key
    *
    * @return the message info
    */
   public String getMessageInfo( String message_id ) {
      if( message_id == null || message_id.equals( "" ) )
         return  "";
      // A missing key goes to sysError, which always throws, so the caller gets an
      // mn8SystemException instead of the empty string below.
      if( _prop.getProperty( "mn8.messages." + message_id ) == null ) {
         sysError( _warning, "Unable to find mn8.messages." + message_id + " in resource bundle: " + _MESSAGES_RESOURCE_FILE );
         return  "";
      }
      return  _prop.getProperty( "mn8.messages." + message_id );
   }

   /**
    * Extracts corresponding type text from bundle reading it's key
    *
    * @return the type info
    */
   public String getTypeInfo( String type_id ) {
      if( type_id == null || type_id.equals( "" ) )
         return  "";
      if( _prop.getProperty( "mn8.messages.type." + type_id ) == null ) {
         sysError( _warning, "Unable to find mn8.messages.type." + type_id + " in resource bundle: " + _MESSAGES_RESOURCE_FILE );
         return  "";
      }
      return  _prop.getProperty( "mn8.messages.type." + type_id );
   }

   private final void sysError( String type, String message ) {
      throw new mn8SystemException( _head + type + message );
   }

   private final void sysError( String type, String message, String optional ) {
      throw new mn8SystemException( _head + type + message + optional );
   }

   /**
    * MessageFormatter generic constructor.
    */
   private MessageFormatter() {
      try  {
         _prop = new java.util.Properties();
         // The relative resource path is resolved against LogManager's class, which is in this
         // same package.
         final Class c = Class.forName( "org.almenex.mn8.LogManager" );
         
         final java.io.InputStream in = c.getResourceAsStream( _MESSAGES_RESOURCE_FILE );
         //test if resource exists 
         if(  in == null ) {
            throw new RuntimeException( "Unable to load resource file : " + _MESSAGES_RESOURCE_FILE );
         }
         
         try {
            _prop.load( in );
         } finally {
            in.close();
         }

         if( _prop.getProperty( "mn8.messages.head" ) != null )
            _head = _prop.getProperty( "mn8.messages.head" );
         if( _prop.getProperty( "mn8.messages.type.warning" ) != null )
            _warning = _prop.getProperty( "mn8.messages.type.warning" );
         if( _prop.getProperty( "mn8.messages.type.error" ) != null )
            _error = _prop.getProperty( "mn8.messages.type.error" );
      } catch( Exception ex ) {
         // sysError throws, so a loading failure escapes the constructor and makes the static
         // initialization of this class fail.
         sysError( _warning, ex.getMessage() );
         _prop = null;
      }
   }
}
