/*
 * Lets the interpreter call a public Java method as a concept method. The constructor splits the
 * mn8 signature into a name and type names, then resolves the Java method on the named class from
 * its Java name and fully qualified parameter classes, so a bad entry fails when it is built
 * rather than when it is called. invoke picks a receiver, turns Nil arguments into null where the
 * Java type cannot take them, and maps thrown exceptions to interpreter events. The accessors
 * report the mn8 signature; the Java signature is only kept.
 */
package org.almenex.mn8;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.StringTokenizer;
import java.util.Vector;

import org.almenex.mn8.concepts.LogicalConcept;
import org.almenex.mn8.concepts.NilConcept;
import org.almenex.mn8.concepts.SeriesConcept;
import org.almenex.mn8.concepts.StringConcept;
import org.almenex.mn8.event.mn8Error;
import org.almenex.mn8.event.mn8Event;
import org.almenex.mn8.event.mn8ExitEvent;
import org.almenex.mn8.event.mn8SystemException;

/**
 * A concept method carried out by a Java method, found by reflection when the entry is built.
 * The Java signature reads "javaName:fq.Class1,fq.Class2", the mn8 signature
 * "name:Type1,Type2". A static entry may name an instance method of a definition class; it then
 * runs on that definition's singleton.
 */
public class mn8JavaMethod extends mn8Method {
  protected String name = null;
  protected boolean _isStatic = false;
  protected String _declaringConcept = null;
  protected Vector _paramTypes = new Vector();
  protected Method _method = null;
  protected String _returnType = null;
  protected String _javaSignature = null;
  protected int _lineNr = -1;
  private Class _class = null;

  public Method getMethod() {
    return _method;
  }

  public Concept invoke(Concept on, SeriesConcept parameters) {
    // A null series means a call with no arguments; otherwise arguments go in the series's order.
    Object[] args = (parameters == null) ? new Object[0] : parameters.getVector().toArray();
    Object target = on;
    Class[] types = _method.getParameterTypes();
    // the lookup lets Nil stand for any parameter type: a Java parameter of another type gets null
    for (int i = 0; i < args.length && i < types.length; i++)
      if (args[i] instanceof NilConcept && !types[i].isInstance(args[i]))
        args[i] = null;
    try {
      // The receiver is chosen in this order: none for a static Java method, the definition's
      // singleton from getReference() when the class is a ConceptDefinition, the given concept, or
      // else a fresh instance of the declaring concept when the call had no receiver.
      if (Modifier.isStatic(_method.getModifiers()))
        target = null;
      else if (_class != null && ConceptDefinition.class.isAssignableFrom(_class))
        target = _class.getMethod("getReference", new Class[0]).invoke(null, new Object[0]);
      else if (target == null)
        target = mn8Loader.instantiateConcept(_declaringConcept);
      Object result = _method.invoke(target, args);
      // A void Java method, or one that answers null, gives Nil, so callers always get a Concept.
      if (result == null)
        return new NilConcept();
      // A result that is not a Concept raises ClassCastException here, which none of the handlers
      // below catch.
      return (Concept)result;
    } catch (InvocationTargetException ex) {
      Throwable t = ex.getTargetException();
      // the interpreter's own events pass; any other Java exception is reported with the script line
      if (t instanceof mn8Event || t instanceof mn8ExitEvent || t instanceof mn8SystemException)
        throw (RuntimeException)t;
      // Java Errors such as OutOfMemoryError are passed on unchanged rather than turned into
      // script errors.
      if (t instanceof Error)
        throw (Error)t;
      throw new mn8Error(t.toString());
    } catch (IllegalArgumentException ex) {
      // Arguments that do not match the Java parameters in number or type end the running unit as
      // an mn8Error.
      throw new mn8Error(ex.toString());
    } catch (IllegalAccessException ex) {
      // An inaccessible method or a definition class without a public getReference() is an
      // interpreter setup fault, so it is wrapped unchecked instead of being reported to the
      // script.
      throw new RuntimeException(ex);
    } catch (NoSuchMethodException ex) {
      throw new RuntimeException(ex);
    }
  }

