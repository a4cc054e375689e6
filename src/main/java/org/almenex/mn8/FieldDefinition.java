/*
 * Read-only metadata for one concept field, plus reflective get and set of its value on a given
 * concept instance.
 */
package org.almenex.mn8;

public interface FieldDefinition {
    public String getName();
    public String getLabel();
    public boolean isStatic();
    public String getType();
    public Concept newInstance();
    public Concept getInitialValue();
    public Concept getValue(Concept on);
    public void setValue(Concept on, Concept value);
    public boolean isAttribute();
    public boolean isElement();
}
