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
}
