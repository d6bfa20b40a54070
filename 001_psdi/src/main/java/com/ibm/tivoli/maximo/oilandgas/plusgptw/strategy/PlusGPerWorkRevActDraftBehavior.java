/*
 * Draft-state answers for a review action record: no attribute is required or read-only, and
 * isChangeOnMboAllowed reports true.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Set;

import psdi.mbo.MboRemote;

public class PlusGPerWorkRevActDraftBehavior extends PlusGMboBehavior {

	/**
	 * Set to an empty HashSet by the constructor; isReadOnlyAttribute returns false without
	 * consulting it.
	 */
	protected Set<String> notReadOnlyCheckboxes;
	
	public PlusGPerWorkRevActDraftBehavior(){
		super();
		notReadOnlyCheckboxes = new HashSet<>();
	}
	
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
