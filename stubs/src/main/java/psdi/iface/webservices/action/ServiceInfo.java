/*
 * Stand-in for the maintenance host's web-service definition: a service the host publishes.
 */
package psdi.iface.webservices.action;

public class ServiceInfo
{
	private final String name;
	private final java.util.Map<String, MethodInfo> methods = new java.util.LinkedHashMap<String, MethodInfo>();

	public ServiceInfo(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	/** The service's methods by name. */
	public java.util.Map<String, MethodInfo> getMethodInfoMap()
	{
		return methods;
	}

	/** The methods published as the service's operations: all of them. */
	public java.util.Map<String, MethodInfo> getOperationInfoMap()
	{
		return methods;
	}
}
