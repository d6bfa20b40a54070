package ilog.odm.processingsvc;

import ilog.odm.config.dpc.IloDecisionProcessConfiguration;
import ilog.odm.config.dpc.IloTaskConfig;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.service.IloApplicationContext;
import ilog.odm.service.IloHookable;
import ilog.odm.service.IloService;

import java.util.Collection;
import java.util.List;
import java.util.logging.Logger;

/**
 * Lets you manage processing services. The task for the service is invoked on
 * the {@link IloScenario scenario} associated with it.
 * 
 */

public interface IloProcessingService extends IloService
{
    /**
     * Implicitly public static final. The current flow is to call newTask, adjust the inputs, and
     * then call submitTask, which throws IloInProgressException when the work is already running.
     * getSubmittedTasks returns a list that may be empty. The deprecated submitJob methods report
     * a failed submission by returning null rather than throwing, so check their result.
     * addProcessingServiceListener throws IllegalArgumentException when the listener references an
     * IloTaskListener. The configuration returned depends on the current session and user.
     * isUsingOptimizationServer reports whether tasks go to an optimization server.
     */
    String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    /**
     * Creates a valid solve inputs for the scenario. 
     * 
     * @deprecated Replaced by {@link #newTask(IloTaskConfig, IloExecutionScope)}
     */
    @Deprecated
    IloSolveInputOutput createSolveInputOutput(IloScenario scenario);

    
    /**
     * Creates a valid find goal bounds inputs for the scenario using
     * the provided default goal name.
     * 
     * @deprecated Replaced by {@link #newTask(IloTaskConfig, IloExecutionScope)}
     */
    @Deprecated
    IloFindGoalBoundsInputOutput createFindGoalBoundsInputOutput(IloScenario scenario, String defaultGoalId);

    /**
     * Submit a job for the current service, using <code>scenarios</code>
     * as input and output parameters. <code>scenarios</code> represents the
     * set of input and output scenarios that will be modified by the job.
     * 
     * @param scenarios the set of input and output scenarios
     * @return A {@link IloJobController job controller} that can be
     * used to control the started job and get its results, or <code>null</code>
     * if there was a problem during the submission.
     * @see IloProcessingService#isUsingOptimizationServer()
     * @throws IloInProgressException if job is already running work for the <code>scenario</code>
     * @deprecated Use {@link #newTask(IloTaskConfig, IloExecutionScope)} and
     * {@link #submitTask(IloTaskController)}
     */
    @Deprecated
    IloJobController submitJob(IloJobInputOutput scenarios)
            throws IloInProgressException;
    
    /**
     * Submit a job for the current service, using <code>scenarios</code>
     * as input and output parameters. <code>scenarios</code> represents the
     * set of input / output scenarios that will be modified by the job.
     * 
     * @param scenarios the set of input and output scenarios
     * @param listeners a collection of {@link IloJobListener} to be
     * notified of job status changes
     * @return A {@link IloJobController job controller} 
     * that can be used to control the started job and get its
     * results, or <code>null</code> if there was a problem during the
     * submission.
     * @see IloProcessingService#isUsingOptimizationServer()
     * @throws IloInProgressException if job is already running work for the <code>scenarios</code>
     * @deprecated Use {@link #newTask(IloTaskConfig, IloExecutionScope)} and
     * {@link #submitTask(IloTaskController)}
     */
    @Deprecated
    IloJobController submitJob(
    		IloJobInputOutput scenarios, Collection<IloJobListener> listeners)
            throws IloInProgressException;

    /**
     * Returns the job controller of the job currently submitted for the scenario.
     * 
     * @param scenario the scenario
     * @return the current job controller for the scenario
     * @deprecated Use {@link #getSubmittedTasks(IloExecutionScope)}
     */
    @Deprecated
    IloJobController getCurrentJobController(IloScenario scenario);

    /**
     * Registers an hookable service with the current {@link IloProcessingService} instance.
     * @see IloHookable
     */
    <T extends IloHookable> void registerServiceHook(Class<T> klazz, T service);
    
    /**
     * @return the {@link IloApplicationContext} this service is associated to.
     */
    IloApplicationContext getApplicationContext();    

    /**
     * Adds a listener on the current processing service. 
     * @param l the processing service listener.
     * @throws IllegalArgumentException if the listener references an {@link IloTaskListener}
     */
    void addProcessingServiceListener(IloProcessingServiceListener l);

    /**
     * Removes a listener on the current processing service.
     * @param l the processing service listener.
     */
    void removeProcessingServiceListener(IloProcessingServiceListener l);

    /**
     * Returns the current configuration for the current {@link IloProcessingService processing service instance}.
     * The configuration is computed according to the current session and its user.
     * @return the current configuration.
     */
    IloDecisionProcessConfiguration getConfiguration();

    /**
     * Creates a new task.
     * @param config the task configuration
     * @param scope the execution scope: the information required to make the task is executed
     * @return the controller used to control the task and read its result,
     */
    IloTaskController newTask(IloTaskConfig config, IloExecutionScope scope);

    /**
     * Submit a <code>task</code> for execution with this processing service.
     * @param task the task to submit
     */
    void submitTask(IloTaskController task) throws IloInProgressException;

        /**
     * Get tasks that have been submitted in the <code>scope</code>
     * @param scope
     * @return list, possibly empty
     */
    List<IloTaskController> getSubmittedTasks(IloExecutionScope scope);

    /**
     * Get processing service's logger
     */
    Logger getLogger();
    
    /**
     * Tests if the processing service will use an optimization server to perform the task.
     * The processing service will use an optimization server as default only if an optimization server configuration was configured as
     * deployment asset, when the ODM for Decision Optimization application was deployed.
     * @return <code>true</code> if the html page for configuring optimization server has been completed with connection information.
     */
    boolean isUsingOptimizationServer();
}
