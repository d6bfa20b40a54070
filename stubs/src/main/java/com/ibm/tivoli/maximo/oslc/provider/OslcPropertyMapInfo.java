/*
 * Stand-in for the maintenance host's property mapping of a REST resource's column: the property's
 * name and namespace in place of the column's.
 */
package com.ibm.tivoli.maximo.oslc.provider;

public class OslcPropertyMapInfo
{
	private final String propName;
	private final String propNs;

	public OslcPropertyMapInfo(String propName, String propNs)
	{
		this.propName = propName;
		this.propNs = propNs;
	}

	public String getPropName()
	{
		return propName;
	}

	public String getPropNs()
	{
		return propNs;
	}
}
