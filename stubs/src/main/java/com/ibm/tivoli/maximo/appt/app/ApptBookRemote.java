/*
 * Stand-in for the maintenance host's appointment book (APPTBOOK): a record with a status whose
 * windows make its available slots.
 */
package com.ibm.tivoli.maximo.appt.app;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;

public interface ApptBookRemote extends StatefulMboRemote
{
	/** Makes the book's available slots (APPTBKWINDOWAVAIL) from its windows, over its dates or those given. */
	void applyApptWindows() throws MXException, RemoteException;

	void applyApptWindows(Date start, Date end) throws MXException, RemoteException;
}
