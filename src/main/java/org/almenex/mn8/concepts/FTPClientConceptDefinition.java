/*
 * Describes the FTPClient concept to the mn8 runtime as one shared definition. The private
 * constructor runs once, when the static _reference is initialised. It registers the
 * script-callable methods of FTPClientConcept by pairing each Java signature with a script-level
 * signature and a return type name. It also exposes the errorMessage and errorCode fields as
 * attributes found by reflection. getConceptInstance creates fresh FTPClientConcept objects, while
 * FTPClientConcept.getConceptDefinition hands back this shared reference.
 */
package org.almenex.mn8.concepts;

import org.almenex.mn8.Concept;
import org.almenex.mn8.ConceptConceptDefinition;
import org.almenex.mn8.ConceptDefinition;
import org.almenex.mn8.FieldConcept;
import org.almenex.mn8.mn8JavaMethod;

public class FTPClientConceptDefinition extends ConceptConceptDefinition
{
	/**
	 * Parent list naming only Concept; it is declared before _reference, so it is already set when
	 * the constructor runs during static initialisation.
	 */
	private static SeriesConcept _inheritedConcepts = new SeriesConcept("Concept");
	/**
	 * Eagerly built singleton; getReference returns this one object on every call.
	 */
	private static FTPClientConceptDefinition _reference = new FTPClientConceptDefinition();

	public static ConceptDefinition getReference()
	{
		return _reference;
	}

	/**
	 * Each call yields an unconnected FTPClientConcept with no client yet.
	 */
	public Concept getConceptInstance()
	{
		return new FTPClientConcept();
	}

	/**
	 * The label and the type name are both FTPClient, the same name used as the owner in every
	 * registered method.
	 */
	public StringConcept getConceptLabel()
	{
		return new StringConcept("FTPClient");
	}

	public StringConcept getConceptType()
	{
		return new StringConcept("FTPClient");
	}

	public SeriesConcept getInheritedConcepts()
	{
		return _inheritedConcepts;
	}

	private FTPClientConceptDefinition()
	{
		try
		{
			// Class object needed for the reflective field lookups in the putAttribute calls
			// below.
			Class _class = Class.forName("org.almenex.mn8.concepts.FTPClientConcept");
			// Each entry gives the Java method name with its parameter classes after the colon,
			// then the matching script signature with mn8 type names such as String or Logical,
			// then the owning concept name and the return type name.
			putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.FTPClientConcept", "openConnection:org.almenex.mn8.concepts.StringConcept",
			                            "openConnection:String", "FTPClient", "Logical"));
			// closeConnection returns void, hence no return type.
			putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.FTPClientConcept", "closeConnection:", "closeConnection:", "FTPClient", null));
			putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.FTPClientConcept", "login:org.almenex.mn8.concepts.StringConcept,org.almenex.mn8.concepts.StringConcept",
			                            "login:String,String", "FTPClient", "Logical"));
			putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.FTPClientConcept", "logout:",
			                            "logout:", "FTPClient", "Logical"));
			putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.FTPClientConcept", "getWorkingDirectory:",
			                            "getWorkingDirectory:", "FTPClient", "String"));
			putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.FTPClientConcept", "changeWorkingDirectory:org.almenex.mn8.concepts.StringConcept",
			                            "changeWorkingDirectory:String", "FTPClient", "Logical"));
			putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.FTPClientConcept", "mkdir:org.almenex.mn8.concepts.StringConcept",
			                            "mkdir:String", "FTPClient", "Logical"));
			putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.FTPClientConcept", "delete:org.almenex.mn8.concepts.StringConcept",
			                            "delete:String", "FTPClient", "Logical"));
			putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.FTPClientConcept", "rename:org.almenex.mn8.concepts.StringConcept,org.almenex.mn8.concepts.StringConcept",
			                            "rename:String,String", "FTPClient", "Logical"));
			// getLinks is registered twice, once with no arguments and once with a path, so
			// scripts can call either overload.
			putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.FTPClientConcept", "getLinks:",
			                            "getLinks:", "FTPClient", "Series"));
			putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.FTPClientConcept", "getLinks:org.almenex.mn8.concepts.StringConcept",
			                            "getLinks:String", "FTPClient", "Series"));
			putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.FTPClientConcept", "getFile:org.almenex.mn8.concepts.StringConcept",
			                            "getFile:String", "FTPClient", "String"));
			putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.FTPClientConcept", "putFile:org.almenex.mn8.concepts.StringConcept,org.almenex.mn8.concepts.StringConcept",
			                            "putFile:String,String", "FTPClient", "Logical"));
			putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.FTPClientConcept", "setBinaryMode:org.almenex.mn8.concepts.LogicalConcept",
			                            "setBinaryMode:Logical", "FTPClient", "Logical"));
			putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.FTPClientConcept", "isPositiveCompletion:",
			                            "isPositiveCompletion:", "FTPClient", "Logical"));

			// getDeclaredField looks up these public fields by exact name, so renaming
			// errorMessage or errorCode in FTPClientConcept makes this line throw
			// NoSuchFieldException.
			putAttribute(new FieldConcept("errorMessage", _class.getDeclaredField("errorMessage"), false, "errorMessage", "String", null));
			putAttribute(new FieldConcept("errorCode", _class.getDeclaredField("errorCode"), false, "errorCode", "Integer", null));
		}
		catch (Exception ex)
		{
			// Any failure is only printed. Registrations made before it stay in place, and the
			// ones after it are skipped.
			ex.printStackTrace();
		}
	}
}
