package ilog.odm.service.internal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class implements the application context that injects the
 * {@link IloServiceController}.
 * 
 *
 */
public class IloApplicationContextImpl implements IloApplicationContext {
	public static final String COPYRIGHT_NOTICE =
			"Copyright Sample Vendor 2005,2012";

    /**
     * Create an applicationContext.
     * @param serverContext - True if application is running inside a server
     * @throws Exception if an error occurs
     */
	public IloApplicationContextImpl(boolean serverContext) throws Exception {
	    // The map must exist before the controller is created, because initializeService below
	    // binds services through registerService.
	    _serverContext = serverContext;
	    _services = new HashMap<Class<?>, ilog.odm.service.IloService>();
		IloServiceController controller = new IloServiceControllerImpl(this);
		controller.initialize();
		// The controller is bound before the hook service starts, so
		// getService(IloServiceController.class) already works while the hook service is
		// initialized. No init hooks exist yet, so its hook calls run over an empty list.
		registerService(IloServiceController.class, controller);
		controller.initializeService(new IloHookServiceImpl(this),
					     true,
				             IloHookService.class);
    }

	/**
	 * To add a service bound to the given class.
	 * @param serviceClass - The class the service is bound to
	 * @param serviceInstance - The instantiated service object
	 */
	@SuppressWarnings("unchecked")
	public <T extends ilog.odm.service.IloService> void registerService(Class<T> serviceClass,
			T serviceInstance) {
		if(serviceInstance == null) {
			throw new IllegalArgumentException("instance can't be null");
		}
		// Replaces any service already bound to the same class.
		_services.put(serviceClass, serviceInstance);
	}

	/**
	 * To remove a service. 
	 * @param serviceInstance - The instantiated service object
	 */
	public <T extends ilog.odm.service.IloService> void unregisterService(T serviceInstance) {
		if(serviceInstance == null) {
			throw new IllegalArgumentException("instance can't be null");
		}
		// Removes every binding that holds this instance, compared by identity, since one service
		// may be bound under several classes. If nothing matches, nothing changes.
		Iterator<Map.Entry<Class<?>, ilog.odm.service.IloService>> iter = _services.entrySet().iterator();
		while(iter.hasNext()) {
			Map.Entry<Class<?>, ilog.odm.service.IloService> serviceEntry = iter.next();
			if(serviceInstance == serviceEntry.getValue()) {
				iter.remove();
			}
		}
	}

	/**
	 * 
	 * @see IloApplicationContext#getService(Class)
	 */
	@SuppressWarnings("unchecked")
	public <T extends ilog.odm.service.IloService> T getService(Class<T> serviceClass) {
		// An exact binding wins. Otherwise the first bound service whose runtime class is
		// assignable is returned; HashMap order is unspecified, so with several matches the winner
		// is not fixed. Returns null if none matches.
		T service = (T) _services.get(serviceClass);
		if(service != null) {
			return service;
		}
		for(ilog.odm.service.IloService s : _services.values()) {
			if(serviceClass.isAssignableFrom(s.getClass()))
					return (T) s;
		}
		return null;
	}

	/**
	 * 
	 * @see IloApplicationContext#isServerContext()
	 */
	public boolean isServerContext() {
		return _serverContext;
	}

	private final boolean _serverContext;
	private final Map<Class<?>, ilog.odm.service.IloService> _services;
}
