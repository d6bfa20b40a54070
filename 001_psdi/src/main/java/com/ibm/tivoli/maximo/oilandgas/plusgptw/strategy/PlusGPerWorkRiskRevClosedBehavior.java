/*
 * Closed-state answers for a risk review record: every attribute is read-only, none is required,
 * and isChangeOnMboAllowed reports false.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;

public class PlusGPerWorkRiskRevClosedBehavior extends PlusGMboBehavior {

	@Override
	protected boolean isRequiredAttribute(MboRemote mbo, String attributeName) {
		return false;
	}

	/**
	 * True for any attribute name, and the mbo is never examined.
	 */
	@Override
	protected boolean isReadOnlyAttribute(MboRemote mbo, String attributeName) {
		return true;
	}

	@Override
	public boolean isChangeOnMboAllowed() throws RemoteException {
		return false;
	}

	
}
