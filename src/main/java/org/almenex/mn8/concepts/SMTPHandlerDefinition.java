/*
 * Describes the SMTPHandler concept to the mn8 runtime through one shared instance. It gives the
 * label and type, lists URIHandler as inherited, creates blank handlers and registers the callable
 * methods. Its acceptsURI is the one that SMTPHandler instances delegate to.
 */
package org.almenex.mn8.concepts;

import java.net.MalformedURLException;
import java.net.URL;

import org.almenex.mn8.Concept;
import org.almenex.mn8.ConceptDefinition;
import org.almenex.mn8.mn8JavaMethod;

public class SMTPHandlerDefinition
extends URIHandlerDefinition
{
 /**
  * Must stay declared before _reference: static fields initialise in order, and the constructor
  * adds to this series, so swapping them would meet a null.
  */
 private static SeriesConcept _inheritedConcepts=new SeriesConcept("Concept");
 private static SMTPHandlerDefinition _reference=new SMTPHandlerDefinition();

 public LogicalConcept acceptsURI(StringConcept uri)
 {
  try{
   URL url=new URL(uri.toString());
   // The protocol comparison ignores case.
   if(url.getProtocol().equalsIgnoreCase("smtp"))
    return new LogicalConcept(true);
   else
    return new LogicalConcept(false);
  }
  catch(MalformedURLException ex)
  {
   // When java.net.URL cannot parse the string, a case-insensitive 'smtp:' prefix still accepts
   // it.
   if(uri.toString().toLowerCase().startsWith("smtp:"))
    return new LogicalConcept(true);
   else
    return new LogicalConcept(false);
  }

 }

 public static ConceptDefinition getReference()
 {return _reference;}

 public Concept getConceptInstance()
 {
  // Returns a handler with no URL; create supplies one later.
  return new SMTPHandler();
 }

 public StringConcept getConceptLabel()
 {
  return new StringConcept("SMTPHandler");
 }

 public StringConcept getConceptType()
 {
  return new StringConcept("SMTPHandler");
 }

 public SeriesConcept getInheritedConcepts()
 {
  return _inheritedConcepts;
 }

 protected SMTPHandlerDefinition()
 {
  try{
   _inheritedConcepts.add(new StringConcept("URIHandler"));
   // Each entry names the implementing class, the Java method with its parameter type, the same
   // method with the mn8 type name, the owning concept and the result type. The acceptsURI entry
   // names this definition class and passes an extra true. An exception prints its trace, and
   // every entry after it is skipped.
   this.putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.SMTPHandler","initialize:org.almenex.mn8.concepts.MapConcept","initialize:Map","SMTPHandler","Logical"));
   this.putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.SMTPHandler","closeConnection:","closeConnection:","SMTPHandler","Logical"));
   this.putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.SMTPHandler","openConnection:","openConnection:","SMTPHandler","Logical"));
   this.putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.SMTPHandler","getContent:","getContent:","SMTPHandler","Concept"));
   this.putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.SMTPHandler","setContent:org.almenex.mn8.Concept","setContent:Concept","SMTPHandler","Logical"));
   this.putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.SMTPHandler","create:org.almenex.mn8.concepts.StringConcept","create:String","SMTPHandler","SMTPHandler"));
   this.putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.SMTPHandlerDefinition",true,"acceptsURI:org.almenex.mn8.concepts.StringConcept","acceptsURI:String","SMTPHandler","Logical"));
  }catch(Exception ex){ ex.printStackTrace(); }
 }
}
