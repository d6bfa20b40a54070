package ilog.odm.processingsvc;

import ilog.odm.datasvc.IloScenario;

/**
 * Exception thrown by a {@link IloTaskController} when a user invokes an
 * action on the task controller and the controller is in a state that does not allow
 * a processing service to handle the request. For example, this exception might be
 * thrown when a user asks a task for its output but the output is not ready.
 * 
 */

public class IloBadStateException extends IloRuntimeProcessingException
{

    private static final long   serialVersionUID = 1L;
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    /**
     * The scenario must not be null, because its name is read to fill the only message parameter.
     * The message ID is this class's fully qualified name.
     */
    public IloBadStateException(IloScenario scenario)
    {
        super("ilog.odm.processingsvc.IloBadStateException",
              new Object[] { scenario.getName() });
    }
}
