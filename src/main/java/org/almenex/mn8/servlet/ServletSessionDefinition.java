/*
 * Registers the mn8-callable methods of ServletSession in one eagerly built table, reached through
 * getReference. Each entry pairs the Java signature, with full argument class names, with its mn8
 * form and gives the result type, null for methods that return nothing.
 */
package org.almenex.mn8.servlet;

import org.almenex.mn8.Concept;
import org.almenex.mn8.ConceptConceptDefinition;
import org.almenex.mn8.ConceptDefinition;
import org.almenex.mn8.concepts.SeriesConcept;
import org.almenex.mn8.concepts.StringConcept;
import org.almenex.mn8.mn8JavaMethod;

// define method interface

public class ServletSessionDefinition extends ConceptConceptDefinition {

private static SeriesConcept _inheritedConcepts = new SeriesConcept("Concept");
/**
 * Created during class initialisation after _inheritedConcepts, which is therefore already set.
 */
private static ServletSessionDefinition _reference = new ServletSessionDefinition();

	public static ConceptDefinition getReference() {
		return _reference;
		}

	public Concept getConceptInstance() {
		// Returns a new ServletSession with no HttpSession bound, so its getters return defaults
		// until setSession is called.
		return new ServletSession();
		}
		
	public StringConcept getConceptLabel() {
		return new StringConcept("ServletSession");
		}

	public StringConcept getConceptType() {
		return new StringConcept("ServletSession");
		}
		
	public SeriesConcept getInheritedConcepts() {
		return _inheritedConcepts;
		}

	private ServletSessionDefinition() {
		try {
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletSession" , "getCreationTime:" , "getCreationTime:" , "ServletSession" , "Integer" ));
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletSession" , "getLastAccessedTime:" , "getLastAccessedTime:" , "ServletSession" , "Integer" ));
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletSession" , "getMaxInactiveInterval:" , "getMaxInactiveInterval:" , "ServletSession" , "Integer" ));
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletSession" , "setMaxInactiveInterval:org.almenex.mn8.concepts.IntegerConcept" , "setMaxInactiveInterval:Integer" , "ServletSession" , null ));
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletSession" , "getId:" , "getId:" , "ServletSession" , "String" ));
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletSession" , "isNew:" , "isNew:" , "ServletSession" , "Logical" ));
			 // The attribute map crosses in both directions as a Map concept: getAttributes
			 // returns one and setAttributes takes one.
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletSession" , "getAttributes:" , "getAttributes:" , "ServletSession" , "Map" ));
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletSession" , "setAttributes:org.almenex.mn8.concepts.MapConcept" , "setAttributes:Map" , "ServletSession" , null ));
			 putMethod(new mn8JavaMethod("org.almenex.mn8.servlet.ServletSession" , "invalidate:" , "invalidate:" , "ServletSession" , null ));
			}
		catch (Exception ex) {
			// A throwing registration stops the remaining entries from being added; the error is
			// only printed.
			ex.printStackTrace();
			}
		}
    }
