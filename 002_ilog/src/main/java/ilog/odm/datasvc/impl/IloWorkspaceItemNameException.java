package ilog.odm.datasvc.impl;

import ilog.odm.datasvc.IloDataException;

/**
 * <p>
 * Thrown on a workspace entry name invalidity.
 * </p>
 */
public class IloWorkspaceItemNameException extends IloDataException {
	/** Copyright statement. */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/** Avoid the serial version warning. */
	private static final long serialVersionUID = 5683140274272457575L;

	/**
	 * Constructor.
	 * 
	 * @param msg
	 *            the message.
	 */
	public IloWorkspaceItemNameException(String msg) {
		super(msg);
	}

	/**
	 * Constructor.
	 * 
	 * @param msg
	 *            the message.
	 * @param params
	 *            parameters.
	 */
	public IloWorkspaceItemNameException(String msg, Object[] params) {
		// Both the message and its parameters are handed unchanged to IloDataException.
		super(msg, params);
	}
}
