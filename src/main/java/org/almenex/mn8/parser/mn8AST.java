package org.almenex.mn8.parser;

import antlr.CommonAST;
import antlr.Token;
import antlr.collections.AST;

/**
 * Tree node of the mn8 parser. CommonAST always answers line 0, so this node keeps the line of
 * the token it was made from. Imaginary nodes, made from a type and a text only, answer the line
 * of their first child.
 */
public class mn8AST extends CommonAST {
	private int line = 0;

	public void initialize(Token tok) {
		super.initialize(tok);
		line = tok.getLine();
	}

	public void initialize(AST t) {
		super.initialize(t);
		line = t.getLine();
	}

	public int getLine() {
		if (line == 0 && getFirstChild() != null)
			return getFirstChild().getLine();
		return line;
	}
}
