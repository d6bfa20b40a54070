/*
 * Reports heap and non-heap memory of the JVM as two nested resources. Property names are prefixed
 * with "spi:" unless the request asks for lean JSON. Values are in whole mebibytes, and no related
 * resources are added.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.rmi.RemoteException;

import psdi.util.MXException;

public class ServerMemoryResourceHandler extends BaseResourceHandler {

	public ServerMemoryResourceHandler(BusResourceInfo resInfo,
			String contextURI) {
		super(resInfo, contextURI);	
	}
		
	
	
	@Override
	public BusResource handleRequest(ResourceContext resCtx,
			BusRequest request) throws MXException, RemoteException {
		
		BusResource map = new BusResource(handlerResourceURI);
				
		MemoryMXBean mmb = ManagementFactory.getMemoryMXBean();
		
		MemoryUsage heapusage = mmb.getHeapMemoryUsage();
		
		BusResource mapHeap = new BusResource();
		
		// Long division by 1048576 truncates: 536870912 bytes gives 512, 1048575 gives 0, and an
		// undefined size of -1 also becomes 0.
		mapHeap.setProperty( (!request.isLeanJson()? "spi:commitedMemory" : "commitedMemory"), heapusage.getCommitted()/(1024 * 1024));
		mapHeap.setProperty((!request.isLeanJson()? "spi:initialMemory" : "initialMemory"), heapusage.getInit()/(1024 * 1024));
		mapHeap.setProperty((!request.isLeanJson()? "spi:maxMemory" : "maxMemory"), heapusage.getMax()/(1024 * 1024));
		mapHeap.setProperty((!request.isLeanJson()? "spi:usedMemory" : "usedMemory"), heapusage.getUsed()/(1024 * 1024));
		
		map.setProperty((!request.isLeanJson()? "spi:heapMemory" : "heapMemory"), mapHeap);
		
		MemoryUsage nonheapusage = mmb.getNonHeapMemoryUsage();
		
		BusResource mapNonHeap = new BusResource();
		// Same unit conversion and truncation as the heap values above.
		mapNonHeap.setProperty((!request.isLeanJson()? "spi:commitedMemory" : "commitedMemory"), nonheapusage.getCommitted()/(1024 * 1024));
		mapNonHeap.setProperty((!request.isLeanJson()? "spi:initialMemory" : "initialMemory"), nonheapusage.getInit()/(1024 * 1024));
		mapNonHeap.setProperty((!request.isLeanJson()? "spi:maxMemory" : "maxMemory"), nonheapusage.getMax()/(1024 * 1024));
		mapNonHeap.setProperty((!request.isLeanJson()? "spi:usedMemory" : "usedMemory"), nonheapusage.getUsed()/(1024 * 1024));
		 
		map.setProperty((!request.isLeanJson()? "spi:nonHeapMemory" : "nonHeapMemory"), mapNonHeap);
		 
		return map;
	}

}
