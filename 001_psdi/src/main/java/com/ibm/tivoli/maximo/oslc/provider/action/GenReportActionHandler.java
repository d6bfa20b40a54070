/*
 * Runs a BIRT report over the records of the current collection and returns the output as a
 * download. The app name comes from the object structure's auth app. The report must exist for
 * that app, and the collection must fit within its record limit. The report's parameters are read
 * from reportlookup and filled from matching query parameters. The collection's where clause,
 * qualified by the main table, is passed as the where parameter. Output is sent as a stream of the
 * generated file when attachments are requested, or as bytes otherwise.
 */
package com.ibm.tivoli.maximo.oslc.provider.action;

import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceResponse;
import com.ibm.tivoli.maximo.oslc.provider.RESTActionHandler;
import com.ibm.tivoli.maximo.report.birt.admin.ReportAdminServiceRemote;
import com.ibm.tivoli.maximo.report.birt.runtime.ReportParameterData;

import java.io.File;
import java.io.FileInputStream;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import psdi.app.report.ReportUtil;
import psdi.iface.mic.MicUtil;
import psdi.iface.mos.ObjectStructureCache;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class GenReportActionHandler extends RESTActionHandler {

	@Override
	public OslcResourceResponse action(OslcRequest request, byte[] actionData)
			throws MXException, RemoteException {
		
		String appName = ObjectStructureCache.getInstance().getMosInfo(osName.toUpperCase()).getAuthApp();
		String mainTbName =ObjectStructureCache.getInstance().getMosInfo(osName.toUpperCase()).getPrimaryMosDetailInfo().getObjectName();
		if (appName == null) {
			// Without an auth app, the upper-cased structure name is used as the app name.
			appName = osName.toUpperCase();
		}

		String reportName = request.getQueryParam("reportname");
		String reportFormat = request.getQueryParam("reportformat");
		boolean addAttachments = request.getBooleanQueryParam("attachments", false);

		if (reportFormat == null) {
			// pdf is the default output format.
			reportFormat = "pdf";
		}

		// The name is report, underscore, current millis, dot, format; for example rep,
		// 1700000000000 and pdf give rep_1700000000000.pdf.
		String fileName = reportName + '_'
				+ Long.toString(System.currentTimeMillis()) + "." + reportFormat;

		// verify report is present
		MboSetRemote msr = MXServer.getMXServer().getMboSet("report",
				request.getUserInfo());
		msr.setQbe("appname", "=" + appName);
		msr.setQbe("reportname", "=" + reportName);

		MboRemote report = msr.moveFirst();
		if (report == null) {
			String[] params = new String[] { reportName, appName };
			throw new MXApplicationException("oslc", "invalidreport", params);
		}

		// A null recordlimit means no limit. With a limit of 500, a set of 501 records rejects the
		// request, and both numbers are reported.
		if (!report.isNull("recordlimit")) {
			int limit = report.getInt("recordlimit");
			if (mboSet.count() > limit) {
				String[] params = new String[] { "" + limit,
						"" + mboSet.count() };
				throw new MXApplicationException("oslc", "reportlimitexceed",
						params);
			}
		}

		// if there is a report name, run the report through the BIRT report
		// service and return its output.
		if (reportName != null) {
			ReportAdminServiceRemote rad = (ReportAdminServiceRemote) MXServer
					.getMXServer().lookup("BIRTREPORT");

			MboSetRemote rParams = MXServer.getMXServer().getMboSet(
					"reportlookup", request.getUserInfo());
			rParams.setQbeExactMatch(true);
			rParams.setQbe("appname", appName);
			rParams.setQbe("reportname", reportName);

			MboRemote rParam = rParams.moveFirst();
			Map<String, String> pMap = new HashMap<String, String>();
			while (rParam != null) {
				// where and appname are skipped here: where is built from the set below, and
				// appname is never read from the query.
				if (!rParam.getString("parametername").equals("where")
						&& !rParam.getString("parametername").equals("appname")) {
					String lookupName = rParam.getString("lookupname");
					// yornlookuplist gives YORN and datelookup gives DATE; any other lookup, or
					// none, gives ALN.
					String type = "ALN";
					if (!rParam.isNull("lookupname")) {
						if (lookupName.equals("yornlookuplist")) {
							type = "YORN";
						} else if (lookupName.equals("datelookup")) {
							type = "DATE";
						}
					}
					pMap.put(rParam.getString("parametername"), type);
				}
				rParam = rParams.moveNext();
			}

			ReportParameterData rpd = new ReportParameterData();
			Set<Map.Entry<String, String>> setP = pMap.entrySet();
			if (setP != null) {
				request.isContentLocalized();
				for (Map.Entry<String, String> entry : setP) {
					String param = entry.getKey();
					String paramType = entry.getValue();
					String paramVal = request.getQueryParam(param);
					// Only declared parameters that are present and non-empty in the query are
					// passed; all others are omitted.
					if (paramVal != null && !paramVal.isEmpty()) {
						rpd.addParameter(param, paramVal);
					}

				}
			}

			String where = ReportUtil.qualifyWhere(mboSet.getCompleteWhere(),
					mainTbName);
			// An empty or null where becomes (1=1), so the report always gets a clause that
			// matches all rows.
			if (where == null || where.isEmpty()) {
				where = "(1=1)";
			}
			rpd.addParameter("where", where);

			OslcResourceResponse resp =null;
			if (addAttachments) {
				String outputfileName = rad.runReportWithAttachments(
						request.getUserInfo(), reportName, appName, rpd,
						fileName, reportFormat);
				// The report service returns a file path, and the file is opened so the response
				// can stream it.
				File outFile = new File(outputfileName);
				FileInputStream fin = null;
				try {
					fin = new FileInputStream(outFile);
				} catch (Exception e) {
					MicUtil.INTEGRATIONLOGGER.error(e.getMessage(), e);
					// A failure to open the file is logged with its cause and replaced by a report
					// file read error.
					throw new MXApplicationException("oslc",
							"reportfilereaderror");
				}
				resp = new OslcResourceResponse(fin,
						"application/" + reportFormat, null, outFile);
			} else {
				byte[] data = rad.runReport(request.getUserInfo(), reportName,
						appName, rpd, fileName, reportFormat);
				// The content type is application/ followed by the format, for example
				// application/pdf.
				resp = new OslcResourceResponse(data,
						"application/" + reportFormat, null);
			}
			// The header makes clients save the output under the generated file name.
			resp.addHeader("Content-Disposition", "attachment; filename=\""
					+ fileName + "\"");
			return resp;

		} else {
			throw new MXApplicationException("oslc", "missingreportname");
		}

	}
	
	@Override
	public boolean isGET(){
		return true;
	}

}
