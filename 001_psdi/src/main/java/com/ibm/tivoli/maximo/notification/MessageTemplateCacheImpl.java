/*
 * Loads every row of the notfmsgtemplate table into an in-memory map keyed by template name. It
 * then resolves those templates against a record. Text templates are filled with the record's
 * field values through SqlFormat. Property templates become a simulated OSLC GET on the record's
 * object-structure resource, and the serialized JSON is returned. A reload, whether whole or by
 * key, clears the map and reads the table again.
 */
package com.ibm.tivoli.maximo.notification;

import com.ibm.json.java.JSONObject;
import com.ibm.oslc.query.parser.select.ParseException;
import com.ibm.tivoli.maximo.oslc.provider.LocalURIGenerator;
import com.ibm.tivoli.maximo.oslc.provider.OSOslcJsonSerializer;
import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceCache;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceInfo;
import com.ibm.tivoli.oslc.InvalidPageSizeException;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import psdi.iface.mic.MicUtil;
import psdi.mbo.MaximoCache;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.SqlFormat;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class MessageTemplateCacheImpl implements MaximoCache {

    /**
     * Maps template name to template. If two rows share a name, the one read last wins.
     */
    private Map<String, MessageTemplateInfo> msgTmpMap = new HashMap<String, MessageTemplateInfo>();

    @Override
    public void init() throws MXException {
    	// Clearing first means that templates deleted from the table disappear on reload.
    	msgTmpMap.clear();
    	loadMessageTemplateInfo();
    }

	@SuppressWarnings("deprecation")
	private void loadMessageTemplateInfo() throws MXException {
		Statement s = null;
		UserInfo systemUserInfo = null;
		try {
			SecurityService secServ = (SecurityService) MXServer.getMXServer().lookup("SECURITY");
			// Reads through the system user's connection, which the finally block frees.
			systemUserInfo = secServ.getSystemUserInfo();
			Connection connection = MXServer.getMXServer().getDBManager().getConnection(systemUserInfo.getConnectionKey());
			s = connection.createStatement();
			s.execute("select name, messagetext, messageprops from notfmsgtemplate");
			ResultSet rs = s.getResultSet();
			while (rs.next()) {
				String name = rs.getString(1);
				String msgText = rs.getString(2);
				String mspProps = rs.getString(3);
				
				MessageTemplateInfo info = new MessageTemplateInfo(name, msgText, mspProps);
				msgTmpMap.put(name, info);
			}

		} catch (Exception e) { 
			// MXExceptions pass through unchanged, while any other failure, such as an SQL error,
			// is wrapped as notfmsgloaderr.
			if (e instanceof MXException) {
				throw (MXException) e; 
			} else {
				throw new MXApplicationException("iface", "notfmsgloaderr", e);
			}
		} finally {
			// A failure to close the statement is only logged, so any exception from the load
			// still propagates.
			try {
				if (s != null) {
					s.close();
				}
			} catch (Exception e) {
				MicUtil.INTEGRATIONLOGGER.error(e);
			}
			if (systemUserInfo != null) {
				try {
					MXServer.getMXServer().getDBManager().freeConnection(systemUserInfo.getConnectionKey());
				} catch (RemoteException re) {
					MicUtil.INTEGRATIONLOGGER.error(re.getMessage(), re);
				}
			}
		}
	}

	public MessageTemplateInfo getMessageTemplate(String name) {
		return msgTmpMap.get(name);
	}

	public String resolveMessageTextTemplate(String name, MboRemote mbo, String osName) {
		MessageTemplateInfo info = getMessageTemplate(name);
		// Returns null for an unknown name or for a template with no text. Text is null whenever
		// the stored value was empty.
		if (info != null && info.getMessageText() != null) {
			SqlFormat sqf = new SqlFormat(mbo, info.getMessageText());
			// Sets SqlFormat's unresolved-token and no-spaces options before resolving the text
			// against the record's fields.
			sqf.setIgnoreUnresolved(true);
			sqf.setNoSpaces(true);
			return sqf.resolveContent();
		}

		return null;
	}
	
	/**
	 * Builds a GET request for os/<lowercased osName>/<encoded record ID> with no query
	 * parameters. It then serializes the record using the serializer's default property selection.
	 */
	public JSONObject resolveMessagePerDefaultTemplate(MboRemote mbo, String osName) throws RemoteException, MXException {
		Map<String, List<String>> headers = new HashMap<String, List<String>>();
		Map<String, String[]> queryParams = new HashMap<String, String[]>();
		
		String httpMethod = "GET";
		String clientAddr = null;
		String clientHost = null;
		List<String> resPath = new ArrayList<String>();
		
		LocalURIGenerator lug = new LocalURIGenerator(); 

		resPath.add("os");     
		// osName must be non-null. For example, ASSET gives the path segments os, asset and then
		// the encoded ID.
		resPath.add(osName.toLowerCase());
		resPath.add(lug.getEncodedMboID((Mbo) mbo, OslcResourceCache.getInstance().getOslcResourceInfo(osName)));
		
		OslcRequest req = new OslcRequest(headers, queryParams, httpMethod, clientAddr, clientHost, resPath, null);
		
		OSOslcJsonSerializer osJson = new OSOslcJsonSerializer(osName, req, null);
		return osJson.serializeResourceAsObject((Mbo) mbo);
	}

	public JSONObject resolveMessagePropTemplate(String name, MboRemote mbo, String osName) throws RemoteException, MXException {
		MessageTemplateInfo info = getMessageTemplate(name);
		if (info != null) {
			String eventProps = info.getMessageProps();
			
			Map<String, List<String>> headers = new HashMap<String, List<String>>();
			Map<String, String[]> queryParams = new HashMap<String, String[]>();
			
			OslcResourceInfo resInfo = OslcResourceCache.getInstance().getOslcResourceInfo(osName);

			// A value wrapped in angle brackets names a query template, so <mytmpl> becomes
			// querytemplate=mytmpl. Any other value is passed as an oslc.properties selection
			// list, such as assetnum,status.
			if (eventProps != null && !eventProps.isEmpty()) {
				if (eventProps.startsWith("<")&& eventProps.endsWith(">")) {
					String qt = eventProps.trim().substring(1, eventProps.trim().length()-1);
					queryParams.put("querytemplate", new String[] {qt});
				} else {
					queryParams.put("oslc.properties", new String[] {eventProps});
				}
			}
			String httpMethod = "GET";
			String clientAddr = null;
			String clientHost = null;
			List<String> resPath = new ArrayList<String>();
			
			LocalURIGenerator lug = new LocalURIGenerator(); 

			resPath.add("os");     
			resPath.add(osName.toLowerCase());
			resPath.add(lug.getEncodedMboID((Mbo) mbo, OslcResourceCache.getInstance().getOslcResourceInfo(osName)));
			
			OslcRequest req = new OslcRequest(headers, queryParams, httpMethod, clientAddr, clientHost, resPath, null);
			// The request runs as the record's user, and that user's person ID is used when
			// applying the query template.
			req .setProcessUserInfo(mbo.getUserInfo());
			// Parse or page-size errors from the template are reported as notfmsgloaderr.
			if (req.isQueryTemplate()) {
				try {
					req.getOslcQuery().applyQueryTemplate(req.getUserInfo().getPersonId(), osName);
				} catch (ParseException | com.ibm.oslc.query.parser.orderBy.ParseException | InvalidPageSizeException e) {
					throw new MXApplicationException("iface", "notfmsgloaderr", e);
				}
			}
			
			// Resources marked as object-structure resources use the serializer's default form,
			// while the others pass false as the third argument.
			OSOslcJsonSerializer osJson = resInfo.isOSAsResource()?new OSOslcJsonSerializer(osName, req, null):new OSOslcJsonSerializer(osName, req, false);
			// Sets the serializer to ignore collection references and prefix metadata.
			osJson.setIgnoreCollectionRefs(true);
			osJson.setIgnorePrefixMeta(true);
			
			JSONObject jo = osJson.serializeResourceAsObject((Mbo) mbo);
			return jo;
		}
		
		// An unknown template name gives null rather than an error.
		return null;
	}

    @Override
    public void reload() throws MXException {
        init();
    }

    @Override
    public void reload(String key) throws MXException {
       // A single key cannot be refreshed on its own, so any key reloads the whole table.
       reload();
    }

	@Override
	public String getName() {
		return "NOTFMSG";
	}
}
