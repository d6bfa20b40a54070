package ilog.odm.security;

import java.security.Principal;

/**
 * A principal known to the ODM security layer.
 * 
 */
public interface IloPrincipal extends Principal {

	/**
	 * Subinterfaces such as IloGroup redeclare this constant, hiding this one.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";
	
	/**
	 * Returns the value of the principal. It might return the username.
	 */
	@Override
	public String getName();
}
