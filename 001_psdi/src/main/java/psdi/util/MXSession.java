/*
 * Holds one client's settings for a session with an MXServer: user, tenant, locale, time zone,
 * host and server name. Subclasses supply the actual connect, lookup and message calls. Instances
 * come from a static, replaceable factory through getSession or getNewSession. After connecting,
 * processServerConnected swaps the plaintext password for the server's CRYPTO-encrypted bytes and
 * then notifies each registered listener. The disconnect and error paths notify listeners the same
 * way, each with a new MXEvent.
 */
package psdi.util;

import java.rmi.RemoteException;
import java.security.MessageDigest;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.ProfileRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.MXServerRemote;
import psdi.server.ServiceRemote;

/**
 * Abstract class encapsulating an MXServer session.
 */
public abstract class MXSession
{
	/**
	 * Locale and time zone start as this JVM's defaults when the session object is created, until
	 * a setter replaces them.
	 */
	protected Locale locale = Locale.getDefault();

	protected TimeZone timeZone = TimeZone.getDefault();

	protected String baseCurrency = null;

	protected String username = "";

	protected String password = "";

	private String tenantCode = null;

	private String forUser = null;

	/**
	 * Server-encrypted form of password, filled by encPassword; once it is set, the plaintext
	 * field is cleared to null.
	 */
	private byte[] passwordEnc = null;

	protected String langCode = "";

	protected String hostname = "";

	/**
	 * setHost falls back to this value whenever the URL has no second path segment.
	 */
	protected String servername = "MXServer";

	protected boolean connected = false;

	protected MXServerRemote remoteServer = null;

	protected String clientHost = null;

	protected String clientAddr = null;

	// indicates whether the session was created by a program or interactively
	protected boolean interactive = false;

	/**
	 * Cached result of hasAdminLogout; once it is true, no further query is made.
	 */
	protected boolean adminLogout = false;

	protected Object credential = null;

	/**
	 * Shared by every session; replacing it through setMXSessionImplFactory changes what later
	 * getSession and getNewSession calls return.
	 */
	static MXSessionImplFactory implFactory = new DefaultMXSessionFactory();

	UserInfo userInfo = null;

    // class constructor
	protected MXSession()
	{
	}

	public static synchronized MXSession getSession()
	{
		// Static synchronization locks on the class, so these calls and a factory swap never
		// overlap.
		MXSession session = implFactory.getSession();
		return session;
	}
		
	public static synchronized MXSession getNewSession()
	{
		MXSession session = implFactory.getNewSession();
		return session;
	}

	public static synchronized void setMXSessionImplFactory(MXSessionImplFactory factory)
	{
		implFactory = factory;
	}

	public synchronized String getUserName()
	{
		return (username);
	}
	
	public synchronized byte[] getPassword(byte[] param)
	{
	    byte[] nullB = null;
        try
        {
    	    // The expected token is the server's CRYPTO encryption of a fixed string, and the
    	    // caller must present exactly those bytes.
    	    byte[] goodParam = getMXServerRemote().encData("$J@i5*7V&D8hA#EN&er3q*(&*#kSdkjNic(7@", MXFormat.getMaxTypeAsInt("CRYPTO"));
    	    // MessageDigest.isEqual compares the whole arrays and returns false on any difference
    	    // in length or byte.
    	    if (!MessageDigest.isEqual(goodParam, param))
    	        return nullB;
            // Encrypts only if the plaintext is still held; once it has been encrypted, the null
            // password makes this a no-op and the stored bytes are returned.
            encPassword();
        }
        catch (Exception e)
        {
            // Any failure, such as a server lookup error, yields null instead of propagating.
            return nullB;
        }
	    return passwordEnc;
	}

	public synchronized String getBaseCurrency()
	{
		return (baseCurrency);
	}

	public synchronized void setLangCode(String lang)
	{
		// Stored upper-cased, so "en" becomes "EN"; a null argument throws NullPointerException.
		langCode = lang.toUpperCase();
	}

