/*
 * Grants or refuses permissions for a set of principals. Any principal named "__optimservice" gets
 * every permission, and a context permission is decided by the subclass's processPermission. Any
 * other permission is refused, and checkPermission turns a refusal into an
 * IloAuthorizationException.
 */
package ilog.odm.security;

import ilog.odm.service.IloApplicationContext;

import java.util.Set;

/**
 * An abstract implementation of the {@link IloContextSecurityManager}.
 * 
 */
public abstract class IloAbstractContextSecurityManager extends IloAbstractSecurityManager implements IloContextSecurityManager, IloUserConnectionManager {

	public final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$;
	
	
	/**
	 * Build an IloAbstractContextSecurityManager with its enclosing application
	 * context.
	 * 
	 * @param context
	 *            the enclosing application context
	 */
	public IloAbstractContextSecurityManager(IloApplicationContext context) {
		super(context);
	}

	public boolean hasPermission(Set<IloPrincipal> principals, IloPermission perm) {
		if (isSystemUser(principals)) {
			return true;
		}
		
		// Only context permissions reach processPermission; a null result would throw
		// NullPointerException when hasPermission is called on it.
		if (perm instanceof IloContextPermission) {
			IloAuthorizationResult result = processPermission(principals, (IloContextPermission) perm);
			return result.hasPermission();
		}
	
		return false;
	}

	private boolean isSystemUser(Set<IloPrincipal> principals) {
		for (IloPrincipal prin : principals) {
			// The constant comes first so a principal with a null name is skipped instead of
			// throwing; the match is exact and case-sensitive.
			if ("__optimservice".equals(prin.getName())) {
				return true;
			}
		}
		return false;

	}
	
	public void checkPermission(Set<IloPrincipal> principals, final IloPermission perm) throws IloAuthorizationException {
		if (!hasPermission(principals, perm)) {
			throw new IloAuthorizationException(IloAuthorizationException.MessageKey.NoPermission, principals, perm);
		}
	}
}
