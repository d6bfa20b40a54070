/*
 * Stand-in for the maintenance host's set of a crew's tool rows (AMCREWTOOL) on the crew's
 * date: updateStatusTableViewStatusDialog marks each row ACTIVE when the crew's CREWDATE falls in its effective dates.
 */
package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;

import psdi.mbo.MboServerInterface;
import psdi.util.MXException;

public class AMCrewToolSet extends AMCrewDatedSet
{
	public AMCrewToolSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	public void updateStatusTableViewStatusDialog() throws MXException, RemoteException
	{
		updateActive();
	}
}
