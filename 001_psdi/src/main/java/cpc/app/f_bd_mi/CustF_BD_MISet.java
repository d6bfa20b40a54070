/*
 * Record set whose getMboInstance factory makes each member a CustF_BD_MI. Rows added through it
 * therefore copy CLASSSTRUCTUREID and SUBUNIT from their owner.
 */
package cpc.app.f_bd_mi;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMboSet;
import psdi.util.MXException;

public class CustF_BD_MISet extends CustomMboSet implements CustF_BD_MISetRemote {

	private static final long serialVersionUID = 1L;

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new CustF_BD_MI(ms);
	}


	public CustF_BD_MISet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

}
