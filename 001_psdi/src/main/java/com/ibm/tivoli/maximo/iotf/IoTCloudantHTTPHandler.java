/*
 * Extends the HTTP router handler with two extra endpoint properties, bucket size and database
 * name, listed after the base handler's own properties.
 */
package com.ibm.tivoli.maximo.iotf;

import java.util.ArrayList;
import java.util.List;

import psdi.iface.mic.MaxEndPointInfo;
import psdi.iface.router.HTTPHandler;
import psdi.iface.router.RouterPropsInfo;

public class IoTCloudantHTTPHandler extends HTTPHandler {
	private static List<RouterPropsInfo> props = new ArrayList<RouterPropsInfo>(7);

	/**
	 * The base properties are copied once at class load from a throwaway handler, so every
	 * instance returns the same shared list.
	 */
	static
	{
		HTTPHandler handler = new HTTPHandler();
		props.addAll(handler.getProperties());
		props.add(new RouterPropsInfo(IoTCloudantHTTPHandler.BUCKET_SIZE));
		props.add(new RouterPropsInfo(IoTCloudantHTTPHandler.DATABASE_NAME));
		
	}

	public IoTCloudantHTTPHandler(MaxEndPointInfo endPointInfo) {
		super(endPointInfo);
	}

	public IoTCloudantHTTPHandler() {
	}
	
	@Override
	public List<RouterPropsInfo> getProperties() {
		return props;
	}
	
    public static final String BUCKET_SIZE = "BUCKETSIZE";
	public static final String DATABASE_NAME = "DATABASENAME";

	
}
