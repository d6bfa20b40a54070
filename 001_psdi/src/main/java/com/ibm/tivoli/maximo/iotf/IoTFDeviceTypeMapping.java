/*
 * Maps one device type's feed property to a meter and keeps two outside records in step with it:
 * an IOTHISTORIAN task instance and a view in the historian databases. A new record takes its org
 * and device type from its owner. registerHistorianQuery reads the historian name from the owner's
 * owner. On save the record is stored first. The task instance is then created or updated once per
 * instance name, tracked in the set's shared inst collection, and only new or deleted records push
 * or remove the view. init reads schedule and active back from the task instance.
 */
package com.ibm.tivoli.maximo.iotf;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.OslcUtils;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import psdi.iface.mic.EndPointCache;
import psdi.iface.mic.MaxEndPointPropInfo;
import psdi.iface.mic.MicUtil;
import psdi.iface.router.HTTPHandler;
import psdi.iface.router.Router;
import psdi.mbo.ALNDomainCache;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class IoTFDeviceTypeMapping extends Mbo {

	public IoTFDeviceTypeMapping(MboSet ms) throws RemoteException {
		super(ms);
	}
	
	@Override
	public void init() throws MXException {
		super.init();
		// New records have no task instance yet, so only existing records are filled from it and
		// have their fields locked.
		if (toBeAdded()) {
			return;
		}
		try {
		MboSetRemote appSet =
				getMboServer().getMboSet("CRONTASKINSTANCE", getUserInfo());
		SqlFormat sqf1 = new SqlFormat(getUserInfo(),"crontaskname = 'IOTHISTORIAN' and instancename = :1");
		sqf1.setObject(1, "CRONTASKINSTANCE", "INSTANCENAME", getString("instancename"));
		appSet.setWhere(sqf1.format());
		// Index 0 is the first matching instance; with none, schedule and active keep their stored
		// values and no field is locked.
		MboRemote appMbo = appSet.getMbo(0);
		if (appMbo == null) {
			appSet.close();
			return;
		}
		setValue("schedule", appMbo.getString("schedule"),11L);
		setValue("active", appMbo.getString("active"),11L);
		appSet.close();
		// An empty grouplevel means the view emits every raw reading, while any grouping means it
		// reduces to statistics, matching how registerHistorianQuery builds the view.
		if (isNull("grouplevel")) {
			ALNDomainCache.getInstance().getDescForValue("AGGREGATELEVEL", null,null,"ALLREADINGS",getUserInfo());
			setValue("aggregatelevel", "ALLREADINGS",11L);
		} else {
			ALNDomainCache.getInstance().getDescForValue("AGGREGATELEVEL", null,null,"AGGREGATED",getUserInfo());		
			setValue("aggregatelevel","AGGREGATED",11L);
		}
		// Grouping, aggregate level and feed property shape the published view, which save only
		// rebuilds on add or delete, so they are locked once the record exists.
		this.setFieldFlag("aggregatelevel", READONLY, true);
		this.setFieldFlag("grouplevel", READONLY, true);
		this.setFieldFlag("feedmappingprop", READONLY, true);
		} catch (Exception e) {
			e.printStackTrace();
			throw new MXApplicationException("iface", "cannot_initialise_structure");
		}
	}
	
	@Override
	public void add() throws MXException, RemoteException {
		MboRemote owner = getOwner();
		// Without an owner there is nothing to copy, so the new record is left blank.
		if (owner == null) {
			return;
		}
		setValue("org", owner.getString("org"),11L);
		setValue("devicetype", owner.getString("devicetype"),11L);
		// The task instance name comes from the system property mxe.int.iotfhistinstance, so new
		// mappings get the same name while that property stays the same.
		setValue("instancename", MicUtil.getProperty("mxe.int.iotfhistinstance"),NOACCESSCHECK);			
		ALNDomainCache.getInstance().getDescForValue("AGGREGATELEVEL", null,null,"AGGREGATED",getUserInfo());
		setValue("aggregatelevel","AGGREGATED",11L);		
	}	
	
	@Override
	protected void save() throws MXException, RemoteException {
		// The name is filled before the base save so that it is stored; for example device type
		// "Pump A" and meter "TEMP" give "Pump_A_TEMP".
		if (toBeAdded() && !toBeDeleted() && isNull("histquery")) {
			setValue("histquery", (getString("devicetype")+"_"+getString("metername")).replace(" ","_"));
		}
		super.save();
		
		String histQueryName = null;
		// The inst collection on the owning set remembers the instance names already handled, so
		// several mappings sharing a name touch the task instance once.
		if (!toBeDeleted() && !((IoTFDeviceTypeMappingSet)getThisMboSet()).inst.contains(getString("instancename"))) {
			createCronTaskInstance(getString("instancename"));
			((IoTFDeviceTypeMappingSet)getThisMboSet()).inst.add(getString("instancename"));
		}
		// Only adds and deletes reach the historian; plain edits of an existing mapping leave the
		// view as it is.
		if (toBeAdded() || toBeDeleted()) {
			// This uses the same naming rule as before the base save, for records such as
			// deletions that still have no histquery here.
			if (isNull("histquery")) {				
					histQueryName = getString("devicetype")+"_"+getString("metername");
					histQueryName = histQueryName.replace(" ","_");
					setValue("histquery",histQueryName);
				} else {
					histQueryName = getString("histquery");
				}
			registerHistorianQuery(histQueryName);
		}		
	}
	
	/**
	 * Publishes or deletes a design document holding one view for this mapping in three historian
	 * databases. It returns at once when the owner's owner has no historian, or has one named None
	 * in any case.
	 */
	protected void registerHistorianQuery(String histQueryName) throws MXException, RemoteException {		
		String historian = this.getOwner().getOwner().getString("historian");	
		if (historian == null || historian.equals("") || historian.equalsIgnoreCase("None")) {
			return;
		}
		IoTFService srv = (IoTFService) MXServer.getMXServer().lookup("IOTF");	
		// Every request URL is built on the URL property of the historian's end point; a null
		// value stops the call with missingdatabase.
		String iotEndPoint = IoTFCache.getInstance().getIoTFHistorianInfo(historian).getEndPointName();
		String url = ((MaxEndPointPropInfo)EndPointCache.getInstance().getEndPointProperties(iotEndPoint).get("URL")).getValue();
		if (url == null) {
			throw new MXApplicationException("iotf","missingdatabase");
		}		
		// The encoded name is used both in the URLs and as the key under views, so the two match.
		histQueryName = OslcUtils.encode(histQueryName,true);
		// There are three targets: the database named for the current date, the one named for
		// offset 1, and the one named for offset 0 with the last flag set; each gets the same
		// document.
		String postUrl = url+"/"+srv.getHistorianDatabaseName(getString("org"),historian,new Date())+"/_design/"+histQueryName;
		String postNextUrl = url+"/"+srv.getAnyHistorianDatabaseName(getString("org"),historian,null,null,new Date(),1,false)+"/_design/"+histQueryName;
		String configUrl = url+"/"+srv.getAnyHistorianDatabaseName(getString("org"),historian,null,null,new Date(),0,true)+"/_design/"+histQueryName;
		
		Map<String, Object> metaData = new HashMap<String,Object>();
		metaData.put("HEADERS", "accept:application/json");
		// With ERRORONSTATUS false, the status is read from the response headers afterwards;
		// createView does this so that it can let 409 pass.
		metaData.put("ERRORONSTATUS", false);
		HTTPHandler handler = (HTTPHandler) Router.getHandler(iotEndPoint);	
		if (toBeDeleted()) {
			// remove the design document from each historian database
			srv.deleteDocument(metaData,postUrl,handler);			
			srv.deleteDocument(metaData,postNextUrl,handler);
			srv.deleteDocument(metaData,configUrl,handler);
			return;
		}		
		JSONObject jo = new JSONObject();
		JSONObject views = new JSONObject();
		jo.put("views",views);
		JSONObject query = new JSONObject();
		views.put(histQueryName,query);
		String groupLevel = getString("grouplevel");
		// The map function keeps only documents of this device type that have a timestamp and the
		// mapped data property.
		StringBuffer map = new StringBuffer("function(doc)");
		map.append(" {if (doc && doc.deviceType && doc.deviceType === ");
		// jsString and jsPropertyPath write stored values as escaped JavaScript string literals,
		// so a quote inside a value stays inside the literal instead of ending it.
		map.append(jsString(getString("devicetype")));
		map.append(" && doc.timestamp && doc.data && ");
		map.append(jsPropertyPath("doc.data", getString("feedmappingprop")));
		if (groupLevel != null && !groupLevel.equals("")) {
			// The typeof test is only added for grouped views, because only those get the
			// statistics reduce.
			map.append(" && typeof("); //incoming feed could be a string, not compatible for statistics
			map.append(jsPropertyPath("doc.data", getString("feedmappingprop")));
			map.append(")");
			map.append(" !== \"string\"");
		}
		map.append(") "); 
    map.append(" {var ts = new Date(Date.parse(doc.timestamp));");
    map.append("  emit([");
    // The key prefix follows grouplevel: YEAR gives [year, deviceId], MONTH adds the month, DAY
    // the date, and HOUR the hour; any other value leaves just [deviceId]. JavaScript months run 0
    // to 11, so March is stored as 2.
    if (groupLevel != null && !groupLevel.equals("")) {
	    if (groupLevel.equals("YEAR")) {
	    	map.append("ts.getFullYear(), ");
	    } else
	    if (groupLevel.equals("MONTH")) {
	    	map.append("ts.getFullYear(), ");
	    	map.append("ts.getMonth(), ");
	    } else
	    if (groupLevel.equals("DAY")) {
	    	map.append("ts.getFullYear(), ");
	    	map.append("ts.getMonth(), ");
	    	map.append("ts.getDate(), ");
	    } else
	    if (groupLevel.equals("HOUR")) {
	    	map.append("ts.getFullYear(), ");
	    	map.append("ts.getMonth(), ");
	    	map.append("ts.getDate(), ");
	    	map.append("ts.getHours(), ");
	    }
    } else {
    	// With no grouping the key goes down to the second, so readings are keyed by their full
    	// time and device.
    	map.append("ts.getFullYear(), ");
    	map.append("ts.getMonth(), ");
    	map.append("ts.getDate(), ");
    	map.append("ts.getHours(), ");
    	map.append("ts.getMinutes(), ");
    	map.append("ts.getSeconds(), ");
    }

    // deviceId ends every key and the value is a one-element array, giving for a DAY view
    // emit([year, month, date, deviceId], [reading]).
    map.append("doc.deviceId], ");
    map.append("[");
    map.append(jsPropertyPath("doc.data", getString("feedmappingprop")));
    map.append("]");
    map.append(");");
    map.append("} ");
    map.append("}");
		query.put("map",map.toString());
		
		// Grouped views get the built-in _stats reduce over the emitted reading values.
		if (groupLevel != null && !groupLevel.equals("")) {
			query.put("reduce","_stats");
		}
		// The same metaData map is reused, so only URL changes between the three PUT requests.
		metaData.put("HTTPMETHOD", "PUT");
		metaData.put("URL", postUrl);
		createView(metaData,handler,jo);
		metaData.put("URL", postNextUrl);
		createView(metaData,handler,jo);
		metaData.put("URL", configUrl);
		createView(metaData,handler,jo);
	}
	
	private static String jsString(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20 || c == '\u2028' || c == '\u2029' || c == '<' || c == '>' || c == '\'') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}

	/**
	 * Turns a dotted path into bracket lookups: base doc.data with path reading.temp gives
	 * doc.data["reading"]["temp"]. The -1 limit keeps empty parts, so a trailing dot adds [""].
	 */
	private static String jsPropertyPath(String base, String path) {
		StringBuilder sb = new StringBuilder(base);
		for (String part : path.split("\\.", -1)) {
			sb.append('[').append(jsString(part)).append(']');
		}
		return sb.toString();
	}

	/**
	 * Sends one request through the end point handler. The handler fills the response header map
	 * placed in metaData, and the status is read from that map.
	 */
	protected void createView(Map<String,Object> metaData,HTTPHandler handler,JSONObject jo) throws MXException, RemoteException {

		Map<String,String> responseHeaders = new HashMap<String,String>();
		metaData.put("RESPONSE_HEADERS", responseHeaders);					
		handler.invoke(metaData,OslcUtils.jsonToBytes(jo));	
		String respStatus = responseHeaders.get("RESPONSE_STATUS");
		// With no status header the status stays 0 and the call counts as success.
		int status = 0;
		if (respStatus != null) {
			status =Integer.parseInt(respStatus);
		}
		
		if (status >= 400) {
			// A 409 means the document already exists at that URL, so repeated adds pass. Any
			// other status from 400 up throws invalidresponse with the code and text.
			if (status == 409) {
				//already exists, ignore
			} else {
				String[] params = { respStatus, responseHeaders.get("RESPONSE_STATUS_TEXT") };
				throw new MXApplicationException("iotf", "invalidresponse", params);
			}
		}
	}	
	
	/**
	 * Creates or updates the IOTHISTORIAN task instance through the task definition's child set,
	 * so the definition and instance are saved together.
	 */
	protected void createCronTaskInstance(String instancename) throws MXException, RemoteException {		
		MboSetRemote defSet =
			getMboServer().getMboSet("CRONTASKDEF", getUserInfo());
		defSet.setWhere("crontaskname = 'IOTHISTORIAN'");
		MboRemote def = defSet.getMbo(0);
		MboSetRemote instSet = def.getMboSet("CRONTASKINSTANCE");	
		// The lookup filters on this record's instancename field.
		SqlFormat sqf2 = new SqlFormat(getUserInfo(),"crontaskname = 'IOTHISTORIAN' and instancename = :1");
		sqf2.setObject(1, "CRONTASKINSTANCE", "INSTANCENAME", getString("instancename"));
		instSet.setWhere(sqf2.format());
		MboRemote appMbo = instSet.getMbo(0);
		
		// The named schedules YEAR, MONTH, DAY and HOUR become the task's schedule strings; any
		// other value is stored as it is.
		String schedule = getString("schedule");
		//translate the predefined schedules
		if (schedule.equals("YEAR")) {
			schedule = "1y,0,0,0,*,*,*,*,*,*";
		} if (schedule.equals("MONTH")) {
			schedule = "1m,0,0,0,*,*,*,*,*,*";
		} if (schedule.equals("DAY")) {
			schedule = "1d,0,0,0,*,*,*,*,*,*";
		} if (schedule.equals("HOUR")) {
			schedule = "1h,0,0,0,*,*,*,*,*,*";
		} 
			
		// addinstance chooses between editing the found instance and adding a new one.
		if (!getBoolean("addinstance")) {
			//update the existing instance only where schedule or active differ
			if (!appMbo.getString("schedule").equals(schedule)) {
				appMbo.setValue("schedule", schedule);
			} 
			if (appMbo.getBoolean("active") != getBoolean("active")) {
				appMbo.setValue("active",getBoolean("active"));
			}				
		} else {
			// A new instance runs as the current user and keeps no history; its description
			// repeats the name.
			appMbo = instSet.add();
			appMbo.setValue("instancename", instancename);
			appMbo.setValue("description", instancename);
			appMbo.setValue("schedule", schedule);
			appMbo.setValue("runasuserid", getUserInfo().getUserName());
			appMbo.setValue("active",getBoolean("active"));
			appMbo.setValue("keephistory",false);			
		}
		// Adding the definition set to this record's transaction saves the instance change along
		// with the mapping.
		getMXTransaction().add(defSet);
	}

	@Override
	public void modify() throws MXException, RemoteException {
		// A change here calls the owner's modify, so the owner counts as modified too; with no
		// owner nothing happens.
		if (getOwner() != null) {
			((Mbo)this.getOwner()).modify();
		}
	}
}
