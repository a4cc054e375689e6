/*
 * Maps concept names to Java class names read from concept elements, and later publishes each pair
 * as a string concept in the env naming context. initialize fills the static table,
 * uploadJavaConcepts reads it, and cleanAll empties it.
 */
package org.almenex.mn8.conf;

import java.util.Hashtable;
import java.util.Iterator;

import javax.naming.NamingException;

import org.almenex.mn8.NamingManager;
import org.almenex.mn8.concepts.StringConcept;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class JavaConceptsConf {

	private static JavaConceptsConf _reference =
	   new JavaConceptsConf( ) ; // 'singleton' pattern

	private static Hashtable _javaConceptsTable = new Hashtable( ) ;

	protected JavaConceptsConf( ) {
	} // can't instantiate insite class

	public void cleanAll( ) {
		_javaConceptsTable.clear( ) ;
	}

	public void initialize( Element e ) {


		Node tmpNode ;
		for ( tmpNode = e.getFirstChild( ) ; tmpNode != null ; tmpNode = tmpNode.getNextSibling( ) ) {

			if ( tmpNode.getNodeType( ) == Node.ELEMENT_NODE ) {
				if (
					( ( Element ) tmpNode ).getTagName( ).equalsIgnoreCase( "concept" )
				) {
					extractJavaConcept( tmpNode ) ;
				}
			}
		}


	}

	public static JavaConceptsConf getRef( ) {
		return _reference ;
	}

	public void uploadJavaConcepts( ) {
		Iterator it = _javaConceptsTable.keySet( ).iterator( ) ;
		Object keyVal = null ;

		while ( it.hasNext( ) ) {
			keyVal = it.next( ) ;
			try {
				NamingManager.getReference( ).envBind(
						"env://concept/javaConcepts/" + keyVal
						, new StringConcept( ( String ) _javaConceptsTable.get( keyVal ) )
				) ;
			} catch ( NamingException nex ) {
				// A failed bind prints only its message, and the remaining names are still bound.
				System.err.println( nex.getMessage( ) ) ;
			}
		}
	}

	protected void extractJavaConcept( Node tmpNode ) {

		String name = ( ( Element ) tmpNode ).getAttribute( "name" ) ;
		String className = ( ( Element ) tmpNode ).getAttribute( "class" ) ;


		if ( name != null && className != null ) {
			// A repeated name overwrites the class stored for it earlier.
			_javaConceptsTable.put( name, className ) ;
		}
	}
}
