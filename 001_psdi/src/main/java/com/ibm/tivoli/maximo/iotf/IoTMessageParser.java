/*
 * Turns a sample JSON message into a list of its property paths, one row per property in a
 * non-persistent IOTFEDDMAPNP set, with nested object keys joined by dots. validateProperty uses
 * that list to check whether a given path appears in the message.
 */
package com.ibm.tivoli.maximo.iotf;

import com.ibm.tivoli.maximo.fdmbo.JSONObjectInfo;
import com.ibm.tivoli.maximo.fdmbo.JSONPropertyInfo;
import com.ibm.tivoli.maximo.fdmbo.JSONResourceInfo;
import com.ibm.tivoli.maximo.fdmbo.analyze.JSONAnalyzer;
import com.ibm.tivoli.maximo.fdmbo.analyze.JSONAnalyzerFactory;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class IoTMessageParser {

	IoTFHistorianInfo histInfo = null;
	MboRemote owner = null;

	public IoTMessageParser() throws MXException, RemoteException {
	}
	
	public MboSetRemote parseMessage(byte[] jsonData, UserInfo userInfo) throws MXException, RemoteException {		
		JSONResourceInfo resInfo = null;
		// The returned set is not closed here; the caller owns it and must close it.
		MboSetRemote objectSet =  MXServer.getMXServer().getMboSet("IOTFEDDMAPNP",userInfo);
		
		try {
			JSONAnalyzer jsonAnalyzer = JSONAnalyzerFactory.getInstance().getAnalyzer("REST");
			// The REST analyzer builds the object tree that fillObjects walks from its root, with
			// no path prefix at the start.
			resInfo = jsonAnalyzer.ingest(jsonData,null,"TEST",null,"ISO8601",null,false);
			JSONObjectInfo objectInfo = resInfo.getRootObject();
			fillObjects(objectInfo,objectSet,null);
		} catch (IOException e) {
			e.printStackTrace();
			throw new MXSystemException("system","ioexception",e);
		}
		return objectSet;
	}

	public boolean validateProperty(byte[] jsonData,UserInfo userInfo, String value) throws MXException, RemoteException {
		MboSetRemote objectSet = parseMessage(jsonData, userInfo);
		try {
		MboRemote line = null;
		int j = 0;
		// Rows are read by index until getMbo returns null, and the first exact, case-sensitive
		// match returns true; the finally block closes the set on every path.
		while (true) {
			line = objectSet.getMbo(j);
			if (line == null) break;
			System.out.println("Property "+line.getString("propertyname"));
			if (line.getString("propertyname").equals(value)) {
				return true;				
			}
			j++;
		}
		return false;
		} finally {
			objectSet.close();
		}
	}
	
	/**
	 * Recursive walk: this object's properties are added under the current path, then each child
	 * object recurses with its key appended, so depth only lengthens the prefix.
	 */
	private void fillObjects(JSONObjectInfo objectInfo,MboSetRemote objectSet,String path) throws MXException, RemoteException {
		
		Map<String,JSONPropertyInfo> propMap = objectInfo.getPropertyMap();
		if (propMap != null ) {
		    for (String key : propMap.keySet()) {
			   // P__JSONOBJECTID is skipped, so it never appears as a property row.
			   if (key.equals("P__JSONOBJECTID")) {
				continue;
			}
			JSONPropertyInfo propInfo = propMap.get(key);
			MboRemote objMbo = objectSet.addAtEnd();
			if (path == null) {
				objMbo.setValue("propertyname", propInfo.getName());
			} else {
				objMbo.setValue("propertyname", path+"."+propInfo.getName());
			}			
		    }
		}
			//now do the object groups
		String fullPath = null;		
		Map<String,JSONObjectInfo> childrenMap = objectInfo.getChildrenMap();
		if (childrenMap != null) {
			for (String key: childrenMap.keySet()) { 
				JSONObjectInfo child = childrenMap.get(key);	
				// A child at the top level starts the path with its own key.
				if (path == null) {
					fullPath = key;
				} else {					
					fullPath = path+"."+ key;
				}
				fillObjects(child,objectSet,fullPath);
			}
		}
	}
}
