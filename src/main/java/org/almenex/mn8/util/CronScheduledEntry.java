package org.almenex.mn8.util;

/**
 * A named trigger of the CronTimeScheduler: the Cron that times it, the target it runs
 * ("Concept arg1 arg2") and the next time it fires. Entries are ordered by that time, earliest
 * first, as the scheduler's heap needs.
 */
public class CronScheduledEntry implements Comparable
{
	private String  m_name;
	private Cron    m_trigger;
	private String  m_target;
	private long    m_nextTime;
	private boolean m_valid;
	
	public String getName ()
	{
		return(m_name);
	}
	
	public Cron getTimeTrigger ()
	{
		return(m_trigger);
	}
	
	public String getTarget ()
	{
		return(m_target);
	}
	
	public long getNextTime ()
	{
		return(m_nextTime);
	}
	
	public void setNextTime (final long time)
	{
		m_nextTime = time;
	}
	
	public boolean isValid ()
	{
		return(m_valid);
	}
	
	public void invalidate ()
	{
		m_valid = false;
	}
	
	public int compareTo (final Object other)
	{
		final long time = ((CronScheduledEntry)other).getNextTime();
		
		return((m_nextTime < time) ? -1 : ((m_nextTime == time) ? 0 : 1));
	}
	
	public CronScheduledEntry (final String name, final Cron trigger, final String target)
	{
		m_name    = name;
		m_trigger = trigger;
		m_target  = target;
		m_valid   = true;
	}
}
