package org.almenex.mn8;

import org.almenex.mn8.concepts.Attribute;
import org.almenex.mn8.concepts.Element;

/**
 * Stands for an element reached by its own name: the field holds the element itself (as its
 * initial value) instead of reading a Java field, so any receiver gives the stored value.
 */
public class DummyFieldConcept extends FieldConcept {

    public Concept getValue(Concept on) {
        return _initialValue;
    }

    public void setValue(Concept on, Concept value) {
        _initialValue = value;
    }

    public boolean isElement() {
        return _initialValue instanceof Element;
    }

    public boolean isAttribute() {
        return _initialValue instanceof Attribute;
    }

    public DummyFieldConcept(String name, Concept value, boolean isStatic, String label, String type) {
        super(name, null, isStatic, label, type, value);
    }
}
