package ilog.odm.scenario.report;

/**
 * This runtime exception is thrown when the service is interrupted.
 */
public class IloServiceInterruptedException extends RuntimeException {

	/**
	 * Copyright Notice
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

	/**
	 * Unchecked, so it passes through methods that do not declare it.
	 */
	private static final long serialVersionUID = -8718858758069022520L;

	/**
     * Creates the exception without message.
     */
    public IloServiceInterruptedException() {
        super();
    }

    /**
     * @param message message to include.
     */
    public IloServiceInterruptedException(String message) {
        super(message);
    }

    /**
     * @param message message to include.
     * @param cause initial throwable cause.
     */
    public IloServiceInterruptedException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * 
     * @param cause initial throwable cause.
     */
    public IloServiceInterruptedException(Throwable cause) {
        super(cause);
    }

}
