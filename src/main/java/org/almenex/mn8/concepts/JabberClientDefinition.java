/*
 * Provides the single JabberClient concept definition, built when the class loads. It tells the
 * interpreter how to create JabberClientConcept objects and which of their Java methods and fields
 * scripts may use. The private constructor registers create, login, both send overloads and
 * addHandler. It then exposes the public response field as an element of concept Series through
 * reflection.
 */
package org.almenex.mn8.concepts;

import org.almenex.mn8.Concept;
import org.almenex.mn8.ConceptConceptDefinition;
import org.almenex.mn8.ConceptDefinition;
import org.almenex.mn8.FieldConcept;
import org.almenex.mn8.mn8JavaMethod;

/**
 * JabberClient: registers the methods of the Jabber client concept and its response element.
 */
public class JabberClientDefinition extends ConceptConceptDefinition {
	private static SeriesConcept _inheritedConcepts = new SeriesConcept("Concept");
  /**
   * Created during static initialization after _inheritedConcepts, so getReference always hands
   * out this one instance.
   */
  private static JabberClientDefinition _reference = new JabberClientDefinition();
  
  public static ConceptDefinition getReference() {
    return _reference;
  }

  public Concept getConceptInstance() {
    return new JabberClientConcept();
  }

  public StringConcept getConceptLabel() {
    return new StringConcept("JabberClient");
  }

  public StringConcept getConceptType() {
    return new StringConcept("JabberClient");
  }

  public SeriesConcept getInheritedConcepts() {
    return _inheritedConcepts;
  }
  
  private JabberClientDefinition() { 
    try {
      Class _class =  Class.forName("org.almenex.mn8.concepts.JabberClientConcept");
			
      putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.JabberClientConcept","create:org.almenex.mn8.concepts.StringConcept,org.almenex.mn8.concepts.IntegerConcept","create:String,Integer","JabberClient","JabberClient"));
      // These four Java methods are void, and their result concept is given as null.
      putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.JabberClientConcept","login:org.almenex.mn8.concepts.StringConcept,org.almenex.mn8.concepts.StringConcept","login:String,String","JabberClient",null));
      putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.JabberClientConcept","send:org.almenex.mn8.concepts.StringConcept,org.almenex.mn8.concepts.StringConcept","send:String,String","JabberClient",null));
      putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.JabberClientConcept","send:org.almenex.mn8.concepts.StringConcept,org.almenex.mn8.concepts.StringConcept,org.almenex.mn8.concepts.StringConcept","send:String,String,String","JabberClient",null));
      putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.JabberClientConcept","addHandler:org.almenex.mn8.Concept,org.almenex.mn8.concepts.StringConcept","addHandler:Concept,String","JabberClient",null));
      
			// Reads the field by name through reflection, so renaming response in
			// JabberClientConcept makes getDeclaredField throw and the element goes unregistered.
			putElement(new FieldConcept("response",_class.getDeclaredField("response"),false,"response","Series",null));
    }
    catch(Exception ex) { 
      // A failure is only printed, and methods registered before it stay available.
      ex.printStackTrace();
    }
	}
}
