/*
 * Stand-in for the maintenance host's crew record (AMCREW): its work periods (WORKPERIOD of its
 * calendar and shift, CALNUM and SHIFTNUM, in its organisation) and the shift they make on a date.
 * The date the user last showed the crew at and the end of the availability window chosen earlier
 * are not kept here: none.
 */
package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.CommonUtil;
import psdi.util.MXException;

public class AMCrew extends Mbo implements AMCrewRemote
{
	public AMCrew(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public Date getCrewDate()
	{
		return null;
	}

	public Date getDateTo()
	{
		return null;
	}

	public List<MboRemote> getAvailableMboList(Date workDate) throws MXException, RemoteException
	{
		SqlFormat sqf = new SqlFormat(this, "calnum = :calnum and shiftnum = :shiftnum and orgid = :orgid and workdate = :1");
		sqf.setDate(1, workDate);
		MboSetRemote periods = getMboSet("$workperiods", "WORKPERIOD", sqf.format());
		List<MboRemote> list = new ArrayList<MboRemote>();
		for (int i = 0; periods.getMbo(i) != null; i++)
			list.add(periods.getMbo(i));
		return list;
	}

	/** The first work period of the day, or null. */
	public MboRemote getCompositeWP(List<MboRemote> workPeriods, Date workDate)
	{
		return workPeriods == null || workPeriods.isEmpty() ? null : workPeriods.get(0);
	}

	/** The start of the crew's shift on the date; without a work period, the start of the day. */
	public Date getCurrentShiftStartDate(Date date) throws MXException, RemoteException
	{
		MboRemote wp = getCompositeWP(getAvailableMboList(day(date)), date);
		return wp == null ? day(date) : CommonUtil.getCombineDateTime(day(date), wp.getDate("STARTTIME"));
	}

	/** The end of the crew's shift on the date; without a work period, the end of the day. */
	public Date getCurrentShiftEndDate(Date date) throws MXException, RemoteException
	{
		MboRemote wp = getCompositeWP(getAvailableMboList(day(date)), date);
		return wp == null ? new Date(day(date).getTime() + 86400000L) : CommonUtil.getCombineDateTime(day(date), wp.getDate("ENDTIME"));
	}

	private static Date day(Date date)
	{
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}
}
