package org.almenex.mn8;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;

import org.almenex.mn8.conf.NamingConf;

/**
 * Creates manager element which handles all the naming operations.
 * This incapsulates J2SE naming services usage providing the functionality
 * of combining access to local artifacts with remote one (like environment
 * entities and JNDI)
 */
public class NamingManager {
   /**
    * Identifier for environment settings.
    * 
    * @see NamingManager#_envContext
    */
   public static final String ENV_ID = "env:";

   /**
    * Identifier for run-time protocol context.
    * 
    * @see NamingManager#_memContext
    */
   public static final String MEM_ID = "mem:";

   /** 
    * Subcontext path where env specific datas are stored.
    * 
    * @see NamingManager#_envContext
    */
   private static final String _ENV_CONTEXT_PATH = "env";

   /** 
    * Subcontext path where mem specific datas are stored.
    * 
    * @see NamingManager#_memContext
    */
   private static final String _MEM_CONTEXT_PATH = "mem";

   /**
    * This constructor runs during static initialization, before the initializers below it. The
    * context fields have no initializer and keep what the constructor sets, but _memMapping and
    * _envMapping are reset to "/" afterwards.
    */
   private static NamingManager _nManagerInstance = new NamingManager();

   private static javax.naming.Context _initialContext;

   /**
    * Context that handles environment specific bindings.
    *
    * @see NamingManager#_ENV_CONTEXT_PATH
    */   
   private static javax.naming.Context _envContext;
   
   /**
    * Context that handles on demand created bindings.
    * 
    * @see NamingManager#_MEM_CONTEXT_PATH
    */
   private static javax.naming.Context _memContext;

   private static String _memMapping = "/";

   private static String _envMapping = "/";
   
   /**
    * Retrieves reference to the namingManager
    *
    * @return reference to the namingManager
    */
   public static NamingManager getReference() {
      return  _nManagerInstance;   
   }

   /**
    * Binds a name to an object
    *
    * If the name already exists in the system context, <code>NameAlreadyBoundException</code>
    * is thrown
    *
    * @param   name the name to bind
    * @param   obj the object to bind with name
    */
   public static void bind( String name, final Object obj )
         throws NamingException {
      // Only "mem:" names can be bound. "env:" names are rejected as read-only, and any other
      // prefix gives NameNotFoundException.
      String bndName = name;
      javax.naming.Context context = _memContext;
      if( name == null || obj == null )
         throw new RuntimeException();
      if (name.startsWith (ENV_ID))
         throw new javax.naming.OperationNotSupportedException
            ("Context is read-only");
      if ( name.startsWith (MEM_ID) )  {
         name = name.substring( MEM_ID.length() );
         if( name.lastIndexOf( "/" ) != -1 
               && name.substring( 0, name.lastIndexOf( "/" ) ).length() != 0 )  {
            bndName = name.substring( name.lastIndexOf( "/" ) + 1 );
            // The path before the last "/" is walked, and missing subcontexts are created.
            // "mem:a/b/c" binds "c" in the subcontext a/b.
            context = testAndCreateContext( _memContext, 
               name.substring( 0, name.lastIndexOf( "/" ) ) );
         }
         // Keeps only the last path segment, so "mem:/x" binds "x" directly in the mem context.
         bndName = name.substring( name.lastIndexOf( "/" ) + 1 );
         context.bind( bndName, obj );
      }
      else throw new NameNotFoundException();
   }

   /**
    * Binds a name to an object, overwriting any existing binding
    *
    * @param   name the name to bind
    * @param   obj the object to bind to name
    */
   public static void rebind( String name, final Object obj )
         throws NamingException {
      String bndName = name;
      javax.naming.Context context = _memContext;
      if( name == null || obj == null )
         throw new RuntimeException();
      if (name.startsWith (ENV_ID))
         throw new javax.naming.OperationNotSupportedException
            ("Context is read-only");
      if( name.startsWith( MEM_ID ) )  {
         name = name.substring( MEM_ID.length() );
         if( name.lastIndexOf( "/" ) != -1 
               && name.substring( 0, name.lastIndexOf( "/" ) ).length() != 0 )  {
            bndName = name.substring( name.lastIndexOf( "/" ) + 1 );
            context = testAndCreateContext( _memContext, 
               name.substring( 0, name.lastIndexOf( "/" ) ) );
         }
         bndName = name.substring( name.lastIndexOf( "/" ) + 1 );
         context.rebind( bndName, obj );
      }
      else throw new NameNotFoundException();
   }

