/*
 * Stand-in for the maintenance host's set of a crew's qualifications (AMCREWQUAL) on the crew's
 * date: updateQualStatus marks each row ACTIVE when the crew's CREWDATE falls in its effective dates.
 */
package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;

import psdi.mbo.MboServerInterface;
import psdi.util.MXException;

public class AMCrewQualSet extends AMCrewDatedSet
{
	public AMCrewQualSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	public void updateQualStatus() throws MXException, RemoteException
	{
		updateActive();
	}
}
