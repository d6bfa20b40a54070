/*
 * In edit mode, drops the inherited record from its set and unbinds it from the session. Outside
 * edit mode nothing changes, and both paths return an empty response.
 */
package com.ibm.tivoli.maximo.oslc.provider.action;

import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceResponse;
import com.ibm.tivoli.maximo.oslc.provider.RESTActionHandler;

import java.rmi.RemoteException;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class RemoveFromMemoryActionHandler extends RESTActionHandler
{
	
	@Override
	public OslcResourceResponse action(OslcRequest request, byte[] actionData)
			throws MXException, RemoteException {

		// A missing record fails with missingmboref before the mode is checked.
		if (mbo == null) throw new MXApplicationException("oslc", "missingmboref");

		if (request.isEditMode()) {
			mbo.getThisMboSet().remove(mbo);
			request.unbindMboFromSession(mbo);
		}

		return new OslcResourceResponse();
	}
	
}
