package ilog.odm.security;

/**
 * The authorization result provided by the
 * {@link IloContextAuthorizationManager}.
 * 
 */
public interface IloAuthorizationResult {
	/**
	 * IloAbstractContextSecurityManager reads only hasPermission() from a result, with no null
	 * check, so processPermission must always return an instance.
	 */
	public final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$;
	
	/**
	 * Get the processed permission.
	 * 
	 * @return the processed permission
	 */
	IloContextPermission getPermission();

	/**
	 * Tell whether the given permission has been granted.
	 * 
	 * @return {@code true} if the permission been granted, {@code false}
	 *         otherwise
	 */
	boolean hasPermission();

	/**
	 * Get the global access for the given permission.
	 * 
	 * @return the permission access
	 */
	IloAccessMode getPermissionAccess();

	/**
	 * Get the operation access for the given permission.
	 * 
	 * @param operation
	 *            the operation accessed
	 * @return the operation access
	 */
	IloAccessMode getOperationAccess(String operation);

	/**
	 * Get the value of a specific result property.
	 * 
	 * @param name
	 *            the name of the property
	 * @return the value of the property if available
	 */
	Object getProperty(String name);
}
