/*
 * Abstract base for the runtime exceptions raised about data persistence stores. Both constructors
 * pass a message format key and its arguments, with an optional cause, straight to the superclass.
 */
package ilog.odm.datasvc.impl;

import ilog.odm.datasvc.IloRuntimeDataException;

/**
 * Superclass for all exception related to data persistence stores. 
 * 
 * @see IloRuntimeDataException
 */
public abstract class IloConnectionException extends IloRuntimeDataException {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private static final long serialVersionUID = 3730732168922540666L;
    
	public IloConnectionException(String msgFmtKey, Object[] arguments) {
		super(msgFmtKey, arguments);
	}

	public IloConnectionException(String msgFmtKey, Object[] arguments, Throwable cause) {
		super(msgFmtKey, arguments, cause);
	}   
}
