/*
 * Dispatches a REST call to an application service named in the path: the name at index 1 is
 * upper-cased, looked up in MXServer, and passed with the request to an OslcActionProcessor. POST,
 * PATCH and PUT also pass the raw body bytes.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import java.io.IOException;

import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class ServiceRouteHandler extends AbstractRouteHandler {

	@Override
	public OslcResourceResponse handleRequest(OslcRequest oslcRequest) throws MXException, IOException {
		if (resPath.size() == 1) {
			throw new MXApplicationException("oslc", "missingservicename");
		}
		final String serviceName = resPath.get(1);
		final AppService appService = (AppService) MXServer.getMXServer().lookup(serviceName.toUpperCase());
		final OslcActionProcessor actProc = new OslcActionProcessor(appService);
		OslcResourceResponse resourceResponse = null;
		if (oslcRequest.isPOST() || oslcRequest.isPATCH() || oslcRequest.isPUT()) {
			byte[] data = getRequestDataAsBytes();
			resourceResponse = actProc.invoke(oslcRequest, data);
		} else {
			resourceResponse = actProc.invoke(oslcRequest, null);
		}

		// When the processor returns no response, the route still answers with a plain OK
		// response.
		return resourceResponse == null ? okResponse() : resourceResponse;
	}

}
