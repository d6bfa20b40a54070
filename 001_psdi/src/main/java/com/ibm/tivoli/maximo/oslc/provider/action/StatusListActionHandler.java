/*
 * Returns the statuses the current record can move to, serialized through the action's response
 * object structure. That structure defaults to MXSYNONYMDOMAIN when none is set.
 */
package com.ibm.tivoli.maximo.oslc.provider.action;

import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceResponse;
import com.ibm.tivoli.maximo.oslc.provider.RESTActionHandler;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.StatefulMbo;
import psdi.util.MXException;

public class StatusListActionHandler extends RESTActionHandler {

	@Override
	public OslcResourceResponse action(OslcRequest request, byte[] actionData) throws MXException, RemoteException {
		// The record must be a StatefulMbo, or this cast fails.
		MboSet mboSet = (MboSet) ((StatefulMbo)mbo).getValidStatusList();
		if (responseOSName == null)
			responseOSName = "MXSYNONYMDOMAIN";
		return oslcSer(mboSet, request);
	}

	@Override
	public boolean isGET() {
		return true;
	}

}
