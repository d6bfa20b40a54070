/*
 * Stand-in for the maintenance host's available appointment slot (APPTBKWINDOWAVAIL): locking it
 * keeps it for the user (LOCKED, LOCKEDBY) while an assignment takes it.
 */
package com.ibm.tivoli.maximo.appt.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class ApptBookWindowAvailability extends Mbo implements ApptBookWindowAvailabilityRemote
{
	public ApptBookWindowAvailability(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public void lockRecord() throws MXException, RemoteException
	{
		setValue("locked", true, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		setValue("lockedby", getUserName(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
	}
}
