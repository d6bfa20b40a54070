/*
 * Stand-in for the maintenance host's web-service definition: a service the host publishes.
 */
package psdi.iface.webservices.action;

public class ServiceInfo
{
	private final String name;

	public ServiceInfo(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
