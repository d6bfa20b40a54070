/*
 * Stand-in for the maintenance host's OSLC domains: one, "spi", the host's own namespace, which
 * holds every REST resource.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import java.util.Collections;
import java.util.Map;

import com.ibm.tivoli.maximo.oslc.consumer.OslcConstants;

public class OslcDomainCache
{
	private static final OslcDomainCache instance = new OslcDomainCache();
	private final DomainInfo spi = new DomainInfo(OslcConstants.SPI_NS.getPrefix(), OslcConstants.SPI_NS.getURI());

	public static OslcDomainCache getInstance()
	{
		return instance;
	}

	public Map<String, DomainInfo> getAllDomains()
	{
		return Collections.singletonMap(spi.getName(), spi);
	}

	/** The domain of that name, or null. */
	public DomainInfo getDomainInfo(String name)
	{
		return getAllDomains().get(name);
	}
}
