/*
 * Describes the Regexp concept to the mn8 runtime, lists Expression as a parent, and registers
 * RegexpConcept's methods. It also offers two-argument matches, contains and getMatches that
 * compile the first argument into a temporary RegexpConcept and apply it to the second. These
 * three are registered against RegexpDefinition itself with the boolean flag set to true.
 */
package org.almenex.mn8.concepts;

import org.apache.oro.text.regex.MalformedPatternException;
import org.almenex.mn8.Concept;
import org.almenex.mn8.ConceptDefinition;
import org.almenex.mn8.mn8JavaMethod;

public class RegexpDefinition extends ExpressionDefinition {

	/**
	 * Must be declared before _reference, because the constructor appends "Expression" to it; in
	 * the opposite order it would still be null when the constructor runs.
	 */
	private static SeriesConcept _inheritedConcepts = new SeriesConcept("Concept");
	/**
	 * The constructor is private, so this is the only instance and "Expression" is appended
	 * exactly once.
	 */
	private static RegexpDefinition _reference = new RegexpDefinition();

	/**
	 * Compiles the pattern on every call, so a malformed pattern surfaces here as
	 * MalformedPatternException.
	 */
	public LogicalConcept matches(StringConcept pattern, StringConcept string) throws MalformedPatternException {
		return new RegexpConcept(pattern).matches(string);
	}

	public LogicalConcept contains(StringConcept pattern, StringConcept string) throws MalformedPatternException {
		return new RegexpConcept(pattern).contains(string);
	}

	public SeriesConcept getMatches(StringConcept pattern, StringConcept string) throws MalformedPatternException {
		return new RegexpConcept(pattern).getMatches(string);
	}
	public static ConceptDefinition getReference() {
		return _reference;
	}

	public Concept getConceptInstance() {
		return new RegexpConcept();
	}

	public StringConcept getConceptLabel() {
		return new StringConcept("Regexp");
	}

	public StringConcept getConceptType() {
		return new StringConcept("Regexp");
	}

	public SeriesConcept getInheritedConcepts() {
		return _inheritedConcepts;
	}

	private RegexpDefinition() {
		try {
			_inheritedConcepts.add(new StringConcept("Expression"));
			putMethod(new mn8JavaMethod(
				"org.almenex.mn8.concepts.RegexpConcept",
				false,
				"create:org.almenex.mn8.concepts.StringConcept",
				"create:String",
				"Regexp",
				"Regexp"));
			putMethod(new mn8JavaMethod(
				"org.almenex.mn8.concepts.RegexpConcept",
				"getPattern:",
				"getPattern:",
				"Regexp",
				"String"));
			// setPattern returns void, so its result name is null.
			putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.RegexpConcept", "setPattern:org.almenex.mn8.concepts.StringConcept", "setPattern:String", "Regexp", null));
			putMethod(new mn8JavaMethod(
				"org.almenex.mn8.concepts.RegexpConcept",
				"matches:org.almenex.mn8.concepts.StringConcept",
				"matches:String",
				"Regexp",
				"Logical"));
			putMethod(new mn8JavaMethod(
				"org.almenex.mn8.concepts.RegexpConcept",
				"contains:org.almenex.mn8.concepts.StringConcept",
				"contains:String",
				"Regexp",
				"Logical"));
			// The script form takes the pattern first and the text second, matching the Java
			// parameter order.
			putMethod(new mn8JavaMethod(
				"org.almenex.mn8.concepts.RegexpDefinition",
				true,
				"matches:org.almenex.mn8.concepts.StringConcept,org.almenex.mn8.concepts.StringConcept",
				"matches:String,String",
				"Regexp",
				"Logical"));
			putMethod(new mn8JavaMethod(
				"org.almenex.mn8.concepts.RegexpDefinition",
				true,
				"contains:org.almenex.mn8.concepts.StringConcept,org.almenex.mn8.concepts.StringConcept",
				"contains:String,String",
				"Regexp",
				"Logical"));
			putMethod(new mn8JavaMethod(
				"org.almenex.mn8.concepts.RegexpConcept",
				"getMatches:org.almenex.mn8.concepts.StringConcept",
				"getMatches:String",
				"Regexp",
				"Series"));
			putMethod(new mn8JavaMethod(
				"org.almenex.mn8.concepts.RegexpDefinition",
				true,
				"getMatches:org.almenex.mn8.concepts.StringConcept,org.almenex.mn8.concepts.StringConcept",
				"getMatches:String,String",
				"Regexp",
				"Series"));
		} catch (Exception ex) {
			// Prints the failure only; entries after the one that threw stay unregistered.
			ex.printStackTrace();
		}
	}
}
