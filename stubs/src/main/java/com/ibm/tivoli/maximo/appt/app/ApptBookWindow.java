/*
 * Stand-in for the maintenance host's appointment window of a book (APPTBKWINDOWS).
 */
package com.ibm.tivoli.maximo.appt.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class ApptBookWindow extends Mbo
{
	public ApptBookWindow(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
