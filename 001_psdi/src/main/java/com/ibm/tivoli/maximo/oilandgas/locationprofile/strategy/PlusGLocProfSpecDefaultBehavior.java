/*
 * Editable behavior the spec factory returns for statuses other than ACTIVE and INACTIVE. No
 * attribute is read-only or required, and record changes are allowed.
 */
package com.ibm.tivoli.maximo.oilandgas.locationprofile.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;

public class PlusGLocProfSpecDefaultBehavior extends PlusGMboBehavior {

	@Override
	@SuppressWarnings("unused")
	protected boolean isReadOnlyAttribute(MboRemote mbo, String atrName) {
		return false;
	}

	@Override
	@SuppressWarnings("unused")
	protected boolean isRequiredAttribute(MboRemote mbo, String atrName) {
		return false;
	}

	@Override
	public boolean isChangeOnMboAllowed() throws RemoteException {
		return true;
	}

	
}
