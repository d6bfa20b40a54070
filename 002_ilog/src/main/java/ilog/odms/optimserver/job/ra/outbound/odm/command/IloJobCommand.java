/*
 * Base for commands tied to one job: stores the job id and gives subclasses a shared toString
 * prefix.
 */
package ilog.odms.optimserver.job.ra.outbound.odm.command;

/**
 * Superclass for commands associated with a job. Holds the 
 * job id.
 */
public abstract class IloJobCommand implements IloCommand {
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

    private static final long serialVersionUID = 4079639399239637184L;

    private String _jobId;

    protected IloJobCommand(String jobId) {
        _jobId = jobId;
    }

    public void setJobId(String jobId) {
        _jobId = jobId;
    }

    public String getJobId() {
        return _jobId;
    }

    protected StringBuffer jobString(String commandName) {
        // For Foo and id 42 this gives Foo [job-42], a null id giving [job-null]; callers append
        // more to the returned buffer.
        return new StringBuffer(commandName).append(" [job-").append(_jobId).append("]"); //$NON-NLS-1$ //$NON-NLS-2$
    }    
}
