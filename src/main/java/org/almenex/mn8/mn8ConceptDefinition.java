/*
 * Builds the definition of a script-declared concept, either from a parsed "define" AST node or
 * from a type name, a label and a list of inherited type names. It also creates instances of that
 * concept. Construction first copies the members of every inherited definition. Members of
 * Java-backed types are wrapped in cameleon adapters that carry the type's index in the cameleon
 * list. The AST constructor then adds the declared fields and methods. getConceptInstance builds
 * an mn8Concept whose scope stack is preloaded with fresh values for the non-static fields, and
 * whose embedded Java instances follow that same index order.
 */
package org.almenex.mn8;

import antlr.collections.AST;

import java.util.Iterator;

import org.almenex.mn8.concepts.SeriesConcept;
import org.almenex.mn8.concepts.StringConcept;
import org.almenex.mn8.parser.mn8TokenTypes;

public class mn8ConceptDefinition extends org.almenex.mn8.ConceptConceptDefinition
{
   
  /**
   * This field is static, so every definition shares one set of token names, and the last call to
   * setTokenNames wins.
   */
  static private String[] _tokenNames=null;
  
  private StringConcept _type=null;
  private StringConcept _label=null;
  private SeriesConcept _mn8InheritedConcepts=new SeriesConcept("Concept");
  /**
   * Holds the inherited type names whose loaded definition is not an mn8ConceptDefinition. It
   * stays null when there is no inheritance. An index into it is the position used by cameleon
   * wrappers and by the embedded-instance array.
   */
  private java.util.Vector _cameleonJavaConcepts=null;

  /**
   * Returns the label of this concept definition.
   */
  public org.almenex.mn8.concepts.StringConcept getConceptLabel()
  {
    return _label;
  }

  /**
   * Returns the type name of this concept definition.
   */

  public StringConcept getConceptType()
  {
    return _type;
  }
  
  public org.almenex.mn8.concepts.SeriesConcept getInheritedConcepts() 
  {
    return _mn8InheritedConcepts;
  }
  
  public static boolean ismn8ConceptDefinition(AST codeASTNode, String [] tokenNames)
  {
    // The node's type is used as an index into tokenNames, so the array must cover it. Both the
    // bare and the quoted form of the keyword are accepted, in any case.
    return (tokenNames[codeASTNode.getType()].toLowerCase().equals("define") || tokenNames[codeASTNode.getType()].toLowerCase().equals("\"define\""));
  }
  
  public static java.lang.String getConceptTypeFromAST(AST codeASTNode, String [] tokenNames)
  {
    if (ismn8ConceptDefinition(codeASTNode,tokenNames)) 
    {
      return codeASTNode.getFirstChild().getText();
    }
    return null;
  }

  public org.almenex.mn8.Concept getConceptInstance()
  {
    org.almenex.mn8.mn8Concept result=null;

    if (_cameleonJavaConcepts!=null) 
    {
      // There is one slot per cameleon type, in the same order, so the index stored by each
      // cameleon wrapper selects the matching embedded instance.
      Concept [] inhConceptsArray=new Concept[_cameleonJavaConcepts.size()];
      
      for (int i=0; i<inhConceptsArray.length; i++)
      {
        // "concept" entries are filled with the new instance itself below
        if (((String)_cameleonJavaConcepts.elementAt(i)).toLowerCase().equals("concept")) 
          inhConceptsArray[i]=null;
        else 
        {
          // Each Java-backed type gets a fresh instance from its loaded definition, so no two mn8
          // instances share an embedded concept.
          inhConceptsArray[i] = (org.almenex.mn8.mn8Loader.getConceptDefinition((String)_cameleonJavaConcepts.elementAt(i))).getConceptInstance();
        }
      }
      // The array is passed before its null slots are filled. The instance keeps this same array
      // object, so the filling done afterwards is visible to it.
      result = new mn8Concept(this,makeFreshStack(),inhConceptsArray);
      for (int i=0; i<inhConceptsArray.length; i++)
      {
        if (inhConceptsArray[i]==null) 
        {
          inhConceptsArray[i]=result;
        }
      }
      return result;
    }
    else
      return new mn8Concept(this,makeFreshStack(),null);
  }
   
