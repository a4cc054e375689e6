package org.almenex.mn8;

import antlr.collections.AST;

import java.util.Vector;

import org.almenex.mn8.concepts.SeriesConcept;

/**
 * A method written in mn8: its body is the first statement of the method's block. A call pushes
 * a scope holding the parameters (bound by name, in order) and an execution frame, walks the
 * body, and pops both again. The result is the returned value or the last statement's value.
 */
public class mn8ScriptMethod extends mn8JavaMethod {
  private AST _codeAST = null;
  private Vector _paramNames = new Vector();

  /**
   * The static main:Series of a definition, with no code yet; its parameter is $args.
   */
  public static mn8ScriptMethod makeMainMethod(mn8ConceptDefinition conceptDef) {
    Vector names = new Vector();
    names.add("$args");
    return new mn8ScriptMethod("main:Series", names, true, conceptDef.getConceptType().toString(), null);
  }

  /**
   * Nothing is cached between runs.
   */
  public static void cleanAll() {
  }

  public void setCodeAST(AST codeAST) {
    _codeAST = codeAST;
  }

  /**
   * A call holds the interpreter's lock (the one interpretAST takes) from push to pop, so calls
   * from other threads, such as the scheduler's triggers, do not interleave on the shared
   * ExecutionStack.
   */
  public Concept invoke(String conceptType, SeriesConcept parameters) {
    synchronized (mn8Interpreter.class) {
      ScopeStack stack = new ScopeStack((mn8ConceptDefinition)mn8Loader.getConceptDefinition(conceptType));
      Scope scope = new Scope(stack.getCurrentScope());
      bindParameters(scope, parameters);
      stack.pushScope(scope);
      ExecutionStack.push(conceptType, name, null, _lineNr);
      try {
        return walk(null, stack);
      } finally {
        ExecutionStack.pop();
      }
    }
  }

  public Concept invoke(Concept on, SeriesConcept parameters) {
    if (_isStatic || on == null)
      return invoke(_declaringConcept, parameters);
    synchronized (mn8Interpreter.class) {
      mn8Concept concept = (mn8Concept)on;
      ScopeStack stack = concept.getScopeStack();
      Scope scope = new Scope(stack.getConceptGlobalScope());
      bindParameters(scope, parameters);
      stack.pushScope(scope);
      ExecutionStack.push(concept.getConceptType().toString(), name, concept.getErrorHandler(), _lineNr);
      try {
        Concept result = walk(concept, null);
        // A constructor gives the instance it filled, as the Java create methods do.
        return name.equalsIgnoreCase("create") ? concept : result;
      } finally {
        stack.popScope();
        ExecutionStack.pop();
      }
    }
  }

  private void bindParameters(Scope scope, SeriesConcept parameters) {
    if (parameters == null)
      return;
    Vector values = parameters.getVector();
    for (int i = 0; i < values.size() && i < _paramNames.size(); i++)
      scope.insertInstance((String)_paramNames.elementAt(i), (Concept)values.elementAt(i));
  }

  private Concept walk(mn8Concept on, ScopeStack stack) {
    mn8InterpretThread interpreter = mn8Interpreter.getInterpreter(Thread.currentThread());
    if (interpreter != null)
      return interpreter.interpretAST(_codeAST, on, this, stack);
    return mn8Interpreter.interpretAST(_codeAST, on, this, stack);
  }

  public mn8ScriptMethod() {
  }

  /**
   * signature is "name:Type1,Type2"; paramNames holds the parameter variable names in order.
   */
  public mn8ScriptMethod(String signature, Vector paramNames, boolean isStatic, String declaringConcept,
                         AST codeAST) {
    setSignature(signature);
    _paramNames = paramNames;
    _isStatic = isStatic;
    _declaringConcept = declaringConcept;
    _codeAST = codeAST;
  }
}
