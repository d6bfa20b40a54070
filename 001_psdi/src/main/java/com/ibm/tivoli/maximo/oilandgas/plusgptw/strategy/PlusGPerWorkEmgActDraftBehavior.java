/*
 * Behavior for the draft and request statuses that restricts nothing: no attribute is read-only or
 * required, and changes on the Mbo are allowed, the same answers the default behavior gives.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;

public class PlusGPerWorkEmgActDraftBehavior extends PlusGMboBehavior {

	public PlusGPerWorkEmgActDraftBehavior() {
		super();
	}
	
	@Override
	protected boolean isRequiredAttribute(MboRemote mbo, String attribute) {
		return false;
	}

	@Override
	protected boolean isReadOnlyAttribute(MboRemote mbo, String attribute) {
		return false;
	}
	
	@Override
	public boolean isChangeOnMboAllowed() throws RemoteException {
		return true;
	}
}
