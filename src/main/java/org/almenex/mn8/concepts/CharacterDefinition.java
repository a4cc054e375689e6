/*
 * Singleton definition of the script type Character: through the implicit super() call it first
 * receives every Concept entry, then adds five comparison operators backed by CharacterConcept's
 * op methods.
 */
package org.almenex.mn8.concepts;

import org.almenex.mn8.Concept;
import org.almenex.mn8.ConceptConceptDefinition;
import org.almenex.mn8.ConceptDefinition;
import org.almenex.mn8.mn8JavaMethod;

/**
 * Singleton that maps the mn8 names for Character onto CharacterConcept's Java methods.
 */
public class CharacterDefinition extends ConceptConceptDefinition {

	/**
	 * A static field of its own that hides the parent's empty one, so Character lists Concept as
	 * its only direct ancestor.
	 */
	private static SeriesConcept _inheritedConcepts = new SeriesConcept("Concept");
	private static CharacterDefinition _reference = new CharacterDefinition();

	public static ConceptDefinition getReference() {
		return _reference;
	}

	public Concept getConceptInstance() {
		return new CharacterConcept();
	}

	public StringConcept getConceptLabel() {
		return new StringConcept("Character");
	}

	public StringConcept getConceptType() {
		return new StringConcept("Character");
	}

	public SeriesConcept getInheritedConcepts() {
		return _inheritedConcepts;
	}

	private CharacterDefinition() {
		try {
			// Loading CharacterConcept first makes a missing class throw before any operator is
			// registered.
			Class.forName("org.almenex.mn8.concepts.CharacterConcept");

			// operators
			putOperator(new mn8JavaMethod("org.almenex.mn8.concepts.CharacterConcept", "opEqual:org.almenex.mn8.concepts.CharacterConcept", "==:Character", "Character", "Logical"));
			// Keys such as <:character match no inherited entry, so these add to Concept's ==:Nil
			// and do not replace it; a Character argument hits its key exactly.
			putOperator(new mn8JavaMethod("org.almenex.mn8.concepts.CharacterConcept", "opLT:org.almenex.mn8.concepts.CharacterConcept", "<:Character", "Character", "Logical"));
			putOperator(new mn8JavaMethod("org.almenex.mn8.concepts.CharacterConcept", "opGT:org.almenex.mn8.concepts.CharacterConcept", ">:Character", "Character", "Logical"));
			putOperator(new mn8JavaMethod("org.almenex.mn8.concepts.CharacterConcept", "opLE:org.almenex.mn8.concepts.CharacterConcept", "<=:Character", "Character", "Logical"));
			putOperator(new mn8JavaMethod("org.almenex.mn8.concepts.CharacterConcept", "opGE:org.almenex.mn8.concepts.CharacterConcept", ">=:Character", "Character", "Logical"));
		}
		catch (Exception ex) {
			// Registrations after a failing one are skipped.
			ex.printStackTrace();
		}
	}
}
