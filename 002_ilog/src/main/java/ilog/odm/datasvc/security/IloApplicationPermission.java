package ilog.odm.datasvc.security;

import ilog.odm.security.IloContextPermission;

/**
 * 
 * Security permission class for the whole application.<br>
 * This class defines a list of security values for permissions on application's
 * capabilities.
 * 
 * <p>
 * For each specific operation supported in the application, there are
 * corresponding public string values used as actions in the permission object.
 * There is currently and only one action provided in IloApplicationPermission
 * as global application actions still need to be provided and declared.
 * </p>
 */
public interface IloApplicationPermission extends IloContextPermission {

	public static final String	COPYRIGHT_NOTICE		= "Copyright Sample Software Co. 2005,2012";

	/**
	 * Also used by IloApplicationPermissionImpl as the key under which the application id and
	 * version are stored.
	 */
	public static final String	APPLICATION_DOMAIN_NAME = "application";

	/**
	 * The only action declared for the application domain.
	 */
	public static final String	EXECUTE_ACTION			= "execute";

}
