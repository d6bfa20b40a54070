/*
 * Fallback behavior for statuses the audit factory does not map. Changes are allowed, nothing is
 * required, and approvedbyid and approvedby are read-only.
 */
package com.ibm.tivoli.maximo.oilandgas.audit.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Set;

import psdi.mbo.MboRemote;

public class PlusGAuditDefaultBehavior extends PlusGMboBehavior
{
	Set<String> readOnlyAttributes = new HashSet<String>();

	public PlusGAuditDefaultBehavior()
	{
		readOnlyAttributes.add("approvedbyid");
		readOnlyAttributes.add("approvedby");
	}

	protected boolean isReadOnlyAttribute(MboRemote mbo, String attributeName)
	{
		// Lowercasing lets a mixed-case name such as "ApprovedBy" match the stored "approvedby".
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

		return true;

	}
}
