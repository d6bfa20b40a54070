/*
 * Material-use transaction that fails validation when no bin is set. It throws the inventory
 * matusetransNoBalances error, naming the item, when BINNUM is null or empty, and only otherwise
 * runs the base validation.
 */
package fpcc.app.inventory;

import java.rmi.RemoteException;

import psdi.app.inventory.MatUseTrans;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CustMatUseTrans extends MatUseTrans implements
		CustMatUseTransRemote {

	private static final long serialVersionUID = 1L;

	@Override
	public void appValidate() throws MXException, RemoteException {

		String binnum = getString("BINNUM");
		if (binnum == null || binnum.equals("")) {
			String itemnum = getString("ITEMNUM");
			Object params[] = { itemnum };
			throw new MXApplicationException("inventory",
					"matusetransNoBalances", params);
		} else {
			super.appValidate();
		}

	}

	public CustMatUseTrans(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

}
