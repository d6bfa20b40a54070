/*
 * Stand-in for the maintenance host's service provider definitions by object: the stand-in's
 * domains have no provider objects, so there are none.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import java.util.Collections;
import java.util.Map;

public class OslcServiceProviderDefinitionCache
{
	private static final OslcServiceProviderDefinitionCache instance = new OslcServiceProviderDefinitionCache();

	public static OslcServiceProviderDefinitionCache getInstance()
	{
		return instance;
	}

	public Map<String, OslcServiceProviderDefnInfo> getAllServiceProviderConfig()
	{
		return Collections.emptyMap();
	}
}
