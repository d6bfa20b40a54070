package ilog.odm.tasksvc.internal;

/**
 * This interface has to be implemented by any task exception handler.
 * 
 */
public interface IloExceptionHandler {
	/**
	 * The context is null when the failure comes from the service's wait loop rather than from a
	 * task.
	 */
	public final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * This method is called by the task service each time an exception is
	 * thrown by a task during its execution.
	 * 
	 * @param context
	 *            the task context
	 * @param t
	 *            the throwable object
	 */

	public void handleException(Object context, Throwable t);
}
