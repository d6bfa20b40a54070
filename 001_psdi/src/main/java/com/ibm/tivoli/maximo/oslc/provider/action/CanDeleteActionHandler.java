/*
 * Answers a GET by checking delete access on the bound record. With no record it fails with
 * missingmboref; a denied check throws, and success returns no body.
 */
package com.ibm.tivoli.maximo.oslc.provider.action;

import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceResponse;
import com.ibm.tivoli.maximo.oslc.provider.RESTActionHandler;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CanDeleteActionHandler extends RESTActionHandler {

   	@Override
   	public boolean isGET() {
   		return true;
   	}	
   	
	@Override
	public OslcResourceResponse action(OslcRequest request, byte[] actionData) throws MXException, RemoteException {
		if(mbo==null) throw new MXApplicationException("oslc","missingmboref");
		((Mbo) mbo).checkMethodAccess("delete");
		return null;
	}

}
