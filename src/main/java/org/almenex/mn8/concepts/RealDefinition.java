/*
 * Builds the single RealDefinition that describes the Real concept to the mn8 runtime. It names
 * the concept, hands out blank instances, and registers RealConcept methods and operators under
 * script-level signatures. Registration happens once, in the constructor run by the static
 * _reference initializer, and RealConcept.getConceptDefinition returns that same object. Each
 * mn8JavaMethod entry pairs a Java signature (parameter classes after the colon) with a script
 * signature using short concept names, followed by the receiving concept and the result concept
 * name.
 */
package org.almenex.mn8.concepts;

import org.almenex.mn8.Concept;
import org.almenex.mn8.ConceptConceptDefinition;
import org.almenex.mn8.ConceptDefinition;
import org.almenex.mn8.mn8JavaMethod;

public class RealDefinition extends ConceptConceptDefinition {

	/**
	 * Shared by every caller of getInheritedConcepts; it holds only "Concept" because nothing else
	 * is added for Real.
	 */
	private static SeriesConcept _inheritedConcepts = new SeriesConcept("Concept");
	/**
	 * Created during class initialization, so all constructor registrations have run before
	 * getReference can return it.
	 */
	private static RealDefinition _reference = new RealDefinition();

	public static ConceptDefinition getReference() {
		return _reference;
	}

	/**
	 * Returns a zero-valued instance, which create can then fill from text.
	 */
	public Concept getConceptInstance() {
		return new RealConcept();
	}

	public StringConcept getConceptLabel() {
		return new StringConcept("Real");
	}

	public StringConcept getConceptType() {
		return new StringConcept("Real");
	}

	public SeriesConcept getInheritedConcepts() {
		return _inheritedConcepts;
	}

