/*
 * Editable behavior: no attribute is read-only or required, whatever the record or attribute name,
 * and record changes are always allowed.
 */
package com.ibm.tivoli.maximo.oilandgas.workorder.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;

public class PlusGWORevActDefaultBehavior extends PlusGMboBehavior {
	@Override
	protected boolean isRequiredAttribute(MboRemote mboBelongsTo, String attrName)
	{
		return false;
	}

	@Override
	protected boolean isReadOnlyAttribute(MboRemote mbo, String attrName)
	{
		return false;
	}

	public boolean isChangeOnMboAllowed() throws RemoteException
	{
		return true;
	}
}
