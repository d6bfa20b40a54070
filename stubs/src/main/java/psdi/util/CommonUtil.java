/*
 * Stand-in for the maintenance host's common helpers.
 */
package psdi.util;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.server.MXServer;
import psdi.server.MaxVarServiceRemote;

public class CommonUtil
{
	public static String[] vectorToStringArray(Vector<?> vector)
	{
		String[] strings = new String[vector.size()];
		for (int i = 0; i < strings.length; i++)
			strings[i] = vector.get(i) == null ? null : vector.get(i).toString();
		return strings;
	}

	/**
	 * The number after the highest one in use: the seed (the MAXVARS variable seedVar, at orgSite)
	 * when none is in use, else the highest plus the interval (intervalVar).
	 */
	public static String getNextTaskID(int highest, String seedVar, String intervalVar, String orgSite)
			throws MXException, RemoteException
	{
		MaxVarServiceRemote maxVars = (MaxVarServiceRemote) MXServer.getMXServer().lookup("MAXVARS");
		if (highest <= 0)
			return Integer.toString(maxVars.getInt(seedVar, orgSite));
		return Integer.toString(highest + maxVars.getInt(intervalVar, orgSite));
	}

	/** The day of the date at the time of day of the time; null when the date is null. */
	public static java.util.Date getCombineDateTime(java.util.Date date, java.util.Date time)
	{
		if (date == null)
			return null;
		java.util.Calendar day = java.util.Calendar.getInstance();
		day.setTime(date);
		if (time != null)
		{
			java.util.Calendar t = java.util.Calendar.getInstance();
			t.setTime(time);
			for (int f : new int[] { java.util.Calendar.HOUR_OF_DAY, java.util.Calendar.MINUTE, java.util.Calendar.SECOND,
					java.util.Calendar.MILLISECOND })
				day.set(f, t.get(f));
		}
		return day.getTime();
	}

	/** Whether the organisation uses repair facilities (its MAXVARS variable REPAIRFACILITY). */
	public static boolean isRepairFacilityEnabled(String orgId, MXServer server) throws MXException, RemoteException
	{
		return ((MaxVarServiceRemote) server.lookup("MAXVARS")).getBoolean("REPAIRFACILITY", orgId);
	}

	public static boolean isRepairFacilityEnabled(psdi.mbo.MboRemote location, MXServer server) throws MXException, RemoteException
	{
		return isRepairFacilityEnabled(location.getString("orgid"), server);
	}
}
