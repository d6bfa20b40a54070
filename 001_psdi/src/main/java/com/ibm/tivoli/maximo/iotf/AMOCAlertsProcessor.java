/*
 * Pulls alerts for the devices linked to assets from the AMOC_ALERTS HTTP endpoint and writes
 * selected alert values as new meter readings on those assets. processAMOCAlerts turns the
 * name=meter pairs into a map and collects the assets that match the condition, keyed by device
 * id. For each device it calls getAmocAlerts, flattens the JSON with parseAlerts and saves one
 * reading for each alert whose name is mapped. The userInfo field is set at the start of
 * processAMOCAlerts and is reused by every MBO set opened later in that call.
 */
package com.ibm.tivoli.maximo.iotf;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.OslcUtils;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import psdi.app.asset.AssetMeterRemote;
import psdi.app.asset.AssetMeterSetRemote;
import psdi.iface.mic.EndPointCache;
import psdi.iface.mic.MaxEndPointInfo;
import psdi.iface.mos.ConversionUtil;
import psdi.iface.router.HTTPHandler;
import psdi.iface.router.Router;
import psdi.iface.util.SecurityUtil;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class AMOCAlertsProcessor  {

	/**
	 * Set once per processAMOCAlerts call and shared by the ASSET and ASSETMETER sets opened
	 * during that call.
	 */
	private UserInfo userInfo = null;
	
	/**
	 * Passed as the access modifier when NEWREADINGDATE is set on an asset meter.
	 */
	public static final long NOACCESSCHECK       = 2;

	// Integration logging
	private static final MXLogger integrationLogger = MXLoggerFactory.getLogger("maximo.integration");

    /**
     * AMOCAlertsProcessor constructor
     */
    public AMOCAlertsProcessor() throws MXException,RemoteException {
    }
    
    /**
     * processAMOCAlerts
     * Reads the AMOC alerts for every asset with a device and records them as meter readings.
     */
    public void processAMOCAlerts(String condition, List<String> amocToMeterName, Date lastRun) throws MXException,RemoteException {
    	
    	// Endpoint whose URL, HEADERS and HTTPMETHOD properties getAmocAlerts reads for every
    	// device.
    	MaxEndPointInfo amocEpInfo = EndPointCache.getInstance().getEndPointInfo("AMOC_ALERTS");
    	
    	// Get the userinfo
    	userInfo = SecurityUtil.getNewUserInfo();

    	// Maps an AMOC alert name to a Maximo meter name.
    	Map<String, String> meterMapping = new HashMap<String, String>();			
    	
    	// create the meter hashmap
    	for (int i=0; i<amocToMeterName.size(); i++) {
    		String str = amocToMeterName.get(i);
    		
    		// Entries without '=' are skipped, and a later entry with the same alert name replaces
    		// an earlier one.
    		if (str.contains("=") == true) {
    			// The limit of -1 keeps a trailing empty part, so 'TEMP=' maps TEMP to an empty
    			// meter name instead of leaving strArray[1] missing; in 'A=B=C' only A and B are
    			// used.
    			String strArray[] = str.split("=", -1);
    			String key = strArray[0];
    			String val = strArray[1];
    			meterMapping.put(key,val);
    		}
    	} 
    	
    	// The condition is applied as a user where clause, and reset runs the query again so the
    	// loop below sees only matching assets.
    	MboSetRemote mboSet = MXServer.getMXServer().getMboSet("ASSET", userInfo);
       	mboSet.setUserWhere(condition);
       	mboSet.reset();
       				
    	MboRemote currMbo = null;				
       	Map<String, Map<String, String>> assetsWithDevices = new HashMap<String, Map<String, String>>();

       	// Assets are keyed by device id, so when two assets share one device id, the one read
       	// later replaces the earlier.
       	for (currMbo = mboSet.moveFirst(); currMbo != null; currMbo = mboSet.moveNext()) {
       		
       		String assetnum = currMbo.getString("ASSETNUM");
   			String deviceid = currMbo.getString("DEVICEID");
   			String siteid = currMbo.getString("SITEID");
   			System.out.println("ASSET NUM = " + assetnum + " : AMOC ASSETID = " + deviceid);

   			// Assets with a blank device id are skipped, because the device id is what the AMOC
   			// URL is built from.
   			if (deviceid == null || deviceid.trim().equals("")) {
   				System.out.println("***************************** SOMETHING IS WRONG ASSET NUM = " + assetnum + " : AMOC ASSETID = " + deviceid);
   				continue;
   			}
   			
   			Map<String, String> assetValues = new HashMap<String, String>();
   			assetValues.put("assetnum", assetnum);
   			assetValues.put("siteid", siteid);

   			assetsWithDevices.put(deviceid, assetValues);
       	}			
       	// The asset set is closed before any HTTP call; after this point only the collected asset
       	// number and site id are used.
       	mboSet.close();
       	
    	
    	
    	// With no qualifying assets, no endpoint call is made.
    	if (!assetsWithDevices.isEmpty()) {
			Iterator<String> assetKeys = assetsWithDevices.keySet().iterator();
				
			// Process the asset and it's devices (AMOC ASSETID)
			while(assetKeys.hasNext()) {
				String deviceid = assetKeys.next().toString();
				Map<String, String> allValues = assetsWithDevices.get(deviceid);
				String assetNum = allValues.get("assetnum");
				String siteid = allValues.get("siteid");				
				
				// Call the AMOC API to get the Alerts
				JSONObject alerts = getAmocAlerts(deviceid, amocEpInfo, lastRun);
    			// getAmocAlerts returns null for an empty response body and throws for a status of
    			// 400 or above; that exception is not caught here, so it ends the run for the
    			// remaining devices.
    			if (alerts != null) {
    				// Get all the values
    				ArrayList<Map<String, String>> alertValues = parseAlerts(alerts);

    				// parseAlerts returns null when the response has no results and an empty list
    				// when no result has values; in both cases the device is skipped.
    				if (alertValues != null && !alertValues.isEmpty()) {

    					// Process the values and call setReading
    					for (int x=0; x<alertValues.size(); x++) {
    	    				Map<String, String> jsonValues = alertValues.get(x);
    	    				String amocSensor = jsonValues.get("name");
    	    				// Only alert values whose name is a key of meterMapping become
    	    				// readings. For example, with the mapping TEMP=TEMPERATURE, an alert
    	    				// named TEMP with value 42 becomes reading 42 on meter TEMPERATURE of
    	    				// this asset.
    	    				if (meterMapping.containsKey(amocSensor) ) {
	    	    				String sensorValue = jsonValues.get("value");
	    	    				String meterName = meterMapping.get(amocSensor);
	    	    				String dateTime = jsonValues.get("timestamp");
	    	    									    	    				
	    	    				String unit = jsonValues.get("unit");										
	    	    				
	    	    				// Check that the meter exists on the asset
	    	    				AssetMeterSetRemote ams = null;
	    	    				try { 
			 						// Add the reading
									ams = (AssetMeterSetRemote) MXServer.getMXServer().getMboSet("ASSETMETER", userInfo);
									// Bound parameters select the meter by name, asset and site,
									// so each reading goes only to the meter of the asset that
									// owns the device.
									SqlFormat sqf = new SqlFormat(userInfo, "METERNAME = :1 and ASSETNUM = :2 and SITEID = :3");
									sqf.setObject(1, "ASSETMETER", "METERNAME", meterName);
									sqf.setObject(2, "ASSETMETER", "ASSETNUM", assetNum);
									sqf.setObject(3, "ASSETMETER", "SITEID", siteid);
									ams.setWhere(sqf.format());
			 						ams.reset();
			 						// Null means the asset has no meter with the mapped name.
			 						AssetMeterRemote amr = (AssetMeterRemote)ams.getMbo(0);
			 						if (amr == null) {
			 							ams.close();
			 							// continue moves on to the next alert value of the same
			 							// device once the set is closed.
			 							integrationLogger.info("cronAction AMOC Alerts METER " + meterName + " does not exist on asset " + assetNum);
			 							continue;
			 						}
									
			 						// Get the last Reading
			 						MboRemote mr = amr.getPreviousMeterReading(new Date());
			 						
									// If no readings exists, then add a dummy reading
									if (mr == null) {
										// When the meter has no reading before now, addReading
										// records the value at once, and the lines after this
										// block set the same date and value again before save.
										String lastReading = amr.getString("LASTREADING");
										amr.setValue("NEWREADINGDATE", MXServer.getMXServer().getDate(), NOACCESSCHECK);
				                        amr.setValue("NEWREADING", sensorValue);
				                        amr.addReading();
									}
		                    	
									// The reading is dated with the server's current time rather
									// than the alert's timestamp, and the unit is not used.
									amr.setValue("NEWREADINGDATE", MXServer.getMXServer().getDate(), NOACCESSCHECK);
			                        amr.setValue("NEWREADING", sensorValue);
								    						    						
			                        // save writes the new reading, and the set is then closed, so
			                        // only one ASSETMETER set is open per alert.
			                        ams.save();
			 						ams.close();
			 						
	    	    				} catch (MXException e) {
	    	    					// Any MXException from the lookup, the reading or the save
	    	    					// closes the set and is logged at info level, and processing
	    	    					// moves on to the next alert; a RemoteException is not caught
	    	    					// here.
	    	    					if (ams != null) {
	    	    						ams.close();
	    	    					}
	    	    					integrationLogger.info("cronAction AMOC Alerts METER " + meterName + " does not exist on asset " + assetNum);
	    	    				}
    	    				}
    					}
    				}
    			} 
    		}
		}
    	
    }// end method
    
    /**
     * parseAlerts
     * Given a JSON OBJECT with AMOC Alerts, get all the values and save them to an array
     */
    public ArrayList<Map<String, String>> parseAlerts(JSONObject alerts) throws MXException, RemoteException {

    	// Expects {"results":[{"values":[{"name","value","timestamp","unit"}]}]} and flattens
    	// every values entry of every result into one map with those four keys. Two results with
    	// two values each give four maps, in response order.
    	ArrayList<Map<String, String>> retValues = new ArrayList<Map<String, String>>();

    	Date tsReturn = null;
		long numOfDaysTilFail = 0;
		
		try {
			JSONArray results = (JSONArray)alerts.get("results");
			
			if (results == null || results.isEmpty()) {
				// Null, not an empty list, signals a response without results.
				return null;
			}
			
			// Get all the values for that AMOC Alert
			for (int i = 0; i < results.size(); i++) {
				JSONObject output = (JSONObject) results.get(i);
				JSONArray attrs = (JSONArray)output.get("values");
				if (attrs == null || attrs.isEmpty()) {
					// Results without values add nothing.
					continue;
				}
				
				for (int x = 0; x < attrs.size(); x++) {
					JSONObject json = (JSONObject)attrs.get(x);
					String sensorName = (String) json.get("name");
					// Every field is cast to String, so a non-string JSON value raises
					// ClassCastException, which the catch below turns into an
					// MXApplicationException.
					String sensorValue = (String) json.get("value");
					String alertTS = (String) json.get("timestamp");
					String valUnit = (String) json.get("unit");
					
					Map<String, String> mapValues = new HashMap<String, String>();
					mapValues.put("name", sensorName);
					mapValues.put("value", sensorValue);
					mapValues.put("timestamp", alertTS);
					mapValues.put("unit", valUnit);
					
					retValues.add(mapValues);
				}
			}
		} catch (Exception e) {
			// Any exception raised while walking the JSON is reported as this single application
			// error.
			throw new MXApplicationException("pmoncloud", "cannot read pm on cloud predicted failure file");
		}
		return retValues;    	
    } // end method
    
    /**
     * getAmocAlerts
     * Calls the AMOC endpoint for the given device and returns the response as JSON.
     */    
	private JSONObject getAmocAlerts(String deviceid, MaxEndPointInfo amocEpInfo , Date lastRun) throws RemoteException, MXException  {

		/*
			Resource is defined as follows:
			
			PROPERTY_NAME           	PROPERTY_VALUE
			=====================		==============================================================================================
			URL     	        	https://<host>/services/bibus/get?f=get_notifications_for_owner&owner=attr:-owner-$deviceid&since=ctx:ts	

		 */		
		
		String url = amocEpInfo.getProperty("URL").getValue();
		// The URL template holds the device id placeholder and, after &since, the ctx:ts
		// placeholder for the last run date. With no last run, the URL is cut before &since, so
		// the template must contain &since; otherwise indexOf gives -1 and substring throws.
		url = url.replace("attr:-owner-$deviceid", deviceid);
		
		// Check if a last run date is null (first run) or not
		if(lastRun != null) {			
		
			// Get the URL and replace context variables with actual values
	        url = url.replace("ctx:ts", ConversionUtil.dateToString(lastRun));			

		} else {
			// first run, replace last run with blank
			url = url.substring(0, url.indexOf("&since"));
		}
	
		/*
		 * Get headers for the request
		 */
		String headers = amocEpInfo.getProperty("HEADERS").getValue();
		
		/*
		 * Get method of the request
		 */

		String method = amocEpInfo.getProperty("HTTPMETHOD").getValue();
		
		// Metadata for the HTTP handler: the built URL, ERRORONSTATUS set to false, and a map for
		// the response headers; the status is checked below from those headers.
		Map<String, Object> metaData = new HashMap<String, Object>();
		
		Map<String, String> qparams = new HashMap<String, String>();
		metaData.put("URL", url);
		metaData.put("ERRORONSTATUS", false);

		
		// After invoke, this map is read for RESPONSE_STATUS and RESPONSE_STATUS_TEXT.
		Map<String, String> responseHeaders = new HashMap<String, String>();
		metaData.put("RESPONSE_HEADERS", responseHeaders);

		
		// The request body asks for alerts sorted by alertDateTimeUtc in ascending order; getBytes
		// uses the platform default charset.
		String alarmOpsPostData = "{\"sort\": [{\"name\": \"alertDateTimeUtc\",\"direction\": \"asc\"}]}";
		byte[] data = alarmOpsPostData.getBytes();
		
		// The handler is looked up by the endpoint's name and is invoked with the metadata and
		// body above.
		HTTPHandler handler = (HTTPHandler)Router.getHandler(amocEpInfo.getEndPointName());
		byte[] response = handler.invoke(metaData, data);
		String respStatus = responseHeaders.get("RESPONSE_STATUS");
		
	
		
		// A missing status stays 0 and is treated as success; a non-numeric status makes parseInt
		// throw NumberFormatException.
		int status = 0;
		if (respStatus != null) {
			status = Integer.parseInt(respStatus);
		}
		
		// For example, status 404 throws invalidresponse with 404 and its status text as
		// parameters.
		if (status >= 400) {
			String[] params = { respStatus, responseHeaders.get("RESPONSE_STATUS_TEXT")};
			throw new MXApplicationException("pmoncloud", "invalidresponse", params);	
		}
		
		// Create the JSON Object
		JSONObject alerts = null;
		// A null or empty body yields null, which the caller skips.
		if (response != null && response.length > 0) {
			alerts = OslcUtils.bytesToJSONObject(response);
		}		
		return alerts;
		
	} //end method    

}
