package org.almenex.mn8.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.almenex.mn8.mn8Interpreter;

/**
 * This is responsible for text wrapping
 * 
 */
public class LineWrapper
{
   private static final int        BLOCK_SIZE = 8096;
   private static final int        TAB_SIZE = 8;

   /**
    * Defaults for main, overwritten by command-line arguments.
    */
   private static       int        MAX_COLUMN = 72;
   private static       String     ALIGN      = "LEFT";
   private static       String     TEXT       = "";
                
   /**
    * Main method.
    *
    * @param args file name, optional column count and optional alignment
    */
   public static void main (String[] args)
   {
      if(args.length < 1)
      {
         System.out.println("Usage : java LineWrapper filename [ column [ justify ] ]");
         System.out.println("   - filename, filename for normalizing");
         System.out.println("   - column, number of columns for result string ( default 72 )");
         System.out.println("   - justify, is text alignment : left(default), center, right," +
                            " justified \n");
         // Every argument or file error exits with status 1.
         System.exit(1);
      }

      File f = new File(args[0]);
      if(!f.exists() || !(f.canRead()))
      {
         System.out.println("File: " + args[0] + " doesn't exists or haven't read permissions.");
         System.exit(1);
      }

      if((TEXT = readFile(f)) == null)
      {
         System.out.println("I/O error: " + args[0] + " can't be readed.");
         System.exit(1);
      }

      if(args.length > 1)
      {
         try
         {
            MAX_COLUMN = Integer.parseInt(args[1]);
         }
         catch(NumberFormatException e)
         {
            System.out.println("Column argument: '" + args[1] + "' isn't a number.");
            System.exit(1);
         }

         if(args.length > 2)
         {
            // Upper-cased and trimmed so any letter case is accepted.
            String align = (args[2]).toUpperCase().trim();
            if(!align.equals("LEFT") && !align.equals("CENTER")
               && !align.equals("RIGHT") && !align.equals("JUSTIFIED"))
            {
               System.out.println("Justify argument can be : left, center, right or justified.");
               System.exit(1);
            }
            ALIGN = align;
         }
      }

      System.out.println(alignText(TEXT, MAX_COLUMN, ALIGN));
   }

   /**
    * Reads file and returns String with content.
    *
    * @param  f File which will be read
    * @return String with file content
    */
   private static final String readFile (File f)
   {
      StringBuffer    sb = new StringBuffer();
      BufferedReader  reader = null;
      char            buffer[] = new char[BLOCK_SIZE];
      int             size = 0;

      try
      {
         reader = new BufferedReader(new FileReader(f));
         // Reads up to BLOCK_SIZE characters per call; size may be smaller on the last read.
         while((size = reader.read(buffer, 0, BLOCK_SIZE)) != -1)
         {
            sb.append(new String(buffer, 0, size));
         }
      }
      catch(Exception e)
      {
         // Any read error is reported as null.
         return(null);
      }
      finally
      {
         try
         {
            if(reader != null)
            {
               reader.close();
            }
         }
         catch(Exception e) {}
      }

      return(sb.toString());
   }

   /**
    * Joins single line breaks into spaces, keeps runs of several line breaks
    * and expands tabulations into spaces.
    *
    * @param  str String content with LF
    * @return String with single line breaks removed
    */
   private static final String removeLF (String str)
   {
      StringBuffer sb = new StringBuffer();

      int LFnr    = 0;  // LF number
      int spaceNr = 0; // space number

      for(int i = 0; i < str.length(); i++)
      {
         char ch = str.charAt(i);

         // Tabulations transform in spaces
         if(ch == '\t')
         {
            // A tab adds TAB_SIZE spaces to the pending run.
            spaceNr += TAB_SIZE;
         }
         // count LF
         else if(ch == '\n')
         {
            LFnr++;
            // A single break followed by a non-whitespace character becomes one space, so "a\nb"
            // becomes "a b"; a second break, or one followed by whitespace, adds none.
            if((i+1) < str.length() && LFnr < 2 && !Character.isWhitespace(str.charAt(i + 1)))
            {
               spaceNr = 1;
            }
            else
            {
               spaceNr = 0;
            }
         }
         else if(!Character.isWhitespace(ch))
         {
            // Two or more breaks are kept, one EOL each, e.g. "a\n\nb" keeps both breaks between a
            // and b.
            if(LFnr > 1)
            {
               for(int j = 0; j < LFnr; j++)
               {
                  sb.append(mn8Interpreter.EOL);
               }
            }
            // Pending spaces are written only before a visible character, so trailing spaces and
            // other whitespace such as '\r' are dropped.
            sb.append(space(spaceNr) + ch);
            LFnr    = 0;
            spaceNr = 0;
         }
         else if(ch == ' ')
         {
            spaceNr++;
         }
      }

      return(sb.toString());
   }

