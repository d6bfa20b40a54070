/*
 * Answers, as a GET action, whether an e-signature is required for the option named in the
 * optionname query parameter, as {"esigneeded": true|false}.
 */
package com.ibm.tivoli.maximo.oslc.provider.action;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceResponse;
import com.ibm.tivoli.maximo.oslc.provider.RESTActionHandler;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class IsEsigNeededActionHandler extends RESTActionHandler
{
	
	@Override
	public OslcResourceResponse action(OslcRequest request, byte[] actionData)
			throws MXException, RemoteException {
		
		// The check runs on the inherited set when there is one, otherwise on the set that owns
		// the inherited record, so at least one of the two must be non-null.
		MboSetRemote msr = null;
		if (mboSet != null)
			msr = mboSet;
		else
			msr = mbo.getThisMboSet();
		
		String optionName = request.getQueryParam("optionname");

		// A missing optionname fails with missingesigoption before any check is made.
		if (optionName == null)
		{
			throw new MXApplicationException("oslc","missingesigoption");
		}
			
		JSONObject jo = new JSONObject();
		jo.put("esigneeded", msr.isESigNeeded(optionName));
		OslcResourceResponse resp = new OslcResourceResponse(jo);
		return resp;
	}
		
	public boolean isGET()
	{
		return true;
	}

}
