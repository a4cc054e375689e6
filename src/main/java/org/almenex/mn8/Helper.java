/*
 * Static helpers for the interpreter: building paths, testing whether a concept is an element, and
 * describing a concept for diagnostics. It also copies attribute values between concepts, strips
 * "file:" prefixes, tests strings for line breaks, and fills "{$name}" placeholders from system
 * properties or naming lookups.
 */
package org.almenex.mn8;

import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.NamingException;

import org.almenex.mn8.concepts.AttributeConcept;
import org.almenex.mn8.concepts.Element;
import org.almenex.mn8.concepts.ElementConcept;
import org.almenex.mn8.concepts.ElementDefinition;
import org.almenex.mn8.concepts.StringConcept;
import org.almenex.mn8.concepts.TransparentElement;

public class Helper {
	public static StringConcept getUserHome() {
        String home = System.getProperty("user.home");
        // Adds a trailing separator if none is present, so callers can append a file name
        // directly.
        if (home.charAt(home.length()-1) != File.separatorChar) {
            home = home + File.separatorChar;
        }
		return new StringConcept(home);
	}	
	 
    public static boolean isElement(Concept concept) {
		// A concept counts as an element if it is an Element instance or if "Element" appears
		// among its inherited concept names.
		if (!(concept instanceof Element) &&
			!(concept.getAllInheritedConcepts().getVector().contains(
				new StringConcept("Element")))) {
			return false;
		}	
		return true;
    }
    
    public static boolean isElement(ConceptDefinition conceptDef) {
		if (!(conceptDef instanceof ElementDefinition) &&
			!(conceptDef.getAllInheritedConcepts().getVector().contains(
				new StringConcept("Element")))) {
			return false;
		}	
		return true;
    }

	public static StringConcept extractName(Concept c) {
		// Uses the concept's own getName: method when it has one and the result is a
		// StringConcept. Otherwise it falls back to the concept type.
		if (c.hasConceptMethod(new StringConcept("getName:")).getValue()) {
			mn8Method method = c.getConceptMethod(new StringConcept("getName:"));
			Concept result = method.invoke(c, null);
			if ((result != null) && (result instanceof StringConcept)) {
				return (StringConcept)result;
			}
		}		
		return c.getConceptType();
	}	

	public static String getConceptInfo(Concept c) {
		String result = "";

			result = c.getClass().getName();
			// Produces ClassName(type,label). For elements it adds (valueType,valueLabel) with a
			// "*" before ")" when the element is multi, then the value's class name. A
			// TransparentElement or Element must also be an ElementConcept, or the cast fails.
			result += "(" + c.getConceptType().toString() + "," +
				c.getConceptLabel().toString() + ")";

			if ((c instanceof TransparentElement) || (c instanceof Element)) {
				ElementConcept el = (ElementConcept)c;

				result += "(" + el.getValue().getConceptType().toString() + "," +
					el.getValue().getConceptLabel().toString();
				if ((c instanceof ElementConcept) && 
					((ElementConcept)c).isMulti().getValue()) {
					result = result + "*";
				}	
				result += ")";
				result += el.getValue().getClass().getName();
			}

		return result;
	}	

    public static Concept loadAttributes(Concept from, Concept in) {
        if ((from == null) || (from.getConceptAttributes() == null)) {
            return in;
        }    
        // Only values are copied. Attributes of "from" with no match in "in" are ignored, and "in"
        // is changed in place and returned.
        Vector attributes = from.getConceptAttributes().getVector();
        AttributeConcept attr = null;
        
        Vector localAttributes = in.getConceptAttributes().getVector();
        AttributeConcept localAttr = null;

        for (int i = 0; i < attributes.size(); i++) {
            attr = (AttributeConcept)attributes.elementAt(i);
            for (int j = 0; j < localAttributes.size(); j++) {
                localAttr = (AttributeConcept)localAttributes.elementAt(j);
                // Matches on name or label, ignoring case; the break stops at the first matching
                // local attribute.
                if (localAttr.getName().equalsIgnoreCase(attr.getName()).getValue() ||
                    localAttr.getLabel().equalsIgnoreCase(attr.getLabel()).getValue()) {
                    localAttr.setValue(attr.getValue());
                    break;
                }
            }
        }    
        return in;
    }	
    
    public static String fileNameFix(String fileName) {
        File f = new File(fileName);
        String result = f.toString();
		// The File round trip normalizes separators. The first branch handles the backslash form
		// and drops everything through the first backslash. The second drops everything through
		// the first colon, so "file:/tmp/a" becomes "/tmp/a".
		if (result.toLowerCase().startsWith("file:\\")) {
			result = result.substring(result.indexOf("\\")+1);
		} else if (result.toLowerCase().startsWith("file:/")) {
			result = result.substring(result.indexOf(":")+1);
		}
        return result; 
    }
	
	public static boolean hasEOL(String value) {
		return (value.indexOf("\r") != -1) || (value.indexOf("\n") != -1);
	}
	
	public static boolean startsWithEOL(String value) {
		return (value.startsWith("\r") || value.startsWith("\n"));
	}
 
	public static boolean endsWithEOL(String value) {
		return (value.endsWith("\r") || value.endsWith("\n"));
	}
    
    public static String fillWithValues(String template) {
    	if (template == null) {
    		return null;
    	}
    	
    	// Returning the delimiters as tokens lets the loop track whether it is inside braces.
    	StringTokenizer tokenizer = new StringTokenizer(template,"{}", true);
    	boolean templStart = false;
    	StringBuffer result = new StringBuffer();
    	String token;
    	
    	while (tokenizer.hasMoreTokens()) { 
    		token = tokenizer.nextToken();
    		if (token.equals("{")) {
    			templStart = true;
    		} else if (token.equals("}")) {
    			templStart = false;
    		}
    		// Only tokens starting with "$" inside braces are looked up: "{$user.home}x" becomes
    		// the property value followed by "x". Plain text inside braces keeps its text but
    		// loses the braces.
    		if (token.startsWith("$") && templStart) {
    			String val = System.getProperty(token.substring(1));
    			if (val == null) {
    				try {
     					val = ((StringConcept)NamingManager.getReference().
    						lookup("env:/system/properties/"+token.substring(1))).toString();     					
    				} catch (NamingException nex) {
    					// we did our best so further nothing
    				}
    					
    			}
    			if (val != null) {
    				result.append(val); 
    			} else {
    				// An unresolved placeholder is written back unchanged, braces included.
    				result.append("{");
    	    		result.append(token);    					
    	    		result.append("}");
    	    	}
    		} else if (!token.equals("{") && !token.equals("}")) {
    			result.append(token);
    		}    				    				
    	}
    	// If nothing was appended, as with "{}", the original template is returned.
    	return (result.length() > 0) ? result.toString() : template;
    }    
}
