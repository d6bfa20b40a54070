package com.ibm.tivoli.maximo.fdmbo.app.manageres;

import com.ibm.tivoli.maximo.fdmbo.JSONResourceCache;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Set;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class JSONMergeAttributeSet extends MboSet {

	public JSONMergeAttributeSet(MboServerInterface ms) throws MXException,
			RemoteException {
		super(ms);
	}
	
	@Override
	public void canAdd() throws MXException{
		super.canAdd();
		try{
			// A JSONRESOURCE owner needs both objects set. One message covers either gap, and
			// unlike JSONMergeObjectSet the check also applies to non-interactive users.
			if (getOwner()!=null && getOwner().getName().equals("JSONRESOURCE") &&
					(getOwner().isNull("sourceobject")  || getOwner().isNull("targetobject"))){
				throw new MXApplicationException("fdmbo","nosourcembo");
			}	
		}
		catch(RemoteException re){
			throw new MXSystemException("system","unknownobject",re);
		}
	}
	
	/**
	 * Collect the target attribute names of the mbos that come before thisMbo in the set
	 * @param  thisMbo              MboRemote   Stop collecting at this mbo
	 * @return Set<String> A set of existing attribute names, or null if there are none
	 * @throws MXException, RemoteException
	 */
	public Set<String> getExistingAttributes(MboRemote thisMbo) throws MXException, RemoteException{
		
		// Stays null, not empty, when the set is empty or thisMbo is first, so callers must check
		// for null. Duplicate names collapse.
		Set<String> existingAttr=null;
		MboRemote mbo=null;
		int i=0;
		while ((mbo=getMbo(i))!=null){

			// Compared by reference, so thisMbo must be the instance held in this set; otherwise
			// every row is collected.
			if (mbo==thisMbo){
				break;
			}
			if (existingAttr==null){
				existingAttr=new HashSet<String>();
			}
			existingAttr.add(mbo.getString("targetattribute"));
			i++;
		}
		
		return existingAttr;	
	}
	
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException{
		return new JSONMergeAttribute(ms);
	}
	
	@Override
	public void commit() throws MXException, RemoteException{
		super.commit();
		// Reloaded after commit so the cached JSON resources reflect the saved mappings.
		MXServer.getMXServer().reloadMaximoCache(JSONResourceCache.getInstance().getName(),true);
	}
	
	
}