  static org.almenex.mn8.mn8ConceptDefinition makeTempConcept()
  {
    // Builds a definition named "_current_" with an empty label and no inheritance, so nothing is
    // copied; its main method is then added.
    org.almenex.mn8.mn8ConceptDefinition result = new org.almenex.mn8.mn8ConceptDefinition("_current_","",null);
    result.putMethod(org.almenex.mn8.mn8ScriptMethod.makeMainMethod(result));
    return result;
  }

  private final ScopeStack makeFreshStack()
  {
    // The new stack's current scope is its empty concept global scope, so every insert below lands
    // there. A repeated name replaces the earlier value through insertInstance's update path.
    ScopeStack result=new ScopeStack(this);
    Iterator conceptFields=getConceptElementFields().getVector().iterator();
    FieldConcept field;
    while (conceptFields.hasNext()) 
    {
      field = (FieldConcept)conceptFields.next();
      // Cameleon elements are read from the embedded Java concept, so they get no slot either.
      if (!field.isStatic() && !(field instanceof org.almenex.mn8.CameleonJavaElement)) 
        result.insertInstance(field.getName(),field.newInstance());
    }
    // Attributes are stored under "@" plus their name, so an attribute and an element with the
    // same name keep separate slots; for example, attribute id is stored as "@id".
    conceptFields=getConceptAttributeFieldsAsHashtable().values().iterator();
    while (conceptFields.hasNext()) 
    {
      field = (FieldConcept)conceptFields.next();
      if (!field.isStatic() && !(field instanceof org.almenex.mn8.CameleonJavaAttribute)) 
        result.insertInstance("@"+field.getName(),field.newInstance());
    }
    return result;
  }
 
  mn8ScriptMethod getMainMethod()
  {
    return (org.almenex.mn8.mn8ScriptMethod)getConceptMethod("main:series");
  }
 
	public String[] getTokenNames()
	{
		return _tokenNames;
	}

	/**
	 * Sets the tokenNames associated with this concept.
	 */
	public void setTokenNames(String[] tokenNames)
	{
		_tokenNames = tokenNames;
	}
  
  /**
   * Goes through the inherited types in order. A Java-backed type contributes its cameleon
   * methods, each wrapped with this type's name and that type's cameleon index. Any other type
   * contributes its methods unchanged.
   */
  protected void copyInheritedMethods()
  {
    String conceptType=null;
    mn8JavaMethod javaMethod=null;

    for (int i=0; i<_mn8InheritedConcepts.getVector().size(); i++) 
    {
      conceptType=((StringConcept)_mn8InheritedConcepts.getVector().elementAt(i)).toString();
      SeriesConcept _methods=org.almenex.mn8.mn8Loader.getConceptDefinition(conceptType).getConceptMethods();
      if ((_cameleonJavaConcepts!=null) && (_cameleonJavaConcepts.contains(conceptType))) 
      {
        int idxOf=_cameleonJavaConcepts.indexOf(conceptType);
        _methods=org.almenex.mn8.mn8Loader.getConceptDefinition(conceptType).getCameleonConceptMethods();
        for (int j=0; j<_methods.getVector().size(); j++) 
        {
          javaMethod = (mn8JavaMethod)_methods.getVector().elementAt(j);
          putMethod(new CameleonJavaMethod(this.getConceptType().toString(),idxOf,javaMethod));
        }
      } 
      else 
      {
        for (int j=0; j<_methods.getVector().size(); j++) 
        {
          putMethod((mn8JavaMethod)_methods.getVector().elementAt(j));
        }
      }
    }
  }
  
  /**
   * Same walk as copyInheritedMethods, but over attribute fields. A Java-backed type's attributes
   * become CameleonJavaAttribute wrappers carrying its cameleon index, and makeFreshStack gives
   * these wrappers no slot.
   */
  protected void copyInheritedAttributes()
  {
    SeriesConcept _attributes=null;
    String conceptType=null;
    FieldConcept attribute=null;

    for (int i=0; i<_mn8InheritedConcepts.getVector().size(); i++) 
    {
      conceptType=((StringConcept)_mn8InheritedConcepts.getVector().elementAt(i)).toString();
      _attributes=org.almenex.mn8.mn8Loader.getConceptDefinition(conceptType).getConceptAttributeFields();
      if ((_cameleonJavaConcepts!=null) && (_cameleonJavaConcepts.contains(conceptType))) 
      {
        int idxOf=_cameleonJavaConcepts.indexOf(conceptType);
        _attributes=org.almenex.mn8.mn8Loader.getConceptDefinition(conceptType).getConceptAttributeFields();
        for (int j=0; j<_attributes.getVector().size(); j++) 
        {
          attribute=(FieldConcept)_attributes.getVector().elementAt(j);
          putAttribute(new CameleonJavaAttribute(this.getConceptType().toString(),idxOf,attribute));
        }
      }
      else 
      {
        for (int j=0; j<_attributes.getVector().size(); j++) 
        {
          putAttribute((FieldConcept)_attributes.getVector().elementAt(j));
        }
      }
    }
  }
  
