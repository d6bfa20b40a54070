/*
 * Builds JSON descriptions of the object structures exposed through the OSLC web app: either a
 * list of every cached resource, or a detailed entry for one name. generateProviderCollection
 * walks OslcResourceCache and pairs each entry with its ObjectStructureCache info and a title from
 * OslcOSDescriptionCache. generateOSApi builds the same fields for one name, then apis appends
 * creation-factory and query-capability arrays to that same object. Query capabilities are a fixed
 * "All" query followed by one per visible saved query, each with a templated href, flags and
 * optional query metadata. Links are built by appending paths to the web app URL, and the session
 * UserInfo drives titles, UI text and which saved queries are found.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.OslcUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.rmi.RemoteException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import psdi.iface.mic.MicUtil;
import psdi.iface.mos.MosInfo;
import psdi.iface.mos.ObjectStructureCache;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 *
 * The class to generate ServiceProviderResponse in JSON String 
 *
 */
public class JSONServiceProvider {
	/**
	 * Session user; it is passed to the mbo set, description cache, UI text cache and saved-query
	 * lookups, so what each returns depends on this identity.
	 */
	private UserInfo userInfo;
	/**
	 * Paths such as "os/" and "jsonschemas/" are appended to this value directly, with no
	 * separator added.
	 */
	private String publicURI;
	/**
	 * Filled by loadOSDescriptions with two keys per object structure: the name maps to its
	 * description, and name plus "_ld" maps to its long description.
	 */
	private Map<String,String> mapDesc = new HashMap<String,String>();
	
	public JSONServiceProvider(UserInfo userInfo) throws MXException{
		this.userInfo = userInfo;
		this.publicURI = OslcUtils.getOslcWebAppURL();
	}
	
	/**
	 * Reads only maxintobject rows whose usewith value maps, through the INTUSEWITH synonym
	 * domain, to INTEGRATION or OSLC. It walks them with moveFirst/moveNext until null, and a
	 * repeated name overwrites the earlier entry.
	 */
	public void loadOSDescriptions() throws RemoteException, MXException{
		MboSetRemote mboSet = MXServer.getMXServer().getMboSet("maxintobject", userInfo);
		mboSet.setWhere("usewith in  (select value from synonymdomain where domainid='INTUSEWITH' and maxvalue in ('INTEGRATION','OSLC'))");
		MboRemote mbo = mboSet.moveFirst();
		while (mbo!=null){
			mapDesc.put(mbo.getString("intobjectname"), mbo.getString("description"));
			mapDesc.put(mbo.getString("intobjectname")+"_ld", mbo.getString("description_longdescription"));
			mbo = mboSet.moveNext();
		}
		mboSet.close();
	}
	/**
	 * Emits one object per cache entry, in the map's iteration order. For a key ABC the schema
	 * ends in "jsonschemas/abc", apidoc ends in "yaml/abc", and href ends in "apimeta/abc", which
	 * is the per-name resource generateOSApi builds.
	 */
	public OslcResourceResponse generateProviderCollection() throws MXException,RemoteException{
		JSONArray ja = new JSONArray();
		
		Map<String,OslcResourceInfo> map = OslcResourceCache.getInstance().getOslcResourceMap();
		Set<Map.Entry<String, OslcResourceInfo>>set = map.entrySet();
	    for (Map.Entry<String, OslcResourceInfo> entry : set) {
	        JSONObject joProvider = new JSONObject();
	        // The object is added before it is filled; the array holds the reference, so the later
	        // puts still show in the output.
	        ja.add(joProvider);
	        joProvider.put("osName", entry.getKey());
	        joProvider.put("defaultPageSize", entry.getValue().getDefaultPageSize());
	        MosInfo mosInfo = ObjectStructureCache.getInstance().getMosInfo(entry.getKey());
	        String appName = mosInfo.getAuthApp(); 
	        String useWith = mosInfo.getUseWithApp();
	        // The structure's own app replaces a missing auth app only when usewith's internal
	        // value is REPORTING; otherwise authApp is written as null or empty.
	        if (appName==null || appName.isEmpty()){
	        	//for object structure such as synchinventory, the auth app is not set
	        	//if it's reporting use this app as the base
	        	if (MicUtil.getInternalValueList("INTUSEWITH", useWith).equals("REPORTING")){
	        		appName = mosInfo.getApp();
	        	}
	        }
	        
	        joProvider.put("authApp", appName); 
	        joProvider.put("useWith", mosInfo.getUseWithApp());
	        
	        String shapeURI = this.publicURI+"jsonschemas/" + entry.getKey().toLowerCase();
	        
	        joProvider.put("schema", shapeURI);
	        joProvider.put("apidoc", this.publicURI+"yaml/" + entry.getKey().toLowerCase());
	        // Adds "title" only when a non-empty description exists, so collection entries may
	        // lack it.
	        setDescription(entry.getKey() ,joProvider);
	        JSONArray sa = new JSONArray();
	        // The "searchAttributes" key is left out entirely when there are no searchable
	        // attributes, so clients must treat it as optional.
	        if (entry.getValue().getSearchableAttributes()!=null && entry.getValue().getSearchableAttributes().length>0)
	        {
	        	Collections.addAll(sa,entry.getValue().getSearchableAttributes());
	        	joProvider.put("searchAttributes", sa);
	        }
	        
	        joProvider.put("href", OslcUtils.getOslcWebAppURL()+"apimeta/"+ entry.getKey().toLowerCase());
	    }
	    return new OslcResourceResponse(ja);
	}
	
