/*
 * Redirects field reads and writes to a cameleon sub-concept when the target is an mn8Concept
 * whose concept type text equals the stored type name; any other target is handled by the
 * inherited FieldConcept logic unchanged. The constructor copies name, label, static flag, initial
 * value and reflected field from an existing FieldConcept and keeps that field so newInstance can
 * delegate to it.
 */
package org.almenex.mn8;

public class CameleonJavaAttribute extends FieldConcept {
    ///////////////////////////////////////////////////////////////
    // Fields
    ///////////////////////////////////////////////////////////////
    private int _cameleonConceptPosition;

    //should be a conceptDefinition now
    private String _conceptType = null;

    /**
     * Set only by the three-argument constructor; newInstance forwards to it, so instances made
     * with the no-argument constructor have nothing to forward to.
     */
    private FieldConcept _originalField = null;

    ///////////////////////////////////////////////////////////////
    // Methods for class FieldConcept
    ///////////////////////////////////////////////////////////////

    public Concept getValue(Concept on) {
        // The type is compared as text, so a target whose concept type prints as the stored name
        // (for example "Person" against "Person") is read from the sub-concept at
        // _cameleonConceptPosition, while any other type or a non-mn8Concept target is read
        // directly.
        if (on instanceof mn8Concept
            && _conceptType.equals(on.getConceptType().toString())) {
            Concept cameleon
                = ((mn8Concept) on).getCameleonConcept(_cameleonConceptPosition);

            return super.getValue(cameleon);
        }

        return super.getValue(on);
    }

    public void setValue(Concept on, Concept value) {

        // Uses the same test as getValue, so a write reaches the same object a later read of this
        // field will come from.
        if (on instanceof mn8Concept
            && _conceptType.equals(on.getConceptType().toString())) {
            Concept cameleon
                = ((mn8Concept) on).getCameleonConcept(_cameleonConceptPosition);
            super.setValue(cameleon, value);
        } else {
            super.setValue(on, value);
        }
    }

    public Concept newInstance() {
        return _originalField.newInstance();
    }

    ///////////////////////////////////////////////////////////////
    // Constructors
    ///////////////////////////////////////////////////////////////
    public CameleonJavaAttribute() {
    }

    /**
     * The position picks which cameleon sub-concept of the owning mn8Concept receives reads and
     * writes.
     */
    public CameleonJavaAttribute(String conceptType, int conceptPosition, FieldConcept it) {
        _name = it.getName();
        _label = it.getLabel();
        _isStatic = it.isStatic();
        _conceptType = conceptType;
        _initialValue = it.getInitialValue();
        _field = it.getField();
        _cameleonConceptPosition = conceptPosition;
        _originalField = it;
    }
}
