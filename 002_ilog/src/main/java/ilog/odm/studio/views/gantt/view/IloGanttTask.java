package ilog.odm.studio.views.gantt.view;

import java.util.concurrent.CountDownLatch;

/**
 * An internal command (asynchronous execution of a job)
 * 
 *
 */
public abstract class IloGanttTask implements Runnable {

	/**
	 * Field identifying the source code version
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";


	// Task name / error message (when the task fails)
	private String _msg;
	// end trigger
	private CountDownLatch _doneSignal;

	/**
	 * @return task name / error message (when the task failed)
	 */
	public String getMsg() {
		return _msg;
	}
	
	/**
	 * Sets the task name / error message (when the task failed)
	 * @param msg  the task name / error message (when the task failed)
	 */
	public void setMsg(String msg) {
		_msg = msg;
	}
	
	/**
	 * @return  the end trigger (input parameter)
	 */
	public CountDownLatch getDoneSignal() {
		return _doneSignal;
	}

	/**
	 * Sets the end trigger (input parameter)
	 * @param doneSignal  the end trigger
	 */
	public void setDoneSignal(CountDownLatch doneSignal) {
		_doneSignal = doneSignal;
	}
	
	// Methods

	/**
	 * runs the task
	 */
	public void run() {
		// Runs outside the try. If it throws, executeTask, endTask and the latch countdown are all
		// skipped.
		prepareRunning();
		try {
			// perform action
			executeTask();
		} catch (Exception e) {
			// The exception is not rethrown. The default handleException does nothing with it.
			handleException(_msg, e);
		} finally {
			// perform final action
			try {
				// Has its own try so a failing endTask still lets the latch count down. Without
				// that, threads waiting on getDoneSignal would block forever.
				endTask();
			} catch (Exception e) {
				handleException("onFinally of [" + _msg + "]", e);
			}
			// signal done
			if (_doneSignal != null)
				_doneSignal.countDown();
		}
	}
	
	/**
	 * Performs additional steps before executing the task
	 */
	protected void prepareRunning() {
		// for sub-classes
	}

	/**
	 * Called when an exception has to be logged.
	 * 
	 * @param message   the description of the failed task
	 * @param e  the exception
	 */
	protected void handleException(String message, Exception e) {
		// for sub-classes
	}


	/**
	 * Performs additional steps after executing the task (called in a
	 * 'finally block' of the task execution)
	 */
	protected void endTask() {
		// for sub-classes
	}

	/**
	 * Executes the task
	 */
	protected abstract void executeTask() throws Exception;
	
}
