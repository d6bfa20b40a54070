package ilog.odm.scenario.data;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class maintain the version of objects. Is basically a map of <String
 * key, String value> that identify the version properties for an object.
 */
public final class IloVersionInfo
{

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Identifier of the application data.
	 */
	public static final String APPLICATION_DATA_ID = "appDataId";

	private static final String OLD_APPLICATION_DATA_ID = "decisionServiceName";

	/**
	 * Version of the application data.
	 */
	public static final String APPLICATION_DATA_VERSION = "appDataVersion";

	private static final String OLD_APPLICATION_DATA_VERSION = "decisionServiceVersion";

	/**
	 * Identifier of ODM version.
	 */
	public static final String ODM_VERSION = "odmVersion";

	private final Map<String, String> _properties = new HashMap<String, String>();

	/**
	 * Maps the legacy keys to their current names, so old and new keys read and write the same
	 * entry. Other keys pass through unchanged. A null key throws NullPointerException.
	 */
	private String getKey(String key)
	{
		if (key.equals(IloVersionInfo.OLD_APPLICATION_DATA_ID))
			key = IloVersionInfo.APPLICATION_DATA_ID;
		else if (key.equals(IloVersionInfo.OLD_APPLICATION_DATA_VERSION))
			key = IloVersionInfo.APPLICATION_DATA_VERSION;
		return key;
	}

	public String get(String key)
	{
		return _properties.get(getKey(key));
	}

	public void set(String key, String value)
	{
		key = getKey(key);
		// A null value removes the entry, so "set to null" and "never set" look the same to get.
		if (value == null)
			_properties.remove(key);
		else
			_properties.put(key, value);
	}

	public Iterator<String> keys()
	{
		return _properties.keySet().iterator();
	}

	@Override
	public int hashCode()
	{
		return _properties.hashCode();
	}

	@Override
	public boolean equals(Object obj)
	{
		// Equality and hash depend only on the stored properties.
		return (obj instanceof IloVersionInfo) && _properties.equals(((IloVersionInfo) obj)._properties);
	}

}
