/*
 * Validates the parent object chosen for a new resource and supplies its lookup list. The value
 * must match a MAXOBJECT row. The data dictionary must also not already hold a relationship on
 * that object named after the record's resource name. The lookup shows every MAXOBJECT row sorted
 * by object name.
 */
package com.ibm.tivoli.maximo.fdmbo.app.createres;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldJSONParentObject extends MAXTableDomain {

	public FldJSONParentObject(MboValue mbv) {
		super(mbv);
		setRelationship("MAXOBJECT","objectname=:parentobject");
		this.setErrorMessage("common", "InvalidObjectName");
	}
	
	@Override
	public void validate() throws MXException, RemoteException
	{
		MboRemote mbo = getMboValue().getMbo();
		
		// An empty parent is accepted without either the table lookup or the relationship check.
		if (getMboValue().isNull())
			return;

		super.validate();
				
		//If you try to create a relationship into a type
		//that already exist, throw an error
		if (MXServer.getMXServer().getMaximoDD().getRelationships(getMboValue().getString())
				.containsKey(mbo.getString("resourcename")))
		{
			// Parameters are the resource name and then the parent object, e.g. resource ORDERS
			// under parent WORKORDER gives {ORDERS, WORKORDER}.
			String[] params = { mbo.getString("resourcename"), getMboValue().getString() };
			throw new MXApplicationException("fdmbo", "relationAlreadyExists", params);
		}				
	}

		
	public MboSetRemote getList() throws MXException, RemoteException
	{
		Mbo thisMbo = getMboValue().getMbo();
		MboServerInterface service = thisMbo.getMboServer();
		MboSetRemote set = service.getMboSet("MAXOBJECT", thisMbo.getUserInfo());
		set.setOrderBy("objectname asc");
		// Positions the set on its first row before it is handed to the lookup.
		set.moveNext();
		return set;		
	}
	
}
