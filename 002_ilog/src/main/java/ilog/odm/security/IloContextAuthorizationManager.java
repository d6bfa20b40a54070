package ilog.odm.security;

import java.util.Set;

/**
 * An implementation of the {@link IloAuthorizationManager} using
 * {@link IloContextPermission} as input and providing a
 * {@link IloAuthorizationResult} as output.
 * 
 */
public interface IloContextAuthorizationManager extends IloAuthorizationManager {
	
	
	/**
	 * IloAbstractContextSecurityManager calls processPermission only for context permissions held
	 * by a non-service principal set, and reads hasPermission() from the result.
	 */
	public final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$;
	
	/**
	 * Check that a context permission as been granted.
	 * 
	 * @param principal
	 *            the owner of the active security context
	 * @param permission
	 *            the expected permission
	 * @return the permission access output
	 */
	IloAuthorizationResult processPermission(Set<IloPrincipal> principal, IloContextPermission permission);
}
