/*
 * Behavior for completed audits. The record may not be changed and no attribute is reported as
 * required. Only plusgplandate is listed as read-only.
 */
package com.ibm.tivoli.maximo.oilandgas.audit.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Set;

import psdi.mbo.MboRemote;

public class PlusGAuditCompletedBehavior extends PlusGMboBehavior
{

	Set<String> readOnlyAttributes = new HashSet<String>();

	public PlusGAuditCompletedBehavior()
	{
		readOnlyAttributes.add("plusgplandate");
	}

	protected boolean isReadOnlyAttribute(MboRemote mbo, String attributeName)
	{
		// The name is lowercased before the lookup, so "PLUSGPLANDATE" matches; a null name
		// throws.
		return readOnlyAttributes.contains(attributeName.toLowerCase());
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
