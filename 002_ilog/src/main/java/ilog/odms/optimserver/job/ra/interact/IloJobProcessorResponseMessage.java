/*
 * Job processor message type that adds nothing to its parent beyond its own serialVersionUID, so
 * it is told apart from the other messages only by its class.
 */
package ilog.odms.optimserver.job.ra.interact;

/**
 * Response message of the job processor.
 */
public class IloJobProcessorResponseMessage extends IloJobProcessorMessage {

    /** Copyright string. */
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    private static final long serialVersionUID = -2250023144772390546L;

    public IloJobProcessorResponseMessage(final String jobId) {
        super(jobId);
    }

}