   /**
    * Renames an object from an old name to a new name
    *
    * @param   oldName old name of object to be renamed
    * @param   newName new name of object
    */
   public static void rename( String oldName, String newName )
         throws NamingException {
      if( oldName == null || newName == null 
            || oldName == "" || newName == "" )
         throw new RuntimeException();
      if (oldName.startsWith (ENV_ID) || newName.startsWith (ENV_ID))
         throw new javax.naming.OperationNotSupportedException
            ("Context is read-only");
      else if ( oldName.startsWith( MEM_ID ) && newName.startsWith( MEM_ID ) ) {
         // Rename is a lookup, then a bind, then an unbind. If the bind fails, the old binding is
         // left in place.
         Object obj = lookup( oldName );
         bind( newName, obj );
         unbind( oldName );
      }
      else throw new NameNotFoundException();
   }

   /**
    * Removes a binding with name
    *
    * @param   name the name of object to unbind
    */
   public static void unbind( String name ) throws NamingException {
      if( name == null || name == "" )
         throw new RuntimeException();
      if (name.startsWith (ENV_ID))
         throw new javax.naming.OperationNotSupportedException
            ("Context is read-only");
      if( name.startsWith( MEM_ID ) )  {
         name = name.substring( MEM_ID.length() );
         // Only the prefix is stripped, so "mem:a/b" unbinds "a/b" relative to the mem context.
         _memContext.unbind( name );
      }
      else throw new NameNotFoundException();
   }

   /**
    * Lists the names bound in the context and their objects' classnames
    *
    * @param   name the name of substring to retrive elements from
    */
   public static javax.naming.NamingEnumeration list( String name )
         throws NamingException {
      if( name == null 
            || name == "" ) throw new RuntimeException();
        
      if( name.startsWith( MEM_ID ) )  {
         name = name.substring( MEM_ID.length() );
         // Both mem and env contexts can be listed; only writes to env are refused.
         return  _memContext.list( name );
      }
      else if (name.startsWith (ENV_ID))  {
         name = name.substring( ENV_ID.length() );
         return  _envContext.list( name );
      }
      else throw new NameNotFoundException();
   }

   /**
    * Lists the names bound in the context together with their bound objects
    *
    * @param   name the name of substring to retrive elements from
    */
   public static javax.naming.NamingEnumeration listBindings( String name )
         throws NamingException {
      if( name == null 
            || name == "" ) throw new RuntimeException();
        
      if( name.startsWith( MEM_ID ) )  {
         name = name.substring( MEM_ID.length() );
         return  _memContext.listBindings( name );
      }
      else if (name.startsWith (ENV_ID))  {
         name = name.substring( ENV_ID.length() );
         return  _envContext.listBindings( name );
      }
      else throw new NameNotFoundException();
   }

   /**
    * Creates a subcontext under the naming context
    *
    * @param   name the subcontext to create
    */
   public static javax.naming.Context createSubcontext( String name )
         throws NamingException {
      if( name == null ) throw new RuntimeException();
      if (name.startsWith (ENV_ID))
         throw new javax.naming.OperationNotSupportedException
            ("Context is read-only");
      else if( name.startsWith( MEM_ID ) )  {
         name = name.substring( MEM_ID.length() );
         return  testAndCreateContext( _memContext, name );
      }
      else throw new NameNotFoundException();
   }

   /**
    * Destroys a subcontext under the naming context
    *
    * @param   name the subcontext to destroy
    */
   public static void destroySubcontext( String name )
         throws NamingException {
      if( name == null ) throw new RuntimeException();
      if (name.startsWith (ENV_ID))
         throw new javax.naming.OperationNotSupportedException
            ("Context is read-only");
      else if( name.startsWith( MEM_ID ) )  {
         name = name.substring( MEM_ID.length() );
         _memContext.destroySubcontext( name );
      }
      else throw new NameNotFoundException();
   }

   /**
    * Closes internal context
    */
   public static void close() throws NamingException {
      // Both contexts are set to null, so any later call on this class that uses them fails with
      // NullPointerException.
      _memContext.close();
      _envContext.close();
      _memContext = null;
      _envContext = null;
   }

