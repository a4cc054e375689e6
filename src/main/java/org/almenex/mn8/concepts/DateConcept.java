package org.almenex.mn8.concepts;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.almenex.mn8.ConceptDefinition;
import org.almenex.mn8.JavaConcept;

/**
 * A moment in time, shown as "yyyy-MM-dd HH:mm:ss" in the JVM's time zone. A new instance holds
 * the moment it was made.
 */
public class DateConcept extends JavaConcept {

	private Date _value = new Date();

	public DateConcept() {
	}

	public DateConcept(Date value) {
		_value = value;
	}

	public StringConcept toTXT() {
		return new StringConcept(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(_value));
	}

	public StringConcept toXML() {
		return toTXT();
	}

	public ConceptDefinition getConceptDefinition() {
		return DateDefinition.getReference();
	}

	public Object clone() {
		return new DateConcept(_value);
	}
}
