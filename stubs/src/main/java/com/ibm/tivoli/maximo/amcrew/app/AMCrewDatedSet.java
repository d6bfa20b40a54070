/*
 * Stand-in for the maintenance host's sets of a crew's dated rows (labor, positions, tools,
 * qualifications): each row is ACTIVE when the owning crew's CREWDATE falls between the row's
 * EFFECTIVEDATE and ENDDATE (an empty date leaves that side open).
 */
package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMbo;
import psdi.util.MXException;

public class AMCrewDatedSet extends MboSet
{
	public AMCrewDatedSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new CustomMbo(ms);
	}

	void updateActive() throws MXException, RemoteException
	{
		MboRemote crew = getOwner();
		Date date = crew == null || crew.isNull("CREWDATE") ? null : crew.getDate("CREWDATE");
		for (int i = 0; getMbo(i) != null; i++)
		{
			MboRemote row = getMbo(i);
			boolean active = date != null && (row.isNull("EFFECTIVEDATE") || !row.getDate("EFFECTIVEDATE").after(date))
					&& (row.isNull("ENDDATE") || !row.getDate("ENDDATE").before(date));
			row.setValue("ACTIVE", active, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		}
	}
}
