/*
 * An unchecked data-access exception whose constructors pass a message, optional parameters and an
 * optional cause straight to IloRuntimeDataException. MSGKEY_OBJECTREMOVED is one message value
 * callers can pass.
 */
package ilog.odm.scenario;

import ilog.odm.datasvc.IloRuntimeDataException;

/**
 * Dedicated Exception to report issues about data access. 
 * 
 * 
 */
public class IloInvalidDataException extends IloRuntimeDataException{
	
	public static final String MSGKEY_OBJECTREMOVED = "ilog.odm.datasvc.ObjectRemoved"; //$NON-NLS-1$
	
	private static final long serialVersionUID = -4662391502052390553L;

	/* (non-Javadoc)
	 * @see java.lang.Throwable#Throwable(java.lang.String)
	 */
	public IloInvalidDataException(String msg) {
		super(msg);
	}

	/**
	 * With a single Throwable as the second argument, Java picks the (String, Throwable)
	 * constructor over this varargs one.
	 */
	public IloInvalidDataException(String msg, Object... prms) {
		super(msg, prms);
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Throwable#Throwable(java.lang.String, java.lang.Throwable)
	 */
	public IloInvalidDataException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public IloInvalidDataException(String msg, Object[] prms, Throwable cause) {
		super(msg, prms, cause);
	}
	
	/**
	 * This does the same as the constructor above with the arguments in swapped order. Both
	 * forward as (msg, prms, cause).
	 */
	public IloInvalidDataException(String msg, Throwable cause, Object [] prms) {
		super(msg, prms, cause);	
	}
}
