/*
 * Stand-in for the maintenance host's OSLC domain: a namespace whose REST resources one service
 * provider offers (the stand-in has no provider objects).
 */
package com.ibm.tivoli.maximo.oslc.provider;

import java.util.List;

public class DomainInfo
{
	private final String name;
	private final String nsURI;

	public DomainInfo(String name, String nsURI)
	{
		this.name = name;
		this.nsURI = nsURI;
	}

	public String getName()
	{
		return name;
	}

	public String getNsURI()
	{
		return nsURI;
	}

	public String getProviderObjName()
	{
		return null;
	}

	public List<OslcResourceInfo> getOSList()
	{
		return OslcResourceCache.getInstance().getOslcResourcesForDomain(nsURI);
	}
}
