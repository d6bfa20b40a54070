/*
 * Holds one object merged into a JSON resource. A new record inherits the resource name and
 * objects from its owner, edits propagate to the owner, and deleting it also deletes its merge
 * attributes.
 */
package com.ibm.tivoli.maximo.fdmbo.app.manageres;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class JSONMergeObject extends Mbo {

	public JSONMergeObject(MboSet ms) throws MXException,RemoteException{
		super(ms);
	}
	
	@Override
	public void init() throws MXException {
		super.init();
	}
	
	@Override
	public void add() throws MXException,RemoteException{
		MboRemote owner=getOwner();
		if (owner==null){
			return;
		}
		setValue("resourcename",owner.getString("resourcename"),11L);
		setValue("sourceobject",owner.getString("sourceobject"),11L);
		setValue("targetobject",owner.getString("targetobject"),11L);
		// Sequence is set ten above the set's highest value, so a maximum of 20 gives 30. The
		// double maximum is truncated to int.
		setValue("sequence",(int)getThisMboSet().max("sequence")+10,11L);
	}

	@Override 
	public void modify() throws MXException,RemoteException{
		if (getOwner() !=null){
			((Mbo)getOwner()).modify();
		}
	}

	@Override
	public void delete(long accessModifier) throws MXException, RemoteException {
		super.delete(accessModifier);
		getMboSet("JSONMERGEATTRIBUTE").deleteAll(accessModifier);
	}

}
