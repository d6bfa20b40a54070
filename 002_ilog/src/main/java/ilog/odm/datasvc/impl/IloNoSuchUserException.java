package ilog.odm.datasvc.impl;

import ilog.odm.datasvc.IloAuthenticationException;

/**
 * Exception thrown when no such user exists.
 */
public class IloNoSuchUserException extends IloAuthenticationException {
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";
	private static final long serialVersionUID = -2664580152584602122L;

	/**
	 * Constructor.
	 * @param code The error code.
	 * @param parameters Parameters to be used to substitute parameters inside the message 
	 * bundle. Can be <code>null</code>.
	 */
	public IloNoSuchUserException(String code, Object[] parameters) {
		super(code, parameters);
	}

	/**
	 * Creates an instance of IloNoSuchUserException.
	 * @param user_name The name of the missing user.
	 */
	public IloNoSuchUserException(String user_name) {
		// The user name becomes the single parameter of the NoSuchUser message.
		// IloLockableDelegate catches this exception and uses a null locker instead.
		super("ilog.odm.datasvc.NoSuchUser", new Object[]{user_name});
	}
}
