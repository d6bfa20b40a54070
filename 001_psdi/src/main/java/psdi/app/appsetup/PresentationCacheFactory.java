package psdi.app.appsetup;

import psdi.mbo.AbstractMaximoMTEnabledCache;
import psdi.mbo.MaximoCache;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PresentationCacheFactory extends AbstractMaximoMTEnabledCache
{
	public static final String CACHENAME ="PRESENTATION";
	/**
	 * One shared factory. Each tenant's PresentationCache is held in tloMaxCache.
	 */
	private static PresentationCacheFactory PresentationCacheFactory = new PresentationCacheFactory();

	MXServer mxserver = null;

	private PresentationCacheFactory() {}

	public static PresentationCacheFactory getInstance() throws MXException {
		return PresentationCacheFactory;
	}

	public String getName()
	{
		return CACHENAME;
	}
	
	/**
     * Returns the cache that is associated with the current tenant context. A newly
     * created cache is initialized and flagged for a full reload.
     */
    @Override
    public MaximoCache getCache() {
        // Lock-free fast path, then a second check under the tenant lock so only one cache is
        // created and initialized per tenant.
        PresentationCache tenantCache = (PresentationCache) tloMaxCache.get();
        if (tenantCache == null) {
            Object lock = tenantLockObjs.getTenantLockObj();
            synchronized (lock) {
                //have to check again to prevent repeated init'ing
                tenantCache = (PresentationCache) tloMaxCache.get();
                if (tenantCache == null) {
                    tenantCache = new PresentationCache();
                    try {
                        tloMaxCache.set(tenantCache);
                        // set it in the thread local first, init might make nested calls to getCache()
                        tenantCache.init(mxserver);
                        //flag a full reload on first start
                        tenantCache.reload();
                    } catch (MXException mxe) {
                        MAXIMOLOGGER.error(mxe.getMessage(), mxe);// log it
                        // if fails at init, most likely cache will not work as expected, return a null so an npe is thrown so that the caller will be certain it has no case of proceeding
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
	protected MaximoCache getCachedUnit() {
		// Unlike getCache, this unit is returned without init or a reload flag.
		return new PresentationCache();
	}

	public void init() {
	}

	public void init(MXServer mxs) throws MXException {
		// Every cache created after this call receives mxserver through init. Caches created
		// earlier keep the value they were given.
		synchronized(this) {
			mxserver = mxs;
		}
	}

}
