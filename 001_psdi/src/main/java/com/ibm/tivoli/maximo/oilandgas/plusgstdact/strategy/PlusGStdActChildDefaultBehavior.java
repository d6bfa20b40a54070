/*
 * Behavior for the editable case: no attribute is read-only or required, whatever the record or
 * attribute name, and changes to the record are always allowed.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgstdact.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;

public class PlusGStdActChildDefaultBehavior extends PlusGMboBehavior {
	@Override
	protected boolean isReadOnlyAttribute (MboRemote mbo, String attributeName) {
		return false;
	}

	@Override
	protected boolean isRequiredAttribute (MboRemote mbo, String attributeName) {
		return false;
	}


	@Override
	public boolean isChangeOnMboAllowed() throws RemoteException {
		return true;
	}

}
