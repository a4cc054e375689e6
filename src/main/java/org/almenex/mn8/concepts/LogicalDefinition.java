/*
 * Builds the one Logical definition, whose constructor registers and, or, not and == through
 * putOperator; no putMethod entries are added here. Each entry names a LogicalConcept Java method
 * and its script form, and every one gives a Logical.
 */
package org.almenex.mn8.concepts;

import org.almenex.mn8.Concept;
import org.almenex.mn8.ConceptConceptDefinition;
import org.almenex.mn8.ConceptDefinition;
import org.almenex.mn8.mn8JavaMethod;

/**
 * Singleton that maps the mn8 names for Logical onto LogicalConcept's Java methods.
 */
public class LogicalDefinition extends ConceptConceptDefinition {

	private static SeriesConcept _inheritedConcepts = new SeriesConcept("Concept");
	private static LogicalDefinition _reference = new LogicalDefinition();

	public static ConceptDefinition getReference() {
		return _reference;
	}

	public Concept getConceptInstance() {
		return new LogicalConcept();
	}

	public StringConcept getConceptLabel() {
		return new StringConcept("Logical");
	}

	public StringConcept getConceptType() {
		return new StringConcept("Logical");
	}

	public SeriesConcept getInheritedConcepts() {
		return _inheritedConcepts;
	}

	private LogicalDefinition() {
		try {
			// A failure to load LogicalConcept reaches the catch before any operator is
			// registered. One failing operator also skips those after it.
			Class.forName("org.almenex.mn8.concepts.LogicalConcept");

			// operators
			putOperator(new mn8JavaMethod("org.almenex.mn8.concepts.LogicalConcept", "opAnd:org.almenex.mn8.concepts.LogicalConcept", "and:Logical", "Logical", "Logical"));
			putOperator(new mn8JavaMethod("org.almenex.mn8.concepts.LogicalConcept", "opOr:org.almenex.mn8.concepts.LogicalConcept", "or:Logical", "Logical", "Logical"));
			// not: takes no argument: nothing follows the colon in either signature.
			putOperator(new mn8JavaMethod("org.almenex.mn8.concepts.LogicalConcept", "opNot:", "not:", "Logical", "Logical"));
			// Even == gives a Logical rather than a Java boolean: true when both sides hold the
			// same value.
			putOperator(new mn8JavaMethod("org.almenex.mn8.concepts.LogicalConcept", "opEqual:org.almenex.mn8.concepts.LogicalConcept", "==:Logical", "Logical", "Logical"));
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
