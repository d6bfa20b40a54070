package ilog.odm.datasvc.security.impl;

import ilog.odm.datasvc.security.IloWorkspacePermission;
import ilog.odm.security.IloPermission;
import ilog.odm.security.impl.IloContextPermissionImpl;

import java.util.Collections;
import java.util.Set;

public class IloWorkspacePermissionImpl extends IloContextPermissionImpl implements IloWorkspacePermission, IloPermission {

	public static final String	COPYRIGHT_NOTICE	= "Copyright Sample Software Co. 2005,2012";

	/**
	 * Creates a permission targeting all objects on the specified operation.
	 * This is a specific special case that can be used to avoid multiple permission
	 * objects when there is a combination of permissions declared and checked that requires the
	 * application which is using ACL to make more than one check before responding to the 
	 * client.
	 * @param action
	 */
	public IloWorkspacePermissionImpl(String action){
		// A null id stores nothing, leaving getTargets empty. That is how this permission covers
		// all workspaces for the action.
		this(action,null,null);
	}
	
	public IloWorkspacePermissionImpl(String action, String workspaceID) {
		this(action,workspaceID,null);
	}

	public IloWorkspacePermissionImpl(String operation, String workspaceID, String workspaceName) {
		super(WORKSPACE_DOMAIN_NAME,operation);
		putAndLock(workspaceID,workspaceName);
	}

	public IloWorkspacePermissionImpl(Set< String > operations, String workspaceID, String workspaceName) {
		super(WORKSPACE_DOMAIN_NAME,operations);
		putAndLock(workspaceID,workspaceName);
	}

	private void putAndLock(final String workspaceID,final String workspaceName){
		// The id alone decides whether anything is stored. A name given with a null id is dropped.
		if (workspaceID != null) {
			putValue(WORKSPACE_DOMAIN_NAME,"id",workspaceID);
			putValue(WORKSPACE_DOMAIN_NAME,"name",workspaceName);
			lockObject(WORKSPACE_DOMAIN_NAME);
		}

	}
	
	public Set<String> getTargets(){
		String value = getValue(WORKSPACE_DOMAIN_NAME, "id");
		// Only the id is reported as a target. The stored name is never returned here.
		return value == null? Collections.EMPTY_SET : Collections.singleton(value);
	}
	
}
