package org.almenex.mn8.concepts;

import java.util.Vector;

/**
 * A series whose members are all of one type, e.g. the repeated "item" elements of a multi
 * element. The label names the series when it is shown.
 */
public class TypedSeries extends SeriesConcept {

	protected String _type = null;

	public TypedSeries(String type, String label) {
		_type = type;
		_conceptLabel = label;
	}

	public StringConcept getType() {
		return new StringConcept(_type);
	}

	/**
	 * Shallow, like SeriesConcept.clone; type and label are kept.
	 */
	public Object clone() {
		TypedSeries result = new TypedSeries(_type, _conceptLabel);
		result.addSeries(this);
		return result;
	}
}
