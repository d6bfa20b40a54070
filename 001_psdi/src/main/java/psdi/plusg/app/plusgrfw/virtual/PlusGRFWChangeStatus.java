/*
 * Non-persistent record that PlusGRFWChangeStatusSet creates for each of its rows; it adds no
 * behavior of its own.
 */
package psdi.plusg.app.plusgrfw.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;
import psdi.util.MXException;

public class PlusGRFWChangeStatus extends NonPersistentMbo implements
				NonPersistentMboRemote { 

	public PlusGRFWChangeStatus(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

}
