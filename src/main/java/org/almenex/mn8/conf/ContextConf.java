/*
 * Collects the bind entries of a context section into a static path-to-value table. When
 * uploadBinds is called, each entry is published through NamingManager. initialize must run before
 * uploadBinds. cleanAll empties the table, so a later upload binds nothing until the table is
 * filled again.
 */
package org.almenex.mn8.conf;

import java.util.Hashtable;
import java.util.Iterator;

import javax.naming.NamingException;

import org.almenex.mn8.NamingManager;
import org.almenex.mn8.concepts.StringConcept;
import org.almenex.mn8.mn8RuntimeFlags;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ContextConf {

	private static ContextConf _reference = new ContextConf( ) ; // 'singleton' pattern
	/**
	 * Static and shared by every caller. A repeated path keeps only the last value read.
	 */
	private static Hashtable _bindsTable = new Hashtable( ) ;


	protected ContextConf( ) {
	} // can't instantiate insite class

	public void cleanAll( ) {
		_bindsTable.clear( ) ;
	}

	public void initialize( Element e ) {

		Node tmpNode ;
		for ( tmpNode = e.getFirstChild( ) ; tmpNode != null ; tmpNode = tmpNode.getNextSibling( ) ) {

			if ( tmpNode.getNodeType( ) == Node.ELEMENT_NODE ) {
				if (
					( ( Element ) tmpNode ).getTagName( ).equalsIgnoreCase( "bind" )
				) {
					extractBind( tmpNode ) ;
				}
			}
		}
	}

	public static ContextConf getRef( ) {
		return _reference ;
	}

	public void uploadBinds( ) {
		Iterator it = _bindsTable.keySet( ).iterator( ) ;
		Object keyVal = null ;


		while ( it.hasNext( ) ) {
			keyVal = it.next( ) ;
			try {
				// The prefix test ignores case, so "ENV:x" and "env:x" both go through envBind.
				// Keys with neither prefix are never bound.
				if ( ( ( String ) keyVal ).toLowerCase( ).startsWith( "env:" ) ) {
					NamingManager.getReference( ).envBind(
							keyVal.toString( )
							, new StringConcept( ( String ) _bindsTable.get( keyVal ) )
					) ;
				}
				if ( ( ( String ) keyVal ).toLowerCase( ).startsWith( "mem:" ) ) {
					NamingManager.getReference( ).bind(
							keyVal.toString( )
							, new StringConcept( ( String ) _bindsTable.get( keyVal ) )
					) ;
				}

			} catch ( NamingException nex ) {
				// A failed bind is reported only in debug mode, and the loop carries on with the
				// next key.
				if ( mn8RuntimeFlags.isDebug( ) ) {
					nex.printStackTrace( ) ;
				}
			}
		}
	}

	protected void extractBind( Node tmpNode ) {

		String path = ( ( Element ) tmpNode ).getAttribute( "path" ) ;
		String value = ( ( Element ) tmpNode ).getAttribute( "value" ) ;

		if ( path != null && value != null ) {
			_bindsTable.put( path, value ) ;
		}
	}
}
