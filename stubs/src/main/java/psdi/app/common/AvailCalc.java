/*
 * Stand-in for the maintenance host's availability calculator (work periods of people and crews).
 */
package psdi.app.common;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

import psdi.app.person.PersonRemote;
import psdi.mbo.MboRemote;
import psdi.util.CommonUtil;
import psdi.util.MXException;

public class AvailCalc
{
	/** The date's day at the time's time of day. */
	public Date getDateTime(Date date, Date time)
	{
		return CommonUtil.getCombineDateTime(date, time);
	}

	/** The work period of the day: the first of the list (the host merges modified availability into it; not rebuilt), or null. */
	public MboRemote getCompositeWP(List<MboRemote> workPeriods, Date workDate, PersonRemote person, String orgId)
			throws MXException, RemoteException
	{
		return workPeriods == null || workPeriods.isEmpty() ? null : workPeriods.get(0);
	}
}
