package org.almenex.mn8;

import java.util.EmptyStackException;
import java.util.Stack;

/**
 * Holds local scopes above a per-concept global scope, which is the bottom stack element. The
 * shared GlobalScope sits beneath both and is not on the stack.
 */
public class ScopeStack implements java.lang.Cloneable {
  
  private mn8ConceptDefinition _conceptDef=null; 
  private Stack _scopeStack=null;
  private GlobalScope _globalScope=GlobalScope.getReference();
  private String _conceptName="";
  private Scope _conceptGlobalScope=null;
  
  /**
   * Clear all scopes in the scope stack.
   */  
  public void clear()
  {
    // After this the stack is empty, including the concept global scope, so lookups and inserts
    // fall through to the shared global scope until a scope is pushed. With no concept, their keys
    // there take the empty concept name, as in a clone of the cleared stack.
    _conceptDef=null; 
    _conceptName="";
    _scopeStack.clear();
    GlobalScope.cleanAll();
    _conceptGlobalScope.clear();
  }
  
  /**
   * Inserts a new scope for local variables in stack. 
   */
  public void pushScope(Scope newScope)
  {
    _scopeStack.push(newScope);
  }

  public Scope getConceptGlobalScope()
  {
    return _conceptGlobalScope;
  }

  /**
   * Returns the number of scopes in stack. 
   */
  public int scopeStackSize()
  {
    // The extra one counts the shared global scope, which is not on the stack. A fresh stack holds
    // only the concept global scope and reports 2.
    return _scopeStack.size()+1;
  }
  
  /**
   * Deletes a scope for local variables from stack. 
   */ 
  public Scope popScope()
  {
    // An empty stack yields the shared global scope instead of throwing. Popping can also remove
    // the concept global scope at the bottom.
    try {
      return (Scope)_scopeStack.pop();
    } catch (EmptyStackException e) {
    }
    return _globalScope;
  }
  
  /**
   * Returns an Scope object that points to the top scope in stack. 
   */ 
  public Scope getCurrentScope()
  {
    try {
      return (Scope)_scopeStack.peek();
    } catch (EmptyStackException e) { 
    } 
    return _globalScope;
  }  
  
  /**
   * Returns an Scope object that points to the global scope. 
   */ 
  public Scope getGlobalScope()
  {
    return _globalScope;
  }
  
  public void insertGlobalInstance(String name, Concept instance)
  {
    // Global entries are keyed by concept name, so concept "Foo" storing "x" uses "Foo:x".
    // getInstanceScope looks them up with the same key.
    _globalScope.insertInstance(_conceptName+":"+name,instance); 
  }
  
   /**
   * Inserts an instance in last scope in stack. 
   */   
  public void insertInstance(java.lang.String name, Concept instance) 
  {
    if (mn8RuntimeFlags.isDebug()) 
      System.err.println("  ->"+name+" of type "+instance.getConceptType().getValue()+" inserted in the stack");
    // A name that already exists is rebound in the scope that defines it, where its forced type is
    // checked. Only new names go into the current scope.
    if (isInstance(name))
      updateInstance(name, instance);
    else 
      newInstance(name, instance);                      
  }
 
  /**
   * Retrieves an instance defined in a certain scope in the stack. 
   *
   */
  public Concept getInstance(java.lang.String name) 
  {
    Scope scope=null;
    scope = getInstanceScope(name);
    if (scope == null) {
      return null;
    } else {
      return scope.getInstance(keyIn(scope,name));
    }
  } 
  
  /**
   * Checks if a this stack contains a instance with the name "name"
   */
  public boolean isInstance(java.lang.String name) 
  {
    if (getInstanceScope(name)!=null)
      return true;
    return false;
  }
  
  /**
   * The name must already be defined somewhere, since a null scope from getInstanceScope is used
   * directly.
   */
  public void setForcedType(java.lang.String name, java.lang.String type) 
  {
    Scope scope = getInstanceScope(name);
    scope.setForcedType(keyIn(scope,name),type);
  }
  
  
  /**
   * Inserts an instance in last scope in stack. 
   */ 
  private final void newInstance(java.lang.String name, Concept instance) 
  {
    Scope scope = getCurrentScope();
    scope.insertInstance(keyIn(scope,name),instance);
  }
  
  /**
   * Updates an instance defined in a certain scope in the stack. 
   */
  private final void updateInstance(java.lang.String name, Concept instance) 
  {
    Scope scope = getInstanceScope(name);
    String key = keyIn(scope,name);
    if (scope.isForcedInstance(key)) 
    {
      String type = scope.getForcedType(key);
      if (!instance.getConceptType().getValue().equalsIgnoreCase(type))
        throw new org.almenex.mn8.event.ForcedInstance(name,type);
    }
    scope.insertInstance(key,instance); 
  }
  
  /**
   * The key of name in scope: concept-level globals live in the shared global scope as
   * "Type:name".
   */
  private final String keyIn(Scope scope, java.lang.String name)
  {
    return (scope==_globalScope) ? _conceptName+":"+name : name;
  }

  /**
   * Get the scope where is located an especific instance
   */
  private final Scope getInstanceScope(java.lang.String name)
  {
    // The search follows prevScope links from the top scope, not the Stack's own order. The shared
    // global scope is checked only after that chain ends without a match.
    Scope scope = getCurrentScope();
    boolean found=false;
    while ((scope!=null) && (!found))
    {
      if (found = scope.isInstance(keyIn(scope,name)))
        return scope;
      else
        scope = scope.getPrevScope();
    }
    if ((scope==null) &&  _globalScope.isInstance(_conceptName+":"+name)) {
      return _globalScope;
    }
    return null;
  }

  public Object clone() 
  {
    // Each scope is cloned and relinked to the clone below it, so lookups in the copy follow the
    // copied chain. The shared global scope is not copied.
    Stack newStack = new Stack();
    Scope curScope=null;
    
    for (int i=0; i<_scopeStack.size(); i++) {
      curScope = (Scope)_scopeStack.elementAt(i);
      newStack.push(curScope.clone());
      if (i>0) 
        ((Scope)newStack.elementAt(i)).setPrevScope((Scope)newStack.elementAt(i-1));
    }
    return new ScopeStack(_conceptDef,newStack);
  }

  public void printDebugInfo()
  {
      System.err.println("Stack:" + _conceptDef.getConceptType().toString());
  }


  public ScopeStack(mn8ConceptDefinition conceptDef) 
  {
    _conceptDef = conceptDef;
    _scopeStack = new Stack();
    _conceptGlobalScope = new Scope(null);
    _scopeStack.push(_conceptGlobalScope);
    _conceptName = _conceptDef.getConceptType().getValue();
  }

  

  public ScopeStack(mn8ConceptDefinition conceptDef,Stack scopeStack) 
  {
    _conceptDef = conceptDef;
    _scopeStack = scopeStack;
    // Element 0 is taken as the concept global scope, so a passed stack must hold it at the
    // bottom. A cleared stack passes none and no concept, as clear() leaves it.
    _conceptGlobalScope = _scopeStack.isEmpty() ? new Scope(null) : (Scope)_scopeStack.elementAt(0);
    _conceptName = (_conceptDef==null) ? "" : _conceptDef.getConceptType().getValue();
  }

  
}
