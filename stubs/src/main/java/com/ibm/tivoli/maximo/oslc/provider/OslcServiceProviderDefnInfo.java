/*
 * Stand-in for the maintenance host's service provider definition: the object whose records are
 * service providers of a domain and the attribute that names each.
 */
package com.ibm.tivoli.maximo.oslc.provider;

public class OslcServiceProviderDefnInfo
{
	private final String providerObjName;
	private final String idAttrName;

	public OslcServiceProviderDefnInfo(String providerObjName, String idAttrName)
	{
		this.providerObjName = providerObjName;
		this.idAttrName = idAttrName;
	}

	public String getProviderObjName()
	{
		return providerObjName;
	}

	public String getIdAttrName()
	{
		return idAttrName;
	}
}
