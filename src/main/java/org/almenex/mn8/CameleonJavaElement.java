/*
 * Redirects field reads and writes to a cameleon sub-concept when the target is an mn8Concept
 * whose concept type text equals the stored type name, and otherwise falls back to the inherited
 * FieldConcept behaviour. Unlike the attribute variant it keeps no reference to the source field,
 * so newInstance comes from FieldConcept; the constructor copies name, label, static flag, initial
 * value and reflected field.
 */
package org.almenex.mn8;

public class CameleonJavaElement extends FieldConcept {
    ///////////////////////////////////////////////////////////////
    // Fields
    ///////////////////////////////////////////////////////////////
    private int _cameleonConceptPosition;

    //should be a conceptDefinition now
    private String _conceptType = null;

    ///////////////////////////////////////////////////////////////
    // Methods for class FieldConcept
    ///////////////////////////////////////////////////////////////

    public Concept getValue(Concept on) {
        // Type names are compared as strings; on a match the value comes from the sub-concept at
        // _cameleonConceptPosition, otherwise straight from on.
        if (on instanceof mn8Concept
            && _conceptType.equals(on.getConceptType().toString())) {
            Concept cameleon
                = ((mn8Concept) on).getCameleonConcept(_cameleonConceptPosition);

            return super.getValue(cameleon);
        }

        return super.getValue(on);
    }

    public void setValue(Concept on, Concept value) {
        // Mirrors getValue's test so a value written here is found by a later read through the
        // same element.
        if (on instanceof mn8Concept
            && _conceptType.equals(on.getConceptType().toString())) {
            Concept cameleon
                = ((mn8Concept) on).getCameleonConcept(_cameleonConceptPosition);
            super.setValue(cameleon, value);
        } else {
            super.setValue(on, value);
        }
    }

    ///////////////////////////////////////////////////////////////
    // Constructors
    ///////////////////////////////////////////////////////////////
    public CameleonJavaElement() {
    }

    /**
     * conceptType must not be null if this element is ever used on an mn8Concept, because getValue
     * and setValue call equals on it.
     */
    public CameleonJavaElement(String conceptType,
                               int conceptPosition,
                               FieldConcept it) {
        _name = it.getName();
        _label = it.getLabel();
        _isStatic = it.isStatic();
        _conceptType = conceptType;
        _initialValue = it.getInitialValue();
        _field = it.getField();
        _cameleonConceptPosition = conceptPosition;
    }
}