	/**
	 * Protected rather than private, so subclasses in the package can construct their own
	 * definitions; getReference still returns only the static instance.
	 */
	protected RealDefinition() {
		try {
			// Loads RealConcept before any entry names it. If loading or any later registration
			// throws, the catch prints the trace and every entry after the failing one stays
			// unregistered.
			Class.forName("org.almenex.mn8.concepts.RealConcept");
			// This is the only entry here built with the boolean-flag form; its Java signature
			// takes a StringConcept while its script signature takes String.
			putMethod(new mn8JavaMethod(
				"org.almenex.mn8.concepts.RealConcept",
				false,
				"create:org.almenex.mn8.concepts.StringConcept",
				"create:String",
				"Real",
				"Real"));
			putMethod(new mn8JavaMethod(
				"org.almenex.mn8.concepts.RealConcept",
				"toStringConcept:",
				"toStringConcept:",
				"Real",
				"String"));
			putMethod(new mn8JavaMethod(
				"org.almenex.mn8.concepts.RealConcept",
				"toLogicalConcept:",
				"toLogicalConcept:",
				"Real",
				"Logical"));
			putMethod(new mn8JavaMethod(
				"org.almenex.mn8.concepts.RealConcept",
				"round:",
				"round:",
				"Real",
				"Integer"));
			// abs, max and min declare Concept as their result name, matching their Java return
			// type, though each actually returns a RealConcept.
			putMethod(new mn8JavaMethod(
				"org.almenex.mn8.concepts.RealConcept",
				"abs:",
				"abs:",
				"Real",
				"Concept"));
			putMethod(new mn8JavaMethod(
				"org.almenex.mn8.concepts.RealConcept",
				"max:org.almenex.mn8.concepts.RealConcept",
				"max:Real",
				"Real",
				"Concept"));
			putMethod(new mn8JavaMethod(
				"org.almenex.mn8.concepts.RealConcept",
				"min:org.almenex.mn8.concepts.RealConcept",
				"min:Real",
				"Real",
				"Concept"));
			putMethod(new mn8JavaMethod(
				"org.almenex.mn8.concepts.RealConcept",
				"acos:",
				"acos:",
				"Real",
				"Real"));
			putMethod(new mn8JavaMethod(
				"org.almenex.mn8.concepts.RealConcept",
				"asin:",
				"asin:",
				"Real",
				"Real"));
			putMethod(new mn8JavaMethod(
				"org.almenex.mn8.concepts.RealConcept",
				"atan:",
				"atan:",
				"Real",
				"Real"));
			putMethod(new mn8JavaMethod(
				"org.almenex.mn8.concepts.RealConcept",
				"ceil:",
				"ceil:",
				"Real",
				"Real"));
			putMethod(new mn8JavaMethod(
				"org.almenex.mn8.concepts.RealConcept",
				"cos:",
				"cos:",
				"Real",
				"Real"));
			putMethod(new mn8JavaMethod(
				"org.almenex.mn8.concepts.RealConcept",
				"exp:",
				"exp:",
				"Real",
				"Real"));
			putMethod(new mn8JavaMethod(
				"org.almenex.mn8.concepts.RealConcept",
				"floor:",
				"floor:",
				"Real",
				"Real"));
			putMethod(new mn8JavaMethod(
				"org.almenex.mn8.concepts.RealConcept",
				"log:",
				"log:",
				"Real",
				"Real"));
			putMethod(new mn8JavaMethod(
				"org.almenex.mn8.concepts.RealConcept",
				"pow:org.almenex.mn8.concepts.RealConcept",
				"pow:Real",
				"Real",
				"Real"));
			putMethod(new mn8JavaMethod(
				"org.almenex.mn8.concepts.RealConcept",
				"sin:",
				"sin:",
				"Real",
				"Real"));
			putMethod(new mn8JavaMethod(
				"org.almenex.mn8.concepts.RealConcept",
				"tan:",
				"tan:",
				"Real",
				"Real"));
			putMethod(new mn8JavaMethod(
				"org.almenex.mn8.concepts.RealConcept",
				"toDegrees:",
				"toDegrees:",
				"Real",
				"Real"));
			putMethod(new mn8JavaMethod(
				"org.almenex.mn8.concepts.RealConcept",
				"toRadians:",
				"toRadians:",
				"Real",
				"Real"));
			// The result name is null because main returns void; main prints the value to standard
			// output.
			putMethod(new mn8JavaMethod(
				"org.almenex.mn8.concepts.RealConcept",
				"main:org.almenex.mn8.concepts.SeriesConcept",
				"main:Series",
				"Real",
				null));

			//--------------------------------------------------------------------
			// operators

			putOperator(new mn8JavaMethod(
				"org.almenex.mn8.concepts.RealConcept",
				"opPlus:org.almenex.mn8.concepts.RealConcept",
				"+:Real",
				"Real",
				"Real"));
			// Operators go through putOperator with symbol names such as "+" and "++". The "++"
			// and "--" entries take no argument and map to the methods that change the receiver in
			// place.
			putOperator(new mn8JavaMethod(
				"org.almenex.mn8.concepts.RealConcept",
				"opRealINC:",
				"++:",
				"Real",
				"Real"));
			putOperator(new mn8JavaMethod(
				"org.almenex.mn8.concepts.RealConcept",
				"opMinus:org.almenex.mn8.concepts.RealConcept",
				"-:Real",
				"Real",
				"Real"));
			putOperator(new mn8JavaMethod(
				"org.almenex.mn8.concepts.RealConcept",
				"opRealDEC:",
				"--:",
				"Real",
				"Real"));
			putOperator(new mn8JavaMethod(
				"org.almenex.mn8.concepts.RealConcept",
				"opSTAR:org.almenex.mn8.concepts.RealConcept",
				"*:Real",
				"Real",
				"Real"));
			putOperator(new mn8JavaMethod(
				"org.almenex.mn8.concepts.RealConcept",
				"opDIV:org.almenex.mn8.concepts.RealConcept",
				"/:Real",
				"Real",
				"Real"));
			// Comparison operators name Logical as their result, matching the LogicalConcept each
			// one returns.
			putOperator(new mn8JavaMethod(
				"org.almenex.mn8.concepts.RealConcept",
				"opEqual:org.almenex.mn8.concepts.RealConcept",
				"==:Real",
				"Real",
				"Logical"));
			putOperator(new mn8JavaMethod(
				"org.almenex.mn8.concepts.RealConcept",
				"opGT:org.almenex.mn8.concepts.RealConcept",
				">:Real",
				"Real",
				"Logical"));
			putOperator(new mn8JavaMethod(
				"org.almenex.mn8.concepts.RealConcept",
				"opGE:org.almenex.mn8.concepts.RealConcept",
				">=:Real",
				"Real",
				"Logical"));
			putOperator(new mn8JavaMethod(
				"org.almenex.mn8.concepts.RealConcept",
				"opLT:org.almenex.mn8.concepts.RealConcept",
				"<:Real",
				"Real",
				"Logical"));
			putOperator(new mn8JavaMethod(
				"org.almenex.mn8.concepts.RealConcept",
				"opLE:org.almenex.mn8.concepts.RealConcept",
				"<=:Real",
				"Real",
				"Logical"));

			// end operators
			//--------------------------------------------------------------------
			putMethod(new mn8JavaMethod(
				"org.almenex.mn8.concepts.RealConcept",
				"sqrt:",
				"sqrt:",
				"Real",
				"Real"));
			// sqrt and mod are registered as ordinary methods after the operator block; mod's
			// script signature takes one Real, the divisor.
			putMethod(new mn8JavaMethod(
				"org.almenex.mn8.concepts.RealConcept",
				"mod:org.almenex.mn8.concepts.RealConcept",
				"mod:Real",
				"Real",
				"Real"));
		} catch (Exception ex) {
			// Only reports the failure; the definition stays in use with whatever entries were
			// added before it.
			ex.printStackTrace();
		}
	}
}
