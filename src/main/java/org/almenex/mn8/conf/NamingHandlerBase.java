/*
 * Collects naming settings as a SAX handler while the configuration file is parsed. _lastElemCtx
 * remembers which section is open: factory, context or mem.context. param, load, except and os
 * elements are taken only inside the right section, and the marker is reset when such a section
 * ends. Attributes are read by position rather than looked up by name, so an element is accepted
 * only when its attributes appear in the expected order. The package-private getters hand the
 * collected data to NamingConf.
 */
package org.almenex.mn8.conf;

import java.util.Hashtable;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class NamingHandlerBase extends DefaultHandler
{
    private Hashtable   _initEnv        = new Hashtable( );
    private Hashtable   _sysEnvCmd      = new Hashtable( );
    private Hashtable   _conceptPath    = new Hashtable( );
    private Vector      _envLoad        = new Vector( );
    private Vector      _envLoadExcept  = new Vector( );
    private String      _envMapping     = "";
    private String      _memMapping     = "";
    private String      _lastElemCtx    = "";

    public NamingHandlerBase( )
    {
    }

    public void startElement( String uri, String localName, String name, Attributes attr ) throws SAXException
    {
        if (name.toLowerCase( ).equals( "factory" ))
        {
            _lastElemCtx = "factory";
            // For example, <factory name="x"> stores "x" under "java.naming.factory.initial". An
            // empty name, or a different first attribute, leaves that entry unset.
            if (attr.getLength( ) >= 1 && attr.getQName( 0 ).toLowerCase( ).equals( "name" ) && ( attr.getValue( 0 ) != null && !attr.getValue( 0 ).equals( "" ) ))
            {
                String value = attr.getValue( 0 );

                _initEnv.put( "java.naming.factory.initial", value );
            }
        }
        if (name.toLowerCase( ).equals( "context" ))
        {
            _lastElemCtx = "context";
            if (attr.getLength( ) >= 1 && attr.getQName( 0 ).toLowerCase( ).equals( "map.to" ) && ( attr.getValue( 0 ) != null && !attr.getValue( 0 ).equals( "" ) ))
                _envMapping = attr.getValue( 0 );
        }
        if (name.toLowerCase( ).equals( "mem.context" ))
        {
            _lastElemCtx = "mem.context";
            if (attr.getLength( ) >= 1 && attr.getQName( 0 ).toLowerCase( ).equals( "map.to" ) && ( attr.getValue( 0 ) != null && !attr.getValue( 0 ).equals( "" ) ))
                _memMapping = attr.getValue( 0 );
        }
        // load and except are ignored inside mem.context, because that section sets a different
        // context marker.
        if (name.toLowerCase( ).equals( "load" ) && _lastElemCtx.equals( "context" ))
            if (attr.getLength( ) >= 1 && attr.getQName( 0 ).toLowerCase( ).equals( "name" ) && ( attr.getValue( 0 ) != null && !attr.getValue( 0 ).equals( "" ) ))
                _envLoad.add( attr.getValue( 0 ) );
        if (name.toLowerCase( ).equals( "except" ) && _lastElemCtx.equals( "context" ))
            if (attr.getLength( ) >= 1 && attr.getQName( 0 ).toLowerCase( ).equals( "name" ) && ( attr.getValue( 0 ) != null && !attr.getValue( 0 ).equals( "" ) ))
                _envLoadExcept.add( attr.getValue( 0 ) );
        // A param needs name and then value, both non-empty. For example, <param name="k"
        // value="v"> inside factory maps k to v next to the factory class.
        if (_lastElemCtx.equals( "factory" ) && name.toLowerCase( ).equals( "param" ) && attr.getLength( ) >= 2)
        {
            if (attr.getQName( 0 ).toLowerCase( ).equals( "name" ) && attr.getQName( 1 ).toLowerCase( ).equals( "value" ))
                if (attr.getValue( 0 ) != null && !attr.getValue( 0 ).equals( "" ))
                    if (attr.getValue( 1 ) != null && !attr.getValue( 1 ).equals( "" ))
                        _initEnv.put( attr.getValue( 0 ), attr.getValue( 1 ) );
        }
        if (_lastElemCtx.equals( "context" ) && name.toLowerCase( ).equals( "os" ))
        {
            String attrList[] = { "name", "cmd" };

            if (checkValidity( attr, attrList ))
                _sysEnvCmd.put( attr.getValue( 0 ).toLowerCase( ), attr.getValue( 1 ) );
        }
    }

    public void endElement( String uri, String localName, String name ) throws SAXException
    {
        // Closing any of these three sections clears the marker.
        if (name.toLowerCase( ).equals( "context" ) || name.toLowerCase( ).equals( "mem.context" ) || name.toLowerCase( ).equals( "factory" ))
            _lastElemCtx = "";
    }

    public void error( SAXParseException spe ) throws SAXParseException
    {
        // Rethrowing turns recoverable validation errors into a failed parse, instead of
        // DefaultHandler's default of ignoring them.
        throw spe;
    }

    Hashtable getInitialContextProperties( )
    {
        // A null result means no factory name or param was read.
        if (_initEnv.isEmpty( ))
            return null;
        else
            return _initEnv;
    }

    Hashtable getEnvCommands( )
    {
        if (_sysEnvCmd.isEmpty( ))
            return null;
        else
            return _sysEnvCmd;
    }

    Vector getEnvLoad( )
    {
        // Returning null for an empty list makes NamingConf build its own list. Its default "*" is
        // therefore never added to this vector.
        if (_envLoad.isEmpty( ))
            return null;
        else
            return _envLoad;
    }

    Vector getEnvLoadExcept( )
    {
        if (_envLoadExcept.isEmpty( ))
            return null;
        else
            return _envLoadExcept;
    }

    String getEnvMapping( )
    {
        return _envMapping;
    }

    String getMemMapping( )
    {
        return _memMapping;
    }

    // attributes must appear in the expected order, each with a non-empty value
    private final boolean checkValidity( Attributes attr, String[] expectedAttr )
    {
        // For example, with {"name","cmd"}, an element with cmd before name, or with a blank cmd,
        // is rejected. Extra attributes after the expected ones are allowed.
        if (attr.getLength( ) < expectedAttr.length)
            return false;
        else
            for ( int cnt = 0;cnt < expectedAttr.length;cnt++ )
                if (!attr.getQName( cnt ).toLowerCase( ).equals( expectedAttr[cnt] ) || attr.getValue( cnt ) == null || attr.getValue( cnt ).equals( "" ))
                    return false;
        return true;
    }
}
