/*
 * Draft-state answers for a permit work acceptance record: the accepted attribute is read-only,
 * everything else is editable, none is required, and isChangeOnMboAllowed reports true.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;

public class PlusGPermitWorkAcceptanceDraftBehavior extends PlusGMboBehavior {

	@Override
	protected boolean isRequiredAttribute(MboRemote mbo, String attributeName) {
		return false;
	}

	/**
	 * The match ignores case, so "Accepted" is read-only too.
	 */
	@Override
	protected boolean isReadOnlyAttribute(MboRemote mbo, String attributeName) {
		return "accepted".equalsIgnoreCase(attributeName);
	}

	@Override
	public boolean isChangeOnMboAllowed() throws RemoteException {
		return true;
	}
}
