package org.almenex.mn8;

import org.almenex.mn8.concepts.Attribute;
import org.almenex.mn8.concepts.Element;

/**
 * Stands for an element reached by its own name: the field holds the element itself instead of
 * reading a Java field, so any receiver gives the stored value.
 */
public class DummyFieldConcept extends FieldConcept {
    private Concept _value = null;

    public Concept getValue(Concept on) {
        return _value;
    }

    public void setValue(Concept on, Concept value) {
        _value = value;
    }

    public boolean isElement() {
        return _value instanceof Element;
    }

    public boolean isAttribute() {
        return _value instanceof Attribute;
    }

    public Concept newInstance() {
        return (Concept)_value.clone();
    }

    public DummyFieldConcept(String name, Concept value, boolean isStatic, String label, String type) {
        super(name, null, isStatic, label, type, value);
        _value = value;
    }
}
