/*
 * Checks LineWrapper both through main, whose standard output is captured, and through alignText
 * in "justified" mode at widths 20 and 12.
 */
package org.almenex.mn8.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

public class LineWrapperTest
{
	private static final String TEXT = "The quick brown fox jumps over the lazy\ndog and keeps running far away\n";

	private static String[] run(String... args) throws Exception
	{
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// main prints to System.out, so its output is sent to a buffer, and the finally block
		// restores the stream even if main throws.
		System.setOut(new PrintStream(buf, true));
		try
		{
			LineWrapper.main(args);
		}
		finally
		{
			System.setOut(out);
		}
		return(buf.toString().split("\r?\n"));
	}

	@Test
	public void mainWrapsAFileAtTheColumn() throws Exception
	{
		File f = File.createTempFile("wrap", ".txt");
		f.deleteOnExit();
		Files.write(f.toPath(), TEXT.getBytes());
		// The arguments are the file path and then the column. At 20 the first input line becomes
		// "The quick brown fox" and "jumps over the lazy", so indexes 2 and 3 hold the second
		// input line.
		String[] lines = run(f.getPath(), "20");
		assertEquals("dog and keeps", lines[2]);
		assertEquals("running far away", lines[3]);
	}

	@Test
	public void justifiedPadsAllButTheLastLine()
	{
		String[] lines = LineWrapper.alignText(TEXT, 20, "justified").split("\r?\n");
		assertEquals("The  quick brown fox", lines[0]);
		// "dog and keeps" is 13 characters, so 7 spaces go over 2 gaps, giving gaps of 5 and 4.
		// Only the final line stays unpadded.
		assertEquals("dog     and    keeps", lines[2]);
		assertEquals("running far away", lines[3]);
		assertEquals(4, lines.length);
	}

	@Test
	public void justifiedKeepsAnIndentOutOfTheGaps()
	{
		// The indent counts toward the width. "  The quick brown" is 17 characters, so 3 spaces
		// are shared by the two word gaps only.
		assertEquals("  The   quick  brown", LineWrapper.alignText("  " + TEXT, 20, "justified").split("\r?\n")[0]);
	}

	@Test
	public void anOverlongWordTakesALineOfItsOwn()
	{
		String text = "one two Supercalifragilisticexpialidocious three four\n\nAntidisestablishmentarianism\n\nend words\n";
		// At width 12, a longer word keeps a line to itself and blank lines survive. "one two" is
		// 7 characters, so its gap grows to 6 spaces.
		assertEquals("one      two\nSupercalifragilisticexpialidocious\nthree four\n\nAntidisestablishmentarianism\n\nend words\n",
		             LineWrapper.alignText(text, 12, "justified").replace("\r\n", "\n"));
	}
}
