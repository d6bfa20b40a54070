/*
 * Lists, as a GET action, the BIRT reports the current user may run for the application that
 * secures the requested object structure. The report set is filtered by run type and by group or
 * owner authorization. Each row becomes a JSON entry with name, description and a genreport link
 * back to this structure, and the set is closed after the walk.
 */
package com.ibm.tivoli.maximo.oslc.provider.action;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.OslcUtils;
import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceResponse;
import com.ibm.tivoli.maximo.oslc.provider.RESTActionHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.rmi.RemoteException;

import psdi.iface.mos.ObjectStructureCache;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.ProfileRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class ListReportsActionHandler extends RESTActionHandler
{
	
	@Override
	public OslcResourceResponse action(OslcRequest request, byte[] actionData)
			throws MXException, RemoteException {
		
		String appName = ObjectStructureCache.getInstance().getMosInfo(osName.toUpperCase()).getAuthApp();
		
		// When the structure names no authorizing app, the upper-cased structure name is used
		// instead, so "myos" gives appname "MYOS".
		if (appName == null) appName = osName.toUpperCase();
		
		MboSetRemote msr = MXServer.getMXServer().getMboSet("report", request.getUserInfo());
		msr.setQbe("appname", appName);
		msr.setUserWhere("runtype in (select value from synonymdomain where domainid='REPORTTYPES' and maxvalue='BIRT')");
		ProfileRemote p = msr.getProfile();
		// The group string is placed directly after "in" in the clause below, so its text must
		// form a valid SQL list.
		String groupList = p.getGroupsString();
		String userid = request.getUserInfo().getUserName();
		// The user id is bound as a typed parameter for the report.userid attribute rather than
		// pasted into the clause.
		SqlFormat sqf = new SqlFormat(request.getUserInfo(), "userid = :1");
		sqf.setObject(1, "report", "userid", userid);
		// A report passes if it is not a QUERY type and needs no request page, and also meets one
		// of three conditions. It is granted to one of the user's groups, or granted by app and
		// run type to such a group while having no owner, or owned by the current user.
		msr.setAppWhere(" appname='"+appName+"' and runtype<>'QUERY' and norequestpage=0 and ( exists (select 1 from reportauth where reportauth.reportnum=report.reportnum " + 
				" and reportauth.groupname in "+groupList+") or exists (select 1 from reportappauth  " + 
				" where reportappauth.groupname in "+groupList+ " and reportappauth.appname=report.appname " + 
				" and reportappauth.runtype=report.runtype and report.userid is null) " +
				" or "+sqf.format()+")");	
		
		MboRemote report = msr.moveFirst();
		JSONArray ja = new JSONArray();
		
		while (report != null) {
			JSONObject jo = new JSONObject();
			jo.put("reportname", report.getString("reportname"));
			jo.put("description", report.getString("description"));
			jo.put("description", report.getString("description"));
			try {
				// The report name is URL-encoded as UTF-8 so spaces or ampersands stay inside one
				// query value. If encoding fails, the error is logged and the entry is still added
				// without genreport.
				jo.put("genreport", OslcUtils.getOslcWebAppURL()+"os/"+osName+"?action=genreport&reportname="+URLEncoder.encode(report.getString("reportname"), "utf-8"));
			} catch (UnsupportedEncodingException e) {
				OslcUtils.getLogger().error(e.getMessage(),e);
			}
			report = msr.moveNext();
			ja.add(jo);
		}
		
		msr.close();
		return new OslcResourceResponse(ja);
	}
	
	public boolean isGET()
	{
		return true;
	}


}
