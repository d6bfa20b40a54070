/*
 * Reports, as a JSON object keyed by option name, whether the current user is granted one or more
 * signature options on the current record. An app query parameter makes the check against that
 * application.
 */
package com.ibm.tivoli.maximo.oslc.provider.action;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceResponse;
import com.ibm.tivoli.maximo.oslc.provider.RESTActionHandler;

import java.rmi.RemoteException;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class SigoptionGrantedActionHandler extends RESTActionHandler {
	@Override
	public OslcResourceResponse action(OslcRequest request, byte[] actionData) throws MXException, RemoteException
	{
		String optionName = request.getQueryParam("optionname");
		String appName = request.getQueryParam("app");
		if (optionName == null)
			throw new MXApplicationException("oslc", "missingsigopt");
		JSONObject jo = new JSONObject();
		// A comma after the first character splits the list: for example, "READ,EDIT" gives two
		// keys. A leading comma keeps the whole string as a single option name.
		if (optionName.indexOf(',') > 0) {
			String[] options = optionName.split(",");
			for (String option : options)
				jo.put(option, appName == null ? mbo.sigopGranted(option) : mbo.sigopGranted(appName, option));
		}
		else
			jo.put(optionName, appName == null ? mbo.sigopGranted(optionName) : mbo.sigopGranted(appName, optionName));
		
		OslcResourceResponse resp = new OslcResourceResponse(jo);
		return resp;
	}

	@Override
	public boolean isGET() {
		return true;
	}
}
