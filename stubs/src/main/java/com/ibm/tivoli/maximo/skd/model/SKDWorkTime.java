/*
 * Stand-in for the maintenance host's scheduler calendars: the working time of each shift of the
 * calendars it is given.
 */
package com.ibm.tivoli.maximo.skd.model;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeSet;

public class SKDWorkTime
{
	private final HashMap<String, SKDShiftWorkTime> calendarInfo = new HashMap<String, SKDShiftWorkTime>();

	public SKDWorkTime(Locale locale, TimeZone timeZone)
	{
	}

	public void setSKDCalendarInfo(HashMap<String, SKDCalendarInfo> calendars)
	{
		calendarInfo.clear();
		if (calendars != null)
			for (Map.Entry<String, SKDCalendarInfo> e : calendars.entrySet())
				calendarInfo.put(e.getKey(), new SKDShiftWorkTime(new TreeSet<java.util.Date>(e.getValue().getWorkPeriods())));
	}

	public HashMap<String, SKDShiftWorkTime> getCalendarInfo()
	{
		return calendarInfo;
	}
}
