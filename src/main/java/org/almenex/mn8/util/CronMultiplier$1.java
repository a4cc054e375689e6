/*
 * Keeps the CronMultiplier passed to its constructor in a final field.
 */
package org.almenex.mn8.util;

final class CronMultiplier$1
{
	private final CronMultiplier outer;
	
	public CronMultiplier$1 (final CronMultiplier parent)
	{
		outer = parent;
	}
}
