/*
 * Builds the single POP3Client definition that scripts use. Its private constructor registers the
 * POP3ClientConcept methods and the errorMessage field, each under a Java signature and a
 * script-side signature. getReference hands out that one instance, and getConceptInstance gives a
 * fresh POP3ClientConcept for each script value.
 */
package org.almenex.mn8.concepts;

import org.almenex.mn8.Concept;
import org.almenex.mn8.ConceptConceptDefinition;
import org.almenex.mn8.ConceptDefinition;
import org.almenex.mn8.FieldConcept;
import org.almenex.mn8.mn8JavaMethod;

/**
 * Declares which POP3ClientConcept methods and fields scripts can reach, with their script-side
 * types.
 */
public class POP3ClientConceptDefinition extends ConceptConceptDefinition
{
	/**
	 * A one-member series holding "Concept". It is declared before _reference so that it is
	 * already set when the singleton's constructor runs.
	 */
	private static SeriesConcept _inheritedConcepts = new SeriesConcept("Concept");
	private static POP3ClientConceptDefinition _reference = new POP3ClientConceptDefinition();

	public static ConceptDefinition getReference()
	{
		return _reference;
	}

	public Concept getConceptInstance()
	{
		return new POP3ClientConcept();
	}

	public StringConcept getConceptLabel()
	{
		return new StringConcept("POP3Client");
	}

	public StringConcept getConceptType()
	{
		return new StringConcept("POP3Client");
	}

	public SeriesConcept getInheritedConcepts()
	{
		return _inheritedConcepts;
	}

	private POP3ClientConceptDefinition()
	{
		try
		{
			Class _class = Class.forName("org.almenex.mn8.concepts.POP3ClientConcept");
			// Each entry gives the Java method name with its parameter classes, then the script
			// name with script types, the owning type and the result type.
			putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.POP3ClientConcept", "openConnection:org.almenex.mn8.concepts.StringConcept",
			                            "openConnection:String", "POP3Client", "Logical"));
			putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.POP3ClientConcept", "closeConnection:", "closeConnection:", "POP3Client", null));
			putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.POP3ClientConcept", "login:org.almenex.mn8.concepts.StringConcept,org.almenex.mn8.concepts.StringConcept",
			                            "login:String,String", "POP3Client", "Logical"));
			putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.POP3ClientConcept", "logout:",
			                            "logout:", "POP3Client", "Logical"));
			putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.POP3ClientConcept", "getLinks:",
			                            "getLinks:", "POP3Client", "Series"));
			// A second getLinks, told apart by its Integer parameter. Without an argument the
			// script gets a Series; with one it gets a String.
			putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.POP3ClientConcept", "getLinks:org.almenex.mn8.concepts.IntegerConcept",
			                            "getLinks:Integer", "POP3Client", "String"));
			putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.POP3ClientConcept", "delete:org.almenex.mn8.concepts.IntegerConcept",
			                            "delete:Integer", "POP3Client", "Logical"));
			putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.POP3ClientConcept", "getMessage:org.almenex.mn8.concepts.IntegerConcept",
			                            "getMessage:Integer", "POP3Client", "String"));

			// Uses the Class loaded above to expose the declared Java field errorMessage as a
			// String attribute of the same name.
			putAttribute(new FieldConcept("errorMessage", _class.getDeclaredField("errorMessage"), false, "errorMessage", "String", null));
		}
		catch (Exception ex)
		{
			// One try covers every entry, so a failure skips all the entries after it.
			ex.printStackTrace();
		}
	}
}
