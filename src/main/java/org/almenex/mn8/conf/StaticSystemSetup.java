/*
 * Runs the upload step of four staged configuration classes in a fixed order, and clears their
 * staged data. Both rely on the singletons filled by the initialize calls that NamingConf's
 * constructor drives.
 */
package org.almenex.mn8.conf;

public class StaticSystemSetup {

	// SET EVERYTHING UP!!!
	public static void setup( ) {

		JavaConceptsConf.getRef( ).uploadJavaConcepts( ) ;

		ContextConf.getRef( ).uploadBinds( ) ;

		SearchPathConf.getRef( ).uploadSearchPaths( ) ;
		ManPathConf.getRef( ).uploadManPaths( ) ;

	}

	public static void cleanAll( ) {
		JavaConceptsConf.getRef( ).cleanAll( ) ;
		ContextConf.getRef( ).cleanAll( ) ;
		SearchPathConf.getRef( ).cleanAll( ) ;
		ManPathConf.getRef( ).cleanAll( ) ;
	}


}
