/*
 * Base class for REST actions. The caller injects the target Mbo or MboSet, transaction,
 * authenticator, action metadata and response settings through the setters, then calls action().
 * Subclasses can use the two oslcSer methods to turn their results into a JSON response. When a
 * response object structure name is set, the result is serialized as that object structure through
 * a GET request built here; otherwise the raw Mbo fields are serialized, limited by oslcRespProp
 * or "*" for all. Both oslcSer methods read responseOSName and oslcRespProp, so these must be set
 * before they are called.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.json.java.JSONObject;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import psdi.iface.mic.IntegrationContext;
import psdi.iface.mos.MboSetIterator;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.AppService;
import psdi.txn.MXTransaction;
import psdi.util.MXException;

public abstract class RESTActionHandler {


	protected MboRemote mbo;
	protected MboSetRemote mboSet;
	/**
	 * When null, oslcSer falls back to plain Mbo serialization instead of object structure
	 * serialization.
	 */
	protected  String responseOSName;
	/**
	 * Property selection for the response; passed as the oslc.properties query parameter or to the
	 * Mbo serializer, "*" when null.
	 */
	protected String oslcRespProp;
	protected String osName;
	protected MXTransaction mxTrans;

	protected MaximoAuthenticator maxAuthenticator = null;
	protected OslcActionInfo actionInfo;
	protected AppService service;
	protected boolean actionMetaAuthCheck=false;
	protected boolean contentLocalized=false;

	/**
	 * contentLocalized is set only when an integration context exists on the current thread and
	 * its contentlocalized property is true; without a context it stays false.
	 */
	public RESTActionHandler() {
		if(IntegrationContext.getCurrentContext() != null) {
			if (IntegrationContext.getCurrentContext().getBooleanProperty("contentlocalized", false)) {
				contentLocalized = true;
			}
		}
	}
	
	public void setActionMetaAuthCheck(boolean actionMetaAuthCheck) {
		this.actionMetaAuthCheck = actionMetaAuthCheck;
	}

	public void setAppService(AppService service) {
		this.service = service;
	}

	public void setActionInfo(OslcActionInfo actionInfo) {
		this.actionInfo = actionInfo;
	}


	public void setMXTransaction(MXTransaction mxTrans) {
		this.mxTrans = mxTrans;
	}
	
	public void setMaximoAuthenticator(MaximoAuthenticator maxAuthenticator) {
		this.maxAuthenticator = maxAuthenticator;
	}

	public void setRequestOSName(String osName) {
		this.osName = osName;
	}

	public void setActionMbo(MboRemote mbo) {
		this.mbo = mbo;
	}
	
	public void setOslcRespProp(String oslcRespProp) {
		this.oslcRespProp = oslcRespProp;
	}
	
	public void setActionMboSet(MboSetRemote mboSet) {
		this.mboSet = mboSet;
	}
	

	/**
	 * Serializes a single Mbo. With responseOSName set, it builds a synthetic GET request with
	 * empty headers and path os/<name in lower case>/<encoded Mbo id>. For example, name ASSET
	 * gives os, asset, then the id encoded by LocalURIGenerator from that resource's info. Only
	 * the incoming request's URL and user info are carried over.
	 */
	public OslcResourceResponse oslcSer(Mbo mbo, OslcRequest request) throws MXException, RemoteException {
		Map<String, List<String>> headers = new HashMap<String,  List<String>>();
		Map<String, String[]> queryParams = new HashMap<String, String[]>();
		if (oslcRespProp != null) {
			queryParams.put("oslc.properties", new String[]{oslcRespProp});
		}
		String httpMethod="GET";
		String clientAddr=null, clientHost=null;
		OslcResourceResponse resp=null;
		if (responseOSName != null) {
			List<String> resPath=new ArrayList<String>();
			LocalURIGenerator lug = new LocalURIGenerator();
			resPath.add("os");
			resPath.add(responseOSName.toLowerCase());
			resPath.add(lug.getEncodedMboID(mbo,OslcResourceCache.getInstance().getOslcResourceInfo(responseOSName)));
			OslcRequest req = new OslcRequest(headers, queryParams, httpMethod, clientAddr, clientHost, resPath ,request.getRequestURL(), request.getUserInfo());
			OSOslcJsonSerializer osJson = new OSOslcJsonSerializer(responseOSName, req, null);
			 resp = osJson.serializeResource(mbo);
		}else {
			// Without an object structure, the Mbo's own attributes are written into a new JSON
			// object and wrapped as the response.
			OslcMboJsonSerializer ser = new OslcMboJsonSerializer(this.oslcRespProp !=null ? this.oslcRespProp : "*", request);
		    JSONObject mboOjo = new JSONObject();
			ser.serializeMbo(mboOjo, mbo, null);
		    resp = new OslcResourceResponse(mboOjo);
		}
		return resp;
	}
	

	/**
	 * Serializes a set. Unlike the single-Mbo version, this reuses the incoming request's headers
	 * and query parameters, so any query clause, filters or properties the client sent are applied
	 * to the set before serialization.
	 */
	public OslcResourceResponse oslcSer(MboSetRemote mboSet, OslcRequest request) throws MXException, RemoteException {
		OslcResourceResponse resp=null;
		Map<String, List<String>> headers = request.getHeaderParams() == null  ? null : request.getHeaderParams().getHeaders();
		Map<String, String[]> queryParams = request.getQueryParams();
		if (responseOSName!= null) {
			OslcQueryHandler handler = new OslcQueryHandler();
			// The query handler takes the object structure name in upper case, while the request
			// path uses lower case.
			handler.handleQueryClause(responseOSName.toUpperCase(), mboSet, request, null);
			String httpMethod="GET";
			String clientAddr=null, clientHost=null;
			List<String> resPath=new ArrayList<String>();
			resPath.add("os");
			resPath.add(responseOSName.toLowerCase());
			OslcRequest req = new OslcRequest(headers, queryParams, httpMethod, clientAddr, clientHost, resPath ,request.getRequestURL(), request.getUserInfo());
			OSOslcJsonSerializer osJson = new OSOslcJsonSerializer(responseOSName, req, null);
			resp = osJson.serializeResource(new MboSetIterator(mboSet));
		} else {
			// Without an object structure, the child query handler applies the request's query
			// clause to the set before its Mbos are serialized.
			OslcChildQueryHandler qh = new OslcChildQueryHandler(mboSet, request);
			qh.handleQueryClause();
			OslcMboJsonSerializer ser = new OslcMboJsonSerializer(this.oslcRespProp !=null ? this.oslcRespProp : "*", request);
			JSONObject rootOjo = new JSONObject();
			ser.serializeMboSet(rootOjo, mboSet, null);
		    resp = new OslcResourceResponse(rootOjo);
		}
		return resp;
	}

	
	
	/**
	 * Handlers default to POST only; subclasses override these to accept GET.
	 */
	public boolean isGET() {
		return false;
	}
	
	public boolean isPOST() {
		return true;
	}
	
	public abstract OslcResourceResponse action(OslcRequest oslcReq, byte[] body)  throws MXException, RemoteException;

	public void setResponseOSName(String responseOSName) {
		this.responseOSName = responseOSName;
	}
}
