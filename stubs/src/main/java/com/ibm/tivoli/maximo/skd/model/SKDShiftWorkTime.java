/*
 * Stand-in for the maintenance host's scheduler calendars: the dates bounding a shift's working
 * periods, in order.
 */
package com.ibm.tivoli.maximo.skd.model;

import java.util.Date;
import java.util.TreeSet;

public class SKDShiftWorkTime
{
	private final TreeSet<Date> workingPeriods;

	public SKDShiftWorkTime(TreeSet<Date> workingPeriods)
	{
		this.workingPeriods = workingPeriods;
	}

	public TreeSet<Date> getWorkingPeriodMap()
	{
		return workingPeriods;
	}
}
