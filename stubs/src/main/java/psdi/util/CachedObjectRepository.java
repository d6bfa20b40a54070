/*
 * Stand-in for the maintenance host's repository of cached objects of one kind, per tenant
 * (MXServer's tenant context) and id.
 */
package psdi.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import psdi.server.MXServer;

public class CachedObjectRepository
{
	private final Map<Integer, Map<Long, CachedObject>> tenants = new ConcurrentHashMap<Integer, Map<Long, CachedObject>>();

	private Map<Long, CachedObject> tenant(int tenantId)
	{
		return tenants.computeIfAbsent(tenantId, t -> new ConcurrentHashMap<Long, CachedObject>());
	}

	public void put(CachedObject object)
	{
		tenant(object.getTenantId()).put(object.getID(), object);
	}

	public CachedObject get(long id)
	{
		return tenant(MXServer.getTenantContext()).get(id);
	}

	public void clear()
	{
		tenants.clear();
	}

	public void clearAllTenants()
	{
		tenants.clear();
	}

	/** The current tenant's objects. */
	public void clearTenant()
	{
		tenants.remove(MXServer.getTenantContext());
	}

	/** One object of the current tenant. */
	public void clearTenant(long id)
	{
		tenant(MXServer.getTenantContext()).remove(id);
	}
}