  public Concept invoke(String conceptType, SeriesConcept parameters) {
    // The type name is ignored: the call runs with no receiver, so the receiver rules in invoke
    // decide what the method runs on.
    return invoke((Concept)null, parameters);
  }

  public StringConcept getMethodSignature() {
    // Example: name "add" with types Integer and String gives "add:Integer,String"; with no types
    // it gives "add:".
    StringBuffer result = new StringBuffer(name).append(":");
    for (int i = 0; i < _paramTypes.size(); i++)
      result.append(i > 0 ? "," : "").append(_paramTypes.elementAt(i).toString());
    return new StringConcept(result.toString());
  }

  public StringConcept getName() {
    return new StringConcept(name);
  }

  public StringConcept getDeclaringConcept() {
    return new StringConcept(_declaringConcept);
  }

  public StringConcept getReturnType() {
    // An undeclared return type reads as "", and hasReturn is false for both null and "".
    return new StringConcept(_returnType == null ? "" : _returnType);
  }

  public LogicalConcept hasReturn() {
    return new LogicalConcept(_returnType != null && _returnType.length() > 0);
  }

  public LogicalConcept isStatic() {
    return new LogicalConcept(_isStatic);
  }

  public SeriesConcept getParameterTypes() {
    return new SeriesConcept(_paramTypes);
  }

  public SeriesConcept getModifiers() {
    SeriesConcept result = new SeriesConcept();
    // "static" is the only modifier this entry can report.
    if (_isStatic)
      result.add(new StringConcept("static"));
    return result;
  }

  public void setLineNr(int lineNr) {
    _lineNr = lineNr;
  }

  public StringConcept toTXT() {
    return new StringConcept((_isStatic ? "static " : "") + getMethodSignature().toString());
  }

  public StringConcept toXML() {
    return new StringConcept("<method signature=\"" + getMethodSignature().toString()
                             + "\" isStatic=\"" + _isStatic + "\" />");
  }

  public Object clone() {
    // A clone is the same object, so a line number set through setLineNr is seen by every holder
    // of the entry.
    return this;
  }

  /**
   * Splits "name:T1,T2" into the name and the list of type names.
   */
  protected void setSignature(String mn8Signature) {
    int colon = mn8Signature.indexOf(':');
    // Example: "find: Integer , String" gives name "find" and types "Integer" and "String" after
    // trimming; with no colon the whole text is the name and there are no types.
    name = (colon < 0) ? mn8Signature : mn8Signature.substring(0, colon);
    _paramTypes = new Vector();
    if (colon >= 0) {
      StringTokenizer st = new StringTokenizer(mn8Signature.substring(colon + 1), ",");
      while (st.hasMoreTokens())
        _paramTypes.add(new StringConcept(st.nextToken().trim()));
    }
  }

  public mn8JavaMethod() {
  }

  public mn8JavaMethod(String javaClass, String javaSignature, String mn8Signature,
                       String declaringConcept, String returnType) throws Exception {
    // Entries built this way are not static.
    this(javaClass, false, javaSignature, mn8Signature, declaringConcept, returnType);
  }

  public mn8JavaMethod(String javaClass, boolean isStatic, String javaSignature, String mn8Signature,
                       String declaringConcept, String returnType) throws Exception {
    _isStatic = isStatic;
    _javaSignature = javaSignature;
    _declaringConcept = declaringConcept;
    _returnType = returnType;
    setSignature(mn8Signature);
    int colon = javaSignature.indexOf(':');
    String javaName = (colon < 0) ? javaSignature : javaSignature.substring(0, colon);
    Vector classes = new Vector();
    if (colon >= 0) {
      StringTokenizer st = new StringTokenizer(javaSignature.substring(colon + 1), ",");
      while (st.hasMoreTokens())
        classes.add(Class.forName(st.nextToken().trim()));
    }
    _class = Class.forName(javaClass);
    // getMethod finds only public methods, inherited ones included, whose parameter classes match
    // exactly.
    _method = _class.getMethod(javaName, (Class[])classes.toArray(new Class[0]));
  }
}
