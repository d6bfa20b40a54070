package ilog.odm.studio.swing;

/**
 * General Credential Abort exception
 */
public class IloCredentialAbortException extends RuntimeException {

    /**
     * Copyright string.
     */
    public static final String COPYRIGHT_NOTICE =
        "Copyright IBM Corporation 2005,2012";

    /**
     * Constructor
     */
    public IloCredentialAbortException() {
        // Unchecked, so it can pass through callers that declare no throws clause.
        super();
    }

    /**
     * Constructor
     * 
     * @param message
     * @param cause
     */
    public IloCredentialAbortException(final String message,
            final Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructor
     * 
     * @param message
     */
    public IloCredentialAbortException(final String message) {
        super(message);
    }

    /**
     * Constructor
     * 
     * @param cause
     */
    public IloCredentialAbortException(final Throwable cause) {
        super(cause);
    }


	/**
	 * A fixed serialVersionUID keeps the serialized form stable across recompiles.
	 */
	private static final long serialVersionUID = -422002451702020L;
}
