package psdi.util;

import java.util.concurrent.ConcurrentHashMap;

import psdi.server.MXServer;

/**
 * Class for local the lock for a tenant that's loading resources.
 * Multi-tenancy aware object (set)/get based on current tenant id.
 */
public class TenantLocks {

	private volatile ConcurrentHashMap<Integer, Object>   tenantLocks = new ConcurrentHashMap<Integer, Object>();

	/**
	 * Double-checked creation under this monitor gives each tenant id a single lock object. The
	 * lock is created once and never removed.
	 */
	public Object getTenantLockObj() {

		int tid = MXServer.getTenantContext();

		Object lock = tenantLocks.get(tid);

		if (lock == null) {
			synchronized(this) {
				lock = tenantLocks.get(tid);
				if (lock == null) {
					lock = new Object();
					tenantLocks.put(tid, lock);
				}
			}
		}	
		return lock;
	}
}
