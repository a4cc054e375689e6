/*
 * Builds the single Integer concept definition at class load and registers the IntegerConcept
 * methods and operators that scripts can call. The constructor appends Real to the shared
 * inherited-concepts series and loads IntegerConcept. It then registers named functions with
 * putMethod and symbolic operators with putOperator. getReference returns the shared instance, and
 * getConceptInstance creates a zero-valued IntegerConcept.
 */
package org.almenex.mn8.concepts;

import org.almenex.mn8.Concept;
import org.almenex.mn8.ConceptDefinition;
import org.almenex.mn8.mn8JavaMethod;

public class IntegerDefinition extends RealDefinition {
  /**
   * This must stay above _reference, because the constructor run for _reference adds to this
   * series, which would still be null if it were declared later.
   */
  private static SeriesConcept _inheritedConcepts = new SeriesConcept("Concept");
  private static IntegerDefinition _reference = new IntegerDefinition();
 
  public static ConceptDefinition getReference() {
    return _reference;
  }
  
  public Concept getConceptInstance() { return new IntegerConcept(); }
  
  public StringConcept getConceptLabel() { return new StringConcept("Integer"); }
  
  public StringConcept getConceptType() { return new StringConcept("Integer"); }
  
  public SeriesConcept getInheritedConcepts() { return _inheritedConcepts; }
  
  protected IntegerDefinition() { 
    _inheritedConcepts.add(new StringConcept("Real"));
    try {
      // Loading IntegerConcept first makes a missing class fail before any registration, and that
      // failure lands in the catch below.
      Class.forName("org.almenex.mn8.concepts.IntegerConcept");
      
      putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.IntegerConcept",false,"create:org.almenex.mn8.concepts.StringConcept","create:String","Integer","Integer"));
      putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.IntegerConcept","fromString:org.almenex.mn8.concepts.StringConcept","fromString:String","Integer","Integer"));
      putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.IntegerConcept","abs:","abs:","Integer","Concept"));
      putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.IntegerConcept","max:org.almenex.mn8.concepts.IntegerConcept","max:Integer","Integer","Concept"));
      putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.IntegerConcept","min:org.almenex.mn8.concepts.IntegerConcept","min:Integer","Integer","Concept"));
      
      // The third argument carries the script symbol, for example "+:Integer" for opPlus with one
      // Integer argument and "++:" for opIntegerINC with none.
      putOperator(new mn8JavaMethod("org.almenex.mn8.concepts.IntegerConcept","opPlus:org.almenex.mn8.concepts.IntegerConcept","+:Integer","Integer","Integer"));
      putOperator(new mn8JavaMethod("org.almenex.mn8.concepts.IntegerConcept","opIntegerINC:","++:","Integer","Integer"));
      putOperator(new mn8JavaMethod("org.almenex.mn8.concepts.IntegerConcept","opMinus:org.almenex.mn8.concepts.IntegerConcept","-:Integer","Integer","Integer"));
      putOperator(new mn8JavaMethod("org.almenex.mn8.concepts.IntegerConcept","opIntegerDEC:","--:","Integer","Integer"));
      putOperator(new mn8JavaMethod("org.almenex.mn8.concepts.IntegerConcept","opSTAR:org.almenex.mn8.concepts.IntegerConcept","*:Integer","Integer","Integer"));
    }
    catch(Exception ex) { 
      // Errors are printed and swallowed, so registrations made before the failure remain and
      // later ones are absent.
      ex.printStackTrace(); 
    }
  }
}
