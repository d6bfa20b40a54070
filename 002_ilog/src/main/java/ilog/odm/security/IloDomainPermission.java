package ilog.odm.security;

import java.util.Set;

/**
 * It contains all the accesses and operations that a context has on an object/domain.
 * 
 */
public interface IloDomainPermission extends IloPermission{

	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";
	
	/**
	 * Action equivalent to all operations
	 * @deprecated
	 */
	@Deprecated
	public static final String ALL_ACTIONS = "all";
	
	/**
	 * Access to a domain.
	 * @return the domain 
	 */
	public String getDomain();
	
	/**
	 * Return the actions that are allowed.
	 * @return the operations 
	 */
	public Set<String> getActions();
	
	/**
	 * Returned as a Set like getActions(), so each target appears at most once.
	 */
	public Set<String> getTargets();
}
