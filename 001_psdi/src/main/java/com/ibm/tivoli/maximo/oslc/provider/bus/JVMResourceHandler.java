/*
 * Answers a bus request with one resource describing the running JVM, read from the runtime
 * management bean: vendor, name, version, specification version, start time and class path. Each
 * key is plain for lean JSON requests and "spi:"-prefixed otherwise.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.rmi.RemoteException;
import java.util.Date;

import psdi.util.MXException;

public class JVMResourceHandler extends BaseResourceHandler{

	public JVMResourceHandler(BusResourceInfo resInfo,
			String contextURI) {
		super(resInfo, contextURI);
	}

	@Override
	public BusResource handleRequest(ResourceContext resCtx, BusRequest request)
			throws MXException, RemoteException
	{
		RuntimeMXBean rtmb = ManagementFactory.getRuntimeMXBean();
		
        BusResource map = createThisResource(false);
        map.setProperty(request.isLeanJson() ? "vmVendor": "spi:vmVendor", rtmb.getVmVendor());
        map.setProperty( request.isLeanJson() ? "vmName":"spi:vmName", rtmb.getVmName());
        map.setProperty( request.isLeanJson() ? "vmVersion" : "spi:vmVersion", rtmb.getVmVersion());
        map.setProperty( request.isLeanJson() ? "specVersion" : "spi:specVersion", rtmb.getSpecVersion());
        // The bean reports start time as milliseconds since the epoch, so it is wrapped in a Date
        // before being stored.
        map.setProperty( request.isLeanJson() ? "startTime" : "spi:startTime", new Date(rtmb.getStartTime()));
        map.setProperty( request.isLeanJson() ? "classPath" : "spi:classPath", rtmb.getClassPath());
        
		return map;
	}
		
}
