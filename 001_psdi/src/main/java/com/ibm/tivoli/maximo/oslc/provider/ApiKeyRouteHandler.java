/*
 * Handles an API key route whose second path segment picks the action. "create" replaces any
 * existing apikeytoken row for the user with a new one carrying the requested expiration and
 * returns its key; "revoke" deletes the row; any other value returns the current key, or an empty
 * OK when none exists. The user is the login user, or the mxe.guestuserid property when the
 * provider is "guestuser". The mbo set is closed in finally on every path.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.json.java.JSONObject;

import java.rmi.RemoteException;

import psdi.iface.mic.MicUtil;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.SecurityService;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXFormat;

public class ApiKeyRouteHandler extends AbstractRouteHandler 
{
	
	public OslcResourceResponse handleRequest(OslcRequest request) throws MXException,RemoteException 
	{
		// A path with a single segment carries no action, so it is rejected.
		if(this.resPath.size() == 1)
			throw new MXApplicationException("oslc","missingpermname");		
							
		JSONObject joReq = super.getRequestDataAsJSONObject();
		
		// Without a body or an "expiration" field the value stays 60; numeric JSON values are
		// narrowed to int, and anything else is cast to String and parsed with the user's locale.
		int expiration = 60; // default expiration
		
		if(joReq != null)
		{
			Object o = joReq.get("expiration");
			
			if(o instanceof Integer)
				expiration = ((Integer)o).intValue();
			else if(o instanceof Long)
				expiration = ((Long)o).intValue();
			else if(o instanceof Short)
				expiration = ((Short)o).intValue();
			else if(o != null)
				expiration = MXFormat.stringToInt((String)o,request.getUserInfo().getLocale());
		}
			
		String action = this.resPath.get(1);
		
		MboSetRemote msr = MXServer.getMXServer().getMboSet("apikeytoken",request.getUserInfo());
		try
		{
		
		String userid = request.getUserInfo().getLoginUserName();
	
		if(this.getProvider().equals("guestuser"))
		{
			userid = MicUtil.getProperty("mxe.guestuserid");
		}
		
		msr.setQbe("userid","="+userid);
		
		MboRemote mrFromDb = findExistingToken(msr,userid);
		
		if(action.equals("create"))
		{	
			// The old token is marked deleted before the add, so the single save below both
			// removes it and stores the new row.
			if(mrFromDb != null)
				mrFromDb.delete();
		
			JSONObject jo = new JSONObject();
			
			MboRemote mbo = msr.add();
			
			mbo.setValue("expiration", expiration);
			mbo.setValue("userid",userid);
			
			msr.save();
			
			// The key is read only after save, once the new row has been stored.
			String apikey = mbo.getString("apikey");
			
			
			if(this.getProvider().equals("guestuser"))
			{
				// In multi-tenant mode a guest key is prefixed with the tenant code and an
				// underscore; tenant code T1 and key abc give T1_abc.
				if(MXServer.isMTEnabled())
				{
					SecurityService secServ = (SecurityService) MXServer.getMXServer().lookup("SECURITY");
					
					String tenantCode = secServ.getTenantCode(mbo.getUserInfo());
					
					apikey = tenantCode + "_"+ apikey;
				}
			}
				
			
			jo.put("apikey",apikey);			

			return okJSONResponse(jo);
		}
		else if(action.equals("revoke"))
		{
			if(mrFromDb != null)
			{
				mrFromDb.delete();
				msr.save();
			}
			
			return okResponse();
		}
		else
		{
			if(mrFromDb != null)
			{
				JSONObject jo = new JSONObject();
				
				jo.put("apikey",mrFromDb.getString("apikey"));
				
				return okJSONResponse(jo);		
			}
			else
				return okResponse();		
		}
		}
		finally
		{
			msr.close();
		}

	}
	
	private MboRemote findExistingToken(MboSetRemote msr,String userid) throws MXException, RemoteException
	{
		// Reapplies the userid filter and returns the first matching row, or null when the user
		// has no token.
		msr.setQbe("userid","="+userid);
		
		MboRemote mrFromDb = msr.moveFirst();
		
		return mrFromDb;
	}
	
}
