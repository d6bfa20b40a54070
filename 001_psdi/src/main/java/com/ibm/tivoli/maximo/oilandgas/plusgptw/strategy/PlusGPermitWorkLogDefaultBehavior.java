/*
 * Log behavior for every status except CLOSED: nothing is required, nothing is read-only, and
 * changes are always allowed.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;

public class PlusGPermitWorkLogDefaultBehavior extends PlusGMboBehavior {

	protected boolean isRequiredAttribute(MboRemote mbo, String attributeName) {
		return false;
	}

	protected boolean isReadOnlyAttribute(MboRemote mbo, String attributeName) {
		return false;
	}

	public boolean isChangeOnMboAllowed() throws RemoteException {
		return true;
	}

}
