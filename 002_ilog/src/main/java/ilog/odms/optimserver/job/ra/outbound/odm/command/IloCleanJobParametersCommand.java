/*
 * Carries a job's parameters to be cleaned up, together with the type and message of the job's
 * last failure. It travels as a serializable command, and its state can be rebuilt through the
 * nullary constructor and the setters.
 */
package ilog.odms.optimserver.job.ra.outbound.odm.command;

import java.util.Map;

/**
 * Command to clean up a job's parameters, carrying the last failure type and message.
 */
public class IloCleanJobParametersCommand extends IloJobParametersCommand {
	
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	private static final long serialVersionUID = 9134865940515671207L;
	
	private String _lastFailureType;
	private String _lastFailureMessage;
	
	/**
	 * Leaves every field null, so the setters can fill the values in afterwards, as XMLDecoder
	 * needs when the command receiver decodes it.
	 */
	public IloCleanJobParametersCommand() {
		this(null, null, null, null, null, null);
	}
	
	public IloCleanJobParametersCommand(String jobId, String owner,
			String archiveCheckSum, Map<String, String> jobParameters, 
			String lastFailureType, String lastFailureMessage) {
		super(jobId, owner, archiveCheckSum, jobParameters);
		_lastFailureType = lastFailureType;
		_lastFailureMessage = lastFailureMessage;
	}
	
	
	@Override
	public String toString() {
		// Lists the failure type and message after the inherited archive checksum and parameters,
		// inside a single brace-enclosed block.
		return jobString("CleanJobParametersCommand")
				.append(" {odmApp=").append(getArchiveCheckSum())
				.append(", params=").append(getJobParameters())
				.append(",lastFailureType=").append(_lastFailureType)
				.append(",lastFailureMessage=").append(_lastFailureMessage)
				.append("}") 
				.toString();
	}
	
	public void setLastFailureType(String lastFailureType) {
		_lastFailureType = lastFailureType;
	}
	
	public String getLastFailureType() {
		return _lastFailureType;
	}
	
	public void setLastFailureMessage(String lastFailureMessage) {
		_lastFailureMessage = lastFailureMessage;
	}

	public String getLastFailureMessage() {
		return _lastFailureMessage;
	}	
}
