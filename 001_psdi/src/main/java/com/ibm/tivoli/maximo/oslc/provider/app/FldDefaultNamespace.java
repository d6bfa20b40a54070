/*
 * Provides a lookup for a namespace URI field against OSLCNSPREFIX rows whose nsuri equals the
 * field's current value. Choosing a row copies nsuri back into the field. Both the relationship
 * and the key map use the field's own name, so one class can serve any attribute.
 */
package com.ibm.tivoli.maximo.oslc.provider.app;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldDefaultNamespace extends MAXTableDomain
{

	public FldDefaultNamespace(MboValue mbv)
	{
		super(mbv);

		setRelationship("OSLCNSPREFIX", "nsuri=:" + getMboValue().getName());
		this.setLookupKeyMapInOrder(new String[]
		{ getMboValue().getName() }, new String[]
		{ "nsuri" });
	}

	public void action() throws MXException, RemoteException
	{

		MboRemote mbo = getMboValue().getMbo();

		// The domainname toggling applies only to the OSLCNSURI field of an OSLCRESOURCE record. A
		// namespace URI and a domain name cannot both be set there: a value clears domainname and
		// locks it, and null unlocks it.
		if (mbo.getName().equals("OSLCRESOURCE") && getMboValue().getName().equals("OSLCNSURI") ) //$NON-NLS-1$ //$NON-NLS-2$
		{
			if (getMboValue().isNull())
				mbo.setFieldFlag("domainname", READONLY, false); //$NON-NLS-1$
			else
			{
				mbo.setValueNull("domainname", 11L); //$NON-NLS-1$
				mbo.setFieldFlag("domainname", READONLY, true); //$NON-NLS-1$
			}
		}

	}

}
