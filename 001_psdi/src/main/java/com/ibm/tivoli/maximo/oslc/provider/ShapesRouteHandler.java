/*
 * Serves the RDF/XML resource shape of an object structure named in the request path, optionally
 * narrowed to a related resource formed from the remaining path segments. The shape comes from
 * OSRDFResourceShapeGenerator, and its byte size is recorded on the response before it is
 * returned.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import java.rmi.RemoteException;
import java.util.LinkedHashMap;
import java.util.Map;

import psdi.iface.mos.MosInfo;
import psdi.iface.mos.ObjectStructureCache;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class ShapesRouteHandler extends AbstractRouteHandler {

	private static Map<String, String> map = null;
	
	static {
		map = new LinkedHashMap<String, String>();
		map.put("{osname}", "Object Structure name. Only of type INTEGRATION or OSLC are supported for this api.");
	}
	
	@Override
	public Map<String, String> getPathTokensMeta() {
		return map;
	}
	
	@Override
	public OslcResourceResponse handleRequest(OslcRequest request)
			throws MXException, RemoteException {
		
		// With a single path element there is no object structure name, so the request is
		// rejected.
		if (resPath.size() == 1) {
			throw new MXApplicationException("oslc", "missingcachename");
		}
		
		String osName = resPath.get(1);
		
		String relatedResource = null;
		if (resPath.size() > 2) {
			MosInfo mosInfo = ObjectStructureCache.getInstance().getMosInfo(osName.toUpperCase());
			String primaryObjectName = mosInfo.getPrimaryMosDetailInfo().getObjectName();
			// The related path is rooted at the structure's primary object; for example, path
			// [route, "mxasset", "a", "b"] with primary object ASSET gives "ASSET/a/b/".
			StringBuilder strb = new StringBuilder(primaryObjectName + "/");
			for (int i = 2; i < resPath.size(); i++) {
				strb.append(resPath.get(i) + "/");
			}
			relatedResource = strb.toString();
			// Removes the trailing slash left by the loop, so "ASSET/a/b/" becomes "ASSET/a/b".
			relatedResource = relatedResource.substring(0, (relatedResource.length() -1));
		}
		
		
		OSRDFResourceShapeGenerator gen = new OSRDFResourceShapeGenerator(request.getOslcRequestURI(),osName.toUpperCase(), relatedResource);
		
		byte[] resourceRep = gen.getShape();  
		
		this.correlateResponseDataSize(resourceRep);		
		
		return okResponse(resourceRep, "application/rdf+xml");
	}

}
