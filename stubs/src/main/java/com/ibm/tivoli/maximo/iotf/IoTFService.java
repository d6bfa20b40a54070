/*
 * Stand-in for the maintenance host's IoT service (IOTF), which reaches the IoT platform and the
 * historian of its readings. The platform is an outside service: its address is the setting
 * mxe.iotf.url ("{org}" stands for the organization; this machine by default), reached with basic
 * authentication (API key and token). A historian keeps readings in one database per time bucket:
 * the historian endpoint's DATABASENAME, "_" and the bucket (BUCKETSIZE DAY: yyyy-MM-dd, WEEK:
 * yyyy-'w'ww, YEAR: yyyy, else MONTH: yyyy-MM); its configuration database ends in
 * "_configuration".
 */
package com.ibm.tivoli.maximo.iotf;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONArtifact;
import com.ibm.tivoli.maximo.oslc.OslcUtils;

import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import psdi.iface.mic.EndPointCache;
import psdi.iface.mic.MaxEndPointInfo;
import psdi.iface.router.HTTPHandler;
import psdi.iface.router.Router;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class IoTFService extends AppService
{
	public IoTFService(MXServer mxServer) throws RemoteException
	{
		super(mxServer);
	}

	public String getBaseIoTURL(String org) throws RemoteException
	{
		return getMXServer().getProperty("mxe.iotf.url", "http://localhost:9080/iotf/{org}/").replace("{org}", org);
	}

	/** The organization's description from the platform. */
	public JSONArtifact pingIoTF(String org, String apiKey, String authToken) throws MXException, RemoteException
	{
		return get(getBaseIoTURL(org), apiKey, authToken);
	}

	/** The device's last events that the platform keeps. */
	public JSONArray getLastMessageFromCache(String org, String apiKey, String authToken, String deviceType, String deviceId)
			throws MXException, RemoteException
	{
		return (JSONArray) get(getBaseIoTURL(org) + "device/types/" + deviceType + "/devices/" + deviceId + "/events", apiKey, authToken);
	}

	private JSONArtifact get(String url, String apiKey, String authToken) throws MXException
	{
		Map<String, Object> metaData = new HashMap<String, Object>();
		metaData.put("URL", url);
		metaData.put("HTTPMETHOD", "GET");
		metaData.put("HEADERS", "accept:application/json,authorization:Basic "
				+ java.util.Base64.getEncoder().encodeToString((apiKey + ":" + authToken).getBytes()));
		return OslcUtils.bytesToJSON(Router.getHandlerImpl("HTTP").invoke(metaData, null));
	}

	/** Reaches each historian's endpoint; an error when one does not answer. */
	public void pingHistorian() throws MXException, RemoteException
	{
		for (IoTFInfo iotf : IoTFCache.getInstance().getIoTFs().values())
			if (iotf.getHistorian() != null)
			{
				Map<String, Object> metaData = new HashMap<String, Object>();
				metaData.put("HTTPMETHOD", "GET");
				Router.getHandler(iotf.getHistorianEndPoint()).invoke(metaData, null);
			}
	}

	public String getHistorianDatabaseName(String org, String historian, Date date) throws MXException, RemoteException
	{
		return getAnyHistorianDatabaseName(org, historian, null, null, date, 0, false);
	}

	/** The database of the bucket that many buckets after the date's (or the configuration database). */
	public String getAnyHistorianDatabaseName(String org, String historian, String deviceType, String deviceId, Date date, int offset,
			boolean configuration) throws MXException, RemoteException
	{
		IoTFInfo iotf = IoTFCache.getInstance().getIoTFInfo(org);
		if (historian == null && iotf != null)
			historian = iotf.getHistorian();
		IoTFHistorianInfo info = historian == null ? null : IoTFCache.getInstance().getIoTFHistorianInfo(historian);
		if (info == null)
			throw new MXApplicationException("iotf", "invalidhistorian", new Object[] { historian });
		MaxEndPointInfo endPoint = EndPointCache.getInstance().getEndPointInfo(info.getEndPointName());
		String prefix = endPoint.getProperty("DATABASENAME").getValue();
		if (configuration)
			return prefix + "_configuration";
		String bucket = endPoint.getProperty("BUCKETSIZE").getValue();
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		String pattern;
		if ("DAY".equals(bucket))
		{
			c.add(Calendar.DATE, offset);
			pattern = "yyyy-MM-dd";
		}
		else if ("WEEK".equals(bucket))
		{
			c.add(Calendar.WEEK_OF_YEAR, offset);
			pattern = "YYYY-'w'ww";
		}
		else if ("YEAR".equals(bucket))
		{
			c.add(Calendar.YEAR, offset);
			pattern = "yyyy";
		}
		else
		{
			c.add(Calendar.MONTH, offset);
			pattern = "yyyy-MM";
		}
		return prefix + "_" + new SimpleDateFormat(pattern).format(c.getTime());
	}

	/** Deletes the document at the URL (an error status is the caller's to read, as the metadata says). */
	public void deleteDocument(Map<String, Object> metaData, String url, HTTPHandler handler) throws MXException, RemoteException
	{
		metaData.put("URL", url);
		metaData.put("HTTPMETHOD", "DELETE");
		handler.invoke(metaData, null);
	}
}
