package psdi.iface.mic;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 * IntegrationContext class provides methods to store contextual information about
 * the integration message being processed. IntegrationContext contains a
 * map which stores data as property-value pairs. 
 * To ensure the current IntegrationContext instance belongs to the current thread of execution, it is stored as a 
 * thread-local variable.
 * </pre>
 */
public class IntegrationContext implements MetaDataProperties
{
	/**
	 * Thread-local storage for IntegrationContext
	 */
	private static ThreadLocal<IntegrationContext> currentIntegrationContext = new ThreadLocal<IntegrationContext>();

	/**
	 * Property name-value pairs for current integration message
	 */
	private Map<String, Object> map;

	/**
	 * Construct the integration context
	 * 
	 * @param map
	 *            a map of property pairs
	 */
	private IntegrationContext(final Map<String, Object> map)
	{
		this.map = map;
	}

	/**
	 * @return boolean value indicating if the integration command is an API call or not.
	 */
	public boolean isAPICall()
	{
		// The presence check comes first because unboxing a missing value would throw. A
		// non-Integer value stored under "API" throws ClassCastException.
		return getProperty("API") != null && getIntegerProperty("API").intValue() == 1;
	}

	/**
	 * @return a string containing the CSRF token current user was authenticated with.
	 */
	public String getAPICsrfToken()
	{
		return getStringProperty("csrftoken");
	}

	/**
	 * Retain the csrf token current user was authenticated with.
	 */
	public void setAPICsrfToken(final String csrfToken)
	{
		setProperty("csrftoken", csrfToken);
	}

	/**
	 * Set the current integration command as an API call.
	 */
	public void setAPICall()
	{
		setIntegerProperty("API", 1);
	}

	/**
	 * @return the set of property name-value pairs for the message.
	 */
	// Returns a reference to the internal map
	public Map<String, Object> getProperties()
	{
		return map;
	}

	/**
	 * @param propName
	 *            The property key.
	 * @return An object containing the property value.
	 */
	public Object getProperty(final String propName)
	{
		return map.get(propName);
	}

	/**
	 * @param propName
	 *            The property key.
	 * @return String property value.
	 */
	public String getStringProperty(final String propName)
	{
		// The typed getters cast without converting. A missing key returns null, and a value
		// stored with another type throws ClassCastException.
		return (String) map.get(propName);
	}

	/**
	 * @param propName
	 *            The property key.
	 * @return Integer property value.
	 */
	public Integer getIntegerProperty(final String propName)
	{
		return (Integer) map.get(propName);
	}

	/**
	 * @param propName
	 *            The property key.
	 * @param dflt
	 *            value returned when the property is not set
	 * @return boolean property value.
	 */
	public boolean getBooleanProperty(final String propName, final boolean dflt)
	{
		final Object propValue = map.get(propName);
		if (propValue == null)
		{
			return dflt;
		}
		// Only a missing key yields dflt. A non-Boolean value throws ClassCastException.
		return ((Boolean) propValue).booleanValue();
	}

	/**
	 * @param propName
	 *            The property key.
	 * @return Long property value.
	 */
	public Long getLongProperty(final String propName)
	{
		return (Long) map.get(propName);
	}

	/**
	 * Set a long property value
	 * 
	 * @param propName
	 *            property key
	 * @param val
	 *            property value
	 */
	public void setLongProperty(final String propName, final long val)
	{
		// The value is boxed to Long, so only getLongProperty can read it back. For example,
		// getIntegerProperty on the same key would fail the cast.
		map.put(propName, val);
	}

	/**
	 * Set a integer property value
	 * 
	 * @param propName
	 *            property key
	 * @param val
	 *            property value
	 */
	public void setIntegerProperty(final String propName, final int val)
	{
		// The value is stored as Integer, which is the type isAPICall expects under the "API" key.
		map.put(propName, val);
	}

	/**
	 * Set a double property value
	 * 
	 * @param propName
	 *            property key
	 * @param val
	 *            property value
	 */
	public void setDoubleProperty(final String propName, final double val)
	{
		map.put(propName, val);
	}

	/**
	 * Get a double property value
	 * 
	 * @param propName
	 *            The property key.
	 * @return Double property value.
	 */
	public Double getDoubleProperty(final String propName)
	{
		return (Double) map.get(propName);
	}

	/**
	 * Get a date property value
	 * 
	 * @param propName
	 *            The property key.
	 * @return Date property value.
	 */
	public Date getDateProperty(final String propName)
	{
		return (Date) map.get(propName);
	}

	/**
	 * Set a property value
	 * 
	 * @param propName
	 *            property key
	 * @param value
	 *            property value
	 */
	public void setProperty(final String propName, final Object value)
	{
		map.put(propName, value);
	}

	/**
	 * Remove a property
	 * 
	 * @param propName
	 *            property key
	 */
	public void removeProperty(final String propName)
	{
		map.remove(propName);
	}

	/**
	 * Set property name-value pairs in the context
	 * 
	 * @param data
	 *            a set of name-value pairs
	 */
	public void setProperties(final Map<String, Object> data)
	{
		if (data != null)
		{
			// Merges into the existing map: keys in data overwrite, and all other keys stay. Null
			// data is ignored.
			map.putAll(data);
		}
	}

	/**
	 * Get the current thread's IntegrationContext instance.
	 * 
	 * @return IntegrationContext object
	 */
	public static IntegrationContext getCurrentContext()
	{
		// Returns null if this thread never created a context or has destroyed it.
		return currentIntegrationContext.get();
	}

	/**
	 * Create an integration context for the current thread
	 * 
	 * @return IntegrationContext instance
	 */
	public static IntegrationContext createCurrentContext()
	{
		// Replaces any context already bound to this thread without clearing it, and returns the
		// new instance.
		setCurrentContext(new HashMap<String, Object>());
		return currentIntegrationContext.get();
	}

	/**
	 * Sets the current thread's IntegrationContext
	 * 
	 * @param map
	 *            property name-value pairs for the message
	 */
	private static void setCurrentContext(final Map<String, Object> map)
	{
		currentIntegrationContext.set(new IntegrationContext(map));
	}

	/**
	 * Deletes the currentContext for the current thread of execution.
	 */
	public static void destroyCurrentContext()
	{
		if (currentIntegrationContext.get() != null)
		{
			currentIntegrationContext.get().clearContext();
			// Clearing first empties the map for anyone still holding getProperties(). The thread
			// is then unbound, so getCurrentContext() returns null.
			currentIntegrationContext.set(null);
		}
	}

	// Context data should always be destroyed using this
	private void clearContext()
	{
		if (map != null)
		{
			map.clear();
		}
		// After this, every property method on this instance would hit a null map, so the instance
		// cannot be reused.
		map = null;
	}

	/*
	 * if using within a transaction don't destroy...just release objects (mom, nh, other iobjects) to save creating new
	 * objects later
	 */
	public void softClearContext()
	{
		// Only clear out the map if we have one.
		if (map != null)
		{
			// Keeps the map instance and the thread binding and drops only the contents.
			map.clear();
		}
	}
}
