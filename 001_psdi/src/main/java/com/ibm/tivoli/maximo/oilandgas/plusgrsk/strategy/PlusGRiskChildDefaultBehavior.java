package com.ibm.tivoli.maximo.oilandgas.plusgrsk.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;

/**
 * Leaves every attribute editable and optional, and allows changes to the record.
 */
public class PlusGRiskChildDefaultBehavior extends PlusGMboBehavior
{
	protected boolean isReadOnlyAttribute( MboRemote mbo,
										String attrName)
	{
		//Default behavior is to not set any attribute on mbo as read-only
		return false;
	}
	
	protected boolean isRequiredAttribute(	MboRemote mbo,
	 									String attrName)
	{
		return false;
	}
	
	public boolean isChangeOnMboAllowed() throws RemoteException
	{
		return true;
	}
}
