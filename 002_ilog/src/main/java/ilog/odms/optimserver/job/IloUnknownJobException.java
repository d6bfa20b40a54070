package ilog.odms.optimserver.job;

import ilog.odms.common.IloProcessingServerException;

/**
 * Exception thrown when a job does not exist.
 */
public class IloUnknownJobException extends IloProcessingServerException {

    /** Copyright string. */
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Constructs an <code>IloUnknownJobException</code> without a known job
	 * identifier.
	 */
    @Deprecated
    public IloUnknownJobException() {
        // Passes the fixed placeholder so the message still formats when no job id is known.
        this(UNKNOWN_JOBID);
    }

    /**
     * Constructs an <code>IloUnknownJobException</code>.
     * 
     * @param jobId
     *            the job identifier.
     */
    public IloUnknownJobException(String jobId) {
        // The job id is the only message argument, so the message key expects one placeholder.
        super("ilog.odms.optimserver.IloUnknownJobException", new Object[] { jobId });
    }

    /** Value used when the identifier of the unknown job is unknown. */
    public final static String UNKNOWN_JOBID =
        "???";

    /**
     * A value expressing the HTTP status code to be returned to the client for
     * this exception.
     * 
     * @return <code>404</code> (not found).
     */
    @Override
    public int getRestStatusCode() {
        // A missing job is reported as not found rather than as a server failure.
        return 404;
    }

}
