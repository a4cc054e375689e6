/*
 * Builds the single Series definition. Its private constructor registers the SeriesConcept methods
 * that scripts call, plus + as an operator, and getReference returns that instance. A script call
 * is found by its script signature, such as remove: or remove:Integer, and reaches the Java method
 * named in the entry.
 */
package org.almenex.mn8.concepts;

import org.almenex.mn8.Concept;
import org.almenex.mn8.ConceptConceptDefinition;
import org.almenex.mn8.ConceptDefinition;
import org.almenex.mn8.mn8JavaMethod;

/**
 * Singleton that maps the mn8 names for Series onto SeriesConcept's Java methods. Positions are
 * 1-based, as in the Series interface.
 */
public class SeriesDefinition extends ConceptConceptDefinition {

	/**
	 * A one-member series holding "Concept". It is set before _reference because static fields
	 * initialize in order.
	 */
	private static SeriesConcept _inheritedConcepts = new SeriesConcept("Concept");
	private static SeriesDefinition _reference = new SeriesDefinition();

	public static ConceptDefinition getReference() {
		return _reference;
	}

	public Concept getConceptInstance() {
		return new SeriesConcept();
	}

	public StringConcept getConceptLabel() {
		return new StringConcept("Series");
	}

	public StringConcept getConceptType() {
		return new StringConcept("Series");
	}

	public SeriesConcept getInheritedConcepts() {
		return _inheritedConcepts;
	}

	private SeriesDefinition() {
		try {
			// This only loads the class; if it cannot be found, the exception skips every
			// registration below.
			Class.forName("org.almenex.mn8.concepts.SeriesConcept");
			putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.SeriesConcept", "add:org.almenex.mn8.Concept", "add:Concept", "Series", null));
			// remove: takes the cursor's member, while remove:Integer takes a 1-based position;
			// both give back the removed member.
			putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.SeriesConcept", "remove:", "remove:", "Series", "Concept"));
			putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.SeriesConcept", "remove:org.almenex.mn8.concepts.IntegerConcept", "remove:Integer", "Series", "Concept"));
			putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.SeriesConcept", "length:", "length:", "Series", "Integer"));
			putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.SeriesConcept", "get:org.almenex.mn8.concepts.IntegerConcept", "get:Integer", "Series", "Concept"));
			// cursor
			putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.SeriesConcept", "next:", "next:", "Series", "Concept"));
			putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.SeriesConcept", "previous:", "previous:", "Series", "Concept"));
			putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.SeriesConcept", "current:", "current:", "Series", "Concept"));
			// The script name hasNext reaches hasNextConcept, which wraps the boolean from hasNext
			// in a Logical; hasPrevious below works the same way.
			putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.SeriesConcept", "hasNextConcept:", "hasNext:", "Series", "Logical"));
			putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.SeriesConcept", "hasPreviousConcept:", "hasPrevious:", "Series", "Logical"));
			// This entry names the IntegerConcept overload of setIndex, not the long one.
			putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.SeriesConcept", "setIndex:org.almenex.mn8.concepts.IntegerConcept", "setIndex:Integer", "Series", null));
			putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.SeriesConcept", "contains:org.almenex.mn8.Concept", "contains:Concept", "Series", "Logical"));

			// operators
			putOperator(new mn8JavaMethod("org.almenex.mn8.concepts.SeriesConcept", "opPlus:org.almenex.mn8.Concept", "+:Concept", "Series", "Series"));
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
