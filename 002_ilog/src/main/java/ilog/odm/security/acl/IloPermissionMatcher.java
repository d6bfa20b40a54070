package ilog.odm.security.acl;

import ilog.odm.security.IloContextPermission;
import ilog.odm.security.impl.IloAuthorizationResultImpl;

/**
 * This interface defines a method returning true if the permission definition matches the incoming access control request.
 * 
 */
public interface IloPermissionMatcher {

	/**
	 * IloPermissionDefinition and IloPermissionGroupDefinition both implement match; the result
	 * object is passed in by the caller, and only a boolean is returned.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

    /**
     * @param contextPermission the incoming access control request
     * @param authorizationResult the result of the authorization
     * @return true if the permission definition matches the incoming access control request
     */
	public boolean match(IloContextPermission contextPermission, IloAuthorizationResultImpl authorizationResult);
}
