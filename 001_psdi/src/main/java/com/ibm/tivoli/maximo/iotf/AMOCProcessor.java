/*
 * Serves historical readings for one Maximo meter from the AMOC resource by running the external
 * resource call and keeping only the streams that match that meter. The constructor fills mapper
 * from the AMOC IoTF configuration, mapping each Maximo meter name to its feed name.
 * processResource fetches the resource and checks its status, then mapReadings uses mapper to pick
 * the matching streams out of the results.
 */
package com.ibm.tivoli.maximo.iotf;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONArtifact;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.fdmbo.ExternalResourceProcessor;
import com.ibm.tivoli.maximo.fdmbo.JSONResourceCache;
import com.ibm.tivoli.maximo.fdmbo.JSONResourceInfo;
import com.ibm.tivoli.maximo.fdmbo.analyze.JSONAnalyzer;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import psdi.iface.mic.IntegrationContext;
import psdi.iface.mic.MicUtil;
import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class AMOCProcessor extends HistorianProcessor
{
	public HashMap<String, String> mapper = new HashMap<String, String>();

	public AMOCProcessor() throws MXException,RemoteException
	{
		loadMapper();
	}

	/**
	 * Walks every device type of the AMOC IoTF configuration and each of its device mappings; when
	 * two mappings share a meter name, the one iterated last wins.
	 */
	private void loadMapper()
	{
		IoTFInfo ioti = IoTFCache.getInstance().getIoTFInfo("AMOC");
		Map<String, IoTFDeviceTypeInfo> allDeviceTypes = ioti.getDeviceTypeInfo();
		Iterator itr = allDeviceTypes.keySet().iterator();
		while(itr.hasNext())
		{
			String type = (String)itr.next();
			IoTFDeviceTypeInfo devTypeInfo = allDeviceTypes.get(type);
			Map<String, IoTFDeviceMappingInfo> mapping = devTypeInfo.getDeviceMappingInfo();
			
			Iterator itr1= mapping.values().iterator();
			while(itr1.hasNext())
			{
				IoTFDeviceMappingInfo mappingInfo =(IoTFDeviceMappingInfo) itr1.next();
				mapper.put(mappingInfo.getMeterName(), mappingInfo.getFeedMappingName());
			}
		}
	}

	public String getAMOCMeter(String maximoMeter)
	{
		return mapper.get(maximoMeter);
	}

	/**
	 * The resourceInfo argument is replaced by the cached AMOC resource, and a missingresource
	 * error is thrown when that resource is not defined.
	 */
	public JSONArtifact processResource(JSONResourceInfo resourceInfo, MboRemote owner, UserInfo userInfo,int pageSize, int currentPage, JSONAnalyzer jsonAnalyzer) throws MXException, RemoteException 
	{
		// Get the JSON Resource Info 
		resourceInfo = JSONResourceCache.getInstance().getResourceInfo( "AMOC" );
		if ( resourceInfo == null ) 
		{
			String params[] = { "AMOC" };
			throw new MXApplicationException( "iotf", "missingresource", params );
		}

		if ( MicUtil.INTEGRATIONLOGGER.isDebugEnabled() )
		{
			MicUtil.INTEGRATIONLOGGER.debug("Before processing current bucket =" + resourceInfo.getName());
		}

		// Use the processors to get iotf readings
		boolean created = false;
		try 
		{
			// A context is created only when none exists, and the finally block destroys only a
			// context created here, so a caller's context is left in place.
			if ( IntegrationContext.getCurrentContext() == null ) 
			{
				IntegrationContext.createCurrentContext();
				created = true;
			}

			String fakeData = " ";
			IntegrationContext.getCurrentContext().setProperty( "postdata", fakeData );
			ExternalResourceProcessor processor = new ExternalResourceProcessor( resourceInfo, owner ); 
			JSONArtifact ja = processor.processResource( pageSize, currentPage );
			
			if ( MicUtil.INTEGRATIONLOGGER.isDebugEnabled() )
			{
				MicUtil.INTEGRATIONLOGGER.debug("Before mapping current bucket =" + resourceInfo.getName());
			}

			if ( ja != null )
			{
				JSONObject jo = (JSONObject)ja;
				if (jo.get("status") != null)
				{
					// The status must be an Integer. For example, 404 throws invalidresponse with
					// the parameters 404, IOTHISTPREV and 404.
					int status = ((Integer)jo.get("status")).intValue();
					// Statuses of 400 and above raise an error.
					if (status >=400)
					{
						String params[] = {String.valueOf(status),"IOTHISTPREV",String.valueOf(status)};
						throw new MXApplicationException("iotf", "invalidresponse", params);
					 }
			    }
			}

			if ( MicUtil.INTEGRATIONLOGGER.isDebugEnabled() )
			{
				MicUtil.INTEGRATIONLOGGER.debug("After mapping current bucket =" + resourceInfo.getName());
			}
			
			// A null ja reaches mapReadings as null and yields an empty readings array.
			return (this.mapReadings((JSONObject)ja,owner));
		} finally 
		{
			if ( created ) 
			{
				IntegrationContext.destroyCurrentContext();
			}
		}
	}

	public JSONObject mapReadings(JSONObject jo, MboRemote owner) throws MXException, RemoteException
	{
		String metername = owner.getString("metername");
		String amocmeter = this.getAMOCMeter(metername);
		JSONObject newreadings = new JSONObject();

		JSONArray readings = new JSONArray();
	    // A meter with no AMOC mapping gets an empty object with no readings key.
	    if(amocmeter == null ||  amocmeter.equalsIgnoreCase(""))
		{
			return newreadings ;
		}
		else
		{
			// A null response gives an empty results array, so the result is {"readings":[]}.
			JSONArray results = (jo == null) ? new JSONArray() : (JSONArray)jo.get("results");

			Iterator it = results.iterator();
			while(it.hasNext())
			{
				JSONObject curreadings = (JSONObject)it.next();
				JSONArray stream = (JSONArray)curreadings.get("streams");

				for (int i=0;i<stream.size();i++)
				{
					Object reading = ((JSONObject)stream.get(i)).get("name");
			        // Stream names are compared case-insensitively with the mapped feed name. For
			        // example, with mapper TEMP to temperature, a stream {name Temperature, value
			        // 21, ts t} adds {value 21, timestamp t}.
			        if (mapper.get(metername).equalsIgnoreCase((String)reading))
				    {
						Object value = ((JSONObject)stream.get(i)).get("value");
						Object ts = ((JSONObject)stream.get(i)).get("ts");
						JSONObject newreading = new JSONObject();
						newreading.put("value", value);
						newreading.put("timestamp", ts);
						readings.add(newreading);
					}
				}
			 }
			 newreadings.put("readings", readings);
		 }
		 return newreadings;
	 }
}
