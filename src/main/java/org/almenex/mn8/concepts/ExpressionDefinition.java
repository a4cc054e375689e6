/*
 * Holds the one Expression definition, which registers matches: against ExpressionConcept, taking
 * a String and giving a Logical. The static series is set before the singleton is built.
 */
package org.almenex.mn8.concepts;

import org.almenex.mn8.Concept;
import org.almenex.mn8.ConceptConceptDefinition;
import org.almenex.mn8.ConceptDefinition;
import org.almenex.mn8.mn8JavaMethod;

/**
 * Definition of the abstract Expression concept; RegexpDefinition extends it.
 */
public class ExpressionDefinition extends ConceptConceptDefinition {

	private static SeriesConcept _inheritedConcepts = new SeriesConcept("Concept");
	private static ExpressionDefinition _reference = new ExpressionDefinition();

	public static ConceptDefinition getReference() {
		return _reference;
	}

	/**
	 * Expression is abstract, so it has no instance of its own.
	 */
	public Concept getConceptInstance() {
		return new NilConcept();
	}

	public StringConcept getConceptLabel() {
		return new StringConcept("Expression");
	}

	public StringConcept getConceptType() {
		return new StringConcept("Expression");
	}

	public SeriesConcept getInheritedConcepts() {
		return _inheritedConcepts;
	}

	/**
	 * Protected rather than private so a subclass constructor can call it; each subclass instance
	 * then registers matches: before its own entries.
	 */
	protected ExpressionDefinition() {
		try {
			// If loading ExpressionConcept throws, the catch is reached before matches: is
			// registered.
			Class.forName("org.almenex.mn8.concepts.ExpressionConcept");
			putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.ExpressionConcept", "matches:org.almenex.mn8.concepts.StringConcept", "matches:String", "Expression", "Logical"));
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
