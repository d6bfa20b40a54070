/*
 * Serves read-only OSLC requests for a group of servers. getResource splits the request path. It
 * answers one-segment paths (members, license, products, version, systeminfo) from local server
 * state and the database. For longer paths it finds the target server with crawlToMember and asks
 * that server's bus-member service for the resource. Structured results are serialized to JSON;
 * unstructured ones are returned as raw bytes with their own MIME type. Membership comes from the
 * serversession table, which getMembers and isRegisteredMember read with the same tenant filter.
 * The leanJson field is set at the start of getResource and read by the collection builders.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.OslcUtils;
import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceResponse;

import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import psdi.iface.mic.IntegrationContext;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.MXServerRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class RMIBus implements Bus
{
	
	/**
	 * Path segment naming the member collection; it is also the middle segment of every member URI
	 * built in getMembers and getResource.
	 */
	public static final String MEMBER_CONTEXT = "members";
	
	/**
	 * Per-request flag: when true, property names drop their "spi:" or "dcterms:" prefix. Each
	 * getResource call overwrites it.
	 */
	private boolean leanJson = false;
	
	public RMIBus() {
	}

	/**
	 * Gets the OSLC resource at the path in requestPath.
	 * @param requestPath A string representing the path of the related service.
	 * @param request  The OslcRequest object describing an OSLC request.
	 * @return an OslcResourceResponse object describing the response.
	 * @throws RemoteException
	 * @throws MXException
	 */
	@Override
	public OslcResourceResponse getResource(String requestPath, OslcRequest request) throws RemoteException, MXException
	{
		byte[] dresp = null;
				
		// Must come before any builder runs, because the builders read this field instead of
		// taking it as a parameter.
		leanJson = request.isLeanJSON();		
		
		// StringTokenizer skips empty tokens, so "/members/" and "members" both give ["members"].
		// An empty or slash-only path gives no tokens, and get(0) below then throws
		// IndexOutOfBoundsException.
		StringTokenizer strtk = new StringTokenizer(requestPath, "/");
		int tokenCount= strtk.countTokens();
		List<String> pathElements = new ArrayList();
		while(strtk.hasMoreTokens())
		{
			String elem = strtk.nextToken();
			pathElements.add(elem);
		}
		
		String publicURI = OslcUtils.getOslcWebAppURL();
		
		String provider = pathElements.get(0);
		
		OslcResourceResponse oslcResp = null;
		
		BusRequest busReq = new BusRequest(request);
		
		//handle the top-level collection resources here
		if(pathElements.size() == 1)
		{
			// A single segment names a top-level collection. A name that matches no branch, or
			// "members" while BotcInstalled is true, leaves dynOL null when it is handed to the
			// serializer.
			BusResource dynOL = null;
			if(pathElements.get(0).equalsIgnoreCase(MEMBER_CONTEXT) && !MXServer.isBotcInstalled())
			{
				dynOL = getMembers();
			}
			else if(pathElements.get(0).equalsIgnoreCase("license"))
			{
				dynOL = getLicenseKeys();
			}
			else if(pathElements.get(0).equalsIgnoreCase("products"))
			{
				dynOL = getInstalledProducts();
			}
			else if(pathElements.get(0).equalsIgnoreCase("version"))
			{
				dynOL = getVersion();
			}
			else if(pathElements.get(0).equalsIgnoreCase("systeminfo"))
			{
				dynOL = getSystemInfo();
			}
			
			DynObjectJSONSerializer ser = new DynObjectJSONSerializer(busReq); 
			JSONObject jo = ser.serialize(dynOL);
			
			dresp = ser.convertJSONObjectToBytes(jo);
			oslcResp = new OslcResourceResponse(dresp, "application/json", null);
			
		}
		
		//handle a particular member now 
		else
		{
			// For "/members/abc/heap" the tokens are [members, abc, heap]. "abc" is the encoded
			// member id, and the whole list, first two segments included, is passed to the
			// member's getResourceInfo.
			String memberId = pathElements.get(1);
			
			String uri = publicURI + MEMBER_CONTEXT + "/" + memberId;
			
			// Resolves to the local bus-member service or to a remote one over RMI; an id naming
			// no registered server ends in an MXException.
			BusMemberServiceRemote bms = crawlToMember(memberId);
			
			BusResource map = bms.getResourceInfo(pathElements, busReq);
			
			// isStructured picks the encoding. Structured resources go through the JSON
			// serializer; any other is cast to UnstructuredBusResource and its bytes and MIME type
			// are returned unchanged.
			if(map.isStructured())
			{
				DynObjectJSONSerializer ser = new DynObjectJSONSerializer(busReq);
				JSONObject jo = ser.serialize(map);
				dresp = ser.convertJSONObjectToBytes(jo);
				oslcResp = new OslcResourceResponse(dresp, "application/json", null);
			}
			else
			{
				dresp = ((UnstructuredBusResource)map).getData();
				String mimeType = ((UnstructuredBusResource)map).getMimeType();
				oslcResp = new OslcResourceResponse(dresp, mimeType, null);
			}
		}
		
		
		// When BotcInstalled is true, a "podname" header carries this host's name. A failed host
		// lookup only prints the stack trace, and the response is returned without the header.
		if(oslcResp != null && MXServer.isBotcInstalled())
		{
			try {
				oslcResp.addHeader("podname", InetAddress.getLocalHost().getHostName().trim());
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
		}
			
		return oslcResp;
	}
	
	/**
	 * Turns each product key from the server into a resource with one key property, under
	 * ".../products". Order follows the Set's iteration order.
	 */
	private BusResourceCollection getInstalledProducts() throws RemoteException, MXException
	{
		String publicURI = OslcUtils.getOslcWebAppURL();
		
		String prodCollectionURI = publicURI + "products";
		
		BusResourceCollection prodKeys = new BusResourceCollection(prodCollectionURI);
		
		Set<String> set = MXServer.getMXServer().getProductKeys();
		Iterator<String> iter = set.iterator();

		while(iter.hasNext())
		{
			String key = iter.next();
			BusResource memberInfo = new BusResource();
			memberInfo.setProperty((leanJson?"key":"spi:key"), key);
			prodKeys.addResource(memberInfo);
		}
		
		return prodKeys;
	}
	
	/**
	 * Same shape as getInstalledProducts, with one resource per version string in array order,
	 * under ".../version".
	 */
	private BusResourceCollection getVersion() throws RemoteException, MXException
	{
		String publicURI = OslcUtils.getOslcWebAppURL();
				
		String prodCollectionURI = publicURI + "version";
				
		BusResourceCollection prodKeys = new BusResourceCollection(prodCollectionURI);
		
		String [] set = MXServer.getMXServer().getMXServerVersion();
		int len = set.length;

		for(int i=0;i<len;i++)
		{
			String key = set[i];
			BusResource memberInfo = new BusResource();
			memberInfo.setProperty((leanJson?"versionKey":"spi:versionKey"), key);
			prodKeys.addResource(memberInfo);
		}
		
		return prodKeys;
	}
	
	/**
	 * Builds one resource holding the app server name and version, database metadata from
	 * getDBInfo, the OS name, version, architecture and processor count, and the version strings.
	 * The appVersion collection has no URI, and only its entries honour leanJson; the other names
	 * here are never prefixed.
	 */
	private BusResource getSystemInfo() throws RemoteException, MXException
	{
		String publicURI = OslcUtils.getOslcWebAppURL();
				
		String prodCollectionURI = publicURI + "systeminfo";
					
		BusResource br = new BusResource(prodCollectionURI);
		
		
		OperatingSystemMXBean osBean = ManagementFactory.getOperatingSystemMXBean();
		
		br.setProperty("appServer", MXServer.getMXServer().getAppServerNameandVersion());
		br.setProperty("database", getDBInfo());
		BusResource map = new BusResource();
		map.setProperty("osName", osBean.getName());
		map.setProperty("osVersion", osBean.getVersion());
		map.setProperty("architecture", osBean.getArch());
		map.setProperty("availableProcessors", osBean.getAvailableProcessors());
		br.setProperty("os", map);
		
		BusResourceCollection prodKeys = new BusResourceCollection();
		
		String [] set = MXServer.getMXServer().getMXServerVersion();
		int len = set.length;
	
		for(int i=0;i<len;i++)
		{
			String key = set[i];
			BusResource memberInfo = new BusResource();
			memberInfo.setProperty((leanJson?"versionKey":"spi:versionKey"), key);
			prodKeys.addResource(memberInfo);
		}
		
		br.setProperty("appVersion", prodKeys);
		
		
		
		return br;
	}

	/**
	 * Reads the product name and version numbers from JDBC metadata on a system-user connection;
	 * an SQLException is rethrown as MXSystemException.
	 */
	public BusResource getDBInfo() throws MXException, RemoteException
	{
		SecurityService secServ = (SecurityService) MXServer.getMXServer().lookup("SECURITY");
		
		UserInfo systemUserInfo = secServ.getSystemUserInfo();
		
		Connection connection = MXServer.getMXServer().getDBManager().getConnection(systemUserInfo.getConnectionKey());
		
		BusResource map  = new BusResource();
		
		try
		{
		    DatabaseMetaData dbMD = connection.getMetaData();
	    
		    map.setProperty("dbProductName" , dbMD.getDatabaseProductName());
		    map.setProperty("dbVersion" , dbMD.getDatabaseProductVersion());
		    map.setProperty("dbMajorVersion" , dbMD.getDatabaseMajorVersion());
		    map.setProperty("dbMinorVersion" , dbMD.getDatabaseMinorVersion());
	    
		}
		catch(SQLException e)
		{
			throw new MXSystemException("system", "sql", e);
		}
		finally
		{
	
			// Runs on success and on failure, so the connection is released by the system user's
			// key even when a metadata call throws.
			MXServer.getMXServer().getDBManager().freeConnection(systemUserInfo.getConnectionKey());
		}
		
		return map;
		
	}
	
	/**
	 * Same pattern as getInstalledProducts, applied to the server's license keys, under
	 * ".../license".
	 */
	private BusResourceCollection getLicenseKeys() throws RemoteException, MXException
	{
		String publicURI = OslcUtils.getOslcWebAppURL();
		
		String licCollectionURI = publicURI + "license";
		
		BusResourceCollection licenseKeys = new BusResourceCollection(licCollectionURI);
		
		Set<String> set = MXServer.getMXServer().getLicenseKeys();
		Iterator<String> iter = set.iterator();

		while(iter.hasNext())
		{
			String key = iter.next();
			BusResource memberInfo = new BusResource();
			memberInfo.setProperty((leanJson?"key":"spi:key"), key);
			licenseKeys.addResource(memberInfo);
		}
		
		return licenseKeys;
	}

	/**
	 * @return The list of members currently a part of this service.
	 * @throws RemoteException
	 * @throws MXException
	 */
	@Override
	public BusResourceCollection getMembers() throws RemoteException, MXException
	{		
		// Each serversession row becomes one member resource with host, name, port, a this-server
		// flag and its encoded identifier.
		SecurityService secServ = (SecurityService) MXServer.getMXServer().lookup("SECURITY");
		
		UserInfo systemUserInfo = secServ.getSystemUserInfo();
		
		 Connection connection = null;
		 Statement s = null;
		 
		 try {
		
			String publicURI = OslcUtils.getOslcWebAppURL();
			
			String memCollectionURI = publicURI + MEMBER_CONTEXT;
			
			BusResourceCollection memberList = new BusResourceCollection(memCollectionURI);
		
			connection = MXServer.getMXServer().getDBManager().getConnection(systemUserInfo.getConnectionKey());
			
			s = connection.createStatement();
			
			// Every row is listed when multi-tenancy is off, or outside the master context with a
			// tenant context other than 2. Otherwise only rows whose tenantid equals the current
			// tenant context are listed.
			if(MXServer.isMTEnabled() == false || (!MXServer.isMasterContext() && MXServer.getTenantContext() != 2))
			{
				s.execute("select serverhost, servername, registryport from serversession");
			}
			else
			{
				s.execute("select serverhost, servername, registryport from serversession where tenantid=" + MXServer.getTenantContext());
			}
			
			ResultSet rs = s.getResultSet();
			
			while(rs.next())
			{
				String serverHost = rs.getString(1);
				String serverName = rs.getString(2);
				
				int registryPort = rs.getInt(3);
				
				// Computed before the port is appended, because isThisServer compares against the
				// bare host name stored in the row.
				boolean thisServer = isThisServer(serverHost, serverName);
				
				// A port of 0 or less (getInt returns 0 for SQL NULL) leaves the host bare.
				// Example: host "app1", name "srv", port 1099 gives the clear-text id
				// "app1:1099/srv"; port 0 gives "app1/srv".
				if(registryPort > 0)
				{
					serverHost = serverHost + ":" + registryPort;
				}
			
				String clearTextId = serverHost + "/" + serverName;
				
				// The clear-text id is encoded for use as a URI segment. crawlToMember runs it
				// through OslcUtils.recoverResourceId before matching.
				String memberURI = publicURI + MEMBER_CONTEXT + "/" + OslcUtils.encodeResourceId(clearTextId);
																			
				BusResource memberInfo = new BusResource(memberURI);
				
				memberInfo.setProperty((leanJson?"serverHost":"spi:serverHost"), serverHost);
				memberInfo.setProperty((leanJson?"serverName":"spi:serverName"), serverName);
				memberInfo.setProperty((leanJson?"registryPort":"spi:registryPort"), registryPort);
				memberInfo.setProperty((leanJson?"thisServer":"spi:thisServer"), thisServer);
				
				memberInfo.setProperty((leanJson?"identifier":"dcterms:identifier"), OslcUtils.encodeResourceId(clearTextId));
				
				memberList.addResource(memberInfo);
			}
			
			return memberList;
		}
		catch(SQLException sqe)
		{
			throw new MXApplicationException("system", "sql", sqe);
		}
		finally
		{
			// Close errors on the statement are swallowed so they cannot replace the result or an
			// earlier exception.
			if(s != null)
			{
				try { s.close(); } catch(SQLException e) { }
			}
			if(connection != null)
			{
				MXServer.getMXServer().getDBManager().freeConnection(systemUserInfo.getConnectionKey());
			}
		}
		
	}
	

	/**
	 * @param serverHost The name of the server.
	 * @param serverName The instance name of the server.
	 * @return true if the specified server is this one. false otherwise.
	 * @throws RemoteException
	 */
	public boolean isThisServer(String serverHost, String serverName) throws RemoteException
	{
		// Host and instance name must both match exactly, case included; a null argument gives
		// false.
		return MXServer.getMXServer().getServerHost().equals(serverHost) && MXServer.getMXServer().getName().equals(serverName);
	}
	
	/**
	 * @param memberId A String which uniquely identifies a server instance.
	 * @return BusMemberServiceRemote object that corresponds to the specified member. 
	 * @throws MXException
	 */
	@Override
	public BusMemberServiceRemote crawlToMember(String memberId) throws MXException
	{
		try {
			// The literal "thisserver", in any case, skips decoding and the registry check. It
			// returns the local service and records the id on the current integration context when
			// one exists.
			if(memberId.equalsIgnoreCase("thisserver"))
			{
				if(IntegrationContext.getCurrentContext() != null)
				{
					IntegrationContext.getCurrentContext().setProperty("busmemberid", "thisserver");
				}
				
				return (BusMemberServiceRemote) MXServer.getMXServer().lookup("BUSMEMBER");
			
			}
			else
			{
				MXServerRemote mxserver = null;
				
				// Decoding yields "host[:port]/name", the form getMembers encoded.
				String memberRelativeURI = OslcUtils.recoverResourceId(memberId);
				
				String thisMemberRelativeURI = null;
				String thisMemberRelativeURI1099 = null;
				
				// This server's own id is built in the forms getMembers can produce. With a
				// registry port other than 1099, only "host:port/name" matches. With no port or
				// 1099, the RMI default, both "host:1099/name" and "host/name" match.
				if(MXServer.getMXServer().getRegistryPort() != null && !MXServer.getMXServer().getRegistryPort().trim().equals("1099"))
				{
					thisMemberRelativeURI = MXServer.getMXServer().getServerHost() + ":" + MXServer.getMXServer().getRegistryPort() + "/" + MXServer.getMXServer().getName();
				}
				else
				{
					thisMemberRelativeURI1099 = MXServer.getMXServer().getServerHost() + ":1099" + "/" + MXServer.getMXServer().getName();
					thisMemberRelativeURI =  MXServer.getMXServer().getServerHost()  + "/" + MXServer.getMXServer().getName();
				}

				if(thisMemberRelativeURI.equals(memberRelativeURI) || (thisMemberRelativeURI1099 != null && thisMemberRelativeURI1099.equals(memberRelativeURI)))
				{
					mxserver = MXServer.getMXServer();
				}
				else
				{
					// An id that matches no serversession row is rejected before any RMI lookup is
					// tried.
					if(!isRegisteredMember(memberRelativeURI))
					{
						throw new RemoteException("Unknown bus member: " + memberRelativeURI);
					}
					
					String rmiurl = "rmi://" + memberRelativeURI;
					
					mxserver = (MXServerRemote) Naming.lookup(rmiurl);
				}
				
				BusMemberServiceRemote bsm = (BusMemberServiceRemote) mxserver.lookup("BUSMEMBER");
				
				return bsm;
			}
		}
		catch(Exception e)
		{
			// MXExceptions pass through unchanged. Anything else is wrapped as
			// MXApplicationException("system", "remote"), including the RemoteException for an
			// unknown member and Naming lookup failures.
			if(e instanceof MXException)
				throw (MXException) e;
			else
				throw new MXApplicationException("system", "remote", e);
		}
	}
	
	/**
	 * Checks the decoded id against each serversession row, using the same tenant filter as
	 * getMembers; a null id gives false without a query.
	 */
	private boolean isRegisteredMember(String memberRelativeURI) throws RemoteException, MXException
	{
		if(memberRelativeURI == null)
		{
			return false;
		}
		
		SecurityService secServ = (SecurityService) MXServer.getMXServer().lookup("SECURITY");
		
		UserInfo systemUserInfo = secServ.getSystemUserInfo();
		
		Connection connection = null;
		Statement s = null;
		
		try {
			connection = MXServer.getMXServer().getDBManager().getConnection(systemUserInfo.getConnectionKey());
			
			s = connection.createStatement();
			
			if(MXServer.isMTEnabled() == false || (!MXServer.isMasterContext() && MXServer.getTenantContext() != 2))
			{
				s.execute("select serverhost, servername, registryport from serversession");
			}
			else
			{
				s.execute("select serverhost, servername, registryport from serversession where tenantid=" + MXServer.getTenantContext());
			}
			
			ResultSet rs = s.getResultSet();
			
			while(rs.next())
			{
				String serverHost = rs.getString(1);
				String serverName = rs.getString(2);
				int registryPort = rs.getInt(3);
				
				// A row with a positive port matches "host:port/name". A port of 0 or less, or
				// 1099, also matches "host/name". Row (app1, srv, 1099) matches both
				// "app1:1099/srv" and "app1/srv"; row (app1, srv, 0) matches only "app1/srv".
				if(registryPort > 0 && memberRelativeURI.equals(serverHost + ":" + registryPort + "/" + serverName))
				{
					return true;
				}
				if((registryPort <= 0 || registryPort == 1099) && memberRelativeURI.equals(serverHost + "/" + serverName))
				{
					return true;
				}
			}
			
			return false;
		}
		catch(SQLException sqe)
		{
			throw new MXApplicationException("system", "sql", sqe);
		}
		finally
		{
			if(s != null)
			{
				try { s.close(); } catch(SQLException e) { }
			}
			if(connection != null)
			{
				MXServer.getMXServer().getDBManager().freeConnection(systemUserInfo.getConnectionKey());
			}
		}
	}
		
}
