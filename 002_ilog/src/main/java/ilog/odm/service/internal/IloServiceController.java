package ilog.odm.service.internal;

import ilog.odm.service.IloServiceInitHook;

/**
 * This interface represents an object that can control the lifecyle of a
 * service.
 * 
 *
 */
public interface IloServiceController extends IloService {

	
	/**
	 * Replaces the one managed init hook; hooks added through addInitHook stay registered.
	 */
	public void setServiceInitHook(IloServiceInitHook serviceInitHook);
	
	/**
	 * Added hooks apply to every later initializeService and disposeService call.
	 */
	public void addInitHook(IloServiceInitHook initHook);

	<T extends ilog.odm.service.IloService> void initializeService(T service, boolean hookable,
			Class<? extends T>... bindings) throws Exception;

	<T extends ilog.odm.service.IloService> void disposeService(T service);
	
	public final static String COPYRIGHT_NOTICE =
		"Copyright Sample Vendor 2005,2012";

}
