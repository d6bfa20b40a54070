package ilog.odm.tasksvc.internal;

import ilog.odms.utils.logging.IloExecContext;

/**
 * A helper calls for {@link IloTask}.
 * 
 */
public class IloTaskHelper {

	public final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	private IloTaskHelper() {
		// No instances
	}

	private static final String EXCEPTION_HANDLER = "exceptionHandler";

	private static final String EXEC_CONTEXT = "task.execContext";

	private static final String CANCEL_REQUESTED = "CANCEL_REQUESTED";

	/**
	 * Returns the exception handler associated to this task.
	 * 
	 * @param task
	 * @return null if no handler is defined.
	 * @see #setExceptionHandler(IloTask, IloExceptionHandler)
	 */
	public static final IloExceptionHandler getExceptionHandler(IloTask task) {
		return (IloExceptionHandler) task.getProperty(EXCEPTION_HANDLER);
	}

	/**
	 * Associates the given exception handler to this task.
	 * 
	 * @param exceptionHandler
	 *            The exception handler.
	 * @see #getExceptionHandler(IloTask)
	 */
	public static final void setExceptionHandler(IloTask task,
			IloExceptionHandler exceptionHandler) {
		task.setProperty(EXCEPTION_HANDLER, exceptionHandler);
	}

	/**
	 * Returns the execution context associated to this task.
	 * 
	 * @param task
	 * @return null if no context.
	 * @see #setExecContext(IloTask, IloExecContext.ExecAtomContext)
	 */
	public static final IloExecContext.ExecAtomContext getExecContext(IloTask task) {
		return (IloExecContext.ExecAtomContext) task.getProperty(EXEC_CONTEXT);
	}

	/**
	 * Sets an execution context to this task.
	 * 
	 * @param logContext
	 *            The execution context.
	 * @see #getExecContext(IloTask)
	 */
	public static final void setExecContext(IloTask task, IloExecContext.ExecAtomContext logContext) {
		task.setProperty(EXEC_CONTEXT, logContext);
	}

	/**
	 * Returns flag value for "cancel requested" (true, false).
	 * 
	 * @return true if task has been requested to be canceled.
	 * @see #setCancelRequested(IloTask, boolean)
	 */
	public static final boolean isCancelRequested(IloTask task) {
		Boolean result = (Boolean) task.getProperty(CANCEL_REQUESTED);
		// An absent flag reads as false.
		return ((result == null) ? false : result.booleanValue());
	}

	/**
	 * Sets flag value for "cancel requested".
	 * 
	 * @param cancelRequested
	 * @see #isCancelRequested(IloTask)
	 */
	public static final void setCancelRequested(IloTask task, boolean cancelRequested) {
		// The boolean is boxed, so false is stored as Boolean.FALSE rather than removing the key.
		task.setProperty(CANCEL_REQUESTED, cancelRequested);
	}

	/**
	 * Returns the task status.
	 * 
	 * @return current task status
	 * @see IloTask#getStatus()
	 */
	public static int getStatus(IloTask task) {
		return task.getStatus();
	}

	/**
	 * Records the call stack of the submission and, when found, the first
	 * caller outside the submitting task service method as submitter.
	 */
	public static void setSubmitterContext(IloTask task, Thread currentThread) {
		// The currentThread parameter is not used. The stack comes from the thread that calls this
		// method.
		StackTraceElement[] stackTrace = Thread.currentThread()
				.getStackTrace();

		String taskServiceClassName = null;
		String taskServiceMethodStart = null;
		// Frames 0 to 3 are skipped. The scan then takes the first frame named submit, or starting
		// with execute, as the task service frame.
		for (int i = 4; i < stackTrace.length; i++) {
			StackTraceElement stackElem = stackTrace[i];
			if (taskServiceClassName == null) {
				String methodName = stackElem.getMethodName();
				if (methodName.equals("submit")) { //$NON-NLS-1$
					taskServiceClassName = stackElem.getClassName();
					taskServiceMethodStart = "submit"; //$NON-NLS-1$
				} else if (methodName.startsWith("execute")) { //$NON-NLS-1$
					taskServiceClassName = stackElem.getClassName();
					taskServiceMethodStart = "execute"; //$NON-NLS-1$
				}

			} else {
				// The submitter is the first later frame in another class whose method also lacks
				// the matched prefix. Both conditions must hold.
				if (!taskServiceClassName.equals(stackElem.getClassName())
						&& !stackElem.getMethodName().startsWith(
								taskServiceMethodStart)) {
					setSubmitter(task, stackElem);
					// Ends the loop after the first submitter is found.
					i = stackTrace.length;
				}
			}
		}
		// The full stack is stored even when no submitter frame was found. The key equals
		// IloTask.CALLSTACK.
		task.setProperty("task.callstack", stackTrace);
	}

	private static void setSubmitter(IloTask task, StackTraceElement stackElem) {
		// Example result: " /[main] Foo.bar(Foo.java:42)". The leading space separates it from the
		// task name in the execution atom label.
		StringBuffer submitter = new StringBuffer(" /["); //$NON-NLS-1$
		submitter.append(Thread.currentThread().getName()).append("] "); //$NON-NLS-1$
		submitter.append(stackElem.getClassName()).append('.').append(
				stackElem.getMethodName()).append('(').append(
				stackElem.getFileName()).append(':').append(
				stackElem.getLineNumber()).append(')');
		task.setProperty(IloTask.SUBMITTER, submitter.toString());
	}

}
