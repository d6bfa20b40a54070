/*
 * Registers hooks under their class and fetches each back by that class.
 */
package ilog.odm.service;

public interface IloHookService extends IloService {

	static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

	<T extends IloHookable> void registerHook(Class<T> hookClass, T hook);

	<T extends IloHookable> T getHook(Class<T> hookClass);
}
