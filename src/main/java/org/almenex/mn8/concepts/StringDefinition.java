/*
 * Builds the single String definition. Its private constructor registers only operators, and
 * getReference serves them to every StringConcept.
 */
package org.almenex.mn8.concepts;

import org.almenex.mn8.Concept;
import org.almenex.mn8.ConceptConceptDefinition;
import org.almenex.mn8.ConceptDefinition;
import org.almenex.mn8.mn8JavaMethod;

/**
 * Singleton that maps the mn8 names for String onto StringConcept's Java methods.
 */
public class StringDefinition extends ConceptConceptDefinition {

	/**
	 * A one-member series holding "Concept", set before _reference so that the constructor sees
	 * it.
	 */
	private static SeriesConcept _inheritedConcepts = new SeriesConcept("Concept");
	private static StringDefinition _reference = new StringDefinition();

	public static ConceptDefinition getReference() {
		return _reference;
	}

	public Concept getConceptInstance() {
		return new StringConcept();
	}

	public StringConcept getConceptLabel() {
		return new StringConcept("String");
	}

	public StringConcept getConceptType() {
		return new StringConcept("String");
	}

	public SeriesConcept getInheritedConcepts() {
		return _inheritedConcepts;
	}

	private StringDefinition() {
		try {
			// If the class cannot be loaded, none of the operators below is registered.
			Class.forName("org.almenex.mn8.concepts.StringConcept");
			// operators
			putOperator(new mn8JavaMethod("org.almenex.mn8.concepts.StringConcept", "opPlus:org.almenex.mn8.Concept", "+:Concept", "String", "String"));
			// The comparisons are keyed on a String right operand only. SeriesConcept.lessThan
			// builds the key "<:" plus the other member's type, so sorting two Strings finds opLT
			// here.
			putOperator(new mn8JavaMethod("org.almenex.mn8.concepts.StringConcept", "opEqual:org.almenex.mn8.concepts.StringConcept", "==:String", "String", "Logical"));
			putOperator(new mn8JavaMethod("org.almenex.mn8.concepts.StringConcept", "opLT:org.almenex.mn8.concepts.StringConcept", "<:String", "String", "Logical"));
			putOperator(new mn8JavaMethod("org.almenex.mn8.concepts.StringConcept", "opGT:org.almenex.mn8.concepts.StringConcept", ">:String", "String", "Logical"));
			putOperator(new mn8JavaMethod("org.almenex.mn8.concepts.StringConcept", "opLE:org.almenex.mn8.concepts.StringConcept", "<=:String", "String", "Logical"));
			putOperator(new mn8JavaMethod("org.almenex.mn8.concepts.StringConcept", "opGE:org.almenex.mn8.concepts.StringConcept", ">=:String", "String", "Logical"));
		}
		catch (Exception ex) {
			// The singleton is still created, holding the operators put before the failure.
			ex.printStackTrace();
		}
	}
}
