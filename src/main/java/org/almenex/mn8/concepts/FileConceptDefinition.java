/*
 * Describes the File concept to the script layer through one shared instance that is built when
 * the class loads. Its private constructor registers, by name and signature, the FileConcept
 * methods that scripts may call and two static helpers implemented here. It also binds the url,
 * length and contentType attributes and the content element, each by reflection, to the public
 * field of the same name. getConceptInstance supplies blank FileConcept objects, and FileConcept
 * returns this definition from getConceptDefinition.
 */
package org.almenex.mn8.concepts;

import java.io.File;

import org.almenex.mn8.Concept;
import org.almenex.mn8.ConceptConceptDefinition;
import org.almenex.mn8.ConceptDefinition;
import org.almenex.mn8.FieldConcept;
import org.almenex.mn8.mn8JavaMethod;

public class FileConceptDefinition extends ConceptConceptDefinition {

  private static SeriesConcept _inheritedConcepts = new SeriesConcept("Concept");

  // a reference instance to implement Flex patteern factory
  private static FileConceptDefinition _reference = new FileConceptDefinition();

  /**
   * Builds a throwaway FileConcept for the path and calls its mkdir, which uses File.mkdirs, so
   * missing parent directories are created too. The result is false when the directory already
   * exists, when creation fails, or when the URL uses a protocol other than file.
   */
  public LogicalConcept mkdir(StringConcept url) {
    return new FileConcept(url.toString()).mkdir();
  }

  public static ConceptDefinition getReference() {
    return _reference;
  }

  /**
   * Platform name separator, for example / on Unix-like systems and \ on Windows.
   */
  public static StringConcept getSeparator() {
    return new StringConcept(File.separator);
  }

  /**
   * The no-argument constructor starts from an empty path, so the new concept points at the
   * working directory until create sets a real URL.
   */
  public Concept getConceptInstance() {
    return new FileConcept();
  }

  public StringConcept getConceptLabel() {
    return new StringConcept("File");
  }

  public StringConcept getConceptType() {
    return new StringConcept("File");
  }

  public SeriesConcept getInheritedConcepts() {
    return _inheritedConcepts;
  }

  private FileConceptDefinition() {
    try {
      // Loaded only to look up the public fields bound below. If the class or any field is
      // missing, the exception skips every registration after it, and the earlier ones stay.
      Class _class = Class.forName("org.almenex.mn8.concepts.FileConcept");
      // Each entry gives the implementing class, the Java method with fully qualified parameter
      // types after the colon, the script-facing name with short type names, the owning concept
      // type and the result type.
      putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.FileConcept",
          "readContent:", "readContent:", "File", "Logical"));
      putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.FileConcept",
          "getContent:", "getContent:", "File", "String"));
      putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.FileConcept",
          "setContent:org.almenex.mn8.Concept", "setContent:Concept", "File",
          "Logical"));
      putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.FileConcept",
          "exists:", "exists:", "File", "Logical"));
      putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.FileConcept",
          "delete:", "delete:", "File", "Logical"));
      putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.FileConcept",
          "setReadOnly:", "setReadOnly:", "File", "Logical"));
      putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.FileConcept",
          "canRead:", "canRead:", "File", "Logical"));
      putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.FileConcept",
          "canWrite:", "canWrite:", "File", "Logical"));
      // Scripts call this one as isHidden, not by its Java name isHiddenFile.
      putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.FileConcept",
          "isHiddenFile:", "isHidden:", "File", "Logical"));
      putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.FileConcept",
          "isFile:", "isFile:", "File", "Logical"));

      // DirectoryListing
      putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.FileConcept",
          "getLinks:", "getLinks:", "File", "Series"));

      // creation
      putMethod(new mn8JavaMethod(
          "org.almenex.mn8.concepts.FileConcept",
          false,
          "create:org.almenex.mn8.concepts.StringConcept",
          "create:String",
          "File", "File"));
      // Marked true, like getSeparator, because it is implemented on FileConceptDefinition instead
      // of on FileConcept instances; create above uses the same form with false.
      putMethod(new mn8JavaMethod(
          "org.almenex.mn8.concepts.FileConceptDefinition",
          true,
          "mkdir:org.almenex.mn8.concepts.StringConcept",
          "mkdir:String",
          "File", "Logical"));

      // path separator
      putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.FileConceptDefinition",
          true,
          "getSeparator:",
          "getSeparator:", "File", "String"));

      // moving or renaming
      putMethod(new mn8JavaMethod(
          "org.almenex.mn8.concepts.FileConcept",
          "rename:org.almenex.mn8.concepts.StringConcept",
          "rename:String",
          "File", "Logical"));

      // attributes
      putAttribute(new FieldConcept(
          "url",
          _class.getDeclaredField("url"),
          false, "url", "String", null));

      // Declared as Integer for scripts; FileConcept fills it from File.length, which is 0 for a
      // missing file.
      putAttribute(new FieldConcept(
          "length",
          _class.getDeclaredField("length"),
          false, "length", "Integer", null));

      // Filled from the default FileTypeMap of JavaBeans Activation, which picks the type from the
      // file name.
      putAttribute(new FieldConcept(
          "contentType",
          _class.getDeclaredField("contentType"),
          false, "contentType", "String", null));

      // elements
      putElement(new FieldConcept(
          "content",
          _class.getDeclaredField("content"),
          false, "content", "String", null));

    } catch (Exception ex) {
      // Failures are only printed; the definition is still created, holding whatever was
      // registered before the exception.
      ex.printStackTrace();
    }
  }

}
