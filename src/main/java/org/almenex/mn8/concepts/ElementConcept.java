package org.almenex.mn8.concepts;

import java.util.Vector;

import org.almenex.mn8.Concept;
import org.almenex.mn8.ConceptDefinition;
import org.almenex.mn8.FieldDefinition;
import org.almenex.mn8.Helper;
import org.almenex.mn8.JavaConcept;

/**
 * ElementConcept holds a value together with the name, the label and the
 * attributes of the element.
 *
 */
public class ElementConcept extends JavaConcept implements Element {
    Concept _value = null; //the content of the element
    private StringConcept _name = null; //the name used to refer to the
                                        //element programatically
    private StringConcept _label = null; //the printable label (the tag)
    private AttributeSeries _attributes = null;
    private boolean _isMulti = false; //true when the value is a series of
                                      //several added values

    public StringConcept getName() {
        return _name;
    }

    public StringConcept getLabel() {
        return _label;
    }

    /**
     * As in AttributeConcept, the name follows the label while the name is blank.
     */
    public void setLabel(StringConcept label) {
        _label = label;

        if ((_name == null) || _name.toString().trim().equals("")) {
            _name = _label;
        }
    }

    public StringConcept getConceptLabel() {
        return _label;
    }

    /**
     * Never returns null; an unset value reads as a NilConcept.
     */
    public Concept getValue() {
        if (_value == null) {
            return new NilConcept();
        }

        return _value;
    }

    public void setValue(Concept value) {
        _value = value;
        _isMulti = false;
    }

    /**
     * The first value replaces a Nil value. A second one turns the value into a series of both,
     * and the element becomes multi; later values are appended to that series.
     */
    public void addValue(Concept value) {
        if (_isMulti) {
            ((SeriesConcept) _value).add(value);
        } else if ((_value == null) || (_value instanceof NilConcept)) {
            _value = value;
        } else {
            SeriesConcept values = new SeriesConcept();
            values.add(_value);
            values.add(value);
            _value = values;
            _isMulti = true;
        }
    }

    public LogicalConcept isMulti() {
        return new LogicalConcept(_isMulti);
    }

    public StringConcept getValueType() {
        return getValue().getConceptType();
    }

    public String getElementName() {
        return _name.getValue();
    }

    public String getElementLabel() {
        return _label.getValue();
    }

    public Concept getElementValue() {
        return getValue();
    }

    public void setElementValue(Concept value) {
        setValue(value);
    }

    //
    // attributes
    //
    public void addAttribute(AttributeConcept attribute) {
        _attributes.add(attribute);
    }

    public void addAttribute(StringConcept name, StringConcept label, Concept value) {
        _attributes.add(new AttributeConcept(name.toString(), label.toString(), value));
    }

    public SeriesConcept getConceptAttributes() {
        return _attributes;
    }

    public SeriesConcept getConceptAttributeFields() {
        return _attributes.getConceptElementFields();
    }

    public boolean hasConceptAttribute(String name) {
        return _attributes.hasConceptElement(name);
    }

    public FieldDefinition getConceptAttributeField(String name) {
        return _attributes.getConceptElementField(name);
    }

    public Concept getConceptAttribute(String name) {
        return _attributes.getConceptElement(name);
    }

    //
    // elements: the elements held in the value
    //
    /**
     * The value when it is an element, or the elements among the members of a series value.
     * Text and other values are not elements.
     */
    public SeriesConcept getConceptElements() {
        SeriesConcept elements = new SeriesConcept();

        if (_value instanceof ElementConcept) {
            elements.add(_value);
        } else if (_value instanceof SeriesConcept) {
            Vector values = ((SeriesConcept) _value).getVector();

            for (int i = 0; i < values.size(); i++) {
                if (values.elementAt(i) instanceof ElementConcept) {
                    elements.add((Concept) values.elementAt(i));
                }
            }
        }

        return elements;
    }

