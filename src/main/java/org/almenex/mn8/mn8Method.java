package org.almenex.mn8;

import org.almenex.mn8.concepts.LogicalConcept;
import org.almenex.mn8.concepts.MethodDefinition;
import org.almenex.mn8.concepts.SeriesConcept;
import org.almenex.mn8.concepts.StringConcept;

/**
 * A method of a concept, as found in a definition's tables. A null receiver means a static call.
 */
public abstract class mn8Method extends JavaConcept {

  public abstract Concept invoke(Concept on, SeriesConcept parameters);

  public abstract Concept invoke(String conceptType, SeriesConcept parameters);

  public abstract LogicalConcept isStatic();

  public abstract StringConcept getDeclaringConcept();

  public abstract SeriesConcept getParameterTypes();

  public abstract StringConcept getReturnType();

  public abstract void setLineNr(int lineNr);

  public ConceptDefinition getConceptDefinition() {
    return MethodDefinition.getReference();
  }
}
