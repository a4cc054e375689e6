package org.almenex.mn8;

import antlr.collections.AST;

import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.Vector;

import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;

import org.almenex.mn8.concepts.NilConcept;
import org.almenex.mn8.concepts.SeriesConcept;
import org.almenex.mn8.event.ConceptNotFoundException;
import org.almenex.mn8.parser.mn8Parser;

/**
 * Finds concept definitions by type name: those already registered, the Java concepts named in
 * the configuration (env:/concept/javaConcepts/<Type>), and script concepts (<Type>.mn8) on the
 * search path (env:/concept/path) or the classpath. Script sources are parsed here and their
 * definitions registered.
 */
public class mn8Loader {
  private static String _scriptName = "_current_";

  public static String getScriptName() {
    return _scriptName;
  }

  /**
   * url may be a URL, a file path or a concept name on the search path. Returns the type to run.
   */
  public static String loadConceptFromURL(String url, String concept) {
    Reader reader = null;
    try {
      try {
        reader = new InputStreamReader(new URL(url).openStream());
      } catch (java.net.MalformedURLException ex) {
        if (new File(url).exists())
          reader = new FileReader(url);
        else
          reader = new InputStreamReader(new URL(new mn8Loader().findConcept(url)).openStream());
      }
      try {
        return new mn8Loader().loadConceptFromReader(reader, concept);
      } finally {
        reader.close();
      }
    } catch (java.io.IOException ex) {
      throw new ConceptNotFoundException(url + " (" + ex.getMessage() + ")");
    }
  }

  /**
   * Parses the source: a concept definition is registered, other code becomes the main method of
   * "_current_". Returns the type defined, or "_current_".
   */
  public String loadConceptFromReader(Reader reader, String concept) {
    mn8Parser parser = mn8Interpreter.parseTokenStream(mn8Interpreter.getLexer(reader), concept);
    if (parser == null)
      throw new RuntimeException("Unable to parse " + (concept == null ? "the script" : concept));
    AST ast = parser.getAST();
    String[] tokenNames = parser.getTokenNames();
    mn8Interpreter.preparingTreeAction(ast, tokenNames);
    if (ast == null)
      ast = parser.getASTFactory().create(0, "EMPTY");
    if (mn8ConceptDefinition.ismn8ConceptDefinition(ast, tokenNames)) {
      mn8ConceptDefinition def = new mn8ConceptDefinition(ast, tokenNames);
      ConceptRegister.getReference().register(def.getConceptType().toString(), def);
    }
    _scriptName = mn8Interpreter.processTree(ast, tokenNames);
    return _scriptName;
  }

  public static ConceptDefinition getConceptDefinition(String type) {
    if (type == null)
      throw new ConceptNotFoundException("null");
    ConceptRegister register = ConceptRegister.getReference();
    if (register.isConceptNamed(type))
      return (ConceptDefinition)register.lookup(type);
    ConceptDefinition result = getJavaConceptDefinition(type);
    if (result == null) {
      String url;
      try {
        url = new mn8Loader().findConcept(type);
      } catch (ConceptNotFoundException ex) {
        throw new ConceptNotFoundException(type);
      }
      String loaded = loadConceptFromURL(url, type);
      if (!register.isConceptNamed(type))
        throw new ConceptNotFoundException(type + " (" + url + " defines " + loaded + ")");
      return (ConceptDefinition)register.lookup(type);
    }
    register.register(type, result);
    return result;
  }

  /**
   * The definition of the Java concept configured for the name (any case), from its definition
   * class's getReference(), or null.
   */
  private static ConceptDefinition getJavaConceptDefinition(String type) {
    try {
      NamingEnumeration names = NamingManager.list("env:/concept/javaConcepts");
      while (names.hasMore()) {
        String name = ((NameClassPair)names.next()).getName();
        if (!name.equalsIgnoreCase(type))
          continue;
        Class cls = Class.forName(NamingManager.lookup("env:/concept/javaConcepts/" + name).toString());
        return (ConceptDefinition)cls.getMethod("getReference", new Class[0]).invoke(null, new Object[0]);
      }
    } catch (Exception ex) {
      if (mn8RuntimeFlags.isVerbose() || mn8RuntimeFlags.isDebug())
        System.err.println("Unable to load concept " + type + ": " + ex);
    } catch (LinkageError ex) {
      if (mn8RuntimeFlags.isVerbose() || mn8RuntimeFlags.isDebug())
        System.err.println("Unable to load concept " + type + ": " + ex);
    }
    return null;
  }

  public static Concept instantiateConcept(String type) {
    if (type == null || type.equals(""))
      return new NilConcept();
    return getConceptDefinition(type).getConceptInstance();
  }

  public static boolean isConceptAvailable(String type) {
    try {
      getConceptDefinition(type);
      return true;
    } catch (ConceptNotFoundException ex) {
      return false;
    }
  }

  /**
   * The URL ("file:...") of <name>.mn8 in the first search path directory that holds it (file
   * name compared ignoring case), else on the classpath.
   */
  public String findConcept(String name) {
    try {
      Object path = NamingManager.lookup("env:/concept/path");
      if (path instanceof SeriesConcept) {
        Vector dirs = ((SeriesConcept)path).getVector();
        for (int i = 0; i < dirs.size(); i++) {
          File dir = new File(dirs.elementAt(i).toString());
          String[] files = dir.list(new mn8FileFilter(name + ".mn8"));
          if (files != null && files.length > 0)
            return new File(dir, files[0]).toURL().toString();
        }
      }
    } catch (Exception ex) {
      if (mn8RuntimeFlags.isVerbose())
        System.err.println("Search path not available: " + ex);
    }
    URL url = mn8Loader.class.getClassLoader().getResource(name + ".mn8");
    if (url != null)
      return url.toString();
    throw new ConceptNotFoundException(name);
  }

  public mn8Loader() {
  }
}
