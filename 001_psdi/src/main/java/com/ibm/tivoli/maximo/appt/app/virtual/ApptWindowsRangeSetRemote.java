package com.ibm.tivoli.maximo.appt.app.virtual;

import java.rmi.RemoteException;

import psdi.mbo.NonPersistentMboSetRemote;
import psdi.util.MXException;

/**
 * <br>
 * Remote interface of the Appt Windows Range Set.
 */
public interface ApptWindowsRangeSetRemote extends NonPersistentMboSetRemote {

	/**
	 * Applies windows to the owning book from the first mbo's range.
	 */
	void applyApptWindows() throws MXException, RemoteException;
}
