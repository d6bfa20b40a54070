package psdi.util;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import psdi.server.MXServer;

/**
 * Holds homogeneous objects grouped by tenant context.
 *
 * It is up to the caller to manage the objects that are added. Get and set
 * methods with no parameters use the tenant context based on who is making the
 * call.
 *
 */
public class TenantLevelObj<E> {

	/**
	 * Both maps are ConcurrentHashMap, which rejects null values; the setters drop nulls for that
	 * reason. lastAccess holds epoch milliseconds used by unloadInactiveCaches.
	 */
	private Map<Integer, E>							map = null;
	private Map<Integer, Long>	lastAccess = null;

	public TenantLevelObj() {
		map = new ConcurrentHashMap<Integer, E>();
		lastAccess = new ConcurrentHashMap<Integer, Long>();
	}

	/**
	 * Set the object for a specific tenant context.
	 *
	 * @param tenantID tenant context
	 * @param obj Object to be sed for that context, replaces existing
	 */
	public void set(int tenantID, E obj) {

		if (obj != null) {
			map.put(tenantID, obj);
			lastAccess.put(tenantID, new Date().getTime());
		}
	}

	/**
	 * Set the object for the current tenant context the thread is running in.
	 *  
	 * @param obj Object to be sed for that context, replaces existing
	 */
	public void set(E obj) {

		if (obj == null) {
			return;
		}

		int	tenantID = MXServer.getTenantContext();

		set(tenantID, obj);
	}

	/**
	 * Get the object for a specific tenant context.
	 *  
	 * @param tenantID tenant context
	 * @return Object associated with that context, or null if not defined
	 */
	protected E get(int tenantID) {
		
		// Every successful read refreshes the access time, which keeps the entry from being
		// unloaded.
		if (map.containsKey(tenantID)== false) {
			return null;
		}
		lastAccess.put(tenantID, new Date().getTime());
	    return map.get(tenantID);
	}
	
	/**
	 * Get the object for the current tenant context the thread is running in.
	 *  
	 * @return Object associated with that context, or null if not defined
	 */
	public E get() {
		
		int	tenantID = MXServer.getTenantContext();
	    return get(tenantID);
	}

	/**
	 * Check if an object has been defined for the current tenant context 
	 * the thread is running in.
	 *  
	 * @return true is an object defined for that tenant context
	 */
	public boolean hasObjectInCurrentContext() {
		int	tenantID = MXServer.getTenantContext();
		// Unlike get, this check does not refresh the access time.
		return map.containsKey(tenantID);
	}

	/**
	 * Remove the object for the current tenant context the thread is running in.
	 *  
	 * @return Object associated with that context, or null if not defined
	 */
	public E removeObjectInContext() {
		int	tenantID = MXServer.getTenantContext();

		E tObj = map.remove(tenantID);
		lastAccess.remove(tenantID);
		return tObj;
	}

	/**
	 * Clear all tenant defined objects.
	 *  
	 */
    public void clearAllTenants() {
    	// Tenant 0 survives with a fresh access time; every other entry is dropped.
    	E obj = map.get(0); // save the master as the default
		map.clear();
		lastAccess.clear();
		if (obj != null) {
	    	map.put(0, obj);
	    	lastAccess.put(0, new Date().getTime());
		}
	}
    
	/**
	 * Clear all tenant defined objects (only in master context).
	 *  
	 */
    public void clearByMaster() throws MXException {
		// Only context 0 may clear, and the master entry is removed too.
		if(isMasterContext()){
			map.clear();
			lastAccess.clear();
		}
		else{
			MXSystemException e = new MXSystemException("mt", "tenantclearnotallowed");
			e.printStackTrace();
			throw e;
		}
    }
    
	/**
	 * Clear tenant defined objects.
	 *  
	 */

    public void clearTenant() {
		map.remove(getTenantId());
		lastAccess.remove(getTenantId());
    }
    
    private int getTenantId()  {
    	int tenantId = MXServer.getTenantContext();

    	return tenantId;
	}

    private boolean isMasterContext() {
		return getTenantId() == 0;
	}
    
	/**
	 * Get the tenants that have registered objects.
	 *  
	 * @return Set of tenants
	 * 
	 * @throws MXException
	 */
	public Set<Integer> getLoadedTenants() throws MXException {
		// Only context 2 may list tenants. The returned set is a live view of the map's keys.
		if (getTenantId() != 2) {
			throw new MXApplicationException("mt", "landlordcontextonly");
		}
		return map.keySet();
	}
	
	/**
	 * Remove objects from caches that have not been used for a set interval.
	 * 
	 * <p>
	 * This method should only be called from the &#064;MT context. Its an error
	 * to call it otherwise. The master context and the system context will be
	 * left as is. Any other tenant objects that have not been used in the last
	 * wait will be removed.
	 * </p>
	 *
	 * @param interval The number of seconds to be considered old and inactive.
	 *
	 * @throws MXException
	 */
	public final void unloadInactiveCaches(long interval) throws MXException {

		// interval is in seconds; zero or negative means 10 minutes (600000 ms). Example: 300
		// gives 300000 ms.
		long waitTime = 10 * 60 * 1000L;
		if (interval > 0L) {
			waitTime = interval * 1000L;
		}

		if (getTenantId() != 2) {
			throw new MXApplicationException("mt", "landlordcontextonly");
		}

		// ConcurrentHashMap iterators tolerate the removals made inside this loop.
		Iterator itr = map.keySet().iterator();

		while (itr.hasNext()) {
			int tenantID = (Integer) itr.next();

			if (tenantID == 2) {
				continue;
			}

			if (tenantID == 0) {
				continue;
			}

			// An entry without an access time gets one now and can only be unloaded on a later
			// pass.
			if ( ! lastAccess.containsKey(tenantID)) {
				lastAccess.put(tenantID, new Date().getTime());
				continue;
			}

			long last = lastAccess.get(tenantID);
			long ct = System.currentTimeMillis();
			if ((ct - last) > waitTime) {
				map.remove(tenantID);
				lastAccess.remove(tenantID);
			}
		}
	}

}
