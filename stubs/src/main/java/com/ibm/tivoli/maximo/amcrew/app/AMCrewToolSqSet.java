/*
 * Stand-in for the maintenance host's set of a crew's tool positions (AMCREWTOOLSQ) on the crew's
 * date: updateRequirementStatus marks each row ACTIVE when the crew's CREWDATE falls in its effective dates.
 */
package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;

import psdi.mbo.MboServerInterface;
import psdi.util.MXException;

public class AMCrewToolSqSet extends AMCrewDatedSet
{
	public AMCrewToolSqSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	public void updateRequirementStatus() throws MXException, RemoteException
	{
		updateActive();
	}
}
