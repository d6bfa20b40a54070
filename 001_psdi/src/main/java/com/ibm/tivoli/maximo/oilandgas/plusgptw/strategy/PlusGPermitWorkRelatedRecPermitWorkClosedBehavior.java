/*
 * Behavior for a related permit-work record once closed: nothing is required, every field reads as
 * read-only, and isChangeOnMboAllowed returns false to block changes.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;

public class PlusGPermitWorkRelatedRecPermitWorkClosedBehavior extends PlusGMboBehavior {

	@Override
	protected boolean isRequiredAttribute(MboRemote mbo, String field) {
		return false;
	}

	@Override
	protected boolean isReadOnlyAttribute(MboRemote mbo, String field) {
		return true;
	}

	@Override
	public boolean isChangeOnMboAllowed() throws RemoteException {
		return false;
	}

}
