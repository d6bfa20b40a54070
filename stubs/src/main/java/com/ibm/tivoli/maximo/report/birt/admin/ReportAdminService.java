/*
 * Stand-in for the maintenance host's report service (MXServer.lookup("BIRTREPORT")). The report
 * engine and the report designs are not here: a report run renders no design, its output is a
 * text that names the report, the application and the parameters given.
 */
package com.ibm.tivoli.maximo.report.birt.admin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.util.HashMap;

import com.ibm.tivoli.maximo.report.birt.runtime.ReportParameterData;

import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXException;

public class ReportAdminService extends AppService
{
	public ReportAdminService(MXServer server) throws RemoteException
	{
		super(server);
	}

	/** A new folder under the given one for a report run's files. */
	public static String createUniqueTempFolder(String parent)
	{
		File folder = new File(parent, "run" + System.nanoTime());
		folder.mkdirs();
		return folder.getPath();
	}

	public byte[] runReport(UserInfo userInfo, String reportName, String appName, ReportParameterData parameters,
			String outputFileName, String format, HashMap<?, ?> additionalInfo) throws MXException, RemoteException
	{
		String output = "report " + reportName + " (" + format + ") of " + appName + " for " + userInfo.getUserName() + ": "
				+ parameters.getParameters();
		return output.getBytes(StandardCharsets.UTF_8);
	}
}
