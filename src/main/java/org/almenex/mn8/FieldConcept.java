/*
 * Describes one field of a concept: its name, label, type name, whether it is static, and an
 * optional initial value. It wraps a reflective Field and uses it to read and write that field on
 * concept instances. The field is classed as an attribute or an element by comparing the Field's
 * declared type against the attribute and element concept classes. It renders itself as an XML tag
 * or as one text line, and a new value for the field comes either from cloning the initial value
 * or from the loader.
 */
package org.almenex.mn8;

import java.lang.reflect.Field;

import org.almenex.mn8.concepts.AttributeConcept;
import org.almenex.mn8.concepts.ElementConcept;
import org.almenex.mn8.concepts.FieldConceptDefinition;
import org.almenex.mn8.concepts.NilConcept;
import org.almenex.mn8.concepts.StringConcept;

public class FieldConcept extends JavaConcept
    implements FieldDefinition {
    protected String _name = null;
    protected boolean _isStatic = false;
    protected String _label = null;
    protected String _conceptType = null;
    protected Concept _initialValue = null;
    protected Field _field = null;

    public String getName() {
        return _name;
    }

    public String getLabel() {
        return _label;
    }

    public boolean isStatic() {
        return _isStatic;
    }

    public String getType() {
        return _conceptType;
    }

    /**
     * A set initial value wins: each call returns a clone of it. Otherwise the loader builds a
     * fresh concept from the type name.
     */
    public Concept newInstance() {
        if (_initialValue != null) {
            return (Concept)_initialValue.clone();
        }
        return mn8Loader.instantiateConcept(_conceptType);
    }

    public StringConcept toXML() {
        // For a non-static attribute "id" labelled "Id", the output starts with <attribute
        // name="id" label="Id" type=... isStatic="false". _isHidden and _showEmpty are inherited
        // fields. A null label is appended as the text "null".
        StringBuffer buffer = new StringBuffer();
        if (isAttribute()) {
            buffer.append("<attribute ");
        } else {
            buffer.append("<element ");
        }
        buffer.append( "name=\"" );
        buffer.append( _name );
        buffer.append( "\" label=\"" );
        buffer.append( _label );
        buffer.append( "\" type=\"" );
        buffer.append( getType() );
        buffer.append( "\" isStatic=\"" );
        buffer.append( isStatic() );
        buffer.append( "\" isHidden=\"" );
        buffer.append( _isHidden );
        buffer.append( "\" showEmpty=\"" );
        buffer.append( _showEmpty );
        if (isAttribute()) {
            buffer.append("\" >" + mn8Interpreter.EOL + "</attribute>");
        } else {
            // Only elements carry isMulti, and it is always "false" in this class.
            buffer.append("\" isMulti=\"");
            buffer.append(isMulti());
            buffer.append("\" >" + mn8Interpreter.EOL + "</element>");
        }
        
        return new StringConcept(buffer.toString());
   }

    public boolean isMulti() {
        return false;
    }

    public StringConcept toTXT() {
        StringBuffer buffer = new StringBuffer();
        if (_isStatic) {
            buffer.append("STATIC ");
        } else {
            // Seven spaces, the length of "STATIC ", keep names aligned. A static attribute "id"
            // of type String labelled "Id" gives: STATIC @id TYPEOF String LABEL "Id".
            buffer.append("       ");
        }
        if (isAttribute()) {
            buffer.append("@");
        }
        buffer.append(_name);
        if (_conceptType != null) {
            buffer.append(" TYPEOF ");
            buffer.append(_conceptType);
        }
        if (_label != null) {
            buffer.append (" LABEL \"");
            buffer.append (_label + "\"");
        }
        return new StringConcept(buffer.toString());
    }

    /**
     * True when the field's declared type is AttributeConcept or one of its supertypes. A field
     * declared with a supertype common to both concept classes counts as an attribute and as an
     * element.
     */
    public boolean isAttribute() {
        return _field.getType().isAssignableFrom(AttributeConcept.class);
    }

    public boolean isElement() {
        return _field.getType().isAssignableFrom(ElementConcept.class);
    }
    
    public Concept getInitialValue() {
        return _initialValue;
    }
    
    public Concept getValue(Concept on) {
        try {
            // Reflective read. Any failure, such as a wrong target type or blocked access, prints
            // a stack trace and yields a NilConcept instead of throwing.
            return (Concept)_field.get(on);
        } catch (Exception ex) {
            ex.printStackTrace();
            return new NilConcept();
        }
    }

    public void setValue(Concept on, Concept value) {
        try {
            // Failures are printed and swallowed, so callers cannot tell whether the value was
            // set.
            _field.set(on, value);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public StringConcept getFieldName() {
        return new StringConcept(_name);
    }

    public StringConcept getFieldLabel() {
        if (_label != null) {
            return new StringConcept(_label);
        }
        // A missing label becomes an empty string rather than null.
        return new StringConcept("");
    }
    
    public ConceptDefinition getConceptDefinition() {
        return FieldConceptDefinition.getReference();
    }

    Field getField() {
        return _field;
    }
    
    public Object clone() {
        // Returns the same instance, so every "copy" shares this field description.
        return this;
    }

    public FieldConcept() {
    }

    public FieldConcept(String name, Field field,
                        boolean isStatic, String label, String type,
                        Concept initial) {
        _name = name;
        _field = field;
        _isStatic = isStatic;
        _label = label;
        _conceptType = type;
        _initialValue = initial;
    }

    public FieldConcept(String name, Field field,
                        boolean isStatic, String label, String type,
                        Concept initial, boolean isHidden) {
        _name = name;
        _field = field;
        _isStatic = isStatic;
        _label = label;
        _conceptType = type;
        _initialValue = initial;
        _isHidden = isHidden;
    }
}
