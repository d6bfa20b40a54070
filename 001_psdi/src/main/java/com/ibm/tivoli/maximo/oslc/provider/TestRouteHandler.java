/*
 * Answers every request with an OK response that has no body and a JSON content type.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import java.rmi.RemoteException;

import psdi.util.MXException;

public class TestRouteHandler extends AbstractRouteHandler {

	@Override
	public OslcResourceResponse handleRequest(OslcRequest request)
			throws MXException, RemoteException {
		return okResponse(null, "application/json");
	}

}