   /**
    * Aligns text in the expected align,
    *
    * @param str        String for aligned
    * @param column     maximum column length
    * @param align      align type
    */
   public static String alignText (String str, int column, String align)
   {

      String _str = removeLF(str);

//    add carry-line at end of stream
      if(!(_str.endsWith("\n")) && !(_str.endsWith("\r\n")) && !(_str.endsWith("\r")))
      {
         // Guarantees a final break so the last line is emitted by the align methods, which stop
         // at the last '\n'.
         _str += mn8Interpreter.EOL;
      }

      StringBuffer sb = new StringBuffer(_str);
     
      int wordNr = 0;   // in current line
      int curPoz = 0;   // current poz
      int prevPoz = 0;  // previous SPACE poz
      // start marks the first position of the current output line.
      int start = 0;
      
   
      while(curPoz < sb.length())
      {

         char ch = sb.charAt(curPoz);

         if(Character.isWhitespace(ch) && ch != '\n' && ch!='\r')
         {
//          test length line if < column
            if(curPoz - start > column)
            {
//                oops the line is long

               if(wordNr == 0) 
               {
//                  one long word: the space after it becomes a new line
                  sb.replace(curPoz, curPoz + 1, mn8Interpreter.EOL);
                  curPoz += mn8Interpreter.EOL.length();
                  prevPoz = curPoz;
                  start   = curPoz;
                  continue;
               }
               // Breaks before the last word, which begins at prevPoz, and rescans from there.
               sb.insert(prevPoz, mn8Interpreter.EOL);
               curPoz  = prevPoz;
               start   = curPoz;
               wordNr  = 0;
               continue;
            }
            else
            {
               wordNr++;
               // prevPoz points just past the space, at the start of the next word.
               prevPoz = ++curPoz ;
               continue;
            }
         }
         else if(ch == '\n')
         {
            // A line ending at a break can still be too long; it is broken before its last word,
            // unless that word is the whole line.
            if(curPoz - start > column && prevPoz > start)
            {
               sb.insert(prevPoz, mn8Interpreter.EOL);
            }

//          step past the carry-line, the next line starts right after it
            curPoz++;
            start = curPoz;
            prevPoz = start;
            wordNr = 0;
            continue;
         }
         else
         {
            curPoz++;
         }
      }

      // An unknown alignment returns the wrapped text unaligned.
      String result = sb.toString();
      if((align.trim()).equalsIgnoreCase("left"))
      {
         result = alignLeft(sb.toString(), column);
      }
      if((align.trim()).equalsIgnoreCase("right"))
      {
         result = alignRight(sb.toString(), column);
      }
      if((align.trim()).equalsIgnoreCase("center"))
      {
         result = alignCenter(sb.toString(), column);
      }
      if((align.trim()).equalsIgnoreCase("justified"))
      {
         result = justified(sb.toString(), column);
      }
      
      // When the input had no final break, the one added above is removed again.
      if(!(str.endsWith("\r\n")) 
         && !(str.endsWith("\n")) 
         && !(str.endsWith("\r"))
         && result.endsWith(mn8Interpreter.EOL))
      {
         // The "x" keeps trim from removing leading padding, so only trailing whitespace goes;
         // "  ab\n" becomes "  ab".
         result = ("x" + result).trim().substring(1);
      }

      return(result);
   }

   /**
    * Left align text.
    *
    * @param str String which will be left aligned
    * @param column maximum column length
    *
    */
   public static String alignLeft (String str, int column)
   {
      StringBuffer sb = new StringBuffer();

      int start = 0; 
      int indexOf = 0;     
      
      // Only text ending in '\n' is emitted; anything after the last '\n' is dropped.
      while((indexOf = str.indexOf('\n', start)) != -1)
      {
         sb.append((str.substring(start, indexOf).trim()) + mn8Interpreter.EOL);
         start = indexOf + 1;
      }
      
      return(sb.toString());
   }

   /**
    * Righ align text.
    *
    * @param str String which will be right aligned
    * @param column maximum column length
    *
    */
   public static String alignRight (String str, int column)
   {
      StringBuffer sb = new StringBuffer();
      int start = 0;
      int indexOf = 0;
      
      while((indexOf = str.indexOf('\n', start)) != -1)
      {
         String _str = str.substring(start, indexOf).trim();

         // Pads to the column width, e.g. column 10 and "abc" give 7 spaces; a longer line gets
         // none.
         int nrSpace = column - _str.length();
         sb.append(space(nrSpace) + _str + mn8Interpreter.EOL);
         start = indexOf + 1;
      }

      return(sb.toString());
   }

