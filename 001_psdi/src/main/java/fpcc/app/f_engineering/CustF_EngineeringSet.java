/*
 * Set class for engineering records: whenever the set loads or adds a row, the framework calls
 * getMboInstance, and this set answers with a new CustF_Engineering bound to itself.
 */
package fpcc.app.f_engineering;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMboSet;
import psdi.util.MXException;

public class CustF_EngineeringSet extends CustomMboSet implements CustF_engineeringSetRemote {

	private static final long serialVersionUID = 1L;

	public CustF_EngineeringSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet mboset) throws MXException, RemoteException {
		return new CustF_Engineering(mboset);
	}
}
