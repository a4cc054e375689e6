/*
 * Represents a named, labelled attribute that wraps another Concept as its value and renders it
 * either as "label: value" text or as an XML attribute assignment. The name is how code refers to
 * the attribute, while the label is what gets printed and what equality and hashing compare,
 * ignoring case. The mn8-facing methods that take StringConcept and the Attribute interface
 * methods that take plain strings read and write the same three fields, so a change made through
 * one side is seen through the other. The hidden and show-empty flags inherited from JavaConcept
 * decide whether the text and XML renderings come back empty.
 */
package org.almenex.mn8.concepts;

import org.almenex.mn8.Concept;
import org.almenex.mn8.ConceptDefinition;
import org.almenex.mn8.JavaConcept;
import org.almenex.mn8.util.Normalizer;

/**
 * AttributeConcept holds a value together with the name and the label of
 * the attribute.
 *
 */
public class AttributeConcept extends JavaConcept implements Attribute {
    /**
     * Both constructors store a NilConcept here when no value is given, but setValue and create
     * can still store null; getValue then returns a new NilConcept instead.
     */
    Concept _value = null; //all attributes have a value
    private StringConcept _name = null; //the name used to refer to the
                                        //attribute programatically
    private StringConcept _label = null; //the printable label

    /**
     * Initialiser used from mn8 code (registered as create:String,Concept): the one label object
     * becomes both label and name, and the same instance is returned so calls can chain.
     */
    public AttributeConcept create(StringConcept label, Concept value) {
        _label = label;
        _name = label;
        _value = value;

        return this;
    }

    public String toString() {
        return _value.toString();
    }

    public void setValue(Concept value) {
        _value = value;
    }

    public Concept getValue() {
        if (_value == null) {
            return new NilConcept();
        }

        return _value;
    }

    public StringConcept getName() {
        return _name;
    }

    public StringConcept getLabel() {
        return _label;
    }

    /**
     * Setting the label also fills in the name when the name is null or blank, e.g. a
     * default-constructed attribute given label "color" gets name "color" too; a non-blank name is
     * left as it is.
     */
    public void setLabel(StringConcept label) {
        _label = label;

        if ((_name == null) || _name.toString().trim().equals("")) {
            _name = _label;
        }
    }

    public StringConcept getValueType() {
        return _value.getConceptType();
    }

    public String getAttributeName() {
        return _name.getValue();
    }

    /**
     * Unlike setLabel, setting the name never touches the label.
     */
    public void setAttributeName(String name) {
        _name = new StringConcept(name);
    }

    public void setAttributeLabel(String label) {
        _label = new StringConcept(label);
    }

    public String getAttributeLabel() {
        return _label.getValue();
    }

    public void setAttributeValue(Concept concept) {
        setValue(concept);
    }

    public Concept getAttributeValue() {
        return getValue();
    }

    public String getAttributeType() {
        return _value.getConceptType().getValue();
    }

    /**
     * Empty when hidden, or when show-empty is off and the value's own text is blank; otherwise
     * the label, a colon and the value text, e.g. label "size" with value text "12" gives "size:
     * 12".
     */
    public StringConcept toTXT() {
        if (isHidden().getValue()) {
            return new StringConcept();
        }

        if (_value != null) {
            if (!showEmpty().getValue() &&
                    (_value.toTXT().toString().trim().equals("") == true)) {
                return new StringConcept();
            }

            return new StringConcept(_label.toString() + ": " +
                                     _value.toTXT());
        } else {
            return new StringConcept("");
        }
    }

    /**
     * Hashes only the lower-cased label, so labels differing just by case share a hash, which
     * keeps it consistent with equals, which compares labels ignoring case; the value plays no
     * part.
     */
    public int hashCode() {
        return _label.toString().toLowerCase().hashCode();
    }

    /**
     * Delegates to the typed overload, which returns a LogicalConcept, and unwraps it to a Java
     * boolean; any object that is not an AttributeConcept is unequal.
     */
    public boolean equals(Object obj) {
        if (obj instanceof AttributeConcept) {
            return equals((AttributeConcept) obj).getValue();
        }

        return false;
    }

    /**
     * Same hidden and blank-value rules as toTXT; otherwise builds label="text", falling back to
     * the name when the label is null, with the value text passed through Normalizer, e.g. label
     * "id" gives id= followed by the normalized text in double quotes.
     */
    public StringConcept toXML() {
        if (isHidden().getValue()) {
            return new StringConcept();
        }

        if (_value != null) {
            if (!showEmpty().getValue() &&
                    (_value.toTXT().toString().trim().equals("") == true)) {
                return new StringConcept();
            }

            String result = "";

            //put the label
            if (_label != null) {
                result += _label.toString();
            } else {
                result += _name.toString();
            }

            result += "=\"";
            result += Normalizer.normalize(_value.toTXT().toString());
            result += "\"";

            return new StringConcept(result);
        } else {
            return new StringConcept();
        }
    }

    public ConceptDefinition getConceptDefinition() {
        return AttributeDefinition.getReference();
    }

    /**
     * Deep-copies the value through its own clone and carries over the hidden and show-empty
     * flags, but gives the copy fresh name and label objects built from their text.
     */
    public Object clone() {
        AttributeConcept attr =
                new AttributeConcept(_name.toString(), _label.toString(),
                                     (Concept) _value.clone());
        attr.setShowEmpty(this.showEmpty());
        attr.setHidden(this.isHidden());

        return attr;
    }

    public LogicalConcept opEquals(AttributeConcept attr) {
        return equals(attr);
    }

    /**
     * Labels must match ignoring case and the values must be equal by their own equals; names are
     * not compared, so attributes with different names but the same label and value are equal.
     */
    public LogicalConcept equals(AttributeConcept attr) {
        return new LogicalConcept(_label.toString()
                                        .equalsIgnoreCase(attr.getAttributeLabel()) &&
                                  _value.equals(attr.getAttributeValue()));
    }

    /**
     * Starts with an empty name and label and a NilConcept value, and turns show-empty off so that
     * an attribute with blank text renders as nothing.
     */
    public AttributeConcept() {
        _value = new NilConcept();
        _name = new StringConcept("");
        _label = new StringConcept("");

        _value = new NilConcept();

        _showEmpty = false;
    }

    /**
     * A null label falls back to the name and a null value to a NilConcept; show-empty is turned
     * off as in the no-argument constructor.
     */
    public AttributeConcept(String name, String label, Concept value) {
        if (value == null) {
            _value = new NilConcept();
        } else {
            _value = value;
        }

        _label = (label == null) ? new StringConcept(name)
                                 : new StringConcept(label);

        _name = new StringConcept(name);

        _showEmpty = false;
    }
}
