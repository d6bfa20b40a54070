package ilog.odm.processingsvc;

/**
 * This exception is thrown by {@link IloTaskInputOutput} object associated with {@link IloTaskController}
 * when a user tries to access its outputs whereas task did not return a valid outputs parameters.
 * This action is not allowed or meaningless.
 * 
 */

public class IloNoResultException extends IloProcessingException {
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	private static final long serialVersionUID = 1L;

    public IloNoResultException() {
		// The message ID equals this class's fully qualified name. It is passed to the superclass
		// as a lookup key.
		super("ilog.odm.processingsvc.IloNoResultException");
	}
	
}
