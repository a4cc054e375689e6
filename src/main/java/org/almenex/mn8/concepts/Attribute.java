package org.almenex.mn8.concepts;

import org.almenex.mn8.Concept;

/**
 * Concept interface for Attribute objects
 *
 */
public interface Attribute {
    //Name is the name of the attribute
    public String getAttributeName();

    public void setAttributeName(String name);

    //Label is how the attribute is visible
    public void setAttributeLabel(String label);

    public String getAttributeLabel();

    /**
     * The value is any Concept, and getAttributeType reports that concept's type.
     */
    public void setAttributeValue(Concept concept);

    public Concept getAttributeValue();

    //Type
    public String getAttributeType();
}
