/*
 * Stand-in for the maintenance host's session user: login, person, language, locale, time zone
 * and the connection key of one signed-in user. The host stand-in makes them (see
 * MXServer.getSystemUserInfo and MXServer.getUserInfo); nothing here checks a password.
 */
package psdi.security;

import java.io.Serializable;
import java.util.Locale;
import java.util.TimeZone;

public class UserInfo implements Serializable, Cloneable
{
	private String loginID;
	private String userName;
	private String personId;
	private String displayName;
	private String langCode = "EN";
	private Locale locale = Locale.getDefault();
	private TimeZone timeZone = TimeZone.getDefault();
	private String insertSite;
	private String insertOrg;
	private boolean interactive;
	private boolean localSession = true;
	private int tenantID;
	private long maxSessionID;
	private ConnectionKey connectionKey;

	public UserInfo(String userName, String personId, String insertSite, String insertOrg)
	{
		this.loginID = userName;
		this.userName = userName;
		this.personId = personId;
		this.displayName = personId;
		this.insertSite = insertSite;
		this.insertOrg = insertOrg;
		this.connectionKey = new ConnectionKey(this);
	}

	public String getLoginID()
	{
		return loginID;
	}

	public String getLoginUserName()
	{
		return loginID;
	}

	/** The user's start application: the stand-in has no start centres. */
	public String getStartApp()
	{
		return null;
	}

	public String getUserName()
	{
		return userName;
	}

	public String getPersonId()
	{
		return personId;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public String getLangCode()
	{
		return langCode;
	}

	public void setLangCode(String langCode)
	{
		this.langCode = langCode;
	}

	public Locale getLocale()
	{
		return locale;
	}

	public void setLocale(Locale locale)
	{
		this.locale = locale;
	}

	public TimeZone getTimeZone()
	{
		return timeZone;
	}

	public void setTimeZone(String timeZoneId)
	{
		setTimeZone(TimeZone.getTimeZone(timeZoneId));
	}

	public void setTimeZone(TimeZone timeZone)
	{
		this.timeZone = timeZone;
	}

	public String getInsertSite()
	{
		return insertSite;
	}

	public String getInsertOrg()
	{
		return insertOrg;
	}

	public boolean isInteractive()
	{
		return interactive;
	}

	public void setInteractive(boolean interactive)
	{
		this.interactive = interactive;
	}

	public void setLocalSession(boolean localSession)
	{
		this.localSession = localSession;
	}

	public int getTenantID()
	{
		return tenantID;
	}

	public long getMaxSessionID()
	{
		return maxSessionID;
	}

	public boolean isPreview()
	{
		return false;
	}

	public Object getCredential()
	{
		return null;
	}

	public ConnectionKey getConnectionKey()
	{
		return connectionKey;
	}

	/** The user's identity as JSON (lean: plain names; else spi: names). */
	public void toJSON(com.ibm.json.java.JSONObject jo, boolean lean)
	{
		String p = lean ? "" : "spi:";
		jo.put(p + "loginID", getLoginID());
		jo.put(p + "userName", getUserName());
		jo.put(p + "personId", getPersonId());
		jo.put(p + "displayName", getDisplayName());
		jo.put(p + "insertSite", getInsertSite());
		jo.put(p + "insertOrg", getInsertOrg());
		jo.put(p + "langCode", getLangCode());
		jo.put(p + "locale", getLocale().toString());
		jo.put(p + "timezone", getTimeZone().getID());
	}

	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
