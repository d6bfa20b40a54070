/*
 * Stand-in for the maintenance host's work-order assignment record (ASSIGNMENT): a labor or crew
 * scheduled on a work order.
 */
package psdi.app.workorder;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import psdi.app.common.AvailCalc;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class Assignment extends Mbo implements AssignmentRemote
{
	public Assignment(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	/** The host's assignment manager is not rebuilt: no change comes from it. */
	public boolean calledFromAssignmentManager() throws MXException, RemoteException
	{
		return false;
	}

	/** FINISHDATE: SCHEDULEDATE plus LABORHRS hours (to the minute). */
	public void calcFinishDate() throws MXException, RemoteException
	{
		Calendar c = new GregorianCalendar();
		c.setTime(getDate("scheduledate"));
		c.add(Calendar.MINUTE, (int) Math.round(getDouble("laborhrs") * 60));
		setValue("finishdate", c.getTime(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
	}

	/** The end of a work period that starts at wpStart: its ENDTIME on its WORKDATE, a day later when it spans midnight. */
	public Date getWPEndDateTime(MboRemote workTime, Date wpStart, GregorianCalendar scratchCal, AvailCalc availCalc)
			throws MXException, RemoteException
	{
		Date end = availCalc.getDateTime(workTime.getDate("workdate"), workTime.getDate("endtime"));
		if (end.after(wpStart))
			return end;
		scratchCal.setTime(end);
		scratchCal.add(Calendar.DATE, 1);
		return scratchCal.getTime();
	}
}
