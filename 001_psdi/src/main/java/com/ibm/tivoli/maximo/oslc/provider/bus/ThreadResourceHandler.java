/*
 * Summarizes the JVM's threads as one resource: the current and peak live thread counts from the
 * thread MXBean, and a flag telling whether any threads are deadlocked. Names are prefixed with
 * "spi:" unless lean JSON is requested, and the base class's related resources are added last.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.rmi.RemoteException;

import psdi.util.MXException;

public class ThreadResourceHandler extends BaseResourceHandler {

	public ThreadResourceHandler(BusResourceInfo resInfo,
			String contextURI) {
		super(resInfo, contextURI);	
	}
		
	
	
	@Override
	public BusResource handleRequest(ResourceContext resCtx,
			BusRequest request) throws MXException, RemoteException {
				
		ThreadMXBean rtmb = ManagementFactory.getThreadMXBean();
		
		BusResource map = createThisResource(false);
		map.setProperty((request.isLeanJson()?"threadCount": "spi:threadCount"), rtmb.getThreadCount());
		map.setProperty((request.isLeanJson()?"peakThreadCount":"spi:peakThreadCount"), rtmb.getPeakThreadCount());
		
		// Returns null when no threads are deadlocked, so both null and an empty array set the
		// flag false. Covers ownable synchronizers as well as monitors.
		long deadLockedThreads[] = rtmb.findDeadlockedThreads();
		
		if (deadLockedThreads != null && deadLockedThreads.length > 0)
		{
			map.setProperty((request.isLeanJson()?"hasDeadLockedThreads":"spi:hasDeadLockedThreads"), true);
		}
		
		else
		{
			map.setProperty((request.isLeanJson()?"hasDeadLockedThreads":"spi:hasDeadLockedThreads"), false);
		}
			
		
		addRelatedResources(map, request);
		
		return map;
	
	}

}
