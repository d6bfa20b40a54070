package ilog.odms.optimserver.job;

import ilog.odms.common.IloProcessingServerException;

/**
 * Exception thrown when a job attachment does not exist for a given job.
 */
public class IloUnknownJobAttachmentException extends IloProcessingServerException {

	/** Copyright string. */
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    /**
     * Constructs an <code>IloUnknownJobAttachmentException</code>.
     * 
     * @param jobId
     *            the job identifier.
     * @param attachmentId
     *            the attachment identifier.
     */
	public IloUnknownJobAttachmentException(String jobId,
			String attachmentId) {
		// The arguments go in attachment-then-job order, the reverse of the parameters, and this
		// order decides which id fills each placeholder of the message key.
		super("ilog.odms.optimserver.IloUnknownJobAttachmentException", new Object[] { attachmentId, jobId });
	}

	/**
	 * A value expressing the HTTP status code to be returned to the client for
	 * this exception.
	 * 
	 * @return <code>404</code> (not found).
	 */
	@Override
	public int getRestStatusCode() {
		// A missing attachment is reported as not found rather than as a server failure.
		return 404;
	}

}
