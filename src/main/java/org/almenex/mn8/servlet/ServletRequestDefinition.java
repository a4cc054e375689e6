/*
 * Builds the single method table that lets mn8 scripts call methods on ServletRequest concepts.
 * Each putMethod entry maps an mn8 call signature to a Java method of ServletRequestConcept and
 * names the concept type of its result. The table is filled once, while the class is first
 * initialised, and is reached through getReference.
 */
package org.almenex.mn8.servlet;

import org.almenex.mn8.Concept;
import org.almenex.mn8.ConceptConceptDefinition;
import org.almenex.mn8.ConceptDefinition;
import org.almenex.mn8.concepts.SeriesConcept;
import org.almenex.mn8.concepts.StringConcept;
import org.almenex.mn8.mn8JavaMethod;

// define method interface

public class ServletRequestDefinition extends ConceptConceptDefinition {

/**
 * Parent list naming the base Concept type; it is declared before _reference, so it is already set
 * when the static initialiser runs the private constructor.
 */
private static SeriesConcept _inheritedConcepts = new SeriesConcept("Concept");
/**
 * Sole instance, created eagerly during class initialisation; the constructor is private, so
 * getReference is the only way to reach it.
 */
private static ServletRequestDefinition _reference = new ServletRequestDefinition();

	/**
	 * Returns the shared instance; repeated calls yield the same object with the same method
	 * table.
	 */
	public static ConceptDefinition getReference() {
		return _reference;
		}

	/**
	 * Makes a fresh ServletRequestConcept on every call through its no-argument constructor.
	 */
	public Concept getConceptInstance() {
		return new ServletRequestConcept();
		}
		
	/**
	 * Label and type are both the string ServletRequest; each call builds a new StringConcept
	 * rather than reusing one.
	 */
	public StringConcept getConceptLabel() {
		return new StringConcept("ServletRequest");
		}

	public StringConcept getConceptType() {
		return new StringConcept("ServletRequest");
		}
		
	/**
	 * Hands out the shared static series itself, not a copy.
	 */
	public SeriesConcept getInheritedConcepts() {
		return _inheritedConcepts;
		}

	/**
	 * Each entry pairs the Java signature (method name, colon, full argument class names) with the
	 * mn8 signature (same name, short type names), followed by the concept that owns it and the
	 * concept type it returns.
	 */
	private ServletRequestDefinition() {
		try {
			 // An empty part after the colon marks a method with no arguments.
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletRequestConcept" , "getAuthType:" , "getAuthType:" , "ServletRequest" , "String" ));
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletRequestConcept" , "getSession:" , "getSession:" , "ServletRequest" , "ServletSession" ));
			 // Overload of getSession taking one Logical argument; the two getSession entries
			 // differ only in their argument lists, which keeps them distinct.
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletRequestConcept" , "getSession:org.almenex.mn8.concepts.LogicalConcept" , "getSession:Logical" , "ServletRequest" , "ServletSession" ));
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletRequestConcept" , "getContextPath:" , "getContextPath:" , "ServletRequest" , "String" ));
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletRequestConcept" , "getPathInfo:" , "getPathInfo:" , "ServletRequest" , "String" ));
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletRequestConcept" , "getPathTranslated:" , "getPathTranslated:" , "ServletRequest" , "String" ));
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletRequestConcept" , "getQueryString:" , "getQueryString:" , "ServletRequest" , "String" ));
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletRequestConcept" , "getRemoteUser:" , "getRemoteUser:" , "ServletRequest" , "String" ));
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletRequestConcept" , "getRequestedSessionId:" , "getRequestedSessionId:" , "ServletRequest" , "String" ));
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletRequestConcept" , "getRequestURI:" , "getRequestURI:" , "ServletRequest" , "String" ));
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletRequestConcept" , "getServletPath:" , "getServletPath:" , "ServletRequest" , "String" ));
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletRequestConcept" , "getCharacterEncoding:" , "getCharacterEncoding:" , "ServletRequest" , "String" ));
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletRequestConcept" , "getContentType:" , "getContentType:" , "ServletRequest" , "String" ));
			 // Cookies and locales each come back as one Series concept rather than a single
			 // string.
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletRequestConcept" , "getCookies:" , "getCookies:" , "ServletRequest" , "Series" ));
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletRequestConcept" , "getLocales:" , "getLocales:" , "ServletRequest" , "Series" ));
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletRequestConcept" , "getProtocol:" , "getProtocol:" , "ServletRequest" , "String" ));
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletRequestConcept" , "getRemoteAddr:" , "getRemoteAddr:" , "ServletRequest" , "String" ));
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletRequestConcept" , "getRemoteHost:" , "getRemoteHost:" , "ServletRequest" , "String" ));
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletRequestConcept" , "getScheme:" , "getScheme:" , "ServletRequest" , "String" ));
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletRequestConcept" , "getServerName:" , "getServerName:" , "ServletRequest" , "String" ));
			 // Numeric request properties are declared with an Integer result, and yes/no ones
			 // such as isSecure and the isRequestedSessionId entries with Logical.
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletRequestConcept" , "getServerPort:" , "getServerPort:" , "ServletRequest" , "Integer" ));
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletRequestConcept" , "isSecure:" , "isSecure:" , "ServletRequest" , "Logical" ));
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletRequestConcept" , "getContentLength:" , "getContentLength:" , "ServletRequest" , "Integer" ));
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletRequestConcept" , "getUserPrincipalName:" , "getUserPrincipalName:" , "ServletRequest" , "String" ));
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletRequestConcept" , "isRequestedSessionIdFromCookie:" , "isRequestedSessionIdFromCookie:" , "ServletRequest" , "Logical" ));
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletRequestConcept" , "isRequestedSessionIdFromURL:" , "isRequestedSessionIdFromURL:" , "ServletRequest" , "Logical" ));
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletRequestConcept" , "isRequestedSessionIdValid:" , "isRequestedSessionIdValid:" , "ServletRequest" , "Logical" ));
			 // Mapping example: "isUserInRole:String" names one StringConcept argument, written in
			 // full as org.almenex.mn8.concepts.StringConcept in the Java signature.
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletRequestConcept" , "isUserInRole:org.almenex.mn8.concepts.StringConcept" , "isUserInRole:String" , "ServletRequest" , "Logical" ));
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletRequestConcept" , "getMethod:" , "getMethod:" , "ServletRequest" , "String" ));
			 // Headers and parameters are both returned as a Map concept.
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletRequestConcept" , "getHeaders:" , "getHeaders:" , "ServletRequest" , "Map" ));
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletRequestConcept" , "getParameters:" , "getParameters:" , "ServletRequest" , "Map" ));
			 // The last three entries each take one String argument, written as StringConcept in
			 // the Java signature.
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletRequestConcept" , "getRealPath:org.almenex.mn8.concepts.StringConcept" , "getRealPath:String" , "ServletRequest" , "String" ));
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletRequestConcept" , "getMimeType:org.almenex.mn8.concepts.StringConcept" , "getMimeType:String" , "ServletRequest" , "String" ));
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletRequestConcept" , "getResourceURL:org.almenex.mn8.concepts.StringConcept" , "getResourceURL:String" , "ServletRequest" , "String" ));
			}
		catch (Exception ex) {
			// A failure in any putMethod call skips every later entry yet still leaves the
			// instance in place, so the table may be partial; the printed stack trace is the only
			// sign.
			ex.printStackTrace();
			}
		}
    }
