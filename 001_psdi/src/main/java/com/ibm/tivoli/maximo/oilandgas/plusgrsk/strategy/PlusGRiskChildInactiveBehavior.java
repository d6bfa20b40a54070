/*
 * Behavior for records in an ACTIVE, INACTIVE or COMP status: every attribute reports read-only,
 * none reports required, and no change is allowed.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgrsk.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;

public class PlusGRiskChildInactiveBehavior extends PlusGMboBehavior
{
	protected boolean isReadOnlyAttribute( MboRemote mbo,
										String attrName)
	{
		//Inactive behavior sets every attribute on mbo as read-only
		return true;
	}
	
	protected boolean isRequiredAttribute(	MboRemote mbo,
	 									String attrName)
	{
		return false;
	}
	
	public boolean isChangeOnMboAllowed() throws RemoteException
	{
		return false;
	}
}
