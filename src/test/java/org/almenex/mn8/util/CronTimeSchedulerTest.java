package org.almenex.mn8.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.almenex.mn8.ScriptRunner;
import org.almenex.mn8.mn8Interpreter;
import org.almenex.mn8.mn8Loader;
import org.junit.BeforeClass;
import org.junit.Test;

public class CronTimeSchedulerTest
{
	@BeforeClass
	public static void loadConcept() throws Exception
	{
		mn8Interpreter.initialize();
		File dir = File.createTempFile("cron", "");
		dir.delete();
		dir.mkdir();
		dir.deleteOnExit();
		File f = ScriptRunner.write(dir, "CronHello.mn8", "define CronHello\nstatic main:Series ($args) {\n    print \"ran \", $args\n}\n");
		f.deleteOnExit();
		mn8Loader.loadConceptFromURL(f.getPath(), "CronHello");
	}

	/** A real crontab line, but due 100 ms after each asked time so the test need not wait a minute. */
	private static Cron soon()
	{
		return(new Cron("* * * * *")
		{
			public long getTimeAfter(long millis)
			{
				return(millis + 100);
			}
		});
	}

	/** Runs the scheduler until the output holds wanted, or 10 s pass. */
	private static String schedule(String wanted, String remove) throws Exception
	{
		PrintStream out = System.out, global = mn8Interpreter.GLOBAL_OUT_STREAM;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream capture = new PrintStream(buf, true);
		System.setOut(capture);
		mn8Interpreter.GLOBAL_OUT_STREAM = capture;
		CronTimeScheduler scheduler = new CronTimeScheduler();
		try
		{
			scheduler.start();
			scheduler.addTrigger("gone", soon(), "CronHello gone");
			scheduler.addTrigger("hello", soon(), "CronHello a b");
			if(remove != null)
			{
				scheduler.removeTrigger(remove);
			}
			for(int i = 0; i < 100 && !(buf.toString().contains(wanted)); i++)
			{
				Thread.sleep(100);
			}
			Thread.sleep(300);
		}
		finally
		{
			scheduler.stop();
			System.setOut(out);
			mn8Interpreter.GLOBAL_OUT_STREAM = global;
		}
		return(buf.toString());
	}

	@Test
	public void aTriggerRunsTheConceptsMainWithItsArguments() throws Exception
	{
		String text = schedule("ran ab", null);
		assertTrue(text, text.contains("STARTING CRON: CronHello a b"));
		assertTrue(text, text.contains("ran ab"));
	}

	@Test
	public void aRemovedTriggerNoLongerRuns() throws Exception
	{
		String text = schedule("ran ab", "gone");
		assertTrue(text, text.contains("ran ab"));
		assertFalse(text, text.contains("gone"));
	}
}
