/*
 * Stand-in for the maintenance host's REST resource definition: an object structure published as
 * a resource.
 */
package com.ibm.tivoli.maximo.oslc.provider;

public class OslcResourceInfo
{
	private final String osName;

	public OslcResourceInfo(String osName)
	{
		this.osName = osName;
	}

	public String getOsName()
	{
		return osName;
	}
}
