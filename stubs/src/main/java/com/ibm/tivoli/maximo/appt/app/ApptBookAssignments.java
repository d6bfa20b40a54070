/*
 * Stand-in for the maintenance host's appointment assignment (APPTBOOKASSIGNMENTS): the slots of its
 * book that the user locked for other work dates are released.
 */
package com.ibm.tivoli.maximo.appt.app;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class ApptBookAssignments extends Mbo implements ApptBookAssignmentsRemote
{
	public ApptBookAssignments(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public void releaseLockedRecords(Date workDate) throws MXException, RemoteException
	{
		SqlFormat sqf = new SqlFormat(this, "apptbookname = :apptbookname and orgid = :orgid and locked = 1 and lockedby = :1 and workdate <> :2");
		sqf.setObject(1, "APPTBKWINDOWAVAIL", "LOCKEDBY", getUserName());
		sqf.setDate(2, workDate);
		MboSetRemote slots = getMboSet("$locked", "APPTBKWINDOWAVAIL", sqf.format());
		for (int i = 0; slots.getMbo(i) != null; i++)
		{
			MboRemote slot = slots.getMbo(i);
			slot.setValue("locked", false, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			slot.setValueNull("lockedby", NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		}
		slots.save();
	}
}
