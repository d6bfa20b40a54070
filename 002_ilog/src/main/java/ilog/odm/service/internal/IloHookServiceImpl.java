/*
 * Keeps one hook object per requested type for the application context and creates it on first
 * request. getHook looks in the map and, when nothing is stored, instantiates the requested class
 * through its no-argument constructor. It then passes the new object to registerHook, which
 * requires an IloHookableAction, gives it the context and stores it under the given type,
 * replacing any earlier entry.
 */
package ilog.odm.service.internal;

import ilog.odm.service.IloHookable;
import ilog.odm.service.IloHookableAction;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Implementation of hook services.
 * 
 *
 * @see IloHookServiceImpl#getHook(Class)
 * 
 */
public class IloHookServiceImpl implements IloHookService {
	public final static String COPYRIGHT_NOTICE =
			"Copyright Sample Vendor 2005,2012";

    /**
     * Construct an IloHookServiceImpl using the previously defined context.
     * @param applicationContext
     */
	public IloHookServiceImpl(ilog.odm.service.IloApplicationContext applicationContext) {
	    if(applicationContext == null)  {
	        throw new IllegalArgumentException("Invalid null context");
	    }
	    _applicationContext = applicationContext;
	}
	
	public void initialize() throws Exception {
	
	}

	public void dispose() {
	}

	@SuppressWarnings("unchecked")
	public <T extends IloHookable> T getHook(Class<T> spec) {
	    IloHookable hook = hooks.get(spec);
	    // Any failure to construct or register the new hook, including a class without an
	    // accessible no-argument constructor or one that is not an IloHookableAction, is rethrown
	    // as IllegalArgumentException.
	    if(hook == null)
	    	try {
				registerHook(spec, (T) (hook = spec.newInstance()));
			} catch (Exception e) {
				throw new IllegalArgumentException("Invalid hook definition", e);
			}
	    return (T) hook;
	}

	public <T extends IloHookable> void registerHook(Class<T> spec, T hook) {
		if(!(hook instanceof IloHookableAction)) {
			throw new IllegalArgumentException("Current hookable implementation should extends "+IloHookableAction.class);
		}
		((IloHookableAction) hook).setApplicationContext(_applicationContext);
        hooks.put(spec, hook);
    }
	
	private final ilog.odm.service.IloApplicationContext _applicationContext;
    private final Map<Class<?>, IloHookable> hooks = new HashMap<Class<?>, IloHookable>();
}
