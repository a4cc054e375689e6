package org.almenex.mn8;

import antlr.CommonHiddenStreamToken;
import antlr.Token;
import antlr.TokenStream;
import antlr.TokenStreamException;

import org.almenex.mn8.parser.mn8TokenTypes;

public class mn8EOLFixupTokenStream implements TokenStream{
  Token hasLast = null;
	TokenStream _stream = null;
	
  /**
   * Before end of file, a synthetic "\r\n" token of type EOL is emitted at the EOF position. Every
   * later call returns the stored EOF token with column 0.
   */
  public Token nextToken() throws TokenStreamException
  {
    if (hasLast != null) 
    {
      hasLast.setLine(hasLast.getLine());
      hasLast.setColumn(0);
      return hasLast;
    }
    Token tok = _stream.nextToken();
    // an end-of-line token is emitted before the end of file
    if (tok.getType()==Token.EOF_TYPE) 
    {
      hasLast = tok;
      CommonHiddenStreamToken ct = new CommonHiddenStreamToken(mn8TokenTypes.EOL,"\r\n");
      ct.setLine(tok.getLine());
      ct.setColumn(tok.getColumn());
      return ct;
    } 
    return tok;
  }
 
  
	public mn8EOLFixupTokenStream(TokenStream input)
	{
		_stream = input;
	}
     
}
