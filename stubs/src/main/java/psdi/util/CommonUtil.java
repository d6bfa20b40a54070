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
}
