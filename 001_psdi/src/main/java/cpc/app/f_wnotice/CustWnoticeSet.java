/*
 * Mbo set for notice records. Its factory method creates a CustWnotice for each record, and the
 * detail rows reach that owner through getOwner.
 */
package cpc.app.f_wnotice;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMboSet;
import psdi.util.MXException;

public class CustWnoticeSet extends CustomMboSet implements CustWnoticeSetRemote {
	private static final long serialVersionUID = 1L;

	public CustWnoticeSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new CustWnotice(ms);
	}
}
