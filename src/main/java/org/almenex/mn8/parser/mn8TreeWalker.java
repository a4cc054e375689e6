/*
 * Interprets a parsed mn8 script by walking its ANTLR tree and evaluating each node straight into
 * Concept values. interpretationUnit binds the current concept, method, scope stack and output
 * streams, then hands each top-level node to statement. statement dispatches to handlers for
 * blocks, expressions, loops, find, switch, print and the to/from transfers, and each handler
 * leaves the next node to visit in the inherited _retTree field. Variables live on the shared
 * ScopeStack, while fields, operators and method calls are looked up in the loader's concept
 * definitions. Return and exit travel up as mn8ExitEvent exceptions, and "break by" sorting shares
 * _firstOfTable, _eachLevel and _eachBySignature with the first/last tests.
 */
package org.almenex.mn8.parser;

import antlr.NoViableAltException;
import antlr.RecognitionException;
import antlr.TreeParser;
import antlr.collections.AST;
import antlr.collections.impl.BitSet;

import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import org.almenex.mn8.Concept;
import org.almenex.mn8.ConceptDefinition;
import org.almenex.mn8.DummyFieldConcept;
import org.almenex.mn8.Eacher;
import org.almenex.mn8.FieldDefinition;
import org.almenex.mn8.Helper;
import org.almenex.mn8.JavaConcept;
import org.almenex.mn8.Scope;
import org.almenex.mn8.ScopeStack;
import org.almenex.mn8.concepts.Attribute;
import org.almenex.mn8.concepts.AttributeConcept;
import org.almenex.mn8.concepts.CharacterConcept;
import org.almenex.mn8.concepts.Element;
import org.almenex.mn8.concepts.ElementConcept;
import org.almenex.mn8.concepts.ErrorConcept;
import org.almenex.mn8.concepts.IntegerConcept;
import org.almenex.mn8.concepts.LogicalConcept;
import org.almenex.mn8.concepts.MapConcept;
import org.almenex.mn8.concepts.NilConcept;
import org.almenex.mn8.concepts.RealConcept;
import org.almenex.mn8.concepts.Series;
import org.almenex.mn8.concepts.SeriesConcept;
import org.almenex.mn8.concepts.StringConcept;
import org.almenex.mn8.concepts.URI;
import org.almenex.mn8.event.AttributeNotFoundException;
import org.almenex.mn8.event.ElementNotFoundException;
import org.almenex.mn8.event.FieldNotFoundException;
import org.almenex.mn8.event.MethodNotFoundException;
import org.almenex.mn8.event.NotLogicalExpressionException;
import org.almenex.mn8.event.NotStaticAttributeException;
import org.almenex.mn8.event.NotStaticElementException;
import org.almenex.mn8.event.NotStaticMethodException;
import org.almenex.mn8.event.mn8Error;
import org.almenex.mn8.event.mn8ExitEvent;
import org.almenex.mn8.event.mn8Warning;
import org.almenex.mn8.mn8Concept;
import org.almenex.mn8.mn8Interpreter;
import org.almenex.mn8.mn8Loader;
import org.almenex.mn8.mn8Method;
import org.almenex.mn8.mn8RuntimeFlags;
import org.almenex.mn8.mn8ScriptMethod;

/**
 * Each rule method takes the node to match in _t and reports the node after it through _retTree,
 * so a caller always reads _retTree right after a call. Most rules catch their own
 * RecognitionException, report it, and skip to the next sibling so the walk goes on.
 */
public class mn8TreeWalker extends TreeParser implements mn8TreeWalkerTokenTypes
{
    /**
     * Static, so every walker instance writes the same value; setLineNr keeps it in step with the
     * per-instance _curentLineNr.
     */
    public static int lineNr=-1;
    /**
     * Indexed by token type and installed as the inherited tokenNames in the constructor, so ANTLR
     * error messages can print readable token names. The order also shows that IF_BLOCK,
     * ELSE_BLOCK and ELIF_BLOCK are consecutive types, which ifBlock's range test depends on.
     */
    public static final String[] _tokenNames = {"<0>", "EOF", "<2>", "NULL_TREE_LOOKAHEAD", "CONCEPT_DEFINITION",
            "METHOD_DEFINITION", "IMPLEMENTS_CLAUSE", "BLOCK", "ARRAY_DECLARATOR", "TYPE", "UNARY_MINUS", "UNARY_PLUS",
            "ATTRIDENT", "ELMETIDENTIFIER", "EXPR", "ELIST", "OLIST", "METHOD_CALL", "POST_INC", "POST_DEC",
            "CONDITION", "IF_BLOCK", "ELSE_BLOCK", "ELIF_BLOCK", "FIND_FIRST", "FIND_LAST", "SOURCE", "ELEM", "METH",
            "DEBUG_INFO", "\"define\"", "IDENT", "LBRACK", "RBRACK", "\"label\"", "STRING_LITERAL", "\"extends\"",
            "COMMA", "\"static\"", "ATTR", "NOT", "QUESTION", "ASSIGN", "\"typeof\"", "STAR", "COLON", "LPAREN",
            "RPAREN", "\"to\"", "\"exit\"", "\"return\"", "\"switch\"", "\"case\"", "\"find\"", "\"first\"", "\"last\"",
            "\"where\"", "\"each\"", "\"do\"", "\"in\"", "\"break\"", "\"by\"", "\"ascending\"", "\"descending\"",
            "\"while\"", "\"if\"", "\"then\"", "\"elif\"", "\"else\"", "\"print\"", "SEMI", "\"from\"", "\"options\"",
            "PLUS_ASSIGN", "MINUS_ASSIGN", "STAR_ASSIGN", "DIV_ASSIGN", "\"or\"", "\"and\"", "NOT_EQUAL", "EQUAL", "LT",
            "GT", "LE", "GE", "PLUS", "MINUS", "DIV", "INC", "DEC", "\"not\"", "RANGE", "DOT", "SEP", "NUM_INT",
            "\"super\"", "\"this\"", "\"true\"", "\"false\"", "CHAR_LITERAL", "NUM_REAL", "\"nil\"", "EOL",
            "\"timeout\"", "\"include\"", "LCURLY", "RCURLY", "MOD", "MOD_ASSIGN", "LCONT", "SL_COMMENT", "ESC", "WS",
            "VOCAB", "HEX_DIGIT", "EXPONENT"};
    /**
     * Read once when the walker is built, so a later change to the runtime flag does not affect
     * this instance; several catch blocks re-read mn8RuntimeFlags directly instead.
     */
    boolean debug=mn8RuntimeFlags.isDebug();
    boolean verbose=mn8RuntimeFlags.isVerbose();
    /**
     * Set by interpretationUnit from the current concept's own scope stack, or from the stack
     * argument when there is no concept; every variable lookup, block scope and loop binding goes
     * through it, so the rule methods must only run after interpretationUnit has set it.
     */
    private ScopeStack _stack=null;
    /**
     * Maps a "by" key signature built by getIdentifierSignature to a Vector of String indices
     * where a run of equal keys begins in the sorted items; computeFirstOfPositions fills it and
     * the FIRST and LAST expressions read it.
     */
    private Hashtable _firstOfTable=new Hashtable();
    /**
     * Once true, the next call to statement throws an exit event before doing anything; exit() and
     * interpretationUnit set it, and nothing in this class sets it back to false.
     */
    public boolean readyToReturn=false;
    /**
     * Concept whose method body is being run; null for static or script-level code, and used for
     * this, bare element/attribute access and unqualified method calls.
     */
    private mn8Concept _thisConcept=null;
    /**
     * Method being interpreted; its declaring concept name serves as the type for static field
     * access and static calls when there is no instance.
     */
    private mn8ScriptMethod _thisMethod=null;
    /**
     * Names of concepts a pending super call should use; superKeyword appends to it and
     * methodOnConcept takes element 0 and then sets the list back to null.
     */
    private Vector superList=null;
    /**
     * Taken from the loader when the walker is built; goes into error reports and serves as the
     * concept type for calls made when there is neither a concept nor a method.
     */
    private String _scriptName=mn8Loader.getScriptName();
    /**
     * Element remembered when a path names an element equal to the target itself;
     * getAttributeField falls back to its attributes, and attribute lookups clear it again.
     */
    private ElementConcept _previousElem=null;
    private int _curentLineNr=0;
    /**
     * Eacher of each active each loop that has a break clause, pushed and popped together with
     * _eachBySignature so both stacks share indices.
     */
    private Stack _eachLevel=new Stack();
    /**
     * One String per active break clause holding its key signatures, each wrapped in spaces, for
     * example " $p/name  $p@id "; the padding lets getByEachIndex match whole signatures with
     * indexOf.
     */
    private Stack _eachBySignature=new Stack();
    /**
     * Output and error streams fetched from the interpreter for the current thread in
     * interpretationUnit; print writes to _out and verbose tracing to _err.
     */
    private PrintStream _out=null;
    private PrintStream _err=null;

    /**
     * Only raises the flag; the stop happens when statement next runs and throws an EXIT_EVENT.
     */
    public void exit(){ readyToReturn=true; }

    /**
     * These String overloads print to System.err with a prefix; the catch blocks call reportError
     * with a RecognitionException, which resolves to the inherited overload instead.
     */
    public void reportWarning(String s){ System.err.println("__debug:"+s); }
    public void reportError(String s){ System.err.println("__debug:"+s); }

    /**
     * Every rule that evaluates a node calls this first, so errors raised during evaluation can be
     * stamped with the script line through _curentLineNr.
     */
    private final void setLineNr(int nr){ lineNr=nr; _curentLineNr=nr; }
    /**
     * Appends " s " to the top entry in place. Example: a fresh top "" gets "$p/name" and becomes
     * " $p/name ", then "$p@id" makes it " $p/name  $p@id ".
     */
    private final void addByToSignatureStack(String s){
        _eachBySignature.setElementAt(_eachBySignature.peek().toString()+" "+s+" ",
                _eachBySignature.size()-1);
    }
    /**
     * Searches from the top down, so the innermost break clause holding the signature wins;
     * returns its stack index, which is also the index of its Eacher in _eachLevel, or -1 when no
     * active clause has it.
     */
    private final int getByEachIndex(String s){
        for(int idx=_eachBySignature.size()-1;idx>=0;idx--){
            if(_eachBySignature.elementAt(idx).toString().indexOf(" "+s+" ")>=0) return idx;
        }
        return -1;
    }

    public ScopeStack getStack(){ return _stack; }

    /**
     * Turns a condition into a Java boolean: a LogicalConcept gives its value directly; any other
     * value is converted by its own toLogicalConcept: method if it has one.
     */
    boolean checkExpression(AST root) throws RecognitionException {
        Concept exprResult=expression(root);
        if(exprResult instanceof LogicalConcept)
            return ((LogicalConcept)exprResult).getValue();
        else{
            LogicalConcept logValue=null;
            // Without that method, or when it yields null, NotLogicalExpressionException is thrown
            // with the value's type and the condition's line; condition catches it and treats the
            // result as false.
            if(exprResult.hasConceptMethod(new StringConcept("toLogicalConcept:")).getValue()){
                logValue=(LogicalConcept)executeMethod("toLogicalConcept:",exprResult,null);
            }
            if(logValue!=null) return logValue.getValue();
            else throw new NotLogicalExpressionException(exprResult.getConceptType().getValue(),
                    root.getLine());
        }
    }

    /**
     * Binary operators are methods named by the operator and the right operand's type. Example: 3
     * + 2 looks up "+:Integer" on Integer's definition and invokes it on 3 with a one-element
     * series holding 2.
     */
    Concept executeOp(String op,JavaConcept op1,JavaConcept op2,int line) throws RecognitionException {
        Concept result=new NilConcept();
        mn8Method m=getConceptDefinition(op1).getConceptOperator(op+":"+op2.getConceptType().getValue());
        // A missing operator becomes a RecognitionException that the calling rule reports, after
        // which that expression is skipped.
        if(m==null){
            throw new RecognitionException("Unsuported operation: "+op1.getConceptType().getValue()+
                    " "+op+" "+op2.getConceptType().getValue(),"",line);
        }
        SeriesConcept param=new SeriesConcept();
        param.getVector().add(op2);
        // The parameter series is cloned before the call, as in every invocation here, so the
        // method receives its own series rather than this one.
        result=m.invoke(op1,(SeriesConcept)param.clone());
        return result;
    }

    /**
     * Unary form: the signature is just the operator and a colon, such as "++:" or "not:", invoked
     * with an empty parameter series.
     */
    Concept executeOp(String op,JavaConcept op1,int line) throws RecognitionException {
        Concept result=new NilConcept();
        mn8Method m=getConceptDefinition(op1).getConceptOperator(op+":");
        if(m==null){
            throw new RecognitionException("Unsuported operation: "+op1.getConceptType().getValue()+
                    " "+op,"",line);
        }
        SeriesConcept param=new SeriesConcept();
        result=m.invoke(op1,(SeriesConcept)param.clone());
        return result;
    }

    /**
     * Looks up the definition by the concept's type name, so operators and methods follow the
     * value's runtime type.
     */
    public static ConceptDefinition getConceptDefinition(Concept onC){
        return mn8Loader.getConceptDefinition(onC.getConceptType().getValue());
    }

    /**
     * Instance convenience overload that supplies the walker's current script line for error
     * reporting.
     */
    public Concept executeStaticMethod(String methodSig,String conceptType,
            SeriesConcept param){
        return executeStaticMethod(methodSig,conceptType,param,_curentLineNr);
    }

    /**
     * Static calls are resolved against the named concept type; the leading "create:" check is
     * case-insensitive and ignores surrounding spaces.
     */
    public static Concept executeStaticMethod(String methodSig,String conceptType,
            SeriesConcept param,int lineNr){
        Concept result=null;
        ConceptDefinition concDef=mn8Loader.getConceptDefinition(conceptType);
        mn8Method method=null;
        // A constructor call first obtains a fresh instance from the definition and then runs the
        // constructor on it through executeMethod, so create: returns whatever the constructor
        // returns.
        if(methodSig.trim().toLowerCase().startsWith("create:")){
            Concept instance=mn8Loader.getConceptDefinition(conceptType).getConceptInstance();
            return executeMethod(methodSig,instance,param,lineNr);
        }
        else{
            // Signatures are matched in lower case; a method that is missing or not static both
            // end in NotStaticMethodException, and the result comes from invoking it with the type
            // name as target.
            method=concDef.getConceptMethod(methodSig.toLowerCase());
            if(method!=null && method.isStatic().getValue()){
                method.setLineNr(lineNr);
                result=method.invoke(conceptType,(param==null?null:
                    (SeriesConcept)param.clone()));
            }
            else throw new NotStaticMethodException(conceptType,methodSig);
        }
        return result;
    }

    public Concept executeMethod(String methodSig,Concept on,SeriesConcept param){
        return executeMethod(methodSig,on,param,_curentLineNr);
    }

    /**
     * Picks the constructor table for "create:" signatures and the method table otherwise, both
     * matched in lower case, and stamps the method with lineNr before invoking it on the given
     * concept.
     */
    public static Concept executeMethod(String methodSig,Concept on,SeriesConcept param,
            int lineNr){
        Concept result=null;
        mn8Method method=null;
        if(methodSig.trim().toLowerCase().startsWith("create:")){
            method=getConceptDefinition(on).getConceptConstructor(methodSig.toLowerCase());
        }
        else{
            method=getConceptDefinition(on).getConceptMethod(methodSig.toLowerCase());
        }
        if(method!=null){
            method.setLineNr(lineNr);
            result=method.invoke(on,(param==null?null:(SeriesConcept)param.clone()));
        } else throw new MethodNotFoundException(on.getConceptType().toString(),methodSig);
        return result;
    }

    /**
     * Looks the method up in the named ancestor's definition but invokes it on on, so a super call
     * runs the inherited implementation against the current object; the line comes from
     * _curentLineNr.
     */
    public Concept executeInheritedMethod(String inhConceptType,String methodSig,
            Concept on,SeriesConcept param){
        Concept result=null;
        mn8Method method=null;
        if(methodSig.trim().toLowerCase().startsWith("create:")){
            method=mn8Loader.getConceptDefinition(inhConceptType).getConceptConstructor(methodSig.toLowerCase());
        }
        else{
            method=mn8Loader.getConceptDefinition(inhConceptType).getConceptMethod(methodSig.toLowerCase());
        }
        if(method!=null){
            method.setLineNr(_curentLineNr);
            result=method.invoke(on,(param==null?null:(SeriesConcept)param.clone()));
        } else throw new MethodNotFoundException(on.getConceptType().toString(),methodSig);
        return result;
    }

