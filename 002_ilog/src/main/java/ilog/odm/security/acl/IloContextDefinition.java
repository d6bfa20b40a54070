/*
 * Contract for a rule that tests a security context and answers true or false.
 */
package ilog.odm.security.acl;

import ilog.odm.security.IloContext;

public interface IloContextDefinition {

	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";
	
	public boolean match(IloContext context);
}
