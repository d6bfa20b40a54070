/*
 * Replaces the stored filter of a saved query using a QBE JSON body. The body is kept as JSON text
 * and turned into an oslc.where string. That string goes through the standard query handler on a
 * synthetic GET request to obtain the where clause saved with the query. The resource cache is
 * then reloaded so later requests see the change.
 */
package com.ibm.tivoli.maximo.oslc.provider.action;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.OslcUtils;
import com.ibm.tivoli.maximo.oslc.provider.OslcQueryHandler;
import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceCache;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceInfo;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceResponse;
import com.ibm.tivoli.maximo.oslc.provider.RESTActionHandler;
import com.ibm.tivoli.maximo.oslc.provider.SavedQueryInfo;

import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.util.HashMap;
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

public class ChangeThisQueryActionHandler extends RESTActionHandler {

	@Override
	public OslcResourceResponse action(OslcRequest request, byte[] actionData) throws MXException, RemoteException {

		String osNameU = osName.toUpperCase();
		// With no bound set, one is opened for the object structure's primary object so the query
		// handler has a set to work against.
		if (mboSet== null) {
			MosDetailInfo mdet = ObjectStructureCache.getInstance().getMosInfo(osName).getPrimaryMosDetailInfo();
			mboSet = (MboSet) MXServer.getMXServer().getMboSet(mdet.getObjectName(),request.getUserInfo());
			
		}
		
		String savedQuery  = request.getSavedQuery();
		OslcResourceInfo resourceInfo = OslcResourceCache.getInstance().getOslcResourceInfo(osName);
		SavedQueryInfo sqi = resourceInfo.getSavedQueryMap().get(savedQuery);
		Long id =  sqi != null ? sqi.getId() : null;
		// Only saved queries with a stored id can be updated; any other name fails with
		// querynotupdatable.
		if(id==null) {
			String[] params = { savedQuery };
			throw new MXApplicationException("oslc", "querynotupdatable",params);
		}
		
		MboSetRemote queryMsr = MXServer.getMXServer().getMboSet("oslcquery", mboSet.getUserInfo());
		try {
		MboRemote queryMr = queryMsr.getMboForUniqueId(id);
		JSONObject subJo = OslcUtils.bytesToJSONObject(actionData);
		String oslcQhere = OslcUtils.generateOslcQueryFromQbeJSON(osNameU,subJo,request.getUserInfo());
		OslcUtils.generateISOQueryJSON(osNameU,subJo,request.getUserInfo());
		String jsonQuery ;
		try {
			jsonQuery = new String(OslcUtils.jsonToBytes(subJo), "utf-8");
		} catch (UnsupportedEncodingException e) {
			throw new MXApplicationException("system", "utf8");
		}
		
		queryMr.setValue("qbeclause", jsonQuery);
	
		Map<String, String[]> qps = new HashMap<String, String[]>(); 
		qps.put("oslc.where", new String[] {oslcQhere} );		
		qps.put("querylocalized", new String[] {"1"} );
		
		// The synthetic request reuses the caller's headers and path but carries only the
		// generated oslc.where and querylocalized set to 1.
		OslcRequest req = new OslcRequest(
				request.getHeaderParams().getHeaders(), 
				qps, "GET" , null, null, 
				request.getAbsolutePath(), 
				null
				);
		OslcQueryHandler handler = new OslcQueryHandler();
		handler.handleQueryClause(osNameU, mboSet, req, null);
		String clause = handler.getQbeWhere();		
		
		
		// The derived clause is written with NOACCESSCHECK, and the set is saved before close runs
		// in finally.
		queryMr.setValue("clause", clause, MboConstants.NOACCESSCHECK);
		queryMsr.save();
		} finally {
			queryMsr.close();
		}
		// Reloading after the save lets the resource cache's saved-query map pick up the new
		// clause.
		MXServer.getMXServer().reloadMaximoCache(OslcResourceCache.getInstance().getName(), true);	
		JSONObject jo= new JSONObject();
		OslcResourceResponse resp = new OslcResourceResponse();
		return resp;
	}



}
