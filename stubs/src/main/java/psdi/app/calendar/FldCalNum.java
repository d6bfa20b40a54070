/*
 * Stand-in for the maintenance host's field class of the calendar.
 */
package psdi.app.calendar;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldCalNum extends MAXTableDomain
{
	public FldCalNum(MboValue mbv)
	{
		super(mbv);
	}
}
