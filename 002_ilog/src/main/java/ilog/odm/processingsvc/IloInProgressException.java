package ilog.odm.processingsvc;

/**
 * This exception is thrown by a {@link IloTaskInputOutput} when a user tries to get some outputs from a {@link IloTaskController} that is
 * in progress or to set some inputs when a task is in progress.
 * This action is not allowed.
 * 
 */

public class IloInProgressException extends IloProcessingException
{

    private static final long   serialVersionUID = 1L;
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    public IloInProgressException()
    {
        // The message ID differs from this class's name, unlike IloNoResultException. It is the
        // key passed to the superclass, so changing it changes the message looked up.
        super("ilog.odm.processingsvc.ProcessingIsInProgressException");
    }
}
