package ilog.odm.security;

import java.util.Set;

/**
 * The root interface of any service providing authorization assessment
 * capabilities.
 * 
 */
public interface IloAuthorizationManager {

	/**
	 * Although the parameter is named principal, both methods take the whole principal set. In
	 * IloAbstractContextSecurityManager, checkPermission throws exactly when hasPermission returns
	 * false.
	 */
	public final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$;
	
	/**
	 * Tell whether a specific permission has been granted to a specific
	 * principal.
	 * 
	 * @param principal
	 *            the principal requiring the permission
	 * @param permission
	 *            the required permission
	 * @return {@code true} if the permission assessment succeeded, {@code false}
	 *         otherwise
	 */
	boolean hasPermission(Set<IloPrincipal> principal, IloPermission permission);

	/**
	 * Check that a given permission has been granted to a specific principal.
	 * 
	 * @param principal
	 *            the user or application owning the active service context
	 * @param permission
	 *            the expected permission
	 * @throws IloAuthorizationException
	 *             if the permission assessment failed
	 */
	void checkPermission(Set<IloPrincipal> principal, IloPermission permission) throws IloAuthorizationException;
}
