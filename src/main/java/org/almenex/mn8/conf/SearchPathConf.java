package org.almenex.mn8.conf;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import javax.naming.NamingException;

import org.almenex.mn8.Helper;
import org.almenex.mn8.NamingManager;
import org.almenex.mn8.concepts.SeriesConcept;
import org.almenex.mn8.concepts.StringConcept;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SearchPathConf extends Vector implements Serializable {

   private static SearchPathConf _reference = new SearchPathConf( ) ; // 'singleton' pattern
   private static Vector paths = new Vector( ) ;

   protected SearchPathConf( ) {} // can't instantiate insite class


   public void cleanAll( ) {
	  paths.clear( ) ;
   }

   public void initialize( Element e ) {
	  Node tmpNode ;

	  for (
		  tmpNode = e.getFirstChild( )
		  ; tmpNode != null
		  ; tmpNode = tmpNode.getNextSibling( )
	  ) {
		 if ( tmpNode.getNodeType( ) == Node.ELEMENT_NODE ) {
			if (
				( ( Element ) tmpNode ).getTagName( ).equalsIgnoreCase( "path" )
			)
			   extractPath( tmpNode ) ;
		 }
	  }
   }

   public static SearchPathConf getRef( ) {
	  return _reference ;
   }

   public void uploadSearchPaths( ) {
	  for (
		  Enumeration e = paths.elements( ); e.hasMoreElements( )
		  ;
	  ) {
		 String _path = ( String ) e.nextElement( ) ;
		 // File order is kept, so earlier path elements come first in the bound series.
		 add( new StringConcept( Helper.fillWithValues( _path ) ) ) ;
	  }

	  if (
		  NamingManager.getReference( ) != null
	  ) {
		  try {
			 NamingManager.getReference( ).envBind(
				"env://concept/path"
				, new SeriesConcept( _reference )
			 ) ;
		  } catch ( NamingException nex ) {
			  System.err.println(nex.getMessage( )) ;
		  }
	  }

   }

   protected void extractPath( Node pathNode ) {
	  Node node = pathNode.getFirstChild( ) ;
	  // The value of the first child node is stored, which is the text when the path element holds
	  // only text.
	  paths.add( node.getNodeValue( ) ) ;
   }
}