    public SeriesConcept getConceptElementFields() {
        return getConceptElements().getConceptElementFields();
    }

    public boolean hasConceptElement(String name) {
        return getConceptElements().hasConceptElement(name);
    }

    public FieldDefinition getConceptElementField(String name) {
        return getConceptElements().getConceptElementField(name);
    }

    public Concept getConceptElement(String name) {
        return getConceptElements().getConceptElement(name);
    }

    /**
     * Copies the attributes that exist here. From an element, a value holding elements of its own
     * is loaded in turn; any other value is replaced by the source's value.
     */
    public void loadContent(Concept con) {
        if (con == null) {
            return;
        }

        Helper.loadAttributes(con, this);

        if (con instanceof ElementConcept) {
            ElementConcept from = (ElementConcept) con;

            if (getValue().getConceptElements().getVector().size() > 0) {
                getValue().loadContent(from);
            } else {
                _value = from.getValue();
                _isMulti = from.isMulti().getValue();
            }
        }
    }

    //
    // operations
    //
    /**
     * Gives <label attributes>value</label>. Hidden elements, and empty ones when showEmpty is
     * false, render as empty text.
     */
    public StringConcept toXML() {
        if (isHidden().getValue()) {
            return new StringConcept();
        }

        String value = getValue().toXML().toString();
        String attributes = _attributes.toXML().toString();

        if (!showEmpty().getValue() && value.trim().equals("") &&
                attributes.trim().equals("")) {
            return new StringConcept();
        }

        return new StringConcept("<" + _label + attributes + ">" + value +
                                 "</" + _label + ">");
    }

    /**
     * As for attributes, the output is "label: value".
     */
    public StringConcept toTXT() {
        if (isHidden().getValue()) {
            return new StringConcept();
        }

        String value = getValue().toTXT().toString();

        if (!showEmpty().getValue() && value.trim().equals("")) {
            return new StringConcept();
        }

        return new StringConcept(_label + ": " + value);
    }

    public String toString() {
        return getValue().toString();
    }

    public int hashCode() {
        return _label.toString().toLowerCase().hashCode();
    }

    /**
     * Labels are compared ignoring case, values and attributes with equals.
     */
    public boolean equals(Object obj) {
        if (obj instanceof ElementConcept) {
            ElementConcept elem = (ElementConcept) obj;

            return _label.toString().equalsIgnoreCase(elem.getLabel().toString()) &&
                   getValue().equals(elem.getValue()) &&
                   _attributes.getVector().equals(elem.getConceptAttributes().getVector());
        }

        return false;
    }

    public ConceptDefinition getConceptDefinition() {
        return ElementDefinition.getReference();
    }

    /**
     * Copies the value through its clone() and the attribute series through its own clone(),
     * and carries over the multi, showEmpty and hidden flags.
     */
    public Object clone() {
        ElementConcept elem = new ElementConcept(_name.toString(), _label.toString(),
                                                 (Concept) getValue().clone(),
                                                 (SeriesConcept) _attributes.clone());
        elem._isMulti = _isMulti;
        elem.setShowEmpty(this.showEmpty());
        elem.setHidden(this.isHidden());

        return elem;
    }

    public ElementConcept() {
        _value = new NilConcept();
        _name = new StringConcept("");
        _label = new StringConcept("");
        _attributes = new AttributeSeries();
    }

    /**
     * A null value becomes a NilConcept, null attributes an empty series. The attributes are used
     * as given, not copied. A null label falls back to the name.
     */
    public ElementConcept(String name, String label, Concept value, SeriesConcept attributes) {
        _value = (value == null) ? new NilConcept() : value;
        _name = new StringConcept(name);
        _label = (label == null) ? new StringConcept(name)
                                 : new StringConcept(label);
        _attributes = (attributes == null) ? new AttributeSeries()
                                           : new AttributeSeries(attributes.getVector());
    }
}
