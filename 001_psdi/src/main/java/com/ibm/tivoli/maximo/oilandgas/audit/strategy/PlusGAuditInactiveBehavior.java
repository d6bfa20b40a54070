/*
 * Behavior the audit factory uses for INACTIVE, SUBMITTED and ENTRY. Every attribute is read-only,
 * none is required, and changes to the record are refused.
 */
package com.ibm.tivoli.maximo.oilandgas.audit.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;

public class PlusGAuditInactiveBehavior extends PlusGMboBehavior
{

	public boolean isReadOnlyAttribute(MboRemote mbo, String attributeName)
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
