/*
 * Stand-in for the maintenance host's admin-mode cache (ADMINMODE), which in the host turns
 * sign-ins away while an administrator works alone. The stand-in has no admin mode: the cache
 * holds nothing.
 */
package psdi.security;

import psdi.mbo.MaximoCache;
import psdi.util.MXException;

public class AdminModeManager implements MaximoCache
{
	public String getName()
	{
		return "ADMINMODE";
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
