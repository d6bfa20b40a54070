package com.ibm.tivoli.maximo.fdmbo.analyze;

import com.ibm.tivoli.maximo.fdmbo.JSONObjectInfo;
import com.ibm.tivoli.maximo.iotf.IoTFCache;
import com.ibm.tivoli.maximo.iotf.IoTFInfo;
import com.ibm.tivoli.maximo.iotf.IoTFService;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import psdi.server.MXServer;
import psdi.util.MXException;

public class CloudantJSONAnalyzer extends JSONAnalyzer {

	/**
	 * Resolves only curdbname and prevdbname from the where clause. Any other parameter yields
	 * null.
	 */
	@Override
	public String formatParameter(String url, String parameter, String whereClause) throws RemoteException, MXException {
		String org = null, prevDBName, currDBName;
		if (parameter.equals("curdbname") || parameter.equals("prevdbname")) {
			String deviceType = findParamters("devicetype", whereClause, true);
			// organization is defined per deviceType.
			Map<String, IoTFInfo> iotMap = IoTFCache.getInstance().getIoTFs();
			// Takes the first organization whose device types contain deviceType. If none match,
			// org is left null.
			for (Iterator<String> itr = iotMap.keySet().iterator(); itr.hasNext(); ) {
				String key = itr.next();
				IoTFInfo iotInfo = iotMap.get(key);
				if (iotInfo.getDeviceTypeInfo().containsKey(deviceType)) {
					org = key;
					break;
				}
			}
			String end = findParamters("end", whereClause, true);
			String start = findParamters("start", whereClause, true);
			
			// a previous database is only returned when start and end map to different databases
			IoTFService iotfProc = (IoTFService) MXServer.getMXServer().lookup("IOTF");
			if (parameter.equals("prevdbname") ) {
				// start and end must be epoch-millisecond strings. Long.valueOf throws
				// NumberFormatException when they are missing or non-numeric.
				prevDBName = iotfProc.getHistorianDatabaseName(org, null, new Date(Long.valueOf(start)));
				currDBName = iotfProc.getHistorianDatabaseName(org, null, new Date(Long.valueOf(end)));
				if (currDBName.equals(prevDBName)) {
					return null;
				}
				return prevDBName;
			} else {
				return iotfProc.getHistorianDatabaseName(org, null, new Date(Long.valueOf(end)));
			}
		}
		return null;
	}

	protected boolean isSkipProperty(JSONObjectInfo jsonObjInfo, String propName, Object o) {
		//skip _id and _rev on the root object
		if (jsonObjInfo.isRootObject() && (propName.equals("_id") || propName.equals("_rev"))) {
			return true;
		}
		return false;
	}

}