    /**
     * Only names starting with "$" are variables; any other name yields null, which callers take
     * as a type name for static access.
     */
    public Concept resolveIdentifier(AST i){
        Concept result=null;
        if(verbose) _err.println("Resolving identifier :"+i.getText());
        if(i.getText().startsWith("$")){
            if(_stack.isInstance(i.getText()))//is defined in local scope
                result=_stack.getInstance(i.getText());
            else{ //define in global scope
                // Reading a variable that does not exist yet creates it with a NilConcept value,
                // so a first use never fails and later reads find the same entry.
                _stack.insertInstance(i.getText(),new NilConcept());
                result=_stack.getInstance(i.getText());
            }
        }
        return result;
    }

    /**
     * Drops the first-of run tables of the given by-key nodes; a null list is ignored.
     */
    public void cleanFirstOfTableElements(Vector v){
        if(v==null) return;
        for(int i=0;i<v.size();i++){
            _firstOfTable.remove(getIdentifierSignature((AST)v.elementAt(i)));
        }
    }

    /**
     * The ASCENDING or DESCENDING node's text decides the direction, compared without regard to
     * case.
     */
    private final boolean isAscending(AST n){
        if(n.getText().toLowerCase().equals("ascending")) return true;
        else
            return false;
    }

    /**
     * Builds a text key from an ASCENDING/DESCENDING node: its first child is the identifier, and
     * that identifier's children are its path. Example: $p with children ELEM name and ATTR id
     * gives "$p/name@id"; method steps add ".name" and other child types add nothing.
     */
    private final String getIdentifierSignature(AST n){
        String res=null;
        AST sig=n.getFirstChild();
        res=sig.getText();
        sig=sig.getFirstChild();
        while (sig!=null) {
            if(sig.getType()==METH) res+="."+sig.getText();
            if(sig.getType()==ELEM) res+="/"+sig.getText();
            if(sig.getType()==ATTR) res+="@"+sig.getText();
            sig=sig.getNextSibling();
        }
        return res;
    }

    /**
     * An empty, missing or single-item vector is returned unchanged, and in that case no first-of
     * positions are recorded.
     */
    private final SeriesConcept sort(SeriesConcept what,Vector by) throws RecognitionException {
        Vector sortVect=what.getVector();
        if(sortVect==null || sortVect.size()<2) return what;
        // The first key decides the overall order, then deepSort orders runs with equal first keys
        // by the following keys, and finally the run starts of every key are recorded for
        // first/last tests.
        if(isAscending((AST)by.elementAt(0)))
            sortVect=quickSort(sortVect,by,0,0,sortVect.size()-1);
        else
            sortVect=quickSortDescending(sortVect,by,0,0,sortVect.size()-1);
        sortVect=deepSort(sortVect,by,0,0,sortVect.size()-1);
        computeFirstOfPositions(sortVect,by,0);
        // quickSortSwap moves items inside the Vector from getVector, and the result wraps that
        // same Vector.
        return new SeriesConcept(sortVect);
    }

    /**
     * Keys are recomputed with byIterator at every comparison and compared through the concept
     * operators. The leftmost item's key is the pivot and that item is swapped to the right end;
     * items whose key is <= pivot collect on the left, then the pivot item moves to position i.
     */
    private final Vector quickSort(Vector what, Vector by, int byPos,
            int left, int right) throws RecognitionException {
        int i,j;
        Object pivot;
        if(left>=right) return what;
        else if(right==left+1){
            if(compareMoreThan(byIterator((AST)by.elementAt(byPos),
                    (Concept)what.elementAt(left)),
                    byIterator((AST)by.elementAt(byPos),
                    (Concept)what.elementAt(right)))
                ) quickSortSwap(what,left,right);
            return what;
        }
        else{
            pivot=byIterator((AST)by.elementAt(byPos),(Concept)what.elementAt(left));
            quickSortSwap(what,left,right);
            i=left;
            j=right-1;
        }
        while(true)
        {
            while((i<=j) && compareLessThanOrEqual(
                    byIterator((AST)by.elementAt(byPos),
                    (Concept)what.elementAt(i)),pivot)) i++;
            while((i<=j) && compareMoreThan(
                    byIterator((AST)by.elementAt(byPos),(Concept)what.elementAt(j)),pivot)) j--;
            // When the scans cross, i marks the first slot holding a key greater than the pivot,
            // or right if there is none, which is where the pivot item belongs.
            if(i>=j) break;
            quickSortSwap(what,j,i);
        }
        // move the pivot into place
        quickSortSwap(what,right,i);
        // Both sides are sorted recursively, excluding the pivot slot, and the same Vector is
        // returned for chaining.
        what=quickSort(what,by,byPos,left,i-1);
        what=quickSort(what,by,byPos,i+1,right);
        return what;
    }

    /**
     * Mirror of quickSort for descending keys: larger keys move left, and the partition tests use
     * > and <= in place of <= and >.
     */
    private final Vector quickSortDescending(Vector what, Vector by, int byPos,
            int left, int right) throws RecognitionException {
        int i,j;
        Object pivot;
        if(left>=right) return what;
        else if(right==left+1){
            if(compareLessThan(byIterator((AST)by.elementAt(byPos),
                    (Concept)what.elementAt(left)),
                    byIterator((AST)by.elementAt(byPos),
                    (Concept)what.elementAt(right)))
                ) quickSortSwap(what,left,right);
            return what;
        }
        else{
            pivot=byIterator((AST)by.elementAt(byPos),(Concept)what.elementAt(left));
            quickSortSwap(what,left,right);
            i=left;
            j=right-1;
        }
        while(true)
        {
            while((i<=j) && compareMoreThan(byIterator((AST)by.elementAt(byPos),
                    (Concept)what.elementAt(i)),pivot)) i++;
            while((i<=j) && compareLessThanOrEqual(byIterator((AST)by.elementAt(byPos),
                    (Concept)what.elementAt(j)),pivot)) j--;
            if(i>=j) break;
            quickSortSwap(what,j,i);
        }
        // move the pivot into place
        quickSortSwap(what,right,i);
        what=quickSortDescending(what,by,byPos,left,i-1);
        what=quickSortDescending(what,by,byPos,i+1,right);
        return what;
    }

    /**
     * Swaps the two slots in place; equal positions leave the vector unchanged.
     */
    private final Vector quickSortSwap(Vector vector, int pos1, int pos2){
        Object t;
        t=vector.elementAt(pos1);
        vector.setElementAt(vector.elementAt(pos2),pos1);
        vector.setElementAt(t,pos2);
        return vector;
    }

    // sorts runs of equal keys by the following "by" criteria
    private final Vector deepSort(Vector what,Vector by,int byPos,int left,
            int right) throws RecognitionException {
        // Walks the range for runs of equal keys at by position byPos and sorts each run by the
        // next key, recursing so a third key refines runs that tie on the first two.
        int i,j;
        // Nothing happens when byPos is past the last key or there are fewer than two items.
        if(!((byPos<=by.size()-1) && what.size()>=2)) return what;
        Concept c1=null,c2=null;
        i=left;
        while(i<right){
            j=i;
            c1=byIterator((AST)by.elementAt(byPos),(Concept)what.elementAt(i));
            // j moves forward while the key at j equals the run's first key c1 and j stays below
            // right, so the loop ends either on the first different key or on right itself.
            do{
                j++;
                c2=byIterator((AST)by.elementAt(byPos),(Concept)what.elementAt(j));
            }while((j<right) && compareEqual(c1,c2));
            // A run exists when it spans more than one slot, or when the scan stopped at right on
            // an equal key; in that second case right belongs to the run. Example: keys [a,a,b]
            // with left 0 and right 2 stop at j 2 on b, so the run is 0..1.
            if(j>i+1 || compareEqual(c1,c2)){
                int endPos=j-1;
                if(compareEqual(c1,c2)) endPos=j;
                // Runs are only reordered when a following key exists, and its own direction picks
                // ascending or descending.
                if(byPos<by.size()-1){
                    if(isAscending((AST)by.elementAt(byPos+1))){
                        what=quickSort(what,by,byPos+1,i,endPos);
                        what=deepSort(what,by,byPos+1,i,endPos);
                    }
                    else{
                        what=quickSortDescending(what,by,byPos+1,i,endPos);
                        what=deepSort(what,by,byPos+1,i,endPos);
                    }
                }
            }
            // The next run starts where the scan stopped, since that item's key differed from c1.
            i=j;
        }
        return what;
    }

    /**
     * For key byPos, records as Strings the index where each run of equal keys starts, over the
     * whole vector. Example: keys [a,a,b,c,c] give ["0","2","3"].
     */
    private final void computeFirstOfPositions(Vector what, Vector by, int byPos) throws RecognitionException {
        Vector firstOfPositions=new Vector();
        Concept c1=null,c2=null;
        int i=0,j=0;
        while(i<what.size()){
            j=i;
            c1=byIterator((AST)by.elementAt(byPos),(Concept)what.elementAt(i));
            firstOfPositions.add(""+i);
            do{
                j++;
                if(j<what.size()) c2=byIterator((AST)by.elementAt(byPos),(Concept)what.elementAt(j));
            }while(j<what.size() && compareEqual(c1,c2));
            i=j;
        }
        // The table is keyed by the key's signature, so a later sort with the same signature
        // replaces these positions.
        _firstOfTable.put(getIdentifierSignature((AST)by.elementAt(byPos)),firstOfPositions);
        // Later keys get their own tables, each computed over the whole vector by that key alone
        // rather than within runs of earlier keys.
        if(byPos<by.size()-1) computeFirstOfPositions(what,by,byPos+1);
    }

    /**
     * The comparison helpers run the concept operator and cast its result to LogicalConcept; an
     * operator missing for the key types ends in RecognitionException from executeOp.
     */
    private final boolean compareLessThan(Object left,Object right) throws RecognitionException {
        LogicalConcept result=(LogicalConcept)executeOp("<",(JavaConcept)left,
                (JavaConcept)right,99);
        return result.getValue();
    }

    private final boolean compareMoreThan(Object left, Object right) throws RecognitionException {
        LogicalConcept result=(LogicalConcept)executeOp(">",(JavaConcept)left,
                (JavaConcept)right,99);
        return result.getValue();
    }

    /**
     * <= is evaluated as "<" and, only when that is false, "=="; the types need no "<=" operator
     * of their own.
     */
    private final boolean compareLessThanOrEqual(Object left, Object right) throws RecognitionException {
        return ((LogicalConcept)executeOp("<",(JavaConcept)left,(JavaConcept)right,99)).getValue()
                || ((LogicalConcept)executeOp("==",(JavaConcept)left,(JavaConcept)right,99)).getValue();
    }

    /**
     * Equality used for run detection in deepSort and computeFirstOfPositions.
     */
    private final boolean compareEqual(Object left, Object right) throws RecognitionException {
        LogicalConcept result=(LogicalConcept)executeOp("==",(JavaConcept)left,
                (JavaConcept)right,99);
        return result.getValue();
    }

    /**
     * >= is evaluated as ">" and, only when that is false, "==".
     */
    private final boolean compareMoreThanOrEqual(Object left, Object right) throws RecognitionException {
        return ((LogicalConcept)executeOp(">",(JavaConcept)left,(JavaConcept)right,99)).getValue()
                || ((LogicalConcept)executeOp("==",(JavaConcept)left,(JavaConcept)right,99)).getValue();
    }

    /**
     * Returns the shared type name when both ends of a range have the same concept type, for
     * example "Integer" for 1..10, and null when they differ.
     */
    private final String rangeCompareTypes(Concept from,Concept to){
        if(from.getConceptType().toString().equals(to.getConceptType().toString())){
            return from.getConceptType().toString();
        }
        else return null;
    }

    private final FieldDefinition getElementField(String elName,Concept on,int ifErrorLine){
        // An element name that is itself a defined "$" variable is replaced by that variable's
        // text, so the element to access can be chosen at run time.
        if(elName.startsWith("$") && _stack.isInstance(elName))
            elName=_stack.getInstance(elName).toTXT().toString();
        // Callers only reach this overload with a non-null on; the concept's own element field is
        // preferred.
        if(on.hasConceptElement(elName)){
            return on.getConceptElementField(elName);
        }
        // When on is itself an element whose name matches, case-insensitively, it stands in for
        // its own field through a DummyFieldConcept and is remembered in _previousElem for a
        // following attribute step.
        if(on!=null && Helper.isElement(on) && ((Element)on).getElementName().equalsIgnoreCase(elName)){
            ElementConcept e=(ElementConcept)on;
            _previousElem=e;
            return new DummyFieldConcept(e.getElementName(),e,
                    false,e.getElementLabel(),e.getConceptType().toString());
        }
        throw new ElementNotFoundException(on.getConceptType().toString(),elName,ifErrorLine);
    }

    /**
     * Static access by type name: the field must exist on the type and be declared static,
     * otherwise the matching not-found or not-static exception is thrown with the given line.
     */
    private final FieldDefinition getStaticElementField(String elName,String conceptType,int ifErrorLine){
        FieldDefinition field=null;
        if(mn8Loader.getConceptDefinition(conceptType).hasConceptElement(elName)){
            field=mn8Loader.getConceptDefinition(conceptType).getConceptElementField(elName);
            if(field.isStatic()) return field;
            else throw new NotStaticElementException(conceptType,elName,ifErrorLine);
        }
        else throw new ElementNotFoundException(conceptType,elName,ifErrorLine);
    }

    /**
     * A null target means static access through conceptType; otherwise the instance lookup is used
     * and conceptType is ignored.
     */
    private final FieldDefinition getElementField(String elName,
            Concept on,String conceptType,int ifErrorLine){
        if(on!=null)
            return getElementField(elName,on,ifErrorLine);
        else
            return getStaticElementField(elName,conceptType,ifErrorLine);
    }

    /**
     * The field holds an Element wrapper: its inner value is replaced and the wrapper is written
     * back, on the instance or, for static fields, with a null target.
     */
    private final void setElementValue(FieldDefinition elField,
            Concept on,String conceptType,Concept value,int ifErrorLine){
        Element element=null;
        if(on!=null){
            element=(Element)elField.getValue(on);
            element.setElementValue(value);
            elField.setValue(on,(ElementConcept)element);
        }
        else if(elField.isStatic()){
            element=(Element)elField.getValue(null);
            element.setElementValue(value);
            elField.setValue(null,(ElementConcept)element);
        }
        else throw new NotStaticElementException(conceptType,
                elField.getName(),ifErrorLine);
    }

    /**
     * A method named "get" plus the lower-cased field name and a colon overrides direct reading.
     * Example: field Title is read through "gettitle:" when the concept defines it.
     */
    private final Concept getElementValue(FieldDefinition elField,
            Concept on,String conceptType,int ifErrorLine){
        Element element=null;
        mn8Method method=null;
        if(on!=null){
            try{
                // A RuntimeException during the lookup is ignored and treated as having no getter,
                // so the field is read directly.
                method=on.getConceptDefinition().getConceptMethod(
                        "get"+elField.getName().toLowerCase()+":");
            }catch(RuntimeException rex){}
            if(method==null){
                element=(Element)elField.getValue(on);
                return element.getElementValue();
            }
            else return method.invoke(on,null);
        }
        else if(elField.isStatic()){
            try{
                method=mn8Loader.getConceptDefinition(conceptType).getConceptMethod(
                        "get"+elField.getName().toLowerCase()+":");
            }catch(RuntimeException rex){}
            if(method==null){
                element=(Element)elField.getValue(null);
                return element.getElementValue();
            }
            else return method.invoke(on,null);
        }
        else throw new NotStaticElementException(conceptType,
                elField.getName(),ifErrorLine);
    }

    /**
     * The concept's own attribute comes first; after that, the attributes of an element just
     * matched by getElementField through _previousElem.
     */
    private final FieldDefinition getAttributeField(String atName,Concept on,int ifErrorLine){
        if(on.hasConceptAttribute(atName)){
            return on.getConceptAttributeField(new StringConcept(atName));
        }
        if(_previousElem!=null &&
                _previousElem.hasConceptAttribute(new StringConcept(atName)).getValue())
            return _previousElem.getConceptAttributeField(new StringConcept(atName));
        else
            throw new AttributeNotFoundException(on.getConceptType().toString(),atName,ifErrorLine);
    }

    /**
     * The attribute must exist on the named type and be static, otherwise the matching exception
     * is thrown with the given line.
     */
    private final FieldDefinition getStaticAttributeField(String atName,String conceptType,int ifErrorLine){
        FieldDefinition field=null;
        if(mn8Loader.getConceptDefinition(conceptType).hasConceptAttribute(atName)){
            field=mn8Loader.getConceptDefinition(conceptType).getAttributeField(atName);
            if(field.isStatic()) return field;
            else throw new NotStaticAttributeException(conceptType,atName,ifErrorLine);
        }
        else throw new AttributeNotFoundException(conceptType,atName,ifErrorLine);
    }

