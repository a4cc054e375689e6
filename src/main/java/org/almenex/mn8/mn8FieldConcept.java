package org.almenex.mn8;

import org.almenex.mn8.concepts.AttributeConcept;
import org.almenex.mn8.concepts.ElementConcept;
import org.almenex.mn8.concepts.TypedSeries;

/**
 * An attribute or element declared in an mn8 concept definition. Its value is an
 * AttributeConcept/ElementConcept kept in the instance's concept scope (attributes under
 * "@name", elements under "name"); a static field's value is kept in the GlobalScope under
 * "Type:name" ("Type:@name" for an attribute) and is created on first use.
 */
public class mn8FieldConcept extends FieldConcept {
    private boolean _isAttribute = false;
    private boolean _isMulti = false;
    private String _declaringConcept = null;

    private String getKey() {
        return _isAttribute ? "@" + _name : _name;
    }

    public Concept getValue(Concept on) {
        if (_isStatic || !(on instanceof mn8Concept)) {
            GlobalScope global = GlobalScope.getReference();
            String key = _declaringConcept + ":" + getKey();
            if (!global.isInstance(key))
                global.insertInstance(key, newInstance());
            return global.getInstance(key);
        }
        return ((mn8Concept)on).getScopeStack().getConceptGlobalScope().getInstance(getKey());
    }

    public void setValue(Concept on, Concept value) {
        if (_isStatic || !(on instanceof mn8Concept))
            GlobalScope.getReference().insertInstance(_declaringConcept + ":" + getKey(), value);
        else
            ((mn8Concept)on).getScopeStack().getConceptGlobalScope().insertInstance(getKey(), value);
    }

    public boolean isAttribute() {
        return _isAttribute;
    }

    public boolean isElement() {
        return !_isAttribute;
    }

    public boolean isMulti() {
        return _isMulti;
    }

    /**
     * A fresh wrapper around a copy of the initial value (or a new instance of the type; Nil
     * when the declaration gives none; a typed series for a multi element).
     */
    public Concept newInstance() {
        Concept value;
        if (_initialValue != null)
            value = (Concept)_initialValue.clone();
        else if (_isMulti)
            value = new TypedSeries(_conceptType, _label);
        else
            value = mn8Loader.instantiateConcept(_conceptType);
        Concept result;
        if (_isAttribute)
            result = new AttributeConcept(_name, _label, value);
        else
            result = new ElementConcept(_name, _label, value, null);
        result.setHidden(isHidden());
        result.setShowEmpty(showEmpty());
        return result;
    }

    public mn8FieldConcept(String name, boolean isAttribute, boolean isStatic, String label,
                           String type, Concept initial, boolean isMulti, boolean isHidden,
                           String declaringConcept) {
        super(name, null, isStatic, label, type, initial, isHidden);
        _isAttribute = isAttribute;
        _isMulti = isMulti;
        _declaringConcept = declaringConcept;
    }
}
