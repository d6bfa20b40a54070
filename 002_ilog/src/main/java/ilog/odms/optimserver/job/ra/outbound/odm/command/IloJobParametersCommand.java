/*
 * JavaBean job command carrying the owner, an archive checksum and a string-to-string map of job
 * parameters, with the no-arg constructor and getter/setter pairs that XMLEncoder in
 * IloCommandSender needs. Owner and checksum are stored as given, null included.
 */
package ilog.odms.optimserver.job.ra.outbound.odm.command;

import java.util.HashMap;
import java.util.Map;

/**
 * IloJobParametersCommand contains the job owner, the archive checksum
 * and the job parameters.
 */
public class IloJobParametersCommand extends IloJobCommand {
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

    private static final long serialVersionUID = 1725283249316368189L;

    private String _owner;
    private String _archiveCheckSum;
    private Map<String,String> _jobParameters;

    /**
     * Leaves the id, owner and checksum null but the parameter map empty.
     */
    public IloJobParametersCommand() {
        this(null, null, null, null);
    }

    public IloJobParametersCommand(
            String jobId, 
            String owner, 
            String archiveCheckSum, 
            Map<String,String> jobParameters) 
    {
        super(jobId);
        _owner = owner;
        _archiveCheckSum = archiveCheckSum;
        // Copying keeps later edits of the caller's map out of the command; null yields an empty
        // map, which getJobParameters returns until setJobParameters replaces it.
        _jobParameters = jobParameters != null ? new HashMap<String, String>(jobParameters) : new HashMap<String, String>();
    }

    public void setArchiveCheckSum(String checkSum) {
        _archiveCheckSum = checkSum;
    }

    public String getArchiveCheckSum() {
        return _archiveCheckSum;
    }

    public String getOwner() {
        return _owner;
    }

    public void setOwner(String owner) {
        _owner = owner;
    }

    public Map<String, String> getJobParameters() {
        return _jobParameters;
    }

    public void setJobParameters(Map<String, String> jobParameters) {
        // Stores the given map as is, without the copy or null handling the constructor applies.
        _jobParameters = jobParameters;
    }

    @Override
    public String toString() {
        return jobString("JobParametersCommand")
                .append("{owner=")
                .append(_owner)
                .append(", archiveCheckSum=")
                .append(_archiveCheckSum)
                .append(", job params=")
                .append(_jobParameters)
                .append("}")
                .toString();
    }
}
