/*
 * Behavior for a related ticket while not closed: nothing is required and no field is read-only,
 * though isChangeOnMboAllowed still returns false for the record.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;

public class PlusGPermitWorkRelatedRecTicketDefaultBehavior extends PlusGMboBehavior {

	@Override
	protected boolean isRequiredAttribute(MboRemote mbo, String field) {
		return false;
	}

	@Override
	protected boolean isReadOnlyAttribute(MboRemote mbo, String field) {
		return false;
	}
	
	@Override
	public boolean isChangeOnMboAllowed() throws RemoteException {	
		return  false;
	}


}
