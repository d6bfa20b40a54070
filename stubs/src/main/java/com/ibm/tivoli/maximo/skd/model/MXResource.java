/*
 * Stand-in for the maintenance host's graphical scheduler model: a resource of a gantt model,
 * with typed properties and user data.
 */
package com.ibm.tivoli.maximo.skd.model;

import ilog.views.gantt.model.general.IlvGeneralResource;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class MXResource extends IlvGeneralResource implements IMXResource
{
	private final Set<String> propertyNames = new LinkedHashSet<String>();
	private final Map<String, Object> userData = new HashMap<String, Object>();

	public MXResource(String id, String name, float quantity)
	{
		super(id, name, quantity);
	}

	@Override
	public Object setProperty(String prop, Object value)
	{
		propertyNames.add(prop);
		return super.setProperty(prop, value);
	}

	public Object setProperty(String prop, Object value, boolean ignoreChangeTracking)
	{
		return setProperty(prop, value);
	}

	public Collection<String> getPropertyNames()
	{
		return propertyNames;
	}

	@SuppressWarnings("unchecked")
	public <T> T getUserData(String key)
	{
		return (T) userData.get(key);
	}

	public <T> void setUserData(String key, T data)
	{
		userData.put(key, data);
	}

	public int getInt(String prop)
	{
		return MXPropertyUtil.getInt(this, prop);
	}

	public long getLong(String prop)
	{
		return MXPropertyUtil.getLong(this, prop);
	}

	public float getFloat(String prop)
	{
		return MXPropertyUtil.getFloat(this, prop);
	}

	public double getDouble(String prop)
	{
		return MXPropertyUtil.getDouble(this, prop);
	}

	public boolean getBoolean(String prop)
	{
		return MXPropertyUtil.getBoolean(this, prop);
	}

	public String getString(String prop)
	{
		return MXPropertyUtil.getString(this, prop);
	}

	public String getString(String prop, String defValue)
	{
		return MXPropertyUtil.getString(this, prop, defValue);
	}

	public Date getDate(String prop)
	{
		return MXPropertyUtil.getDate(this, prop);
	}
}