   /**
    * Center align text.
    *
    * @param str String which will be center aligned
    * @param column maximum column length
    *
    */
   public static String alignCenter (String str, int column)
   {
      StringBuffer sb = new StringBuffer(); 
      int start = 0;
      int indexOf = 0;
      
      while((indexOf = str.indexOf('\n', start)) != -1)
      {
         String _str = str.substring(start, indexOf).trim();

         int nrSpace = column - _str.length();
         // Half the slack, rounded down: column 10 and "abc" give 3 spaces.
         sb.append(space(nrSpace / 2) + _str + mn8Interpreter.EOL);
         start = indexOf + 1;
      }

      return(sb.toString());
   }

   /**
    * Justify align text.
    *
    * @param str String which will be justify aligned
    * @param column maximum column length
    *
    */
   public static String justified (String str, int column)
   {
      StringBuffer sb = new StringBuffer();

      int start = 0;
      int indexOf = 0;

      while((indexOf = str.indexOf('\n', start)) != -1)
      {
         // trims only trailing whitespace; the leading "_" protects the start
         String _str = ("_" + str.substring(start, indexOf)).trim();
            
         _str = _str.substring(1);

         // Extra spaces needed to reach the column.
         int nrSpace = column - _str.length();
         int nrWord  = getWordNr(_str);

//       This line isn't last & isn't contains only AWord
         if(nrWord > 1 && ((indexOf + 1) < str.length()) 
            && str.charAt(indexOf + 1) != '\n')
         {
            // The last line, a one-word line and a line followed by a blank line are left
            // unjustified.
            _str = justifyLine(_str, nrWord, nrSpace);
         }

         sb.append(_str+mn8Interpreter.EOL);
         start = indexOf + 1;
      }

      return(sb.toString());
   }

   /**
    * Justify text.
    *
    * @param line String line content
    * @param wordNr number of words in line
    * @param spaceNr number of spaces to distribute between the words
    *
    */
   private static final String justifyLine (String line, int wordNr, int spaceNr)
   {
      StringBuffer sb = new StringBuffer();
      
      boolean isSpace  = false;
      boolean firstWord = false;

      // Each gap gets spaceNr / (wordNr - 1) extra spaces and the first spaceNr % (wordNr - 1)
      // gaps one more; 5 over 3 words gives 3 then 2. wordNr must be at least 2.
      int plusSpace = spaceNr % (wordNr - 1);
      int nrSpace   = spaceNr / (wordNr - 1);

      for(int i = 0; i < line.length(); i++)
      {
//          try to skip first spaces
         if(Character.isWhitespace(line.charAt(i)) && !isSpace && firstWord)
         {
            // Whitespace before the first word is copied unchanged.
            isSpace = true;
         }
         else if(!Character.isWhitespace(line.charAt(i)))
                {
                  firstWord = true;
                  if(isSpace)
                  {
                     isSpace = false;
                     // Extra spaces go after the original whitespace, which is still copied, just
                     // before the next word.
                     sb.append(space(nrSpace));
                     if(plusSpace-- > 0)
                     {
                        sb.append(' ');
                     }
                 }
               }
         sb.append(line.charAt(i));
      }

      return(sb.toString());
   }

   /**
    * Returns a string made of the given number of spaces.
    *
    * @param nrSpace number of spaces
    * @return String string with spaces
    */
   private static final String space (int nrSpace)
   {
      StringBuffer sb = new StringBuffer();
      // A zero or negative count yields an empty string.
      for(int i = 0; i < nrSpace; i++)
      {
         sb.append(" ");
      }

      return(sb.toString());
   }

   /**
    * Returns number of words from STR.
    *
    * @param str String from which counts the words
    * @return number of words for STR
    */
   private static final int getWordNr (String str)
   {
      // Starts as if after whitespace, so each non-whitespace character at the start or after a
      // whitespace run adds one word; leading indentation adds none.
      boolean isSpace = true;
      int wNr = 0;

      for(int i = 0; i < str.length(); i++)
      {
         if(Character.isWhitespace(str.charAt(i)) && !isSpace)
         {
            isSpace = true;
         }
         else if(!Character.isWhitespace(str.charAt(i)) && isSpace)
         {
            isSpace = false;
            wNr++;
         }
      }

      return(wNr);
   }
}
