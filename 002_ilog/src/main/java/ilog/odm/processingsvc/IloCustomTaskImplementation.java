package ilog.odm.processingsvc;

import java.util.Map;

/**
 * The public interface you must implement for your custom task.
 * 
 */
public interface IloCustomTaskImplementation
{

    /**
     * The lifecycle rules are these. setUp runs outside the transaction, so any change it makes
     * cannot be rolled back. run is called only if setUp did not fail; it runs inside the
     * transaction and must not open a nested one. tearDown releases what setUp allocated. abort
     * can arrive while run is executing, so run should check ctx.isAborted() regularly. An aborted
     * task must leave the connected tables unwritten. The boolean returned by run is the task's
     * success status.
     */
    String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    /**
     * Handles an interaction sent to the task with
     * {@link IloCustomTaskController#sendInteraction(String, Map)}.
     * 
     * @param ctx the runtime context
     * @param key a key describing the kind of interaction
     * @param data the data sent to the task
     */
    void interaction(IloCustomTaskContext ctx, String key, Map<String, String> data);
    
    /**
     * Aborts the task when a user aborts it through its task controller.
     * 
     * This callback is invoked inside the server JVM.
     * 
     * You should have the custom task, when executing a potentially long computation,
     * regularly check whether the task has been aborted. The value of the aborted
     * flag is returned by the {@link IloCustomTaskContext#isAborted()} method.
     * If {@link IloCustomTaskContext#isAborted()} returns <code>true</code>, then the
     * implemented call must:
     * <ul>
     * <li>Leave execution immediately.
     * <li>Restore a consistent global state before terminating.
     * </ul>
     * 
     * An aborted task must clean up all its database objects and must not
     * write to the connected tables.
     * It is legal to implement the method as no-op, though an immediate
     * response is preferred for a good user experience.
     * 
     * @param ctx the runtime context
     * @see IloCustomTaskContext#isAborted()
     */
    void abort(IloCustomTaskContext ctx);

    /**
     * Sets up the task execution.
     * 
     * This callback is invoked inside the server JVM.
     * 
     * This method is invoked before the {@link #run(IloCustomTaskContext)} method.
     * This method is <b>NOT</b> executed inside the database transaction that
     * operates the data objects associated with the task inputs.
     * Changes applied here to the task or global state cannot be rolled back.
     * 
     * Use this callback method to check resource availability and
     * initialize global data such as a cache in a singleton. Do not start any
     * database transaction here.
     * 
     * @param ctx the runtime context
     */
    void setUp(IloCustomTaskContext ctx);

    /**
     * Runs the task.
     * 
     * This method is invoked after the involved data objects have been locked
     * and before they are released.
     * 
     * This method executes inside a database transaction that operates on the
     * data objects associated with the task inputs.
     * Changes applied here can be rolled back if the task fails.
     * 
     * You must not open nested transactions.
     * 
     * This method is invoked only if {@link #setUp(IloCustomTaskContext)} does not fail. 
     * 
     * <p>
     * At the end of the method, the task <b>must</b>:
     * <ul>
     * <li>Decide whether the task has been completed successfully or not.
     * <li>Update the status of the objects in the database involved by the task.
     * </ul>
     * 
     * @param ctx the runtime context
     * @return the task completion status: <code>true</code> when the action
     *         completes successfully, <code>false</code> otherwise.
     */
    boolean run(IloCustomTaskContext ctx);

    /**
     * Tears down the task execution.
     * 
     * This callback is invoked inside the server JVM.
     * 
     * You can use this callback method to clean up resources that are allocated in the {@link #setUp(IloCustomTaskContext)} method.
     * 
     * @param ctx the runtime context
     */
    void tearDown(IloCustomTaskContext ctx);
    
}
