header {
package org.almenex.mn8.parser;
}

/*
 * The mn8 grammar. The parser builds the tree that mn8TreeWalker runs; the token numbers come
 * from the tokens section below and equal mn8TokenTypes.
 *
 * A file is either one concept definition or a list of statements. Statements end at the end of
 * a line ('\' before the line end continues it), "//" starts a comment, keywords ignore case and
 * blocks are written in braces.
 */
class mn8Parser extends Parser;
options {
	buildAST = true;
	k = 2;
	defaultErrorHandler = false;
}

tokens {
	CONCEPT_DEFINITION; METHOD_DEFINITION; IMPLEMENTS_CLAUSE; BLOCK; ARRAY_DECLARATOR; TYPE;
	UNARY_MINUS; UNARY_PLUS; ATTRIDENT; ELMETIDENTIFIER; EXPR; ELIST; OLIST; METHOD_CALL;
	POST_INC; POST_DEC; CONDITION; IF_BLOCK; ELSE_BLOCK; ELIF_BLOCK; FIND_FIRST; FIND_LAST;
	SOURCE; ELEM; METH; DEBUG_INFO;
	DEFINE="define"; IDENT; LBRACK; RBRACK; LABEL="label"; STRING_LITERAL; EXTENDS="extends";
	COMMA; STATIC="static"; ATTR; NOT; QUESTION; ASSIGN; TYPEOF="typeof"; STAR; COLON;
	LPAREN; RPAREN;
	TO="to"; EXIT="exit"; RETURN="return"; SWITCH="switch"; CASE="case"; FIND="find";
	FIRST="first"; LAST="last"; WHERE="where"; EACH="each"; DO="do"; IN="in"; BREAK="break";
	BY="by"; ASCENDING="ascending"; DESCENDING="descending"; WHILE="while"; IF="if";
	THEN="then"; ELIF="elif"; ELSE="else"; PRINT="print"; SEMI; FROM="from"; OPTIONS="options";
	PLUS_ASSIGN; MINUS_ASSIGN; STAR_ASSIGN; DIV_ASSIGN; LOR="or"; LAND="and"; NOT_EQUAL; EQUAL;
	LT; GT; LE; GE; PLUS; MINUS; DIV; INC; DEC; LNOT="not";
	RANGE; DOT; SEP; NUM_INT; SUPER="super"; THIS="this"; TRUE="true"; FALSE="false";
	CHAR_LITERAL; NUM_REAL; NIL="nil";
	EOL; TIMEOUT="timeout"; INCLUDE="include";
	LCURLY; RCURLY; MOD; MOD_ASSIGN; LCONT; SL_COMMENT; ESC; WS; VOCAB; HEX_DIGIT; EXPONENT;
}

// The root of the tree is the DEFINE node for a concept definition, else the first statement.
mn8ScriptFile[String conceptName]
	{ setASTNodeClass("org.almenex.mn8.parser.mn8AST"); }
	:	(EOL!)* ( conceptDefinition | statementList ) EOF!
	;

// #("define" IDENT #("label" STRING)? #("extends" IDENT+)? member*), one member a line.
conceptDefinition
	:	"define"^ IDENT (labelClause)? (extendsClause)?
		(options {greedy=true;}: (options {greedy=true;}: EOL!)+ (member)?)*
	;

labelClause
	:	"label"^ STRING_LITERAL
	;

extendsClause
	:	"extends"^ IDENT (COMMA! IDENT)*
	;

