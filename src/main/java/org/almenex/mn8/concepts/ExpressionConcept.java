package org.almenex.mn8.concepts;

import org.almenex.mn8.ConceptDefinition;
import org.almenex.mn8.JavaConcept;

/**
 * Base of the concepts that test a text, such as Regexp. Handlers take one as their "filter"
 * option and keep the names it matches.
 */
public abstract class ExpressionConcept extends JavaConcept {

	public abstract LogicalConcept matches(StringConcept string);

	public ConceptDefinition getConceptDefinition() {
		return ExpressionDefinition.getReference();
	}
}
