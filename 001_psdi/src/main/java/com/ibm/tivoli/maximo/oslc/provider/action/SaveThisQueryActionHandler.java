/*
 * Saves the query in the current request as a named query for this object structure. The request's
 * query parameters are replayed as a GET through the query handler, which yields a SQL where
 * clause and a JSON form of the same query. Both are stored in a new oslcquery record along with
 * the name, description and visibility from the JSON body. The resource cache is then reloaded,
 * and the response carries the saved query's URLs in its body and headers.
 */
package com.ibm.tivoli.maximo.oslc.provider.action;

import com.ibm.json.java.JSONObject;
import com.ibm.json.java.OrderedJSONObject;
import com.ibm.tivoli.maximo.oslc.OslcUtils;
import com.ibm.tivoli.maximo.oslc.provider.OslcQueryHandler;
import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceCache;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceResponse;
import com.ibm.tivoli.maximo.oslc.provider.RESTActionHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.rmi.RemoteException;
import java.util.Map;

import psdi.iface.mos.MosDetailInfo;
import psdi.iface.mos.ObjectStructureCache;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboConstants;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class SaveThisQueryActionHandler extends RESTActionHandler {
	@Override
	public OslcResourceResponse action(OslcRequest request, byte[] actionData) throws MXException, RemoteException
	{
		String osNameU = osName.toUpperCase();
		// The set is created once, from the object structure's primary object, so the query
		// handler has a set of the right object type to evaluate the clause against.
		if (mboSet == null) {
			MosDetailInfo mdet = ObjectStructureCache.getInstance().getMosInfo(osName).getPrimaryMosDetailInfo();
			mboSet = (MboSet) MXServer.getMXServer().getMboSet(mdet.getObjectName(), request.getUserInfo());
		}
		Map<String, String[]> qps = request.getQueryParams();
		// This copy of the request is forced to GET but keeps the same query parameters, so the
		// handler parses them as it would a normal query.
		OslcRequest req =new OslcRequest(request.getHeaderParams().getHeaders(), qps, "GET", null, null, request.getAbsolutePath(), null, request.getUserInfo());
		OrderedJSONObject ojo = new OrderedJSONObject();
		OslcQueryHandler handler = new OslcQueryHandler(ojo);
		handler.handleQueryClause(osNameU, mboSet, req, null);
		// The handler has filled the ordered JSON with the parsed query. This call builds the JSON
		// form that is stored as qbeclause next to the SQL clause.
		OslcUtils.generateISOQueryJSON(osNameU, ojo, request.getUserInfo());
		String qbeClause = null;
		try {
			qbeClause = new String(OslcUtils.jsonToBytes(ojo), "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		MboSetRemote msr = MXServer.getMXServer().getMboSet("oslcquery", mboSet.getUserInfo());
		try {
		MboRemote mr = msr.add();
		String clause = handler.getQbeWhere();
		JSONObject subJo = OslcUtils.bytesToJSONObject(actionData);
		String clauseName = (String) subJo.get("clausename");
		mr.setValue("querytype", "osclause");
		mr.setValue("clause", clause);
		mr.setValue("qbeclause", qbeClause);
		mr.setValue("clausename", clauseName, 11L);
		mr.setValue("intobjectname", osNameU);
		mr.setValue("description", (String) subJo.get("description"));
		// The true default applies only to the response body. The record's ispublic field is set
		// only when the body supplies the key.
		Boolean ispublic = true;
		if (subJo.containsKey("ispublic")) {
			ispublic = (Boolean) subJo.get("ispublic");
			mr.setValue("ispublic", ispublic.booleanValue(), MboConstants.NOACCESSCHECK);
		}
		msr.save();
		// The resource cache is reloaded so that lookups through it see the new saved query.
		MXServer.getMXServer().reloadMaximoCache(OslcResourceCache.getInstance().getName(), true);
		JSONObject jo = new JSONObject();
		String queryURI = null;
		try {
			// For example, osName "mxasset" and clause name "my open" give
			// ".../os/mxasset?savedQuery=my+open".
			queryURI = OslcUtils.getOslcWebAppURL() + "os/" + osName.toLowerCase() + "?savedQuery=" + URLEncoder.encode(clauseName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new MXApplicationException("system", "utf8");
		}
		jo.put("href", queryURI);
		jo.put("name", clauseName);
		jo.put("ispublic", ispublic);
		String queryMetaURI = OslcUtils.getOslcWebAppURL() + "querymeta/" + mr.getUniqueIDValue();
		String savedQueryURI = null;
		try {
			// This URL uses the clause name read back from the saved record, not the one from the
			// request body.
			savedQueryURI = OslcUtils.getOslcWebAppURL() + "os/" + osName.toLowerCase() + "?savedQuery=" + URLEncoder.encode(mr.getString("clausename"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new MXApplicationException("system", "utf8");
		}
		OslcResourceResponse resp = new OslcResourceResponse(jo);
		resp.addHeader("location", queryMetaURI);
		resp.addHeader("altlocation", OslcUtils.getOslcWebAppURL() + "querymeta/" + osName.toLowerCase() + "/" + clauseName);
		resp.addHeader("content-location",savedQueryURI);
		return resp;
		} finally {
			// The oslcquery set is closed on every path, including when setting values or saving
			// throws.
			msr.close();
		}
	}
	
}
