/*
 * Set of closing records: the framework calls getMboInstance to build each member, and this set
 * returns a CustClosing for every record it loads or adds.
 */
package cpc.app.f_closing;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMboSet;
import psdi.util.MXException;

public class CustClosingSet extends CustomMboSet implements
		CustClosingSetRemote {

	private static final long serialVersionUID = 1L;

	public CustClosingSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet mboset) throws MXException,
			RemoteException {
		return new CustClosing(mboset);
	}

}
