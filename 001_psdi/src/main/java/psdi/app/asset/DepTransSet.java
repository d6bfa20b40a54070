/*
 * Record set for depreciation transactions. getMboInstance overrides the MboSet hook so each
 * record instance made for this set is a DepTrans.
 */
package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class DepTransSet extends MboSet implements DepTransSetRemote {
	public DepTransSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new DepTrans(ms);
	}
}
