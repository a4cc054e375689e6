/*
 * Command-line entry that converts a cookie file into XML in a directory, always through
 * NetscapeCookie, whichever usage line the arguments follow.
 */
package org.almenex.mn8.protocol.http;

class Main  {

   public static void main( String[] args ) {

      if ( args.length != 2 ) {

         System.out.println( "Usage: java Main cookieFile XMLDir - to convert cookie files to XML " ); 
         System.out.println( "       java Main url XMLDir - to get cookie object(string) from specified xml directory" ); 
         System.exit( 1 );
      }

      DefaultCookie cook = new NetscapeCookie(); 

      cook.writeCookiesToXML( args[0], args[1] );

   }

}
