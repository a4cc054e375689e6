package org.almenex.mn8.concepts;

import org.almenex.mn8.Concept;
import org.almenex.mn8.mn8XMLReader;

/**
 * DSResponseConcept turns the reply of a datastore request into a concept.
 *
 */
public class DSResponseConcept {
    /**
     * An XML reply becomes the Element tree of its root, with the root's label and attributes. An
     * empty reply (a failed request) and a reply that is not XML stay a String.
     */
    public static Concept getResponse(String response) {
        if (response.trim().length() == 0) {
            return new StringConcept("");
        }

        // the reader's constructor is protected, hence the anonymous subclass
        Concept tree = new mn8XMLReader() {}.getFlexFromXML(new StringConcept(response));

        return (tree == null) ? new StringConcept(response) : tree;
    }
}
