/*
 * Runs the mn8 command line. main collects any piped standard input as one extra argument, and
 * parseArgs feeds the arguments to an ArgParser. setArgs turns the recognized options into runtime
 * flags and picks one mode, and validate acts on that mode. The modes are printing the version,
 * running an inline command given with -c: through interpret, or running a script file through
 * execute with the remaining arguments. Any non-empty string that validate returns is printed by
 * main to standard error. interpret and execute call System.exit(0) when the interpreter call
 * returns normally.
 */
package org.almenex.mn8;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import org.almenex.mn8.concepts.SeriesConcept;
import org.almenex.mn8.concepts.StringConcept;
import org.almenex.mn8.event.mn8ExitEvent;
import org.almenex.mn8.util.ArgParser;
import org.almenex.mn8.util.CLIHelper;

/**
 * This is the Main entry of mn8 application.
 */
class Main extends CLIHelper {
   /**
    * validate returns this text when no mode was chosen, and appends it to the missing-argument
    * errors.
    */
   protected final String usage = 
      getUsage ("conf/res/mn8Usage_EN.txt");
      
   protected String file = "";
   protected String command = "";
   protected boolean execCommand = false, exec = false, version = false,
                     help = false;
   
   /**
    * Option spec for ArgParser, with entries separated by ';' as parseArgs passes it. setArgs
    * reads the value of the -c: entry as the start of the inline command.
    */
   protected String args = "-?;--help;"       
                  +"-d;--debug;"         
                  +"-v;--verbose;"       
                  +"-V;--version;"       
                  +"--trace;"
                  +"-c:;"
                  +"--showtree;";
   
   protected void setArgs( final ArgParser parser ) {
      super.setArgs( parser );
      
      // Each check treats an empty-string value from getValue as the option being present. The
      // flags are set on mn8RuntimeFlags, which execute and interpret read later for their debug
      // and verbose output.
      if( "".equals(parser.getValue("-d")) ||
          "".equals(parser.getValue("--debug")) )  {
         mn8RuntimeFlags.setDebug( true );
      }
      if( "".equals(parser.getValue("-v")) ||
          "".equals(parser.getValue("--verbose")) )  {
         mn8RuntimeFlags.setVerbose( true );
      }
      if( "".equals(parser.getValue("--showtree")) )
         mn8RuntimeFlags.setShowTree( true );
      if( "".equals(parser.getValue("--trace")) )
         mn8RuntimeFlags.setTrace( true );
      // Version takes precedence over -c: and a script file, so command and file stay empty and
      // validate returns the version string.
      if( "".equals(parser.getValue("-V")) ||
          "".equals(parser.getValue("--version")) )
         version = true;
      else 
         if (null != parser.getValue("-c:"))  {
            execCommand = true;
            // Builds the command from the -c: value and then every unparsed argument, each
            // followed by a space, except a token of backslash and n, which becomes a newline. For
            // the value a and unparsed args b, backslash-n and c, the result is "a b \nc ".
            final StringBuffer sb  = new StringBuffer
               (parser.getValue("-c:")+" ");
            for (final Enumeration e = parser.getUnparsedArg().elements() 
                    ; e.hasMoreElements() ; )  {
               final String uarg = (String)e.nextElement();
               if ("\\n".equals (uarg))
                  sb.append ("\n");
               else
                  sb.append (uarg+" ");
            }
            command = sb.toString();
            // Returning here keeps file empty, since all unparsed arguments were used as command
            // text.
            return;
         }
         else 
            if( parser.getUnparsedArg().size() > 0 )  {
               exec = true;
               // The first unparsed argument names the script, and removing it leaves only the
               // script's own arguments for validate to pass on.
               file = (String) parser.getUnparsedArg().elementAt( 0 );
               parser.getUnparsedArg().remove( 0 );
            }
   }
   
   protected String validate( final ArgParser parser ) {
      String ret="";
    
      // The parent check runs first, with the usage text, and any message it returns ends
      // validation.
      ret = super.validate( usage );
      if( !ret.equals( "" ) )
         return  ret;
     
      // No mode was chosen, so the usage text comes back and main prints it.
      if(  !execCommand && !version && !help && !exec )  {
         return  usage;
      }
      else if ( version ) {
         return  mn8Interpreter.VERSION;
      }
      else if ( execCommand && command == null ) {
         return  "You must suply a command to be executed! \n"
            + usage;
      }
      else if ( execCommand ) {
         // interpret calls System.exit(0) when the command completes normally, and returns only
         // after an exit request or a caught runtime exception. No script file is run then.
         interpret( command );
         return  ret;
      }
   
      if( exec && file == null ) {
         return  "You must suply a script file to be executed! \n"
            + usage;
      }
      // Only the script mode gets this far. The remaining unparsed arguments become StringConcepts
      // in order.
      final Vector params = parser.getUnparsedArg();
      final SeriesConcept mn8Params = new SeriesConcept();
      final SeriesConcept args = new SeriesConcept();
      for( int i = 0; i < params.size(); i++ ) {        
         args.add( new StringConcept( (String) params.elementAt( i ) ) );
      }
      try  {
         // If stdin still reports available bytes, it is read to the end and added as one more
         // argument, with each line ended by a newline.
         if(  System.in.available() > 0 ) {
            final BufferedReader inRead = new BufferedReader 
               (new InputStreamReader( System.in ));
            StringBuffer strbuf = null;
            try {
               strbuf = new StringBuffer(); 
               String line = null;
               while( ( line = inRead.readLine() ) != null )  {
                  strbuf.append( line );
                  strbuf.append( "\n" );
               }
            } catch( IOException ioex ) {}
     
            // Empty input adds nothing, so the script then sees only the command-line words.
            if ( strbuf.length() > 0 )
               args.add( new StringConcept( strbuf.toString() ) );
         }
      } catch( IOException ioex ) {}
      
      // The script receives one series whose single element is the argument series, so "x.mn8 a b"
      // runs x.mn8 with [[a, b]].
      mn8Params.add( args );
      execute( file, mn8Params );
      return  ret;
   }
   
