/*
 * Serves one saved query row from oslcquery, found either by object structure name and clause name
 * or by unique id. It can report whether the row exists, or it checks that a private query belongs
 * to the caller before acting. After that check it deletes the row, returns its stored QBE JSON,
 * or replaces that JSON. On a write it also derives the SQL clause from the new JSON and reloads
 * the OSLC resource cache. The outer finally closes the oslcquery set on every path.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.OslcUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.iface.mos.ObjectStructureCache;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboConstants;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class QueryMetaRouteHandler extends AbstractRouteHandler {

	@Override
	public OslcResourceResponse handleRequest(OslcRequest request)
			throws MXException, RemoteException {
		MboSetRemote mboSet = MXServer.getMXServer().getMboSet("oslcquery", request.getUserInfo());
		try {
		MboRemote mbo = null;
		String mboKey = "";
		// Three segments mean structure name plus clause name; two mean a numeric unique id. Any
		// other length leaves mbo null, which ends in "not found" or in querymetaexists false.
		if (resPath.size() == 3) {
			String osName = resPath.get(1).toUpperCase();
			String clauseName = resPath.get(2);
			mboSet.setQbe("intobjectname", "=" + osName);
			mboSet.setQbe("clausename", "=" + clauseName);
			mboKey = clauseName;
			mbo = mboSet.moveFirst();
			// If no row matches, the search is repeated with the clause name URL-decoded, so
			// "my%20query" also finds "my query". The reset is needed to run the set again with
			// the new QBE values.
			if (mbo == null) {
				try {
					// let's try it url decoded.
					String decodedClauseName = URLDecoder.decode(clauseName, "UTF-8");
					mboSet.setQbe("intobjectname", "=" + osName);
					mboSet.setQbe("clausename", "=" + decodedClauseName);
					mboSet.reset();
					mboKey = decodedClauseName;
					mbo = mboSet.moveFirst();
				} catch (UnsupportedEncodingException e) {
					String[] params = {"oslcquery", mboKey};
					throw new MXApplicationException("oslc", "osresourcenotfound", params);
				}
			}
		} else if (resPath.size() == 2) {
			String id = resPath.get(1);
			mboKey = id;
			// A non-numeric id makes Long.parseLong throw NumberFormatException.
			mbo = mboSet.getMboForUniqueId(Long.parseLong(id));
		}
		
		// first check if it is simply a check to see if it exists.
		String checkExists = request.getQueryParam("checkexists");
		// Only "1" or "true" trigger this answer. It returns before the ownership check, so it
		// also reports private queries that belong to other users.
		if ((checkExists != null) && (checkExists.equals("1") || checkExists.equals("true"))) {
			JSONObject obj = new JSONObject();
			if (mbo == null) {
				obj.put("querymetaexists", false);
			} else {
				obj.put("querymetaexists", true);
			}
			OslcResourceResponse resResp = new OslcResourceResponse(obj);
			return resResp;
		}	
		
		if (mbo == null) {
			String[] params = {"oslcquery", mboKey};
			throw new MXApplicationException("oslc", "osresourcenotfound", params);
		}
		// a private query is only accessible to its owner.
		boolean isPublic = mbo.getBoolean("ispublic");
		if (!isPublic) {
			String owner = mbo.getString("owner");
			// The owner must equal the caller's person id exactly, case included.
			if (!owner.equals(request.getUserInfo().getPersonId())) {
				throw new MXApplicationException("oslc", "noaccess");
			}
		}
		// check to see if it's a DELETE
		String methodOverride = request.getHeader("x-method-override");
		// A DELETE arrives as the x-method-override header. The row is deleted and its owning set
		// saved immediately.
		if ((methodOverride != null) && (methodOverride.equalsIgnoreCase("DELETE"))) {
			mbo.delete();
			mbo.getThisMboSet().save();
			return okResponse();
		}			
		
		String osName = mbo.getString("intobjectname");
		// The structure's primary object names the MboSet that the write path runs the query
		// against.
		String mboName = ObjectStructureCache.getInstance().getMosInfo(osName).getPrimaryMosDetailInfo().getObjectName();
		
		// construct a query uri.
		String queryURI = OslcUtils.getOslcWebAppURL() + "os/" + osName.toLowerCase() + "?savedQuery=" + mbo.getString("clausename");
		
		// Reads return the stored qbeclause as JSON. content-location points at the structure's
		// query URI with this savedQuery, and altlocation points back at this querymeta resource.
		if (request.isGET() || request.isGETByPOST()) {
			String qbeClause = mbo.getString("qbeclause");
			try {
				byte [] jsonBytes = qbeClause.getBytes("utf-8");
				JSONObject queryMetaJO = OslcUtils.bytesToJSONObject(jsonBytes);
				// if it is set for localize, change it.
				if (request.isSetLocalizedRep()) {
					OslcUtils.generateLocalizedQueryJSON(osName, queryMetaJO, request.getUserInfo());
				}
				// optionally add the sql clause to the response.
				boolean addSql = request.getBooleanQueryParam("addsql", false);
				if (addSql) {
					OslcResourceInfo resourceInfo = OslcResourceCache.getInstance().getOslcResourceInfo(osName);
					OslcUtils.addSqlClauseToJSON(request, resourceInfo, mbo.getString("clause"), mbo.getString("clausename"), queryMetaJO);
				}
				OslcResourceResponse resResp = new OslcResourceResponse(queryMetaJO);
				resResp.addHeader("content-location", queryURI);
				resResp.addHeader("altlocation", OslcUtils.getOslcWebAppURL() + "querymeta/" + osName.toLowerCase() + "/" + mbo.getString("clausename"));
				return resResp;
			} catch (UnsupportedEncodingException e) {
				OslcUtils.getLogger().error(e.getMessage(), e);
				return null;
			}
		} else if (request.isPOST() || request.isPATCH()) {
			// The OSLC where clause is built from the request body before generateISOQueryJSON is
			// applied to the same object. The stored JSON is serialized after that call.
			JSONObject queryMetaJo = getRequestDataAsJSONObject();	
			String oslcQhere = OslcUtils.generateOslcQueryFromQbeJSON(osName, queryMetaJo, request.getUserInfo());
			MboSetRemote targetMboSet = MXServer.getMXServer().getMboSet(mboName, request.getUserInfo());
			try {
			OslcUtils.generateISOQueryJSON(osName, queryMetaJo, request.getUserInfo());
			String jsonQuery;
			try {
				jsonQuery = new String(OslcUtils.jsonToBytes(queryMetaJo), "utf-8");					
			} catch (UnsupportedEncodingException e) {					
				throw new MXApplicationException("system", "utf8");
			}
			mbo.setValue("qbeclause", jsonQuery);
			// now we want to get the clause for this guy, as this will be used to perform quick QBE searches.
			Map<String, String[]> qps = new HashMap<String, String[]>();
			// A synthetic localized GET carrying only oslc.where lets OslcQueryHandler build the
			// where clause against the target set. getQbeWhere is read once handling is complete.
			qps.put("oslc.where", new String[] {oslcQhere});
			qps.put("querylocalized", new String[] {"1"});
			OslcRequest req = new OslcRequest(request.getHeaderParams().getHeaders(),
					qps, "GET", null, null, 
					request.getAbsolutePath(), null);
			OslcQueryHandler handler = new OslcQueryHandler();
			handler.handleQueryClause(osName, targetMboSet, req, null);
			
			String clause = handler.getQbeWhere();
			// NOACCESSCHECK lets the derived clause be stored regardless of field access rules.
			mbo.setValue("clause", clause, MboConstants.NOACCESSCHECK);
			} finally {
				// The target set is closed even when clause generation throws; the row is saved
				// only after it closes.
				targetMboSet.close();
			}
			mbo.getThisMboSet().save();
			// we need to flag that a new QueryMeta has been added to the system so that
			// the other clients know this information.
			MXServer.getMXServer().reloadMaximoCache(OslcResourceCache.getInstance().getName(), true);
			
			// Writes return no body, only the content-location of the saved query.
			OslcResourceResponse resResp = new OslcResourceResponse();
			resResp.addHeader("content-location", queryURI);
			return resResp;
		}
		// Any method other than GET, GET-by-POST, POST or PATCH yields null.
		return null;
		} finally {
			mboSet.close();
		}
	}

}
