package ilog.odms.optimserver.job;

import ilog.odms.common.IloProcessingServerException;

/**
 * Exception thrown when a job interaction cannot work.
 * 
 */
public class IloJobInteractionException extends IloProcessingServerException {

    /**
     * Copyright notice.
     */
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    /**
     * Constructor.
     */
    @Deprecated
    public IloJobInteractionException() {
        // No message arguments are supplied, so the message has no job id.
        super("ilog.odms.optimserver.IloJobInteractionException");
    }

    /**
     * Constructor.
     * 
     * @param jobID
     *            the job id
     */
    public IloJobInteractionException(final String jobID) {
        // The job id is passed as is, even when null.
        super("ilog.odms.optimserver.IloJobInteractionException", new Object[] { jobID });
    }

}
