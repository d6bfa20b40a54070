/*
 * Non-persistent placeholder record with no fields or behavior of its own, made by
 * PlusGRFWStatusDummySet.
 */
package psdi.plusg.app.plusgrfw.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.util.MXException;

public class PlusGRFWStatusDummy extends NonPersistentMbo {
	
	public PlusGRFWStatusDummy(MboSet ms) throws MXException, RemoteException {
		   super(ms);
		}

}
