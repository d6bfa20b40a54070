package ilog.odms.optimserver.job.ra.outbound.odm.command;

import ilog.odms.optimserver.job.ra.outbound.odm.IloOdmSubProcessMessageCodes;

/**
 * A command reporting that the ODM application could not be loaded.
 */
public class IloLoadApplicationFailureCommand extends IloFailureCommand {
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

    private static final long serialVersionUID = -4433960480796204595L;

    public IloLoadApplicationFailureCommand() {
        // Resolves to the varargs constructor with no parameters. The null code leaves the message
        // null.
        this(null, null);
    }
    
    /**
     * Constructor with message code and array of parameters
     * @param faiulureType the fully qualified class name of the exception that
     * caused the load to fail.
     * @param failureMsgCode the message code describing the error that caused the load to fail.
     * @param failureMsgParameters the array of parameters to be used when formatting the message.
     */
    public IloLoadApplicationFailureCommand(
                String faiulureType,
                IloOdmSubProcessMessageCodes failureMsgCode,
                Object ... failureMsgParameters) 
    {
        // The job id is always null here, so toString always shows "[job-null]".
        super(null, faiulureType, failureMsgCode, failureMsgParameters);
    }
    
    @Override
    public String toString() {
          return jobString("LoadApplicationFailureCommand") //$NON-NLS-1$
                .append("{failureType="+getFailureType()) //$NON-NLS-1$
                .append(" failureMessage="+getFailureMessage()) //$NON-NLS-1$
                .append("}") //$NON-NLS-1$
                .toString();
    }
}