  /**
   * Same walk, but over element fields. The CameleonJavaElement wrappers made here are the ones
   * makeFreshStack skips.
   */
  protected void copyInheritedElements()
  { 
    SeriesConcept _elements=null;
    String conceptType=null;
    FieldConcept element=null;
 
    for (int i=0; i<_mn8InheritedConcepts.getVector().size(); i++) 
    {
      conceptType=((StringConcept)_mn8InheritedConcepts.getVector().elementAt(i)).toString();
      _elements=org.almenex.mn8.mn8Loader.getConceptDefinition(conceptType).getConceptElementFields();
      if ((_cameleonJavaConcepts!=null) && (_cameleonJavaConcepts.contains(conceptType))) 
      {
        int idxOf=_cameleonJavaConcepts.indexOf(conceptType);
        _elements=org.almenex.mn8.mn8Loader.getConceptDefinition(conceptType).getConceptElementFields();
        for (int j=0; j<_elements.getVector().size(); j++) 
        {
          element=(FieldConcept)_elements.getVector().elementAt(j);
          putElement(new CameleonJavaElement(this.getConceptType().toString(),idxOf,element));
        }
      }
      else
      {
        for (int j=0; j<_elements.getVector().size(); j++) 
        {
          putElement((FieldConcept)_elements.getVector().elementAt(j));
        }
      }
    }
  }

  /**
   * Only types whose loaded definition is not an mn8ConceptDefinition are recorded, in inheritance
   * order. For example, inheriting [A, B] where only B is script-defined gives [A], so A has index
   * 0.
   */
  private final void prepareCameleonJavaConcepts(java.util.Vector inheritedConcepts)
  {
    if ((inheritedConcepts!=null) && (inheritedConcepts.size()>=1)) 
    {
      _cameleonJavaConcepts = new java.util.Vector();
      String conceptType=null;
      ConceptDefinition conceptDef=null;

      for (int i=0; i<inheritedConcepts.size(); i++) 
      {
        conceptType=((StringConcept)inheritedConcepts.elementAt(i)).getValue();
        conceptDef = org.almenex.mn8.mn8Loader.getConceptDefinition(conceptType);
        if (!(conceptDef instanceof mn8ConceptDefinition)) 
          _cameleonJavaConcepts.add(conceptType);
      }
    }
  }

