/*
 * Counter-signatory behavior for the requested group of statuses: every attribute is read-only,
 * none is required, and changes on the record are refused, whatever record or attribute is passed.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class PlusGPermitWorkCounterSignatoryRequestedBehavior extends PlusGMboBehavior {

	protected boolean isRequiredAttribute(MboRemote mbo, String attributeName) {
		return false;
	}

	protected boolean isReadOnlyAttribute(MboRemote mbo, String attributeName) throws RemoteException, MXException {
		return true;
	}

	public boolean isChangeOnMboAllowed() throws RemoteException {
		return false;
	}

}