   /**
    * Looks up the object bound to name
    *
    * @param   name the name of object to look up
    * @return   the object bound to name
    */
   public static Object lookup( String name ) throws NamingException {
      if( name.startsWith( ENV_ID ) )  {
         name = name.substring( ENV_ID.length() );
         return  _envContext.lookup( name );
      }
      else if( name.startsWith( MEM_ID ) )  {
         name = name.substring( MEM_ID.length() );
         return  _memContext.lookup( name );
      }
      throw  new NameNotFoundException();
   }

   /**
    * Binds an environment specific value to an environment given name.
    *
    * If the name already exists in the system context, rebinding occurs
    *
    * @param   name the name to bind
    * @param   obj the object to bind with name
    */
   public static void envBind( String name, final Object obj )
         throws NamingException {
      // The "env:" prefix is optional here. Binding always uses rebind, so an existing name is
      // replaced. This is the only write path into the env context.
      String bndName = name;
      javax.naming.Context context = _envContext;
      if( name == null || obj == null )
         throw new RuntimeException();
      if (name.startsWith (ENV_ID))
         name = name.substring( ENV_ID.length() );
      if( name.startsWith( MEM_ID ) )
         throw new javax.naming.OperationNotSupportedException
            ( "mem: unsupported scheme!" );  
      if( name.lastIndexOf( "/" ) != -1 
            && name.substring( 0, name.lastIndexOf( "/" ) ).length() != 0 )  {
         bndName = name.substring( name.lastIndexOf( "/" ) + 1 );
         context = testAndCreateContext( _envContext, 
            name.substring( 0, name.lastIndexOf( "/" ) ) );
      }
      bndName = name.substring( name.lastIndexOf( "/" ) + 1 );
      context.rebind( bndName, obj );
   }

   /**
    * Tokenizing on "/" skips empty segments, so "/env" walks the single segment "env" and "a//b"
    * walks "a" then "b". A segment bound to a non-context object raises ClassCastException.
    */
   private static final javax.naming.Context testAndCreateContext
         ( final javax.naming.Context startCtx, final String subcontextPath )
            throws NamingException {
      javax.naming.Context subCtx = startCtx;
      final java.util.StringTokenizer tokenizer =
         new java.util.StringTokenizer
            ( subcontextPath, "/" );
      final int tokensNr = tokenizer.countTokens();
      String curToken = "";
      for( int i = 0 ; i < tokensNr ; i++ )  {
         curToken = tokenizer.nextToken();
         try {
            if( subCtx.lookup( curToken ) != null )
               subCtx = (javax.naming.Context)subCtx.lookup( curToken );
         }
         catch( NameNotFoundException nnex ) {
            // Only a missing segment is created; an existing one is reused.
            subCtx = subCtx.createSubcontext( curToken );
         }
      }
      return  subCtx;
   }

   private static final void initializeEnvContext
      ( final java.util.Hashtable properties ) throws NamingException {
      for( final java.util.Enumeration en = properties.keys();
         en.hasMoreElements(); )   {
         final String key = (String)en.nextElement();
         envBind( key, properties.get( key ) );
      }
   }
   
   /**
    * NamingManager generic constructor.
    */
   private NamingManager() {
      try {
         NamingConf _config = NamingConf.getReference();
         _memMapping = _config.getMemMapping();
         _envMapping = _config.getEnvMapping();
         
         _initialContext = new InitialContext
            ( _config.getInitialContextProperties() );
         
         // With a "/" mapping this gives "/mem" and "/env", which are walked as the single
         // segments "mem" and "env".
         _memMapping += _MEM_CONTEXT_PATH;
         _envMapping += _ENV_CONTEXT_PATH;
   
         _envContext = testAndCreateContext( _initialContext, _envMapping );
         _memContext = testAndCreateContext( _initialContext, _memMapping );

         // Must come after the contexts are created, because envBind writes into _envContext.
         initializeEnvContext( _config.getEnvProperties() );
      } catch( NamingException nex ) {
         LogManager.message( "error", "naming.create_exception", nex.getMessage() );
         // A naming failure is logged and then ends the JVM with status 1.
         System.exit(1);
      }     
   }
}
