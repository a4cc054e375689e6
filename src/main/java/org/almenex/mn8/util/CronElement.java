/*
 * Holds minute, hour, day and month values and a week flag.
 */
package org.almenex.mn8.util;

public class CronElement
{
	public int min;
	public int hour;
	public int day;
	public int month;
	public boolean week;
}
