/*
 * Issue behavior whose locking depends on the record rather than on the attribute name; changes on
 * the record stay allowed and nothing is required.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class PlusGPermitWorkIssueApprovedBehavior extends PlusGMboBehavior {

	protected boolean isRequiredAttribute(MboRemote mbo, String attributeName) {
		return false;
	}

	/**
	 * Every attribute becomes read-only once the record's isaccepted value equals 1; any other
	 * value, such as 0, leaves all attributes editable.
	 */
	protected boolean isReadOnlyAttribute(MboRemote mbo, String attributeName) throws RemoteException, MXException {
		return mbo.getInt("isaccepted") == 1 ? 
				true : false;
	}

	public boolean isChangeOnMboAllowed() throws RemoteException {
		return true;
	}

}
