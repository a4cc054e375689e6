package org.almenex.mn8.concepts;

import org.almenex.mn8.Concept;

/**
 * An element that is not rendered as a tag of its own: its value, typically a series of
 * repeated elements, stands in its place.
 *
 */
public class TransparentElement extends ElementConcept {

    public StringConcept toXML() {
        if (isHidden().getValue()) {
            return new StringConcept();
        }

        return getValue().toXML();
    }

    public StringConcept toTXT() {
        if (isHidden().getValue()) {
            return new StringConcept();
        }

        return getValue().toTXT();
    }

    public Object clone() {
        TransparentElement elem = new TransparentElement(getElementName(), getElementLabel(),
                                                         (Concept) getValue().clone(),
                                                         (SeriesConcept) getConceptAttributes().clone());
        elem.setShowEmpty(this.showEmpty());
        elem.setHidden(this.isHidden());

        return elem;
    }

    public TransparentElement() {
        super();
    }

    public TransparentElement(String name, String label, Concept value, SeriesConcept attributes) {
        super(name, label, value, attributes);
    }
}
