/*
 * Holds one instance of a script-defined concept: it pairs its definition with its own ScopeStack,
 * which holds the instance's field values, and with an optional array of embedded Java concept
 * instances. Element lookups check the definition's own fields first, then each embedded concept
 * in array order, so the first match wins. mn8ConceptDefinition.getConceptInstance builds
 * instances with this array already filled, and clone gives the copy its own scope stack.
 */
package org.almenex.mn8;

import org.almenex.mn8.concepts.SeriesConcept;

public class mn8Concept extends JavaConcept
{
  private mn8ConceptDefinition _conceptDef = null;
  private ScopeStack _scopeStack = null;
  
  private Concept [] _inheritedConcepts=null;

   
  public org.almenex.mn8.concepts.StringConcept getConceptType()
  {
    return _conceptDef.getConceptType();
  }
  
  public org.almenex.mn8.Concept getConceptInstance()
  {
    return _conceptDef.getConceptInstance();
  }


  public org.almenex.mn8.ScopeStack getScopeStack() 
  { 
    return _scopeStack; 
  }

  public org.almenex.mn8.ConceptDefinition getConceptDefinition() 
  { 
    return _conceptDef; 
  }

  /* package */ 
  Concept getCameleonConcept(int position)
  {
    // position is the index the definition gave a Java-backed type in its cameleon list, which is
    // also the order of this array. A position out of range throws ArrayIndexOutOfBoundsException,
    // and an instance built without embedded concepts throws NullPointerException.
    return _inheritedConcepts[position];
  }
  
  
    public boolean hasConceptElement(java.lang.String name) 
    {
      // Own fields are checked first. The result is false only when neither the definition nor any
      // embedded concept has the name, which includes the case of no embedded concepts.
      boolean result = super.hasConceptElement(name);
      if (result) 
        return result;
      else 
        if (_inheritedConcepts!=null && _inheritedConcepts.length>0)
        {
          for (int i=0; i<_inheritedConcepts.length; i++)
          {
            if (_inheritedConcepts[i].hasConceptElement(name))
              return true;
          }
          return false;    
        }
        else
          return false;
    }

    public SeriesConcept getConceptElementFields() 
    {
      SeriesConcept result = super.getConceptElementFields();
      if (_inheritedConcepts!=null && _inheritedConcepts.length>0)
      {
        for (int i=0; i<_inheritedConcepts.length; i++)
        {
          // The series returned by super is extended in place with the fields of every inherited
          // concept that this definition does not already list (as a cameleon wrapper).
          java.util.Vector fields=_inheritedConcepts[i].getConceptElementFields().getVector();
          for (int j=0; j<fields.size(); j++)
            if (!super.hasConceptElement(((FieldDefinition)fields.elementAt(j)).getName()))
              result.add((Concept)fields.elementAt(j));
        }
        return result;    
      }
      else
        return result;
    }

    public FieldDefinition getConceptElementField(java.lang.String name) 
    {
      // An own field shadows an embedded one of the same name. Otherwise the first embedded
      // concept in array order that has the name supplies the field, and null means none has it.
      if (super.hasConceptElement(name))
        return super.getConceptElementField(name);
      else {
        if (_inheritedConcepts!=null && _inheritedConcepts.length>0)
        {
          for (int i=0; i<_inheritedConcepts.length; i++)
          {
            if (_inheritedConcepts[i].hasConceptElement(name))
              return _inheritedConcepts[i].getConceptElementField(name);
          }
          return null;    
        }
        else
          return null;
      }
    }

  public Object clone() 
  {
    // The scope stack is cloned scope by scope, so field values set on the copy stay apart. The
    // array clone copies references only, so both instances share the same embedded concept
    // objects.
    if (_inheritedConcepts!=null)
      return new mn8Concept(_conceptDef,(ScopeStack)_scopeStack.clone(),(Concept [])_inheritedConcepts.clone());
    else
      return new mn8Concept(_conceptDef,(ScopeStack)_scopeStack.clone(),null);
  }


  public mn8Concept(mn8ConceptDefinition conceptDef,ScopeStack scopeStack)
  {
    _conceptDef = conceptDef;
    _scopeStack = scopeStack;
  }
  
  
  public mn8Concept(mn8ConceptDefinition conceptDef,ScopeStack scopeStack, Concept [] inheritedJavaConcepts)
  {
    _conceptDef = conceptDef;
    _scopeStack = scopeStack;
    _inheritedConcepts = inheritedJavaConcepts;
  }
    
}
