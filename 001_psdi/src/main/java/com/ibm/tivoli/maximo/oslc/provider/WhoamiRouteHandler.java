/*
 * Returns the requesting user's identity JSON, built by JSONSystemResourceGenerator. Optional
 * query flags add the application system configuration and, through the security profile, the
 * applications and menu modules the user may read. Both serializers filter applications with the
 * profile's READ option and write into the same response object.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.json.java.JSONObject;
import com.ibm.json.java.OrderedJSONObject;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import psdi.app.signature.AppPropCache;
import psdi.app.signature.MaxAppsInfo;
import psdi.app.signature.MaxMenuInfo;
import psdi.app.signature.SignatureCache;
import psdi.app.signature.SignatureCacheFactory;
import psdi.mbo.ALNDomainCache;
import psdi.security.ProfileRemote;
import psdi.security.SecurityServiceRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class WhoamiRouteHandler extends AbstractRouteHandler {

	@Override
	public OslcResourceResponse handleRequest(OslcRequest request)
	throws MXException, RemoteException {
		JSONSystemResourceGenerator whoamiGen = new JSONSystemResourceGenerator(request);
		JSONObject jsonObject = whoamiGen.whoami(request.getUserInfo());
		
		// Both flags default to false, so a plain request returns only the identity data.
		if (request.getBooleanQueryParam("wcsyscfg", false)) {
			jsonObject.put("wcsyscfg", AppPropCache.getInstance().getApplicationSysCfgInfo());
		}               
		
		if (request.getBooleanQueryParam("addapps", false)) {
			SecurityServiceRemote ss = (SecurityServiceRemote)MXServer.getMXServer().lookup("SECURITY");
			applicationSerializer(jsonObject, ss.getProfile(request.getUserInfo()),request.getUserInfo());
			moduleSerializer(jsonObject, ss.getProfile(request.getUserInfo()),request.getUserInfo());		
		}
		
		return okJSONResponse(jsonObject);		
	}

	/**
	 * Splits every cached application the profile can READ into "workcenters" for types APP and
	 * WC, and "applications" for the rest. The apptype_description field is added only when the
	 * APPTYPE domain has a description for the type.
	 */
	private void applicationSerializer(JSONObject jo, ProfileRemote p, UserInfo userInfo) throws RemoteException, MXException {
		
		JSONObject allApps = new JSONObject();
		jo.put("applications", allApps);
		
		JSONObject allWc = new JSONObject(); 
		jo.put("workcenters", allWc);
		
		SignatureCache sigCache = (SignatureCache) SignatureCacheFactory.getInstance().getCache();
        
		Map<String, MaxAppsInfo> apps = sigCache.getMaxAppsCache();
		Iterator itr = apps.keySet().iterator();
		
		while (itr.hasNext()) {
			String appName = (String) itr.next();
            MaxAppsInfo info = apps.get(appName);
            
            boolean hasOption = p.hasAppOption(appName,"READ");
            if (hasOption) {
            	String appType = info.getAppType();
	            JSONObject details = new JSONObject();
	            details.put("description", info.getDescription(userInfo));
	            details.put("apptype",appType);
	            String desc = ALNDomainCache.getInstance().getDescForValue("APPTYPE", null, null, appType, userInfo);
	            if (desc!=null) {
	            	details.put("apptype_description",desc);
	            }
	            // Object structure entries are skipped entirely, even though their details were
	            // already built.
	            if (appType.equals("OS")) { //ignore object structures
	            	continue;
	            } else if (appType.equals("APP") || appType.equals("WC")) { //applications
	            	details.put("longdescription", info.getLongDescription(userInfo));
	            	allWc.put(appName,details);
	            } else {
	            	allApps.put(appName,details);
	            }            	            	           
            }
            
		}
	}

	/**
	 * Builds a tree of module description, then header description, then application key mapped to
	 * an empty object, walking each module's menu entries in map order. A MODULE entry starts a
	 * new module and resets the header, and a HEADER entry opens a header under that module. Any
	 * other entry goes under the current header when its sub-position is nonzero, and under the
	 * module otherwise. For example, MODULE M, HEADER H, app A at sub-position 1 and app B at 0
	 * give {M: {H: {A: {}}, B: {}}}.
	 */
	private void moduleSerializer(JSONObject jo, ProfileRemote p, UserInfo userInfo) throws RemoteException, MXException {
		
		// The TreeMap keys on module description, so modules come out sorted, and a second module
		// with the same description replaces the first.
		TreeMap<String, JSONObject> allModules = new TreeMap<String, JSONObject>();
		SignatureCache sigoCache = (SignatureCache) MXServer.getMXServer().getFromMaximoCache("SIGNATURE");
        
		Map<String, Map<Integer, MaxMenuInfo>> moduleMap = sigoCache.getModuleMenuCache();
        Iterator itr = moduleMap.keySet().iterator();
		while (itr.hasNext()) {
			String moduleName = (String) itr.next();
            
            // Module names without a module cache entry are skipped.
            if (sigoCache.getMaxModuleCache(moduleName)==null) //invalid
            	continue;
            
            Map<Integer, MaxMenuInfo> allMenus = moduleMap.get(moduleName);
            
           	JSONObject header = null;
           	JSONObject module = null;
            
           	Iterator<MaxMenuInfo> itr1 = allMenus.values().iterator();
           	while (itr1.hasNext()) {
           		MaxMenuInfo menuInfo = itr1.next();
           		String elementType = menuInfo.getElementType();
           		if (elementType.equals("APP")) {
           			// Application entries the profile cannot READ are dropped before placement.
           			boolean hasOption = p.hasAppOption(menuInfo.getKeyValue(),"READ");
           			if (!hasOption)
           				continue;
           		}
           		
           		if (elementType.equals("MODULE")) {
           			module = new JSONObject();           			
           			allModules.put(sigoCache.getMaxModuleCache(menuInfo.getKeyValue()).getDescription(), module);
           			header = null;
           		} else if (elementType.equals("HEADER")) {           			
           			// Headers and items that appear before any MODULE entry have no parent and are
           			// skipped.
           			if (module == null)
           				continue;
           			header = new JSONObject();
           			module.put(menuInfo.getHeaderDescription(userInfo),header);
                } else {
                	if (module == null)
                		continue;
                	// The empty object is only a placeholder; the application key alone carries
                	// the information.
                	JSONObject apps = new JSONObject();
                	
                	if (menuInfo.getSubPosition()!=0 && header != null) {
                		
                		
                		header.put(menuInfo.getKeyValue(), apps);
                		continue;
                	}
                	
                	module.put(menuInfo.getKeyValue(), apps);
                }
           	}

		}
		
		// The entries are copied into an ordered object so the TreeMap's sorted order is kept in
		// the JSON output.
		OrderedJSONObject mods = new OrderedJSONObject(); //ordered JSON
		jo.put("modules", mods);
		Iterator itr2 = allModules.keySet().iterator();
		while (itr2.hasNext()) {
			String moduleName = (String) itr2.next();
			mods.put(moduleName, allModules.get(moduleName));
		}
		
	}
}
