/*
 * When a default query row is created, it takes its query id from an owning OSLCQUERY record if
 * there is one, and it always records the current user as userid.
 */
package com.ibm.tivoli.maximo.oslc.provider.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class OSDefaultQuery extends Mbo implements MboRemote 
{
	public OSDefaultQuery(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}
	
	public void add() throws MXException, RemoteException 
	{
		super.add();
		
		if (getOwner() != null && getOwner().getName().equals("OSLCQUERY")) 
		{
			setValue("oslcqueryid", getOwner().getLong("oslcqueryid"));
		}	
		
		setValue("userid", getUserInfo().getUserName());
	}
}
