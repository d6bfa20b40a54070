/*
 * Field action that copies this field's value into propname without access checks when the owning
 * record's propname is null; it never overwrites a propname that is already set.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldResourceContext extends MboValueAdapter
{
	public FldResourceContext(MboValue mbv) throws MXException
	{
	    super(mbv);
	}
	
	public void action() throws MXException, RemoteException
	{
		MboRemote thisMbo = getMboValue().getMbo();
		if (thisMbo.isNull("propname"))
		{
			thisMbo.setValue("propname", this.getMboValue().getString(), NOACCESSCHECK);
		}
	}
}
