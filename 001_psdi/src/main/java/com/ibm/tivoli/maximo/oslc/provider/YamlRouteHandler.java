/*
 * Serves the YAML document built for the requesting user as UTF-8 plain text. Any IOException from
 * generation becomes the yamlenc application error, and the response size is recorded before the
 * OK response is returned.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import java.io.IOException;
import java.rmi.RemoteException;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class YamlRouteHandler extends AbstractRouteHandler {

	@Override
	public OslcResourceResponse handleRequest(OslcRequest request) throws MXException, RemoteException {
		OslcYamlGenerator oyamlgen = new OslcYamlGenerator(request.getUserInfo());
		byte[] resourceRep = null;
		try {
			resourceRep = oyamlgen.generateYaml();
		} catch (IOException e) {
			throw new MXApplicationException("oslc", "yamlenc", e);
		}
		correlateResponseDataSize(resourceRep);
		return okResponse(resourceRep,"text/plain; charset=utf-8");
	}
	
}
