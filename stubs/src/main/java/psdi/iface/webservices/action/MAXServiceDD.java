/*
 * Stand-in for the maintenance host's web-service registry: the host stand-in publishes none.
 */
package psdi.iface.webservices.action;

import java.util.Collections;
import java.util.Map;

public class MAXServiceDD
{
	public static Map<String, ServiceInfo> getAllServiceInfo()
	{
		return Collections.emptyMap();
	}

	/** The service of that name: the registry has none, so LookupNotFound. */
	public static ServiceInfo getServiceInfo(String serviceName) throws psdi.util.MXException
	{
		ServiceInfo info = getAllServiceInfo().get(serviceName);
		if (info == null)
			throw new psdi.util.MXObjectNotFoundException("iface", "LookupNotFound", new Object[] { serviceName });
		return info;
	}
}
