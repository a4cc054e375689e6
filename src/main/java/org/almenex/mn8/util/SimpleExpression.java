/*
 * Matches and extracts from strings using patterns of literal text and two operators, where '*'
 * skips any text and '#' captures it. makeTokens splits a pattern into literal and operator
 * tokens. match (anchored at both ends), contains (literals in order anywhere) and select
 * (repeated capture) each walk those tokens against the target. All three first pass the target
 * through convert. match and contains reject adjacent operators, and select gets that check
 * through contains.
 */
package org.almenex.mn8.util;

import java.util.Collection;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A class for String pattern matching and selecting.
 *
 *
 */
public class SimpleExpression {
	private static final String _MATCH_ALL="*";
	private static final String _SELECT_ALL="#";
	/**
   * select a value from an String expression
   *
   * @param target the String target
   * @param pattern the String to select
   */
	public static Collection select(String target,String pattern) {
		// Returns a Vector of String arrays, one array per pass of the whole pattern over
		// consecutive parts of the target, holding one capture per '#'. A pattern without '#'
		// always yields null.
		Vector selection=null;
		String[] current_selection;
		int pattern_index=0;
		int target_index=0;
		String[] pattern_tokens=makeTokens(pattern);
		current_selection=new String[operatorOccurences(pattern,_SELECT_ALL)];
		boolean failed=false;
		target=convert(target);
		// contains throws on adjacent operators and returns false unless the literals occur in
		// order, so such targets give null before any scanning.
		if (!contains(target,pattern))
			return selection;
		// Each outer pass restarts the pattern where the last pass ended. For target "a=1;b=2;"
		// and pattern "#=#;", the first pass captures "a" and "1" and stops at index 4. The second
		// captures "b" and "2" and stops at 8, giving two arrays.
		outer:
		while (target_index<target.length())
		{
			pattern_index=0;
			int select_op_index=0;
			while ((pattern_index<pattern_tokens.length))
			{
				if (pattern_tokens[pattern_index].equals(_MATCH_ALL))
				{
					if (pattern_index+1<pattern_tokens.length)
					{
						int la1_index=lookAhead(pattern_tokens[pattern_index+1],target,target_index);
						if (la1_index!=-1)
						{
							// Jumps just past the following literal, consuming both the '*' and
							// that literal.
							target_index=la1_index+pattern_tokens[++pattern_index].length();
							++pattern_index;
						}
						else
						{
							// A missing literal ends the scan with target_index at the end, so
							// selections from earlier passes are still returned.
							target_index=target.length();
							failed=true;
							break;
						}
					}
					else
					{
						// A trailing "*" matches the rest of the target and ends the scan.
						target_index=target.length();
						break;
					}
				}
				else
				{
					if (pattern_tokens[pattern_index].equals(_SELECT_ALL))
					{
						if (pattern_index+1>=pattern_tokens.length)
						{
							current_selection[select_op_index]=target.substring(target_index);
							target_index=target.length();
							break;
						}
						int la1_index=lookAhead(pattern_tokens[pattern_index+1],target,target_index);
						if (la1_index!=-1)
						{
							// The capture is the text between the current position and the next
							// literal.
							current_selection[select_op_index]=target.substring(target_index,la1_index);
							target_index=la1_index+pattern_tokens[++pattern_index].length();
							++select_op_index;
							++pattern_index;
						}
						else
						{
							target_index=target.length();
							failed=true;
							break;
						}
					}
					else //a standard match
					{
						if (target.startsWith(pattern_tokens[pattern_index],target_index))
						{
							target_index+=pattern_tokens[pattern_index].length();
							pattern_index++;
						}
						else
						{
							// A literal must sit exactly at the current position; the break leaves
							// target_index short of the end, so the check below returns null.
							failed=true;
							break outer;
						}
					}
				}
			}
			// Only passes that completed without failure are kept. A fresh array is then allocated
			// so the stored one is not overwritten by the next pass.
			if ((operatorOccurences(pattern,_SELECT_ALL)>0)  &&
				(!failed)                                    &&
				(current_selection[0]!=null))
			{
				if (selection==null)
					selection=new Vector();
				selection.add(current_selection);
				current_selection=new String[operatorOccurences(pattern,_SELECT_ALL)];
			}
		}
		if (target_index!=target.length())
			selection=null;
		return selection;
	}
	/**
   * matches a String pattern against an expression
   * @param target the String target
   * @param pattern the String pattern to select
   */
	public static boolean match(String target,String pattern) {
		boolean matched=false;
		int pattern_index=0;
		int target_index=0;
		String[] pattern_tokens=makeTokens(pattern);
		int crt_target_index=0;
		target=convert(target);
		if (!isValidPattern(pattern))
			throw new RuntimeException(
        "Indetermination! There seems to be two consecutive operators in your pattern (\"" +
        pattern + "\") , please revise it.");
    // A pattern with no operators must equal the whole target.
    if ((pattern_tokens.length==1) && !isOperator(pattern_tokens[0]))
      return target.equals(pattern);
		while (!matched && (target_index<target.length()))
		{
			if (isOperator(pattern_tokens[pattern_index]))
				pattern_index++;
			else
			{
				// Literals are found in order, each at its first occurrence after the previous
				// one; the last token of the pattern at its last occurrence, so the end can anchor.
				if (pattern_index==pattern_tokens.length-1)
					crt_target_index=target.lastIndexOf(pattern_tokens[pattern_index]);
				else
					crt_target_index=target.indexOf(pattern_tokens[pattern_index],target_index);
				// Rejects both a missing literal (-1) and a last occurrence lying before the
				// current position.
				if (crt_target_index<target_index)
					return false;
				target_index=crt_target_index+pattern_tokens[pattern_index].length();
				pattern_index++;
			}
			if (pattern_index>=pattern_tokens.length)
				matched=true;
		}
		// Accepts only when every token was consumed, the start is anchored and the end is
		// anchored. The start is anchored when the target begins with the first token or the
		// pattern opens with an operator. The end is anchored when the whole target was used or
		// the pattern ends with an operator. For "abcXdef" and "abc*def", "abc" ends at 3 and
		// "def" at 7, the length, so it matches.
		if (!((
        isStartsWithMatch(target, pattern_tokens) ||
				isStartsOpened(pattern_tokens,pattern_index)) &&
        matched && ((target_index==target.length()) || isOpenEnded(pattern_tokens,pattern_index) )
      ))
			return false;
		return true;
	}
	/**
	 * Called only after a full walk, when index equals the token count, so this checks the
	 * pattern's last token.
	 */
	private static final boolean isOpenEnded(String[] tokens,int index) {
		if (tokens[index-1].equals(_MATCH_ALL) || tokens[index-1].equals(_SELECT_ALL))
			return true;
		return false;
	}
	private static final boolean isStartsWithMatch(String target,String[] tokens) {
    if (target.startsWith(tokens[0]))
      return true;
    return false;
  }
	private static final boolean isStartsOpened(String[] tokens,int index) {
		if (tokens[0].equals(_MATCH_ALL) || tokens[0].equals(_SELECT_ALL))
			return true;
		return false;
	}
	// normalizes "\n\r" line breaks to "\n"
	private static final String convert(String target) {
		String result="";
		// StringTokenizer treats '\n' and '\r' as separate delimiters, so any run of them becomes
		// one "\n", blank lines vanish and a "\n" ends the result: "a\n\rb" gives "a\nb\n".
		// Targets without "\n\r" are returned unchanged.
		if (target.indexOf("\n\r")!=-1)
		{
			StringTokenizer tokenizer=new StringTokenizer(target,"\n\r");
			while (tokenizer.hasMoreTokens())
				result+=(tokenizer.nextToken()+"\n");
			return result;
		}
		return target;
	}
  /**
 * Tests if a String contains a pattern.
 * @param target the String target
 * @param pattern the String pattern to select
 */
  public static boolean contains(String target,String pattern) {
    boolean matched=false;
    int pattern_index=0;
    int target_index=0;
    String[] pattern_tokens=makeTokens(pattern);
    int crt_target_index=0;
    target=convert(target);
    if (!isValidPattern(pattern))
      throw new RuntimeException(
        "Indetermination! There seems to be two consecutive operators in your pattern (\"" +
        pattern + "\") , please revise it.");
    if ((pattern_tokens.length==1) && !isOperator(pattern_tokens[0]))
      return target.equals(pattern);
    // Nothing is anchored and literals only need to appear in order. The loop stops once the
    // target is used up, so tokens left unconsumed give false.
    while (!matched && (target_index<target.length()))
    {
      if (isOperator(pattern_tokens[pattern_index]))
        pattern_index++;
      else
      {
        crt_target_index=target.indexOf(pattern_tokens[pattern_index],target_index);
        if (crt_target_index==-1)
          return false;
        target_index=crt_target_index+pattern_tokens[pattern_index].length();
        pattern_index++;
      }
      if (pattern_index>=pattern_tokens.length)
        matched=true;
    }
    return matched;
  }
	protected static int lookAhead(String token,String target,int targetIndex) {
		return target.indexOf(token,targetIndex);
	}
	protected static String[] makeTokens(String pattern) {
		String[] result=null;
		// With operators present the delimiters come back as tokens and empty text between them is
		// dropped: "a*b#c" gives a, *, b, #, c, and "*x" gives *, x.
		int tokens=operatorOccurences(pattern,_MATCH_ALL)+operatorOccurences(pattern,_SELECT_ALL);
		if (tokens!=0)
		{
			int cnt=0;
			StringTokenizer tokenizer=new StringTokenizer(pattern,_MATCH_ALL+_SELECT_ALL,true);
			result=new String[tokenizer.countTokens()];
			while (tokenizer.hasMoreTokens())
			{
				result[cnt]=tokenizer.nextToken();
				++cnt;
			}
			return result;
		}
		result=new String[1];
		result[0]=pattern;
		return result;
	}
	protected static int operatorOccurences(String target,String operator) {
		int currentIndex=0;
		int occurence=0;
		while (currentIndex!=-1)
		{
			// Steps one character past each hit, so overlapping occurrences are counted.
			currentIndex=target.indexOf(operator,currentIndex);
			if (currentIndex!=-1)
			{
				++occurence;
				++currentIndex;
			}
		}
		return occurence;
	}
	protected static boolean isOperator(String target) {
		if (target.equals(_MATCH_ALL) || target.equals(_SELECT_ALL))
			return true;
		return false;
	}
	private static final boolean isValidPattern(String pattern) {
		// Two adjacent operators leave no literal to mark where one ends and the next begins.
		if (
			(pattern.indexOf("*#") !=-1) ||
			(pattern.indexOf("#*") !=-1) ||
			(pattern.indexOf("**") !=-1) ||
			(pattern.indexOf("##") !=-1)
		)
			return false;
		return true;
	}
}
