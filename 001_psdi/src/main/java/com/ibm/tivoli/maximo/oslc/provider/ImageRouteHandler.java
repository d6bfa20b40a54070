/*
 * Serves the image of an image-library record, keyed by the unique id in the second path element.
 * handleRequest parses the id, and loadImage reads the imglib record. It takes the bytes from the
 * record's image column or, failing that, fetches them from an external URI through a router
 * endpoint.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import psdi.iface.mic.MicUtil;
import psdi.iface.router.Router;
import psdi.iface.router.RouterHandler;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class ImageRouteHandler extends AbstractRouteHandler {

	private static Map<String, String>	map	= null;
	static {
		map = new LinkedHashMap<String, String>();
		map.put("{imglibid}", "Image id.");

	}

	@Override
	public Map<String, String> getPathTokensMeta() {
		return map;
	}

	@Override
	public OslcResourceResponse handleRequest(OslcRequest request) throws MXException, RemoteException {

		// A one-element path carries no image id; a non-numeric id makes Long.parseLong throw
		// NumberFormatException.
		if (resPath.size() == 1) {
			throw new MXApplicationException("oslc", "missingimageid");
		}

		String imageId = resPath.get(1);
		OslcResourceResponse resourceResponse = loadImage(request, Long.parseLong(imageId));

		resourceResponse.setResponseCode(200);
		return resourceResponse;
	}

	private OslcResourceResponse loadImage(OslcRequest oslcRequest, long id) throws RemoteException, MXException {

		MboSet mboSet = (MboSet) MXServer.getMXServer().getMboSet("imglib", oslcRequest.getUserInfo());
		String mimeType;
		byte[] imgBytes = null;
		try {
		MboRemote mbo = mboSet.getMboForUniqueId(id);

		if (mbo == null) {
			String[] params = { "Image", "" + id };
			throw new MXApplicationException("oslc", "osresourcenotfound", params);
		}

		mimeType = mbo.getString("mimetype");

		// Stored bytes take precedence over the external reference; when neither is usable, the
		// response is built with null bytes.
		if (!mbo.isNull("image")) {
			imgBytes = mbo.getBytes("image");
		} else if (!mbo.isNull("imguri") && !mbo.isNull("endpointname")) {
			String imageuri = mbo.getString("imguri");
			String endpointname = mbo.getString("endpointname");

			imgBytes = loadImageFromExternal(imageuri, endpointname);
		}

		} finally {
			// The set is closed on every path, including the not-found exception.
			mboSet.close();
		}

		// The max age comes from mxe.oslc.imglibmaxage and defaults to 3600000 when unset.
		int maxAge = MicUtil.getIntegerProperty("mxe.oslc.imglibmaxage", 3600000);
		OslcResourceResponse resp = new OslcResourceResponse(imgBytes, mimeType, null, false, maxAge, null);

		return resp;

	}

	private byte[] loadImageFromExternal(String imageURI, String endpointname) throws RemoteException, MXException {
		// The endpoint's handler is called with the URI under the URL key and no payload, and its
		// returned bytes are used as the image.
		RouterHandler handler = Router.getHandler(endpointname);

		Map<String, Object> metaData = new HashMap<String, Object>();
		metaData.put("URL", imageURI);

		byte[] imageData = handler.invoke(metaData, null);

		return imageData;

	}
}
