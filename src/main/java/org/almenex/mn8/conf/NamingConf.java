/*
 * Loads the naming configuration once, from the classpath resource "/conf/mn8config.xml", when the
 * class is first used, and serves what was read. The private constructor parses the file twice.
 * First, a validating SAX pass feeds NamingHandlerBase, which collects the factory, mapping and
 * environment-load settings. Then a non-validating DOM pass hands the concepts, java.properties
 * and context sections to their own configuration singletons. getEnvProperties builds a table of
 * env URIs for the standard streams, system properties and OS environment variables, filtered by
 * the handler's load and except patterns.
 */
package org.almenex.mn8.conf;

import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.almenex.mn8.LogManager;
import org.almenex.mn8.concepts.StringConcept;
import org.almenex.mn8.util.SimpleExpression;
import org.almenex.mn8.util.SystemEnvReader;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXParseException;

public class NamingConf
{
    public static final String      _SYSTEM_OUT_URI       = "env://system/out";
    public static final String      _SYSTEM_ERR_URI       = "env://system/err";
    public static final String      _SYSTEM_IN_URI        = "env://system/in";
    private static final String     _NAMING_CONFIG_FILE   = "/conf/mn8config.xml";
    /**
     * Must be declared before _namingConf: static fields are set in order, and the constructor of
     * the instance below fills this handler.
     */
    private static NamingHandlerBase _namingHandler        = new NamingHandlerBase( );
    private static NamingConf       _namingConf           = new NamingConf( );
    /**
     * Replaced by each getEnvProperties call and emptied by cleanAll.
     */
    private static Hashtable        _envLoad              = null;

    public static void cleanAll( )
    {
        if (_envLoad != null)
            _envLoad.clear( );
    }

    public static NamingConf getReference( )
    {
        return _namingConf;
    }

    public Hashtable getInitialContextProperties( )
    {
        return _namingHandler.getInitialContextProperties( );
    }

    public Hashtable getEnvProperties( )
    {
        Vector loadPatterns = _namingHandler.getEnvLoad( );
        Vector exceptPatterns = _namingHandler.getEnvLoadExcept( );
        Properties sysProp = System.getProperties( );

        _envLoad = new Hashtable( );
        if (loadPatterns == null)
            loadPatterns = new Vector( );
        // With no load pattern configured, "*" is used as the only one. The handler returns null
        // for an empty list, so these additions never touch the handler's own vectors.
        if (loadPatterns.size( ) < 1)
            loadPatterns.add( "*" );
        if (exceptPatterns == null)
            exceptPatterns = new Vector( );
        _envLoad.put( _SYSTEM_OUT_URI, new StringConcept( "System.out" ) );
        _envLoad.put( _SYSTEM_ERR_URI, new StringConcept( "System.err" ) );
        _envLoad.put( _SYSTEM_IN_URI, new StringConcept( "System.in" ) );
        // Environment variables are applied after system properties. When both have the same key,
        // the environment value replaces the property in the table.
        applyEnvLoadConditions( sysProp, loadPatterns, exceptPatterns );
        applyEnvLoadConditions( getSystemEnvironment( ), loadPatterns, exceptPatterns );

        return _envLoad;
    }

    public String getEnvMapping( )
    {
        return _namingHandler.getEnvMapping( );
    }

    public String getMemMapping( )
    {
        return _namingHandler.getMemMapping( );
    }


    /**
     * A key is loaded only when it matches a load pattern and no except pattern.
     */
    private final void applyEnvLoadConditions( Properties from, Vector loadPatterns, Vector exceptPatterns )
    {
        if (from == null)
            return;

        Enumeration propEnum = from.propertyNames( );

        check : while ( propEnum.hasMoreElements( ) )
        {
            String propKey = ( String ) propEnum.nextElement( );
            boolean isLoad = false;
            boolean isExcept = false;

            // Except patterns are checked only after a load pattern matches, and the first except
            // match ends both loops.
            scanLoadPatterns : for ( int cnt = 0;cnt < loadPatterns.size( ) && !isExcept;cnt++ )
                if (SimpleExpression.match( propKey, (String)loadPatterns.elementAt( cnt ) ))
                {
                    isLoad = true;
                    scanExceptPatterns : for ( int i = 0;i < exceptPatterns.size( ) && !isExcept;i++ )
                        if (SimpleExpression.match( propKey, (String)exceptPatterns.elementAt( i ) ))
                            isExcept = true;
                }
            if (!isLoad || isExcept)
                continue;
            _envLoad.put( new StringBuffer( ).append( "env://system/properties/" ).append( propKey ).toString( ), new StringConcept( from.getProperty( propKey ) ) );
        }
    }

