/*
 * Approved-state answers for a standard action record: only the completed attribute stays
 * editable, and isChangeOnMboAllowed reports false.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;

public class PlusGPerWorkStdActApprovedBehavior extends PlusGMboBehavior {

	@Override
	protected boolean isRequiredAttribute(MboRemote mbo, String attributeName) {
		return false;
	}

	/**
	 * The match ignores case, so "COMPLETED" returns false (editable) while "description" returns
	 * true (read-only).
	 */
	@Override
	protected boolean isReadOnlyAttribute(MboRemote mbo, String attributeName) {
		return !"completed".equalsIgnoreCase(attributeName);
	}

	@Override
	public boolean isChangeOnMboAllowed() throws RemoteException {
		return false;
	}
	
}
