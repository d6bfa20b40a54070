/*
 * Draft-state answers for a standard action record, used for DRAFT and REQUEST: nothing is
 * required, nothing is read-only, and isChangeOnMboAllowed reports true.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;

public class PlusGPerWorkStdActDraftBehavior extends PlusGMboBehavior {

	@Override
	protected boolean isRequiredAttribute(MboRemote mbo, String attributeName) {
		return false;
	}

	@Override
	protected boolean isReadOnlyAttribute(MboRemote mbo, String attributeName) {
		return false;
	}

	@Override
	public boolean isChangeOnMboAllowed() throws RemoteException {
		return true;
	}
}
