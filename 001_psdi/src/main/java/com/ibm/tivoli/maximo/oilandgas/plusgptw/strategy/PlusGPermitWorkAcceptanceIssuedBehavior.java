/*
 * Issued-state answers for a permit work acceptance record: read-only status follows the record's
 * isaccepted value, and isChangeOnMboAllowed reports true.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class PlusGPermitWorkAcceptanceIssuedBehavior extends PlusGMboBehavior {

	@Override
	protected boolean isRequiredAttribute(MboRemote mbo, String attributeName) {
		return false;
	}

	/**
	 * Ignores attributeName: an isaccepted value of 1 locks every attribute, and any other value,
	 * such as 0, leaves all of them editable.
	 */
	@Override
	protected boolean isReadOnlyAttribute(MboRemote mbo, String attributeName) throws RemoteException, MXException {
		return mbo.getInt("isaccepted") == 1;
	}

	@Override
	public boolean isChangeOnMboAllowed() throws RemoteException {
		return true;
	}
}
