/*
 * Runs LDAP searches for a bus request and returns their results as resources. With no where
 * clause, the handler falls back to the LDAPSYNC01 instance of the LDAPSYNC task. When a task
 * instance is named, the connection and the user and group search settings come from that
 * instance's saved sync settings, and two result collections are returned. Otherwise the where
 * clause must supply the host, port, credentials and search details itself, and one collection is
 * returned. performSearch opens a fresh context for each search and closes it afterwards.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import com.sun.jndi.ldap.ctl.PagedResultsControl;

import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.CompositeName;
import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Control;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.security.ldap.GroupSettings;
import psdi.security.ldap.LdapContextSettings;
import psdi.security.ldap.LdapSyncException;
import psdi.security.ldap.LoadSyncSettings;
import psdi.security.ldap.LoadSyncSettingsLoader;
import psdi.security.ldap.UserSettings;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class LDAPSearchHandler extends BaseResourceHandler {

	public LDAPSearchHandler(BusResourceInfo resInfo, String contextURI)
	{
		super(resInfo, contextURI);
	}
	
	@Override
	public BusResource handleRequest(ResourceContext resCtx, BusRequest request) throws MXException, RemoteException
	{	
		Map<String, String[]> where = request.getWhere();
		
		// An empty or missing where clause is replaced by the default task instance so the
		// settings-driven branch below runs.
		if ( where == null || where.isEmpty() )
		{
			where = new HashMap<String, String[]>();
			String[] taskInstance = {"LDAPSYNC01"};
			where.put( request.isLeanJson() ? "taskInstance" : "spi:taskInstance" , taskInstance);
			String[] taskName = { "LDAPSYNC"};
			where.put( request.isLeanJson() ? "taskName" : "spi:taskName" , taskName);
		}
		return ldapSearchDetail(where, request);
	}
	
	/**
	 * Queries LDAP either with the user and group settings of an LDAP sync task instance
	 * or with the connection and search details given in the where clause.
	 * @return a resource holding the search results
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	private BusResource ldapSearchDetail(Map<String, String[]> where, BusRequest request) throws MXException, RemoteException
	{	
		String taskName = "LDAPSYNC";
		LdapContextSettings settings = null;
		String searchBase = null;
		String searchFilter = null;
		String searchScope = null;
		String attributes[] = null;
		BusResource map = createThisResource(false);
		
		// The presence of a taskInstance key picks the branch. Only the first value of each array
		// is used, and taskName defaults to "LDAPSYNC" when absent.
		if ( where.get(request.isLeanJson() ? "taskInstance" : "spi:taskInstance") != null )
		{
			String taskInstance = where.get(request.isLeanJson() ? "taskInstance" : "spi:taskInstance")[0];
			if ( where.get(request.isLeanJson() ? "taskName" : "spi:taskName" ) != null )
				taskName = (where.get(request.isLeanJson() ? "taskName" : "spi:taskName" ))[0];
			
			// The loaded settings supply one shared connection definition for both the user search
			// and the group search.
			LoadSyncSettings loadSettings = this.loadSyncParamters(taskName, taskInstance);
			settings = loadSettings.getLdapContextSettings();
			UserSettings userSettings = loadSettings.getUserSettings();
			searchBase = userSettings.getBaseDN();
			searchFilter = userSettings.getSearchFilter();
			searchScope = userSettings.getSearchScope();
			attributes = userSettings.getAttributeArray();
			
			// The user search runs and completes before the group settings are read, so the two
			// searches happen one after the other on separate contexts.
			map.setProperty( request.isLeanJson() ? "userSearchresults" : "spi:userSearchresults", performSearch(settings, searchBase, searchFilter, searchScope, attributes, request));
			
			GroupSettings groupSettings = loadSettings.getGroupSettings();
			searchBase = groupSettings.getBaseDN();
			searchFilter = groupSettings.getSearchFilter();
			searchScope = groupSettings.getSearchScope();
			attributes = groupSettings.getAttributeArray();
			map.setProperty( request.isLeanJson() ? "groupSearchResults" : "spi:groupSearchResults",performSearch(settings, searchBase, searchFilter, searchScope, attributes, request));
			
			
		}
		else
		{
			// In this branch each of these keys must be present in the where clause. A missing key
			// makes get return null, and indexing it then throws.
			settings = new LdapContextSettings();
			settings.setPrincipal(where.get(request.isLeanJson() ? "principal" : "spi:principal")[0]);
			settings.setHost(where.get(request.isLeanJson() ? "host" : "spi:host")[0]);
			// Integer.parseInt throws NumberFormatException for a non-numeric port.
			// Boolean.parseBoolean treats any value other than "true" (any case) as false.
			settings.setPort(Integer.parseInt(where.get(request.isLeanJson() ? "port" : "spi:port")[0]));
			settings.setCredential(where.get(request.isLeanJson() ? "credential" : "spi:credential" )[0]);
			settings.setSSLEnabled(Boolean.parseBoolean(where.get(request.isLeanJson() ? "sslEnabled" : "spi:sslEnabled")[0]));
			
			searchBase = where.get(request.isLeanJson() ? "baseDN" : "spi:baseDN")[0];
			searchFilter = where.get(request.isLeanJson() ? "searchFilter" : "spi:searchFilter")[0];
			searchScope = where.get(request.isLeanJson() ? "searchScope" : "spi:searchScope")[0];
			// Every attr value is passed on, unlike the single-valued keys above. A null array
			// makes JNDI return all attributes of each entry.
			attributes = where.get(request.isLeanJson() ? "attr" : "spi:attr");
			map.setProperty( request.isLeanJson() ? "searchResults" : "spi:searchResults", performSearch(settings, searchBase, searchFilter, searchScope, attributes, request));
		}
		
		return map;
	}
	
	/**
	 * Opens a context from the settings, searches below searchBase, and turns each hit into a
	 * resource keyed by attribute ID. Naming and I/O failures are wrapped in MXSystemException,
	 * while a failure on a single entry becomes an error resource and the loop moves on.
	 */
	private BusResourceCollection performSearch(LdapContextSettings settings, String searchBase, String searchFilter,
			String searchScope, String[] attributes, BusRequest request) throws MXException, RemoteException
	{
		
		NamingEnumeration<?> results = null;
		LdapContext ctx = null;
		
		BusResourceCollection searchResults = new BusResourceCollection();
		try {
			ctx = createSearchLdapContext(settings);
			// Asks the server to deliver results in pages of MAX_USERS_TO_RETURN (500) entries.
			// The control is set on the context so it applies to the search that follows.
			Control pageControl = new PagedResultsControl(MAX_USERS_TO_RETURN);
			Control[] resultControls = new Control[] { pageControl };
			ctx.setRequestControls(resultControls);
			
			// Adding the DN as one component keeps any '/' inside it from being read as a
			// composite-name separator.
			Name name = new CompositeName().add(searchBase);
			results = ctx.search(name, searchFilter, getUserSearchControls(searchScope, attributes));
			while ((results != null) && (results.hasMore())) {
				try {
					SearchResult si = (SearchResult) results.next();
					Attributes attrs = si.getAttributes();
					if (attrs != null) {
						NamingEnumeration<?> ae = attrs.getAll();
						BusResource user = new BusResource();
						// The resource is added before it is filled, so an entry whose attributes
						// throw partway through still appears with the properties set so far.
						searchResults.addResource(user);
						while (ae.hasMoreElements()) 
						{
							Attribute attr = (Attribute) ae.next();
							String attrId = attr.getID();
							// When a value is not a String (for example a binary attribute), a
							// searchError property is written instead. Repeated errors on one
							// entry overwrite each other under the same key.
							if (attr.size() == 1) {
								Object obj = attr.get();
								if ( obj instanceof String )
									user.setProperty( request.isLeanJson() ? attrId : "spi:" + attrId, (String)attr.get());
								else
									user.setProperty( request.isLeanJson() ? "searchError" : "spi:searchError", "Value not instance of String for attribute " + attrId + " " + obj);
							}
							else
							{
								// only the first value of a multi-valued attribute is returned
								Object obj = attr.get(0);
								if ( obj instanceof String )
									user.setProperty( request.isLeanJson() ? attrId : "spi:" + attrId,  (String) attr.get(0));
								else
									user.setProperty( request.isLeanJson() ? "searchError" : "spi:searchError", "Value not instance of String for attribute " + attrId + " " + obj);
							}							
						}
					}
				} catch (Exception e) {
					// The error resource always uses the "spi:searchError" key, whatever the lean
					// JSON setting.
					Object[] params_msg = {e.getMessage() };
					BusResource result = new BusResource();
					searchResults.addResource(result);
					result.setProperty( "spi:searchError", new MXSystemException("system", "abstractldapsynchronizer07", params_msg).getMessage());
				}
			}
			return searchResults;
		}
		catch (NamingException ne) {
			ne.printStackTrace();
			throw new MXSystemException("system", "abstractldapsynchronizer01", ne);
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw new MXSystemException("system", "abstractldapsynchronizer01", ioe);
		} finally {
			// The results and the context are closed whether the search succeeded or failed. Close
			// errors are swallowed so they cannot hide the original exception.
			if (results != null) {
				try { results.close(); } catch (NamingException e) { }
			}
			if (ctx != null) {
				try { ctx.close(); } catch (NamingException e) { }
			}
		}
	}
	
	protected LdapContext createSearchLdapContext(LdapContextSettings settings)
			throws NamingException
	{
	    Hashtable<String,String> env = new Hashtable<String,String>();
	    // The URL always uses the ldap scheme. SSL is switched on separately through the security
	    // protocol property further down.
	    String url = "ldap://" + settings.getHost() + ":" + settings.getPort();
	    env.put("java.naming.factory.initial", "com.sun.jndi.ldap.LdapCtxFactory");
		env.put("java.naming.provider.url", url);
		env.put("java.naming.security.authentication", "simple");
	    if ( settings.getPrincipal() != null )
	    	env.put("java.naming.security.principal", settings.getPrincipal());
		if (settings.getCredential() != null)
			env.put("java.naming.security.credentials", settings.getCredential());
		// Referrals are ignored, so entries held on other servers are not followed.
		env.put("java.naming.referral", "ignore");
		
		if ( settings.isSSLEnabled() )
			env.put("java.naming.security.protocol", "ssl");
		
	    return new InitialLdapContext(env, null);
	}
	
	protected SearchControls getUserSearchControls(String searchScope, String[] attributes) 
	{
		// Null or "subtree" gives subtree scope, and "object" or "base" (any case) gives object
		// scope. Any other string, such as "onelevel", falls through to one-level scope.
		int searchScopeAsInt = SearchControls.SUBTREE_SCOPE;
		if (searchScope != null) {
			if ( searchScope.equalsIgnoreCase("subtree") ) {
				searchScopeAsInt = SearchControls.SUBTREE_SCOPE;
			}
			else if ( searchScope.equalsIgnoreCase("object") || searchScope.equalsIgnoreCase("base") ) {
				searchScopeAsInt = SearchControls.OBJECT_SCOPE;
			}
			else {
				searchScopeAsInt = SearchControls.ONELEVEL_SCOPE;
			}
		}
		
		SearchControls constraints = new SearchControls();
		constraints.setSearchScope(searchScopeAsInt);
		constraints.setReturningAttributes(attributes);
		return constraints;
	}
	
	/**
	 * Loads a sync task instance's saved settings using the system user's database connection. The
	 * connection is freed in the finally block even when loading fails, and an LdapSyncException
	 * is rethrown as MXSystemException.
	 */
	protected LoadSyncSettings loadSyncParamters(String taskName, String instanceName) throws MXException, RemoteException
	{
		LoadSyncSettings loader = null;

		UserInfo systemUserInfo = null;

		try
		{
			SecurityService secServ = (SecurityService) MXServer.getMXServer().lookup("SECURITY");
			systemUserInfo = secServ.getSystemUserInfo();
			final Connection connection = MXServer.getMXServer().getDBManager().getConnection(systemUserInfo.getConnectionKey());

			LoadSyncSettingsLoader lssl = new LoadSyncSettingsLoader (connection, systemUserInfo);
			loader = lssl.load(taskName, instanceName);
			return loader;
		}
		catch (LdapSyncException e)
		{
			throw new MXSystemException("system", "abstractldapsynchronizer01", e);
		}
		finally
		{
			// The connection is freed only once the system user info was obtained, since its
			// connection key is needed to release it.
			if (systemUserInfo != null)
			{
				MXServer.getMXServer().getDBManager().freeConnection(systemUserInfo.getConnectionKey());
			}
		}
	}

	protected static final int MAX_USERS_TO_RETURN = 500;
}
