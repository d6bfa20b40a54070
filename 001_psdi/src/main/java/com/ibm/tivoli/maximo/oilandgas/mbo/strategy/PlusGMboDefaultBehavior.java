/*
 * Leaves attributes editable and optional unless the base class's read-only-after-save or
 * activation-dependency rules apply, and always permits record changes.
 */
package com.ibm.tivoli.maximo.oilandgas.mbo.strategy;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;

/**
 * The default behavior does not make any special settings.
 * 
 *
 */
public class PlusGMboDefaultBehavior extends PlusGMboBehavior {

	/**
	 * @see com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior#isReadOnlyAttribute(psdi.mbo.MboRemote, java.lang.String)
	 */
	@Override
	protected boolean isReadOnlyAttribute(MboRemote mbo, String attribute) {
		// With false, only read-only-after-save and the dependency decide the read-only flag.
		return false;
	}

	/**
	 * @see com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior#isRequiredAttribute(psdi.mbo.MboRemote, java.lang.String)
	 */
	@Override
	protected boolean isRequiredAttribute(MboRemote mbo, String attribute) {
		// Requiredness comes only from an activated dependency.
		return false;
	}

	/**
	 * @see com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGIMboBehavior#isChangeOnMboAllowed()
	 */
	@Override
	public boolean isChangeOnMboAllowed() throws RemoteException {
		// So the change check in canDelete never refuses.
		return true;
	}
}
