/*
 * Reports on the directory named by the mxe.int.globaldir server property: whether it exists,
 * whether it can be read and written, its free space and its absolute path. Every key is
 * "spi:"-prefixed whatever the lean JSON setting.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.io.File;
import java.rmi.RemoteException;

import psdi.server.MXServer;
import psdi.util.MXException;

public class MIFGlobalDirResourceHandler extends BaseResourceHandler{

	public MIFGlobalDirResourceHandler(BusResourceInfo resInfo,
			String contextURI) {
		super(resInfo, contextURI);
	}

	@Override
	public BusResource handleRequest(ResourceContext resCtx, BusRequest request)
			throws MXException, RemoteException
	{
		String globalDir = MXServer.getMXServer().getProperty("mxe.int.globaldir");
		
		// If the property is unset, globalDir is null and the File constructor throws
		// NullPointerException.
		File f = new File(globalDir);
		
		BusResource map = createThisResource(false);
		map.setProperty("spi:exists", f.getAbsoluteFile().exists());
		map.setProperty("spi:canRead", f.getAbsoluteFile().canRead());
		map.setProperty("spi:canWrite", f.getAbsoluteFile().canWrite());
		// getFreeSpace returns 0 when the path does not exist.
		map.setProperty("spi:freeSpace", f.getAbsoluteFile().getFreeSpace());
		map.setProperty("spi:path", f.getAbsolutePath());
				
		return map;
	}
}
