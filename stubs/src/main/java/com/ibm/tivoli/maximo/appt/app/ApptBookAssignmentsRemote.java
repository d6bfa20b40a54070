/*
 * Stand-in for the maintenance host's appointment assignment of a work order: it releases the
 * slots the user locked for other work dates.
 */
package com.ibm.tivoli.maximo.appt.app;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface ApptBookAssignmentsRemote extends MboRemote
{
	void releaseLockedRecords(Date workDate) throws MXException, RemoteException;
}
