/*
 * Inactive behavior: every attribute is read-only and none required, whatever the record or
 * attribute, and record changes are always refused.
 */
package com.ibm.tivoli.maximo.oilandgas.workorder.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;

public class PlusGWORevActInactiveBehavior extends PlusGMboBehavior {
	@Override
	protected boolean isReadOnlyAttribute(MboRemote mbo, String attrName)
	{
		return true;
	}

	@Override
	protected boolean isRequiredAttribute(MboRemote mboBelongsTo, String attrName)
	{
		return false;
	}

	public boolean isChangeOnMboAllowed() throws RemoteException
	{
		return false;
	}
}
