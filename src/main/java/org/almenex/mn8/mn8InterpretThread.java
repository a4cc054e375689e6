/*
 * Runs a script on its own thread and walks parsed code for it. The constructor registers the
 * object with mn8Interpreter. run loads the script's concept, invokes its main with the stored
 * arguments when main is static, and then removes the registration. interpretAST is the entry
 * point for walking a code tree with a new tree walker, which is remembered in _currentTW.
 */
package org.almenex.mn8;

import antlr.ASTFactory;
import antlr.BaseAST;
import antlr.CommonAST;
import antlr.collections.AST;
import antlr.debug.misc.ASTFrame;

import org.almenex.mn8.concepts.SeriesConcept;

public class mn8InterpretThread extends java.lang.Thread
{
  private String _scriptURL;
  private String _concept;
  private SeriesConcept _arguments;
  private org.almenex.mn8.parser.mn8TreeWalker _currentTW=null;
  
  public void run()
  {
    String conceptType = mn8Loader.loadConceptFromURL(_scriptURL, _concept);
    org.almenex.mn8.mn8ScriptMethod main=(org.almenex.mn8.mn8ScriptMethod)mn8Loader.getConceptDefinition(conceptType).getConceptMethod("main:series");
    // A main that is not static is not invoked, but the registration is still removed.
    if (main.isStatic().getValue())
      main.invoke(conceptType,_arguments);
    // Inside run, Thread.currentThread() is this thread itself.
    mn8Interpreter.delInterpreter(this,Thread.currentThread());
  }

  /**
   * This code is the entry point for the interpretation of the par AST.
   */
  public final org.almenex.mn8.Concept interpretAST(AST tree, mn8Concept on, org.almenex.mn8.mn8ScriptMethod method, org.almenex.mn8.ScopeStack scopeStack) 
  {
    if (tree==null) 
      return null; 
    
    if (mn8RuntimeFlags.isShowTree()) 
    {
      mn8ConceptDefinition mnConcDef = null;
      if (on == null) 
        mnConcDef = (org.almenex.mn8.mn8ConceptDefinition)org.almenex.mn8.mn8Loader.getConceptDefinition(method.getDeclaringConcept().toString());
      else
        mnConcDef = (org.almenex.mn8.mn8ConceptDefinition)org.almenex.mn8.mn8Loader.getConceptDefinition(on.getConceptType().getValue());

      CommonAST ast = (CommonAST)tree;
      // Verbose conversion uses the token names of the definition that owns the code. That is the
      // method's declaring concept when on is null, and the instance's type otherwise.
      BaseAST.setVerboseStringConversion(true, mnConcDef.getTokenNames());
      ASTFactory factory = new ASTFactory();
      // The tree is placed under a synthetic root of type 0 and shown in a window. The walk below
      // runs either way.
      AST r = factory.create(0,"AST ROOT");
      r.setFirstChild(tree);
      ASTFrame frame = new ASTFrame("mn8 " + mnConcDef.getConceptType().toString() + " AST", r);
      frame.setVisible(true); 
    }
    try 
    {
      org.almenex.mn8.parser.mn8TreeWalker treeWalker = new org.almenex.mn8.parser.mn8TreeWalker();
      _currentTW=treeWalker;
      return treeWalker.interpretationUnit(tree,on,method,scopeStack);
    } catch (org.almenex.mn8.event.mn8ExitEvent ev) {
      // Exit events are rethrown unchanged so they reach the caller.
      throw ev;
    } catch (antlr.RecognitionException ex) {
      // A recognition error builds an ErrorConcept from the exception text, and the walk yields
      // NilConcept rather than null.
      new org.almenex.mn8.concepts.ErrorConcept("warning","recognitionWarning",ex.toString());
      return new org.almenex.mn8.concepts.NilConcept();
    }
  }
  
  public mn8InterpretThread(String scriptURL,String concept, SeriesConcept arguments)
  {
    _scriptURL=scriptURL;
    _concept=concept;
    _arguments=arguments;
    // Here Thread.currentThread() is the thread that is creating this object.
    mn8Interpreter.addInterpreter(this,Thread.currentThread());
  }
}
