/*
 * Stand-in for the maintenance host's available appointment slot (APPTBKWINDOWAVAIL): a slot is
 * locked for the user while an assignment takes it.
 */
package com.ibm.tivoli.maximo.appt.app;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface ApptBookWindowAvailabilityRemote extends MboRemote
{
	void lockRecord() throws MXException, RemoteException;
}
