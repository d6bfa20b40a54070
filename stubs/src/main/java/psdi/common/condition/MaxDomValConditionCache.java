/*
 * Stand-in for the maintenance host's cache of the conditions on domain values, as
 * MaxDomValConditionCacheFactory builds it per tenant. No code of 001 reads from it, so it holds
 * nothing.
 */
package psdi.common.condition;

import psdi.mbo.MaximoCache;
import psdi.util.MXException;

public class MaxDomValConditionCache implements MaximoCache
{
	public String getName()
	{
		return "MaxDomValConditionCache";
	}

	public void init() throws MXException
	{
	}

	public void reload() throws MXException
	{
	}

	public void reload(String key) throws MXException
	{
	}
}
