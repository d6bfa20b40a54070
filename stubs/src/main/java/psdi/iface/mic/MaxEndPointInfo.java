/*
 * Stand-in for the maintenance host's endpoint: its name, its handler's name (MAXENDPOINT) and its
 * property values (MAXENDPOINTDTL).
 */
package psdi.iface.mic;

import java.util.Map;

public class MaxEndPointInfo
{
	private final String endPointName;
	private final String handlerName;
	private final Map<String, MaxEndPointPropInfo> properties;

	public MaxEndPointInfo(String endPointName, String handlerName, Map<String, MaxEndPointPropInfo> properties)
	{
		this.endPointName = endPointName;
		this.handlerName = handlerName;
		this.properties = properties;
	}

	public String getEndPointName()
	{
		return endPointName;
	}

	public String getHandlerName()
	{
		return handlerName;
	}

	public Map<String, MaxEndPointPropInfo> getEndPointProperties()
	{
		return properties;
	}

	public Map<String, MaxEndPointPropInfo> getProperties()
	{
		return properties;
	}

	/** The property, or one without a value when the endpoint does not set it. */
	public MaxEndPointPropInfo getProperty(String name)
	{
		MaxEndPointPropInfo p = properties.get(name);
		return p != null ? p : new MaxEndPointPropInfo(name, null);
	}
}
