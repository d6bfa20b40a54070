package ilog.odm.processingsvc.internal;

import ilog.odm.config.dpc.IloTaskConfig;
import ilog.odm.processingsvc.IloExecutionScope;
import ilog.odm.processingsvc.IloProcessingService;
import ilog.odm.processingsvc.IloTaskInputOutput;

import java.util.List;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;

/**
 * Base interface for all execution controllers of a scenario-based scenario.
 * 
 */
public interface IloTaskExecutionController {

	/**
	 * Interface fields are implicitly public, static and final. Subinterfaces redeclare
	 * getProcessingService, getExecutionScope, getConfig and getInputOutput with narrower return
	 * types, so an implementation must return the narrowest type declared along its hierarchy.
	 * Because waitForCompletion returns void, it reports an elapsed timeout only by throwing
	 * TimeoutException.
	 */
	String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * Returns the processing service that owns this scenario task.
	 * 
	 * @return The processing service.
	 */
	IloProcessingService getProcessingService();

	/**
	 * Return the scenario-based execution scope this task is associated with.
	 * 
	 * @return The execution scope.
	 */
	IloExecutionScope getExecutionScope();

	/**
	 * Return the configuration elements that describes the task.
	 * 
	 * @return The task configuration.
	 */
	IloTaskConfig getConfig();

	/**
	 * Return the input/output handler of this task.
	 * 
	 * @return The input / output.
	 */
	IloTaskInputOutput getInputOutput();

	/**
	 * Execute the setup logic, if any.
	 * 
	 */
	void setup();
	
	/**
	 * Execute the execution logic.
	 * 
	 */
	void execute();
	
	/**
	 * Execute the tear down logic, if any
	 */
	void tearDown();

	/**
	 * Log the message.
	 * @param text The text to be logged.
	 */
	void log(Level level, String text);
	
	/**
	 * Log the message.
	 * @param text The text to be logged.
	 */
	void log(Level level, String text, Throwable exception);
	
	/**
	 * Abort this controller's task.
	 */
	void abort();

	/**
	 * Retrieve the task that owns this task.
	 */
	IloTaskExecutionController getOwningTask();
	
	/**
	 * Retrieve the list of sub tasks created by this controller.
	 */
	List<IloTaskExecutionController> getSubTasks();
	
	/**
	 * Set the owning task of this task.
	 * @param task
	 */
	void setOwningTask(IloTaskExecutionController task);
	
	/**
	 * Wait for the end of the event loop corresponding to this task, or until the timeout specified elapsed.
	 * @param timeoutMillis The maximum time to wait, in milliseconds.
	 * @throws InterruptedException
	 * @throws TimeoutException
	 */
	void waitForCompletion(long timeoutMillis)
			throws InterruptedException, TimeoutException;

	/**
	 * Answer whether this task was aborted. Note that this method doesn't apply
	 * to the logic in ilog.odm.model
	 * 
	 * @return <code>true</code> when the task was aborted.
	 */
	boolean isAborted();

}
