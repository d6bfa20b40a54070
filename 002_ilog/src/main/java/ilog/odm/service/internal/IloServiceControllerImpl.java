/*
 * Runs services through their lifecycle around a shared list of init hooks and records them in the
 * application context. initializeService calls each hook's preInitialize, then the service's
 * initialize, then each postInitialize, and only afterwards binds the service under every given
 * class. disposeService unbinds first, then runs preDispose, dispose and postDispose. Both work on
 * a copy of the hook list taken under its lock, so hooks added or removed meanwhile affect only
 * later calls.
 */
package ilog.odm.service.internal;

import ilog.odm.service.IloServiceInitHook;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Implementation of an {@link IloServiceController}.
 * 
 *
 */
public class IloServiceControllerImpl implements IloServiceController {
	public final static String COPYRIGHT_NOTICE =
			"Copyright Sample Vendor 2005,2012";

    /**
     * Create an IloServiceControllerImpl using an already existing application context.
     * @param applicationContext
     */
	public IloServiceControllerImpl(IloApplicationContext applicationContext) {
	    if(applicationContext == null)  {
	        throw new IllegalArgumentException("Invalid null context");
	    }
	    _applicationContext = applicationContext;
	}

	public void initialize() throws Exception {
	}

	public void dispose() {
	}


    public void addInitHook(IloServiceInitHook initHook) {
        synchronized(_initHooks) {
            _initHooks.add(initHook);
        }
    }
	public void removeInitHook(IloServiceInitHook initHook) {
	    synchronized(_initHooks) {
	        _initHooks.remove(initHook);
	    }
	}

	private final IloApplicationContext _applicationContext;
	private final List<IloServiceInitHook> _initHooks = new ArrayList<IloServiceInitHook>();
	private IloServiceInitHook _serviceInitHook;

	/* (non-Javadoc)
	 * @see ilog.odm.service.internal.IloServiceController#setServiceInitHook(ilog.odm.service.IloServiceInitHook)
	 */
	public void setServiceInitHook(IloServiceInitHook serviceInitHook) {
		// At most one hook is held as the service init hook: the previous one is removed from the
		// list before the new one, which may be null, is stored, given the context and appended.
		if(_serviceInitHook != null)
			removeInitHook(_serviceInitHook);
		this._serviceInitHook = serviceInitHook;
		if(_serviceInitHook != null) {
			_serviceInitHook.setApplicationContext(_applicationContext);
			addInitHook(_serviceInitHook);
		}
	}

	public <T extends ilog.odm.service.IloService> void initializeService(T service, boolean hookable,
			Class<? extends T>... bindings) throws Exception {
		List<IloServiceInitHook> initHooks = null;
		synchronized (_initHooks) {
			initHooks = new ArrayList<IloServiceInitHook>(_initHooks);
		}
        // With hookable false neither hook pass runs, but the bindings below are still made.
        if (hookable) {
            for (IloServiceInitHook initHook : initHooks) {
                initHook.preInitialize(service);
            }
        }
		// If initialize throws, no post hooks run and no binding is registered, since binding
		// comes last.
		service.initialize();
    	if (hookable) {
    		for (IloServiceInitHook initHook : initHooks) {
    			initHook.postInitialize(service);
    		}
    	}
    	//-- do the bindings
    	for(Class<? extends T> binding : bindings) {
    		((IloApplicationContextImpl)_applicationContext).registerService((Class<T>) binding, service);
    	}
    }

	/**
	 * Dispose hooks run for every service, whatever hookable value it was initialized with; the
	 * cast below requires the context to be an IloApplicationContextImpl.
	 */
	public <T extends ilog.odm.service.IloService> void disposeService(T service) {
    	((IloApplicationContextImpl)_applicationContext).unregisterService(service);
        List<IloServiceInitHook> listeners = null;
        synchronized (_initHooks) {
            listeners = new ArrayList<IloServiceInitHook>(_initHooks);
        }
        for (IloServiceInitHook listener : listeners) {
            listener.preDispose(service);
        }
        service.dispose();
        for (IloServiceInitHook listener : listeners) {
            listener.postDispose(service);
        }
    }
}
