/*
 * Stand-in for the maintenance host's set of a crew's labor positions (AMCREWLABPOS) on the crew's
 * date: updateRequirementStatus marks each row ACTIVE when the crew's CREWDATE falls in its effective dates.
 */
package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;

import psdi.mbo.MboServerInterface;
import psdi.util.MXException;

public class AMCrewLabPosSet extends AMCrewDatedSet
{
	public AMCrewLabPosSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	public void updateRequirementStatus() throws MXException, RemoteException
	{
		updateActive();
	}
}
