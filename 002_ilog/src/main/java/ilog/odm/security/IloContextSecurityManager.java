package ilog.odm.security;

/**
 * An implementation of the {@link IloSecurityManager} using {@link IloContext}
 * as context of the evaluation.
 * 
 */
public interface IloContextSecurityManager extends IloSecurityManager, IloContextAuthorizationManager {
	
	/**
	 * IloAbstractContextSecurityManager implements this and leaves processPermission to its
	 * subclasses.
	 */
	public final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$;
	
}
