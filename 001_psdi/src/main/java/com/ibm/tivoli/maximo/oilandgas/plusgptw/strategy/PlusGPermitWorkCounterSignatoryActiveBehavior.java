/*
 * Counter-signatory behavior for statuses outside the requested group: it never marks an attribute
 * required or read-only and always allows changes, ignoring the record and attribute passed in.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class PlusGPermitWorkCounterSignatoryActiveBehavior extends PlusGMboBehavior {

	protected boolean isRequiredAttribute(MboRemote mbo, String attributeName) {
		return false;
	}

	protected boolean isReadOnlyAttribute(MboRemote mbo, String attributeName) throws RemoteException, MXException {
		return false;
	}

	public boolean isChangeOnMboAllowed() throws RemoteException {
		return true;
	}

}
