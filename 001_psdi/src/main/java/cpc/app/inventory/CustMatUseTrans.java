/*
 * Material use transaction that fails validation when BINNUM is null or empty, raising the
 * inventory matusetransNoBalances message with the item number. Otherwise it runs the standard
 * validation.
 */
package cpc.app.inventory;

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
		// If no binnum can't issue
		String binnum = getString("BINNUM");
		// This check runs before super.appValidate, so a record without a bin fails before any
		// standard check runs.
		if (binnum == null || binnum.equals("")) {
			String itemnum = getString("ITEMNUM");
			Object[] params = {itemnum};
			throw new MXApplicationException("inventory", "matusetransNoBalances", params);
		}
		
		super.appValidate();
	}

	public CustMatUseTrans(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

}
