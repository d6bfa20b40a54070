/*
 * Stand-in for the maintenance host's date helper of its date selector: a server time shown as
 * the same wall-clock time in the client's time zone.
 */
package psdi.common.dateselector;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateSelectorUtil
{
	public static Date convertDateToClientDate(Date date, Locale locale, TimeZone clientZone)
	{
		long t = date.getTime();
		return new Date(t + clientZone.getOffset(t) - TimeZone.getDefault().getOffset(t));
	}
}
