/*
 * Stand-in for the maintenance host's web-service registry cache: the host stand-in deploys no web
 * services (as its action registry, MAXServiceDD, publishes none), so the registry is empty.
 */
package psdi.iface.webservices;

import java.util.Collections;
import java.util.Map;

public class WSRegistryCache
{
	private static final WSRegistryCache instance = new WSRegistryCache();

	public static WSRegistryCache getInstance()
	{
		return instance;
	}

	/** The registered web services by name. */
	public Map<String, WSRegistryInfo> getWSRegistryMap()
	{
		return Collections.emptyMap();
	}
}
