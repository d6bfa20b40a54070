/*
 * Log behavior for closed permits: all attributes are read-only, none is required, and
 * isChangeOnMboAllowed returns false whatever record or attribute is passed.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;

public class PlusGPermitWorkLogClosedBehavior extends PlusGMboBehavior {

	protected boolean isRequiredAttribute(MboRemote mbo, String attributeName) {
		return false;
	}

	protected boolean isReadOnlyAttribute(MboRemote mbo, String attributeName) {
		return true;
	}

	public boolean isChangeOnMboAllowed() throws RemoteException {
		return false;
	}

}
