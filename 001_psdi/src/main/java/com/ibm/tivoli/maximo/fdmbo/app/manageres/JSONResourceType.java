/*
 * Defines a JSON resource type. New records default to the JSON analyzer class, the HTTP handler
 * and a fetch limit of 0.
 */
package com.ibm.tivoli.maximo.fdmbo.app.manageres;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class JSONResourceType extends Mbo {

	public JSONResourceType( MboSet ms ) throws MXException, RemoteException{
		super(ms);
	}
	
	@Override
	public void add() throws MXException,RemoteException{
		setValue("analyzerclass","com.ibm.tivoli.maximo.fdmbo.analyze.JSONAnalyzer",11L);
		setValue("handlername","HTTP",11L);
		setValue("fetchlimit",0,11L);
				
	}

	@Override 
	public void canDelete() throws MXException,RemoteException{
		// Deletion is refused while any JSON resource still refers to this type.
		if (!getMboSet("JSONRESOURCE").isEmpty()){
			throw new MXApplicationException("fdmbo","deleterestypejson");
		}
	}
	

}
