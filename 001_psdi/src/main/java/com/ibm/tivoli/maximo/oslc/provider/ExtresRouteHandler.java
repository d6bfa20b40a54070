/*
 * Resolves an external JSON resource named by the second path segment from JSONResourceCache, runs
 * it through ExternalResourceProcessor and returns the resulting JSON. An unknown name raises an
 * application error that carries the name as given.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.json.java.JSONArtifact;
import com.ibm.tivoli.maximo.fdmbo.ExternalResourceProcessor;
import com.ibm.tivoli.maximo.fdmbo.JSONResourceCache;
import com.ibm.tivoli.maximo.fdmbo.JSONResourceInfo;

import java.rmi.RemoteException;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class ExtresRouteHandler extends AbstractRouteHandler {

	@Override
	public OslcResourceResponse handleRequest(OslcRequest request)
			throws MXException, RemoteException {

		// A single segment means only the route itself was given, with no resource name.
		if (resPath.size() == 1) {
			throw new MXApplicationException("oslc", "missingextresmname");
		}

		String extResName = resPath.get(1);
		// The name is upper-cased before lookup, so "myres" and "MYRES" resolve to the same cached
		// entry.
		JSONResourceInfo extResInfo = 
				JSONResourceCache.getInstance().getResourceInfo(extResName.toUpperCase());

		if (extResInfo == null) {
			throw new MXApplicationException("oslc", "osresourcenotfound",  new String[]{extResName});  
		}

		ExternalResourceProcessor processor = new ExternalResourceProcessor(extResInfo, null);

		JSONArtifact ja = processor.processResource();
		return okJSONResponse(ja);
	}
}
