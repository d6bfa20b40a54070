package ilog.odm.datasvc.impl.spi.remote;

import ilog.odm.datasvc.impl.IloConnectionException;

/**
 * Indicates exception while connecting to server
 */
public class IloRemoteConnectionException extends IloConnectionException {


    /**
     * Copyright statement
     */
	public static final String	COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$
	

	private static final long	serialVersionUID = 3730732168922540666L;

	/**
	 * Exception with a given code and parameters
	 *
	 * @param code
	 * @param pParams
	 */
	public IloRemoteConnectionException(String code, Object[] pParams) {
		super(code, pParams);
	}

	/**
	 * Data service exception from a throwable
	 *
	 * @param ex Throwable
	 */
	public IloRemoteConnectionException(final Throwable ex) {
		super("ilog.odm.dataproc.IloServerConnectionException", new Object[] {ex.getLocalizedMessage()}, ex); //$NON-NOI18N$
	}

}
