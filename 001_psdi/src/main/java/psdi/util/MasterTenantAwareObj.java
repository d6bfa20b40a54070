package psdi.util;

import psdi.server.MXServer;

/**
 * When BOTC is installed, reads and set(E) ignore the tenant context and use slot 0 or the master
 * object.
 */
public class MasterTenantAwareObj<E> extends TenantAwareObj<E> {

	public MasterTenantAwareObj() {
		super();
	}

	@Override
	public E getObjectInContext() {
		// if BOTC is installed, always return the stored master object
		if (MXServer.isBotcInstalled()) {
			return getMasterObject();
		}
		// Get the object from tenant map. If found return it, else return the stored master object
		int tenantID = MXServer.getTenantContext();
		E tObj = get(tenantID);
		// A tenant without its own entry falls back to the master object.
		if (tObj == null) {
			tObj = getMasterObject();
		}
		return tObj;
	}

	@Override
	protected E get(int userCount) 
	{
		if (MXServer.isBotcInstalled())
			return super.get(0);

		return super.get(userCount);
	}

	@Override
	public E get() 
	{
		if (MXServer.isBotcInstalled())
			return super.get(0);

		return super.get();

	}

	@Override
	public E get(boolean nocontextIsFine) 
	{
		if (MXServer.isBotcInstalled())
			return getMasterObject();

		// if nocontext is fine, MXServer.getTenantContext() won't throw exception.
		int userCount = MXServer.getTenantContext(!nocontextIsFine);
		return get(userCount);
	}

	@Override
	public void set(int userCount, E obj) 
	{
		// The index is passed through unchanged, even under BOTC.
		super.set(userCount, obj);
	}

	@Override
	public void set( E obj) 
	{
		if (MXServer.isBotcInstalled())
			super.set(0, obj);
		else
			super.set(obj);
	}

	@Override
	public void set(E obj, boolean nocontextIsFine) 
	{
		// A null obj is ignored rather than stored.
		if (obj == null) {
			return;
		}
		
		// if nocontext is fine, MXServer.getTenantContext() won't throw exception.
		int userCount = MXServer.getTenantContext(!nocontextIsFine);
		
		// The tenant context is looked up before this override. With nocontextIsFine false, the
		// lookup can still throw even when BOTC is installed.
		if (MXServer.isBotcInstalled())
			userCount = 0;
		
		set(userCount, obj);
	}	
}