	/**
	 * The lookup uses the upper-cased name, so "abc" and "ABC" yield the same title; a null or
	 * empty title adds nothing.
	 */
	public void setDescription(String osName,JSONObject joProvider ) throws RemoteException, MXException{
		String title =  OslcOSDescriptionCache.getInstance().getDescForOS(osName.toUpperCase(), userInfo);
		if (title!=null && !title.isEmpty()){
			joProvider.put("title", title);
		}
	}
	
	/**
	 * An unknown name fails with osresourcenotfound before any other lookup. Unlike collection
	 * entries, "title" is put even when null, and the result is a single object rather than an
	 * array.
	 */
	public OslcResourceResponse generateOSApi(String osName,OslcRequest oslcRequest) throws MXException,RemoteException{
		JSONObject joProvider = new JSONObject();
		OslcResourceInfo resourceInfo = OslcResourceCache.getInstance().getOslcResourceInfo(osName);
		if (resourceInfo==null){
			throw new MXApplicationException("oslc","osresourcenotfound",new String[]{osName});
		}
        joProvider.put("osName", osName);
        joProvider.put("defaultPageSize", resourceInfo.getDefaultPageSize());
        MosInfo mosInfo = ObjectStructureCache.getInstance().getMosInfo(osName);
        String appName = mosInfo.getAuthApp(); 
        String useWith = mosInfo.getUseWithApp();
        if (appName==null || appName.isEmpty()){
        	//for object structure such as synchinventory, the auth app is not set
        	//if it's reporting use this app as the base
        	if (MicUtil.getInternalValueList("INTUSEWITH", useWith).equals("REPORTING")){
        		appName = mosInfo.getApp();
        	}
        }
        
        joProvider.put("authApp", appName); 
        joProvider.put("useWith", mosInfo.getUseWithApp());
        
        String shapeURI = this.publicURI+"jsonschemas/" + osName.toLowerCase();
        
        joProvider.put("schema", shapeURI);
        String title =  OslcOSDescriptionCache.getInstance().getDescForOS(osName.toUpperCase(), userInfo);
        joProvider.put("title", title);
        JSONArray sa = new JSONArray();
        if (resourceInfo.getSearchableAttributes()!=null && resourceInfo.getSearchableAttributes().length>0)
        {
        	Collections.addAll(sa,resourceInfo.getSearchableAttributes());
        	joProvider.put("searchAttributes", sa);
        }
        joProvider.put("href", OslcUtils.getOslcWebAppURL()+"apimeta/"+ osName.toLowerCase());
        
        // Must run after the base fields are set, because it appends its arrays to the same
        // object.
        apis(joProvider,resourceInfo,mosInfo,oslcRequest);

	    return new OslcResourceResponse(joProvider);
	}
	
