/*
 * Keeps one shared factory that builds an AdminModeManager cache for each tenant-local slot the
 * first time getCache is called there. The manager is initialized and reloaded before it is
 * stored, so callers never see a half-loaded one.
 */
package psdi.security;

import psdi.mbo.AbstractMaximoMTEnabledCache;
import psdi.mbo.MaximoCache;
import psdi.server.MXServer;
import psdi.util.MXException;

public class AdminModeManagerFactory extends AbstractMaximoMTEnabledCache
{
	public static final String CACHENAME = "ADMINMODE";	
	private AdminModeManagerFactory()
	{
	}
	private static AdminModeManagerFactory adminModeManagerFactory = new AdminModeManagerFactory();
	public static AdminModeManagerFactory getInstance()  throws MXException
	{
		return adminModeManagerFactory;
	}
	@Override
	public String getName()
	{
		return CACHENAME;
	}
	MXServer mxserver = null;	

	public void init(MXServer mxserver) throws MXException
	{
		synchronized(this) {
			this.mxserver = mxserver;	
		}
	}
	@Override
	public MaximoCache getCache()
	{
		// The fast path reads the inherited slot without locking. Only a miss takes the per-tenant
		// lock.
		MaximoCache tenantCache = tloMaxCache.get();
		if (tenantCache == null) {
			Object lock = tenantLockObjs.getTenantLockObj();
			synchronized (lock) 
			{
				tenantCache = tloMaxCache.get();
				// The slot is checked again under the lock so that two threads missing at once
				// build only one manager.
				if (tenantCache == null) {

					tenantCache = new AdminModeManager();
					try {
						tenantCache.init();
						tenantCache.reload();
						tloMaxCache.set(tenantCache);
					} catch (MXException mxe) {
						// On failure the slot stays empty and null is returned, so the next call
						// tries again.
						DDLOGGER.error(mxe.getMessage(), mxe);
						return null;
					}
				}
				return tenantCache;
			}
		} else {
			return tenantCache;
		}
	}
	@Override
	public void init() 
	{	
	}
	@Override
	protected MaximoCache getCachedUnit() 
	{
		return new AdminModeManager();
	}

}
