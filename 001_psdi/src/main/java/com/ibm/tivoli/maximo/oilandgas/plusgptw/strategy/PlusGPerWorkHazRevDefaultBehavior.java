/*
 * Answers for a hazard review record in its default state: no attribute is required or read-only,
 * yet isChangeOnMboAllowed reports false.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;

public class PlusGPerWorkHazRevDefaultBehavior extends PlusGMboBehavior {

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
