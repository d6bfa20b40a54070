/*
 * Locked behavior the child factory returns for ACTIVE and INACTIVE. Any attribute is reported
 * read-only, none is required, and any change to the record is refused.
 */
package com.ibm.tivoli.maximo.oilandgas.locationprofile.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;

public class PlusGLocProfChildActiveBehavior extends PlusGMboBehavior {

	@Override
	@SuppressWarnings("unused")
	protected boolean isReadOnlyAttribute(MboRemote mbo, String atrName) {
		return true;
	}

	@Override
	@SuppressWarnings("unused")
	protected boolean isRequiredAttribute(MboRemote mbo, String atrName) {
		return false;
	}

	@Override
	public boolean isChangeOnMboAllowed() throws RemoteException {
		return false;
	}

	
}
