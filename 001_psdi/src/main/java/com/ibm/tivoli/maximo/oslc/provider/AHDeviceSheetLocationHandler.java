/*
 * Applies device edits from a spreadsheet-style JSON payload to location meter records. The
 * request's Data query parameter holds a Body of row groups and a Changes list. Each change names
 * a row by id, and that row's A and B cells give the location and meter name used to find a
 * LOCATIONMETER record. The change's C and D cells become DEVICETYPE and DEVICEID, and each change
 * is saved on its own set before the next one is read. The reply body is {"IO":{"Result":"0"}}.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.OslcUtils;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class AHDeviceSheetLocationHandler extends AbstractRouteHandler{
	
	/**
	 * Path-token metadata returned by getPathTokensMeta, held in a LinkedHashMap so tokens come
	 * back in insertion order.
	 */
	private static Map<String,String> map =  null;
	static
	{
		map = new LinkedHashMap<String,String>();
		map.put("{osname}","Object Structure name. Only of type INTEGRATION or OSLC are supported for this api.");
	}
	
	public Map<String, String> getPathTokensMeta() {
		return map;
	}
	/**
	 * Scans every row of every group in Body and returns the first whose id equals the given id
	 * ignoring case, or null when none matches. Each row checked before a match must carry an id,
	 * since toString is called on it.
	 */
	private JSONObject getAttributeFromSheet(JSONArray Body, String id) {
		for (int i = 0; i < Body.size(); i++) {
			JSONArray Items = (JSONArray) Body.get(i);
			for (int j = 0; j < Items.size(); j++) {
				JSONObject Row = (JSONObject) Items.get(j);
				if (id.equalsIgnoreCase(Row.get("id").toString())) {
					return Row;
				}
			}
		}
		return null;
	}

	public OslcResourceResponse handleRequest(OslcRequest oslcRequest) throws MXException{
	
		try {
			JSONObject Data = JSONObject.parse(oslcRequest.getQueryParam("Data"));
			JSONArray Body = (JSONArray) Data.get("Body");
			JSONArray Changes = (JSONArray) Data.get("Changes");
			MboSetRemote msr;
			JSONObject Change, row;
			MXServer mxs = MXServer.getMXServer();
			String location, metername, type, device;
			for (int i = 0; i < Changes.size(); i++) {
				// A fresh set per change keeps one change's query filter from carrying into the
				// next, and the finally block closes it even when the change fails.
				msr = mxs.getMboSet("LOCATIONMETER", oslcRequest.getUserInfo());
				try {
				Change = (JSONObject) Changes.get(i);
				row = getAttributeFromSheet(Body, Change.get("id").toString());
				location = row.get("A").toString();
				metername = row.get("B").toString();
				// Empty strings count as missing cells, so a cleared C or D becomes null.
				type = Change.get("C") != null && !Change.get("C").equals("") ? Change.get("C").toString() : null;
				device = Change.get("D") != null && !Change.get("D").equals("") ? Change.get("D").toString() : null;
				// A device type without a device id is rejected, with the DEVICEID attribute name
				// passed as the message parameter.
				if ((Change.get("D") == null || Change.get("D").equals("")) && (Change.get("C") != null
						&& !Change.get("C").equals(""))) {
					
					
					Object[] params = new Object[1];
					params[0] = msr.getMboSetInfo().getAttribute("DEVICEID").getName();

					throw new MXApplicationException("signature",
							"pswdcheckIsNull", params);
				}
				String attributes[] = { "LOCATION", "METERNAME" };
				String expression[] = { location, metername };
				// Filters on location and meter name and updates the first match; no match raises
				// osresourcenotfound with "location/metername".
				msr.setQbe(attributes, expression);
				msr.reset();
				msr.moveNext();
				if (msr.getMbo() == null) {
					String params[] = { "LOCATIONMETER", location + "/" + metername };
					throw new MXApplicationException("oslc", "osresourcenotfound", params);
				}
				// Example: {"id":"r5","D":"DEV1"} sets only DEVICEID to DEV1. With C and D both
				// filled, both fields are set; with both empty, both are set to null.
				if ((Change.get("D") != null && !Change.get("D").equals(""))
						|| (Change.get("C") == null || Change.get("C").equals(""))) {
					if ((Change.get("C") != null && !Change.get("C").equals(""))
							|| (Change.get("D") == null || Change.get("D").equals(""))) {
						msr.getMbo().setValue("DEVICETYPE", type);
						msr.getMbo().setValue("DEVICEID", device);
					} else {
						msr.getMbo().setValue("DEVICEID", device);
					}
				} else {
					msr.getMbo().setValue("DEVICETYPE", type);
				}
				msr.save();
				} finally {
					msr.close();
				}
			}
		} catch (IOException e) {
			// A Data value that fails to parse, or any RemoteException (a subclass of IOException)
			// from the record calls, ends the request as requestreaderror.
			e.printStackTrace();
			throw new MXApplicationException("oslc", "requestreaderror", e);
		}

		JSONObject returnjson = new JSONObject();
		JSONObject result = new JSONObject();
		JSONObject io = new JSONObject();
		// The reply body is the IO object holding Result "0".
		result.put("Result", "0");
		io.put("IO",result);		
		returnjson.put("Grid",io);
		return okJSONResponse(OslcUtils.jsonToBytes(io));
		
	}

}
