/*
 * Stand-in for the maintenance host's appointment book (APPTBOOK): a record with a status
 * (APPTBOOKSTATUS) whose windows (APPTBKWINDOWS) make its available slots (APPTBKWINDOWAVAIL).
 * Each window without a shift pattern day makes one slot a day, from its effective start, over the
 * days asked for, with the window's times on that day and its number of appointments; a slot that
 * is there already stays. Windows of a shift pattern day are not applied here.
 */
package com.ibm.tivoli.maximo.appt.app;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMbo;
import psdi.util.CommonUtil;
import psdi.util.MXException;

public class ApptBook extends StatefulMbo implements ApptBookRemote
{
	public ApptBook(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public String getStatusListName()
	{
		return "APPTBOOKSTATUS";
	}

	public void applyApptWindows() throws MXException, RemoteException
	{
		applyApptWindows(getDate("startdate"), getDate("enddate"));
	}

	public void applyApptWindows(Date start, Date end) throws MXException, RemoteException
	{
		if (start == null || end == null)
			return;
		MboSetRemote windows = getMboSet("APPTBKWINDOWS");
		MboSetRemote slots = getMboSet("APPTBKWINDOWAVAIL");
		Calendar cal = Calendar.getInstance();
		cal.setTime(day(start));
		Date last = day(end);
		for (; !cal.getTime().after(last); cal.add(Calendar.DATE, 1))
		{
			Date workDate = cal.getTime();
			for (int i = 0; windows.getMbo(i) != null; i++)
			{
				MboRemote window = windows.getMbo(i);
				if (window.toBeDeleted() || !window.isNull("patterndayseq")
						|| (!window.isNull("effectivestart") && workDate.before(day(window.getDate("effectivestart")))))
					continue;
				if (hasSlot(slots, window.getString("windowname"), workDate))
					continue;
				MboRemote slot = slots.add();
				slot.setValue("apptbookname", getString("apptbookname"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
				slot.setValue("workzone", getString("workzone"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
				slot.setValue("orgid", getString("orgid"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
				slot.setValue("windowname", window.getString("windowname"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
				slot.setValue("workdate", workDate, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
				slot.setValue("starttime", CommonUtil.getCombineDateTime(workDate, window.getDate("starttime")), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
				slot.setValue("endtime", CommonUtil.getCombineDateTime(workDate, window.getDate("endtime")), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
				slot.setValue("apptavail", window.getInt("apptavail"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
				slot.setValue("locked", false, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			}
		}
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

	/** A slot of the window on the day among the book's slots. */
	private static boolean hasSlot(MboSetRemote slots, String windowName, Date workDate) throws MXException, RemoteException
	{
		for (int i = 0; slots.getMbo(i) != null; i++)
			if (slots.getMbo(i).getString("windowname").equals(windowName)
					&& workDate.equals(slots.getMbo(i).getDate("workdate")))
				return true;
		return false;
	}
}
