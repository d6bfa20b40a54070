/*
 * Issue behavior for draft permits: only the attribute named issued, compared ignoring case, is
 * read-only; nothing is required and changes are always allowed.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;

public class PlusGPermitWorkIssueDraftBehavior extends PlusGMboBehavior {

	protected boolean isRequiredAttribute(MboRemote mbo, String attributeName) {
		return false;
	}

	protected boolean isReadOnlyAttribute(MboRemote mbo, String attributeName) {
		return "issued".equalsIgnoreCase(attributeName);
	}

	public boolean isChangeOnMboAllowed() throws RemoteException {
		return true;
	}

}
