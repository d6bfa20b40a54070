/*
 * Gas-test behavior for every status except closed: no attribute is read-only or required, and
 * changes on the Mbo are allowed.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;

public class PlusGPerWorkGasTestDefaultBehavior extends PlusGMboBehavior {
	
	public PlusGPerWorkGasTestDefaultBehavior() {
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
