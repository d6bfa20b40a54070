package ilog.odms.optimserver.job.ra.interact;

/**
 * Submit message sent to the job processor.
 */
public class IloJobProcessorSubmitMessage extends IloJobProcessorMessage {

    /** Copyright string. */
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    private static final long serialVersionUID = 8558573252870858701L;

    /**
     * Carries only the job id, and the type alone asks for the job to be submitted.
     */
    public IloJobProcessorSubmitMessage(final String jobId) {
        super(jobId);
    }

}
