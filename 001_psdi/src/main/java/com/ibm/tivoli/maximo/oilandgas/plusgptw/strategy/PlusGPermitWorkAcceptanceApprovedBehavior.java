/*
 * Approved-state answers for a permit work acceptance record: only the accepted attribute is
 * read-only, nothing is required, and isChangeOnMboAllowed reports true.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class PlusGPermitWorkAcceptanceApprovedBehavior extends
		PlusGMboBehavior {

	@Override
	protected boolean isRequiredAttribute(MboRemote mbo, String attributeName) {
		return false;
	}

	/**
	 * The name match ignores case: "ACCEPTED" gives true, and any other name gives false.
	 */
	@Override
	protected boolean isReadOnlyAttribute(MboRemote mbo, String attributeName) throws RemoteException, MXException {
		return "accepted".equalsIgnoreCase(attributeName);
	}

	@Override
	public boolean isChangeOnMboAllowed() throws RemoteException {
		return true;
	}

}
