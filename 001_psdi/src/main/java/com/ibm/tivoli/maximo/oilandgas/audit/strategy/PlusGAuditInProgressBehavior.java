/*
 * Behavior for in-progress audits. The record may not be changed and nothing is required.
 * approvedbyid, approvedby and plusgplandate are read-only, matched without regard to case.
 */
package com.ibm.tivoli.maximo.oilandgas.audit.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Set;

import psdi.mbo.MboRemote;

public class PlusGAuditInProgressBehavior extends PlusGMboBehavior
{
	Set<String> readOnlyAttributes = new HashSet<String>();

	public PlusGAuditInProgressBehavior()
	{
		readOnlyAttributes.add("approvedbyid");
		readOnlyAttributes.add("approvedby");
		// The second "approvedby" leaves the set unchanged, so it holds three names.
		readOnlyAttributes.add("approvedby");
		readOnlyAttributes.add("plusgplandate");
	}

	public boolean isReadOnlyAttribute(MboRemote mbo, String attributeName)
	{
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
