/*
 * Under BOTC, get(), get(int) and set(E) are routed to slot 0 of the inherited TenantLevelObj
 * storage, and all tenants share that object. Otherwise each call passes unchanged to the
 * per-tenant behaviour.
 */
package psdi.util;

import psdi.server.MXServer;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class MasterTenantLevelObj<E> extends TenantLevelObj<E> {
	
	public static final MXLogger MAXIMOLOGGER = MXLoggerFactory.getLogger("maximo");

	/**
	 * MasterTenantLevelObj constructor
	 */
	public MasterTenantLevelObj() {

	}
	
	/**
	 * Unlike the other overrides, this keeps the caller's slot as given, even under BOTC.
	 */
	@Override
	public void set(int userCount, E obj) 
	{
		super.set(userCount, obj);
	}

	@Override
	public void set(E obj) 
	{
		if (MXServer.isBotcInstalled())
			super.set(0, obj);
		else
			super.set(obj);
	}

	@Override
	protected E get(int userCount) {
		if (MXServer.isBotcInstalled()) {
			return super.get(0);
		} else {
			return super.get(userCount);
		}
	}

	@Override
	public E get() {
		if (MXServer.isBotcInstalled()) {
			return super.get(0);
		} else {
			return super.get();
		}
	}
}
