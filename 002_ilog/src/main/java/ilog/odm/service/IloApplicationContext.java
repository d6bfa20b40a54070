/*
 * Hands out services looked up by class and reports server-side execution.
 */
package ilog.odm.service;

public interface IloApplicationContext {
	static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";
	<T extends IloService> T getService(Class<T> clazz);
	boolean isServerContext();
}
