package ilog.odm.security.acl;

import ilog.odm.security.IloContextPermission;
import ilog.odm.security.impl.IloAuthorizationResultImpl;

import java.util.List;

/**
 * Holds predefined users, roles and permission group definitions, and answers permission checks
 * for a user or directly for a list of roles. Both checks return the implementation result type,
 * carrying the decision and the context used.
 */
public interface IloAccessController {

	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";
	
	/**
	 * A list containing the predefined users.
	 */
	public List<IloUser> getUsers();
		
	/**
	 * A list of the predefined roles
	 */
	public List<IloRole> getRoles();
	
	/**
	 * List of permission group definitions included in this object.
	 */
	public List<IloPermissionGroupDefinition> getPermissionGroupDefinitions();
	
	/**
	 * Checks the right of a user to access some data associated to an object, or a property of an object.
	 * @param user the user
	 * @param request the request
	 * @return the authorization result containing the decision and the context used to make this decision
	 */
	public IloAuthorizationResultImpl checkPermission(IloUser user, IloContextPermission request);
		
	/**
	 * Checks the right of a list of roles to access some data associated to an object, or a property of an object.
	 * @param roles the roles
	 * @param request the request
	 * @return the authorization result containing the decision and the context used to make this decision
	 */
	public IloAuthorizationResultImpl checkPermission(List<IloRole> roles, IloContextPermission request);
	
	/**
	 * Returns the user with the given name
	 * @param userName the user name
	 * @return the user
	 */
	public IloUser getUser(String userName);
	
	/**
	 * @param roleName the role name
	 * @return the role
	 */
	public IloRole getRole(String roleName);

}
