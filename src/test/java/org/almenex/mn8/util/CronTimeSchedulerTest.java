package org.almenex.mn8.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Vector;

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

	/** A real crontab line, but due at the next tenth of a second so the test need not wait a minute. */
	private static Cron soon()
	{
		return(new Cron("* * * * *")
		{
			public long getTimeAfter(long millis)
			{
				return((millis / 100 + 1) * 100);
			}
		});
	}

	/** What the trigger threads of the last schedule threw. */
	private static final Vector<Throwable> faults = new Vector<Throwable>();

	/** Runs the scheduler, with the more targets beside "gone" and "hello", until the output holds
	 *  wanted (when not null) or a trigger thread throws, or 3 s pass. */
	private static String schedule(String wanted, String remove, String... more) throws Exception
	{
		faults.clear();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> faults.add(e));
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
			for(String target : more)
			{
				scheduler.addTrigger(target, soon(), target);
			}
			if(remove != null)
			{
				scheduler.removeTrigger(remove);
			}
			for(int i = 0; i < 30 && !(wanted != null && buf.toString().contains(wanted)) && faults.isEmpty(); i++)
			{
				Thread.sleep(100);
			}
			Thread.sleep(300);
		}
		finally
		{
			scheduler.stop();
			Thread.setDefaultUncaughtExceptionHandler(handler);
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

	/** Each trigger runs on its own thread, and their script calls share one execution stack. */
	@Test
	public void triggersDueTogetherRunWithoutFault() throws Exception
	{
		String[] targets = new String[32];
		for(int i = 0; i < targets.length; i++)
		{
			targets[i] = "CronHello x" + i;
		}
		String text = schedule(null, null, targets);
		assertTrue(text, text.contains("ran x31"));
		assertTrue(faults.toString(), faults.isEmpty());
	}
}
