/*
 * Renders a series of attributes by asking each element for its own text or XML and joining the
 * non-blank results, with tabs for text and spaces for XML. Storage, length and navigation come
 * from SeriesConcept; this class overrides rendering and cloning.
 */
package org.almenex.mn8.concepts;

import java.util.Vector;

import org.almenex.mn8.Concept;

/**
 * An AttributeSeries is a series of attributes that renders them as text
 * and as XML attribute lists.
 *
 */
public class AttributeSeries extends SeriesConcept {
    public StringConcept toTXT() {
        if (isHidden().getValue()) {
            return new StringConcept();
        }

        StringBuffer buffer = new StringBuffer();
        String atVal = null;

        // Each kept entry is preceded by its separator, so the result starts with a tab, e.g.
        // entries rendering "a: 1", "" and "b: 2" give a tab, "a: 1", a tab, "b: 2".
        for (int cnt = 0; cnt < _contents.size(); cnt++) {
            atVal = ((Concept) (_contents.elementAt(cnt))).toTXT().toString();

            if (!atVal.trim().equals("")) {
                buffer.append("\t");
                buffer.append(atVal);
            }
        }

        // With show-empty on and nothing kept, a new empty StringConcept is returned instead of
        // the blank buffer.
        if (showEmpty().getValue() && buffer.toString().trim().equals("")) {
            return new StringConcept();
        }

        return new StringConcept(buffer.toString());
    }

    public StringConcept toXML() {
        if (isHidden().getValue()) {
            return new StringConcept();
        }

        StringBuffer buffer = new StringBuffer();
        String atVal = null;

        for (int cnt = 0; cnt < _contents.size(); cnt++) {
            atVal = ((Concept) (_contents.elementAt(cnt))).toXML().toString();

            if (!atVal.trim().equals("")) {
                // Each kept attribute is preceded by a space, so the result starts with one, e.g.
                // two attributes give ' id="1" x="2"'.
                buffer.append(" ");
                buffer.append(atVal);
            }
        }

        if (showEmpty().getValue() && buffer.toString().trim().equals("")) {
            return new StringConcept();
        }

        return new StringConcept(buffer.toString());
    }

    /**
     * Vector.clone copies the list but not its elements, so the copy shares the attribute concepts
     * with this series.
     */
    public Object clone() {
        return new AttributeSeries((Vector) _contents.clone());
    }

    public AttributeSeries() {
        super();
    }

    /**
     * Uses the given vector itself as storage, then brings the length, the name cache and the
     * links between elements in line with it.
     */
    public AttributeSeries(Vector values) {
        super();
        _contents = values;
        _length.setValue(values.size());
        updateNameCache();
        updateNavigationFans(); //establish pointer system between elements
    }
}
