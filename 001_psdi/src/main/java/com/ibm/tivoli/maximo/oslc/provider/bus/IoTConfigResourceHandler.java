/*
 * Reports the configured IoT organizations and their historian connections as one resource,
 * testing each connection live. handleRequest walks every organization held by IoTFCache. For each
 * one it adds a resource built by validateIoTOrganization to the iotOrganization collection, with
 * the organization, API key, base URL, historian and ping outcome. When an organization's
 * historian is CLOUDANT, validateCloudantConnection reads the historian endpoint's properties from
 * EndPointCache, pings the historian and sets the result as iotHistorian. Connection failures are
 * recorded as an error value plus the exception message rather than thrown.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.iotf.IoTFCache;
import com.ibm.tivoli.maximo.iotf.IoTFInfo;
import com.ibm.tivoli.maximo.iotf.IoTFService;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import psdi.iface.mic.EndPointCache;
import psdi.iface.mic.MaxEndPointPropInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class IoTConfigResourceHandler extends BaseResourceHandler
{
	public IoTConfigResourceHandler(BusResourceInfo resInfo, String contextURI)
	{
		super(resInfo, contextURI);
	}

	public BusResource handleRequest(ResourceContext resCtx, BusRequest request) throws MXException,RemoteException
	{
		BusResource map = createThisResource (false);
		
		IoTFService iotfService = (IoTFService)(MXServer.getMXServer().lookup("IOTF"));
		Map<String,IoTFInfo> iotfs = IoTFCache.getInstance().getIoTFs();
		Iterator itr = iotfs.values().iterator();

		BusResourceCollection orgc = (BusResourceCollection) createThisResource (true);
		// The collection is attached before it is filled, so an empty cache still produces an
		// empty iotOrganization list.
		map.setProperty(request.isLeanJson() ? "iotOrganization":"spi:iotOrganization",orgc);
        
        while(itr.hasNext())
        {
        	IoTFInfo set = (IoTFInfo) itr.next();
        	orgc.addResource(validateIoTOrganization(iotfService,set,request));
        	
			// The null check guards the equals call; the comparison is case-sensitive, so only the
			// exact value CLOUDANT triggers the historian check.
			if (set.getHistorian() != null && set.getHistorian().equals("CLOUDANT"))
			{
				map.setProperty(request.isLeanJson() ? "iotHistorian":"spi:iotHistorian",
					validateCloudantConnection(iotfService,set.getHistorianEndPoint(), set.getOrg(), set.getHistorian(),request));
			}
        }
        return map;
	}
	
	private BusResource validateIoTOrganization(IoTFService iotfService, IoTFInfo set,BusRequest request) throws MXException, RemoteException {
    	BusResource org = new BusResource();
    	
    	org.setProperty(request.isLeanJson() ? "organization":"spi:organization",set.getOrg());
    	org.setProperty(request.isLeanJson() ? "api-key":"spi:api-key",set.getApiKey());
    	org.setProperty(request.isLeanJson() ? "URL":"spi:URL",iotfService.getBaseIoTURL(set.getOrg()));
    	org.setProperty(request.isLeanJson() ? "historian":"spi:historian",set.getHistorian());
    	// Any exception from the ping, checked or unchecked, is caught, so one unreachable
    	// organization does not stop the others from being reported.
    	try {
    		JSONObject data = (JSONObject) (Object) iotfService.pingIoTF(set.getOrg(), set.getApiKey(),set.getAuthToken());       
    		
    		org.setProperty(request.isLeanJson() ? "testConnection":"spi:testIoTConnection","success");
    		org.setProperty(request.isLeanJson() ? "testConnection":"spi:testIoTConnection",data);
    	} catch (Exception e) {

    		org.setProperty(request.isLeanJson() ? "testConnection":"spi:testIoTConnection","error");
    		org.setProperty(request.isLeanJson() ? "testConnectionError":"spi:testIoTConnectionError",e.getMessage());
    	}
		return org;
	}

	private BusResourceCollection validateCloudantConnection(IoTFService iotfService, String endPointName, String orgid, String historian,BusRequest request) throws MXException, RemoteException {
		
		// Reads the endpoint's properties keyed URL, USERNAME, DATABASENAME and BUCKETSIZE; the
		// result is a one-element collection holding these values.
		Map<String,MaxEndPointPropInfo> dtlInfo = EndPointCache.getInstance().getEndPointInfo(endPointName).getProperties();
		BusResourceCollection histc = (BusResourceCollection) createThisResource (true);
		BusResource hist = new BusResource();
		histc.addResource(hist);

		hist.setProperty(request.isLeanJson() ? "URL":"spi:URL",dtlInfo.get("URL").getValue());
		hist.setProperty(request.isLeanJson() ? "username":"spi:userName",dtlInfo.get("USERNAME").getValue());
		hist.setProperty(request.isLeanJson() ? "database":"spi:database",dtlInfo.get("DATABASENAME").getValue());
		hist.setProperty(request.isLeanJson() ? "bucketSize":"spi:bucketSize",dtlInfo.get("BUCKETSIZE").getValue());
		// With no URL configured, the endpoint details are returned without a database name or a
		// ping.
		if (dtlInfo.get("URL").getValue() == null)
		{
			return histc;
		}
		// The database name is derived from the organization, the historian and the time of the
		// request.
		hist.setProperty(request.isLeanJson() ? "cloudantDatabase":"spi:cloudantDatabase", iotfService.getHistorianDatabaseName(orgid, historian, new Date()));
		
		try 
		{
			iotfService.pingHistorian();
			hist.setProperty(request.isLeanJson() ? "testConnection":"spi:testCloudantConnection","success");
		}
		catch (Exception e) 
		{
			hist.setProperty(request.isLeanJson() ? "testConnection":"spi:testCloudantConnection","error");
			hist.setProperty(request.isLeanJson() ? "testConnectionError":"spi:testCloudantConnectionError",e.getMessage());
		}
		return histc;
	}

	
	/**
	 * For each device object in ja, fetches the last cached message by its deviceId and skips
	 * devices that have no cached message. The per-type resource is created on the first device
	 * that has a message, added to alltypec and pointed at sensorsc. A device type whose devices
	 * all lack messages therefore adds nothing to alltypec.
	 */
	private BusResourceCollection findInactiveSensors(IoTFService iotfService, IoTFInfo iotfInfo,String deviceType, JSONArray ja, BusResourceCollection alltypec, BusRequest request) throws MXException {
		BusResource type = null;
    	BusResourceCollection sensorsc = (BusResourceCollection) createThisResource (true);
    	
    	Iterator itr = ja.iterator();
    	while(itr.hasNext())
    	{
    		BusResource sensor = new BusResource();
    		try
    		{
        		JSONObject jo = (JSONObject) itr.next();
        		JSONArray jm = iotfService.getLastMessageFromCache(iotfInfo.getOrg(),
        				iotfInfo.getApiKey(), iotfInfo.getAuthToken(),
        				deviceType, (String)jo.get("deviceId"));
        		if (jm == null)
        		{
        			continue;
        		}
        		// Only the first entry of the message array supplies the reported deviceId and
        		// timestamp.
        		JSONObject jom = (JSONObject)jm.get(0);
        		if (type == null)
        		{
            		type = new BusResource();
            		alltypec.addResource(type);
            		type.setProperty(request.isLeanJson() ? "inactiveSensors":"spi:inactiveSensors","Inactive sensors for Device Type "+deviceType);
            		type.setProperty(request.isLeanJson() ? "deviceId":"spi:deviceId",sensorsc);
        		}
        		sensorsc.addResource(sensor);
            	sensor.setProperty(request.isLeanJson() ? "deviceid":"spi:deviceId",(String)jom.get("deviceId"));
            	sensor.setProperty(request.isLeanJson() ? "timestamp":"spi:timestamp",(String)jom.get("timestamp"));
    		}
    		catch (Exception e) {
				sensor.setProperty(request.isLeanJson() ? "findInactiveSensors":"spi:findInactiveSensors","error");
				sensor.setProperty(request.isLeanJson() ? "findInactiveSensorsError":"spi:findInactiveSensorsError",e.getMessage());
        	}
    		
    	}
		return sensorsc;
	}
}
