package org.almenex.mn8.util;

import java.util.StringTokenizer;

/**
 * Expands one field of a crontab line into the values it stands for, between the low and high
 * bounds of that field: "*", "a", "a-b" and lists "a,b-c", each optionally stepped by "/n".
 */
public class CronMultiplier
{
	private boolean[] m_values;
	private boolean   m_all;
	
	public boolean isAll ()
	{
		return(m_all);
	}
	
	public boolean contains (final int value)
	{
		return(m_values[value]);
	}
	
	public CronMultiplier (final String field, final int low, final int high)
	{
		m_values = new boolean[high + 1];
		m_all    = field.startsWith("*");
		
		final StringTokenizer st = new StringTokenizer(field, ",");
		while(st.hasMoreTokens())
		{
			String item = st.nextToken();
			int step = 1;
			
			final int slash = item.indexOf('/');
			if(slash >= 0)
			{
				step = Integer.parseInt(item.substring(slash + 1));
				item = item.substring(0, slash);
			}
			
			int from = low;
			int to   = high;
			if(!(item.equals("*")))
			{
				final int dash = item.indexOf('-');
				from = Integer.parseInt(dash < 0 ? item : item.substring(0, dash));
				// "a/n" runs from a to the high bound, a lone "a" is just a
				to = (dash >= 0) ? Integer.parseInt(item.substring(dash + 1)) : ((slash >= 0) ? high : from);
			}
			
			if(from < low || to > high || from > to || step < 1)
			{
				throw new IllegalArgumentException("Bad cron field: " + field);
			}
			
			for(int i = from; i <= to; i += step)
			{
				m_values[i] = true;
			}
		}
	}
}
