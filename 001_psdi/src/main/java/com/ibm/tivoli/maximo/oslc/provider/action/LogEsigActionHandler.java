/*
 * Reads a JSON body with username, reason and authenticated fields and passes them to the
 * inherited authenticator, which logs one signature verification against a record set. The action
 * returns null instead of a response.
 */
package com.ibm.tivoli.maximo.oslc.provider.action;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.OslcUtils;
import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceResponse;
import com.ibm.tivoli.maximo.oslc.provider.RESTActionHandler;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Allow a client application to log information about an e-signature challenge (reason, username, result)
 *
 */
public class LogEsigActionHandler extends RESTActionHandler
{
	
	@Override
	public OslcResourceResponse action(OslcRequest request, byte[] actionData)
			throws MXException, RemoteException {
		
		MboSetRemote msr = null;
		if (mboSet != null)
			msr = mboSet;
		else
			msr = mbo.getThisMboSet();
		
		JSONObject subJo = OslcUtils.bytesToJSONObject(actionData);
		String username = (String)subJo.get("username");
		String reason = (String)subJo.get("reason");
		// Only a JSON boolean true counts as authenticated, so a missing field, false or the
		// string "true" all log a failed check.
		boolean authenticated = Boolean.TRUE.equals(subJo.get("authenticated"));
		
		// Username is required, while a missing reason is passed on as null.
		if (username == null)
		{
			throw new MXApplicationException("oslc","missingesiguser");
		}
			
		maxAuthenticator.logSignatureVerification(msr, username, reason, authenticated);
		return null;
	}
		
}
