package ilog.odms.optimserver.job.ra.outbound.odm.command;

import ilog.odms.optimserver.job.ra.outbound.odm.IloOdmSubProcessMessageCodes;

/**
 * A command reporting that the job encountered an error.
 */
public class IloFailureCommand extends IloJobCommand
{
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

    private static final long serialVersionUID = -505272098828601935L;

    private String _failureType;
    private String _failureMessage;

    public IloFailureCommand() {
        // The cast selects the private String constructor and not the varargs one. The public
        // no-arg constructor and setters let the command be written as a bean.
        this(null, null, (String)null);
    }

    /**
     * Constructor with message code and array of parameters
     * @param jobId the id of the job this command refers to
     * @param faiulureType the fully qualified class name of the exception that
     * caused the job to fail.
     * @param failureMsgCode the message code describing the error that caused the job to fail.
     * @param failureMsgParameters the array of parameters to be used when formatting the message.
     */
    public IloFailureCommand(
            String jobId,
            String faiulureType,
            IloOdmSubProcessMessageCodes failureMsgCode,
            Object ... failureMsgParameters) 
    {
        // The message is formatted once, here, so it travels as plain text. A null code gives a
        // null message whatever parameters are passed.
        this(jobId, faiulureType, failureMsgCode == null ? null : failureMsgCode.extractMessage(failureMsgParameters));
    }

    private IloFailureCommand(
            String jobId, 
            String faiulureType, 
            String failureMsg) 
    {
        super(jobId);
        _failureType = faiulureType;
        _failureMessage = failureMsg;
    }

    public String getFailureType() {
        return _failureType;
    }

    /**
     * Setters exist so a decoded copy can restore both fields.
     */
    public void setFailureType(String failureType) {
        _failureType = failureType;
    }

    public String getFailureMessage() {
        return _failureMessage;
    }

    public void setFailureMessage(String failureMessage) {
        _failureMessage = failureMessage;
    }
    
    @Override
    public String toString() {
        return jobString("FailureCommand")
                .append("{failureType="+getFailureType())
                .append(" failureMessage="+getFailureMessage())
                .append("}")
                .toString();
    }
}
