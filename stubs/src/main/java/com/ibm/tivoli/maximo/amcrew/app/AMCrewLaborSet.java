/*
 * Stand-in for the maintenance host's set of a crew's labor rows (AMCREWLABOR) on the crew's
 * date: updateStatusTableViewStatusDialog marks each row ACTIVE when the crew's CREWDATE falls in its effective dates.
 */
package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class AMCrewLaborSet extends AMCrewDatedSet
{
	public AMCrewLaborSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new AMCrewLabor(ms);
	}

	public void updateStatusTableViewStatusDialog() throws MXException, RemoteException
	{
		updateActive();
	}
}
