package ilog.odm.security;

/**
 * Defines a minimal representation to manage authorization in ODM for Business users.
 */
public interface IloPermission {
	/**
	 * Declares no methods; this constant is its only member.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";
	
}
