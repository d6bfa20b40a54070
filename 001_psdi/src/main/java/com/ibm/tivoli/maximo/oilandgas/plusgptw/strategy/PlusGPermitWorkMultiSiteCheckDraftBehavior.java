/*
 * Field rules for a multi-site-check permit in draft: no attribute is required or read-only, and
 * changes to the record as a whole are allowed, so every field stays editable.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class PlusGPermitWorkMultiSiteCheckDraftBehavior extends PlusGMboBehavior {

	@Override
	protected boolean isRequiredAttribute(MboRemote mbo, String field) {
		return false;
	}

	@Override
	protected boolean isReadOnlyAttribute(MboRemote mbo, String field) throws RemoteException, MXException {
		return false;
	}
	
	@Override
	public boolean isChangeOnMboAllowed() throws RemoteException {		
		return true;
	}

}
