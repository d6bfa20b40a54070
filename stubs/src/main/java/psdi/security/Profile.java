/*
 * Stand-in for the maintenance host's security profile: the user's insert site and organisation
 * are the defaults; no group or site restriction is modelled.
 */
package psdi.security;

public class Profile implements ProfileRemote
{
	private final UserInfo userInfo;

	public Profile(UserInfo userInfo)
	{
		this.userInfo = userInfo;
	}

	public String getDefaultSite()
	{
		return userInfo.getInsertSite();
	}

	public String getDefaultOrg()
	{
		return userInfo.getInsertOrg();
	}

	private final java.util.Set<String> addedApps = new java.util.HashSet<String>();

	/** An application added to the system while the user is signed in, made visible to the user. */
	public void addApp(String app, UserInfo userInfo)
	{
		addedApps.add(app);
	}
}
