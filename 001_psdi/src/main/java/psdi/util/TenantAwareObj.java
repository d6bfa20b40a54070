package psdi.util;

import psdi.server.MXServer;

/**
 * Holds homogeneous objects grouped by tenant context.
 *
 * It adds methods to TenantLevelObj for getting and setting objects with
 * control over whether a missing tenant context is acceptable.
 *
 * @param <E> type of the held objects
 */
public class TenantAwareObj<E> extends TenantLevelObj<E> {

	/**
	 * Get the master (non-tenant version)
	 *
	 * @return Object associated with the master tenant context.
	 */
	public E getMasterObject() {
		// Tenant 0 holds the master object that serves as the fallback for every tenant.
		return get(0);
	}

	/**
	 * Get the master or tenant object, depending on the tenant context.
	 *
	 * @return Object associated with specific tenant context (or master if none
	 *         registered for that context)
	 */
	public E getObjectInContext() {
		int tenantID = MXServer.getTenantContext();
		E	tObj = get(tenantID);
		// Still null when no master object is registered either.
		if (tObj == null) {
			tObj = getMasterObject();
		}
		return tObj;
	}

	/**
	 * In MT get the tenant associated with the current user context
	 *
	 * @param nocontextIsFine Flag indicating whether a missing tenant context
	 *            is acceptable
	 *
	 * @return Object associated with the tenant for the current user context.
	 */
	public E get(boolean nocontextIsFine) {
		// The flag is passed inverted to getTenantContext.
		int	tenantID = MXServer.getTenantContext(!nocontextIsFine);
		return get(tenantID);
	}

	/**
	 * Set the object for the thread's tenant context.
	 *
	 * @param obj Object to be set for that context, replaces existing
	 * @param nocontextIsFine Flag indicating whether a missing tenant context
	 *            is acceptable
	 */
	public void set(E obj, boolean nocontextIsFine) {

		// Null objects are ignored, so this method never clears an existing entry.
		if (obj == null) {
			return;
		}

		int	tenantID = MXServer.getTenantContext(!nocontextIsFine);

		set(tenantID, obj);
	}
}
