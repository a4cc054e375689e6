package org.almenex.mn8.util;

import java.util.Calendar;
import java.util.StringTokenizer;

/**
 * A time trigger given as a crontab line: "minute hour day month weekday" (weekday 0-7, where
 * 0 and 7 are Sunday). As in crontab, when both day and weekday are restricted a time matches
 * either of them.
 */
public class Cron
{
	/** Years searched ahead before a line is taken to never fire, e.g. "0 0 30 2 *". */
	private static final int MAX_YEARS = 8;
	
	private CronMultiplier m_minute;
	private CronMultiplier m_hour;
	private CronMultiplier m_day;
	private CronMultiplier m_month;
	private CronMultiplier m_weekday;
	
	/**
	 * Returns the first matching minute strictly after the given time, or 0 when there is none.
	 * 
	 * @param millis the time to start from, in milliseconds
	 * @return the next firing time in milliseconds, or 0
	 */
	public long getTimeAfter (final long millis)
	{
		final Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		cal.add(Calendar.MINUTE, 1);
		
		final int lastYear = cal.get(Calendar.YEAR) + MAX_YEARS;
		
		while(cal.get(Calendar.YEAR) <= lastYear)
		{
			if(!(m_month.contains(cal.get(Calendar.MONTH) + 1)))
			{
				cal.set(Calendar.DAY_OF_MONTH, 1);
				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.MINUTE, 0);
				cal.add(Calendar.MONTH, 1);
			}
			else if(!(matchesDay(cal)))
			{
				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.MINUTE, 0);
				cal.add(Calendar.DAY_OF_MONTH, 1);
			}
			else if(!(m_hour.contains(cal.get(Calendar.HOUR_OF_DAY))))
			{
				cal.set(Calendar.MINUTE, 0);
				cal.add(Calendar.HOUR_OF_DAY, 1);
			}
			else if(!(m_minute.contains(cal.get(Calendar.MINUTE))))
			{
				cal.add(Calendar.MINUTE, 1);
			}
			else
			{
				return(cal.getTimeInMillis());
			}
		}
		
		return(0L);
	}
	
	private final boolean matchesDay (final Calendar cal)
	{
		final boolean day     = m_day.contains(cal.get(Calendar.DAY_OF_MONTH));
		final int     dow     = cal.get(Calendar.DAY_OF_WEEK) - 1;
		// Sunday may be written 0 or 7
		final boolean weekday = m_weekday.contains(dow) || (dow == 0 && m_weekday.contains(7));
		
		if(m_day.isAll() || m_weekday.isAll())
		{
			return(day && weekday);
		}
		
		return(day || weekday);
	}
	
	/**
	 * @param spec the five fields "minute hour day month weekday", e.g. "0 9 * * 1-5"
	 */
	public Cron (final String spec)
	{
		final StringTokenizer st = new StringTokenizer(spec);
		
		if(st.countTokens() != 5)
		{
			throw new IllegalArgumentException("A cron line needs 5 fields: " + spec);
		}
		
		m_minute  = new CronMultiplier(st.nextToken(), 0, 59);
		m_hour    = new CronMultiplier(st.nextToken(), 0, 23);
		m_day     = new CronMultiplier(st.nextToken(), 1, 31);
		m_month   = new CronMultiplier(st.nextToken(), 1, 12);
		m_weekday = new CronMultiplier(st.nextToken(), 0, 7);
	}
}
