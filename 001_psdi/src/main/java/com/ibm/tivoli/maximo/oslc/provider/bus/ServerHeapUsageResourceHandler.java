/*
 * Reports the JVM's current heap usage as one resource. It holds the committed, initial, maximum
 * and used sizes in bytes from the memory MXBean, always under "spi:" names, followed by the
 * related resources the base class adds.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.rmi.RemoteException;

import psdi.util.MXException;

public class ServerHeapUsageResourceHandler extends BaseResourceHandler {

	public ServerHeapUsageResourceHandler(BusResourceInfo resInfo,
			String contextURI) {
		super(resInfo, contextURI);	
	}
		
	
	
	@Override
	public BusResource handleRequest(ResourceContext resCtx,
			BusRequest request) throws MXException, RemoteException {
		
				MemoryMXBean mmb = ManagementFactory.getMemoryMXBean();
		
				MemoryUsage heapusage = mmb.getHeapMemoryUsage();
				
				BusResource map = new BusResource(handlerResourceURI);
				
				map.setProperty("spi:commitedMemory", heapusage.getCommitted());
				map.setProperty("spi:initialMemory", heapusage.getInit());
				// getMax and getInit return -1 when undefined, and that value is passed through
				// unchanged.
				map.setProperty("spi:maxMemory", heapusage.getMax());
				map.setProperty("spi:usedMemory", heapusage.getUsed());
				
				addRelatedResources(map, request);

		
		return map;
	}

}
