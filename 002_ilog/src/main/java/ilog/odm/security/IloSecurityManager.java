/*
 * Joins the service contract and the authorization manager contract into one type.
 */
package ilog.odm.security;

import ilog.odm.service.IloService;

public interface IloSecurityManager extends IloService, IloAuthorizationManager{

	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

}
