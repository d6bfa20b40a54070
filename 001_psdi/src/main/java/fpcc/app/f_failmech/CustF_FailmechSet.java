/*
 * Set class for failure mechanism records: each row the framework loads or adds is built by
 * getMboInstance as a CustF_Failmech bound to this set.
 */
package fpcc.app.f_failmech;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMboSet;
import psdi.util.MXException;

public class CustF_FailmechSet extends CustomMboSet implements CustF_FailmechSetRemote {

	private static final long serialVersionUID = 1L;

	public CustF_FailmechSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet mboset) throws MXException, RemoteException {
		return new CustF_Failmech(mboset);
	}
}
