/*
 * Turns an incoming IoT event into meter reading data for the asset whose DEVICEID matches the
 * event's device. setDataIn tells two event shapes apart: text containing "ruleName" anywhere is
 * handled as a rule alert and parsed after unescaping, and anything else as a historian row whose
 * "key" array carries the device id and, optionally, the reading time. Both paths look up the
 * organisation's cached device type mappings and pass to mapMeterReadings, which picks mapRTIData
 * or mapHistorianData. Each mapper builds an MXASSET sync document and adds one ASSETMETER child
 * with METERNAME, NEWREADING and NEWREADINGDATE, or none when no alert rule matches.
 */
package com.ibm.tivoli.maximo.iotf;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.fdmbo.ExpressionEvaluator;
import com.ibm.tivoli.maximo.fdmbo.JSONScriptBinding;
import com.ibm.tivoli.maximo.oslc.OslcUtils;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import org.jdom.Document;
import org.jdom.Element;

import psdi.iface.mic.MicUtil;
import psdi.iface.mic.StructureData;
import psdi.iface.migexits.ExternalExit;
import psdi.iface.mos.ConversionUtil;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class IOTMeterReadingExit extends ExternalExit {

	
	public IOTMeterReadingExit() throws MXException, RemoteException {
		super();
		
	}
	
	//Function for setting data in Structure Data
	@Override
	public StructureData setDataIn(StructureData erData) throws MXException, RemoteException {

	    String deviceId = null;
	    String typeid = null;
	    String iotfOrg = null;
	    Date readingDate = null;
	    boolean historianMapping = false;
	    JSONObject json = null;
	  
	    // The test runs on the whole payload text, so "ruleName" appearing in any key or value
	    // sends the event down the alert path.
	    if (erData.toString().contains("ruleName")) { 
	    	
	    	//RTI Data
		    String irDataStr = erData.toString();
		    // Every backslash is removed and the quotes around an embedded message object are
		    // dropped, so "message" parses as a nested object instead of a string.
		    irDataStr = irDataStr.replace("\\", ""); 
		    irDataStr = irDataStr.replace("\"message\": \"{", "\"message\": {"); 
		    irDataStr = irDataStr.replace("}}\"", "}}"); 

		    if (MicUtil.INTEGRATIONLOGGER.isInfoEnabled()) {
		      MicUtil.INTEGRATIONLOGGER.info(irDataStr);
		      MicUtil.INTEGRATIONLOGGER.info("***");
		    } 

		    try {
		    	json = JSONObject.parse(irDataStr);
		    } catch (Exception localException) {
		    	throw new MXApplicationException("iface", "mbojsonerror", localException);
		    }

		    // The alert's deviceId is split on colons into organisation, device type and device,
		    // so "o:t:d" gives org o, type t and device d; fewer than three parts fails with an
		    // index exception.
		    String deviceIDTypeOrg = (String)json.get("deviceId");
		    String[] strings = deviceIDTypeOrg.split(":");
		    iotfOrg = strings[0];
		    typeid = strings[1];
		    deviceId = strings[2];
	    }
	    else {
	    	
	    	// Historian Data
	    	json = OslcUtils.bytesToJSONObject(erData.getDataAsBytes());
		    historianMapping = true;
		    iotfOrg = (String)json.get("org");
		    // deviceType is preferred; typeid is read only when deviceType is missing or empty.
		    if (json.containsKey("deviceType"))
		    	typeid = (String)json.get("deviceType");
		    if ((typeid == null) || (typeid.equals(""))) {
		    	if (json.containsKey("typeid"))
		    		typeid = (String)json.get("typeid");
		    }

		    
		    	Object keys = json.get("key");
				// A missing or non-array key is rejected with the fdmbo invalidarray error,
				// passing the key as it was found.
				if ((keys == null) || (!(keys instanceof JSONArray))) {
				    Object[] params = { keys };
				    throw new MXApplicationException("fdmbo", "invalidarray", params);
				}
				JSONArray ja = (JSONArray)keys;
				// The fields are set to zero in GMT, day of month to one, so any position the key
				// leaves out keeps that value.
				Calendar cal = Calendar.getInstance();
				cal.setTimeZone(TimeZone.getTimeZone("GMT"));
				cal.set(Calendar.YEAR, 0);
				cal.set(Calendar.MONTH, 0);
				cal.set(Calendar.DAY_OF_MONTH, 1);
				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				// With more than one element the last is the device id and the ones before it fill
				// year, month, day, hour, minute and second in that order, so [Y, M, "d"] gives
				// year Y, month M, day 1, 00:00:00 GMT and device "d". Elements past index 5 other
				// than the last are ignored, and an empty key sets the date but leaves deviceId
				// null.
				int size = ja.size();
				if (size != 1) {
				    for (int i = 0; i < size; i++) {
				    	if (i == size - 1) {
				    		deviceId = ((String)ja.get(i));
				    		break;
				    	}
				    	if (i == 0)
				    		cal.set(Calendar.YEAR, (int)((Long)ja.get(i)).longValue());
				    	else if (i == 1)
				    		cal.set(Calendar.MONTH, (int)((Long)ja.get(i)).longValue());
				    	else if (i == 2)
				    		cal.set(Calendar.DAY_OF_MONTH, (int)((Long)ja.get(i)).longValue());
				    	else if (i == 3)
				    		cal.set(Calendar.HOUR_OF_DAY, (int)((Long)ja.get(i)).longValue());
				    	else if (i == 4)
				    		cal.set(Calendar.MINUTE, (int)((Long)ja.get(i)).longValue());
				    	else if (i == 5) {
				    		cal.set(Calendar.SECOND, (int)((Long)ja.get(i)).longValue());
				    	}
				    }
				    readingDate = cal.getTime();
				}
				else {
					// A single-element key holds only the device id; the time then comes from
					// doc.timestamp, or from the server's current date when there is no doc.
					deviceId = ((String)ja.get(0));
					Object doc = json.get("doc");
				    if (doc == null) {
				    	readingDate = MXServer.getMXServer().getDate();
				    } else {
				    	JSONObject jsonDoc = (JSONObject)doc;
				    	readingDate = ConversionUtil.stringToDate((String)jsonDoc.get("timestamp"));
				    }
				   }
	    	
	    }
	    
	    // The alert path never sets readingDate; its time is taken from the payload's own
	    // timestamp in setReadingsForRTIData.
	    IoTFInfo iotfInfo = IoTFCache.getInstance().getIoTFInfo(iotfOrg);
	    IoTFDeviceTypeInfo deviceTypeInfo = iotfInfo.getDeviceTypeInfo().get(typeid);
	    return mapMeterReadings(json, deviceId, readingDate, deviceTypeInfo, historianMapping);
	}

	public StructureData mapMeterReadings(JSONObject jo, String deviceId, Date readingDate, IoTFDeviceTypeInfo deviceTypeInfo, boolean historianMapping) throws MXException, RemoteException {
		if (historianMapping) {
			return mapHistorianData(jo, deviceId, readingDate, deviceTypeInfo);
		} else {
			return mapRTIData(jo, deviceId, readingDate, deviceTypeInfo);
		}
	}

	/**
	 * The asset of the device (ASSET.DEVICEID) as meter reading data, with a reading of the first of
	 * its meters that the alert's rule gives a value.
	 */
	public StructureData mapRTIData(JSONObject jo, String deviceId, Date readingDate, IoTFDeviceTypeInfo deviceTypeInfo) throws MXException, RemoteException {
		MboRemote asset = getDeviceAsset(deviceId);
		StructureData irData = assetData(asset);
		// Only the asset's ASSETMETER rows are searched, in set order, for a meter mapped to the
		// alert's rule.
		setReadingsForRTIData(jo, asset.getMboSet("ASSETMETER"), irData, deviceTypeInfo);
		return irData;
	}

	/**
	 * The asset of the device as meter reading data, with a reading of the meter that the
	 * historian row is for (its "metername"), taken from the row's value (the first of an array).
	 */
	public StructureData mapHistorianData(JSONObject jo, String deviceId, Date readingDate, IoTFDeviceTypeInfo deviceTypeInfo) throws MXException, RemoteException {
		MboRemote asset = getDeviceAsset(deviceId);
		StructureData irData = assetData(asset);
		// The mapping is found by the row's metername; an unmapped meter raises nometermapping
		// with the meter name and device type.
		IoTFDeviceMappingInfo mappingInfo = deviceTypeInfo.getDeviceMappingInfo().get(jo.get("metername"));
		if (mappingInfo == null) {
			Object[] params = { jo.get("metername"), deviceTypeInfo.getDeviceType() };
			throw new MXApplicationException("iotf", "nometermapping", params);
		}
		Object feedData = jo.get("value");
		// An array value keeps only its first element.
		if (feedData instanceof JSONArray) {
			feedData = ((JSONArray) feedData).get(0);
		}
		// The child is created before METERNAME is set so that setReadingsForHistorianData writes
		// its reading and date into the same ASSETMETER entry.
		irData.createChildrenData("ASSETMETER", true);
		irData.setCurrentData("METERNAME", mappingInfo.getMeterName());
		setReadingsForHistorianData(jo, irData, feedData, mappingInfo, readingDate);
		return irData;
	}

	/**
	 * Queries this exit's ASSET set with the device id bound through SqlFormat; reset applies the
	 * new where clause, and when several assets share the id the first one in the set wins. No
	 * match raises nodeviceasset.
	 */
	private MboRemote getDeviceAsset(String deviceId) throws MXException, RemoteException {
		MboSetRemote assets = getMboSet("ASSET");
		SqlFormat sqf = new SqlFormat("deviceid = :1");
		sqf.setObject(1, "ASSET", "DEVICEID", deviceId);
		assets.setWhere(sqf.format());
		assets.reset();
		MboRemote asset = assets.getMbo(0);
		if (asset == null) {
			Object[] params = { deviceId };
			throw new MXApplicationException("iotf", "nodeviceasset", params);
		}
		return asset;
	}

	/** The asset's object of the asset structure (MXASSET): its number and site. */
	private StructureData assetData(MboRemote asset) throws MXException, RemoteException {
		Element data = new Element("ASSET");
		data.addContent(new Element("ASSETNUM").setText(asset.getString("ASSETNUM")));
		data.addContent(new Element("SITEID").setText(asset.getString("SITEID")));
		Element set = new Element("MXASSETSet");
		set.addContent(data);
		Element root = new Element("SyncMXASSET");
		root.addContent(set);
		return new StructureData(new Document(root));
	}

	/**
	 * Walks the asset's meters in order, skipping any meter with no mapping or whose mapping's
	 * rule differs from the alert's ruleName, so a null ruleName yields no reading. The first
	 * meter whose JSON path gives a non-null value gets one ASSETMETER child and the loop stops.
	 */
	public void setReadingsForRTIData(JSONObject jo, MboSetRemote set, StructureData irData, IoTFDeviceTypeInfo deviceTypeInfo)
			throws MXException, RemoteException {
		String ruleName = (String) jo.get("ruleName");

		if (MicUtil.INTEGRATIONLOGGER.isDebugEnabled()) {
			MicUtil.INTEGRATIONLOGGER.debug("Entering setReadingsForRTIData for rule " + ruleName);
		}

		MboRemote mbo = null;
		Map<String, IoTFDeviceMappingInfo> allMapping = deviceTypeInfo.getDeviceMappingInfo();
		// The loop has no bound; it ends when getMbo returns null past the last meter or after the
		// first reading is written.
		for (int j = 0;; j++) {
			mbo = set.getMbo(j);
			if (mbo == null)
				break;

			IoTFDeviceMappingInfo mappingInfo = allMapping.get(mbo.getString("metername"));
			if (mappingInfo == null || ruleName == null || !ruleName.equals(mappingInfo.getRuleName()))
				continue;
			String propName = mappingInfo.getFeedMappingName();

			if (MicUtil.INTEGRATIONLOGGER.isDebugEnabled()) {
				MicUtil.INTEGRATIONLOGGER.debug("RTI Mapping for meter " + mbo.getString("metername"));
				MicUtil.INTEGRATIONLOGGER.debug("RTI Mapping for property " + propName);
			}

			// Feed names are made into JSON paths from the root, so "temp" becomes "$.temp" while
			// "$.temp" stays as it is.
			if (!propName.startsWith("$.")) {
				propName = "$." + propName;
			}
			JSONScriptBinding bindings = new JSONScriptBinding(jo.get("message").toString());
			Object feedValue = ExpressionEvaluator.getInstance().evaluateExpression(propName, bindings);

			if (feedValue != null) {
				irData.createChildrenData("ASSETMETER", true);
				irData.setCurrentData("METERNAME", mappingInfo.getMeterName());
				irData.setCurrentData("LINEARASSETMETERID", "0");

				// The value's runtime type picks the setCurrentData overload; any other type is
				// cast to String, which fails for a non-string value.
				if (feedValue instanceof Double) {
					irData.setCurrentData("NEWREADING", ((Double) feedValue).doubleValue());
				} else if (feedValue instanceof Long) {
					irData.setCurrentData("NEWREADING", ((Long) feedValue).longValue());
				} else if (feedValue instanceof Integer) {
					irData.setCurrentData("NEWREADING", ((Integer) feedValue).intValue());
				} else {
					irData.setCurrentData("NEWREADING", (String) feedValue);
				}

				// The alert timestamp must be a string of epoch milliseconds, so "1000" gives one
				// second after the epoch; a non-numeric string fails to parse.
				Date dateValue = new Date(Long.valueOf((String) jo.get("timestamp")).longValue());
				irData.setCurrentData("NEWREADINGDATE", ConversionUtil.dateToString(dateValue));

				if (MicUtil.INTEGRATIONLOGGER.isDebugEnabled()) {
					MicUtil.INTEGRATIONLOGGER.debug("RTI Final feed value " + irData.getCurrentData("NEWREADING"));
					MicUtil.INTEGRATIONLOGGER.debug("RTI Final date " + irData.getCurrentData("NEWREADINGDATE"));
				}
				break;
			}
		}
	}

	/**
	 * A plain number is used as it stands and function stays null, so no averaging happens. An
	 * object value is reduced by the mapping's aggregation: MAX reads max, MIN min, COUNT count,
	 * and SUM and AVG both read sum, AVG later dividing by count. Any other aggregation leaves the
	 * value null and falls to the string branch.
	 */
	public void setReadingsForHistorianData(JSONObject jo, StructureData irData, Object feedData, IoTFDeviceMappingInfo mappingInfo,
			Date readingDate) throws MXException, RemoteException {
		Object feedValue = null;
		String function = null;
		if ((feedData instanceof Long) || (feedData instanceof Double) || (feedData instanceof Integer)) {
			feedValue = feedData;
			if (MicUtil.INTEGRATIONLOGGER.isDebugEnabled()) {
				MicUtil.INTEGRATIONLOGGER.debug("Historian Feed value not object " + feedValue);
			}
		} else {
			JSONObject jsonFeed = (JSONObject) feedData;
			function = mappingInfo.getAggregation();
			if (function.equals("MAX"))
				feedValue = jsonFeed.get("max");
			else if (function.equals("MIN"))
				feedValue = jsonFeed.get("min");
			else if (function.equals("COUNT"))
				feedValue = jsonFeed.get("count");
			else if ((function.equals("SUM")) || (function.equals("AVG"))) {
				feedValue = jsonFeed.get("sum");
			}
			if (MicUtil.INTEGRATIONLOGGER.isDebugEnabled()) {
				MicUtil.INTEGRATIONLOGGER.debug("Historian Feed value object " + feedValue);
			}
		}

		// Doubles are rounded to three places with BigDecimal mode 4 (half up); for AVG, sum 10.0
		// over count 3 gives 3.3333… and then 3.333.
		if ((feedValue instanceof Double)) {
			if ((function != null) && (function.equals("AVG"))) {
				double avgValue = ((Double) feedValue).doubleValue() / ((Long) ((JSONObject) feedData).get("count")).longValue();
				BigDecimal bd = new BigDecimal(String.valueOf(avgValue));
				bd = bd.setScale(3, 4);
				double roundedValue = bd.doubleValue();
				irData.setCurrentData("NEWREADING", roundedValue);
			} else {
				BigDecimal bd = new BigDecimal(String.valueOf(feedValue));
				bd = bd.setScale(3, 4);
				double roundedValue = bd.doubleValue();
				irData.setCurrentData("NEWREADING", roundedValue);
			}
		} else if ((feedValue instanceof Long)) {
			if ((function != null) && (function.equals("AVG"))) {
				// Whole-number averages use integer division and truncate, so sum 10 over count 3
				// gives 3.
				irData.setCurrentData("NEWREADING", ((Long) feedValue).longValue() / (((Long) ((JSONObject) feedData).get("count")).longValue()));
			} else {
				irData.setCurrentData("NEWREADING", ((Long) feedValue).longValue());
			}
		} else if ((feedValue instanceof Integer)) {
			if ((function != null) && (function.equals("AVG"))) {
				irData.setCurrentData("NEWREADING", ((Integer) feedValue).intValue() / (((Long) ((JSONObject) feedData).get("count")).longValue()));
			} else {
				irData.setCurrentData("NEWREADING", ((Integer) feedValue).intValue());
			}
		} else {
			// A non-numeric value cannot be averaged, so AVG raises stringaverage; otherwise the
			// value is stored as a string.
			if ((function != null) && (function.equals("AVG"))) {
				throw new MXApplicationException("iotf", "stringaverage");
			}
			irData.setCurrentData("NEWREADING", (String) feedValue);
		}

		// When a caller passes no date, the server's current date is used.
		if (readingDate == null) {
			irData.setCurrentData("NEWREADINGDATE", MXServer.getMXServer().getDate());
		} else {
			irData.setCurrentData("NEWREADINGDATE", readingDate);
		}

		if (MicUtil.INTEGRATIONLOGGER.isDebugEnabled()) {
			MicUtil.INTEGRATIONLOGGER.debug("Historian meter name " + irData.getCurrentData("METERNAME"));
			MicUtil.INTEGRATIONLOGGER.debug("Historian Final feed value " + irData.getCurrentData("NEWREADING"));
			MicUtil.INTEGRATIONLOGGER.debug("Historian Final date " + irData.getCurrentData("NEWREADINGDATE"));
		}
	}
}
