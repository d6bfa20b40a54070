/*
 * Supplies each tenant's MaxConditionCache from a tenant-level holder, building and loading it on
 * first request. The single instance is constructed at class load, and its constructor creates the
 * shared BMX.MaxConditionCache.MAXCONDITION repository. The reload methods clear the repository
 * and tenant caches as far as the tenant context allows, then reload through getCache.
 */
package psdi.common.condition;

import psdi.mbo.AbstractMaximoMTEnabledCache;
import psdi.mbo.MaximoCache;
import psdi.server.MXServer;
import psdi.util.CachedObjectRepositoryFactory;
import psdi.util.MXException;
import psdi.util.MasterTenantLevelObj;

public class MaxConditionCacheFactory extends AbstractMaximoMTEnabledCache
{
	MXServer mxs = null;

	private static MaxConditionCacheFactory factory = new MaxConditionCacheFactory();

	public static MaxConditionCacheFactory getInstance() {
		return factory;
	}

	public MaxConditionCacheFactory() {
		tloMaxCache = new MasterTenantLevelObj<MaximoCache>();
		CachedObjectRepositoryFactory.getInstance().createRepository(
				"BMX.MaxConditionCache.MAXCONDITION");
	}

	public MaximoCache getCache()
	{
		MaximoCache tenantCache = tloMaxCache.get();
		
		// Double-checked under the tenant's lock. The cache is stored only after init and reload
		// succeed, so other threads never see an unloaded one. On failure the error is logged,
		// null is returned, and a later call tries again.
		if (tenantCache == null) {
			Object lock = tenantLockObjs.getTenantLockObj();

			synchronized (lock) {
				tenantCache = tloMaxCache.get();
				if (tenantCache == null) {
					tenantCache = new MaxConditionCache();
					try {
						tenantCache.init();
						tenantCache.reload();
						tloMaxCache.set(tenantCache);
					} catch (MXException e) {
						DDLOGGER.error(e.getMessage(), e);
						return null;
					}
				}
				return tenantCache;
			}
		} else {
			return tenantCache;
		}

	}

	public void init() throws MXException {
		
	}

	public void reload() throws MXException
	{
		// tenant 0 clears the caches of all tenants
		if (MXServer.getTenantContext() == 0) {
			tloMaxCache.clearByMaster();
			CachedObjectRepositoryFactory.getInstance().getRepository(
					"BMX.MaxConditionCache.MAXCONDITION").clear();
		} else {
			CachedObjectRepositoryFactory.getInstance().getRepository(
					"BMX.MaxConditionCache.MAXCONDITION").clearTenant();
		}
		getCache().reload();
	}

	public void reload(String key) throws MXException
	{
		// From tenant 0, all tenant caches and repository entries are cleared before the one key
		// is reloaded.
		if (MXServer.getTenantContext() == 0) {
			tloMaxCache.clearAllTenants();
			CachedObjectRepositoryFactory.getInstance().getRepository(
					"BMX.MaxConditionCache.MAXCONDITION").clearAllTenants();
		}
		getCache().reload(key);
	}

	public String getName() {
		return "MaxConditionCache";
	}

	@Override
	protected MaximoCache getCachedUnit()
	{
		return new MaxConditionCache();
	}
}
