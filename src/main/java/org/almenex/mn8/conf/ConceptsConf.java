/*
 * Routes each child element of a concepts section to the matching singleton, comparing tag names
 * without regard to case: searchPath, javaConcepts and manPath each go to their own configuration
 * class. Any other tag and any non-element node is skipped. Nothing is stored here, since the
 * target classes keep the data. Children are handled in document order, so a repeated section is
 * passed on again.
 */
package org.almenex.mn8.conf;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ConceptsConf {

	private static ConceptsConf _reference = new ConceptsConf( ) ; // 'singleton' pattern

	protected ConceptsConf( ) {
	} // can't instantiate insite class

	public void initialize( Element e ) {

		Node tmpNode ;
		for ( tmpNode = e.getFirstChild( ) ; tmpNode != null ; tmpNode = tmpNode.getNextSibling( ) ) {

			if ( tmpNode.getNodeType( ) == Node.ELEMENT_NODE ) {

				if (
					( ( Element ) tmpNode ).getTagName( ).equalsIgnoreCase( "searchPath" )
				) {
					SearchPathConf.getRef( ).initialize( ( Element ) tmpNode ) ;
				} else if (
					( ( Element ) tmpNode ).getTagName( ).equalsIgnoreCase( "javaConcepts" )
				) {
					JavaConceptsConf.getRef( ).initialize( ( Element ) tmpNode ) ;
				} else if (
					( ( Element ) tmpNode ).getTagName( ).equalsIgnoreCase( "manPath" )
				) {
					ManPathConf.getRef( ).initialize( ( Element ) tmpNode ) ;
				}
			}
		}
	}

	public static ConceptsConf getRef( ) {
		return _reference ;
	}
}