    /**
     * A null target chooses static lookup through conceptType; otherwise the instance lookup is
     * used.
     */
    private final FieldDefinition getAttributeField(String atName,
            Concept on,String conceptType,int ifErrorLine){
        if(on!=null)
            return getAttributeField(atName,on,ifErrorLine);
        else
            return getStaticAttributeField(atName,conceptType,ifErrorLine);
    }

    /**
     * A setter named "set" plus the field name, a colon and the value's type, all lower case,
     * takes over from direct writing. Example: storing an Integer in attribute Id calls
     * "setid:integer" if defined, passing the value in a one-element series.
     */
    private final void setAttributeValue(FieldDefinition attrField,
            Concept on,String conceptType,Concept value,int ifErrorLine){
        mn8Method method=null;
        Attribute attribute=null;
        if(on!=null){
            try{
                // A DummyFieldConcept field never uses a setter on the instance path, so its
                // attribute is always written directly.
                if(!(attrField instanceof DummyFieldConcept))
                    method=on.getConceptDefinition().getConceptMethod(
                            "set"+attrField.getName().toLowerCase()+":"
                            +value.getConceptType().toString().toLowerCase());
            }catch(RuntimeException rex){}
            if(method==null){
                attribute=(Attribute)attrField.getValue(on);
                attribute.setAttributeValue(value);
                attrField.setValue(on,(AttributeConcept)attribute);
            }
            else{ SeriesConcept param=new SeriesConcept(); param.add(value); method.invoke(on,param); }
        }
        else if(attrField.isStatic()){
            try{
                method=mn8Loader.getConceptDefinition(conceptType).getConceptMethod(
                        "set"+attrField.getName().toLowerCase()+":"+
                        value.getConceptType().toString().toLowerCase());
            }catch(RuntimeException rex){}
            if(method==null){
                attribute=(Attribute)attrField.getValue(null);
                attribute.setAttributeValue(value);
                attrField.setValue(null,(AttributeConcept)attribute);
            }
            else{ SeriesConcept param=new SeriesConcept(); param.add(value); method.invoke(on,param); }
        }
        else throw new NotStaticAttributeException(conceptType,
                attrField.getName(),ifErrorLine);
    }

    /**
     * Same getter convention as for elements, "get" plus the lower-cased name and a colon;
     * DummyFieldConcept fields skip the lookup on the instance path and lookup errors mean no
     * getter.
     */
    private final Concept getAttributeValue(FieldDefinition attrField,
            Concept on,String conceptType,int ifErrorLine){
        mn8Method method=null;
        Attribute attribute=null;
        if(on!=null){
            try{
                if(!(attrField instanceof DummyFieldConcept))
                    method=on.getConceptDefinition().getConceptMethod(
                            "get"+attrField.getName().toLowerCase()+":");
            }catch(RuntimeException rex){}
            if(method==null){
                attribute=(Attribute)attrField.getValue(on);
                return attribute.getAttributeValue();
            }
            else return method.invoke(on,null);
        }
        else if(attrField.isStatic()){
            try{
                method=mn8Loader.getConceptDefinition(conceptType).getConceptMethod(
                        "get"+attrField.getName().toLowerCase()+":");
            }catch(RuntimeException rex){}
            if(method==null){
                attribute=(Attribute)attrField.getValue(null);
                return attribute.getAttributeValue();
            }
            else return method.invoke(on,null);
        }
        else throw new NotStaticAttributeException(conceptType,
                attrField.getName(),ifErrorLine);
    }

    /**
     * Stores result into one of three targets: an element path, an attribute path, or a "$"
     * variable with or without a path. Each stored value is a clone, so later changes to the
     * assigned value do not reach the target.
     */
    private final Concept assign(AST as,AST id,AST attr,AST elem,Concept result)
            throws RecognitionException {
        FieldDefinition initialElem,initialAttrib,field;
        if(elem!=null){
            // Element and attribute targets start from the current concept, or statically from the
            // method's declaring concept, so _thisMethod must be set for these forms.
            initialElem=getElementField(elem.getText(),_thisConcept,_thisMethod.
                    getDeclaringConcept().toString(),elem.getLine());
            // With a path such as a/b/c, the start value is read, every step except the last is
            // evaluated to reach the owning concept, and the last step is resolved to a field that
            // is then written.
            if(elem.getFirstChild()!=null){
                Concept on=null;
                String conceptType=elem.getText();
                if((on=getElementValue(initialElem,_thisConcept,
                        _thisMethod.getDeclaringConcept().toString(),elem.getLine()))!=null)
                    conceptType=on.getConceptType().toString();
                AST _t=elem.getFirstChild();
                AST _t1=elem;
                while(_t.getNextSibling()!=null){
                    on=oneDeepPostfixedConceptValue(_t,on,_t1);
                    _t1=_t;
                    _t=_t.getNextSibling();
                }
                // The text of the node before the last step serves as the type name for static
                // writes when the owning value is null.
                conceptType=_t1.getText();
                field=postfixPaths(_t,on,conceptType);
                if(field.isAttribute())
                    setAttributeValue(field,on,conceptType,(Concept)result.clone(),as.getLine());
                else if(field.isElement())
                    setElementValue(field,on,conceptType,(Concept)result.clone(),as.getLine());
            }
            else
                setElementValue(initialElem,_thisConcept,_thisMethod.getDeclaringConcept().toString(),
                        (Concept)result.clone(),elem.getLine());
        }
        if(attr!=null){
            initialAttrib=getAttributeField(attr.getText(),_thisConcept,_thisMethod.
                    getDeclaringConcept().toString(),attr.getLine());
            if(attr.getFirstChild()!=null){
                Concept on=null;
                String conceptType=attr.getText();
                if((on=getAttributeValue(initialAttrib,_thisConcept,
                        _thisMethod.getDeclaringConcept().toString(),attr.getLine()))!=null)
                    conceptType=on.getConceptType().toString();
                AST _t=attr.getFirstChild();
                AST _t1=attr;
                while(_t.getNextSibling()!=null){
                    on=oneDeepPostfixedConceptValue(_t,on,_t1);
                    _t1=_t;
                    _t=_t.getNextSibling();
                }
                conceptType=_t1.getText();
                field=postfixPaths(_t,on,conceptType);
                if(field.isAttribute()) setAttributeValue(field,on,conceptType,(Concept)result.clone(),as.getLine());
                else if(field.isElement()) setElementValue(field,on,conceptType,(Concept)result.clone(),as.getLine());
            }
            else setAttributeValue(initialAttrib,_thisConcept,_thisMethod.getDeclaringConcept().toString(),
                    (Concept)result.clone(),attr.getLine());
        }
        // Example: $a/b/c = 5 resolves $a, evaluates b on it, resolves c on that value as a field,
        // and writes 5 through the element or attribute setter.
        if(id!=null){
            if(id.getFirstChild()!=null){
                Concept on=null;
                String conceptType=id.getText();
                if((on=resolveIdentifier(id))!=null)
                    conceptType=on.getConceptType().toString();
                AST _t=id.getFirstChild();
                AST _t1=id;
                while(_t.getNextSibling()!=null){
                    on=oneDeepPostfixedConceptValue(_t,on,_t1);
                    _t1=_t;
                    _t=_t.getNextSibling();
                }
                conceptType=_t1.getText();
                field=postfixPaths(_t,on,conceptType);
                if(field.isAttribute())
                    setAttributeValue(field,on,conceptType,(Concept)result.clone(),as.getLine());
                else if(field.isElement())
                    setElementValue(field,on,conceptType,(Concept)result.clone(),as.getLine());
                // A path assignment returns the assigned value itself, not a copy read back from
                // the target.
                return result;
            }
            // A plain variable gets a clone of the value, or a NilConcept when the value is null,
            // and the expression yields the stored instance from the stack.
            if(id.getFirstChild()==null){
                if(result==null) _stack.insertInstance(id.getText(),new NilConcept());
                else _stack.insertInstance(id.getText(),(Concept)result.clone());
                result=_stack.getInstance(id.getText());
            }
        }
        return result;
    }

    /**
     * Entry point for running a statement list. It binds the context, then runs statements while
     * the current node's type belongs to _tokenSet_0.
     */
    public final Concept interpretationUnit(AST _t,mn8Concept thisConcept,
            mn8ScriptMethod thisMethod,ScopeStack stack) throws RecognitionException {
        Concept result=null;
        _thisConcept=thisConcept;
        // A concept uses its own scope stack so its variables persist across its method calls;
        // without a concept the caller's stack is used.
        if(thisConcept!=null) _stack=thisConcept.getScopeStack();
        else _stack=stack;
        _thisMethod=thisMethod;
        _out=mn8Interpreter.getOut(Thread.currentThread());
        _err=mn8Interpreter.getErr(Thread.currentThread());
        try{
            while(true){
                if(_t==null) _t=ASTNULL;
                if(!_tokenSet_0.member(_t.getType())) break;
                try{
                    result=statement(_t);
                    _t=_retTree;
                }catch(mn8ExitEvent ex){
                    // A return stops the loop, raises readyToReturn and hands back the returned
                    // value; any other exit event raises the flag and is rethrown to the caller.
                    if(ex.getType()==mn8ExitEvent.RETURN_EVENT){
                        _t=ASTNULL;
                        readyToReturn=true;
                        return ex.getEventValue();
                    }
                    else{ _t=ASTNULL; readyToReturn=true; throw ex; }
                }catch(mn8Warning ex){
                    // A warning that escaped the rules gets the current line if it has none, the
                    // walk skips to the next sibling, and an ErrorConcept records it before the
                    // loop continues.
                    if(ex.lineNr==-1) ex.lineNr=_curentLineNr;
                    if(_t!=null) _t=_t.getNextSibling();
                    new ErrorConcept(mn8Warning.type,ex.getId(),ex.getSimpleMessage(),ex.lineNr);
                }
            }
        }
        catch(mn8Error ex){
            // An error ends the whole unit; the result becomes the ErrorConcept's result value.
            if(ex.lineNr==-1) ex.lineNr=_curentLineNr;
            if(_t!=null) _t=_t.getNextSibling();
            result=new ErrorConcept(mn8Error.type,mn8Error.id,ex.getSimpleMessage(),ex.lineNr).result;
        }
        _retTree=_t;
        return result;
    }

