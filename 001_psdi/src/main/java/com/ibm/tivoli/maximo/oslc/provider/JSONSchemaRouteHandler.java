/*
 * Returns the JSON schema of the object structure named in the second path element, optionally
 * narrowed to a related resource named by further path elements. The name is upper-cased before
 * lookup, and the schema bytes from OslcJsonSchemaGenerator are returned as application/json.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.util.LinkedHashMap;
import java.util.Map;

import psdi.iface.mos.MosInfo;
import psdi.iface.mos.ObjectStructureCache;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class JSONSchemaRouteHandler extends AbstractRouteHandler {
	private static Map<String, String>	map	= null;
	static {
		map = new LinkedHashMap<String, String>();
		map.put("{osname}", "Object Structure name. Only of type INTEGRATION or OSLC are supported for this api.");
	}

	@Override
	public Map<String, String> getPathTokensMeta() {
		return map;
	}

	@Override
	public OslcResourceResponse handleRequest(OslcRequest request) throws MXException, RemoteException {

		if (resPath.size() == 1) {
			throw new MXApplicationException("oslc", "missingcachename");
		}

		String osName = resPath.get(1);
		String relatedResource = null;

		// Further elements are joined with "/" after the structure's primary object name; for
		// example, primary object P and path elements x and y give "P/x/y".
		if (resPath.size() > 2) {  // we have a related object name

			MosInfo mosInfo = ObjectStructureCache.getInstance().getMosInfo(osName.toUpperCase());
			String primaryObjectName = mosInfo.getPrimaryMosDetailInfo().getObjectName();

			StringBuilder strb = new StringBuilder(primaryObjectName+"/");

			for (int i=2; i<resPath.size(); i++) {
				strb.append(resPath.get(i)+"/");
			}

			relatedResource = strb.toString();
			relatedResource = relatedResource.substring(0, relatedResource.length()-1);
		}

		OslcJsonSchemaGenerator ojsgen = new OslcJsonSchemaGenerator(request, osName.toUpperCase(), relatedResource);

		byte[] resourceRep = null;

		try {
			resourceRep = ojsgen.getShape();

		} catch (UnsupportedEncodingException e) {
			throw new MXApplicationException("oslc", "errorgenschema", e);
		}

		correlateResponseDataSize(resourceRep);

		return okResponse(resourceRep, "application/json");
	}

	/**
	 * A structure name is required, so the path token is not optional.
	 */
	@Override
	public boolean isPathTokensOptional() {
		return false;
	}
}
