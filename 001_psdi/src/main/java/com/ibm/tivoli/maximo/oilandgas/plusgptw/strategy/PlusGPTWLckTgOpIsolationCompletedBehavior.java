/*
 * Fully locked lock-tag-out behavior: every attribute is reported read-only, none is required, and
 * changes on the Mbo are refused. The factory gives it to the isolation-complete, issued and
 * closed statuses.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;

public class PlusGPTWLckTgOpIsolationCompletedBehavior extends PlusGMboBehavior {

	public PlusGPTWLckTgOpIsolationCompletedBehavior() {
		super();
	}

	
	@Override
	protected boolean isRequiredAttribute(MboRemote mbo, String attribute) {
		return false;
	}


	@Override
	protected boolean isReadOnlyAttribute(MboRemote mbo, String attribute) {
		return true;
	}
	
	@Override
	public boolean isChangeOnMboAllowed() throws RemoteException {
		return false;
	}

}
