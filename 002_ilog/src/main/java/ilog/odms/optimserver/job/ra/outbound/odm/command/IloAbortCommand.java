package ilog.odms.optimserver.job.ra.outbound.odm.command;

/**
 * Command to abort a job.
 */

public class IloAbortCommand extends IloJobCommand {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private static final long serialVersionUID = -8478592347726255753L;

	/** Need nullary constructor public for {@link java.beans.XMLDecoder}. */
	public IloAbortCommand() {
		// For XMLDecoder
		this(null);
	}

	public IloAbortCommand(String jobId) {
		super(jobId);
	}

	@Override
	public String toString() {
		return jobString("AbortCommand").toString();
	}
}
