package org.almenex.mn8;

import java.util.Hashtable;
import java.util.Vector;

import org.almenex.mn8.concepts.LogicalConcept;
import org.almenex.mn8.concepts.SeriesConcept;
import org.almenex.mn8.concepts.StringConcept;

/**
 * Describes a concept type: its methods, constructors and operators (keyed by the lower-cased
 * mn8 signature "name:Type,Type"), and its attribute and element fields (keyed by the lower-cased
 * name, kept in declaration order). A later registration under the same key replaces the earlier
 * one. Lookups that miss the exact signature fall back to an entry of the same name and arity
 * whose declared types are the actual types, ancestors of them, or Concept.
 */
public abstract class ConceptDefinition {
  private Hashtable _methods = new Hashtable();
  private Vector _methodKeys = new Vector();
  private Hashtable _constructors = new Hashtable();
  private Vector _constructorKeys = new Vector();
  private Hashtable _operators = new Hashtable();
  private Vector _operatorKeys = new Vector();
  private Hashtable _attributes = new Hashtable();
  private Vector _attributeKeys = new Vector();
  private Hashtable _elements = new Hashtable();
  private Vector _elementKeys = new Vector();

  public abstract Concept getConceptInstance();

  public abstract StringConcept getConceptLabel();

  public abstract StringConcept getConceptType();

  public abstract SeriesConcept getInheritedConcepts();

  ///////////////////////////////////////////////////////////////
  // Registration
  ///////////////////////////////////////////////////////////////

  /**
   * Signatures starting with "create:" are filed as constructors.
   */
  public void putMethod(mn8JavaMethod method) {
    String key = method.getMethodSignature().toString().trim().toLowerCase();
    if (key.startsWith("create:"))
      put(_constructors, _constructorKeys, key, method);
    else
      put(_methods, _methodKeys, key, method);
  }

  public void putOperator(mn8JavaMethod method) {
    put(_operators, _operatorKeys, method.getMethodSignature().toString().trim().toLowerCase(), method);
  }

  public void putAttribute(FieldConcept field) {
    put(_attributes, _attributeKeys, field.getName().toLowerCase(), field);
  }

  public void putElement(FieldConcept field) {
    put(_elements, _elementKeys, field.getName().toLowerCase(), field);
  }

  private static void put(Hashtable table, Vector keys, String key, Object value) {
    if (!table.containsKey(key))
      keys.add(key);
    table.put(key, value);
  }

  ///////////////////////////////////////////////////////////////
  // Methods, constructors, operators
  ///////////////////////////////////////////////////////////////

  public mn8Method getConceptMethod(String signature) {
    return lookup(_methods, _methodKeys, signature);
  }

  public mn8Method getConceptMethod(StringConcept signature) {
    return getConceptMethod(signature.toString());
  }

  public LogicalConcept hasConceptMethod(StringConcept signature) {
    return new LogicalConcept(getConceptMethod(signature) != null);
  }

  public mn8Method getConceptOperator(String signature) {
    return lookup(_operators, _operatorKeys, signature);
  }

  public mn8Method getConceptConstructor(String signature) {
    return lookup(_constructors, _constructorKeys, signature);
  }

  public SeriesConcept getConceptMethods() {
    return values(_methods, _methodKeys);
  }

  public SeriesConcept getConceptConstructors() {
    return values(_constructors, _constructorKeys);
  }

  public SeriesConcept getConceptOperators() {
    return values(_operators, _operatorKeys);
  }

  /**
   * The methods to run on the embedded Java instance of a script concept that extends this one:
   * every method not declared by Concept or JavaConcept, which keep running on the script
   * instance itself.
   */
  public SeriesConcept getCameleonConceptMethods() {
    SeriesConcept result = new SeriesConcept();
    for (int i = 0; i < _methodKeys.size(); i++) {
      mn8JavaMethod method = (mn8JavaMethod)_methods.get(_methodKeys.elementAt(i));
      if (method.getMethod() != null
          && !method.getMethod().getDeclaringClass().isAssignableFrom(mn8Concept.class))
        result.add(method);
    }
    return result;
  }

  private static SeriesConcept values(Hashtable table, Vector keys) {
    SeriesConcept result = new SeriesConcept();
    for (int i = 0; i < keys.size(); i++)
      result.add((Concept)table.get(keys.elementAt(i)));
    return result;
  }

