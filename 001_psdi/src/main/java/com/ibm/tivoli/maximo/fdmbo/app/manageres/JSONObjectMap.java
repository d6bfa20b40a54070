/*
 * Links a JSON resource to an object and copies the owner's resource name when added.
 */
package com.ibm.tivoli.maximo.fdmbo.app.manageres;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class JSONObjectMap extends Mbo {

	public JSONObjectMap(MboSet ms) throws MXException,RemoteException{
		super(ms);
	}
	
	@Override
	public void add() throws MXException,RemoteException{
		MboRemote owner=getOwner();
		if (owner==null){
			return;
		}
		
		setValue("resourcename",owner.getString("resourcename"),11L);
		
	}
	
	@Override
	public void delete(long accessModifier) throws MXException, RemoteException {
		super.delete(accessModifier);
		// Child attribute maps are removed without access checks, whatever modifier the caller
		// passed.
		getMboSet("JSONATTRIBUTEMAP").deleteAll(NOACCESSCHECK);
	}


}
