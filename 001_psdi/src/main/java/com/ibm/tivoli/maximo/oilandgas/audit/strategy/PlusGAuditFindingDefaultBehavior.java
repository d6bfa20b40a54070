/*
 * Editable behavior for audit findings. No attribute is read-only or required, and changes are
 * allowed. The finding factory returns it for every status it does not lock.
 */
package com.ibm.tivoli.maximo.oilandgas.audit.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;

public class PlusGAuditFindingDefaultBehavior extends PlusGMboBehavior
{

	@Override
	protected boolean isReadOnlyAttribute(MboRemote mbo, String attributeName)
	{
		return false;
	}

	@Override
	protected boolean isRequiredAttribute(MboRemote mbo, String attributeName)
	{
		return false;
	}

	@Override
	public boolean isChangeOnMboAllowed() throws RemoteException
	{
		return true;
	}
}
