/*
 * Runs one statement block once for each element of a vector, binding the current element under an
 * identifier's name in the tree walker's stack before each run. While the block runs, isLastItem
 * and getCurentIndex report the position in the loop. The series passed in is advanced once per
 * element and put back at a saved index when the loop ends.
 */
package org.almenex.mn8;

import antlr.RecognitionException;
import antlr.collections.AST;

import java.util.Vector;

import org.almenex.mn8.concepts.Series;
import org.almenex.mn8.parser.mn8TreeWalker;

public class Eacher {
    /**
     * Each entry must be a Concept, because doEachBlock casts every element it binds.
     */
    Vector _elements = null;
    /**
     * Index written back into _in after the loop.
     */
    long _idxPos;
    mn8TreeWalker _walker = null;
    /**
     * True only while the block runs for the final element; doEachBlock resets it afterwards.
     */
    boolean _isLastItem = false;
    AST _ident = null;
    /**
     * Zero-based position of the element now bound, e.g. 2 while the third element's block runs.
     */
    int _curentIndex;
    Series _in = null;
    AST _block = null;
    Vector _breakExpr = null;
    
    public void doEachBlock() throws RecognitionException {
        // With an empty vector the block never runs, but the series index is still restored and
        // the break expressions are still cleaned.
        for (int cnt = 0; cnt < _elements.size(); ++cnt) {
            // The series is advanced once per element and before the block runs, so the block sees
            // the series already moved for this element.
            _in.next();
            if (cnt == (_elements.size() - 1)) {
                _isLastItem = true;
            }
            Concept element = (Concept)_elements.elementAt(cnt);
            // The name is re-bound on every pass, so the block always sees the current element
            // under the identifier's text.
            _walker.getStack().insertInstance(_ident.getText(), element);
            _curentIndex = cnt;
            _walker.statementBlock(_block);
        }
        // The series goes back to the saved index, whatever the iterations did to it.
        _in.setIndex(_idxPos);
        _walker.cleanFirstOfTableElements(_breakExpr);
        _isLastItem = false;
    }
    
    public boolean isLastItem() {
        return _isLastItem;
    }
    
    public long getCurentIndex() {
        return _curentIndex;
    }
    
    public Eacher(Vector elements, long idxPos, mn8TreeWalker walker,
                  AST ident, Series in, AST block, Vector breakExpr) {
        _elements = elements;
        _idxPos = idxPos;
        _walker = walker;
        _ident = ident;
        _in = in;
        _block = block;
        _breakExpr = breakExpr;
    }
}