// #(ATTR STATIC? clause*), #(ELEM STATIC? clause*) or
// #(METHOD_DEFINITION["name:Type,Type"] STATIC? #(ELIST IDENT*) BLOCK).
member!
	{ String sig = null; AST params = #[ELIST,"ELIST"]; }
	:	(s:"static")?
		(	a:ATTR fa:fieldTail
			{ #member = #(#a, #s, #fa); }
		|	m:IDENT COLON { sig = m.getText() + ":"; }
			(	t1:IDENT { sig += t1.getText(); }
				(COMMA t2:IDENT { sig += "," + t2.getText(); })*
			)?
			(	LPAREN
				(	p1:IDENT { params.addChild(#p1); }
					(COMMA p2:IDENT { params.addChild(#p2); })*
				)?
				RPAREN
			)?
			b:block
			{ #m.setType(METHOD_DEFINITION); #m.setText(sig); #member = #(#m, #s, params, #b); }
		|	e:IDENT fe:fieldTail
			{ #e.setType(ELEM); #member = #(#e, #s, #fe); }
		)
	;

fieldTail
	:	(typeClause | labelClause | initClause | NOT | QUESTION)*
	;

typeClause
	:	"typeof"^ IDENT (STAR)?
	;

initClause
	:	ASSIGN^ unaryExpression
	;

statementList
	:	( statement (options {greedy=true;}: (options {greedy=true;}: EOL!)+ (statement)?)* )?
	;

// #(BLOCK statement*), the node made from the '{' token.
block
	:	lc:LCURLY^ { #lc.setType(BLOCK); #lc.setText("BLOCK"); } (EOL!)* statementList RCURLY!
	;

statement
	:	expression ("to"^ expression (optionList)?)?
	|	"exit"^ (expression)?
	|	returnStatement
	|	switchStatement
	|	findStatement
	|	eachStatement
	|	doStatement
	|	whileStatement
	|	ifStatement
	|	printStatement
	|	block
	;

// A bare return gives back nil.
returnStatement!
	:	r:"return" (e:expression)?
		{
			AST v = #e;
			if (v == null) { v = astFactory.create(r); v.setType(NIL); v.setText("nil"); }
			#returnStatement = #(#r, v);
		}
	;

switchStatement
	:	"switch"^ expression LCURLY! (EOL!)* (switchCase (EOL!)*)+ RCURLY!
	;

switchCase
	:	"case"^ condition block
	|	elseBlock
	;

// #(FIND_FIRST IDENT SOURCE BREAK? CONDITION?), FIND_LAST likewise.
findStatement!
	:	f:"find" ( "first" { #f.setType(FIND_FIRST); #f.setText("FIND_FIRST"); }
		         | "last" { #f.setType(FIND_LAST); #f.setText("FIND_LAST"); } )
		v:IDENT "in" s:iterationSource (b:breakClause)? ("where" c:condition)?
		{ #findStatement = #(#f, #v, #s, #b, #c); }
	;

eachStatement
	:	"each"^ IDENT "in"! iterationSource (breakClause)? ("where"! condition)? ("do"!)? block
	;

iterationSource
	:	expression { #iterationSource = #(#[SOURCE,"SOURCE"], #iterationSource); }
	;

breakClause
	:	"break"^ (byClause)+
	;

byClause
	:	"by"^ byMarker
	;

// A key without a direction sorts ascending.
byMarker
	:	"ascending"^ keyPath
	|	"descending"^ keyPath
	|	keyPath { #byMarker = #(#[ASCENDING,"ascending"], #byMarker); }
	;

keyPath
	:	IDENT^ (pathStep)*
	;

doStatement
	:	"do"^ block "while"! condition
	;

whileStatement
	:	"while"^ condition ("do"!)? block
	;

ifStatement
	:	"if"^ ifPart (elifPart)* (elseBlock)?
	;

ifPart
	:	condition ("then"!)? block { #ifPart = #(#[IF_BLOCK,"IF_BLOCK"], #ifPart); }
	;

elifPart
	:	"elif"! condition ("then"!)? block { #elifPart = #(#[ELIF_BLOCK,"ELIF_BLOCK"], #elifPart); }
	;

elseBlock
	:	"else"! block { #elseBlock = #(#[ELSE_BLOCK,"ELSE_BLOCK"], #elseBlock); }
	;

condition
	:	expression { #condition = #(#[CONDITION,"CONDITION"], #condition); }
	;

// #("print" #(ELIST e*) SEMI?), a SEMI keeps the line open.
printStatement
	:	"print"^ argList (SEMI)?
	;

optionList
	:	"options"^ optionItem (options {greedy=true;}: COMMA! optionItem)*
	;

optionItem
	:	STRING_LITERAL ASSIGN^ simpleOperand
	;

expression
	:	assignmentExpression
	;

assignmentExpression
	:	logicalOrExpression
		(	(ASSIGN^ | PLUS_ASSIGN^ | MINUS_ASSIGN^ | STAR_ASSIGN^ | DIV_ASSIGN^) assignmentExpression
		|	"typeof"^ logicalOrExpression
		)?
	;

logicalOrExpression
	:	logicalAndExpression ("or"^ logicalAndExpression)*
	;

logicalAndExpression
	:	equalityExpression ("and"^ equalityExpression)*
	;

equalityExpression
	:	relationalExpression ((NOT_EQUAL^ | EQUAL^) relationalExpression)*
	;

relationalExpression
	:	additiveExpression ((LT^ | GT^ | LE^ | GE^) additiveExpression)*
	;

additiveExpression
	:	multiplicativeExpression ((PLUS^ | MINUS^) multiplicativeExpression)*
	;

multiplicativeExpression
	:	unaryExpression ((STAR^ | DIV^) unaryExpression)*
	;

// A minus before a number literal is folded into the literal, so -5..5 is a range.
unaryExpression
	:	INC^ unaryExpression
	|	DEC^ unaryExpression
	|	(MINUS (NUM_INT | NUM_REAL)) => signedRange
	|	m:MINUS^ { #m.setType(UNARY_MINUS); } unaryExpression
	|	PLUS! unaryExpression
	|	unaryExpressionNotPlusMinus
	;

unaryExpressionNotPlusMinus
	:	"not"^ unaryExpression
	|	"first"^ keyPath
	|	"last"^ keyPath
	|	"from"^ postfixExpression (options {greedy=true;}: optionList)?
	|	rangeExpression
	;

// #(RANGE from to step?)
rangeExpression
	:	postfixExpression (RANGE^ rangeOperand (RANGE! rangeOperand)?)?
	;

signedRange
	:	negativeLiteral (RANGE^ rangeOperand (RANGE! rangeOperand)?)?
	;

rangeOperand
	:	simpleOperand
	|	negativeLiteral
	;

negativeLiteral!
	:	MINUS ( i:NUM_INT { #negativeLiteral = #i; } | r:NUM_REAL { #negativeLiteral = #r; } ) s:pathSteps
		{ String t = #negativeLiteral.getText(); #negativeLiteral.setText("-" + t); #negativeLiteral.addChild(#s); }
	;

postfixExpression
	:	primaryExpression
		(	i:INC^ { #i.setType(POST_INC); }
		|	d:DEC^ { #d.setType(POST_DEC); }
		)?
	;

primaryExpression
	:	receiverlessCall
	|	simpleOperand
	|	"super"^ methodStep
	|	LPAREN! expression RPAREN!
	;

// foo(1, $a).bar gives #(DOT["DOT"] #(METH[foo] ELIST) METH[bar]).
receiverlessCall!
	:	m:IDENT LPAREN a:argList RPAREN s:pathSteps
		{ #m.setType(METH); AST dot = #[DOT,"DOT"]; AST call = #(#m, #a); #receiverlessCall = #(dot, call, #s); }
	;

simpleOperand
	:	(	IDENT^ | s:SEP^ { #s.setType(ELEM); } | ATTR^ | "this"^
		|	STRING_LITERAL^ | NUM_INT^ | "true"^ | "false"^ | CHAR_LITERAL^ | NUM_REAL^ | "nil"^
		)
		(pathStep)*
	;

pathSteps
	:	(pathStep)*
	;

pathStep
	:	s:SEP { #s.setType(ELEM); }
	|	ATTR
	|	methodStep
	;

methodStep
	:	d:DOT^ { #d.setType(METH); } (LPAREN! argList RPAREN!)?
	;

argList
	:	(expression (COMMA! expression)*)? { #argList = #(#[ELIST,"ELIST"], #argList); }
	;


class mn8Lexer extends Lexer;
options {
	k = 3;
	testLiterals = false;
	caseSensitiveLiterals = false;
	charVocabulary = '\u0003'..'\uFFFE';
	importVocab = mn8Parser;
}

{
	/** An exponent is taken only when it is complete: e, an optional sign, then a digit. */
	private boolean exponentFollows() throws CharStreamException {
		if (LA(1) != 'e' && LA(1) != 'E') return false;
		if (LA(2) >= '0' && LA(2) <= '9') return true;
		return (LA(2) == '+' || LA(2) == '-') && LA(3) >= '0' && LA(3) <= '9';
	}
}

LPAREN		:	'('		;
RPAREN		:	')'		;
LBRACK		:	'['		;
RBRACK		:	']'		;
LCURLY		:	'{'		;
RCURLY		:	'}'		;
COMMA		:	','		;
COLON		:	':'		;
SEMI		:	';'		;
QUESTION	:	'?'		;
ASSIGN		:	'='		;
EQUAL		:	"=="	;
NOT			:	'!'		;
NOT_EQUAL	:	"!="	;
PLUS		:	'+'		;
PLUS_ASSIGN	:	"+="	;
INC			:	"++"	;
MINUS		:	'-'		;
MINUS_ASSIGN:	"-="	;
DEC			:	"--"	;
STAR		:	'*'		;
STAR_ASSIGN	:	"*="	;
MOD			:	'%'		;
MOD_ASSIGN	:	"%="	;
GT			:	'>'		;
GE			:	">="	;
LT			:	'<'		;
LE			:	"<="	;
DIV			:	'/'		;
DIV_ASSIGN	:	"/="	;
RANGE		:	".."	;

// Steps: /name, .name and @name carry the bare name.
SEP
	:	'/'! ('$')? ('a'..'z'|'A'..'Z'|'_') ('a'..'z'|'A'..'Z'|'_'|'0'..'9')*
	;

DOT
	:	'.'! ('$')? ('a'..'z'|'A'..'Z'|'_') ('a'..'z'|'A'..'Z'|'_'|'0'..'9')*
	;

ATTR
	:	'@'! ('$')? ('a'..'z'|'A'..'Z'|'_') ('a'..'z'|'A'..'Z'|'_'|'0'..'9')*
	;

// A name starting with '$' is a variable, any other is a keyword or a type name.
IDENT
	options { testLiterals = true; }
	:	('$')? ('a'..'z'|'A'..'Z'|'_') ('a'..'z'|'A'..'Z'|'_'|'0'..'9')*
	;

// Digits give NUM_INT; a fraction or an exponent makes NUM_REAL. The '.' is taken only when a
// digit follows, so 1..10 is a range.
NUM_INT
	:	('0'..'9')+
		(	{ LA(2) >= '0' && LA(2) <= '9' }?
			'.' ('0'..'9')+ ( { exponentFollows() }? EXPONENT )? { _ttype = NUM_REAL; }
		|	{ exponentFollows() }? EXPONENT { _ttype = NUM_REAL; }
		)?
	;

protected
EXPONENT
	:	('e'|'E') ('+'|'-')? ('0'..'9')+
	;

// The quotes are dropped and the escapes translated.
STRING_LITERAL
	:	'"'! (ESC | ~('"'|'\\'|'\n'|'\r'))* '"'!
	;

CHAR_LITERAL
	:	'\''! (ESC | ~('\''|'\\'|'\n'|'\r')) '\''!
	;

protected
ESC
	{ int start = text.length(); }
	:	'\\'!
		(	'n'! { text.append('\n'); }
		|	'r'! { text.append('\r'); }
		|	't'! { text.append('\t'); }
		|	'b'! { text.append('\b'); }
		|	'f'! { text.append('\f'); }
		|	'"'
		|	'\''
		|	'\\'
		|	'u'! HEX_DIGIT HEX_DIGIT HEX_DIGIT HEX_DIGIT
			{ char c = (char)Integer.parseInt(text.toString().substring(start), 16); text.setLength(start); text.append(c); }
		)
	;

protected
HEX_DIGIT
	:	('0'..'9'|'A'..'F'|'a'..'f')
	;

SL_COMMENT
	:	"//" (~('\n'|'\r'))* { $setType(Token.SKIP); }
	;

EOL
	:	(	options { generateAmbigWarnings = false; }
		:	"\r\n"
		|	'\r'
		|	'\n'
		)
		{ newline(); }
	;

// A '\' at the end of a line continues the statement on the next line.
LCONT
	:	'\\' (' '|'\t')*
		(	options { generateAmbigWarnings = false; }
		:	"\r\n"
		|	'\r'
		|	'\n'
		)
		{ newline(); }
	;

WS
	:	(' '|'\t'|'\f')+
	;

