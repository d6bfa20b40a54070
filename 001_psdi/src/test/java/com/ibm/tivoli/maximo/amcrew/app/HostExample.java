package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * The host's part for one object: the host stand-in's metadata (stubs, host/objects.txt) names
 * AMCREW and the project's field classes of its crew dates. A crew is added with the name and the
 * start date given, its end date set (given, or before the start), saved and read back.
 * Arguments: crew [startdate [enddate]], dates as yyyy-MM-dd.
 */
public class HostExample
{
	public static void main(String[] args) throws MXException, RemoteException
	{
		String crewName = args.length > 0 ? args[0] : "NIGHT";
		String start = args.length > 1 ? args[1] : "2024-05-01";
		MXServer server = MXServer.getMXServer();
		UserInfo user = server.getSystemUserInfo();

		MboSetRemote crews = server.getMboSet("AMCREW", user);
		MboRemote crew = crews.add();
		crew.setValue("amcrew", crewName);
		crew.setValue("description", "crew " + crewName);
		crew.setValue("crewstartdate", start);
		System.out.println("start " + crew.getString("crewstartdate") + ", end filled by the start date's field class: "
				+ crew.getString("crewenddate"));
		if (args.length > 2)
		{
			try
			{
				crew.setValue("crewenddate", args[2]);
			}
			catch (MXException e)
			{
				System.out.println("end " + args[2] + " refused by the end date's field class: " + e.getErrorGroup() + "/"
						+ e.getErrorKey());
			}
		}
		crews.save();

		MboSetRemote saved = server.getMboSet("AMCREW", user);
		saved.setWhere("amcrew = '" + crew.getString("amcrew") + "'");
		MboRemote read = saved.getMbo(0);
		System.out.println("saved: " + read.getString("amcrew") + " \"" + read.getString("description") + "\" "
				+ read.getString("crewstartdate") + " .. " + read.getString("crewenddate") + " (id "
				+ read.getUniqueIDValue() + ")");
	}
}
