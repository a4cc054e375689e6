/*
 * Fires named triggers at the times each Cron's getTimeAfter yields, by instantiating a concept
 * and invoking its main:Series method on a new thread. Entries are kept by name in m_entries and
 * queued in a SynchronizedHeap over a default BinaryHeap, so the head is the smallest entry by its
 * own compareTo. The thread launched by start runs run(), which waits until the head is due, pops
 * it, launches it and requeues it. Removing or resetting a trigger only invalidates the queued
 * object, and getNextEntry discards such entries when they reach the head. All shared state is
 * used under the scheduler's monitor.
 */
package org.almenex.mn8.util;

import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.almenex.mn8.Concept;
import org.almenex.mn8.concepts.ErrorConcept;
import org.almenex.mn8.concepts.SeriesConcept;
import org.almenex.mn8.concepts.StringConcept;
import org.almenex.mn8.mn8Loader;
import org.almenex.mn8.mn8ScriptMethod;

public class CronTimeScheduler implements Runnable
{
	/**
	 * Maps each name to its current entry; the queue may still hold invalidated older entries.
	 */
	private Hashtable        m_entries;
	private SynchronizedHeap m_priorityQueue;
	private boolean          m_running;

	
	/**
	 * An existing trigger of the same name is invalidated first, and an unknown name is ignored.
	 * If the trigger has no future time, the entry stays registered but unqueued and the method
	 * returns silently; otherwise a new head wakes waiting threads so run() shortens its wait.
	 */
	public synchronized void addTrigger (final String name, final Cron trigger, final String target)
		throws Exception
	{
		// replace any existing entry with the same name
		try
		{
			this.removeTrigger(name); 
		}
		catch (NoSuchElementException nse) {}
		final CronScheduledEntry entry = new CronScheduledEntry(name, trigger, target);
		
		m_entries.put(name, entry);
		
		final boolean added = this.rescheduleEntry(entry, false);
		
		if (!(added)) {	return;	}
		
		try
		{
			if(entry == m_priorityQueue.peek())
			{
				this.notifyAll();
			}
		}
		catch(NoSuchElementException nse)
		{
			throw new Exception("Unexpected exception: " + nse.getMessage());
		}	
	}
	
	/**
	 * Throws NoSuchElementException for an unknown name; the queued entry is only marked invalid
	 * and is dropped later by getNextEntry.
	 */
	public synchronized void removeTrigger (final String name)
		throws NoSuchElementException
	{
		final CronScheduledEntry entry = this.getEntry(name);
		entry.invalidate();
		m_entries.remove(name);
	}
	
	/**
	 * Replaces the entry with a fresh copy timed from now; the old queued copy is invalidated, and
	 * if no future time exists nothing is queued.
	 */
	public synchronized void resetTrigger (final String name)
		throws NoSuchElementException
	{
		final CronScheduledEntry entry = this.getEntry(name);
		
		this.rescheduleEntry(entry, true);
	}
	
	
	/**
	 * With clone false the given object is queued as is, which run() relies on to requeue the
	 * entry it just popped.
	 */
	private final synchronized boolean rescheduleEntry (final CronScheduledEntry timeEntry, final boolean clone)
	{
		CronScheduledEntry entry = timeEntry;
		
		if(clone)
		{
			entry = new CronScheduledEntry(timeEntry.getName(), timeEntry.getTimeTrigger(), timeEntry
				.getTarget());
			
			// invalidate the old entry and register the new one
			
			timeEntry.invalidate();
			m_entries.remove(timeEntry.getName());
			
			m_entries.put(timeEntry.getName(), entry);
		}
	
		final long next = entry.getTimeTrigger().getTimeAfter(System.currentTimeMillis());
		
		// Zero or negative means no further firing, so nothing is queued and false is returned.
		if(0L < next)
		{
			entry.setNextTime(next);
			m_priorityQueue.insert(entry);
			
			if(entry == m_priorityQueue.peek())
			{
				notify();
			}
			
			return(true);
		}
		
		return(false);
	}
	
