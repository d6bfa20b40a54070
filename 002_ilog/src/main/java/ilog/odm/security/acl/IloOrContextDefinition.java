/*
 * Subtype of the context definition set that declares no members of its own.
 */
package ilog.odm.security.acl;

public interface IloOrContextDefinition extends IloContextDefinitionSet{

	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

}
