/*
 * Default-state answers for a review action record: no attribute is required or read-only, while
 * isChangeOnMboAllowed reports false.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;

public class PlusGPerWorkRevActDefaultBehavior extends PlusGMboBehavior {

	@Override
	protected boolean isRequiredAttribute(MboRemote mbo, String attributeName) {
		return false;
	}

	@Override
	protected boolean isReadOnlyAttribute(MboRemote mbo, String attributeName) {
		return false;
	}

	/**
	 * Constant false, whatever the record or attribute.
	 */
	@Override
	public boolean isChangeOnMboAllowed() throws RemoteException {
		return false;
	}

	
}
