/*
 * Stand-in for the maintenance host's server: the one object through which the project reaches
 * records, services, caches, settings and the database. It starts on first use: an embedded H2
 * database in memory, the metadata of psdi.mbo.MaximoDD (every host/objects.txt on the
 * classpath), one table per persistent object. Licence keys: none. Messages: "group#key".
 * Not modelled: multi-tenancy but where -Dhost.multitenant=true names the host multi-tenant (its
 * tenant is the thread's tenant context, else 0), RMI, clustering, e-mail delivery (sendEMail keeps
 * the messages in an outbox).
 */
package psdi.server;

import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import psdi.mbo.MaximoCache;
import psdi.mbo.MaximoDD;
import psdi.mbo.MboSetRemote;
import psdi.security.Profile;
import psdi.security.ProfileRemote;
import psdi.security.UserInfo;
import psdi.txn.MXTransaction;
import psdi.util.MXApplicationException;
import psdi.util.MXCipher;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class MXServer implements MXServerRemote
{
	public static final int RMIPORT = 0;

	private static final AtomicInteger instances = new AtomicInteger();
	private static MXServer mxServer;
	private static final ThreadLocal<Integer> tenantContext = new ThreadLocal<Integer>();
	private static final BulletinBoard bulletinBoard = new BulletinBoard();
	private static final java.util.List<String[]> sentEMail = new java.util.ArrayList<String[]>();
	private static final Map<psdi.security.ConnectionKey, java.util.List<Object>> warnings = new HashMap<psdi.security.ConnectionKey, java.util.List<Object>>();
	private static final psdi.server.event.EventTopicTree eventTopicTree = new psdi.server.event.EventTopicTree();

	private final DBManager dbManager;
	private final MaximoDD maximoDD;
	private final MaxMessageCache messageCache = new MaxMessageCache();
	private final Map<String, Object> services = new HashMap<String, Object>();
	private final Map<String, MaximoCache> caches = new HashMap<String, MaximoCache>();
	private final Map<String, Object> userInput = new HashMap<String, Object>();
	private final UserInfo systemUserInfo;
	private AppService defaultService;
	private final MXCipher cipher = new MXCipher();

	private MXServer() throws MXException
	{
		dbManager = new DBManager("jdbc:h2:mem:maximo" + instances.incrementAndGet()
				+ (dbPlatform() == 2 ? ";MODE=MSSQLServer;" : ";MODE=Oracle;")
				+ "DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE,KEY,YEAR,MONTH,DAY,HOUR,MINUTE,SECOND");
		maximoDD = new MaximoDD(dbManager.getConnection(dbManager.getSystemConnectionKey()));
		String admin = getProperty("mxe.adminuserid");
		systemUserInfo = new UserInfo(admin, admin, getProperty("host.insertsite"), getProperty("host.insertorg"));
		// the server's own session row, as a server of the host writes it when it starts
		try (java.sql.PreparedStatement s = dbManager.getConnection(dbManager.getSystemConnectionKey()).prepareStatement(
				"insert into serversession (serversessionid, serverhost, servername, registryport) values (next value for maxseq, ?, ?, ?)"))
		{
			s.setString(1, getServerHost());
			s.setString(2, getName());
			s.setInt(3, RMIPORT);
			s.executeUpdate();
		}
		catch (java.sql.SQLException e)
		{
			throw new psdi.util.MXSystemException("system", "sql", new Object[] { e.getMessage() }, e);
		}
	}

	/** The running server; the first call starts it. */
	public static synchronized MXServer getMXServer() throws RemoteException
	{
		if (mxServer == null)
		{
			try
			{
				mxServer = new MXServer();
				for (String cache : mxServer.maximoDD.getCaches())
				{
					Class.forName(cache, true, MXServer.class.getClassLoader());
					// a per-tenant cache that the class registered loads its tenant's unit now
					for (MaximoCache registered : new java.util.ArrayList<MaximoCache>(mxServer.caches.values()))
						if (registered.getClass().getName().equals(cache) && registered instanceof psdi.mbo.AbstractMaximoMTEnabledCache)
							((psdi.mbo.AbstractMaximoMTEnabledCache) registered).getCache();
				}
			}
			catch (ClassNotFoundException e)
			{
				throw new IllegalStateException("the host stand-in did not start: " + e.getMessage(), e);
			}
			catch (MXException e)
			{
				// not e.getMessage(): its text comes from the server that did not start
				throw new IllegalStateException("the host stand-in did not start: " + e.getErrorGroup() + "#"
						+ e.getErrorKey() + " " + java.util.Arrays.toString(e.getParameters()), e);
			}
		}
		return mxServer;
	}

	/** The warnings that the sets of the connection's user posted (MboSet.addWarning). */
	public static java.util.List<Object> getWarnings(psdi.security.ConnectionKey key)
	{
		synchronized (warnings)
		{
			java.util.List<Object> l = warnings.get(key);
			if (l == null)
				warnings.put(key, l = new java.util.ArrayList<Object>());
			return l;
		}
	}

	static synchronized boolean isStarted()
	{
		return mxServer != null;
	}

	public String getName()
	{
		return "MXServer";
	}

	/** The server's time (a Date is the same instant in every locale and time zone). */
	public Date getDate(java.util.Locale locale, java.util.TimeZone timeZone)
	{
		return getDate();
	}

	public Date getDate()
	{
		return new Date();
	}

	public DBManager getDBManager()
	{
		return dbManager;
	}

	public MaximoDD getMaximoDD()
	{
		return maximoDD;
	}

	/** The database's kind as the host numbers them (1 Oracle, 2 SQL Server, 3 DB2): H2 runs in that mode. */
	public int getDBPlatform()
	{
		return dbPlatform();
	}

	/** cpc's host (-Dhost.customer=cpc) runs on SQL Server, fpcc's and the others on Oracle. */
	public static int dbPlatform()
	{
		return "cpc".equalsIgnoreCase(System.getProperty("host.customer")) ? 2 : 1;
	}

	public MaxMessageCache getMaxMessageCache()
	{
		return messageCache;
	}

	public String getMessage(String group, String key, String langCode)
	{
		return messageCache.getMessage(group, key);
	}

	public String getBaseLang() throws MXException
	{
		return "EN";
	}

	/** A Java system property of that name, else the metadata's property, else null. */
	public String getProperty(String name)
	{
		return System.getProperty(name, maximoDD.getProperties().get(name));
	}

	/** The server's settings: the metadata's properties, then the Java system properties over them. */
	/** The property's value, or the default when it has none. */
	public String getProperty(String name, String defaultValue)
	{
		String value = getProperty(name);
		return value == null ? defaultValue : value;
	}

	/** The property as the user's tenant sees it: the stand-in has one tenant. */
	public String getProperty(String name, UserInfo userInfo)
	{
		return getProperty(name);
	}

	public Properties getConfig()
	{
		Properties config = new Properties();
		config.putAll(maximoDD.getProperties());
		config.putAll(System.getProperties());
		return config;
	}

	/** Licence facts: the stand-in holds no licence, so none is permanent. */
	public boolean isPermanentLicense()
	{
		return false;
	}

	/** Licence facts: the stand-in holds no evaluation licence, so no days remain. */
	public int getEvalDaysRemaining()
	{
		return 0;
	}

	/** The installed products' keys (Version.getAllProductInfo). */
	public java.util.Set<String> getProductKeys()
	{
		return psdi.util.Version.getAllProductInfo().keySet();
	}

	/** The installed products as "key version" texts. */
	public String[] getMXServerVersion()
	{
		java.util.List<String> versions = new java.util.ArrayList<String>();
		for (Map.Entry<String, String> e : psdi.util.Version.getAllProductInfo().entrySet())
			versions.add(e.getKey() + " " + e.getValue());
		return versions.toArray(new String[0]);
	}

	/** The Java runtime the server runs in (the stand-in has no application server). */
	public String getAppServerNameandVersion()
	{
		return System.getProperty("java.vm.name") + " " + System.getProperty("java.version");
	}

	/** The base calendar (MAXVARS BASECALENDAR), null when unset. */
	public String getBaseCalendar() throws MXException
	{
		return maxVar("BASECALENDAR");
	}

	/** The upgrade level (MAXVARS MAXUPG), null when unset. */
	public String getMaxupgValue() throws MXException
	{
		return maxVar("MAXUPG");
	}

	private String maxVar(String name) throws MXException
	{
		try (java.sql.PreparedStatement s = dbManager.getConnection(dbManager.getSystemConnectionKey())
				.prepareStatement("select varvalue from maxvars where varname = ? and orgid is null and siteid is null"))
		{
			s.setString(1, name);
			try (java.sql.ResultSet rs = s.executeQuery())
			{
				return rs.next() ? rs.getString(1) : null;
			}
		}
		catch (java.sql.SQLException e)
		{
			throw new MXSystemException("system", "sql", new Object[] { e.getMessage() }, e);
		}
	}

	/** The names of the caches registered with the server. */
	public synchronized java.util.Set<String> getMaximoCacheNames()
	{
		return new java.util.TreeSet<String>(caches.keySet());
	}

	/** The RMI registry port (the stand-in has no RMI: RMIPORT). */
	public String getRegistryPort()
	{
		return String.valueOf(RMIPORT);
	}

	public String getServerHost()
	{
		try
		{
			return java.net.InetAddress.getLocalHost().getHostName();
		}
		catch (java.net.UnknownHostException e)
		{
			return "localhost";
		}
	}

	public static psdi.server.event.EventTopicTree getEventTopicTree()
	{
		return eventTopicTree;
	}

	/** The condition cache (CONDITION rows) of the current tenant. */
	public psdi.common.condition.MaxConditionCache getConditionCache()
	{
		return (psdi.common.condition.MaxConditionCache) psdi.common.condition.MaxConditionCacheFactory.getInstance().getCache();
	}

	/** Sends nothing (no e-mail delivery): the message goes to the outbox that getSentEMail reads. */
	public static void sendEMail(String[] to, String from, String subject, String message)
	{
		synchronized (sentEMail)
		{
			sentEMail.add(new String[] { String.join(",", to), from, subject, message });
		}
	}

	public static void sendEMail(String to, String from, String subject, String message)
	{
		sendEMail(new String[] { to }, from, subject, message);
	}

	/** The addresses are checked (an address that JavaMail cannot read is refused), then as the four-argument form. */
	public static void sendEMail(String[] to, String from, String subject, String message, String[] cc, String[] bcc)
			throws javax.mail.MessagingException
	{
		for (String[] addresses : new String[][] { to, cc, bcc })
			for (int i = 0; addresses != null && i < addresses.length; i++)
				javax.mail.internet.InternetAddress.parse(addresses[i], true);
		sendEMail(to, from, subject, message);
	}

	/** The messages sendEMail took, oldest first: { to (comma-separated), from, subject, message }. */
	public static java.util.List<String[]> getSentEMail()
	{
		synchronized (sentEMail)
		{
			return new java.util.ArrayList<String[]>(sentEMail);
		}
	}

	public static BulletinBoard getBulletinBoard()
	{
		return bulletinBoard;
	}

	public UserInfo getSystemUserInfo()
	{
		return systemUserInfo;
	}

	/** A signed-in user of that name, who is also the person; insert site and organisation as the system user's. */
	public UserInfo getUserInfo(String userName)
	{
		return new UserInfo(userName, userName, systemUserInfo.getInsertSite(), systemUserInfo.getInsertOrg());
	}

	public ProfileRemote getProfile(UserInfo userInfo)
	{
		return new Profile(userInfo);
	}

	public MboSetRemote getMboSet(String name, UserInfo userInfo) throws MXException, RemoteException
	{
		if (maximoDD.getMboSetInfo(name) == null)
			throw new MXApplicationException("system", "unknownobject", new Object[] { name });
		String serviceName = maximoDD.getMboSetInfo(name).getServiceName();
		AppService service = serviceName == null ? getDefaultService() : (AppService) lookup(serviceName);
		return service.getMboSet(name, userInfo);
	}

	private synchronized AppService getDefaultService() throws RemoteException
	{
		if (defaultService == null)
		{
			defaultService = new AppService(this);
			defaultService.setUp(this, "MAXIMO");
		}
		return defaultService;
	}

	/** The service the metadata registers under that name, made on first use. */
	public synchronized Object lookup(String name) throws MXException
	{
		Object service = services.get(name.toUpperCase());
		if (service != null)
			return service;
		String className = maximoDD.getServices().get(name.toUpperCase());
		if (className == null)
			throw new MXSystemException("system", "noservice", new Object[] { name });
		try
		{
			Class<?> c = Class.forName(className);
			Constructor<?> withServer = null;
			for (Constructor<?> ctor : c.getConstructors())
				if (ctor.getParameterCount() == 1 && ctor.getParameterTypes()[0] == MXServer.class)
					withServer = ctor;
			service = withServer != null ? withServer.newInstance(this) : c.getConstructor().newInstance();
			if (service instanceof AppService)
				((AppService) service).setUp(this, name.toUpperCase());
		}
		catch (ReflectiveOperationException e)
		{
			throw new MXSystemException("system", "classnotfound", new Object[] { className }, e);
		}
		services.put(name.toUpperCase(), service);
		if (service instanceof AppService)
			((AppService) service).init();
		return service;
	}

	public MXTransaction createMXTransaction()
	{
		return new MXTransaction();
	}

	public synchronized void addToMaximoCache(String name, MaximoCache cache) throws MXException
	{
		cache.init();
		caches.put(name, cache);
	}

	public synchronized MaximoCache getFromMaximoCache(String name)
	{
		return caches.get(name);
	}

	public void reloadMaximoCache(String name, boolean allServers) throws MXException, RemoteException
	{
		MaximoCache cache = getFromMaximoCache(name);
		if (cache != null)
			cache.reload();
	}

	public void reloadMaximoCache(String name, String key, boolean allServers) throws MXException, RemoteException
	{
		MaximoCache cache = getFromMaximoCache(name);
		if (cache != null)
			cache.reload(key);
	}

	/** The applications that the licence allows: none (there is no licence). */
	public HashSet<String> getValidApps() throws RemoteException
	{
		return new HashSet<String>();
	}

	/** No multi-tenancy: never the master tenant's context. */
	public static boolean isMasterContext()
	{
		return false;
	}

	/** Licence keys: none. */
	public HashSet<String> getLicenseKeys() throws RemoteException
	{
		return new HashSet<String>();
	}

	public MXCipher getMXCipher()
	{
		return cipher;
	}

	/** CRYPTOX (one way): the SHA-256 digest; CRYPTO: the server's cipher. */
	public byte[] encData(String value, int maxType) throws MXException
	{
		if (maxType != 16)
			return cipher.encData(value);
		try
		{
			return MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8));
		}
		catch (GeneralSecurityException e)
		{
			throw new MXSystemException("system", "major", e);
		}
	}

	public synchronized Object getUserInput(String id, UserInfo userInfo)
	{
		return userInput.get(userInfo.getUserName() + "/" + id);
	}

	public synchronized void postUserInput(String id, Object answer, UserInfo userInfo)
	{
		userInput.put(userInfo.getUserName() + "/" + id, answer);
	}

	/** Per object, the record sets in use and the records they hold: { server, object, sets, records }. */
	public java.util.List<String[]> getMboCounts()
	{
		Map<String, int[]> counts = new java.util.TreeMap<String, int[]>();
		for (psdi.mbo.MboSet set : psdi.mbo.MboSet.getLiveSets())
		{
			int[] count = counts.computeIfAbsent(set.getName(), name -> new int[2]);
			count[0]++;
			count[1] += set.getSize();
		}
		java.util.List<String[]> result = new java.util.ArrayList<String[]>();
		for (Map.Entry<String, int[]> e : counts.entrySet())
			result.add(new String[] { getName(), e.getKey(), String.valueOf(e.getValue()[0]), String.valueOf(e.getValue()[1]) });
		return result;
	}

	/** The counts of getMboCounts by tenant (the stand-in has tenant 0 only). */
	public com.ibm.json.java.JSONObject getAllTenantsMboCountAsJSON()
	{
		com.ibm.json.java.JSONArray counts = new com.ibm.json.java.JSONArray();
		for (String[] count : getMboCounts())
		{
			com.ibm.json.java.JSONArray row = new com.ibm.json.java.JSONArray();
			row.addAll(java.util.Arrays.asList(count));
			counts.add(row);
		}
		com.ibm.json.java.JSONObject all = new com.ibm.json.java.JSONObject();
		all.put("0", counts);
		return all;
	}

	/** The tenants that loaded each cache: every registered cache, by the one tenant. */
	public synchronized Map<String, java.util.Set<String>> getLoadedTenants()
	{
		Map<String, java.util.Set<String>> loaded = new java.util.TreeMap<String, java.util.Set<String>>();
		for (String name : caches.keySet())
			loaded.put(name, getLoadedTenants(name));
		return loaded;
	}

	/** The tenants that loaded the cache, null when it is not registered. */
	public synchronized java.util.Set<String> getLoadedTenants(String cacheName)
	{
		return caches.containsKey(cacheName) ? java.util.Collections.singleton(String.valueOf(getTenantContext())) : null;
	}

	/** A multi-tenant host (-Dhost.multitenant=true): its tenants are registered in TENANTREG, their users in MAXUSERMT. */
	public static boolean isMTEnabled()
	{
		return Boolean.getBoolean("host.multitenant");
	}

	/** The multi-tenant offering is installed where the host is multi-tenant. */
	public static boolean isBotcInstalled()
	{
		return isMTEnabled();
	}

	public static boolean hasFeatureToggle()
	{
		return false;
	}

	public static int getTenantContext()
	{
		Integer tenant = tenantContext.get();
		return tenant == null ? 0 : tenant;
	}

	public static int getTenantContext(boolean mustHaveContext)
	{
		return getTenantContext();
	}

	public static void setTenantContext(UserInfo userInfo)
	{
		tenantContext.set(userInfo.getTenantID());
	}

	/** Tenants are not modelled: the context only records the tenant id for the tenant helpers. */
	public static void setTenantContext(UserInfo userInfo, int tenantId)
	{
		tenantContext.set(tenantId);
	}

	/** Drops the caches of the current tenant (the only one): they load again on next use. */
	public synchronized void unloadTenantCache()
	{
		caches.clear();
	}

	public static void clearTenantContext()
	{
		tenantContext.remove();
	}
}
