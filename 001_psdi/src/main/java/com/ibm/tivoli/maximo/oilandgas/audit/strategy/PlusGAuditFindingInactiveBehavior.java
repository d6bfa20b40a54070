/*
 * Locked behavior for audit findings. Every attribute reads as read-only, none as required, and
 * changes are refused. The finding factory uses it for INACTIVE, SUBMITTED, ENTRY and COMP.
 */
package com.ibm.tivoli.maximo.oilandgas.audit.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;

public class PlusGAuditFindingInactiveBehavior extends PlusGMboBehavior
{
	@Override
	protected boolean isReadOnlyAttribute(MboRemote mbo, String attributeName)
	{
		return true;
	}

	@Override
	protected boolean isRequiredAttribute(MboRemote mbo, String attributeName)
	{
		return false;
	}

	@Override
	public boolean isChangeOnMboAllowed() throws RemoteException
	{
		return false;
	}

}
