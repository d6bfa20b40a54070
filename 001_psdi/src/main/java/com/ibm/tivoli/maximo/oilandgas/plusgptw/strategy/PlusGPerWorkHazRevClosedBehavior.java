/*
 * Locked behavior the factory gives to the active, suspend, canceled and closed statuses: every
 * attribute is reported read-only, none is required, and changes on the Mbo are refused.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;

public class PlusGPerWorkHazRevClosedBehavior extends PlusGMboBehavior {

	public PlusGPerWorkHazRevClosedBehavior() {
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
