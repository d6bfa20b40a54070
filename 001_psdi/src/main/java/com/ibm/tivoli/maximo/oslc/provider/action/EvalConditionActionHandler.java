/*
 * Evaluates the expression given in the condition query parameter against the current resource and
 * returns the boolean outcome; a missing parameter is rejected.
 */
package com.ibm.tivoli.maximo.oslc.provider.action;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceResponse;
import com.ibm.tivoli.maximo.oslc.provider.RESTActionHandler;

import java.rmi.RemoteException;

import psdi.iface.mic.MicUtil;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Evaluates the condition on the Mbo to determine if the Mbo matches the
 * condition
 */
public class EvalConditionActionHandler extends RESTActionHandler {

	@Override
	public OslcResourceResponse action(OslcRequest request, byte[] actionData)
			throws MXException, RemoteException {
		
		String condition = request.getQueryParam("condition");
		if (condition == null){
			throw new MXApplicationException("oslc", "missingcondition");
		}
		
		JSONObject jo = new JSONObject();
		// The outcome is sent as a JSON boolean, for example evalresult set to true.
		jo.put("evalresult", MicUtil.parseCondition(condition, mbo));
		OslcResourceResponse resp = new OslcResourceResponse(jo);
		return resp;

	}
	
	@Override
	public boolean isGET(){
		return true;
	}
}
