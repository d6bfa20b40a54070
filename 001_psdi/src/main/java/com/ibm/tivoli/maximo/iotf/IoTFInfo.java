/*
 * Holds one org's connection settings, historian name and processor class name, together with
 * device type settings keyed by device type. The processor is created by reflection on first
 * request and then reused. getHistorianEndPoint resolves the historian name through IoTFCache.
 */
package com.ibm.tivoli.maximo.iotf;

import com.ibm.tivoli.maximo.iotf.processor.IoTProcessor;

import java.util.HashMap;
import java.util.Map;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class IoTFInfo {

	private String org;
	private String apiKey;
	private String authToken;
	private String historian;
	private String processor;
	private IoTProcessor iotProcessor = null;
	
	/**
	 * Used whenever the processor name given to the constructor is null or empty.
	 */
	private static final String defaultProcessorName = "com.ibm.tivoli.maximo.iotf.processor.BaseIoTProcessor";
	/**
	 * Keyed by device type: addDeviceTypeInfo replaces any entry with the same type, and
	 * getDeviceTypeInfo() returns this map itself.
	 */
	private Map<String,IoTFDeviceTypeInfo> map = new HashMap<String,IoTFDeviceTypeInfo>();
	
	public IoTFInfo(String org, String apiKey, String authToken, String historian, String processor) {
		this.org = org;
		this.apiKey = apiKey;
		this.authToken = authToken;		
		this.historian = historian;
		//if the processor class is empty string or null, use default.
		this.processor = (processor == null || processor.equals("")? defaultProcessorName : processor);
	}
	public String getOrg() {
		return org;
	}

	public String getApiKey() {
		return apiKey;
	}

	public String getAuthToken() {
		return authToken;
	}
	
	public String getProcessorClassName() {
		return processor;
	}
	
	/**
	 * Built once with the no-argument constructor. A class that fails to load or create, or isn't
	 * an IoTProcessor, throws noclass with the class name and leaves the field null, so the next
	 * call tries again.
	 */
	public IoTProcessor getIoTProcessor() throws MXApplicationException {
		if (iotProcessor == null) {
			try {
				iotProcessor = (IoTProcessor)Class.forName(getProcessorClassName()).newInstance();
			} catch (Exception e) {
				String[] params = { getProcessorClassName() };
				throw new MXApplicationException("fdmbo", "noclass", params, e);			
			}
		}
		return iotProcessor;
	}	
	
	public String getHistorianEndPoint() throws MXException {
		// With no historian set this returns null; a name IoTFCache doesn't know throws
		// invalidhistorian.
		if (historian == null) return null;
		IoTFHistorianInfo histInfo = IoTFCache.getInstance().getIoTFHistorianInfo(historian);
		if (histInfo == null) {
			String[] params = { historian};
			throw new MXApplicationException("iotf","invalidhistorian",params);
		}
		return histInfo.getEndPointName();
	}
	public String getHistorian() {
		return historian;
	}

	public Map<String,IoTFDeviceTypeInfo> getDeviceTypeInfo() {
		return map;
	}
	
	public IoTFDeviceTypeInfo getDeviceTypeInfo(String deviceType) {
		return map.get(deviceType);
	}
	
	public void addDeviceTypeInfo(IoTFDeviceTypeInfo devicetypeInfo) {
		map.put(devicetypeInfo.getDeviceType(), devicetypeInfo);
	}
}
