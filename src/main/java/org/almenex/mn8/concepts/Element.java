package org.almenex.mn8.concepts;

import org.almenex.mn8.Concept;

/**
 * Concept interface for Element objects
 *
 */
public interface Element {
    //Name is the name of the element
    public String getElementName();

    //Label is how the element is visible
    public String getElementLabel();

    public Concept getElementValue();

    public void setElementValue(Concept value);
}
