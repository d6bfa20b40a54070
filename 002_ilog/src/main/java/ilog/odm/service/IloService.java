package ilog.odm.service;

/**
 * Interface to be implemented by all services obtained through an {@link IloApplicationContext}.
 */
public interface IloService {

	static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

	/**
	 * Paired with dispose; IloServiceInitHook offers callbacks before and after each of them.
	 */
	void initialize() throws Exception;

	void dispose();
}
