/*
 * Builds the single method table through which mn8 scripts call ServletResponseConcept. Each
 * putMethod entry pairs a Java signature, with full argument class names after the colon, with its
 * mn8 form using short type names, then gives the owning concept and the result type. The instance
 * is created once during class initialisation and handed out by getReference, while
 * getConceptInstance supplies unbound ServletResponseConcept objects.
 */
package org.almenex.mn8.servlet;

import org.almenex.mn8.Concept;
import org.almenex.mn8.ConceptConceptDefinition;
import org.almenex.mn8.ConceptDefinition;
import org.almenex.mn8.concepts.SeriesConcept;
import org.almenex.mn8.concepts.StringConcept;
import org.almenex.mn8.mn8JavaMethod;

// define method interface

public class ServletResponseDefinition extends ConceptConceptDefinition {

/**
 * Parent list with the base Concept type, initialised before _reference because static fields are
 * set in declaration order.
 */
private static SeriesConcept _inheritedConcepts = new SeriesConcept("Concept");
/**
 * Eager singleton; the private constructor fills the table while the class initialises.
 */
private static ServletResponseDefinition _reference = new ServletResponseDefinition();

	public static ConceptDefinition getReference() {
		return _reference;
		}

	/**
	 * Each call returns a new concept with no wrapped response, so its setters do nothing and its
	 * getters return defaults.
	 */
	public Concept getConceptInstance() {
		return new ServletResponseConcept();
		}
		
	public StringConcept getConceptLabel() {
		return new StringConcept("ServletResponse");
		}

	public StringConcept getConceptType() {
		return new StringConcept("ServletResponse");
		}
		
	public SeriesConcept getInheritedConcepts() {
		return _inheritedConcepts;
		}
	
	private ServletResponseDefinition() {
		try {
			 // A null result type marks entries whose Java method returns void, such as
			 // setContentType here.
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletResponseConcept" , "setContentType:org.almenex.mn8.concepts.StringConcept" , "setContentType:String" , "ServletResponse" , null ));
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletResponseConcept" , "sendRedirect:org.almenex.mn8.concepts.StringConcept" , "sendRedirect:String" , "ServletResponse" , null ));
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletResponseConcept" , "addCookie:org.almenex.mn8.concepts.CookieConcept" , "addCookie:Cookie" , "ServletResponse" , null ));
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletResponseConcept" , "containsHeader:org.almenex.mn8.concepts.StringConcept" , "containsHeader:String" , "ServletResponse" , "Logical" ));
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletResponseConcept" , "encodeURL:org.almenex.mn8.concepts.StringConcept" , "encodeURL:String" , "ServletResponse" , "String" ));
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletResponseConcept" , "encodeRedirectURL:org.almenex.mn8.concepts.StringConcept" , "encodeRedirectURL:String" , "ServletResponse" , "String" ));
			 // Several arguments are separated by commas in the same order on both sides, e.g.
			 // setHeader:String,String for two StringConcept parameters.
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletResponseConcept" , "setHeader:org.almenex.mn8.concepts.StringConcept,org.almenex.mn8.concepts.StringConcept" , "setHeader:String,String" , "ServletResponse" , null ));
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletResponseConcept" , "addHeader:org.almenex.mn8.concepts.StringConcept,org.almenex.mn8.concepts.StringConcept" , "addHeader:String,String" , "ServletResponse" , null ));
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletResponseConcept" , "setContentLength:org.almenex.mn8.concepts.IntegerConcept" , "setContentLength:Integer" , "ServletResponse" , null ));
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletResponseConcept" , "setStatus:org.almenex.mn8.concepts.IntegerConcept" , "setStatus:Integer" , "ServletResponse" , null ));
			 // The two sendError entries are told apart only by their argument lists, Integer
			 // versus Integer,String, matching the two Java overloads.
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletResponseConcept" , "sendError:org.almenex.mn8.concepts.IntegerConcept" , "sendError:Integer" , "ServletResponse" , null ));
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletResponseConcept" , "sendError:org.almenex.mn8.concepts.IntegerConcept,org.almenex.mn8.concepts.StringConcept" , "sendError:Integer,String" , "ServletResponse" , null ));
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletResponseConcept" , "setBufferSize:org.almenex.mn8.concepts.IntegerConcept" , "setBufferSize:Integer" , "ServletResponse" , null ));
			 // Nothing after the colon means no arguments.
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletResponseConcept" , "reset:" , "reset:" , "ServletResponse" , null ));
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletResponseConcept" , "flushBuffer:" , "flushBuffer:" , "ServletResponse" , null ));
			 // The Logical, Integer and String results match the LogicalConcept, IntegerConcept
			 // and StringConcept that the Java getters return.
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletResponseConcept" , "isCommitted:" , "isCommitted:" , "ServletResponse" , "Logical" ));
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletResponseConcept" , "getBufferSize:" , "getBufferSize:" , "ServletResponse" , "Integer" ));
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletResponseConcept" , "getCharacterEncoding:" , "getCharacterEncoding:" , "ServletResponse" , "String" ));
			}
		catch (Exception ex) {
			// If any registration throws, the entries after it are never added and the singleton
			// is still built with the partial table.
			ex.printStackTrace();
			}
		}
    }
