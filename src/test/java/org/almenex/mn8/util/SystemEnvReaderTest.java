/*
 * Checks SystemEnvReader.main through captured standard output, plus two SimpleExpression pattern
 * cases run under a timeout.
 */
package org.almenex.mn8.util;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.Test;

public class SystemEnvReaderTest
{
	private static String run(String... args)
	{
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try
		{
			SystemEnvReader.main(args);
		}
		finally
		{
			System.setOut(out);
		}
		return(buf.toString());
	}

	@Test
	public void mainPrintsTheEnvironmentAsKeyValue()
	{
		String[] lines = run().split("\r?\n");
		// With no arguments, each environment variable is printed as a NAME=value line; PATH is
		// used as the sample.
		assertTrue(Arrays.asList(lines).contains("PATH=" + System.getenv("PATH")));
	}

	@Test
	public void aCommandPrintingNoPairsGivesTheUsage()
	{
		// The command "true" prints nothing, so main falls back to its usage text.
		assertTrue(run("true").startsWith("Usage: "));
	}

	/**
	 * The timeout makes a pattern match that never ends fail the test instead of hanging it.
	 */
	@Test(timeout = 10000)
	public void loadPatternsEndingInALiteralOrAMatchAll()
	{
		assertTrue(SimpleExpression.match("user.home", "user*e"));
		assertNull(SimpleExpression.select("java.home", "*"));
	}
}
