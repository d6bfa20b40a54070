/*
 * Records in the in-memory notification table that the current person accessed the API for the
 * requested object structure, then returns null instead of a response.
 */
package com.ibm.tivoli.maximo.oslc.provider.action;

import com.ibm.tivoli.maximo.notification.ResourceMetaMemoryTable;
import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceResponse;
import com.ibm.tivoli.maximo.oslc.provider.RESTActionHandler;

import java.rmi.RemoteException;

import psdi.util.MXException;

public class LogApiAccessActionHandler extends RESTActionHandler
{

	@Override
	public OslcResourceResponse action(OslcRequest request, byte[] actionData)
			throws MXException, RemoteException {
		// The person id comes from the inherited set's user info, so this action needs that set to
		// be present.
		ResourceMetaMemoryTable.registerApiAccess(osName, mboSet.getUserInfo().getPersonId());
		return null;
	}

}
