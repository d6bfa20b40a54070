/*
 * Answers the license route with a JSON object mapping each server license key to true, plus
 * INTERNALONLY when the valid apps include FORINTERNALUSEONLY, and marks the response with a max
 * age of 1000000 so clients may cache it.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.json.java.JSONObject;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Set;

import psdi.server.MXServer;
import psdi.util.MXException;

public class LicenseInfoRouteHandler extends AbstractRouteHandler {

	@Override
	public OslcResourceResponse handleRequest(OslcRequest request)
			throws MXException, RemoteException {
		Set<String> set = MXServer.getMXServer().getLicenseKeys();
		JSONObject jo = new JSONObject();
		for (String key:set){
			jo.put(key, true);
		}
		HashSet apps = MXServer.getMXServer().getValidApps();
		if (apps.contains("FORINTERNALUSEONLY")){
			jo.put("INTERNALONLY", true);
		}
		
		OslcResourceResponse resResp = new OslcResourceResponse(jo);
		resResp.setMaxAge(1000000);
		return okJSONResponse(resResp);
	}

}
