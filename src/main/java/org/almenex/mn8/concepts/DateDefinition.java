/*
 * Singleton definition of the script type Date; it registers nothing itself, so its tables hold
 * only the Concept entries added by the implicit super() call.
 */
package org.almenex.mn8.concepts;

import org.almenex.mn8.Concept;
import org.almenex.mn8.ConceptConceptDefinition;
import org.almenex.mn8.ConceptDefinition;

/**
 * Date: the current date and time, from getToday.
 */
public class DateDefinition extends ConceptConceptDefinition {

	private static SeriesConcept _inheritedConcepts = new SeriesConcept("Concept");
	private static DateDefinition _reference = new DateDefinition();

	public static ConceptDefinition getReference() {
		return _reference;
	}

	public Concept getToday() {
		// Each call yields a new DateConcept holding the moment of that call.
		return new DateConcept();
	}

	public Concept getConceptInstance() {
		return new DateConcept();
	}

	public StringConcept getConceptLabel() {
		return new StringConcept("Date");
	}

	public StringConcept getConceptType() {
		return new StringConcept("Date");
	}

	public SeriesConcept getInheritedConcepts() {
		return _inheritedConcepts;
	}

	private DateDefinition() {
	}
}
