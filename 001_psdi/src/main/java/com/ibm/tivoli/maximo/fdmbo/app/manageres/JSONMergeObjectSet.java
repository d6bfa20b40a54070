/*
 * Holds the merge objects of a JSON resource. It refuses additions while the owning resource lacks
 * a source or target object, and it reloads the resource cache after each commit.
 */
package com.ibm.tivoli.maximo.fdmbo.app.manageres;

import com.ibm.tivoli.maximo.fdmbo.JSONResourceCache;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class JSONMergeObjectSet extends MboSet {

	public JSONMergeObjectSet(MboServerInterface ms) throws MXException,
			RemoteException {
		super(ms);
	}
	
	@Override
	public void canAdd() throws MXException{
		super.canAdd();
		try{
			// Checked only for interactive users under a JSONRESOURCE owner. Source is tested
			// first, so a resource missing both objects reports nosourcembo.
			if (getOwner()!=null && getOwner().getName().equals("JSONRESOURCE") && getUserInfo().isInteractive()){
				if (getOwner().isNull("sourceobject")){
					throw new MXApplicationException("fdmbo","nosourcembo");
				}
				else if (getOwner().isNull("targetobject")){
					throw new MXApplicationException("fdmbo","notargetmbo");
				}
			}	
		}
		catch(RemoteException re){
			throw new MXSystemException("system","unknownobject",re);
		}
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException{
		return new JSONMergeObject(ms);
	}	
	
	@Override
	public void commit() throws MXException, RemoteException{
		super.commit();
		// Reloads after the base commit so the cached resource definitions match the saved rows.
		MXServer.getMXServer().reloadMaximoCache(JSONResourceCache.getInstance().getName(),true);
	}
	
}
