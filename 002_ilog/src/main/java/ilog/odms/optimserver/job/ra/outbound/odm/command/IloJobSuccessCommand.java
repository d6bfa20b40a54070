package ilog.odms.optimserver.job.ra.outbound.odm.command;

/**
 * A command reporting that the job has requested successful termination.
 */
public class IloJobSuccessCommand extends IloJobCommand {
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

    private static final long serialVersionUID = 1L;

    /**
     * The job id is null until set, and toString then shows "[job-null]".
     */
    public IloJobSuccessCommand() {
        this(null);
    }

    public IloJobSuccessCommand(String jobId) {
        super(jobId);
    }

    @Override
    public String toString() {
        return jobString("jobSuccessCommand").toString(); //$NON-NLS-1$
    }
}
