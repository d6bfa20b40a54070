/*
 * Stand-in for the maintenance host's appointment-book change-status row (not stored).
 */
package com.ibm.tivoli.maximo.appt.app.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;

public class ApptBookChangeStatus extends NonPersistentMbo
{
	public ApptBookChangeStatus(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
