/*
 * Default behaviour for concepts that are plain Java objects. Equality compares labels, then
 * attribute vectors, then element vectors. XML output invokes each element's toXML: method, wraps
 * the non-blank results in a tag named after the label with the attributes inside it, and
 * collapses empty content to an empty string unless showEmpty is set. Text output lists the label,
 * the attributes and then each element on its own line.
 */
package org.almenex.mn8;

import java.util.Vector;

import org.almenex.mn8.concepts.LogicalConcept;
import org.almenex.mn8.concepts.NilConcept;
import org.almenex.mn8.concepts.StringConcept;

/**
* This class is present to override some methods who are in the metaobject
* system but is not the case that they should be overriden in Concept class
* but in JavaConcept (for all "not planned" java concepts)
*/
public class JavaConcept extends Concept {

    public Concept create() {
        return this;
    }
    
    public boolean equals(Object obj) {
    	// Objects that are not JavaConcepts are never equal to this one; JavaConcepts are compared
    	// by the concept equality below.
    	if (obj instanceof JavaConcept) {
    		return equals((Concept)obj).getValue();
    	} else {
    		return false;
    	}
    }
    
    public LogicalConcept opEQ(NilConcept value) {
    	// The NilConcept argument is not inspected. The result depends only on whether this
    	// concept's own type is "nil", ignoring case.
    	if (this.getConceptDefinition().getConceptType().toString().equalsIgnoreCase("nil")) {
    		return new LogicalConcept(true);
    	} else {
    		return new LogicalConcept(false);
    	}
    }
    
	public LogicalConcept equals(Concept target) {
		//check if the elements are the same
		Vector myElements = getConceptElements().getVector();	
		Vector trgElements = target.getConceptElements().getVector();
		
		//check if the attributes are the same
		Vector myAttributes = getConceptAttributes().getVector();	
		Vector trgAttributes = target.getConceptAttributes().getVector();
		
		//check labels
		String myLabel = getConceptLabel().toString();
		String trgLabel = target.getConceptLabel().toString(); 
		
		//check for labels
		if (!myLabel.equals(trgLabel)) {
			return new LogicalConcept(false);
		}
			
		//first rude test
		if (!myAttributes.equals(trgAttributes)) {
			return new LogicalConcept(false);
		}
	
		//second test for elements
		if (!myElements.equals(trgElements)) {
			return new LogicalConcept(false);
		}

 		return new LogicalConcept(true);
	}

    public StringConcept toXML() {
		if (isHidden().getValue()) {
			return new StringConcept();
		}
        String name = getConceptLabel().toString();
        StringBuffer value = new StringBuffer();
        Vector elements = getConceptElements().getVector();
        String elValue = null;
        for (int i = 0; i < elements.size(); i++) {
            Concept concept = (Concept)elements.elementAt(i);
            // Each element's XML comes from its definition's toXML: method. Blank results are
            // skipped so they add no empty lines.
            mn8Method method = concept.getConceptDefinition().getConceptMethod("toXML:");
            elValue = method.invoke(concept, null).toString();
            if (!(elValue.trim().equals(""))) {
            	value.append(elValue + mn8Interpreter.EOL);
            }
        }
        String result = "";
        // Empty output needs three things: showEmpty off, no non-blank element XML and blank
        // attribute XML.
        if (!showEmpty().getValue() && (value.toString().trim().equals("")) &&
            getConceptAttributes().toXML().toString().trim().equals("")) {
            return new StringConcept();
        }

        result= "<" + name + getConceptAttributes().toXML().toString() + ">";

        // A line break goes after the opening tag only if the content has one. Every appended
        // element ends with EOL, so any non-empty content gets it: a person with one name element
        // gives <person>, EOL, <name>Al</name>, EOL, </person>.
        if (Helper.hasEOL(value.toString())) {
        	result += mn8Interpreter.EOL;
        }
        result += value.toString();            
            
        result += "</" + name + ">";
        return new StringConcept(result);
    }
    
    public StringConcept toTXT() {
		if (isHidden().getValue()) {
			return new StringConcept();
        }
        String name = getConceptLabel().toString();
        StringBuffer value = new StringBuffer();
        Vector elements = getConceptElements().getVector();
        for (int i = 0; i < elements.size(); i++) {
            value.append(((Concept)elements.elementAt(i)).toTXT().toString() +
                         mn8Interpreter.EOL);
        }
        // Emptiness is judged on the attributes' XML form even though their text form is what gets
        // printed.
        if (!showEmpty().getValue() && value.toString().trim().equals("") &&
            getConceptAttributes().toXML().toString().trim().equals("")) {
            return new StringConcept();
        } else {
            String result = "";
            result= name + mn8Interpreter.EOL +
                getConceptAttributes().toTXT().toString() + mn8Interpreter.EOL;
            result += value.toString();
            return new StringConcept(result);
        }
    }

    public ConceptDefinition getConceptDefinition() {
        return ConceptConceptDefinition.getReference();
    }

    public Object clone() {
        // Returns a fresh empty JavaConcept; no labels, attributes or elements are carried over.
        return new JavaConcept();
    }
}
