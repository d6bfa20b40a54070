/*
 * Stand-in for the maintenance host's per-tenant cache base: one cache unit (getCachedUnit) per
 * tenant, built, initialised and loaded on first use under the tenant's lock.
 */
package psdi.mbo;

import psdi.util.MXException;
import psdi.util.MasterTenantLevelObj;
import psdi.util.TenantLocks;
import psdi.util.logging.FixedLoggers;

public abstract class AbstractMaximoMTEnabledCache implements MaximoCache, FixedLoggers
{
	protected MasterTenantLevelObj<MaximoCache> tloMaxCache = new MasterTenantLevelObj<MaximoCache>();
	protected TenantLocks tenantLockObjs = new TenantLocks();

	protected abstract MaximoCache getCachedUnit();

	/** The current tenant's cache, or null when it could not be loaded. */
	public MaximoCache getCache()
	{
		MaximoCache cache = tloMaxCache.get();
		if (cache != null)
			return cache;
		synchronized (tenantLockObjs.getTenantLockObj())
		{
			cache = tloMaxCache.get();
			if (cache == null)
			{
				cache = getCachedUnit();
				try
				{
					cache.init();
					cache.reload();
				}
				catch (MXException e)
				{
					DDLOGGER.error(e.getMessage(), e);
					return null;
				}
				tloMaxCache.set(cache);
			}
			return cache;
		}
	}

	public void init() throws MXException
	{
	}

	public void reload() throws MXException
	{
		MaximoCache cache = tloMaxCache.get();
		if (cache != null)
			cache.reload();
	}

	public void reload(String key) throws MXException
	{
		MaximoCache cache = getCache();
		if (cache != null)
			cache.reload(key);
	}
}
