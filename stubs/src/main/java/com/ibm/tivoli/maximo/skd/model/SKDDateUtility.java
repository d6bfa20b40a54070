/*
 * Stand-in for the maintenance host's scheduler date helpers: periods given as begin and end
 * dates in turn, and the end of a duration in hours.
 */
package com.ibm.tivoli.maximo.skd.model;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeMap;

public class SKDDateUtility
{
	/** Each period's begin to its end, by begin. */
	public static TreeMap<Date, Date> getStartEndMap(Locale locale, TimeZone timeZone, List<Date> periods)
	{
		TreeMap<Date, Date> map = new TreeMap<Date, Date>();
		if (periods != null)
			for (int i = 0; i + 1 < periods.size(); i += 2)
				map.put(periods.get(i), periods.get(i + 1));
		return map;
	}

	/** The date the duration (hours) after the start. */
	public static Date findEndDate(Locale locale, TimeZone timeZone, Date start, double hours)
	{
		return new Date(start.getTime() + Math.round(hours * 3600000d));
	}
}
