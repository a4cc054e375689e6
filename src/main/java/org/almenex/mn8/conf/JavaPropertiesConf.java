/*
 * Applies each property element of a java.properties section straight to the JVM system properties
 * while initialize walks the children. Unlike the other sections, there is no separate upload
 * step, and nothing is staged for later.
 */
package org.almenex.mn8.conf;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class JavaPropertiesConf {

	private static JavaPropertiesConf _reference =
	   new JavaPropertiesConf( ) ; // 'singleton' pattern

	protected JavaPropertiesConf( ) {
	} // can't instantiate insite class

	public void initialize( Element e ) {

		Node tmpNode ;

		for (
			tmpNode = e.getFirstChild( )
			; tmpNode != null
			; tmpNode = tmpNode.getNextSibling( )
			) {

			if ( tmpNode.getNodeType( ) == Node.ELEMENT_NODE ) {
				if (
					( ( Element ) tmpNode ).getTagName( ).equalsIgnoreCase( "property" )
				) {
					extractJavaProperty( tmpNode ) ;
				}
			}
		}
	}

	public static JavaPropertiesConf getRef( ) {
		return _reference ;
	}

	protected void extractJavaProperty( Node tmpNode ) {

		String name = ( ( Element ) tmpNode ).getAttribute( "name" ) ;
		String value = ( ( Element ) tmpNode ).getAttribute( "value" ) ;

		String currentProp = System.getProperty( name ) ;

		// an already set property keeps its value, the new one is appended after '|'
		if ( currentProp != null ) {
			// For example, with "a" already set and "b" read, the property becomes "a|b". A third
			// entry "c" would make it "a|b|c".
			value = currentProp + "|" + value ;
		}

		System.setProperty( name, value ) ;

	}
}
