/*
 * Stand-in for the maintenance host's application definition (a MAXAPPS row).
 */
package psdi.app.signature;

import psdi.security.UserInfo;

public class MaxAppsInfo
{
	private final String app;
	private final String appType;
	private final String description;

	public MaxAppsInfo(String app, String appType, String description)
	{
		this.app = app;
		this.appType = appType;
		this.description = description;
	}

	public String getAppType()
	{
		return appType == null ? "" : appType;
	}

	/** The description (the stand-in keeps one language). */
	public String getDescription(UserInfo userInfo)
	{
		return description;
	}

	/** The long description; the stand-in keeps none beyond the description. */
	public String getLongDescription(UserInfo userInfo)
	{
		return description;
	}

	/** The object structures that the application uses: the stand-in records none. */
	public java.util.Set<String> getOsUsed()
	{
		return null;
	}
}
