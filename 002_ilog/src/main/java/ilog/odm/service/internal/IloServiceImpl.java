package ilog.odm.service.internal;

import ilog.odm.service.IloHookable;

/**
 * An {@link IloService} base class, that provides convenient methods to the
 * sub-classes. 
 * <br>You should subclass the class and implement your own service.</br>
 * 
 *
 */
public abstract class IloServiceImpl implements IloService {
	public final static String COPYRIGHT_NOTICE =
			"Copyright Sample Vendor 2005,2012";

    /**
     * Create a service given an already existing application context.
     * @param applicationContext - The given context
     */
	public IloServiceImpl(ilog.odm.service.IloApplicationContext applicationContext) {
		// Not null-checked, so getApplicationContext may return null.
		this._applicationContext = applicationContext;
	}

	/**
	 * Retrieve the application context.
	 * @return The {@link ilog.odm.service.IloApplicationContext}
	 */
	public ilog.odm.service.IloApplicationContext getApplicationContext() {
		return _applicationContext;
	}

	/**
	 * Register a {@link IloHookable} within the application context.
	 * @param spec
	 * @param handler
	 */
	public <T extends IloHookable> void registerServiceHook(Class<T> spec, T handler) {
        // The hook service is looked up on each call. The handler must extend IloHookableAction,
        // or registerHook rejects it.
        _applicationContext.getService(IloHookService.class).registerHook(spec, handler);
    }

	private final ilog.odm.service.IloApplicationContext _applicationContext;
}
