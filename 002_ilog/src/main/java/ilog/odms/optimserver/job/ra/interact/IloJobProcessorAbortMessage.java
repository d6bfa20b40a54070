package ilog.odms.optimserver.job.ra.interact;

/**
 * Abort message sent to the job processor.
 */
public class IloJobProcessorAbortMessage extends IloJobProcessorMessage {

    /** Copyright string. */
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    /**
     * Keep this value fixed so that serialized instances of this class stay readable.
     */
    private static final long serialVersionUID = 2370018739227737785L;

    /**
     * Carries only the job id, and the type alone marks it as an abort.
     */
    public IloJobProcessorAbortMessage(final String jobId) {
        super(jobId);
    }

}
