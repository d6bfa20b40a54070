/*
 * Stand-in for the maintenance host's scheduler calendars: a shift's working periods, their
 * begin and end dates in turn.
 */
package com.ibm.tivoli.maximo.skd.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SKDCalendarInfo
{
	private final List<Date> workPeriods = new ArrayList<Date>();

	public List<Date> getWorkPeriods()
	{
		return workPeriods;
	}
}
