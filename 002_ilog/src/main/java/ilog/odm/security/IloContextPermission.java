package ilog.odm.security;

import java.util.Set;

/**
 * An implementation of a permission based on a {@link IloContext}.
 * 
 */
public interface IloContextPermission extends IloDomainPermission, IloContext {
	
	public final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$;
	
	/**
	 * Get the operation(s) for this permission.
	 * 
	 * @return operation(s) for this permission
	 */
	Set<String> getOperations();

	/**
	 * Get the targets related to the permission context.
	 * 
	 * @return targets related to the permission context
	 */
	Set<String> getTargets();

	/**
	 * Still present but deprecated, so callers get a compiler warning.
	 */
	@Deprecated
	Set<String> getActions();
}
