package ilog.odm.datasvc.security;

import ilog.odm.security.IloContextPermission;

/**
 * 
 * Security Permission class for workspace related security.<br>
 * This class defines a list of security values for permissions on workspace
 * objects or operations on workspaces.
 * <p>
 * For each specific operation supported in the workspace, there are
 * corresponding public string values used as actions in the permission object.
 * <p>
 * There are currently nine actions provided in IloWorkspacePermission, among
 * which the first four defined are applied to the workspaces.
 * </p>
 */

public interface IloWorkspacePermission extends IloContextPermission {

	public static final String	COPYRIGHT_NOTICE	= "Copyright Sample Software Co. 2005,2012";

	/**
	 * Also used by IloWorkspacePermissionImpl as the key under which the workspace id and name are
	 * stored.
	 */
	public static final String	WORKSPACE_DOMAIN_NAME = "workspace";

	public static final String	CREATE_ACTION		= "create";

	public static final String	READ_ACTION		 	= "read";

	public static final String	UPDATE_ACTION		= "update";

	public static final String	DELETE_ACTION		= "delete";

	/**
	 * Item actions carry an underscore, so they never equal the plain workspace actions. The
	 * trailing comments give each one's item operation.
	 */
	public static final String	CREATE_ITEM_ACTION	= "create_item";	// add

	public static final String	READ_ITEM_ACTION	= "read_item";		// retrieve

	public static final String	UPDATE_ITEM_ACTION 	= "update_item";	// update

	public static final String	DELETE_ITEM_ACTION	= "delete_item";	// remove
	
}
