/*
 * Stand-in for the maintenance host's cache of roles (MAXROLE): reloaded when the roles change.
 */
package psdi.security;

import psdi.mbo.MaximoCache;
import psdi.util.MXException;

public class RoleCache implements MaximoCache
{
	private static final RoleCache instance = new RoleCache();

	public static RoleCache getInstance()
	{
		return instance;
	}

	/** The role of the name: the stand-in keeps no roles, so it has no persons. */
	public RoleInfo getRoleInfo(String role)
	{
		return new RoleInfo(role);
	}

	public String getName()
	{
		return "MAXROLE";
	}

	public void init() throws MXException
	{
	}

	public void reload() throws MXException
	{
	}

	public void reload(String key) throws MXException
	{
	}
}
