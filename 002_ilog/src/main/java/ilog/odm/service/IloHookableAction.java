/*
 * Base for actions that hold an application context and obtain services through it; its accessors
 * are final, so subclasses cannot replace them.
 */
package ilog.odm.service;

public abstract class IloHookableAction {

	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

	private IloApplicationContext _applicationContext;

	public final IloApplicationContext getApplicationContext() {
		return _applicationContext;
	}

	public final void setApplicationContext(
			IloApplicationContext applicationContext) {
		_applicationContext = applicationContext;
	}

	/**
	 * Reads the stored context directly, so setApplicationContext must run first or this throws
	 * NullPointerException.
	 */
	public final <T extends IloService> T getService(Class<T> clazz) {
		return _applicationContext.getService(clazz);
	}
}
