/*
 * Restricts sourcetype to the FDSOURCETYPE domain and clears sourceattribute on any change, so an
 * attribute chosen for the old type does not remain.
 */
package com.ibm.tivoli.maximo.fdmbo.app.manageres;

import java.rmi.RemoteException;

import psdi.mbo.ALNDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldJSONSourceType extends ALNDomain 
{
	public FldJSONSourceType(MboValue mbv) throws MXException
	{
		super(mbv);
		setDomainId("FDSOURCETYPE");
	}
	
	public void validate() throws MXException, RemoteException
	{
		// The domain check runs first, so an invalid value throws before sourceattribute is
		// cleared.
		super.validate();
		MboRemote thisMbo = getMboValue().getMbo();
		if (getMboValue().isModified()) {
			thisMbo.setValueNull("sourceattribute", 11L);
		}
		
	}
	
	public MboSetRemote getList() throws MXException, RemoteException
	{
	   
		return super.getList();
		
	}
	
}
