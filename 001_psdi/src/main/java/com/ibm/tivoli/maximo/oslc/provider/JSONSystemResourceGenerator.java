/*
 * Builds the JSON documents behind the system-level endpoints of the OSLC web app: the root system
 * resource with server date, language, calendar and links to other endpoints, the current user,
 * and per-tenant seat usage. Every document follows request.isLeanJSON(): lean output uses plain
 * keys and "href" links, while the other form prefixes keys with "spi:", links through
 * "rdf:resource"/"rdf:about", and adds a prefixes map and rdf:type. Some keys, such as "apis",
 * "thisserver", "systeminfo" and "tenantusage", are the same in both forms. createResource and
 * createResourceRef build the self and link objects, and convertJSONObjectToBytes serializes
 * results.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.OslcUtils;
import com.ibm.tivoli.maximo.oslc.consumer.OslcConstants;
import com.ibm.tivoli.oslc.Constants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import psdi.iface.mos.ConversionUtil;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class JSONSystemResourceGenerator {
	/**
	 * Shared by every method for the lean flag, query parameters and session user;
	 * personUser(String) also overwrites its resource path.
	 */
	private OslcRequest request = null;
	
    public JSONSystemResourceGenerator(OslcRequest request) {
    	this.request = request;
    }
	/**
	 * The root self link is the web app URL with its final character dropped, so a base ending in
	 * "/" is reported without it, while child links append paths directly to the full base.
	 */
	public byte[]  generateResource() throws MXException,RemoteException{
    	String publicURI = OslcUtils.getOslcWebAppURL();
 		JSONObject jsonObject = createResource(publicURI.substring(0, publicURI.length() -1)); 

    	if (!request.isLeanJSON()){
        	JSONObject prefixesOjo = new JSONObject();
        	jsonObject.put("prefixes", prefixesOjo);
        	prefixesOjo.put(OslcConstants.OSLC_NS.getPrefix(), OslcConstants.OSLC_NS.getURI());
        	prefixesOjo.put(OslcConstants.RDF_NS.getPrefix(), OslcConstants.RDF_NS.getURI());
        	prefixesOjo.put(OslcConstants.SPI_NS.getPrefix(), OslcConstants.SPI_NS.getURI());
    	}
    	jsonObject.put(request.isLeanJSON() ? "currentDate" : "spi:currentDate",ConversionUtil.dateToString(MXServer.getMXServer().getDate())); 
        jsonObject.put(request.isLeanJSON() ? "language" : "spi:language",MXServer.getMXServer().getBaseLang()); 
        jsonObject.put(request.isLeanJSON() ? "calendar" : "spi:calendar",MXServer.getMXServer().getBaseCalendar());
        jsonObject.put(request.isLeanJSON() ? "maxupg" : "spi:maxupg",MXServer.getMXServer().getMaxupgValue());
        
        String apiURI = publicURI+"apimeta";
        jsonObject.put("apis", apiURI);
        
        jsonObject.put(request.isLeanJSON() ? "isPermanentLicense" : "spi:isPermanentLicense",MXServer.getMXServer().isPermanentLicense());
        // "evalDaysLeft" appears only for a non-permanent license.
        if (!MXServer.getMXServer().isPermanentLicense())
        	jsonObject.put(request.isLeanJSON() ? "evalDaysLeft" : "spi:evalDaysLeft", MXServer.getMXServer().getEvalDaysRemaining());
        
        
        String spListURI = publicURI+"sp";
        jsonObject.put(request.isLeanJSON() ? "serviceProviders" : "spi:serviceProviders", createResourceRef(spListURI));
        jsonObject.put(request.isLeanJSON() ? "whoami" : "spi:whoami", createResourceRef(publicURI+"whoami"));
     
       
        addRDFType(jsonObject,Constants.SPI_NS.getURI()+"System"); 
        
        // serverMembers link is only given when botc is not installed
        if (!MXServer.isBotcInstalled()){
        	String membersURI = publicURI+"members";
        	jsonObject.put(request.isLeanJSON() ? "serverMembers" : "spi:serverMembers", createResourceRef(membersURI));
        }
        String thisServerURI = publicURI+"members/thisserver";
        jsonObject.put("thisserver", createResourceRef(thisServerURI));
        
		{
        	String licenseURI = publicURI+"license";
       		jsonObject.put(request.isLeanJSON() ? "licenseKeys" : "spi:licenseKeys", createResourceRef(licenseURI));
		}
		{
			String productsURI = publicURI+"products";
			jsonObject.put(request.isLeanJSON() ? "installedProducts" : "spi:installedProducts", createResourceRef(productsURI));
		}
		
		{
			String systemInfoURI = publicURI+"systeminfo"; 
			jsonObject.put("systeminfo", createResourceRef(systemInfoURI));
		}
		{
			String verURI = publicURI+"version"; 
			jsonObject.put(request.isLeanJSON() ? "version" : "spi:version", createResourceRef(verURI));
		}
		
		// Paired with the serverMembers check above, so a response carries either serverMembers or
		// tenantusage, never both.
		if (MXServer.isBotcInstalled()){
			String tenantusageURI = publicURI+"tenantusage"; 
			jsonObject.put("tenantusage", createResourceRef(tenantusageURI));
		}
        return convertJSONObjectToBytes(jsonObject);
    }

	/**
	 * Returns null when botc is not installed. Otherwise it loads seat counts per tenant from
	 * tenantreg, then counts maxusermt users per tenant. For example, tenant 7 with 10 users and
	 * 25 seats gives currentusage 6 and maxallowed 25. A tenant without a tenantreg row gets a
	 * null maxallowed, and any failure becomes system/sql.
	 */
	public JSONArray tenantUsage(UserInfo userInfo) throws MXException,RemoteException{
		if (MXServer.isBotcInstalled()){
			JSONArray ja = new JSONArray();
			Connection conn = null;
			try{
				// The connection is taken and later freed with the request user's connection key,
				// not the userInfo argument.
				conn = MXServer.getMXServer().getDBManager().getConnection(request.getUserInfo().getConnectionKey());
				Map<Long,Integer> treg = new HashMap<Long,Integer>();
				//tenantid,numberofseats
				PreparedStatement ps2=null;
				try{
					ps2 = conn.prepareStatement("select tenantid,numberofseats from tenantreg");
					ResultSet rs2 = ps2.executeQuery();
					while(rs2.next()){
						// A tenant id repeated in tenantreg keeps the last seat count read.
						treg.put(rs2.getLong(1), rs2.getInt(2));
					}
				}
				finally{
					if (ps2!=null)
						ps2.close();
				}
				PreparedStatement ps=null;
				try{
					ps = conn.prepareStatement("select count(*),tenantid from maxusermt group by tenantid");
					ResultSet rs = ps.executeQuery();
					while(rs.next()){
						JSONObject jo = new JSONObject();
						ja.add(jo);
						long tid = rs.getLong(2);
						jo.put("tenantid", tid);
						// the reported usage leaves out a fixed count of 4 users per tenant
						jo.put("currentusage", rs.getLong(1) -4);
						jo.put("maxallowed", treg.get(tid));
					}
				}
				finally{
					if (ps!=null)
						ps.close();
				}
			}
			catch(Exception e){
				throw new MXApplicationException("system","sql",e);
			}
			finally{
				if (conn!=null)
					MXServer.getMXServer().getDBManager().freeConnection(request.getUserInfo().getConnectionKey());
			}
			return ja;
		}
		return null;
	}
	/**
	 * When a "responseos" query parameter is present, the person record serialized through that
	 * object structure is returned instead. Otherwise the result is a "whoami" self link plus the
	 * UserInfo fields and the botcinstall flag.
	 */
	public JSONObject whoami(UserInfo userInfo) throws MXException,RemoteException{
		String publicURI = OslcUtils.getOslcWebAppURL();
		String responseOs = request.getQueryParam("responseos");
		if (responseOs!=null)
			return personUser(responseOs);
		JSONObject jsonObject = createResource(publicURI+"whoami");
		
		userInfo.toJSON(jsonObject,this.request.isLeanJSON());
		jsonObject.put("botcinstall", MXServer.isBotcInstalled());
		return jsonObject;
	}
	
	/**
	 * Finds the person by the session user's personid and sets the request resource path to os,
	 * the lowercased name and the encoded record id. The serializer is then built from that
	 * request; the person set is closed in the finally block even when serialization fails.
	 */
	public JSONObject personUser(String osName) throws MXException,RemoteException{
		UserInfo user = request.getUserInfo();
		String personId = user.getPersonId();
		MboSetRemote mboSet = MXServer.getMXServer().getMboSet("person", user);
		try{
		mboSet.setQbe("personid", "="+personId);
		MboRemote pmbo = mboSet.moveFirst();
		List<String> resPath = new ArrayList<String>();
		LocalURIGenerator lug = new LocalURIGenerator();
		resPath.add("os");
		resPath.add(osName.toLowerCase());
		resPath.add( lug.getEncodedMboID((Mbo)pmbo, OslcResourceCache.getInstance().getOslcResourceInfo(osName)));
		this.request.setResourcePath(resPath);
		OSOslcJsonSerializer osJson = new OSOslcJsonSerializer(osName,request,null);
		return osJson.serializeResourceAsObject((Mbo)pmbo);
		}
		finally{
			mboSet.close();
		}
	}
	/**
	 * Byte-array counterpart of whoami with a "personuser" self link and no botc flag.
	 */
	public byte[]  personUser(UserInfo userInfo) throws MXException,RemoteException{
		String publicURI = OslcUtils.getOslcWebAppURL();
		JSONObject jsonObject = createResource(publicURI+"personuser");
		
		userInfo.toJSON(jsonObject,this.request.isLeanJSON());
        return convertJSONObjectToBytes(jsonObject);
	}
	
    /**
     * Does nothing for lean JSON; otherwise it writes rdf:type as a one-element array of
     * rdf:resource objects.
     */
    protected void addRDFType(JSONObject ojo,String uri) {
    	if (request.isLeanJSON())
    		return;
		JSONArray jsonArray = new JSONArray();
		JSONObject rdfTypeArrayOjo = new JSONObject();
		rdfTypeArrayOjo.put("rdf:resource",uri);
		jsonArray.add(rdfTypeArrayOjo);
		ojo.put("rdf:type",jsonArray);
    }

    private JSONObject createResourceRef(String resourceURI){
		JSONObject ojo = new JSONObject();
		ojo.put(request.isLeanJSON() ? "href" : "rdf:resource", resourceURI);
		return ojo;
	}
   	private JSONObject createResource(String resourceURI){
		JSONObject ojo = new JSONObject();
		ojo.put(request.isLeanJSON() ? "href" : "rdf:about", resourceURI);
		return ojo;
	}
    
    /**
     * Any serialization failure becomes iface/mbojsonerror; a failure while closing the stream is
     * only logged.
     */
    protected byte[] convertJSONObjectToBytes(JSONObject ojo) throws MXException {
		ByteArrayOutputStream bo = null;
		try {
			bo = new ByteArrayOutputStream();
			ojo.serialize(bo);
			return bo.toByteArray();
		} catch (Exception e1) {
			throw new MXSystemException("iface", "mbojsonerror", e1);
		}
		finally{
			if (bo!=null)
				try {
					bo.close();
				} catch (IOException e) {
					OslcUtils.getLogger().warn(e.getMessage(),e);
				}
		}
	}
}
