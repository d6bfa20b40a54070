/*
 * Answers a bus request with the running JVM's launch arguments, read from the runtime management
 * bean. The result is a collection holding one resource per argument, in the order the bean
 * reports them.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.rmi.RemoteException;
import java.util.List;

import psdi.util.MXException;

public class JVMInputArgsResourceHandler extends BaseResourceHandler{

	public JVMInputArgsResourceHandler(BusResourceInfo resInfo,
			String contextURI) {
		super(resInfo, contextURI);
	}

	@Override
	public BusResource handleRequest(ResourceContext resCtx, BusRequest request)
			throws MXException, RemoteException
	{
		// Passing true asks the base class for a collection resource, which is why the cast holds.
		// Each argument goes under "arg" for lean JSON and "spi:arg" otherwise.
		BusResourceCollection map = (BusResourceCollection) createThisResource(true);
		
		RuntimeMXBean rtmb = ManagementFactory.getRuntimeMXBean();
		List<String> args = rtmb.getInputArguments();
		
		for (String arg:args ) {
			BusResource br = new BusResource();
			br.setProperty( request.isLeanJson() ? "arg": "spi:arg", arg);
			map.addResource(br);
		}
		return map;
	}
		
}
