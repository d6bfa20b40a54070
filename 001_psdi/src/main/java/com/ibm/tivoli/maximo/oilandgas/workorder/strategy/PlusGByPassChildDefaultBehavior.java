/*
 * Editable behavior: no attribute is read-only or required, whatever the record or attribute name,
 * and changes to the record are always allowed.
 */
package com.ibm.tivoli.maximo.oilandgas.workorder.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;

public class PlusGByPassChildDefaultBehavior extends PlusGMboBehavior {

	
	@Override
	protected boolean isRequiredAttribute(MboRemote mboBelongsTo, String attrName) {
		return false;
	}

	@Override
	protected boolean isReadOnlyAttribute(MboRemote mboBelongsTo, String attrName) {
		return false;
	}

	@Override
	public boolean isChangeOnMboAllowed() throws RemoteException {
		return true;
	}
}