    private final Properties getSystemEnvironment( )
    {
        Hashtable osCmdEnvMap = _namingHandler.getEnvCommands( );
        String currentOs = System.getProperty( "os.name" );
        String cmd = "";
        Properties result = null;

        // With no os commands configured, no environment is read. The null result makes
        // applyEnvLoadConditions return at once.
        if (osCmdEnvMap == null || osCmdEnvMap.isEmpty( ))
            return null;
        // exact os name first, otherwise any configured key contained in it
        scanCmdEnvMap : if (!osCmdEnvMap.containsKey( currentOs.toLowerCase( ) ))
        {
            Enumeration keys = osCmdEnvMap.keys( );
            String osKey = null;

            while ( keys.hasMoreElements( ) )
            {
                osKey = ( String ) keys.nextElement( );
                // When several keys match, the last one enumerated wins, and Hashtable enumeration
                // order is not defined. When none match, cmd stays empty. For example, os.name
                // "Windows XP" lowercases to "windows xp", so a key "windows" matches here.
                if (currentOs.toLowerCase( ).indexOf( osKey ) != -1)
                    cmd = ( String ) osCmdEnvMap.get( osKey );
            }
        } else
            cmd = ( String ) osCmdEnvMap.get( currentOs.toLowerCase( ) );

        try
        {
            // Any failure is printed and null is returned, so the environment then adds no
            // entries.
            result = SystemEnvReader.getSystemEnvironment( cmd );
        } catch ( Exception ex )
        {
            ex.printStackTrace( );
        }
        return result;
    }

    private NamingConf( )
    {
        InputStream streamNaminXML = null;
        SAXParserFactory factory = SAXParserFactory.newInstance( );

        try
        {
            SAXParser saxParser;
            Class _thisClass = Class.forName( "org.almenex.mn8.conf.NamingConf" );
            // The leading "/" makes getResource look from the classpath root rather than relative
            // to this package.
            URL resURL = _thisClass.getResource( _NAMING_CONFIG_FILE );
            DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance( );
            DocumentBuilder domBuilder;

            domFactory.setValidating( false );
            domBuilder = domFactory.newDocumentBuilder( );
            if (resURL != null)
            {
                factory.setValidating( true );
                saxParser = factory.newSAXParser( );
                // Validation is on for this pass only. NamingHandlerBase.error rethrows validation
                // errors, so they reach the SAXParseException handler below.
                saxParser.parse( resURL.toString( ), _namingHandler );

                Document tmpDoc=domBuilder.parse(resURL.toString());
                Node  tmpNode=tmpDoc.getDocumentElement().getFirstChild();

                // Only direct children of the root element are dispatched, by tag name compared
                // without regard to case. Other tags are ignored here, though the SAX pass may
                // still read them.
                for( ;tmpNode!=null; tmpNode=tmpNode.getNextSibling())
                    if ( tmpNode.getNodeType() ==  Node.ELEMENT_NODE)
                        if ( ( (Element)tmpNode ).getTagName().equalsIgnoreCase("concepts") )
                            ConceptsConf.getRef().initialize((Element)tmpNode);
                         else
                            if ( ((Element)tmpNode).getTagName().equalsIgnoreCase("java.properties") )
                                    JavaPropertiesConf.getRef().initialize((Element)tmpNode);
                            else if ( ((Element)tmpNode).getTagName().equalsIgnoreCase("context") )
                                    ContextConf.getRef().initialize((Element)tmpNode);
            } else
                throw new RuntimeException( );
        } catch ( ClassNotFoundException cex )
        {
            LogManager.message( "warning", "conf.file_missing", _NAMING_CONFIG_FILE );
            throw new RuntimeException( ); // stop working!!!
        } catch ( SAXParseException saxex )
        {
            LogManager.message( "warning", "conf.parse_exception", new StringBuffer( ).append( _NAMING_CONFIG_FILE ).append( "\n" ).append( saxex.getMessage( ) ).toString( ) );
            saxex.printStackTrace( );
            throw new RuntimeException( );
        } catch ( RuntimeException rex )
        {
            // A missing resource arrives here through the RuntimeException thrown above, as does
            // any runtime failure in the section initializers, and is reported as a missing file.
            // This handler and the two above rethrow, so class initialization fails.
            LogManager.message( "warning", "conf.file_missing", _NAMING_CONFIG_FILE );
            throw new RuntimeException( );
        } catch ( Exception ex )
        {
            // Other checked failures, such as I/O or parser setup errors, are only printed. The
            // instance is left built with whatever had been read.
            ex.printStackTrace( );
        }
    }
}
