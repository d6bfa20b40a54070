/*
 * Behavior for the locked case: every attribute reports read-only, none is required, and any
 * change to the record is refused, whatever record or attribute is asked about.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgstdact.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;

public class PlusGStdActChildInactiveBehavior extends PlusGMboBehavior {
	@Override
	protected boolean isReadOnlyAttribute(MboRemote mbo, String attributeName) {
		return true;
	}

	@Override
	protected boolean isRequiredAttribute(MboRemote mbo, String attributeName) {
		return false;
	}

	@Override
	public boolean isChangeOnMboAllowed() throws RemoteException {
		return false;
	}

}
