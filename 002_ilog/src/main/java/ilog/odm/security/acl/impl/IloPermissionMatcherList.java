package ilog.odm.security.acl.impl;

import ilog.odm.security.IloContextPermission;
import ilog.odm.security.acl.IloPermissionGroupDefinition;
import ilog.odm.security.acl.IloPermissionMatcher;
import ilog.odm.security.impl.IloAuthorizationResultImpl;

import java.util.ArrayList;

/**
 * @generated NOT
 */
class IloPermissionMatcherList extends ArrayList<IloPermissionMatcher> implements IloPermissionMatcher {
	/**
	 * Copyright notice.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * @generated NOT
	 */
	IloPermissionMatcherList(IloAccessControllerImpl.PermissionGroups groups) {
		super(10);
		for(IloPermissionGroupDefinition group : groups.getGroups()) {
			add(group);
		}
	}

	/**
	 * @generated NOT
	 */
	public boolean match(IloContextPermission permission, IloAuthorizationResultImpl result) {
		boolean matched = false;
		for(IloPermissionMatcher matcher : this) {
			if (matcher.match(permission, result)) {
				matched = true;
			}
		}
		return matched;
	}
}