  /**
   * Exact key first; otherwise the entry of the same name and arity whose declared types all
   * accept the actual ones, the closest ancestors winning.
   */
  private static mn8Method lookup(Hashtable table, Vector keys, String signature) {
    String key = signature.trim().toLowerCase();
    mn8Method result = (mn8Method)table.get(key);
    if (result != null)
      return result;
    int colon = key.indexOf(':');
    if (colon < 0)
      return null;
    String prefix = key.substring(0, colon + 1);
    String[] actual = splitTypes(key.substring(colon + 1));
    int bestScore = Integer.MAX_VALUE;
    for (int i = 0; i < keys.size(); i++) {
      String candidate = (String)keys.elementAt(i);
      if (!candidate.startsWith(prefix))
        continue;
      String[] declared = splitTypes(candidate.substring(prefix.length()));
      if (declared.length != actual.length)
        continue;
      int score = 0;
      for (int j = 0; j < declared.length && score != Integer.MAX_VALUE; j++) {
        int distance = typeDistance(actual[j], declared[j]);
        score = (distance < 0) ? Integer.MAX_VALUE : score + distance;
      }
      if (score < bestScore) {
        bestScore = score;
        result = (mn8Method)table.get(candidate);
      }
    }
    return result;
  }

  private static String[] splitTypes(String types) {
    if (types.trim().length() == 0)
      return new String[0];
    String[] result = types.split(",");
    for (int i = 0; i < result.length; i++)
      result[i] = result[i].trim();
    return result;
  }

  /**
   * 0 for the same type, 1 + the ancestor's place among the actual type's ancestors (nearest
   * first), a large value for Concept or an actual Nil, -1 when the actual type does not fit.
   */
  private static int typeDistance(String actual, String declared) {
    if (actual.equalsIgnoreCase(declared))
      return 0;
    if (declared.equalsIgnoreCase("concept"))
      return 1000;
    if (actual.equalsIgnoreCase("nil"))
      return 500;
    try {
      Vector ancestors = mn8Loader.getConceptDefinition(actual).getAllInheritedConcepts().getVector();
      for (int i = 0; i < ancestors.size(); i++)
        if (ancestors.elementAt(i).toString().equalsIgnoreCase(declared))
          return i + 1;
    } catch (RuntimeException ex) {
    }
    return -1;
  }

  ///////////////////////////////////////////////////////////////
  // Attributes and elements
  ///////////////////////////////////////////////////////////////

  public boolean hasConceptAttribute(String name) {
    return _attributes.containsKey(fieldKey(name));
  }

  public FieldDefinition getConceptAttributeField(String name) {
    return (FieldDefinition)_attributes.get(fieldKey(name));
  }

  public FieldDefinition getAttributeField(String name) {
    return getConceptAttributeField(name);
  }

  public SeriesConcept getConceptAttributeFields() {
    return values(_attributes, _attributeKeys);
  }

  public Hashtable getConceptAttributeFieldsAsHashtable() {
    return (Hashtable)_attributes.clone();
  }

  public boolean hasConceptElement(String name) {
    return _elements.containsKey(fieldKey(name));
  }

  public FieldDefinition getConceptElementField(String name) {
    return (FieldDefinition)_elements.get(fieldKey(name));
  }

  /**
   * A new series on every call: callers append to it.
   */
  public SeriesConcept getConceptElementFields() {
    return values(_elements, _elementKeys);
  }

  private static String fieldKey(String name) {
    name = name.toLowerCase();
    if (name.startsWith("@") || name.startsWith("/"))
      name = name.substring(1);
    return name;
  }

  ///////////////////////////////////////////////////////////////
  // Inheritance
  ///////////////////////////////////////////////////////////////

  /**
   * Every ancestor type name, nearest first, each once; the own type is left out.
   */
  public SeriesConcept getAllInheritedConcepts() {
    SeriesConcept result = new SeriesConcept();
    Vector names = new Vector();
    Vector todo = new Vector(getInheritedConcepts().getVector());
    names.add(getConceptType().toString().toLowerCase());
    while (todo.size() > 0) {
      String type = todo.remove(0).toString();
      if (names.contains(type.toLowerCase()))
        continue;
      names.add(type.toLowerCase());
      result.add(new StringConcept(type));
      todo.addAll(mn8Loader.getConceptDefinition(type).getInheritedConcepts().getVector());
    }
    return result;
  }

  public LogicalConcept extendsConcept(StringConcept conceptType) {
    String type = conceptType.toString();
    if (getConceptType().toString().equalsIgnoreCase(type))
      return new LogicalConcept(true);
    Vector all = getAllInheritedConcepts().getVector();
    for (int i = 0; i < all.size(); i++) {
      if (all.elementAt(i).toString().equalsIgnoreCase(type))
        return new LogicalConcept(true);
    }
    return new LogicalConcept(false);
  }
}
