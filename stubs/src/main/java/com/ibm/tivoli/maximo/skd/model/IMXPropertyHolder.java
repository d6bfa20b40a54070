/*
 * Stand-in for the maintenance host's graphical scheduler model: an object of the model (activity,
 * resource) carrying named properties, read typed through MXPropertyUtil.
 */
package com.ibm.tivoli.maximo.skd.model;

import java.util.Collection;
import java.util.Date;

public interface IMXPropertyHolder
{
	Object getProperty(String prop);

	Object setProperty(String prop, Object value);

	/** As setProperty; with ignoreChangeTracking the change is not recorded as a modification. */
	Object setProperty(String prop, Object value, boolean ignoreChangeTracking);

	Collection<String> getPropertyNames();

	String getID();

	int getInt(String prop);

	long getLong(String prop);

	float getFloat(String prop);

	double getDouble(String prop);

	boolean getBoolean(String prop);

	String getString(String prop);

	String getString(String prop, String defValue);

	Date getDate(String prop);
}