	/**
	 * Order is fixed: the creation factory (skipped for query-only structures), then "All", then
	 * saved queries, so "All" is always the first queryCapability element.
	 */
	private void apis(JSONObject joProvider,OslcResourceInfo resourceInfo,MosInfo mosInfo,OslcRequest oslcRequest) throws MXException,RemoteException{
		
		if (!mosInfo.isQueryOnly())
			createCreationFactory(joProvider,resourceInfo);
		createQueryBase(joProvider,resourceInfo);
		createAllSavedQueryBase(joProvider,resourceInfo,oslcRequest);
	}
	
	
	/**
	 * Reuses an existing "creationFactory" array or creates one, then appends an entry named
	 * "default" whose href is os/ plus the lowercased name.
	 */
	private void createCreationFactory(JSONObject joProvider,OslcResourceInfo resourceInfo) {
		JSONArray qs = (JSONArray)joProvider.get("creationFactory");
		if (qs==null){
			qs = new JSONArray();
			joProvider.put("creationFactory", qs);
		}
		JSONObject jo = new JSONObject();
		qs.add(jo);
		String creationURI = this.publicURI+"os/"+resourceInfo.getOsName().toLowerCase();
		
		jo.put("href", creationURI);
		jo.put("name", "default");
	}
	
	/**
	 * A null varargs array gives null; duplicate URIs collapse into one set element.
	 */
	private Set<String> uriToSet(String ... uris){
		if (uris==null)
			return null;
		Set<String> setRT = new HashSet<String>();
		for (String uri:uris)
			setRT.add(uri);
		return setRT;
	}
	/**
	 * The "All" query is always public and points at the plain collection URI; its title is the UI
	 * text for app MXAPIBASE, property "label", id "All", and is omitted when that text is null.
	 */
	private void createQueryBase(JSONObject joProvider,OslcResourceInfo resourceInfo) throws MXException {
		
		JSONObject jo = createQueryCapability(joProvider);
		
		String queryURI = this.publicURI+"os/"+resourceInfo.getOsName().toLowerCase();
		jo.put("href", queryURI);
		jo.put("name", "All");
		jo.put("ispublic", true);
		String label = OslcUITextCache.getInstance().getUITextForAppPropertyID("MXAPIBASE", "label", "All", this.userInfo);
		if (label!=null)
			jo.put("title", label);
		
	}
	/**
	 * Creates "queryCapability" on first use; each call appends a new empty object and returns it
	 * for the caller to fill.
	 */
	private JSONObject createQueryCapability(JSONObject joProvider) {
		JSONArray qs = (JSONArray)joProvider.get("queryCapability");
		if (qs==null){
			qs = new JSONArray();
			joProvider.put("queryCapability", qs);
		}
		JSONObject jo = new JSONObject();
		qs.add(jo);
		return jo;
	}
	
