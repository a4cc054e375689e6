/*
 * Checks Cron.getTimeAfter against whole-second local times built by the at helper. The cases
 * cover a plain every-minute line, steps, ranges and lists that roll into the next day,
 * day-of-month against weekday, a date that never occurs, and a value out of its field's range.
 */
package org.almenex.mn8.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class CronTest
{
	private static long at(int year, int month, int day, int hour, int min, int sec)
	{
		Calendar cal = Calendar.getInstance();
		// Clearing first drops the current time's milliseconds and other fields, so every result
		// is a whole second.
		cal.clear();
		// Calendar counts months from zero, so month - 1 lets callers write 2 for February.
		cal.set(year, month - 1, day, hour, min, sec);
		return(cal.getTimeInMillis());
	}

	@Test
	public void everyMinuteFiresAtTheNextWholeMinute()
	{
		Cron cron = new Cron("* * * * *");
		// From 13:45:30.5 the next match is 13:46:00. The next assertion shows that a time already
		// on a minute boundary is skipped, giving 13:47.
		assertEquals(at(2024, 2, 28, 13, 46, 0), cron.getTimeAfter(at(2024, 2, 28, 13, 45, 30) + 500));
		assertEquals(at(2024, 2, 28, 13, 47, 0), cron.getTimeAfter(at(2024, 2, 28, 13, 46, 0)));
	}

	@Test
	public void stepsRangesAndListsRollOverToTheNextDay()
	{
		// 17:50 is past the last quarter-hour in hours 9-17, which is 17:45. The result therefore
		// wraps to 09:00 on 29 February, since 2024 is a leap year.
		assertEquals(at(2024, 2, 29, 9, 0, 0), new Cron("*/15 9-17 * * *").getTimeAfter(at(2024, 2, 28, 17, 50, 0)));
		assertEquals(at(2024, 3, 1, 8, 10, 0), new Cron("5,10-12 8 1 3 *").getTimeAfter(at(2024, 3, 1, 8, 5, 0)));
	}

	@Test
	public void restrictedDayAndWeekdayMatchEither()
	{
		// Friday 1 March comes before the 13th; 7 is Sunday
		assertEquals(at(2024, 3, 1, 0, 0, 0), new Cron("0 0 13 * 5").getTimeAfter(at(2024, 2, 28, 12, 0, 0)));
		assertEquals(at(2024, 3, 3, 0, 0, 0), new Cron("0 0 * * 7").getTimeAfter(at(2024, 2, 28, 12, 0, 0)));
	}

	@Test
	public void aDateThatNeverComesGivesNoTime()
	{
		// 30 February never occurs, so the result is zero or negative rather than a time.
		assertTrue(new Cron("0 0 30 2 *").getTimeAfter(at(2024, 1, 1, 0, 0, 0)) <= 0L);
	}

	@Test(expected = IllegalArgumentException.class)
	public void aValueOutOfItsFieldIsRejected()
	{
		new Cron("60 * * * *");
	}
}