 /**
  * Creates a new mn8 concept definition for creation of mn8 concepts
  */
  public mn8ConceptDefinition(String type, String label, java.util.Vector inheritance)
  {
    super();
    _type = new StringConcept(type);
    _label = new StringConcept(label);
    if (inheritance!=null) 
    {
      for (int i=0; i<inheritance.size(); i++) 
        _mn8InheritedConcepts.add((StringConcept)inheritance.elementAt(i));
    }
    // The cameleon list must exist before the three copy steps, because each step checks it to
    // decide whether to wrap a type's members.
    prepareCameleonJavaConcepts(inheritance);
    copyInheritedMethods();
    copyInheritedAttributes();
    copyInheritedElements();
    }


/**
 * Creates a new mn8 concept for creation of mn8 concept objects
 */
  public mn8ConceptDefinition(AST conceptASTNode,String [] tokenNames)
  {
    // The delegated constructor copies inherited members first, so the fields and methods declared
    // in the AST are put after them.
    this(getConceptTypeFromAST(conceptASTNode,tokenNames),getLabelFromAST(conceptASTNode),getInheritanceFromAST(conceptASTNode));
    setTokenNames(tokenNames);
    String type=_type.toString();
    // Members follow the type-name child. Other kinds of children, such as EXTENDS and LABEL, are
    // read by the static helpers and skipped here.
    for (AST member=conceptASTNode.getFirstChild().getNextSibling(); member!=null; member=member.getNextSibling())
    {
      if (member.getType()==mn8TokenTypes.ATTR || member.getType()==mn8TokenTypes.ELEM)
      {
        boolean isStatic=false, isMulti=false, isHidden=false;
        // The label defaults to the member's own name unless a LABEL child gives one.
        String fieldType=null, label=member.getText();
        Concept initial=null;
        for (AST c=member.getFirstChild(); c!=null; c=c.getNextSibling())
        {
          if (c.getType()==mn8TokenTypes.STATIC) isStatic=true;
          else if (c.getType()==mn8TokenTypes.NOT) isHidden=true;
          else if (c.getType()==mn8TokenTypes.LABEL) label=c.getFirstChild().getText();
          else if (c.getType()==mn8TokenTypes.ASSIGN)
            initial=evaluate(c.getFirstChild());
          else if (c.getType()==mn8TokenTypes.TYPEOF)
          {
            // A TYPEOF child names the field type, and any second child under it marks the field
            // as multi-valued.
            fieldType=c.getFirstChild().getText();
            isMulti=(c.getFirstChild().getNextSibling()!=null);
          }
        }
        FieldConcept field=new mn8FieldConcept(member.getText(),member.getType()==mn8TokenTypes.ATTR,isStatic,
                                               label,fieldType,initial,isMulti,isHidden,type);
        if (member.getType()==mn8TokenTypes.ATTR) 
          putAttribute(field);
        else
          putElement(field);
      }
      else if (member.getType()==mn8TokenTypes.METHOD_DEFINITION)
      {
        boolean isStatic=false;
        java.util.Vector paramNames=new java.util.Vector();
        AST code=null;
        // A method takes its parameter names, in order, from the ELIST child and its body from the
        // first child under BLOCK. With no BLOCK child, the code stays null.
        for (AST c=member.getFirstChild(); c!=null; c=c.getNextSibling())
        {
          if (c.getType()==mn8TokenTypes.STATIC) isStatic=true;
          else if (c.getType()==mn8TokenTypes.ELIST)
            for (AST p=c.getFirstChild(); p!=null; p=p.getNextSibling())
              paramNames.add(p.getText());
          else if (c.getType()==mn8TokenTypes.BLOCK) code=c.getFirstChild();
        }
        putMethod(new mn8ScriptMethod(member.getText(),paramNames,isStatic,type,code));
      }
    }
  }

  /**
   * The value of a field's initial expression, walked in a scope of this definition.
   */
  private Concept evaluate(AST expression)
  {
    try {
      // The expression is walked with no instance and no method, in a fresh stack whose only scope
      // is empty. A name it reads is therefore looked up in the shared global scope as
      // "Type:name". A RecognitionException gives NilConcept instead of stopping construction.
      return new org.almenex.mn8.parser.mn8TreeWalker().interpretationUnit(expression,null,null,new ScopeStack(this));
    } catch (antlr.RecognitionException ex) {
      return new org.almenex.mn8.concepts.NilConcept();
    }
  }

  private static String getLabelFromAST(AST conceptASTNode)
  {
    // The first LABEL among the children after the type name wins. With no LABEL, the label is the
    // type name.
    for (AST c=conceptASTNode.getFirstChild().getNextSibling(); c!=null; c=c.getNextSibling())
      if (c.getType()==mn8TokenTypes.LABEL)
        return c.getFirstChild().getText();
    return conceptASTNode.getFirstChild().getText();
  }

  /**
   * The "extends" names as StringConcepts, without "Concept", which every definition inherits
   * already.
   */
  private static java.util.Vector getInheritanceFromAST(AST conceptASTNode)
  {
    // The result is never null: with no EXTENDS child the vector is empty, so no cameleon list is
    // made. For example, "extends Concept, Foo" yields just [Foo].
    java.util.Vector result=new java.util.Vector();
    for (AST c=conceptASTNode.getFirstChild().getNextSibling(); c!=null; c=c.getNextSibling())
      if (c.getType()==mn8TokenTypes.EXTENDS)
        for (AST e=c.getFirstChild(); e!=null; e=e.getNextSibling())
          if (!e.getText().equalsIgnoreCase("Concept"))
            result.add(new StringConcept(e.getText()));
    return result;
  }
  
}
