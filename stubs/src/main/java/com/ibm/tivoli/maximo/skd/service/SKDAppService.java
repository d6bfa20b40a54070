/*
 * Stand-in for the maintenance host's scheduler service (com.ibm.tivoli.maximo.skd.service).
 */
package com.ibm.tivoli.maximo.skd.service;

import java.rmi.RemoteException;

import psdi.server.AppService;
import psdi.server.MXServer;

public class SKDAppService extends AppService
{
	public SKDAppService(MXServer mxServer) throws RemoteException
	{
		super(mxServer);
	}

	/** Whether the host holds that licence key; the stand-in holds none. */
	public static boolean isLicensePresent(String licenseKey) throws RemoteException
	{
		return MXServer.getMXServer().getLicenseKeys().contains(licenseKey);
	}
}
