package ilog.odms.optimserver.job.message;

import ilog.odms.optimserver.job.ra.interact.IloJobProcessorMessage;

/**
 * JMS message used to request a job processor to abort a job.
 */
public class IloAbortJobMessage extends IloJobProcessorMessage {

    /** Copyright string. */
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    /**
     * Keep this value fixed so that already serialized abort messages can still be read.
     */
    private static final long serialVersionUID = 2370018739227737785L;

    /**
     * Carries only the job id, and the type alone tells the processor to abort.
     */
    public IloAbortJobMessage(final String jobId) {
        super(jobId);
    }

}