	/**
	 * A null or empty list adds nothing; otherwise capabilities follow the list's order.
	 */
	private void createAllSavedQueryBase(JSONObject joProvider,OslcResourceInfo resourceInfo,OslcRequest oslcRequest) throws RemoteException, MXException{
		List<SavedQueryInfo> list = MaxSavedQueryProcessor.getAllSavedQueriesForOS(resourceInfo.getOsName(), userInfo);
		if (list!=null && list.size()>0){
			for (SavedQueryInfo savedQuery:list){
				// with showpublic set, only public queries are listed
				if (savedQuery.isFilter() || (!savedQuery.isPublic() && oslcRequest.getBooleanQueryParam("showpublic", false)))
					continue;
				addSavedQueryAsQueryCapability(joProvider,savedQuery, resourceInfo,oslcRequest);
			}
		}
		
	}
	/**
	 * The saved query name is URL-encoded as UTF-8, so "MY Q" becomes "?savedQuery=MY+Q". A
	 * javaMethod flag takes precedence over scripted, and an encoding failure becomes
	 * savedqueryencoding carrying the clause name.
	 */
	private void addSavedQueryAsQueryCapability(JSONObject joProvider,SavedQueryInfo savedQuery,OslcResourceInfo resourceInfo,OslcRequest request) throws MXException, RemoteException{
	
		JSONObject jo = createQueryCapability(joProvider);
		String queryURI = null;
		if (savedQuery.getDescription()!=null){
			jo.put("title", savedQuery.getDescription());
		}
		try {
			queryURI = this.publicURI+"os/"+resourceInfo.getOsName().toLowerCase()+"?savedQuery="+URLEncoder.encode(savedQuery.getName(),"UTF-8");
			if (savedQuery.getParameterInfo()!=null){
				// Appends one "&sqp:" template per parameter; an empty parameter map appends
				// nothing, yet "hasParams" is still set.
				queryURI = queryURI + getParamURITemplate(savedQuery.getParameterInfo());
				jo.put("hasParams", true);
			}
			jo.put("href", queryURI);
			jo.put("name", savedQuery.getName());
			jo.put("ispublic", savedQuery.isPublic());
			if (savedQuery.getMethod()!=null){
				jo.put("javaMethod", true);	
			}
			else if (savedQuery.getScriptName()!=null && !savedQuery.getScriptName().isEmpty()){
				jo.put("scripted", true);
			}
			
			// Query metadata is attached only when the request asks for it.
			if (request.isAddQueryMeta()){
				setQbeMeta(jo,savedQuery,request,resourceInfo);
			}
			// Adds the saved query's SQL clause details to the capability object, based on the
			// request and resource info.
			OslcUtils.addSqlClauseToJSON(request,resourceInfo,savedQuery.getClause(),savedQuery.getClauseName(), jo);
		} catch (UnsupportedEncodingException e) {
			String[] params = new String[]{savedQuery.getClauseName()};
			throw new MXApplicationException("oslc","savedqueryencoding",params);
			
		}
		// The "default" key is written only when it is true, never as false.
		if (savedQuery.isDefault()){
			jo.put("default", savedQuery.isDefault());
		}
		
	}
	
	/**
	 * Each entry becomes "&sqp:name={name}", in map iteration order; for example, key status gives
	 * "&sqp:status={status}".
	 */
	private String getParamURITemplate(Map<String,Class> paramTypes){
		if (paramTypes==null)
			return null;
		
		Set<Map.Entry<String, Class>>set = paramTypes.entrySet();
		StringBuffer strb = new StringBuffer();
	    for (Map.Entry<String, Class> entry : set) {
	    	strb.append("&sqp:"+entry.getKey()+"={"+entry.getKey()+"}");
	    }
	    return strb.toString(); 
	}
	
	
	/**
	 * Skips a null or empty QBE clause; otherwise it parses the stored clause as UTF-8 JSON and
	 * localizes it in place when the request asks for a localized representation.
	 */
	private void setQbeMeta(JSONObject jo,SavedQueryInfo savedQuery,OslcRequest request,OslcResourceInfo resourceInfo) throws UnsupportedEncodingException, MXException, RemoteException {
		
		String qbeClause = savedQuery.getQbeClause();
		if (qbeClause==null || qbeClause.isEmpty())
			return;
		JSONObject queryMetaJO = OslcUtils.bytesToJSONObject(qbeClause.getBytes("utf-8"));
		if (request.isSetLocalizedRep()){
			OslcUtils.generateLocalizedQueryJSON(resourceInfo.getOsName(), queryMetaJO, this.userInfo);
		}
		jo.put("querymeta", queryMetaJO);
		
	}
}
