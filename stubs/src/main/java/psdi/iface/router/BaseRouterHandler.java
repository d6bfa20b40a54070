/*
 * Stand-in for the maintenance host's router handler base: the endpoint's property values
 * (MAXENDPOINTDTL), read by name.
 */
package psdi.iface.router;

import java.util.Map;

import psdi.iface.mic.MaxEndPointInfo;
import psdi.iface.mic.MaxEndPointPropInfo;
import psdi.util.MXException;

public abstract class BaseRouterHandler implements RouterHandler
{
	protected MaxEndPointInfo endPointInfo;
	protected Map<String, MaxEndPointPropInfo> endPointPropVals;
	protected Map<String, ?> metaData;

	public BaseRouterHandler()
	{
	}

	public BaseRouterHandler(MaxEndPointInfo endPointInfo)
	{
		this.endPointInfo = endPointInfo;
		endPointPropVals = endPointInfo.getEndPointProperties();
	}

	/** The data as it goes out; handlers send it on. */
	public byte[] invoke(Map<String, ?> metaData, byte[] data) throws MXException
	{
		this.metaData = metaData;
		return data;
	}

	/** The endpoint's value of the property, null when it has none. */
	public String getPropertyValue(String name)
	{
		MaxEndPointPropInfo prop = endPointPropVals == null ? null : endPointPropVals.get(name);
		String value = prop == null ? null : prop.getValue();
		return value == null || value.isEmpty() ? null : value;
	}

	/** 0 when the property has no value. */
	public int getIntPropertyValue(String name)
	{
		String value = getPropertyValue(name);
		return value == null ? 0 : Integer.parseInt(value.trim());
	}

	/** 1 or true; false when the property has no value. */
	public boolean getBooleanPropertyValue(String name)
	{
		String value = getPropertyValue(name);
		return value != null && (value.trim().equals("1") || value.trim().equalsIgnoreCase("true"));
	}
}
