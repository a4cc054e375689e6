package org.almenex.mn8;

import antlr.CommonHiddenStreamToken;
import antlr.Token;
import antlr.TokenStream;
import antlr.TokenStreamException;

import org.almenex.mn8.parser.mn8TokenTypes;

public class mn8EOLFixupTokenStream implements TokenStream{
  Token eofToken = null;
	TokenStream _stream = null;
	
  /**
   * Before end of file, a synthetic "\r\n" token of type EOL is emitted at the EOF position. Every
   * later call returns the stored EOF token with column 0.
   */
  public Token nextToken() throws TokenStreamException
  {
    if (eofToken != null) 
    {
      eofToken.setLine(eofToken.getLine());
      eofToken.setColumn(0);
      return eofToken;
    }
    Token tok = _stream.nextToken();
    // an end-of-line token is emitted before the end of file
    if (tok.getType()==Token.EOF_TYPE) 
    {
      eofToken = tok;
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
