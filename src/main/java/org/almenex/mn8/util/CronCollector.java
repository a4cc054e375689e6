/*
 * Holds a target name and a cron string, both initialized empty.
 */
package org.almenex.mn8.util;

public class CronCollector 
{
	public String targetName;
	public String cronString;
	
	public CronCollector()
	{
		super();
		targetName = "";
		cronString ="";
	}
}
