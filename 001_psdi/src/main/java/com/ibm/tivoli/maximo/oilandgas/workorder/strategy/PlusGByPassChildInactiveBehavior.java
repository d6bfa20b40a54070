/*
 * Inactive behavior: every attribute is read-only and none is required, whatever the record or
 * attribute, and changes to the record are refused.
 */
package com.ibm.tivoli.maximo.oilandgas.workorder.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;

public class PlusGByPassChildInactiveBehavior extends PlusGMboBehavior {

	@Override
	protected boolean isReadOnlyAttribute(MboRemote mboBelongsTo, String attrName) {
		return true;
	}

	@Override
	protected boolean isRequiredAttribute(MboRemote mboBelongsTo, String attrName) {
		return false;
	}

	@Override
	public boolean isChangeOnMboAllowed() throws RemoteException {
		return false;
	}
}
