/*
 * Describes FileHandler to the script layer through one shared instance made when the class loads.
 * It registers the handler methods that scripts may call, plus a static acceptsURI test
 * implemented here. It supplies a blank FileHandler as the concept instance and lists URIHandler
 * among the inherited concepts.
 */
package org.almenex.mn8.concepts;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.almenex.mn8.Concept;
import org.almenex.mn8.ConceptDefinition;
import org.almenex.mn8.mn8JavaMethod;

public class FileHandlerDefinition extends URIHandlerDefinition {

  /**
   * The constructor appends URIHandler to this shared series, so it must be initialized before
   * _fileReference, whose construction runs that append during class loading.
   */
  private static SeriesConcept _inheritedConcepts = new SeriesConcept("Concept");

  // a reference instance to implement Flex patteern factory
  private static FileHandlerDefinition _fileReference = new FileHandlerDefinition();

  public LogicalConcept acceptsURI(StringConcept uri) {
    try {
      // The string is treated as a local path, not parsed as a URL: File.toURL builds a file: URL
      // from its absolute form, and only a MalformedURLException from that conversion gives false.
      URL url = new File(uri.toString()).toURL();
      if (url.getProtocol().equalsIgnoreCase("file"))
        return new LogicalConcept(true);
      else
        return new LogicalConcept(false);
    } catch (MalformedURLException ex) {
      return new LogicalConcept(false);
    }
  }

  public static ConceptDefinition getReference() {
    return _fileReference;
  }

  /**
   * Starts with no URL; create must set one before openConnection.
   */
  public Concept getConceptInstance() {
    return new FileHandler();
  }

  public StringConcept getConceptLabel() {
    return new StringConcept("FileHandler");
  }

  public StringConcept getConceptType() {
    return new StringConcept("FileHandler");
  }

  public SeriesConcept getInheritedConcepts() {
    return _inheritedConcepts;
  }

  protected FileHandlerDefinition() {
    try {
      _inheritedConcepts.add(new StringConcept("URIHandler"));

      putMethod(new mn8JavaMethod(
          "org.almenex.mn8.concepts.FileHandler",
          "initialize:org.almenex.mn8.concepts.MapConcept",
          "initialize:Map", "FileHandler", "Logical"));

      putMethod(new mn8JavaMethod(
          "org.almenex.mn8.concepts.FileHandler",
          "closeConnection:",
          "closeConnection:",
          "FileHandler", "Logical"));
      putMethod(new mn8JavaMethod(
          "org.almenex.mn8.concepts.FileHandler",
          "create:org.almenex.mn8.concepts.StringConcept",
          "create:String",
          "FileHandler", "Concept"));
      putMethod(new mn8JavaMethod(
          "org.almenex.mn8.concepts.FileHandler",
          "getContent:",
          "getContent:",
          "FileHandler", "Concept"));
      putMethod(new mn8JavaMethod(
          "org.almenex.mn8.concepts.FileHandler",
          "setContent:org.almenex.mn8.Concept",
          "setContent:Concept",
          "FileHandler", "Logical"));

      putMethod(new mn8JavaMethod(
          "org.almenex.mn8.concepts.FileHandler",
          "create:org.almenex.mn8.concepts.StringConcept",
          "create:String",
          "FileHandler", "FileHandler"));

      // Flagged true and named on FileHandlerDefinition, since acceptsURI is implemented there;
      // FileHandler.acceptsURI forwards to it.
      putMethod(new mn8JavaMethod(
          "org.almenex.mn8.concepts.FileHandlerDefinition",
          true,
          "acceptsURI:org.almenex.mn8.concepts.StringConcept",
          "acceptsURI:String",
          "FileHandler", "Logical"));

    } catch (Exception ex) {
      // Failures are only printed, leaving the definition with the registrations made before the
      // exception.
      ex.printStackTrace();
    }
  }

}
