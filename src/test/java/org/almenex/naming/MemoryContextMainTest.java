/*
 * Runs MemoryContextTest.main with standard output captured, then checks that the trace creates an
 * "env" subcontext, lists java.version with its value, and ends with the name-space line.
 */
package org.almenex.naming;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class MemoryContextMainTest
{
	@Test
	public void mainBindsAndListsTheSystemPropertiesInEnv()
	{
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try
		{
			MemoryContextTest.main(new String[0]);
		}
		finally
		{
			System.setOut(out);
		}
		String text = buf.toString();
		assertTrue(text.contains("created a subcontext with the name: env"));
		// The listing puts no space between the arrow and the value.
		assertTrue(text.contains("java.version ->" + System.getProperty("java.version")));
		assertTrue(text.trim().endsWith("Name in name space: env"));
	}
}