	public CronScheduledEntry getEntry (final String name)
		throws NoSuchElementException
	{
		final CronScheduledEntry entry = (CronScheduledEntry)m_entries.get(name);
		
		if(entry != null)
		{
			return(entry);
		}
		
		throw new NoSuchElementException();
	}
	
	/**
	 * Target "Report a b" gives concept "Report" and Series [a, b], wrapped in another Series as
	 * [[a, b]] for main:Series. The work runs on its own thread so the scheduler loop is not held
	 * up; the catch only covers starting that thread.
	 */
	private final void runEntry (final CronScheduledEntry entry)
	{
		final Runnable runnable = new Runnable()
		{
			public final void run()
			{
				final String target = entry.getTarget();
				
				System.out.println("STARTING CRON: " + target);
				
				StringConcept cname = new StringConcept();
				SeriesConcept param = new SeriesConcept();
				SeriesConcept iparam = new SeriesConcept();
				StringTokenizer st = new StringTokenizer(target);
				int idx = 0;
				while(st.hasMoreTokens())
				{
					final String token = st.nextToken();

					if(idx == 0)
					{
						cname = new StringConcept(token);
					}
					else
					{
						param.add(new StringConcept(token));
					}
					
					idx++;
				}
				
				Concept con = mn8Loader.instantiateConcept(cname.getValue());
				mn8ScriptMethod method =(mn8ScriptMethod)con.getConceptMethod(new StringConcept("main:Series"));
				iparam.add(param);
				method.invoke(cname.getValue(), iparam);
			}
		};
		
		try
		{
			new Thread(runnable).start();
		}
		catch(Exception e)
		{
			new ErrorConcept("warning", "errExecTrigger", "Error executing trigger " + entry.getName());
		}
	}
	
	public void start ()
		throws Exception 
	{
		new Thread(this).start();
	} 

	public void stop()
	{
		m_running = false;
		synchronized(this)
		{
			notifyAll();
		}
	} 

	/**
	 * Being synchronized, run holds the monitor throughout and releases it only inside wait, which
	 * is when addTrigger, removeTrigger and stop can enter.
	 */
	public synchronized void run()
	{
		m_running = true;
		while(m_running)
		{
			// Stays zero for an empty queue, and wait(0) blocks until notified.
			long duration = 0L;
			if( !(m_priorityQueue.isEmpty()) )
			{
				CronScheduledEntry entry = null;
				
				synchronized(this)
				{
					entry = getNextEntry();
								
					// Every queued entry was invalid; the next pass finds the queue empty and
					// waits.
					if(entry == null) { continue;	}
					
					// Only a negative duration fires: next time 1000 at now 1005 gives -5, so the
					// entry is popped and run. At exactly 0 the wait becomes 1 ms, since wait(0)
					// would block indefinitely.
					duration = entry.getNextTime() - System.currentTimeMillis();

					if(duration < 0L)
					{
						m_priorityQueue.pop();
					}
				}
				
				if(duration < 0L)
				{
					runEntry(entry);
					rescheduleEntry(entry, false);
					
					continue;
				}
				else if(0L == duration)
				{
					duration = 1L;
				}
			}
			
			try
			{
				// wait releases the lock so triggers can be added and stop() can wake us
				synchronized(this)
				{
					wait(duration);
				}
			}
			catch(InterruptedException ie) {}
		}
	}

	/**
	 * Requires a non-empty queue; pops invalid heads until a valid one appears or the queue
	 * empties.
	 */
	private final synchronized CronScheduledEntry getNextEntry()
	{
		CronScheduledEntry entry = (CronScheduledEntry)m_priorityQueue.peek();
		
		while(!(entry.isValid()))
		{
			m_priorityQueue.pop();
			
			if(m_priorityQueue.isEmpty())
			{
				return(null);
			}
			
			entry = (CronScheduledEntry)m_priorityQueue.peek();
		}
		
		return(entry);
	}
	
	/**
	 * No thread is started here; start must be called before any trigger fires.
	 */
	public CronTimeScheduler ()
	{
		m_entries = new Hashtable();
		m_priorityQueue = new SynchronizedHeap(new BinaryHeap());
	} 
}
