/*
 * Draft counterpart of the hazard review default behavior: no attribute is required or read-only,
 * but isChangeOnMboAllowed reports true.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;

public class PlusGPerWorkHazRevDraftBehavior extends PlusGMboBehavior {

	@Override
	protected boolean isRequiredAttribute(MboRemote mbo, String attributeName) {
		return false;
	}

	@Override
	protected boolean isReadOnlyAttribute(MboRemote mbo, String attributeName) {
		return false;
	}

	/**
	 * This is the only answer that differs from the default behavior.
	 */
	@Override
	public boolean isChangeOnMboAllowed() throws RemoteException {
		return true;
	}
}
