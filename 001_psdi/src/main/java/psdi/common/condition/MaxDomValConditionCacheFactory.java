/*
 * Supplies one MaxDomValConditionCache per tenant, creating and loading it on first request under
 * that tenant's lock.
 */
package psdi.common.condition;

import psdi.mbo.AbstractMaximoMTEnabledCache;
import psdi.mbo.MaximoCache;
import psdi.util.MXException;
import psdi.util.MasterTenantLevelObj;

/**
 * Factory for per-tenant MaxDomValConditionCache instances
 */
public class MaxDomValConditionCacheFactory extends
		AbstractMaximoMTEnabledCache
{

	private static MaxDomValConditionCacheFactory factory= null;

	public void init() throws MXException
	{
		// getCache reads this holder, so init must run before getCache.
		tloMaxCache = new MasterTenantLevelObj<MaximoCache>();

	}

	public static MaxDomValConditionCacheFactory getInstance() throws MXException
	{
		// The instance is created lazily without locking, and getInstance does not call init.
		if (factory != null)
			return factory;

		factory= new MaxDomValConditionCacheFactory();

		return factory;
	}

	public String getName()
	{
		return "MaxDomValConditionCache";
	}

	public MaximoCache getCache()
	{
		MaximoCache tenantCache= tloMaxCache.get();
		if (tenantCache == null)
		{
			Object lock= tenantLockObjs.getTenantLockObj();

			synchronized (lock)
			{
				// decide if we have to create a cache for a tenant
				tenantCache= tloMaxCache.get();
				// The new cache is stored only if init and reload both succeed. After an exception
				// it is logged and not stored, so the next call builds it again, while this call
				// still returns the instance it made.
				if (tenantCache == null)
				{
					// create a cache for a tenant
					try
					{
						tenantCache= new MaxDomValConditionCache();
						tenantCache.init();
						tenantCache.reload();
						tloMaxCache.set(tenantCache);
					}
					catch (Exception e)
					{
						MAXIMOLOGGER.error(e);
					}

				}
			}
		}
		return tenantCache;
	}

	@Override
	protected MaximoCache getCachedUnit()
	{
		return new MaxDomValConditionCache();
	}
}