   protected String parseArgs( String argv[] ) {
      final ArgParser parser = new ArgParser( args, ";" );
      
      // With exactly one argument, the array is replaced by what getArguments returns for it. This
      // also covers the case where main appended piped input to an empty argument list, so the
      // piped text itself goes to getArguments.
      if ( argv.length == 1 )
         argv = getArguments( argv[ 0 ] );
         
      if( !parser.parse( argv ) ) {
         return  "Invalid argument in command line !";
      }
      setArgs( parser );
   
      // Trimming makes a whitespace-only result count as success.
      final String ret = validate( parser ).trim();
      if( ret.length() > 0 )  {
         return  ret;
      }
      return  "";
   }
   
   /**
    * Executes an mn8 URL.
    *
    * @param   file Entry point of an mn8 application. Can be either the path
    *               of an script in the filesystem or a class in classpath.
    * @param   arguments list of arguments to be suplied to main point of
    *               application.
    * @see   mn8Interpreter#executeURL
    */
   public void execute( final String file, final SeriesConcept arguments ) {
      try {      
         final File f = new File( file );
         // A name that is not an existing file is resolved through mn8Loader.findConcept into a
         // URL string. Its path is turned back into a file URL, and the original name is passed
         // along too.
         if ( !f.exists() )  {
            //check outside mn8 jar file usage
            String fileName = new mn8Loader().findConcept( file );
            final java.net.URL url = new java.net.URL( fileName );
            fileName = url.getPath();
            mn8Interpreter.executeURL
               ( new File( fileName ).toURL().toString(), file, arguments );
         }             
         else
            mn8Interpreter.executeURL
              ( new File( file ).toURL().toString(), arguments );
              
         // Reached only when executeURL returns normally. An mn8ExitEvent skips this, so execute
         // returns and main ends without calling exit.
         System.exit( 0 );
      } catch ( mn8ExitEvent ev ) {
         if ( mn8RuntimeFlags.isDebug() 
              || mn8RuntimeFlags.isVerbose() )
            System.err.println( "Exit request received, exiting..." );
      }
      catch ( Exception ex ) {
         // Other failures print only their message, to standard output, and the stack trace
         // follows only in debug mode.
         System.out.println( ex.getMessage() );
         if ( mn8RuntimeFlags.isDebug() ) {
            System.out.println 
               ( "/---: The stack trace is :----------------------------------\\" );
         ex.printStackTrace();
         System.out.println
               ( "\\------------------------------------------------------------/" );
         }
      }
   }

   /**
    * Interpretes an mn8 command.
    *
    * @param   command the command to be executed
    * @see   mn8Interpreter#interpret
    */
   public void interpret( final String command ) {
      try {
         if ( mn8RuntimeFlags.isDebug() )
            System.err.println 
               ( "Executing command:" + command );  
         mn8Interpreter.interpret( command );
         System.exit( 0 );
      } catch ( mn8ExitEvent ev ) {
         if ( mn8RuntimeFlags.isDebug() 
              || mn8RuntimeFlags.isVerbose() )
            System.err.println( "Exit request received, exiting..." );
      }
      catch ( RuntimeException ex ) {
         // Unlike execute, this writes the exception's string form to standard error, while the
         // stack-trace frame lines still go to standard output.
         System.err.println( "exception: " + ex );
         if ( mn8RuntimeFlags.isDebug() ) {
            System.out.println 
               ( "/---: The stack trace is :----------------------------------\\" );
            ex.printStackTrace();
            System.out.println
               ( "\\------------------------------------------------------------/" );
         }   
      }
   }

   /**
    * The main() method of mn8 application.
    *
    * @param   args an array of Strings representing command line cassic 
    *      fromat parameters.
    */
   public static void main( final String[] args ) {
       
      final Main main = new Main();
      String[] arg = args;

      try {
         // initialize runs before any argument is parsed. A failure here, like a failure reading
         // stdin, is swallowed by the catch below, and parsing still goes on.
         mn8Interpreter.initialize();
         StringBuffer sis = new StringBuffer();
         BufferedReader in = new BufferedReader 
            ( new InputStreamReader( System.in ) );
         // Stdin is read only when available reports waiting bytes, and it is then read to end of
         // stream.
         if( System.in.available() > 0 )  {
            String s;
            while( ( s = in.readLine() ) != null ) 
               sis.append( s + "\n" );
         }
         if( !( sis.toString().length() == 0 ) )  {
            // Piped text becomes one extra last argument, so args {-c:, x} with input "y" become
            // {-c:, x, "y\n"}.
            arg = new String[ args.length + 1 ];
            for( int i = 0; i < args.length; i++ ) 
               arg[ i ] = args[ i ];
            arg[ args.length ] = sis.toString();
         }
      } catch( Exception ex ) {}
       
      final String argParseResult = main.parseArgs( arg );
      // A non-empty result is the usage text, the version or an error. It goes to standard error,
      // and the exit status is still 0.
      if( !argParseResult.equals( "" ) )  {
         System.err.println( argParseResult );
         System.exit( 0 );
      }
   }
}
