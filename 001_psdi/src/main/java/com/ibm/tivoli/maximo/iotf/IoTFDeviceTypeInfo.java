package com.ibm.tivoli.maximo.iotf;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A device type of an IoT organization (IOTFDEVICETYPECFG) with its meter mappings by meter name.
 */
public class IoTFDeviceTypeInfo {
	private final String deviceType;
	private final Map<String, IoTFDeviceMappingInfo> mappings = new LinkedHashMap<String, IoTFDeviceMappingInfo>();

	public IoTFDeviceTypeInfo(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public Map<String, IoTFDeviceMappingInfo> getDeviceMappingInfo() {
		return mappings;
	}
}
