/*
 * Verifies an electronic signature using the username, password and optional reason from the JSON
 * action data, checked against the handler's mbo set or, failing that, the set that holds its mbo.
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

/*
 *  Action to handle Maximo Esig calls.
 */
public class VerifyEsigActionHandler extends RESTActionHandler 
{

	public boolean isGET ()  { return (true); }

			
	//***************************************************************************
	//	Verifies an electronic signature with the credentials given in the
	//	JSON request data.
	//		Required : username, password
	//		Optional : reason
	//***************************************************************************
	public OslcResourceResponse action (OslcRequest request,byte[] actionData) throws MXException, RemoteException
	{
		
		MboSetRemote msr= null;
		
		// mboSet is preferred; when it is null, mbo must be non-null or getThisMboSet throws a
		// NullPointerException.
		if ( mboSet != null)
		{
			msr = mboSet;
		}
		else
		{
			msr = mbo.getThisMboSet();
		}
		
		JSONObject subJo = OslcUtils.bytesToJSONObject(actionData);
		 
		// The casts expect string values; a JSON number or boolean here raises a
		// ClassCastException.
		String username = (String)subJo.get("username");
		String password = (String)subJo.get("password");
		String reason   = (String)subJo.get("reason");
		
		// reason may be absent and is passed on as null, but both credentials are required, and
		// either one missing gives the same error.
		if ( username == null)
		{
			throw new MXApplicationException("oslc","missingesigcred");
		}
		if ( password == null)
		{
			throw new MXApplicationException("oslc","missingesigcred");
		}
		
		maxAuthenticator.verifySignature (request.getHttpServletRequest(),  msr, username, password, reason);
			
		return null;	
	}
}
