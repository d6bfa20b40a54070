package ilog.odm.datasvc.impl;

import ilog.odm.datasvc.IloDataException;

/**
 * Every constructor passes its arguments unchanged to IloDataException, so message keys,
 * parameters and causes follow that class's rules.
 */
public class IloNotEnoughResourceException extends IloDataException{
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";
	private static final long serialVersionUID = -4545190324057491716L;

	/**
	 * The constructor for <code>IloNotEnoughResourceException</code>.
	 *
	 * @param msg
	 *            the detail message.
	 */
	public IloNotEnoughResourceException(String msg) {
		super(msg);
	}

	/**
	 * The constructor for <code>IloNotEnoughResourceException</code>.
	 *
	 * @param msg
	 *            the message that informs about the error.
	 * @param params
	 *            the parameters of the message
	 */
	public IloNotEnoughResourceException(String msg, Object[] params) {
		super(msg, params);
	}

	/**
	 * The constructor for <code>IloNotEnoughResourceException</code>.
	 *
	 * @param msg
	 *            the detail message.
	 * @param t
	 *            the root cause of this exception.
	 */
	public IloNotEnoughResourceException(String msg, Throwable t) {
		super(msg, t);
	}

	/**
	 * The constructor for <code>IloNotEnoughResourceException</code>.
	 *
	 * @param msg
	 *            the message that informs about the error.
	 * @param params
	 *            the parameters of the message
	 * @param t
	 *            the root cause of this exception.
	 */
	public IloNotEnoughResourceException(String msg, Object[] params, Throwable t) {
		super(msg, params, t);
	}

}
