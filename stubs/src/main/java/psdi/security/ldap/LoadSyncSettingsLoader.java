/*
 * Stand-in for the maintenance host's loader of an LDAP synchronisation cron task instance's
 * settings. It reads the instance's CRONTASKPARAM rows: HOST, PORT, PRINCIPAL, CREDENTIAL,
 * SSLENABLED (1 or true), and for users and groups USERBASEDN, USERSEARCHFILTER, USERSEARCHSCOPE,
 * USERATTRIBUTES (comma list), GROUPBASEDN, GROUPSEARCHFILTER, GROUPSEARCHSCOPE, GROUPATTRIBUTES.
 */
package psdi.security.ldap;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import psdi.security.UserInfo;

public class LoadSyncSettingsLoader
{
	private final Connection connection;

	public LoadSyncSettingsLoader(Connection connection, UserInfo userInfo)
	{
		this.connection = connection;
	}

	public LoadSyncSettings load(String taskName, String instanceName) throws LdapSyncException
	{
		Map<String, String> params = new HashMap<String, String>();
		try (PreparedStatement s = connection.prepareStatement(
				"select parameter, value from crontaskparam where crontaskname = ? and instancename = ?"))
		{
			s.setString(1, taskName);
			s.setString(2, instanceName);
			try (ResultSet rs = s.executeQuery())
			{
				while (rs.next())
					params.put(rs.getString(1).toUpperCase(), rs.getString(2));
			}
		}
		catch (SQLException e)
		{
			throw new LdapSyncException(e.getMessage(), e);
		}
		if (params.get("HOST") == null)
			throw new LdapSyncException("No LDAP host for " + taskName + "." + instanceName);
		LdapContextSettings settings = new LdapContextSettings();
		settings.setHost(params.get("HOST"));
		settings.setPort(params.get("PORT") == null ? 389 : Integer.parseInt(params.get("PORT").trim()));
		settings.setPrincipal(params.get("PRINCIPAL"));
		settings.setCredential(params.get("CREDENTIAL"));
		settings.setSSLEnabled("1".equals(params.get("SSLENABLED")) || "true".equalsIgnoreCase(params.get("SSLENABLED")));
		return new LoadSyncSettings(settings,
				new UserSettings(params.get("USERBASEDN"), params.get("USERSEARCHFILTER"), params.get("USERSEARCHSCOPE"), list(params.get("USERATTRIBUTES"))),
				new GroupSettings(params.get("GROUPBASEDN"), params.get("GROUPSEARCHFILTER"), params.get("GROUPSEARCHSCOPE"), list(params.get("GROUPATTRIBUTES"))));
	}

	private static String[] list(String value)
	{
		return value == null ? null : value.trim().split("\\s*,\\s*");
	}
}
