/*
 * Builds the list of OSLC actions a user may run, either as a JSON array response or as a JSON
 * object keyed by action name. Both paths read the action map for osName from OslcActionCache and
 * pass each action through checkAuth before emitting it. The mbo field sets the scope: null means
 * collection level and non-null means a single resource. getAllowedActionsJSON also appends web
 * service methods registered for the mbo's app service, keyed "wsmethod:" plus the method name.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.OslcUtils;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import psdi.app.signature.SigOptionCache;
import psdi.app.signature.SignatureCache;
import psdi.iface.webservices.action.MAXServiceDD;
import psdi.iface.webservices.action.MethodInfo;
import psdi.iface.webservices.action.ServiceInfo;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.security.Profile;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXException;

public class OslcActionsMetaProvider 
{
	
	
	private String osName = null;
	private MboRemote mbo = null;
	private OslcRequest request;
	
	
	public OslcActionsMetaProvider( String osName, OslcRequest oslcRequest, MboRemote mbo )
	{
		this.osName = osName;
		this.request = oslcRequest;
		this.mbo = mbo;
	}

	/**
	 * Returns true when the action lacks an option or an app, so unguarded actions always pass.
	 * With no mbo, the request user's profile from the MIC app service decides. With an mbo, any
	 * exception from sigOptionAccessAuthorized counts as a denial.
	 */
	private boolean checkAuth( OslcActionInfo actionInfo ) throws RemoteException, MXException
	{
		String optionName = actionInfo.getOption();
		String app = actionInfo.getApp();
		if( optionName != null && app != null )
		{
			if( this.mbo == null ) {			
				Profile p = ( Profile ) ( ( AppService ) MXServer.getMXServer().lookup("MIC") ).getProfile(request.getUserInfo());
				boolean hasPriv = p.getAppOptionAuth( app, optionName, null );
				if( ! hasPriv )
				{
					return false;
				}
			} else {
				try 
				{
					( ( Mbo ) mbo ).sigOptionAccessAuthorized( optionName );
				} catch(Exception e) {
					return false;
				}
			}
		}
		return true;
	}
	
	public OslcResourceResponse getAllowedActionsList() throws RemoteException, MXException
	{
		Map<String, OslcActionInfo> map = OslcActionCache.getInstance().getActions(osName);
		
		JSONArray ja = new JSONArray();
		
		
		Set<Entry<String,OslcActionInfo>> set = map.entrySet();
		for( Iterator<Entry<String,OslcActionInfo>> i = set.iterator(); i.hasNext(); )
		{
			Entry<String,OslcActionInfo> entry = i.next();
			
			OslcActionInfo oslcActionInfo = entry.getValue();
			
			// Collection actions are listed only when no mbo is held, and resource actions only
			// when one is. For example, with mbo null, an action whose isCollection() is false is
			// skipped.
			if( (this.mbo == null && !oslcActionInfo.isCollection()) || 
			    (this.mbo != null && oslcActionInfo.isCollection())	) {
				continue;
			}
			
			if( checkAuth( oslcActionInfo ) == false)
				continue;
			
			JSONObject jo = new JSONObject();
			ja.add( jo );
			
			jo.put("name", oslcActionInfo.getName() );
			jo.put("type", oslcActionInfo.getType() );
			jo.put("impl", oslcActionInfo.getImpl() );
			// The description lookup uses the mbo's user info when an mbo is held, and the
			// request's otherwise.
			jo.put("description", OslcActionCache.getInstance().getDescForAction(osName, oslcActionInfo.getName(), mbo != null ? mbo.getUserInfo() : request.getUserInfo()) );
		}
		
		// The array is serialized to bytes and returned with content type application/json.
		return new OslcResourceResponse(OslcUtils.jsonarrayToBytes(ja), "application/json",null);
	}

	public JSONObject getAllowedActionsJSON() throws RemoteException, MXException
	{
		Map<String, OslcActionInfo> map = OslcActionCache.getInstance().getActions(osName);
		JSONObject ja = new JSONObject();
		Set<String> implNames = new HashSet<String>();

		if( map != null ) {
			Set<Entry<String,OslcActionInfo>> set = map.entrySet();
			for( Iterator<Entry<String,OslcActionInfo>> i = set.iterator(); i.hasNext(); )
			{
				Entry<String,OslcActionInfo> entry = i.next();
				
				OslcActionInfo oslcActionInfo = entry.getValue();
			
				// With no mbo, every cache entry is skipped and the web service section below is
				// also skipped, so the result is an empty object.
				if( this.mbo == null ) {
					continue;
				}
			
				if( checkAuth( oslcActionInfo ) == false)
					continue;
			
				JSONObject jo = new JSONObject();
				ja.put( oslcActionInfo.getName(), jo );

				jo.put("type", oslcActionInfo.getType() );
				jo.put("impl", oslcActionInfo.getImpl() );
				// Impl names recorded here let web service methods with the same name bypass the
				// signature checks in the branch below.
				implNames.add(oslcActionInfo.getImpl());
				String desc = OslcActionCache.getInstance().getDescForAction(osName, oslcActionInfo.getName(), mbo.getUserInfo());
				// When the cache has no description, the signature option's description for the
				// mbo's app is used, but only if the action names an option.
				if( (desc == null || desc.isEmpty()) && oslcActionInfo.getOption() != null ) {
					desc = SigOptionCache.getInstance().getOptionDescription( mbo.getThisMboSet().getApp(), oslcActionInfo.getOption(), mbo.getUserInfo() );
				}	
				jo.put("description", desc );
			}
		}
		// Web service methods come from the service that owns the mbo, so they are gathered only
		// for a single resource.
		AppService appService = mbo != null ? ((AppService) ((Mbo) mbo  ).getMboServer()) : null;
		if( appService != null ) {
			ServiceInfo serviceInfo = MAXServiceDD.getServiceInfo( appService.getName() );
			Map<String, MethodInfo> mmap = serviceInfo.getOperationInfoMap();
			if( mmap != null && mmap.size() > 0 ) {
				Set<Entry<String,MethodInfo>> mset = mmap.entrySet();
				for( Iterator<Entry<String,MethodInfo>> i = mset.iterator(); i.hasNext(); )
				{
					Entry<String,MethodInfo> entry = i.next();
				
					MethodInfo methodInfo = entry.getValue();
					// A method that needs auth and is not already covered by an action impl must
					// have a valid signature option for the app and must pass OslcUtils.checkAuth.
					// Any exception drops it. Every other method takes the else branch and is
					// added without these checks.
					if( methodInfo.isAuthEnabled() && !implNames.contains(methodInfo.getMethod().getName()) ) {
						String optionName = methodInfo.getSigOption();
						if(!((SignatureCache) MXServer.getMXServer().getFromMaximoCache("SIGNATURE")).isValidOption(this.mbo.getThisMboSet().getApp(), optionName))
							continue;
						try
						{
							OslcUtils.checkAuth(this.mbo.getThisMboSet().getApp(), optionName, this.request, this.mbo);
						} catch(Exception e) {
							continue;
						}
					
						JSONObject jo = new JSONObject();
						ja.put("wsmethod:" + methodInfo.getMethod().getName(), jo );

						jo.put("type", "wsmethod");
						// Each method reports GET when isHttpGET is true and POST otherwise, and
						// carries a request schema generated from its MethodInfo.
						jo.put("httpmethod", methodInfo.isHttpGET() ? "GET" : "POST" );
						jo.put("impl", methodInfo.getMethod().getName() );
						jo.put("description", SigOptionCache.getInstance().getOptionDescription( this.mbo.getThisMboSet().getApp(), methodInfo.getSigOption(), mbo.getUserInfo() ) );
						ActionSchemaGenerator asg = new ActionSchemaGenerator( methodInfo );
						jo.put("requestschema", asg.generateSchema() );
					} else {
						JSONObject jo = new JSONObject();
						ja.put("wsmethod:" + methodInfo.getMethod().getName(), jo );

						jo.put("type", "wsmethod");
						jo.put("httpmethod", methodInfo.isHttpGET() ? "GET" : "POST" );
						jo.put("impl", methodInfo.getMethod().getName() );
						jo.put("description", SigOptionCache.getInstance().getOptionDescription( this.mbo.getThisMboSet().getApp(), methodInfo.getSigOption(), mbo.getUserInfo() ) );
						ActionSchemaGenerator asg = new ActionSchemaGenerator( methodInfo );
						jo.put("requestschema", asg.generateSchema() );
					
					}
				}
			}
		}

		return ja;
	}

}
