/*
 * Builds an application-domain permission for one or several operations. It can be scoped to one
 * application by storing that application's id and version and then locking the domain. The stored
 * id becomes the permission's only target.
 */
package ilog.odm.datasvc.security.impl;

import ilog.odm.datasvc.security.IloApplicationPermission;
import ilog.odm.security.IloPermission;
import ilog.odm.security.impl.IloContextPermissionImpl;

import java.util.Collections;
import java.util.Set;

public class IloApplicationPermissionImpl extends IloContextPermissionImpl implements IloApplicationPermission, IloPermission {

	public static final String	COPYRIGHT_NOTICE	= "Copyright Sample Software Co. 2005,2012";

	public IloApplicationPermissionImpl(String operation, String appID, String appVersion) {
		super(APPLICATION_DOMAIN_NAME,operation);
		putAndLock(appID,appVersion);
	}

	public IloApplicationPermissionImpl(Set< String > operations, String appID, String appVersion) {
		super(APPLICATION_DOMAIN_NAME,operations);
		putAndLock(appID,appVersion);
	}

	/**
	 * With a null appID nothing is stored or locked, so getTargets later returns an empty set.
	 */
	private void putAndLock(final String appID,final String appVersion){
		if (appID != null) {
			putValue(APPLICATION_DOMAIN_NAME,"id",appID);
			putValue(APPLICATION_DOMAIN_NAME,"version",appVersion);
			lockObject(APPLICATION_DOMAIN_NAME);
		}
	}
	public Set<String> getTargets(){
		String value = getValue(APPLICATION_DOMAIN_NAME, "id");
		// Returns an empty set, or a one-element set holding the stored id.
		return value == null? Collections.EMPTY_SET : Collections.singleton(value);
	}
}
