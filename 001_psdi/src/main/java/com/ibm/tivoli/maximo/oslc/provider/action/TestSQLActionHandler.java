/*
 * Checks a SQL where clause against this object structure's set. The request must have a body, a
 * CSRF session and a valid token, and the body must carry the clause under "where".
 */
package com.ibm.tivoli.maximo.oslc.provider.action;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.OslcUtils;
import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceResponse;
import com.ibm.tivoli.maximo.oslc.provider.RESTActionHandler;

import java.rmi.RemoteException;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class TestSQLActionHandler extends RESTActionHandler {
	@Override
	public OslcResourceResponse action(OslcRequest request, byte[] actionData) throws MXException, RemoteException
	{
		if (actionData == null)
			throw new MXApplicationException("oslc", "missingwherename");
		if (!request.isCsrfSession())
			throw new MXApplicationException("oslc", "needcsrftoken");
		if (!request.verifyCsrfToken())
			throw new MXApplicationException("oslc", "invalidcsrftoken");
		
		JSONObject subJo = OslcUtils.bytesToJSONObject(actionData);
		String sqlWhere = (String) subJo.get("where");
		if (sqlWhere == null)
			throw new MXApplicationException("oslc", "missingwherename");
		mboSet.setWhere(sqlWhere);
		// Fetching forces the clause to be evaluated now, so a failure becomes the action's error.
		// The row itself is discarded and the response is null.
		mboSet.moveFirst();
		return null;

	}
	
	@Override
	public boolean isGET()
	{
		return true;
	}


}
