/*
 * Mbo set for notice detail rows. Its factory method creates a CustWnoticeDt for each record, so
 * the add, save and copy logic of that class applies to every row in the set.
 */
package cpc.app.f_wnotice;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMboSet;
import psdi.util.MXException;

public class CustWnoticeDtSet extends CustomMboSet implements CustWnoticeDtSetRemote {
	private static final long serialVersionUID = 1L;

	public CustWnoticeDtSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new CustWnoticeDt(ms);
	}
}
