package org.almenex.mn8.concepts;

import org.almenex.mn8.Concept;
import org.almenex.mn8.ConceptConceptDefinition;
import org.almenex.mn8.ConceptDefinition;
import org.almenex.mn8.mn8JavaMethod;

/**
 * Singleton that maps the mn8 names for String onto StringConcept's Java methods.
 */
public class StringDefinition extends ConceptConceptDefinition {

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
			Class.forName("org.almenex.mn8.concepts.StringConcept");
			putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.StringConcept", "length:", "length:", "String", "Integer"));
			putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.StringConcept", "substring:org.almenex.mn8.concepts.IntegerConcept", "substring:Integer", "String", "String"));
			putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.StringConcept", "substring:org.almenex.mn8.concepts.IntegerConcept,org.almenex.mn8.concepts.IntegerConcept", "substring:Integer,Integer", "String", "String"));
			putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.StringConcept", "indexOf:org.almenex.mn8.concepts.StringConcept", "indexOf:String", "String", "Integer"));
			putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.StringConcept", "toUpperCase:", "toUpperCase:", "String", "String"));
			putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.StringConcept", "toLowerCase:", "toLowerCase:", "String", "String"));
			putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.StringConcept", "trim:", "trim:", "String", "String"));
			putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.StringConcept", "startsWith:org.almenex.mn8.concepts.StringConcept", "startsWith:String", "String", "Logical"));
			putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.StringConcept", "endsWith:org.almenex.mn8.concepts.StringConcept", "endsWith:String", "String", "Logical"));
			putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.StringConcept", "replace:org.almenex.mn8.concepts.StringConcept,org.almenex.mn8.concepts.StringConcept", "replace:String,String", "String", "String"));
			putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.StringConcept", "equalsIgnoreCase:org.almenex.mn8.concepts.StringConcept", "equalsIgnoreCase:String", "String", "Logical"));
			putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.StringConcept", "toInteger:", "toInteger:", "String", "Integer"));
			putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.StringConcept", "toReal:", "toReal:", "String", "Real"));

			// operators
			putOperator(new mn8JavaMethod("org.almenex.mn8.concepts.StringConcept", "opPlus:org.almenex.mn8.Concept", "+:Concept", "String", "String"));
			putOperator(new mn8JavaMethod("org.almenex.mn8.concepts.StringConcept", "opEqual:org.almenex.mn8.concepts.StringConcept", "==:String", "String", "Logical"));
			putOperator(new mn8JavaMethod("org.almenex.mn8.concepts.StringConcept", "opLT:org.almenex.mn8.concepts.StringConcept", "<:String", "String", "Logical"));
			putOperator(new mn8JavaMethod("org.almenex.mn8.concepts.StringConcept", "opGT:org.almenex.mn8.concepts.StringConcept", ">:String", "String", "Logical"));
			putOperator(new mn8JavaMethod("org.almenex.mn8.concepts.StringConcept", "opLE:org.almenex.mn8.concepts.StringConcept", "<=:String", "String", "Logical"));
			putOperator(new mn8JavaMethod("org.almenex.mn8.concepts.StringConcept", "opGE:org.almenex.mn8.concepts.StringConcept", ">=:String", "String", "Logical"));
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
