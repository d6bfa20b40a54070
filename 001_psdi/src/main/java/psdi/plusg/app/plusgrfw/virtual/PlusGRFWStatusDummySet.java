/*
 * Non-persistent set whose getMboInstance fills it with PlusGRFWStatusDummy records; beyond
 * choosing that row type it keeps the inherited set behavior unchanged.
 */
package psdi.plusg.app.plusgrfw.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

public class PlusGRFWStatusDummySet extends NonPersistentMboSet {
	public PlusGRFWStatusDummySet(MboServerInterface ms) throws MXException, RemoteException {
		  super(ms);
	         
	   }
	
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PlusGRFWStatusDummy(ms);
	   }

}