	public synchronized void setUserName(String user)
	{
		username = user;
	}

	public synchronized void setPassword(String pwd)
	{
		// The plaintext is kept only until encPassword runs after a connection.
		password = pwd;
	}
	
	public void setTenant(String code) {
		tenantCode=code;
	}
	
	public String getTenant() {
		return tenantCode;
	}

	public void setForUser(String username) {
		forUser=username;
	}

	public String getForUser() {
		return forUser;
	}
	
	public UserInfo getUserInfo()
	{
		return userInfo;
	}

	public synchronized void setHost(String url)
	{
		// Splits on "/": "host/srv" gives host "host" and server "srv", and "host" gives host
		// "host" and server "MXServer". An empty string leaves hostname unchanged and resets
		// servername.
		url = url.trim();
		StringTokenizer st = new StringTokenizer(url, "/");
		if (st.hasMoreTokens())
		{
			hostname = st.nextToken();
		}
		if (st.hasMoreTokens())
		{
			servername = st.nextToken();
		}
		else
		{
			servername = "MXServer";
		}
		// A leading slash means no host was given: "/srv" first yields hostname "srv" and
		// servername "MXServer", and this swap turns it into hostname "" and servername "srv".
		if (url.startsWith("/"))
		{
			servername = hostname;
			hostname = "";
		}
	}

	public String getHost()
	{
		return (hostname);
	}
	
	public synchronized void setClientHost(String cHost)
	{
		clientHost = cHost;
		
	}

	public String getClientHost()
	{
		return (clientHost);
	}

	public synchronized void setClientAddr(String cAddr) 
	{
		clientAddr = cAddr;
		
	}

	public String getClientAddr()
	{
		return (clientAddr);
	}

	public String getServer()
	{
		return (servername);
	}

	public synchronized Locale getLocale()
	{
		return (locale);
	}

	public synchronized void setLocale(Locale l)
	{
		locale = l;
	}

	public synchronized void setTimeZone(TimeZone tz)
	{
		timeZone = tz;
	}

	// get session's current time zone
	public synchronized TimeZone getTimeZone()
	{
		return (timeZone);
	}

	public synchronized String getURLAsString()
	{
		// Rebuilds the form that setHost parses: an empty host and server "srv" give "/srv", which
		// setHost reads back to the same pair.
		return (hostname + "/" + servername);
	}

	private Vector<MXSessionListener> listeners = new Vector<MXSessionListener>();

	public synchronized void addMXSessionListener(MXSessionListener l)
	{
		listeners.addElement(l);
	}

	public synchronized void removeMXSessionListener(MXSessionListener l)
	{
		listeners.removeElement(l);
	}

	final synchronized void processServerConnected()
	{
		try
		{
			// An encryption failure is ignored so that listeners are still told of the connection;
			// the plaintext then stays in place.
			encPassword();
		}
		catch (Exception e)
		{
		}
		Enumeration e = listeners.elements();
		while (e.hasMoreElements())
		{
			MXSessionListener l = (MXSessionListener) e.nextElement();
			// Each listener gets its own event object; a listener that throws stops notification
			// of the listeners after it.
			l.serverConnected(new MXEvent(this));
		}
	}

	synchronized void processServerDisconnected()
	{
		Enumeration e = listeners.elements();
		while (e.hasMoreElements())
		{
			MXSessionListener l = (MXSessionListener) e.nextElement();
			l.serverDisconnected(new MXEvent(this));
		}
	}

	synchronized void processServerConnectionError()
	{
		Enumeration e = listeners.elements();
		while (e.hasMoreElements())
		{
			MXSessionListener l = (MXSessionListener) e.nextElement();
			l.serverConnectionError(new MXEvent(this));
		}
	}

