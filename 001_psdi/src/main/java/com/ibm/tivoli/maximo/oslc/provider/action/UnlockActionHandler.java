/*
 * Unlocks the current record by calling its unlock method with true, then answers with an empty
 * response object rather than a serialized resource.
 */
package com.ibm.tivoli.maximo.oslc.provider.action;

import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceResponse;
import com.ibm.tivoli.maximo.oslc.provider.RESTActionHandler;

import java.rmi.RemoteException;

import psdi.util.MXException;

public class UnlockActionHandler extends RESTActionHandler {
	@Override
	public OslcResourceResponse action(OslcRequest request, byte[] actionData) throws MXException, RemoteException {
		mbo.unlock(true);
		OslcResourceResponse resp = new OslcResourceResponse();
		return resp;
	}
}
