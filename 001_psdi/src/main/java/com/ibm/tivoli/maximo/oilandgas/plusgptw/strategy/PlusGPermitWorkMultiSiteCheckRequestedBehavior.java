/*
 * Locks a multi-site-check permit once requested: no attribute is required, every attribute
 * reports read-only, and isChangeOnMboAllowed refuses changes to the record as a whole.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class PlusGPermitWorkMultiSiteCheckRequestedBehavior extends PlusGMboBehavior {

	@Override
	protected boolean isRequiredAttribute(MboRemote mbo, String field) {
			return false;
	}

	@Override
	protected boolean isReadOnlyAttribute(MboRemote mbo, String field) throws RemoteException, MXException {
		return true;
	}
	
	@Override
	public boolean isChangeOnMboAllowed() throws RemoteException {		
		return false;
	}
}
