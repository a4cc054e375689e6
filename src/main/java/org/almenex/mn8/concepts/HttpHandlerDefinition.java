/*
 * Describes the HttpHandler concept to the mn8 runtime through one shared instance built during
 * static initialization. The constructor appends URIHandler to the shared inherited-concepts
 * series and registers each HttpHandler method through putMethod, so both are filled once, when
 * the class loads. getConceptInstance hands out fresh HttpHandler objects, acceptsURI answers
 * whether a URI uses the http scheme, and the other queries return fixed labels or the shared
 * series.
 */
package org.almenex.mn8.concepts;

import java.net.MalformedURLException;
import java.net.URL;

import org.almenex.mn8.Concept;
import org.almenex.mn8.ConceptDefinition;
import org.almenex.mn8.mn8JavaMethod;

public class HttpHandlerDefinition extends URIHandlerDefinition {
  /**
   * Declared before _httpReference because static fields initialize in order, and the constructor
   * below appends to this series.
   */
  private static SeriesConcept _inheritedConcepts = new SeriesConcept("Concept");
  private static HttpHandlerDefinition _httpReference = new HttpHandlerDefinition();
  
  /**
   * <fun name="acceptsURI" id="a"><arg name="uri" concept="String" id="b"/></fun>
   */
  public LogicalConcept acceptsURI(StringConcept uri) {
    try {
      URL url = new URL(uri.toString());
      if(url.getProtocol().equalsIgnoreCase("http")) return new LogicalConcept(true);
      else return new LogicalConcept(false);
    }
    catch(MalformedURLException ex) {
      // A string with no protocol or an unknown one, such as "example.org", makes the URL
      // constructor throw, and it counts as not accepted rather than as an error.
      return new LogicalConcept(false);
    }
  }
  
  public static ConceptDefinition getReference() {
    return _httpReference;
  }

  public Concept getConceptInstance() {
    return new HttpHandler();
  }

  public StringConcept getConceptLabel() {
    return new StringConcept("HttpHandler");
  }

  public StringConcept getConceptType() {
    return new StringConcept("HttpHandler");
  }

  public SeriesConcept getInheritedConcepts() {
    return _inheritedConcepts;
  }
  
  protected HttpHandlerDefinition() {
    try {
      _inheritedConcepts.add(new StringConcept("URIHandler"));
      // Each entry pairs the Java method name and parameter classes with the script-level name and
      // argument concepts, followed by the owning concept and the result concept.
      putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.HttpHandler","initialize:org.almenex.mn8.concepts.MapConcept","initialize:Map","HttpHandler","Logical"));
      putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.HttpHandler","closeConnection:","closeConnection:","HttpHandler","Logical"));
      putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.HttpHandler","openConnection:","openConnection:","HttpHandler","Logical"));
      putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.HttpHandler","getContent:","getContent:","HttpHandler","Concept"));
      putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.HttpHandler","setContent:org.almenex.mn8.Concept","setContent:Concept","HttpHandler","Logical"));
      putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.HttpHandler",false,"create:org.almenex.mn8.concepts.StringConcept","create:String","HttpHandler","HttpHandler"));
      // Unlike the entries above, this one names this definition class, where acceptsURI is
      // declared, instead of HttpHandler.
      putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.HttpHandlerDefinition",true,"acceptsURI:org.almenex.mn8.concepts.StringConcept","acceptsURI:String","HttpHandler","Logical"));
    }
    catch(Exception ex) {
      // A failed registration is only printed, and the constructor still completes, so the
      // definition keeps whatever methods were added before the failure.
      ex.printStackTrace();
    }
  }
}
