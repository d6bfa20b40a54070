/*
 * Work-order release set whose factory method makes every record it creates a PlusGWORelease,
 * while all other set behaviour comes from WOReleaseSet.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.WOReleaseSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGWOReleaseSet extends WOReleaseSet implements PlusGWOReleaseSetRemote{

	public PlusGWOReleaseSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}
	
	/**
	 * Called by the framework for each row it loads or adds, so this is where the record class is
	 * chosen.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException,RemoteException {
		return new PlusGWORelease(ms);
	}

}
