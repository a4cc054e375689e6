/*
 * Single shared description of the HTMLForm concept type: its label, type, instance factory and
 * inherited concepts. Its constructor registers the script-callable methods of HTMLFormConcept and
 * binds the attributes to that class's public fields by reflection. HTMLFormConcept reaches this
 * description through getReference.
 */
package org.almenex.mn8.concepts;

import org.almenex.mn8.Concept;
import org.almenex.mn8.ConceptDefinition;
import org.almenex.mn8.FieldConcept;
import org.almenex.mn8.mn8JavaMethod;

public class HTMLFormDefinition extends MapDefinition
{
  /**
   * Must be declared before _reference: static initialisers run in textual order, and the
   * constructor appends "Map" to this series, giving "Concept" then "Map".
   */
  private static SeriesConcept _inheritedConcepts = new SeriesConcept("Concept");

  private static HTMLFormDefinition _reference = new HTMLFormDefinition();

  public static ConceptDefinition getReference()
  {
    return _reference;
  }

  public Concept getConceptInstance()
  {
    return new HTMLFormConcept();
  }

  public StringConcept getConceptLabel()
  {
    return new StringConcept("HTMLForm");
  }

  public StringConcept getConceptType()
  {
    return new StringConcept("HTMLForm");
  }

  public SeriesConcept getInheritedConcepts() 
  { 
    return _inheritedConcepts; 
  }

  /**
   * Each method entry pairs a Java signature with a script signature, the owning concept and a
   * return type, null meaning none. An exception, such as a missing field, is printed and the
   * registrations after it are skipped.
   */
  private HTMLFormDefinition() {
    _inheritedConcepts.add(new StringConcept("Map"));
    try {
      Class _class = Class.forName("org.almenex.mn8.concepts.HTMLFormConcept");
	  putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.HTMLFormConcept","setURL:org.almenex.mn8.concepts.StringConcept","setURL:String","HTMLForm",null));
	  putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.HTMLFormConcept","setMethod:org.almenex.mn8.concepts.StringConcept","setMethod:String","HTMLForm",null));
	  putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.HTMLFormConcept","setName:org.almenex.mn8.concepts.StringConcept","setName:String","HTMLForm",null));
	  putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.HTMLFormConcept","setTarget:org.almenex.mn8.concepts.StringConcept","setTarget:String","HTMLForm",null));
	  putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.HTMLFormConcept","setEncoding:org.almenex.mn8.concepts.StringConcept","setEncoding:String","HTMLForm",null));
	  putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.HTMLFormConcept","storeForm:","storeForm:","HTMLForm",null));
	  // The extra true argument appears only on the two getStoredForms entries, which are static
	  // methods in HTMLFormConcept.
	  putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.HTMLFormConcept",
                                  true,
                                  "getStoredForms:org.almenex.mn8.concepts.StringConcept",
                                  "getStoredForms:String",
                                  "HTMLForm",
                                  "Series"));
	  putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.HTMLFormConcept",
                                  true,
                                  "getStoredForms:org.almenex.mn8.concepts.ExpressionConcept",
                                  "getStoredForms:Expression",
                                  "HTMLForm",
                                  "Series"));
	  putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.HTMLFormConcept","loadContent:org.almenex.mn8.Concept","loadContent:Concept","HTMLForm",null));
	  putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.HTMLFormConcept","getAsEncodedURL:","getAsEncodedURL:","HTMLForm","String"));
	  // getDeclaredField requires these names to match HTMLFormConcept's fields exactly; renaming
	  // a field makes the lookup throw and leaves the later attributes unregistered.
	  putAttribute(new FieldConcept("url",_class.getDeclaredField("url"),false,"url","String",null));
	  putAttribute(new FieldConcept("method",_class.getDeclaredField("method"),false,"method","String",null));
	  putAttribute(new FieldConcept("name",_class.getDeclaredField("name"),false,"name","String",null));
	  putAttribute(new FieldConcept("target",_class.getDeclaredField("target"),false,"target","String",null));
	  putAttribute(new FieldConcept("encoding",_class.getDeclaredField("encoding"),false,"encoding","String",null));
	  putAttribute(new FieldConcept("id",_class.getDeclaredField("id"),false,"id","String",null));
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }
}
