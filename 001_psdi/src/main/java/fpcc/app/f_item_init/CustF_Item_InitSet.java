/*
 * Set class for item initialisation records: getMboInstance builds a CustF_Item_Init for every
 * row, so callers of this set get records that offer writeToInvBalIface.
 */
package fpcc.app.f_item_init;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMboSet;
import psdi.mbo.custapp.CustomMboSetRemote;
import psdi.util.MXException;

public class CustF_Item_InitSet extends CustomMboSet implements CustomMboSetRemote {

	private static final long serialVersionUID = 1L;

	public CustF_Item_InitSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet mboset) throws MXException, RemoteException {
		return new CustF_Item_Init(mboset);
	}
}
