/*
 * Base message holding one job identifier, fixed in the constructor; toString takes its name from
 * getClass, so a subclass without its own toString, such as a response message for job j1, prints
 * IloJobProcessorResponseMessage [jobId=j1].
 */
package ilog.odms.optimserver.job.ra.interact;

import ilog.odms.optimserver.IloJMSMessage;

public class IloJobProcessorMessage implements IloJMSMessage {

    /** Copyright string. */
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    private static final long serialVersionUID = -5615232932556255800L;

    private final String _jobId;

    public IloJobProcessorMessage(final String jobId) {
        _jobId = jobId;
    }

    public String getJobId() {
        return _jobId;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [jobId=" + getJobId() + "]";
    }

}
