/*
 * Stand-in for the maintenance host's report service (MXServer.lookup("BIRTREPORT")). The report
 * engine and the report designs are not here: a report run renders no design, its output is a
 * text that names the report, the application and the parameters given. A run with attachments
 * writes that text to a file of the temporary directory (the records have no attachments here).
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

public class ReportAdminService extends AppService implements ReportAdminServiceRemote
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

	public byte[] runReport(UserInfo userInfo, String reportName, String appName, ReportParameterData parameters,
			String outputFileName, String format) throws MXException, RemoteException
	{
		return runReport(userInfo, reportName, appName, parameters, outputFileName, format, null);
	}

	public String runReportWithAttachments(UserInfo userInfo, String reportName, String appName, ReportParameterData parameters,
			String outputFileName, String format) throws MXException, RemoteException
	{
		File out = new File(createUniqueTempFolder(System.getProperty("java.io.tmpdir")), outputFileName);
		try
		{
			java.nio.file.Files.write(out.toPath(), runReport(userInfo, reportName, appName, parameters, outputFileName, format));
		}
		catch (java.io.IOException e)
		{
			throw new psdi.util.MXSystemException("system", "ioerror", new Object[] { e.getMessage() }, e);
		}
		return out.getPath();
	}
}
