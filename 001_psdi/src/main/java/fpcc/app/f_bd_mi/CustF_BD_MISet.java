/*
 * Set class whose factory method builds CustF_BD_MI objects. Because of this, records loaded into
 * or added to this set get the owner-copying add() behaviour.
 */
package fpcc.app.f_bd_mi;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMboSet;
import psdi.util.MXException;

public class CustF_BD_MISet extends CustomMboSet implements CustF_BD_MISetRemote {

	private static final long serialVersionUID = 1L;

	public CustF_BD_MISet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}
	
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		// Each record the framework creates for this set goes through here.
		return new fpcc.app.f_bd_mi.CustF_BD_MI(ms);
	}

}
