/*
 * Validates a domain name against OSLCDOMAIN and keeps oslcnsuri exclusive of it. Setting a domain
 * name clears oslcnsuri and makes it read-only. Clearing the domain name makes oslcnsuri editable
 * again but leaves it empty.
 */
package com.ibm.tivoli.maximo.oslc.provider.app;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldDomainName extends MAXTableDomain
{
	public FldDomainName(MboValue mbv)
	{
		super(mbv);

		setRelationship("OSLCDOMAIN", "domainname=:domainname"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void action() throws MXException, RemoteException
	{
		
		MboRemote mbo = getMboValue().getMbo();
		if (getMboValue().isNull()) 
			mbo.setFieldFlag("oslcnsuri", READONLY,false); //$NON-NLS-1$
		else
		{
			mbo.setValueNull("oslcnsuri", 11L); //$NON-NLS-1$
			mbo.setFieldFlag("oslcnsuri", READONLY, true); //$NON-NLS-1$
		}
	}


}
