/*
 * Stand-in for the maintenance host's remote interface of its report service.
 */
package com.ibm.tivoli.maximo.report.birt.admin;

import java.rmi.RemoteException;

import com.ibm.tivoli.maximo.report.birt.runtime.ReportParameterData;

import psdi.security.UserInfo;
import psdi.server.AppServiceRemote;
import psdi.util.MXException;

public interface ReportAdminServiceRemote extends AppServiceRemote
{
	byte[] runReport(UserInfo userInfo, String reportName, String appName, ReportParameterData parameters,
			String outputFileName, String format) throws MXException, RemoteException;

	/** Runs the report and writes its output with the records' attachments to a file: the file's path. */
	String runReportWithAttachments(UserInfo userInfo, String reportName, String appName, ReportParameterData parameters,
			String outputFileName, String format) throws MXException, RemoteException;
}
