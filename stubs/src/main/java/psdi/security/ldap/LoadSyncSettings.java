/*
 * Stand-in for the maintenance host's settings of an LDAP synchronisation cron task instance:
 * the connection, the user search and the group search.
 */
package psdi.security.ldap;

public class LoadSyncSettings
{
	private final LdapContextSettings contextSettings;
	private final UserSettings userSettings;
	private final GroupSettings groupSettings;

	public LoadSyncSettings(LdapContextSettings contextSettings, UserSettings userSettings, GroupSettings groupSettings)
	{
		this.contextSettings = contextSettings;
		this.userSettings = userSettings;
		this.groupSettings = groupSettings;
	}

	public LdapContextSettings getLdapContextSettings()
	{
		return contextSettings;
	}

	public UserSettings getUserSettings()
	{
		return userSettings;
	}

	public GroupSettings getGroupSettings()
	{
		return groupSettings;
	}
}
