/*
 * Stand-in for the maintenance host's REST route setting: its name and value.
 */
package com.ibm.tivoli.maximo.oslc.provider;

public class RoutePropInfo
{
	private final String name;
	private final String value;

	public RoutePropInfo(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

	public String getValue()
	{
		return value;
	}
}
