package ilog.odm.security;

import java.util.Set;

/**
 * Holds the set of principals of an entity.
 * 
 */
public interface IloSubject{
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";
	
	/**
	 * Returned as a Set, so a principal appears at most once.
	 */
	public Set<IloPrincipal> getPrincipals();

}