    /**
     * Runs a single statement and yields its value when it is an expression or return, null for
     * the other kinds.
     */
    public final Concept statement(AST _t) throws RecognitionException {
        Concept result=null;
        // Checked before anything else, so after exit() every following statement, including ones
        // in enclosing blocks, stops with an EXIT_EVENT.
        if(readyToReturn) throw new mn8ExitEvent(mn8ExitEvent.EXIT_EVENT);
        try{
            if(_t==null) _t=ASTNULL;
            switch(_t.getType()){
            case BLOCK:
                result=statementBlock(_t);
                _t=_retTree;
                break;
            // These are the token types that start an expression, the same list expression and
            // exitStatement accept.
            case UNARY_MINUS: case POST_INC: case POST_DEC: case ELEM: case IDENT: case STRING_LITERAL:
            case ATTR: case ASSIGN: case TYPEOF: case STAR: case FIRST: case LAST: case FROM:
            case PLUS_ASSIGN: case MINUS_ASSIGN: case STAR_ASSIGN: case DIV_ASSIGN: case LOR: case LAND:
            case NOT_EQUAL: case EQUAL: case LT: case GT: case LE: case GE: case PLUS: case MINUS:
            case DIV: case INC: case DEC: case LNOT: case RANGE: case DOT: case NUM_INT: case SUPER:
            case THIS: case TRUE: case FALSE: case CHAR_LITERAL: case NUM_REAL: case NIL:
                result=expression(_t);
                _t=_retTree;
                break;
            case FIND_FIRST:
                findFirstStatement(_t);
                _t=_retTree;
                break;
            case FIND_LAST:
                findLastStatement(_t);
                _t=_retTree;
                break;
            case TO:
                toStatement(_t);
                _t=_retTree;
                break;
            case EXIT:
                exitStatement(_t);
                _t=_retTree;
                break;
            case RETURN:
                result=returnStatement(_t);
                _t=_retTree;
                break;
            case SWITCH:
                switchBlock(_t);
                _t=_retTree;
                break;
            case EACH:
                eachBlock(_t);
                _t=_retTree;
                // After an each loop finishes the thread yields, giving other script threads a
                // turn.
                Thread.yield();
                break;
            case DO:
                doWhileLoop(_t);
                _t=_retTree;
                break;
            case WHILE:
                whileDoLoop(_t);
                _t=_retTree;
                break;
            case IF:
                ifBlock(_t);
                _t=_retTree;
                break;
            case PRINT:
                print(_t);
                _t=_retTree;
                break;
            default:
                throw new NoViableAltException(_t);
            }
        }
        catch(RecognitionException ex){
            // A failing statement is reported and skipped, so the statement loop carries on with
            // the next sibling.
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
        return result;
    }

    /**
     * A block gets a new Scope whose parent is the current scope. Variables first inserted inside
     * it belong to the block. The scope is popped when the block's statements run out, or when a
     * statement throws (a return, exit, warning or error).
     */
    public final Concept statementBlock(AST _t) throws RecognitionException {
        Concept result=null;
        try{
            AST __t30=_t;
            match(_t,BLOCK);
            _t=_t.getFirstChild();
            // The pushed scope is popped in the finally clause, so return, exit and errors thrown
            // from inside leave the stack balanced.
            _stack.pushScope(new Scope(_stack.getCurrentScope()));
            try{
                while(true){
                    if(_t==null) _t=ASTNULL;
                    if(!_tokenSet_0.member(_t.getType())){
                        // When the children run out, the cursor returns to the BLOCK node's
                        // sibling, so the caller continues after the whole block.
                        _t=__t30;
                        _t=_t.getNextSibling();
                        break;
                    }
                    result=statement(_t);
                    _t=_retTree;
                }
            }
            finally{
                _stack.popScope();
            }
        }
        catch(RecognitionException ex){
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
        return result;
    }

    /**
     * Evaluates an expression node and yields a new or existing Concept; the default is a
     * NilConcept, which is what a reported error leaves behind.
     */
    public final Concept expression(AST _t) throws RecognitionException {
        Concept result=new NilConcept();
        AST idNode=null,attrNode=null,elemNode=null,thisNode=null;
        try{
            if(_t==null) _t=ASTNULL;
            switch(_t.getType()){
            case UNARY_MINUS:
            {
                AST __t59=_t;
                AST n1=_t;
                match(_t,UNARY_MINUS);
                _t=_t.getFirstChild();
                Concept operand=expression(_t);
                _t=__t59;
                _t=_t.getNextSibling();
                setLineNr(n1.getLine());
                // Negation builds a new value. Example: -5 gives IntegerConcept(-5) and -2.5 gives
                // RealConcept(-2.5).
                if(operand instanceof IntegerConcept){
                    result=new IntegerConcept(((IntegerConcept)operand).getLong()*-1L);
                    break;
                }
                if(operand instanceof RealConcept){
                    result=new RealConcept(((RealConcept)operand).getFloat()*-1.0F);
                    break;
                }
                // Any other operand type raises a RuntimeException, which this rule's
                // RecognitionException handler does not catch, so it propagates upward.
                result=operand;
                throw new RuntimeException("- can be applied only to Integer of Real");
            }
            case POST_INC:
            {
                AST __t41=_t;
                AST post1=_t==ASTNULL ? null : _t;
                match(_t,POST_INC);
                _t=_t.getFirstChild();
                Concept operand=expression(_t);
                _t=__t41;
                _t=_t.getNextSibling();
                setLineNr(post1.getLine());
                // Postfix ++ yields a clone taken before the operator runs, so the expression
                // shows the old value; the operator's own result is dropped, so the increment only
                // shows if the ++ method changes the operand itself.
                result=(Concept)operand.clone();
                executeOp("++",(JavaConcept)operand,post1.getLine());
                break;
            }
            case POST_DEC:
            {
                AST __t42=_t;
                AST post2=_t==ASTNULL ? null : _t;
                match(_t,POST_DEC);
                _t=_t.getFirstChild();
                Concept operand=expression(_t);
                _t=__t42;
                _t=_t.getNextSibling();
                setLineNr(post2.getLine());
                result=(Concept)operand.clone();
                executeOp("--",(JavaConcept)operand,post2.getLine());
                break;
            }
            // Literals, identifiers, ranges and dot-calls are all handled by primaryExpression.
            case ELEM: case IDENT: case STRING_LITERAL: case ATTR: case RANGE: case DOT: case NUM_INT:
            case SUPER: case THIS: case TRUE: case FALSE: case CHAR_LITERAL: case NUM_REAL: case NIL:
                result=primaryExpression(_t);
                _t=_retTree;
                break;
            case ASSIGN:
            {
                AST __t36=_t;
                AST a=_t==ASTNULL ? null : _t;
                match(_t,ASSIGN);
                _t=_t.getFirstChild();
                if(_t==null) _t=ASTNULL;
                // The first child names the target: an element, attribute or variable, or this,
                // which is resolved below.
                switch(_t.getType()){
                case ELEM:
                    elemNode=_t;
                    match(_t,ELEM);
                    _t=_t.getNextSibling();
                    break;
                case IDENT:
                    idNode=_t;
                    match(_t,IDENT);
                    _t=_t.getNextSibling();
                    break;
                case ATTR:
                    attrNode=_t;
                    match(_t,ATTR);
                    _t=_t.getNextSibling();
                    break;
                case THIS:
                    thisNode=_t;
                    match(_t,THIS);
                    _t=_t.getNextSibling();
                    break;
                default:
                    throw new NoViableAltException(_t);
                }
                // The right-hand side is evaluated before anything is stored, so the target can
                // appear in its own value.
                result=expression(_t);
                _t=__t36;
                _t=_t.getNextSibling();
                setLineNr(a.getLine());
                // "this" followed by an element or attribute assigns to that field
                if(thisNode!=null){
                    AST _t2=thisNode.getFirstChild();
                    if(_t2!=null) switch(_t2.getType()){
                    case ELEM:
                        elemNode=_t2;
                        break;
                    case ATTR:
                        attrNode=_t2;
                        break;
                    default:
                        break;
                    }
                }
                result=assign(a,idNode,attrNode,elemNode,result);
                break;
            }
            // Declares a variable with a forced type. The second child gives the type: a String
            // value is used as the type name, any other value contributes its own concept type,
            // and a null value falls back to the node's text.
            case TYPEOF:
            {
                AST __t38=_t;
                AST v=_t;
                match(_t,TYPEOF);
                _t=_t.getFirstChild();
                AST id=_t;
                match(_t,IDENT);
                _t=_t.getNextSibling();
                AST typeNode=_t==ASTNULL ? null : _t;
                Concept typeValue=expression(_t);
                _t=__t38;
                _t=_t.getNextSibling();
                try{
                    setLineNr(v.getLine());
                    // Only "$" variables can take a forced type; any other name raises a
                    // warning-level RecognitionException that the outer handler reports.
                    if(id.getText().startsWith("$")){
                        String type=null;
                        if(typeValue!=null){
                            if(!typeValue.getConceptType().toString().equalsIgnoreCase("string"))
                                type=typeValue.getConceptType().toString();
                            else
                                type=((StringConcept)typeValue).toString();
                        }
                        else{
                            type=typeNode.getText();
                        }
                        // A concrete type creates a fresh instance through the type's static
                        // create: and binds it with the forced type. Example: typeof $n "Integer"
                        // binds a new Integer to $n.
                        if(!type.equalsIgnoreCase("nil")){
                            result=executeStaticMethod("create:",type,new SeriesConcept());
                            _stack.insertInstance(id.getText(),result);
                            _stack.setForcedType(id.getText(),type);
                        }
                        else{
                            // Type nil binds a NilConcept and records the forced type only for a
                            // variable that already existed.
                            result=new NilConcept();
                            if(_stack.isInstance(id.getText()))
                                _stack.setForcedType(id.getText(),type);
                            _stack.insertInstance(id.getText(),result);
                        }
                        // For Attribute and Element types a clone of the new value replaces the
                        // inserted instance.
                        if(type.toLowerCase().equals("attribute")){
                            _stack.insertInstance(id.getText(),(Concept)result.clone());
                        }
                        if(type.toLowerCase().equals("element")){
                            _stack.insertInstance(id.getText(),(Concept)result.clone());
                        }
                        break;
                    }
                    throw new RecognitionException("Canot force type to an concept type.","mn8Warning",v.getLine());
                }
                catch(RuntimeException ex){
                    // Runtime failures, such as an unknown type, are printed and rethrown as
                    // RecognitionException with the script name and current line, then reported by
                    // this rule's handler.
                    ex.printStackTrace();
                    throw new RecognitionException(ex.getMessage(),_scriptName,_curentLineNr);
                }
            }
            // Multiplication evaluates the left child then the right and dispatches to the left
            // operand's "*:" operator for the right operand's type.
            case STAR:
            {
                AST __t45=_t;
                AST star=_t==ASTNULL ? null : _t;
                match(_t,STAR);
                _t=_t.getFirstChild();
                result=expression(_t);
                _t=_retTree;
                Concept result2=expression(_t);
                _t=__t45;
                _t=_t.getNextSibling();
                setLineNr(star.getLine());
                result=executeOp("*",(JavaConcept)result,(JavaConcept)result2,star.getLine());
                break;
            }
            // True when the current item of the enclosing each loop that sorts by the same key
            // starts a run of equal keys. Example: run starts ["0","2","3"] and current index 2
            // give true.
            case FIRST:
            {
                AST __t46=_t;
                AST first=_t==ASTNULL ? null : _t;
                match(_t,FIRST);
                _t=_t.getFirstChild();
                match(_t,IDENT);
                _t=__t46;
                _t=_t.getNextSibling();
                setLineNr(first.getLine());
                Vector positions=(Vector)_firstOfTable.get(getIdentifierSignature(first));
                int eachPos=getByEachIndex(getIdentifierSignature(first));
                // With no run table for the key, or no active break clause naming it, first is
                // false.
                if(positions!=null && eachPos!=-1){
                    Eacher eacher=(Eacher)_eachLevel.elementAt(eachPos);
                    if(positions.contains(""+eacher.getCurentIndex())){
                        result=new LogicalConcept(true);
                        break;
                    }
                    result=new LogicalConcept(false);
                    break;
                }
                result=new LogicalConcept(false);
                break;
            }
            // True when the next index starts a new run or the loop is on its last item. Example:
            // run starts ["0","2","3"] give true at index 1, because "2" is a run start, and false
            // at index 0.
            case LAST:
            {
                AST __t47=_t;
                AST last=_t==ASTNULL ? null : _t;
                match(_t,LAST);
                _t=_t.getFirstChild();
                match(_t,IDENT);
                _t=__t47;
                _t=_t.getNextSibling();
                setLineNr(last.getLine());
                Vector positions=(Vector)_firstOfTable.get(getIdentifierSignature(last));
                int eachPos=getByEachIndex(getIdentifierSignature(last));
                if(positions!=null && eachPos!=-1){
                    Eacher eacher=(Eacher)_eachLevel.elementAt(eachPos);
                    if(!positions.contains(""+(eacher.getCurentIndex()+1L)) && !eacher.isLastItem()){
                        result=new LogicalConcept(false);
                        break;
                    }
                    result=new LogicalConcept(true);
                    break;
                }
                // With no run table or no matching loop, last is true, the opposite of first's
                // default.
                result=new LogicalConcept(true);
                break;
            }
            case FROM:
                result=fromExpression(_t);
                _t=_retTree;
                break;
            // Compound assignment needs a plain identifier: its value, created as nil if
            // undefined, is combined through the "+" operator and stored back through assign.
            // Example: $x holding 2 with $x += 3 stores 5.
            case PLUS_ASSIGN:
            {
                AST __t45=_t;
                AST pa=_t==ASTNULL ? null : _t;
                match(_t,PLUS_ASSIGN);
                _t=_t.getFirstChild();
                AST i=_t;
                match(_t,IDENT);
                _t=_t.getNextSibling();
                result=expression(_t);
                _t=__t45;
                _t=_t.getNextSibling();
                setLineNr(pa.getLine());
                Concept varId=resolveIdentifier(i);
                result=executeOp("+",(JavaConcept)varId,(JavaConcept)result,pa.getLine());
                result=assign(pa,i,null,null,result);
                break;
            }
            // Same as += but through the "-" operator.
            case MINUS_ASSIGN:
            {
                AST __t46=_t;
                AST mi=_t==ASTNULL ? null : _t;
                match(_t,MINUS_ASSIGN);
                _t=_t.getFirstChild();
                AST j=_t;
                match(_t,IDENT);
                _t=_t.getNextSibling();
                result=expression(_t);
                _t=__t46;
                _t=_t.getNextSibling();
                setLineNr(mi.getLine());
                Concept varId=resolveIdentifier(j);
                result=executeOp("-",(JavaConcept)varId,(JavaConcept)result,mi.getLine());
                result=assign(mi,j,null,null,result);
                break;
            }
            // Same as += but through the "*" operator.
            case STAR_ASSIGN:
            {
                AST __t47=_t;
                AST sa=_t==ASTNULL ? null : _t;
                match(_t,STAR_ASSIGN);
                _t=_t.getFirstChild();
                AST i=_t;
                match(_t,IDENT);
                _t=_t.getNextSibling();
                result=expression(_t);
                _t=__t47;
                _t=_t.getNextSibling();
                setLineNr(sa.getLine());
                Concept varId=resolveIdentifier(i);
                result=executeOp("*",(JavaConcept)varId,(JavaConcept)result,sa.getLine());
                result=assign(sa,i,null,null,result);
                break;
            }
            // Same as += but through the "/" operator.
            case DIV_ASSIGN:
            {
                AST __t48=_t;
                AST da=_t==ASTNULL ? null : _t;
                match(_t,DIV_ASSIGN);
                _t=_t.getFirstChild();
                AST j=_t;
                match(_t,IDENT);
                _t=_t.getNextSibling();
                result=expression(_t);
                _t=__t48;
                _t=_t.getNextSibling();
                setLineNr(da.getLine());
                Concept varId=resolveIdentifier(j);
                result=executeOp("/",(JavaConcept)varId,(JavaConcept)result,da.getLine());
                result=assign(da,j,null,null,result);
                break;
            }
            // Only a LogicalConcept true on the left short-circuits; any other left value leads to
            // evaluating the right side and calling the left operand's "or" operator.
            case LOR:
            {
                AST __t49=_t;
                AST or=_t==ASTNULL ? null : _t;
                match(_t,LOR);
                _t=_t.getFirstChild();
                result=expression(_t);
                _t=_retTree;
                // short-circuit when the first operand is already true
                if(result instanceof LogicalConcept && ((LogicalConcept)result).getValue()){
                    result=new LogicalConcept(true);
                    // The short-circuit path jumps the cursor straight to the sibling of the whole
                    // or node, skipping the unevaluated right child.
                    _t=or.getNextSibling();
                    break;
                }
                Concept result1=expression(_t);
                _t=_retTree;
                setLineNr(or.getLine());
                result=executeOp("or",(JavaConcept)result,(JavaConcept)result1,or.getLine());
                _t=__t49;
                _t=_t.getNextSibling();
                break;
            }
            // Only a LogicalConcept false on the left short-circuits; otherwise both sides go to
            // the "and" operator.
            case LAND:
            {
                AST __t50=_t;
                AST an=_t==ASTNULL ? null : _t;
                match(_t,LAND);
                _t=_t.getFirstChild();
                result=expression(_t);
                _t=_retTree;
                // short-circuit when the first operand is already false
                if(result instanceof LogicalConcept && !((LogicalConcept)result).getValue()){
                    result=new LogicalConcept(false);
                    _t=an.getNextSibling();
                    break;
                }
                Concept result1=expression(_t);
                _t=_retTree;
                setLineNr(an.getLine());
                result=executeOp("and",(JavaConcept)result,(JavaConcept)result1,an.getLine());
                _t=__t50;
                _t=_t.getNextSibling();
                break;
            }
            // Inequality reuses "==" and negates it; a non-logical result from that operator is
            // passed through unchanged.
            case NOT_EQUAL:
            {
                AST __t51=_t;
                AST ne=_t==ASTNULL ? null : _t;
                match(_t,NOT_EQUAL);
                _t=_t.getFirstChild();
                result=expression(_t);
                _t=_retTree;
                Concept result2=expression(_t);
                _t=__t51;
                _t=_t.getNextSibling();
                setLineNr(ne.getLine());
                result=executeOp("==",(JavaConcept)result,(JavaConcept)result2,ne.getLine());
                if(result instanceof LogicalConcept) result=new LogicalConcept(!((LogicalConcept)result).getValue());
                break;
            }
            // Equality dispatches to the left operand's "==" operator for the right operand's
            // type.
            case EQUAL:
            {
                AST __t52=_t;
                AST te1=_t==ASTNULL ? null : _t;
                match(_t,EQUAL);
                _t=_t.getFirstChild();
                result=expression(_t);
                _t=_retTree;
                Concept result2=expression(_t);
                _t=__t52;
                _t=_t.getNextSibling();
                setLineNr(te1.getLine());
                result=executeOp("==",(JavaConcept)result,(JavaConcept)result2,te1.getLine());
                break;
            }
            case LT:
            {
                AST __t53=_t;
                AST lt=_t==ASTNULL ? null : _t;
                match(_t,LT);
                _t=_t.getFirstChild();
                result=expression(_t);
                _t=_retTree;
                Concept result2=expression(_t);
                _t=__t53;
                _t=_t.getNextSibling();
                setLineNr(lt.getLine());
                result=executeOp("<",(JavaConcept)result,(JavaConcept)result2,lt.getLine());
                break;
            }
            case GT:
            {
                AST __t54=_t;
                AST gt=_t==ASTNULL ? null : _t;
                match(_t,GT);
                _t=_t.getFirstChild();
                result=expression(_t);
                _t=_retTree;
                Concept result2=expression(_t);
                _t=__t54;
                _t=_t.getNextSibling();
                setLineNr(gt.getLine());
                result=executeOp(">",(JavaConcept)result,(JavaConcept)result2,gt.getLine());
                break;
            }
            // Unlike the sorting helpers, <= and >= here call "<=" and ">=" operators directly, so
            // the left type must define them.
            case LE:
            {
                AST __t55=_t;
                AST le=_t==ASTNULL ? null : _t;
                match(_t,LE);
                _t=_t.getFirstChild();
                result=expression(_t);
                _t=_retTree;
                Concept result2=expression(_t);
                _t=__t55;
                _t=_t.getNextSibling();
                setLineNr(le.getLine());
                result=executeOp("<=",(JavaConcept)result,(JavaConcept)result2,le.getLine());
                break;
            }
            case GE:
            {
                AST __t56=_t;
                AST ge=_t==ASTNULL ? null : _t;
                match(_t,GE);
                _t=_t.getFirstChild();
                result=expression(_t);
                _t=_retTree;
                Concept result2=expression(_t);
                _t=__t56;
                _t=_t.getNextSibling();
                setLineNr(ge.getLine());
                result=executeOp(">=",(JavaConcept)result,(JavaConcept)result2,ge.getLine());
                break;
            }
            case PLUS:
            {
                AST __t57=_t;
                AST plus=_t==ASTNULL ? null : _t;
                match(_t,PLUS);
                _t=_t.getFirstChild();
                result=expression(_t);
                _t=_retTree;
                Concept result2=expression(_t);
                _t=__t57;
                _t=_t.getNextSibling();
                setLineNr(plus.getLine());
                result=executeOp("+",(JavaConcept)result,(JavaConcept)result2,plus.getLine());
                break;
            }
            case MINUS:
            {
                AST __t58=_t;
                AST minus=_t==ASTNULL ? null : _t;
                match(_t,MINUS);
                _t=_t.getFirstChild();
                result=expression(_t);
                _t=_retTree;
                Concept result2=expression(_t);
                _t=__t58;
                _t=_t.getNextSibling();
                setLineNr(minus.getLine());
                result=executeOp("-",(JavaConcept)result,(JavaConcept)result2,minus.getLine());
                break;
            }
            case DIV:
            {
                AST __t60=_t;
                AST div=_t==ASTNULL ? null : _t;
                match(_t,DIV);
                _t=_t.getFirstChild();
                result=expression(_t);
                _t=_retTree;
                Concept result2=expression(_t);
                _t=__t60;
                _t=_t.getNextSibling();
                setLineNr(div.getLine());
                result=executeOp("/",(JavaConcept)result,(JavaConcept)result2,div.getLine());
                break;
            }
            // Prefix ++ yields the operator's result, in contrast to postfix which yields the
            // pre-increment clone.
            case INC:
            {
                AST __t43=_t;
                AST inc=_t==ASTNULL ? null : _t;
                match(_t,INC);
                _t=_t.getFirstChild();
                Concept operand=expression(_t);
                _t=__t43;
                _t=_t.getNextSibling();
                setLineNr(inc.getLine());
                result=executeOp("++",(JavaConcept)operand,inc.getLine());
                break;
            }
            case DEC:
            {
                AST __t44=_t;
                AST dec=_t==ASTNULL ? null : _t;
                match(_t,DEC);
                _t=_t.getFirstChild();
                Concept operand=expression(_t);
                _t=__t44;
                _t=_t.getNextSibling();
                setLineNr(dec.getLine());
                result=executeOp("--",(JavaConcept)operand,dec.getLine());
                break;
            }
            // Logical not dispatches to the operand's unary "not:" operator, so any type defining
            // it can be negated.
            case LNOT:
            {
                AST __t61=_t;
                AST not=_t==ASTNULL ? null : _t;
                match(_t,LNOT);
                _t=_t.getFirstChild();
                Concept operand=expression(_t);
                _t=__t61;
                _t=_t.getNextSibling();
                setLineNr(not.getLine());
                result=executeOp("not",(JavaConcept)operand,not.getLine());
                break;
            }
            // Any other node type is not an expression and is reported by the handler below.
            default:
                throw new NoViableAltException(_t);
            }
        }
        catch(RecognitionException ex){
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
        return result;
    }

    /**
     * Prints each expression of the list with no separator, converting values through their toTXT:
     * method; null values are skipped.
     */
    public final void print(AST _t) throws RecognitionException {
        AST semi=null;
        Concept data=null;
        if(debug) System.err.println("print");
        try{
            AST __t72=_t;
            match(_t,PRINT);
            _t=_t.getFirstChild();
            AST __t73=_t;
            match(_t,ELIST);
            _t=_t.getFirstChild();
            while(true){
                if(_t==null) _t=ASTNULL;
                // The list ends at the first node outside _tokenSet_1, the set used for expression
                // lists here and in parameters.
                if(!_tokenSet_1.member(_t.getType())) break;
                data=expression(_t);
                _t=_retTree;
                if(data!=null){
                    StringConcept result=(StringConcept)executeMethod("toTXT:",data,null);
                    _out.print(result.toString());
                }
            }
            _t=__t73;
            _t=_t.getNextSibling();
            if(_t==null) _t=ASTNULL;
            switch(_t.getType()){
            case NULL_TREE_LOOKAHEAD:
                break;
            case SEMI:
                semi=_t;
                match(_t,SEMI);
                _t=_t.getNextSibling();
                break;
            default:
                throw new NoViableAltException(_t);
            }
            // a trailing semicolon suppresses the line end
            if(semi==null) _out.print(mn8Interpreter.EOL);
            _t=__t72;
            _t=_t.getNextSibling();
        }
        catch(RecognitionException ex){
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
    }

    /**
     * Evaluates the switch subject once, then processes CASE and ELSE_BLOCK children in order
     * until one reports a match; at least one child is required.
     */
    public final void switchBlock(AST _t) throws RecognitionException {
        boolean bbr=false;
        Concept equalsWith=null;
        try{
            AST __t114=_t;
            AST b=_t;
            match(_t,SWITCH);
            _t=_t.getFirstChild();
            setLineNr(b.getLine());
            equalsWith=expression(_t);
            _t=_retTree;
            int _cnt116=0;
            while(true){
                if(_t==null) _t=ASTNULL;
                // Processing stops at the first child of another type or right after a case
                // matched. Example: with subject 2 and cases 1, 2 and an else, case 2 runs and the
                // else is skipped; with subject 3 the else runs.
                if((_t.getType()!=ELSE_BLOCK && _t.getType()!=CASE) || bbr){
                    if(_cnt116>=1){
                        _t=__t114;
                        _t=_t.getNextSibling();
                        break;
                    }
                    throw new NoViableAltException(_t);
                }
                // An ELSE_BLOCK reports false, so cases after it are still compared.
                bbr=switchBody(_t,equalsWith);
                _t=_retTree;
                _cnt116++;
            }
        }
        catch(RecognitionException ex){
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
    }

    /**
     * The WHILE node's children are a CONDITION followed by the body BLOCK, which conditional
     * reads as a pair.
     */
    public final void whileDoLoop(AST _t) throws RecognitionException {
        AST c=null;
        try{
            AST __t101=_t;
            match(_t,WHILE);
            _t=_t.getFirstChild();
            c=_t;
            match(_t,CONDITION);
            _t=_t.getNextSibling();
            _t=__t101;
            _t=_t.getNextSibling();
            // run the block for as long as its condition holds
            while(conditional(c,true)){ Thread.yield(); }
        }
        catch(RecognitionException ex){
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
    }

    /**
     * The body runs at least once before its condition is first evaluated; each pass opens a fresh
     * block scope.
     */
    public final void doWhileLoop(AST _t) throws RecognitionException {
        AST b=null;
        AST c=null;
        try{
            AST __t103=_t;
            match(_t,DO);
            _t=_t.getFirstChild();
            b=_t;
            match(_t,BLOCK);
            _t=_t.getNextSibling();
            c=_t;
            match(_t,CONDITION);
            _t=_t.getNextSibling();
            _t=__t103;
            _t=_t.getNextSibling();
            do{
                statementBlock(b);
            }while(condition(c));
        }
        catch(RecognitionException ex){
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
    }

    /**
     * Processes IF_BLOCK, ELIF_BLOCK and ELSE_BLOCK children in order, stopping after the first
     * branch whose condition held. An ELSE returns false, so it runs whenever it is reached. At
     * least one branch is required.
     */
    public final void ifBlock(AST _t) throws RecognitionException {
        boolean bbr=false;
        try{
            AST __t92=_t;
            match(_t,IF);
            _t=_t.getFirstChild();
            int _cnt94=0;
            while(true){
                if(_t==null) _t=ASTNULL;
                // The range test accepts the three consecutive branch types; any other node, or a
                // branch that already ran, ends the chain.
                if(_t.getType()<IF_BLOCK || _t.getType()>ELIF_BLOCK || bbr) break;
                bbr=ifThenBody(_t);
                _t=_retTree;
                _cnt94++;
            }
            if(_cnt94<1) throw new NoViableAltException(_t);
            _t=__t92;
            _t=_t.getNextSibling();
        }
        catch(RecognitionException ex){
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
    }

    /**
     * Sends a value to a URI target: the value is evaluated first, then the target, then an
     * optional options map that is passed to the handler.
     */
    public final void toStatement(AST _t) throws RecognitionException {
        MapConcept toOptions=new MapConcept();
        Concept val=null;
        Concept uriConcept=null;
        try{
            AST __t69=_t;
            AST i=_t;
            match(_t,TO);
            _t=_t.getFirstChild();
            val=expression(_t);
            _t=_retTree;
            uriConcept=expression(_t);
            _t=_retTree;
            if(_t==null) _t=ASTNULL;
            switch(_t.getType()){
            case NULL_TREE_LOOKAHEAD:
                break;
            case OPTIONS:
                toOptions=optionList(_t,toOptions);
                _t=_retTree;
                break;
            default:
                throw new NoViableAltException(_t);
            }
            _t=__t69;
            _t=_t.getNextSibling();
            setLineNr(i.getLine());
            // The target's text is parsed as a URI whose handler then receives initialize:Map,
            // openConnection: and setContent:Concept in that order.
            URI uri=new URI(uriConcept.toTXT());
            Concept handler=uri.getURIHandler();
            //initialize
            SeriesConcept params=new SeriesConcept();
            params.add(toOptions);
            executeMethod("initialize:Map",handler,params);
            try{
                //open connection
                executeMethod("openConnection:",handler,new SeriesConcept());
                //send the value
                params=new SeriesConcept();
                params.add(val);
                executeMethod("setContent:Concept",handler,params);
            }
            finally{
                //close connection
                executeMethod("closeConnection:",handler,new SeriesConcept());
            }
        }
        catch(RecognitionException ex){
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
    }

    /**
     * Binds the variable to one item of a source; with neither a condition nor a break clause it
     * is simply the first item, otherwise the first item after filtering and sorting.
     */
    public final void findFirstStatement(AST _t) throws RecognitionException {
        AST first=null;
        AST i=null;
        AST c=null;
        Series in=null;
        Concept result=null,var=null;
        Vector breakEx=null;
        try{
            AST __t81=_t;
            first=_t;
            match(_t,FIND_FIRST);
            _t=_t.getFirstChild();
            i=_t;
            match(_t,IDENT);
            _t=_t.getNextSibling();
            // Children after the variable: the source, an optional break clause and an optional
            // CONDITION, in that order.
            in=iterationSource(_t);
            _t=_retTree;
            if(_t==null) _t=ASTNULL;
            switch(_t.getType()){
            case NULL_TREE_LOOKAHEAD: case CONDITION:
                break;
            case BREAK:
                breakEx=breakExpression(_t);
                _t=_retTree;
                break;
            default:
                throw new NoViableAltException(_t);
            }
            if(_t==null) _t=ASTNULL;
            switch(_t.getType()){
            case NULL_TREE_LOOKAHEAD:
                break;
            case CONDITION:
                c=_t;
                match(_t,CONDITION);
                _t=_t.getNextSibling();
                break;
            default:
                throw new NoViableAltException(_t);
            }
            _t=__t81;
            _t=_t.getNextSibling();
            SeriesConcept tmpSeries=new SeriesConcept();
            setLineNr(first.getLine());
            var=resolveIdentifier(i);
            // breakExpression pushed a signature entry for its keys; find never iterates, so the
            // entry is popped straight away to keep the stacks aligned.
            if(breakEx!=null) _eachBySignature.pop();
            if(c==null && breakEx==null){
                // The Series index is 1-based here, so elementAt(1) is the first item; an empty
                // source yields nil.
                if(in.getLength()>=1) result=in.elementAt(1);
                else result=new NilConcept();
                _stack.insertInstance(i.getText(),result);
            }
            else{
                // The source's iteration position is saved, rewound to the start and restored at
                // the end, so a find inside a loop over the same series leaves that loop's
                // position intact.
                long idx=in.getIndex(); in.setIndex(0L);
                if(c!=null){
                    while(in.hasNext()){
                        var=in.next();
                        _stack.insertInstance(i.getText(),var);
                        // The variable is bound to each candidate before the condition runs, so
                        // the condition refers to the item by the variable's name.
                        if(condition(c)) tmpSeries.add(var);
                    }
                }
                else if(!(in instanceof SeriesConcept))
                    while(in.hasNext()) tmpSeries.add(in.next());
                else tmpSeries=(SeriesConcept)in;

                // Sorting by the break keys decides which match counts as first.
                if(breakEx!=null && breakEx.size()>0)
                    tmpSeries=sort(tmpSeries,breakEx);
                // After filtering or sorting, the series' vector is 0-based, so element 0 is the
                // first match; no match binds nil.
                if(tmpSeries.getLength()>=1){
                    result=(Concept)tmpSeries.getVector().elementAt(0);
                    _stack.insertInstance(i.getText(),result);
                }
                else{
                    result=new NilConcept();
                    _stack.insertInstance(i.getText(),result);
                }
                in.setIndex(idx);
            }
        }
        catch(RecognitionException ex){
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
    }

    /**
     * Mirror of findFirstStatement that binds the last item instead of the first.
     */
    public final void findLastStatement(AST _t) throws RecognitionException {
        AST lastst=null;
        AST i=null;
        AST c=null;
        Series in=null;
        Concept result=null,var=null;
        Vector breakEx=null;
        try{
            AST __t83=_t;
            lastst=_t;
            match(_t,FIND_LAST);
            _t=_t.getFirstChild();
            i=_t;
            match(_t,IDENT);
            _t=_t.getNextSibling();
            in=iterationSource(_t);
            _t=_retTree;
            if(_t==null) _t=ASTNULL;
            switch(_t.getType()){
            case NULL_TREE_LOOKAHEAD: case CONDITION:
                break;
            case BREAK:
                breakEx=breakExpression(_t);
                _t=_retTree;
                break;
            default:
                throw new NoViableAltException(_t);
            }
            if(_t==null) _t=ASTNULL;
            switch(_t.getType()){
            case NULL_TREE_LOOKAHEAD:
                break;
            case CONDITION:
                c=_t;
                match(_t,CONDITION);
                _t=_t.getNextSibling();
                break;
            default:
                throw new NoViableAltException(_t);
            }
            _t=__t83;
            _t=_t.getNextSibling();
            SeriesConcept tmpSeries=new SeriesConcept();
            setLineNr(lastst.getLine());
            var=resolveIdentifier(i);
            if(breakEx!=null) _eachBySignature.pop();
            if(c==null && breakEx==null){
                // With a 1-based Series index, elementAt(getLength()) is the last item.
                if(in.getLength()>=1) result=in.elementAt(in.getLength());
                else result=new NilConcept();
                _stack.insertInstance(i.getText(),result);
            }
            else{
                long idx=in.getIndex(); in.setIndex(0L);
                if(c!=null){
                    while(in.hasNext()){
                        var=in.next();
                        _stack.insertInstance(i.getText(),var);
                        if(condition(c)) tmpSeries.add(var);
                    }
                }
                else if(!(in instanceof SeriesConcept))
                    while(in.hasNext()) tmpSeries.add(in.next());
                else tmpSeries=(SeriesConcept)in;

                if(breakEx!=null && breakEx.size()>0)
                    tmpSeries=sort(tmpSeries,breakEx);
                if(tmpSeries.getLength()>=1){
                    // The last element of the 0-based vector, length minus one, is the result.
                    result=(Concept)tmpSeries.getVector().elementAt(tmpSeries.getLength()-1);
                    _stack.insertInstance(i.getText(),result);
                }
                else{
                    result=new NilConcept();
                    _stack.insertInstance(i.getText(),result);
                }
                in.setIndex(idx);
            }
        }
        catch(RecognitionException ex){
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
    }

    /**
     * Always ends by throwing an EXIT_EVENT, and an optional expression supplies a value for it.
     */
    public final void exitStatement(AST _t) throws RecognitionException {
        AST e=null;
        Concept i=new NilConcept();
        try{
            AST __t76=_t;
            e=_t;
            match(_t,EXIT);
            _t=_t.getFirstChild();
            if(_t==null) _t=ASTNULL;
            switch(_t.getType()){
            case NULL_TREE_LOOKAHEAD:
                break;
            case UNARY_MINUS: case POST_INC: case POST_DEC: case ELEM: case IDENT: case STRING_LITERAL:
            case ATTR: case ASSIGN: case TYPEOF: case STAR: case FIRST: case LAST: case FROM:
            case PLUS_ASSIGN: case MINUS_ASSIGN: case STAR_ASSIGN: case DIV_ASSIGN: case LOR: case LAND:
            case NOT_EQUAL: case EQUAL: case LT: case GT: case LE: case GE: case PLUS: case MINUS:
            case DIV: case INC: case DEC: case LNOT: case RANGE: case DOT: case NUM_INT: case SUPER:
            case THIS: case TRUE: case FALSE: case CHAR_LITERAL: case NUM_REAL: case NIL:
                i=expression(_t);
                _t=_retTree;
                break;
            default:
                throw new NoViableAltException(_t);
            }
            _t=__t76;
            _t=_t.getNextSibling();
            setLineNr(e.getLine());
            // Only an Integer value travels with the event; any other value, or none, gives a
            // plain exit.
            if(i instanceof IntegerConcept) throw new mn8ExitEvent(mn8ExitEvent.EXIT_EVENT,i);
            else throw new mn8ExitEvent(mn8ExitEvent.EXIT_EVENT);
        }
        catch(RecognitionException ex){
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
    }

    /**
     * Evaluates the value and throws a RETURN_EVENT carrying it; interpretationUnit catches that
     * and returns the value to its caller.
     */
    public final Concept returnStatement(AST _t) throws RecognitionException {
        Concept result=null;
        try{
            AST __t78=_t;
            match(_t,RETURN);
            _t=_t.getFirstChild();
            result=expression(_t);
            _t=__t78;
            _t=_t.getNextSibling();
            _t=ASTNULL;
            throw new mn8ExitEvent(mn8ExitEvent.RETURN_EVENT,result);
        }
        catch(RecognitionException ex){
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
        return result;
    }

    /**
     * Runs a block for every item of a source, optionally filtered by a condition and ordered by a
     * break clause. The children are the loop variable, the source, an optional break clause, an
     * optional CONDITION and the BLOCK.
     */
    public final void eachBlock(AST _t) throws RecognitionException {
        AST each=null;
        AST i=null;
        AST b=null;
        AST c=null;
        SeriesConcept in=null;
        Concept var=null;
        Vector breakEx=null;
        try{
            AST __t109=_t;
            each=_t;
            match(_t,EACH);
            _t=_t.getFirstChild();
            i=_t;
            match(_t,IDENT);
            _t=_t.getNextSibling();
            in=iterationSource(_t);
            _t=_retTree;
            if(_t==null) _t=ASTNULL;
            switch(_t.getType()){
            case BLOCK: case CONDITION:
                break;
            case BREAK:
                breakEx=breakExpression(_t);
                _t=_retTree;
                break;
            default:
                throw new NoViableAltException(_t);
            }
            if(_t==null) _t=ASTNULL;
            switch(_t.getType()){
            case BLOCK:
                break;
            case CONDITION:
                c=_t;
                match(_t,CONDITION);
                _t=_t.getNextSibling();
                break;
            default:
                throw new NoViableAltException(_t);
            }
            b=_t;
            match(_t,BLOCK);
            _t.getNextSibling();
            _t=__t109;
            _t=_t.getNextSibling();

            SeriesConcept tmpSeries=null;
            var=resolveIdentifier(i);
            setLineNr(each.getLine());
            // With a condition, the items are filtered up front: the variable is bound to each
            // item in turn and only items whose condition holds are kept.
            if(c!=null){
                Vector tmpVect=new Vector();
                tmpSeries=in;
                // The source's position is saved, the scan starts from 0, and the filtered series
                // then takes over the saved position.
                long idx=tmpSeries.getIndex();
                tmpSeries.setIndex(0L);
                Concept value=null;
                while(tmpSeries.hasNext()){
                    value=tmpSeries.next();
                    _stack.insertInstance(i.getText(),value);
                    if((c!=null) && (!condition(c))) continue;
                    tmpVect.add(value);
                }
                tmpSeries=new SeriesConcept(tmpVect);
                tmpSeries.setIndex(idx);
            }
            else tmpSeries=in;

            // Sorting only happens when there are keys and items; it also records the run starts
            // that first and last read.
            if(breakEx!=null && breakEx.size()>0 && tmpSeries.getVector().size()>0)
                sort(tmpSeries,breakEx);
            // The Eacher receives the items and the source and drives the iterations over the
            // block, with this walker passed in so it can evaluate the body.
            Eacher eacher=new Eacher(tmpSeries.getVector(),0L,this,i,
                    in,b,breakEx);
            // The Eacher is pushed only for a break clause, matching the signature entry
            // breakExpression pushed, so index i on both stacks refers to the same loop.
            if(breakEx!=null) _eachLevel.push(eacher);
            try{
                eacher.doEachBlock();
            }
            finally{
                // Both stacks are popped together so they stay index-aligned for getByEachIndex,
                // also when a return or an error leaves the loop.
                if(breakEx!=null){
                    _eachLevel.pop();
                    _eachBySignature.pop();
                }
            }
        }
        catch(RecognitionException ex){
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
    }

    /**
     * Evaluates an identifier or constant and returns its value unchanged.
     */
    public final Concept concept(AST _t) throws RecognitionException {
        Concept concept=null;
        Concept result=null;
        try{
            concept=identOrConstant(_t);
            _t=_retTree;
            result=concept;
        }
        catch(RecognitionException ex){
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
        return result;
    }

    /**
     * Accepts only identifiers and literal constants, not full expressions; ranges and option
     * values use it.
     */
    public final Concept identOrConstant(AST _t) throws RecognitionException {
        Concept result=new NilConcept();
        try{
            if(_t==null) _t=ASTNULL;
            switch(_t.getType()){
            case ELEM: case IDENT: case ATTR:
                result=identifier(_t);
                _t=_retTree;
                break;
            case STRING_LITERAL: case NUM_INT: case SUPER: case THIS: case TRUE: case FALSE:
            case CHAR_LITERAL: case NUM_REAL: case NIL:
                result=constants(_t);
                _t=_retTree;
                break;
            default:
                throw new NoViableAltException(_t);
            }
        }
        catch(RecognitionException ex){
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
        return result;
    }

    /**
     * Produces the series an each or find iterates over, from a SOURCE expression or a from fetch.
     */
    public final SeriesConcept iterationSource(AST _t) throws RecognitionException {
        Concept result=null;
        SeriesConcept in=null;
        try{
            if(_t==null) _t=ASTNULL;
            switch(_t.getType()){
            case SOURCE:
            {
                AST __t85=_t;
                match(_t,SOURCE);
                _t=_t.getFirstChild();
                result=expression(_t);
                _t=__t85;
                _t=_t.getNextSibling();
                // A Series value is used as it is; any other value, including null, becomes a
                // one-item series.
                if(result!=null && result instanceof Series) in=(SeriesConcept)result;
                else{
                    in=new SeriesConcept();
                    in.add(result);
                }
                break;
            }
            case FROM:
                result=fromExpression(_t);
                _t=_retTree;
                // A fetched value whose concept extends Series is returned directly; anything else
                // is wrapped in a one-item series.
                if(result!=null && result.extendsConcept(new StringConcept("Series")).getValue()) return (SeriesConcept)result;
                in=new SeriesConcept();
                in.add(result);
                break;
            default:
                throw new NoViableAltException(_t);
            }
        }
        catch(RecognitionException ex){
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
        return in;
    }

    /**
     * Collects the ASCENDING/DESCENDING nodes of each by entry, in order, and records their
     * signatures on _eachBySignature.
     */
    public final Vector breakExpression(AST _t) throws RecognitionException {
        Vector result=new Vector();
        AST bi=null;
        try{
            AST __t120=_t;
            match(_t,BREAK);
            _t=_t.getFirstChild();
            // The empty entry is pushed before any key, so even a clause without keys owns one
            // stack entry that the caller must pop.
            _eachBySignature.push(""); //add empty String for the first marker
            while(true){
                if(_t==null) _t=ASTNULL;
                if(_t.getType()!=BY){
                    _t=__t120;
                    _t=_t.getNextSibling();
                    break;
                }
                bi=byExpression(_t);
                _t=_retTree;
                result.add(bi);
                // Each key's signature is added to the entry on top of the stack, the one just
                // pushed.
                addByToSignatureStack(getIdentifierSignature(bi));
            }
        }
        catch(RecognitionException ex){
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
        return result;
    }

    /**
     * Fetches a value from a URI: the target expression plus optional options map are passed to
     * the handler, which is initialized, opened, asked for its content and always closed.
     */
    public final Concept fromExpression(AST _t) throws RecognitionException {
        MapConcept fromOptions=new MapConcept();
        Concept uriConcept=null;
        Concept value=null;
        try{
            AST __t68=_t;
            AST eLst=_t;
            match(_t,FROM);
            _t=_t.getFirstChild();
            uriConcept=expression(_t);
            _t=_retTree;
            if(_t==null) _t=ASTNULL;
            switch(_t.getType()){
            case NULL_TREE_LOOKAHEAD:
                break;
            case OPTIONS:
                fromOptions=optionList(_t,fromOptions);
                _t=_retTree;
                break;
            default:
                throw new NoViableAltException(_t);
            }
            _t=__t68;
            _t=_t.getNextSibling();
            setLineNr(eLst.getLine());
            // The target's text is parsed as a URI whose handler performs the transfer.
            URI uri=new URI(uriConcept.toTXT());
            Concept handler=uri.getURIHandler();
            //initialize
            SeriesConcept params=new SeriesConcept();
            params.add(fromOptions);
            executeMethod("initialize:Map",handler,params);
            // closeConnection: runs in the finally clause even when opening or fetching fails; the
            // method returns null if it fails before the content is read.
            try{
                //open connection
                executeMethod("openConnection:",handler,new SeriesConcept());
                //make request
                value=executeMethod("getContent:",handler,new SeriesConcept());
            }
            finally{
                //close connection
                executeMethod("closeConnection:",handler,new SeriesConcept());
            }
        }
        catch(RecognitionException ex){
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
        return value;
    }

    /**
     * Returns the ASCENDING or DESCENDING child of the BY node, which byIterator, isAscending and
     * getIdentifierSignature all read later.
     */
    public final AST byExpression(AST _t) throws RecognitionException {
        AST bm=null;
        AST node=null;
        try{
            AST __t124=_t;
            match(_t,BY);
            _t=_t.getFirstChild();
            bm=(_t==ASTNULL) ? null : _t;
            byMarker(_t);
            _t=_retTree;
            _t=__t124;
            _t=_t.getNextSibling();
            node=bm;
        }
        catch(RecognitionException ex){
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
        return node;
    }

    /**
     * Only checks that a direction node is present and which one; no value is computed.
     */
    public final void byMarker(AST _t) throws RecognitionException {
        try{
            if(_t==null) _t=ASTNULL;
            switch(_t.getType()){
            case ASCENDING:
                ascendingBy(_t);
                _t=_retTree;
                break;
            case DESCENDING:
                descendingBy(_t);
                _t=_retTree;
                break;
            default:
                throw new NoViableAltException(_t);
            }
        }
        catch(RecognitionException ex){
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
    }

    /**
     * Checks shape only: a DESCENDING node with an identifier child.
     */
    public final void descendingBy(AST _t) throws RecognitionException {
        try{
            AST __t127=_t;
            match(_t,DESCENDING);
            _t=_t.getFirstChild();
            match(_t,IDENT);
            _t=_t.getNextSibling();
            _t=__t127;
            _t=_t.getNextSibling();
        }
        catch(RecognitionException ex){
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
    }

    /**
     * Checks shape only: an ASCENDING node with an identifier child.
     */
    public final void ascendingBy(AST _t) throws RecognitionException {
        try{
            AST __t129=_t;
            match(_t,ASCENDING);
            _t=_t.getFirstChild();
            match(_t,IDENT);
            _t=_t.getNextSibling();
            _t=__t129;
            _t=_t.getNextSibling();
        }
        catch(RecognitionException ex){
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
    }

    /**
     * Computes one item's sort key from a direction node; both directions compute the key the same
     * way, and direction matters only in the sort routines.
     */
    public final Concept byIterator(AST _t,Concept on) throws RecognitionException {
        Concept result=null;
        try{
            if(_t==null) _t=ASTNULL;
            switch(_t.getType()){
            case ASCENDING:
                result=ascendingByIterator(_t,on);
                _t=_retTree;
                break;
            case DESCENDING:
                result=descendingByIterator(_t,on);
                _t=_retTree;
                break;
            default:
                throw new NoViableAltException(_t);
            }
        }
        catch(RecognitionException ex){
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
        return result;
    }

    /**
     * The key is the identifier's child path applied to the item; the identifier's own name is not
     * looked up. Example: "by descending $p/name" on an item yields that item's name element.
     */
    public final Concept descendingByIterator(AST _t,Concept on) throws RecognitionException {
        Concept result=null;
        AST i=null;
        try{
            AST __t132=_t;
            match(_t,DESCENDING);
            _t=_t.getFirstChild();
            i=_t;
            match(_t,IDENT);
            _t=_t.getNextSibling();
            _t=__t132;
            _t=_t.getNextSibling();
            result=postfixedConceptValue(i.getFirstChild(),on,i);
        }
        catch(RecognitionException ex){
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
        return result;
    }

    /**
     * Same key computation as for descending keys: the identifier's path is evaluated on the item.
     */
    public final Concept ascendingByIterator(AST _t,Concept on) throws RecognitionException {
        Concept result=null;
        AST i=null;
        try{
            AST __t134=_t;
            match(_t,ASCENDING);
            _t=_t.getFirstChild();
            i=_t;
            match(_t,IDENT);
            _t=_t.getNextSibling();
            _t=__t134;
            _t=_t.getNextSibling();
            result=postfixedConceptValue(i.getFirstChild(),on,i);
        }
        catch(RecognitionException ex){
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
        return result;
    }

    /**
     * Runs one CASE or ELSE_BLOCK of a switch and reports whether a case matched; an else always
     * reports false.
     */
    public final boolean switchBody(AST _t,Concept equalsWith) throws RecognitionException {
        boolean result=false;
        try{
            if(_t==null) _t=ASTNULL;
            switch(_t.getType()){
            case ELSE_BLOCK:
            {
                AST __t137=_t;
                AST eb=_t;
                match(_t,ELSE_BLOCK);
                _t=_t.getFirstChild();
                setLineNr(eb.getLine());
                AST b=_t;
                match(_t,BLOCK);
                _t=_t.getNextSibling();
                statementBlock(b);
                _t=__t137;
                _t=_t.getNextSibling();
                break;
            }
            case CASE:
            {
                AST __t138=_t;
                AST cb=_t;
                match(_t,CASE);
                _t=_t.getFirstChild();
                setLineNr(cb.getLine());
                result=caseConditional(_t,true,equalsWith);
                _t=__t138;
                _t=_t.getNextSibling();
                break;
            }
            default:
                throw new NoViableAltException(_t);
            }
        }
        catch(RecognitionException ex){
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
        return result;
    }

    /**
     * A case consists of a CONDITION and a BLOCK; the block runs when the equality outcome equals
     * forWhat, and the outcome itself is returned.
     */
    public final boolean caseConditional(AST _t,boolean forWhat,Concept equalsWith) throws RecognitionException {
        AST c=null;
        AST b=null;
        boolean yes=true;
        try{
            c=_t;
            match(_t,CONDITION);
            _t=_t.getNextSibling();
            b=_t;
            match(_t,BLOCK);
            _t=_t.getNextSibling();
            setLineNr(c.getLine());
            yes=caseCondition(c,equalsWith);
            if(forWhat==yes) statementBlock(b);
        }
        catch(RecognitionException ex){
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
        return yes;
    }

    /**
     * Compares the subject with the case value through the subject's "==" operator. Example:
     * subject "a" and case "a" call "==:String" on "a".
     */
    public final boolean caseCondition(AST _t,Concept equalsWith) throws RecognitionException {
        AST expr=null;
        boolean status=false;
        Concept result1=null;
        try{
            AST __t135=_t;
            AST c=_t;
            match(_t,CONDITION);
            _t=_t.getFirstChild();
            expr=_t==ASTNULL ? null : _t;
            result1=expression(_t);
            _t=_retTree;
            _t=__t135;
            _t=_t.getNextSibling();
            setLineNr(c.getLine());
            // The operator result is cast to LogicalConcept, so a type whose "==" returns
            // something else ends in a ClassCastException.
            status=((LogicalConcept)executeOp("==",(JavaConcept)equalsWith,
                    (JavaConcept)result1,expr.getLine())).getValue();
        }
        catch(RecognitionException ex){
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
        return status;
    }

    /**
     * Runs one branch of an if chain: IF and ELIF return their condition's truth, which tells
     * ifBlock to stop after a branch ran.
     */
    public final boolean ifThenBody(AST _t) throws RecognitionException {
        boolean yes=false;
        try{
            if(_t==null) _t=ASTNULL;
            switch(_t.getType()){
            case IF_BLOCK:
            {
                AST __t97=_t;
                match(_t,IF_BLOCK);
                _t=_t.getFirstChild();
                yes=conditional(_t,true);
                _t=__t97;
                _t=_t.getNextSibling();
                break;
            }
            // The else block runs unconditionally and returns false.
            case ELSE_BLOCK:
            {
                AST __t99=_t;
                match(_t,ELSE_BLOCK);
                _t=_t.getFirstChild();
                AST b=_t;
                match(_t,BLOCK);
                _t=_t.getNextSibling();
                statementBlock(b);
                _t=__t99;
                _t=_t.getNextSibling();
                break;
            }
            case ELIF_BLOCK:
            {
                AST __t98=_t;
                match(_t,ELIF_BLOCK);
                _t=_t.getFirstChild();
                yes=conditional(_t,true);
                _t=__t98;
                _t=_t.getNextSibling();
                break;
            }
            default:
                throw new NoViableAltException(_t);
            }
        }
        catch(RecognitionException ex){
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
        return yes;
    }

    /**
     * Evaluates a CONDITION and runs the following BLOCK when the result equals forWhat; all
     * callers in this class pass true.
     */
    public final boolean conditional(AST _t,boolean forWhat) throws RecognitionException {
        AST c=null;
        AST b=null;
        boolean yes=true;
        try{
            c=_t;
            match(_t,CONDITION);
            _t=_t.getNextSibling();
            b=_t;
            match(_t,BLOCK);
            _t=_t.getNextSibling();
            yes=condition(c);
            if(forWhat==yes) statementBlock(b);
        }
        catch(RecognitionException ex){
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
        return yes;
    }

    /**
     * Evaluates a CONDITION node's expression as a truth value; a non-logical value is recorded as
     * an ErrorConcept and read as false rather than stopping the script.
     */
    public final boolean condition(AST _t) throws RecognitionException {
        AST c=null;
        boolean status=false;
        try{
            c=_t;
            match(_t,CONDITION);
            _t=_t.getNextSibling();
            AST node=c.getFirstChild();
            setLineNr(c.getLine());
            try{
                status=checkExpression(node);
            }catch(NotLogicalExpressionException ex){
                ex.scriptName=_scriptName;
                if(mn8RuntimeFlags.isDebug()) ex.printStackTrace();
                new ErrorConcept(mn8Error.type,NotLogicalExpressionException.id,
                        ex.getSimpleMessage(),ex.lineNr);
            }
        }
        catch(RecognitionException ex){
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
        return status;
    }

    /**
     * Adds each ASSIGN item of an OPTIONS node to the given map and returns that same map; at
     * least one item is required.
     */
    public final MapConcept optionList(AST _t,MapConcept map) throws RecognitionException {
        MapConcept opt=map;
        try{
            AST __t79=_t;
            match(_t,OPTIONS);
            _t=_t.getFirstChild();
            int _cnt81=0;
            while(true){
                if(_t==null) _t=ASTNULL;
                if(_t.getType()!=ASSIGN) break;
                optionItem(_t,opt);
                _t=_retTree;
                _cnt81++;
            }
            if(_cnt81<1) throw new NoViableAltException(_t);
            _t=__t79;
            _t=_t.getNextSibling();
        }
        catch(RecognitionException ex){
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
        return opt;
    }

    /**
     * Keys are string literals stored in lower case, so "Timeout" and "timeout" name the same
     * option; the value must be an identifier or constant, not an expression.
     */
    public final void optionItem(AST _t,MapConcept opt) throws RecognitionException {
        AST k=null;
        Concept value=null;
        try{
            AST __t83=_t;
            AST item=_t;
            match(_t,ASSIGN);
            _t=_t.getFirstChild();
            k=_t;
            match(_t,STRING_LITERAL);
            _t=_t.getNextSibling();
            value=identOrConstant(_t);
            _t=_retTree;
            _t=__t83;
            _t=_t.getNextSibling();
            setLineNr(item.getLine());
            // A repeated key is passed to the map's add again; how it handles duplicates depends
            // on MapConcept.
            opt.add(new StringConcept(k.getText().toLowerCase()),value);
        }
        catch(RecognitionException ex){
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
    }

    /**
     * Dispatches the forms that yield a value without an operator: identifiers, constants, ranges
     * and dot calls.
     */
    public final Concept primaryExpression(AST _t) throws RecognitionException {
        Concept result=null;
        if(debug) System.err.println("primary expression");
        try{
            if(_t==null) _t=ASTNULL;
            switch(_t.getType()){
            case ELEM: case IDENT: case ATTR:
                result=identifier(_t);
                _t=_retTree;
                break;
            case STRING_LITERAL: case NUM_INT: case SUPER: case THIS: case TRUE: case FALSE:
            case CHAR_LITERAL: case NUM_REAL: case NIL:
                result=constants(_t);
                _t=_retTree;
                break;
            case RANGE:
                result=range(_t);
                _t=_retTree;
                break;
            case DOT:
                result=directMethodReference(_t);
                _t=_retTree;
                break;
            default:
                throw new NoViableAltException(_t);
            }
        }
        catch(RecognitionException ex){
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
        return result;
    }

    /**
     * Chooses element, variable or type, or attribute access by the node's type.
     */
    public final Concept identifier(AST _t) throws RecognitionException {
        Concept result=null;
        try{
            if(_t==null) _t=ASTNULL;
            switch(_t.getType()){
            case ELEM:
                result=directElementReference(_t);
                _t=_retTree;
                break;
            case IDENT:
                result=variableOrTypeReference(_t);
                _t=_retTree;
                break;
            case ATTR:
                result=directAttributeReference(_t);
                _t=_retTree;
                break;
            default:
                throw new NoViableAltException(_t);
            }
        }
        catch(RecognitionException ex){
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
        return result;
    }

    /**
     * Each constant kind builds its own Concept; this and super use the walker's current concept
     * instead.
     */
    public final Concept constants(AST _t) throws RecognitionException {
        Concept result=null;
        try{
            if(_t==null) _t=ASTNULL;
            switch(_t.getType()){
            case STRING_LITERAL:
                result=stringConstant(_t);
                _t=_retTree;
                break;
            case NUM_INT:
                result=integerConstant(_t);
                _t=_retTree;
                break;
            case SUPER:
                result=superKeyword(_t);
                _t=_retTree;
                break;
            case THIS:
                result=thisKeyword(_t);
                _t=_retTree;
                break;
            case TRUE:
                result=trueKeyword(_t);
                _t=_retTree;
                break;
            case FALSE:
                result=falseKeyword(_t);
                _t=_retTree;
                break;
            case CHAR_LITERAL:
                result=characterConstant(_t);
                _t=_retTree;
                break;
            case NUM_REAL:
                result=realConstant(_t);
                _t=_retTree;
                break;
            case NIL:
                result=nilKeyword(_t);
                _t=_retTree;
                break;
            default:
                throw new NoViableAltException(_t);
            }
        }
        catch(RecognitionException ex){
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
        return result;
    }

    /**
     * Builds a series from a from..to range with an optional step; both ends must be identifiers
     * or constants of the same type.
     */
    public final SeriesConcept range(AST _t) throws RecognitionException {
        AST r=null;
        SeriesConcept series=new SeriesConcept();
        Concept from=new NilConcept();
        Concept to=new NilConcept();
        Concept step=null;
        try{
            AST __t118=_t;
            r=_t==ASTNULL ? null : _t;
            match(_t,RANGE);
            _t=_t.getFirstChild();
            from=identOrConstant(_t);
            _t=_retTree;
            to=identOrConstant(_t);
            _t=_retTree;
            if(_t==null) _t=ASTNULL;
            switch(_t.getType()){
            case NULL_TREE_LOOKAHEAD:
                break;
            case ELEM: case IDENT: case STRING_LITERAL: case ATTR: case NUM_INT: case SUPER: case THIS:
            case TRUE: case FALSE: case CHAR_LITERAL: case NUM_REAL: case NIL:
                step=identOrConstant(_t);
                _t=_retTree;
                break;
            default:
                throw new NoViableAltException(_t);
            }
            _t=__t118;
            _t=_t.getNextSibling();
            String type=null;
            // Mismatched end types raise a warning-level error and the range comes back as an
            // empty series.
            if((type=rangeCompareTypes(from,to))==null){
                throw new RecognitionException("Range must be the same type!","mn8Warning",r.getLine());
            }
            // A Character range only takes an Integer step.
            if(type.equals("Character") && step!=null && !step.getConceptType().toString().equals("Integer"))
                throw new RecognitionException("Can not make a range on Character with non Integer step","mn8Warning",r.getLine());
            // Integer ranges default to a step of 1 and accept an Integer or Real step. Example:
            // 1..10 with step 3 uses the Integer-step constructor.
            if(type.equals("Integer")){
                if(step==null) series=new SeriesConcept((IntegerConcept)from,(IntegerConcept)to,new IntegerConcept(1L));
                else if(step.getConceptType().toString().equals("Real"))
                    series=new SeriesConcept((IntegerConcept)from,(IntegerConcept)to,(RealConcept)step);
                else if(step.getConceptType().toString().equals("Integer"))
                    series=new SeriesConcept((IntegerConcept)from,
                            (IntegerConcept)to,(IntegerConcept)step);
                else throw new RecognitionException("The step must be of type Real or Integer","mn8Warning",r.getLine());
            }
            // Real ranges also default to an Integer step of 1 and accept Integer or Real steps.
            if(type.equals("Real")){
                if(step==null) series=new SeriesConcept((RealConcept)from,(RealConcept)to,
                        new IntegerConcept(1L));
                else if(step.getConceptType().toString().equals("Real"))
                    series=new SeriesConcept((RealConcept)from,(RealConcept)to,(RealConcept)step);
                else if(step.getConceptType().toString().equals("Integer"))
                    series=new SeriesConcept((RealConcept)from,
                            (RealConcept)to,(IntegerConcept)step);
                else throw new RecognitionException("The step must be of type Real or Integer","mn8Warning",r.getLine());
            }
            // Character ranges step by an Integer, 1 by default; ends of any type other than
            // Integer, Real or Character match no branch and yield the empty series.
            if(type.equals("Character")){
                if(step==null){
                    series=new SeriesConcept((CharacterConcept)from,(CharacterConcept)to,
                            new IntegerConcept(1L));
                }
                else{
                    if(step.getConceptType().toString().equals("Integer"))
                        series=new SeriesConcept((CharacterConcept)from,(CharacterConcept)to,
                                (IntegerConcept)step);
                    else throw new RecognitionException("The step must be of Integer","mn8Warning",r.getLine());
                }
            }
        }
        catch(RecognitionException ex){
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
        return series;
    }

    /**
     * A call written with a leading dot: the DOT node is passed as the parent, which
     * methodOnConcept treats as a call with no explicit target when its text is "dot".
     */
    public final Concept directMethodReference(AST _t) throws RecognitionException {
        Concept result=null;
        try{
            AST __t166=_t;
            AST m=_t;
            match(_t,DOT);
            _t=_t.getFirstChild();
            result=postfixedConceptValue(_t,null,m);
            _t=_retTree;
            _t=__t166;
            _t=_t.getNextSibling();
        }
        catch(RecognitionException ex){
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
        return result;
    }

    public final Concept directAttributeReference(AST _t) throws RecognitionException {
        Concept result=null;
        try{
            AST __t162=_t;
            AST a=_t;
            match(_t,ATTR);
            _t=_t.getFirstChild();
            setLineNr(a.getLine());
            try{
                // Starts with the attribute on the current concept, or statically on the declaring
                // concept, then applies the remaining path steps to that value.
                result=attributeOnConcept(a,null,null);
                if(a.getFirstChild()!=null){
                    result=postfixedConceptValue(a.getFirstChild(),result,a);
                }
            }catch(AttributeNotFoundException ex){
                // Lookup failures become a warning ErrorConcept whose result value is used as the
                // expression's value instead of failing the statement.
                ex.lineNr=_curentLineNr;
                ex.scriptName=_scriptName;
                result=new NilConcept();
                if(mn8RuntimeFlags.isDebug()) ex.printStackTrace();
                result=new ErrorConcept(mn8Warning.type,AttributeNotFoundException.id,
                        ex.getSimpleMessage(),ex.lineNr).result;
            }catch(NotStaticAttributeException ex){
                ex.lineNr=_curentLineNr;
                ex.scriptName=_scriptName;
                result=new NilConcept();
                if(mn8RuntimeFlags.isDebug()) ex.printStackTrace();
                result=new ErrorConcept(mn8Warning.type,NotStaticAttributeException.id,
                        ex.getSimpleMessage(),ex.lineNr).result;
            }
            _t=__t162;
            _t=_t.getNextSibling();
        }
        catch(RecognitionException ex){
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
        return result;
    }

    public final Concept directElementReference(AST _t) throws RecognitionException {
        Concept result=null;
        try{
            AST __t164=_t;
            AST e=_t;
            match(_t,ELEM);
            _t=_t.getFirstChild();
            setLineNr(e.getLine());
            try{
                // Starts with the element on the current concept, or statically on the declaring
                // concept, then applies any path steps to that value.
                result=elementOnConcept(e,null,null);
                if(e.getFirstChild()!=null){
                    result=postfixedConceptValue(e.getFirstChild(),result,e);
                }
            }
            catch(MethodNotFoundException mex){
                // Method failures in the path yield nil and record an ErrorConcept; element lookup
                // failures are already turned into values inside elementOnConcept.
                mex.lineNr=_curentLineNr;
                mex.scriptName=_scriptName;
                result=new NilConcept();
                if(mn8RuntimeFlags.isDebug()) mex.printStackTrace();
                new ErrorConcept(mn8Error.type,MethodNotFoundException.id,
                        mex.getSimpleMessage(),mex.lineNr);
            }
            catch(NotStaticMethodException mex){
                mex.lineNr=_curentLineNr;
                mex.scriptName=_scriptName;
                result=new NilConcept();
                if(mn8RuntimeFlags.isDebug()) mex.printStackTrace();
                new ErrorConcept(mn8Error.type,NotStaticMethodException.id,
                        mex.getSimpleMessage(),mex.lineNr);
            }
            _t=__t164;
            _t=_t.getNextSibling();
        }
        catch(RecognitionException ex){
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
        return result;
    }

    /**
     * Applies ELEM, METH and ATTR steps left to right, each step's result becoming the next
     * target. Example: $a/b.size runs element b on $a's value, then size: on that result.
     */
    public final Concept postfixedConceptValue(AST _t,Concept on,AST p) throws RecognitionException {
        Concept result=on;
        try{
            while(true){
                if(_t==null) _t=ASTNULL;
                // The same parent p goes to every step; it tells each step whether the chain began
                // at super, a type name or the current concept.
                if(_t.getType()!=ELEM && _t.getType()!=METH && _t.getType()!=ATTR) break;
                result=oneDeepPostfixedConceptValue(_t,result,p);
                _t=_retTree;
            }
        }
        catch(RecognitionException ex){
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
        return result;
    }

    /**
     * A "$" name resolves to its variable, while any other name resolves to null and its node
     * passed as parent turns the steps into static access. Example: Foo.bar calls static method
     * bar: of concept Foo.
     */
    public final Concept variableOrTypeReference(AST _t) throws RecognitionException {
        Concept result=null;
        try{
            AST __t168=_t;
            AST i=_t;
            match(_t,IDENT);
            _t=_t.getFirstChild();
            result=resolveIdentifier(i);
            setLineNr(i.getLine());
            result=postfixedConceptValue(_t,result,i);
            _t=_retTree;
            _t=__t168;
            _t=_t.getNextSibling();
        }
        catch(RecognitionException ex){
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
        return result;
    }

    /**
     * Literals accept path steps too, with no parent, so a method can be called directly on a
     * literal value.
     */
    public final Concept stringConstant(AST _t) throws RecognitionException {
        Concept result=null;
        try{
            AST __t172=_t;
            AST s=_t;
            match(_t,STRING_LITERAL);
            _t=_t.getFirstChild();
            result=new StringConcept(s.getText());
            setLineNr(s.getLine());
            result=postfixedConceptValue(_t,result,null);
            _t=_retTree;
            _t=__t172;
            _t=_t.getNextSibling();
        }
        catch(RecognitionException ex){
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
        return result;
    }

    public final Concept characterConstant(AST _t) throws RecognitionException {
        Concept result=null;
        try{
            AST __t176=_t;
            AST s=_t;
            match(_t,CHAR_LITERAL);
            _t=_t.getFirstChild();
            // The literal's value is the first character of the node's text.
            result=new CharacterConcept(s.getText().charAt(0));
            setLineNr(s.getLine());
            result=postfixedConceptValue(_t,result,null);
            _t=_retTree;
            _t=__t176;
            _t=_t.getNextSibling();
        }
        catch(RecognitionException ex){
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
        return result;
    }

    /**
     * The number is built from the node's text by IntegerConcept.
     */
    public final Concept integerConstant(AST _t) throws RecognitionException {
        Concept result=null;
        try{
            AST __t174=_t;
            AST i=_t;
            match(_t,NUM_INT);
            _t=_t.getFirstChild();
            result=new IntegerConcept(i.getText());
            setLineNr(i.getLine());
            result=postfixedConceptValue(_t,result,null);
            _t=_retTree;
            _t=__t174;
            _t=_t.getNextSibling();
        }
        catch(RecognitionException ex){
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
        return result;
    }

    /**
     * The number is built from the node's text by RealConcept.
     */
    public final Concept realConstant(AST _t) throws RecognitionException {
        Concept result=null;
        try{
            AST __t178=_t;
            AST r=_t;
            match(_t,NUM_REAL);
            _t=_t.getFirstChild();
            result=new RealConcept(r.getText());
            setLineNr(r.getLine());
            result=postfixedConceptValue(_t,result,null);
            _t=_retTree;
            _t=__t178;
            _t=_t.getNextSibling();
        }
        catch(RecognitionException ex){
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
        return result;
    }

    /**
     * Builds LogicalConcept true, then applies any path steps.
     */
    public final Concept trueKeyword(AST _t) throws RecognitionException {
        Concept result=null;
        try{
            AST __t184=_t;
            AST t=_t;
            match(_t,TRUE);
            _t=_t.getFirstChild();
            result=new LogicalConcept(true);
            setLineNr(t.getLine());
            result=postfixedConceptValue(_t,result,null);
            _t=_retTree;
            _t=__t184;
            _t=_t.getNextSibling();
        }
        catch(RecognitionException ex){
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
        return result;
    }

    /**
     * Builds LogicalConcept false, then applies any path steps.
     */
    public final Concept falseKeyword(AST _t) throws RecognitionException {
        Concept result=null;
        try{
            AST __t186=_t;
            AST f=_t;
            match(_t,FALSE);
            _t=_t.getFirstChild();
            result=new LogicalConcept(false);
            setLineNr(f.getLine());
            result=postfixedConceptValue(_t,result,null);
            _t=_retTree;
            _t=__t186;
            _t=_t.getNextSibling();
        }
        catch(RecognitionException ex){
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
        return result;
    }

    /**
     * Builds a NilConcept, then applies any path steps.
     */
    public final Concept nilKeyword(AST _t) throws RecognitionException {
        Concept result=null;
        try{
            AST __t182=_t;
            AST n=_t;
            match(_t,NIL);
            _t=_t.getFirstChild();
            result=new NilConcept();
            setLineNr(n.getLine());
            result=postfixedConceptValue(_t,result,null);
            _t=_retTree;
            _t=__t182;
            _t=_t.getNextSibling();
        }
        catch(RecognitionException ex){
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
        return result;
    }

    /**
     * Yields the current concept and applies any path steps with the THIS node as parent.
     */
    public final Concept thisKeyword(AST _t) throws RecognitionException {
        Concept result=null;
        try{
            AST __t188=_t;
            AST t=_t;
            match(_t,THIS);
            _t=_t.getFirstChild();
            setLineNr(t.getLine());
            // Outside an instance context the result is nil and a warning-level error is reported.
            if(_thisMethod==null ||
                    _thisMethod.isStatic().getValue() || _thisConcept==null){
                result=new NilConcept();
                throw new RecognitionException("Can not use this in a static method !","mn8Warning",t.getLine());
            }
            result=_thisConcept;
            result=postfixedConceptValue(_t,result,t);
            _t=_retTree;
            _t=__t188;
            _t=_t.getNextSibling();
        }
        catch(RecognitionException ex){
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
        return result;
    }

    /**
     * Queues an ancestor concept name in superList, then runs the METH child through
     * methodOnConcept with the SUPER node as parent so the call goes to that ancestor.
     */
    public final Concept superKeyword(AST _t) throws RecognitionException {
        Concept result=null;
        SeriesConcept param=null;
        try{
            AST __t190=_t;
            AST t=_t;
            match(_t,SUPER);
            _t=_t.getFirstChild();
            setLineNr(t.getLine());
            if(superList==null) superList=new Vector();
            if(param!=null && param.getVector().size()!=0){
                if(param.getVector().size()>1 &&
                        (mn8RuntimeFlags.isVerbose() || mn8RuntimeFlags.isDebug()))
                    System.err.println("To many parameters to super, only first considered");
                if(mn8Loader.isConceptAvailable(((StringConcept)param.getVector().elementAt(0)).toString())){
                    if(_thisConcept.getInheritedConcepts().contains((StringConcept)param.getVector().elementAt(0)).getValue())
                        superList.add(param.getVector().elementAt(0));
                    else System.err.println(_thisConcept.getConceptType().toString()
                            +" does not inherit concept: "+((StringConcept)param.getVector().elementAt(0)).toString()
                            +" in : "+_thisConcept.getConceptType().toString()+" line: "+t.getLine());
                }
                else System.err.println("Unable to find concept"+((StringConcept)param.getVector().elementAt(0)).toString()
                        +" in : "+_thisConcept.getConceptType().toString()+" line: "+t.getLine());
            }
            else if(_thisConcept!=null){
                // The last entry of the current concept's inherited list is queued as the ancestor
                // to call; without a current concept nothing is queued.
                superList.add(_thisConcept.getInheritedConcepts().getVector()
                        .elementAt(_thisConcept.getInheritedConcepts().getVector().size()-1));
            }
            result=methodOnConcept(_t,null,t);
            _t=_retTree;
            _t=__t190;
            _t=_t.getNextSibling();
        }
        catch(RecognitionException ex){
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
        return result;
    }

    /**
     * Builds the method signature from the call's argument types and dispatches it to the right
     * target depending on the parent node and the current context.
     */
    public final Concept methodOnConcept(AST _t,Concept on,AST p) throws RecognitionException {
        Concept result=on;
        String appendName=null;
        AST l=null;
        SeriesConcept param=null;
        try{
            AST __t150=_t;
            l=_t;
            match(_t,METH);
            _t=_t.getFirstChild();
            if(_t==null) _t=ASTNULL;
            switch(_t.getType()){
            case NULL_TREE_LOOKAHEAD:
                break;
            case ELIST:
                param=parameters(_t);
                _t=_retTree;
                break;
            default:
                throw new NoViableAltException(_t);
            }
            setLineNr(l.getLine());
            try{
                if((appendName=l.getText())!=null){
                    String methodSig=null;
                    // signature is "name:" followed by the comma separated parameter types
                    if(param!=null){
                        // The signature is the name, a colon and the argument types separated by
                        // commas. Example: foo(1,"a") gives "foo:Integer,String"; with no
                        // arguments it is "foo:".
                        methodSig=appendName+":";
                        for(int k=0;k<param.getVector().size();k++)
                            methodSig+=(k>0?",":"")+((Concept)param.getVector().elementAt(k)).getConceptType().getValue();
                    }
                    else methodSig=appendName+":";

                    // A super call runs the inherited implementation on the current concept and
                    // then clears superList and p.
                    if(p!=null && p.getText().equalsIgnoreCase("super")){
                        String conc=((StringConcept)superList.elementAt(0)).toString();
                        result=executeInheritedMethod(conc,methodSig,_thisConcept,param);
                        superList=null;
                        p=null;
                    }
                    else if(on==null && p!=null && p.getText().equalsIgnoreCase("dot")){
                        // A dot call with no target uses the current concept, else a static method
                        // of the declaring concept, else a static method of the concept named
                        // after the script.
                        if(_thisConcept!=null){
                            _thisConcept.getConceptType().toString();
                            result=executeMethod(methodSig,_thisConcept,param);
                        }
                        else if(_thisMethod!=null){
                            String conceptType=_thisMethod.getDeclaringConcept().toString();
                            result=executeStaticMethod(methodSig,conceptType,param);
                        }
                        else{
                            String conceptType=_scriptName;
                            result=executeStaticMethod(methodSig,conceptType,param);
                        }
                    }
                    else if(on!=null) result=executeMethod(methodSig,on,param);
                    else if(p!=null){
                        // With no target value, a "$" parent is used for an instance call, and any
                        // other parent's text is taken as the type name for a static call.
                        if(p.getText().startsWith("$"))
                            result=executeMethod(methodSig,on,param);
                        else
                            result=executeStaticMethod(methodSig,p.getText(),param);
                    }
                    else if(_thisMethod.isStatic().getValue())
                        result=executeStaticMethod(methodSig,_thisMethod.getDeclaringConcept().toString(),param);
                    else{
                        // With no parent and no target, a static method context calls statically
                        // on its declaring concept; otherwise an instance is required, and
                        // NotStaticMethodException is thrown when there is none.
                        if(_thisConcept==null)
                            throw new NotStaticMethodException(_thisMethod.getDeclaringConcept().toString(),
                                    l.getText(),l.getLine());
                        result=executeMethod(methodSig,_thisConcept,param);
                    }
                }
            }catch(MethodNotFoundException mex){
                // Failed lookups yield nil and record an ErrorConcept, so a missing method does
                // not stop the statement.
                mex.lineNr=_curentLineNr;
                mex.scriptName=_scriptName;
                result=new NilConcept();
                if(mn8RuntimeFlags.isDebug()) mex.printStackTrace();
                new ErrorConcept(mn8Error.type,MethodNotFoundException.id,
                        mex.getSimpleMessage(),mex.lineNr);
            }
            catch(NotStaticMethodException mex){
                mex.lineNr=_curentLineNr;
                mex.scriptName=_scriptName;
                result=new NilConcept();
                if(mn8RuntimeFlags.isDebug()) mex.printStackTrace();
                new ErrorConcept(mn8Error.type,NotStaticMethodException.id,
                        mex.getSimpleMessage(),mex.lineNr);
            }
            _t=__t150;
            _t=_t.getNextSibling();
        }
        catch(RecognitionException ex){
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
        return result;
    }

    /**
     * Evaluates exactly one path step against concept; assign uses it to walk all but the final
     * step of a target path.
     */
    public final Concept oneDeepPostfixedConceptValue(AST _t,Concept concept,AST parent) throws RecognitionException {
        Concept result=concept;
        try{
            if(_t==null) _t=ASTNULL;
            switch(_t.getType()){
            case ELEM:
                result=elementOnConcept(_t,result,parent);
                _t=_retTree;
                break;
            case METH:
                result=methodOnConcept(_t,result,parent);
                _t=_retTree;
                break;
            case ATTR:
                result=attributeOnConcept(_t,result,parent);
                _t=_retTree;
                break;
            default:
                throw new NoViableAltException(_t);
            }
        }
        catch(RecognitionException ex){
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
        return result;
    }

    /**
     * Reads element l on a target value; the value is not advanced because ELEM steps in a path
     * are siblings, not children.
     */
    public final Concept elementOnConcept(AST _t,Concept on,AST p) throws RecognitionException {
        Concept result=on;
        try{
            AST l=_t;
            match(_t,ELEM);
            _t=_t.getNextSibling();
            FieldDefinition elField=null;
            try{
                setLineNr(l.getLine());
                // With no target and no parent, or when the chain started at super, the element
                // comes from the current concept; otherwise from on, using the parent's text as
                // the type name for static access.
                if(on==null && p==null || p!=null && p.getText().equalsIgnoreCase("super")){
                    elField=getElementField(l.getText(),_thisConcept,
                            _thisMethod.getDeclaringConcept().toString(),l.getLine());
                    result=getElementValue(elField,_thisConcept,_thisMethod.getDeclaringConcept().toString(),l.getLine());
                }
                else{
                    elField=getElementField(l.getText(),on,p.getText(),l.getLine());
                    result=getElementValue(elField,on,p.getText(),l.getLine());
                }
            }catch(ElementNotFoundException ex){
                // Missing or non-static elements become a warning ErrorConcept whose result is the
                // step's value.
                ex.lineNr=_curentLineNr;
                ex.scriptName=_scriptName;
                result=new NilConcept();
                if(mn8RuntimeFlags.isDebug()) ex.printStackTrace();
                result=new ErrorConcept(mn8Warning.type,ElementNotFoundException.id,
                        ex.getSimpleMessage(),ex.lineNr).result;
            }catch(NotStaticElementException ex){
                ex.lineNr=_curentLineNr;
                ex.scriptName=_scriptName;
                result=new NilConcept();
                if(mn8RuntimeFlags.isDebug()) ex.printStackTrace();
                result=new ErrorConcept(mn8Warning.type,NotStaticElementException.id,
                        ex.getSimpleMessage(),ex.lineNr).result;
            }
        }
        catch(RecognitionException ex){
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
        return result;
    }

    /**
     * Reads attribute a on a target value; a path starting from an unqualified value passes p as
     * null and uses the instance-only lookup.
     */
    public final Concept attributeOnConcept(AST _t,Concept on,AST p) throws RecognitionException {
        Concept result=on;
        try{
            AST a=_t;
            match(_t,ATTR);
            _t=_t.getNextSibling();
            FieldDefinition attrField=null;
            try{
                setLineNr(a.getLine());
                if((on==null && p==null) || (p!=null &&
                        p.getText().equalsIgnoreCase("super"))){
                    attrField=getAttributeField(a.getText(),_thisConcept,
                            _thisMethod.getDeclaringConcept().toString(),a.getLine());
                    result=getAttributeValue(attrField,_thisConcept,_thisMethod.getDeclaringConcept().toString(),a.getLine());
                }
                else{
                    if(p==null)
                        attrField=getAttributeField(a.getText(),on,a.getLine());
                    else
                        attrField=getAttributeField(a.getText(),on,p.getText(),a.getLine());
                    if(p==null)
                        result=getAttributeValue(attrField,on,null,a.getLine());
                    else
                        result=getAttributeValue(attrField,on,p.getText(),a.getLine());
                }
                // Cleared after any successful lookup, so the element fallback in
                // getAttributeField applies only to the attribute step right after the element
                // self-match.
                _previousElem=null;
            }
            catch(FieldNotFoundException ex){
                ex.lineNr=_curentLineNr;
                ex.scriptName=_scriptName;
                result=new NilConcept();
                if(mn8RuntimeFlags.isDebug()) ex.printStackTrace();
                result=new ErrorConcept(mn8Warning.type,FieldNotFoundException.id,
                        ex.getSimpleMessage(),ex.lineNr).result;
            }
            catch(AttributeNotFoundException ex){
                ex.lineNr=_curentLineNr;
                ex.scriptName=_scriptName;
                result=new NilConcept();
                if(mn8RuntimeFlags.isDebug()) ex.printStackTrace();
                result=new ErrorConcept(mn8Warning.type,AttributeNotFoundException.id,
                        ex.getSimpleMessage(),ex.lineNr).result;
            }
            catch(NotStaticAttributeException ex){
                ex.lineNr=_curentLineNr;
                ex.scriptName=_scriptName;
                result=new NilConcept();
                if(mn8RuntimeFlags.isDebug()) ex.printStackTrace();
                result=new ErrorConcept(mn8Warning.type,NotStaticAttributeException.id,
                        ex.getSimpleMessage(),ex.lineNr).result;
            }
        }
        catch(RecognitionException ex){
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
        return result;
    }

    /**
     * Evaluates the argument expressions of an ELIST left to right into a new series; null values
     * are kept as entries.
     */
    public final SeriesConcept parameters(AST _t) throws RecognitionException {
        SeriesConcept result=new SeriesConcept();
        try{
            AST __t152=_t;
            match(_t,ELIST);
            _t=_t.getFirstChild();
            while(true){
                if(_t==null) _t=ASTNULL;
                if(!_tokenSet_1.member(_t.getType())){
                    _t=__t152;
                    _t=_t.getNextSibling();
                    break;
                }
                Concept exresult=expression(_t);
                _t=_retTree;
                result.getVector().add(exresult);
            }
        }
        catch(RecognitionException ex){
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
        return result;
    }

    /**
     * Resolves ELEM and ATTR steps to FieldDefinitions against the same target and type, returning
     * the last one; assign passes only the final step, so it normally resolves exactly one.
     */
    public final FieldDefinition postfixPaths(AST _t,Concept on,String conceptType) throws RecognitionException {
        FieldDefinition result=null;
        try{
            _loop194:
            while(true){
                if(_t==null) _t=ASTNULL;
                // Any other node type, including a METH step, ends the walk.
                switch(_t.getType()){
                case ELEM:
                    result=elementFieldOnConcept(_t,on,conceptType);
                    _t=_retTree;
                    break;
                case ATTR:
                    result=attributeFieldOnConcept(_t,on,conceptType);
                    _t=_retTree;
                    break;
                default:
                    break _loop194;
                }
            }
        }
        catch(RecognitionException ex){
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
        return result;
    }

    /**
     * Resolves an attribute to its field without reading it, so assign can write through it.
     */
    public final FieldDefinition attributeFieldOnConcept(AST _t,Concept on,String conceptType) throws RecognitionException {
        FieldDefinition result=null;
        try{
            AST a=_t;
            match(_t,ATTR);
            _t=_t.getNextSibling();
            setLineNr(a.getLine());
            try{
                result=getAttributeField(a.getText(),on,conceptType,a.getLine());
                // Cleared so a remembered element does not leak into an unrelated attribute
                // lookup.
                _previousElem=null;
            }catch(FieldNotFoundException ex){
                ex.lineNr=_curentLineNr;
                ex.scriptName=_scriptName;
                if(mn8RuntimeFlags.isDebug()) ex.printStackTrace();
                result=(FieldDefinition)new ErrorConcept(
                        mn8Warning.type,FieldNotFoundException.id,
                        ex.getSimpleMessage(),ex.lineNr).result;
            }
        }
        catch(RecognitionException ex){
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
        return result;
    }

    /**
     * Resolves an element to its field without reading it, so assign can write through it.
     */
    public final FieldDefinition elementFieldOnConcept(AST _t,Concept on,String conceptType) throws RecognitionException {
        FieldDefinition result=null;
        try{
            AST l=_t;
            match(_t,ELEM);
            _t=_t.getNextSibling();
            setLineNr(l.getLine());
            try{
                result=getElementField(l.getText(),on,conceptType,l.getLine());
            }
            catch(FieldNotFoundException ex){
                ex.lineNr=_curentLineNr;
                ex.scriptName=_scriptName;
                if(mn8RuntimeFlags.isDebug()) ex.printStackTrace();
                result=(FieldDefinition)new ErrorConcept(
                        mn8Warning.type,FieldNotFoundException.id,
                        ex.getSimpleMessage(),ex.lineNr).result;
            }
        }
        catch(RecognitionException ex){
            reportError(ex);
            if(_t!=null) _t=_t.getNextSibling();
        }
        _retTree=_t;
        return result;
    }

    /**
     * Installs the token names table in the inherited field used by ANTLR's error messages.
     */
    public mn8TreeWalker(){
        tokenNames=_tokenNames;
    }

    private static final long[] mk_tokenSet_0() {
        long[] data = { 490642257180624000L, 274341035683L, 0L, 0L};
        return data;
    }
    /**
     * Token set tested at the start of each statement in interpretationUnit and statementBlock; a
     * node outside it ends the statement list.
     */
    public static final BitSet _tokenSet_0 = new BitSet(mk_tokenSet_0());
    private static final long[] mk_tokenSet_1() {
        long[] data = { 54074568252064768L, 274341035648L, 0L, 0L};
        return data;
    }
    /**
     * Token set that ends the expression lists read by print and parameters.
     */
    public static final BitSet _tokenSet_1 = new BitSet(mk_tokenSet_1());
}