	public Date getDate()
	{
		Date date = null;
		try
		{
			// Server time is preferred; any Throwable, including a null remoteServer before
			// connecting, falls back to this JVM's clock.
			date = remoteServer.getDate();
		}
		catch (Throwable t)
		{
			date = new Date();
		}
		return (date);
	}

	public synchronized boolean isConnected()
	{
		return (connected);
	}

	public abstract void connect()throws MXException, RemoteException;
	
	public abstract void disconnect()throws MXException, RemoteException;

	public void setInteractive(boolean value)
	{
		interactive = value;
	}
	// return a server-side Bean
	public abstract MboSetRemote getMboSet(String name)throws MXException;

	public abstract MXServerRemote getMXServerRemote()throws MXException;

	public abstract ProfileRemote getProfile()throws MXException,RemoteException;

	public abstract ServiceRemote lookup(String serviceName)throws RemoteException, MXException;

	public abstract String[][] getLanguageList()throws MXException,RemoteException;

	public abstract String getMessage(String msgGrp,String msgKey)
	throws MXException,RemoteException;

	public abstract String[] getMessages(String msgGroup,String[] msgKeys)
	throws MXException,RemoteException;

	public abstract String getMessage(MXException ex)
	throws MXException,RemoteException;

	public abstract String getTaggedMessage(MXException ex)throws MXException,RemoteException;

	public abstract String getProperty(String key)throws MXException,RemoteException;

	public abstract int getBranding()throws MXException,RemoteException;

	public void connectAsRegUser(String forUser)throws MXException,RemoteException {
		String user=getProperty("mxe.system.reguser");
		String passwd=getProperty("mxe.system.regpassword");
		// Both properties must be present and non-empty before the session's credentials are
		// overwritten.
		if ((user != null) && (passwd != null) && !(user.equals("")) && !(passwd.equals(""))) {
			setUserName(user);
			setPassword(passwd);
			setForUser(forUser);
			try {
				connect();
			} catch (MXException e) {
				// Wraps the login failure, keeping the original exception as its cause.
				throw new MXSystemException("system", "RegUserLoginFail", e);
			}
		}
		else {
			throw new MXApplicationException("system", "RegUserNeeded");
		}
	}
	
	private final void encPassword()throws MXException,RemoteException
	{
		// Null or empty plaintext means there is nothing to encrypt, so an existing passwordEnc is
		// left as it is.
		if (password == null || password.equals(""))
			return;
		passwordEnc = getMXServerRemote().encData(password, MXFormat.getMaxTypeAsInt("CRYPTO"));
		// Clearing the plaintext makes later calls return early, which keeps the first encrypted
		// bytes.
		password = null;
	}
	
	public void setCredential(Object cert)
	{
		credential = cert;
	}

	public Object getCredential()
	{
		return (credential);
	}

	public boolean hasAdminLogout() throws MXException, RemoteException
	{
		if (adminLogout)
		{
			return true;
		}

		// The MAXSESSION set is opened with the server's system user info, not this session's.
		MboSetRemote sessionSet = MXServer.getMXServer().getMboSet("MAXSESSION", MXServer.getMXServer().getSystemUserInfo());
		SqlFormat sqf = new SqlFormat("maxsessionuid = :1 and adminlogout = 1");

		try
		{
			// Binds this session's MAXSESSION id as parameter 1, so only this session's rows
			// flagged adminlogout = 1 can match.
			sqf.setLong(1, getUserInfo().getMaxSessionID());
			sessionSet.setWhere(sqf.format());
			// reset is called after setWhere so the emptiness test runs against the filtered set.
			sessionSet.reset();
			if (!sessionSet.isEmpty())
			{
				adminLogout = true;
			}
		}
		finally
		{
			// Cleanup and close run even when the query throws, so the set is released on every
			// path.
			sessionSet.cleanup();
			sessionSet.close();
		}

		// A false result is not cached, so the next call queries again.
		return adminLogout;
	}
}
