/*
 * Runs one optimization solve from start to finish. solve creates a workspace and a child scenario
 * under exclusive write locks, has the adapter fill the scenario, checks the data, then submits
 * the default task and polls until the nested listener records an outcome. The listener shares
 * state with the solver through the synchronized solveStatus and the projectId field. It posts
 * progress through the static service looked up in the constructor. A completed task with a
 * solution goes to processOutputData, and one without a solution goes to processConflictReport;
 * the finally block releases the locks and the connection.
 */
package com.ibm.tivoli.maximo.optimization.service;

import com.ibm.tivoli.maximo.optimization.adapter.DefaultOptimizationModelAdapterInputDataContext;
import com.ibm.tivoli.maximo.optimization.adapter.DefaultOptimizationModelAdapterOutputDataContext;
import com.ibm.tivoli.maximo.optimization.adapter.MXOptimizationModelAdapter;

import ilog.odm.datasvc.IloDataService;
import ilog.odm.datasvc.IloLock;
import ilog.odm.datasvc.IloLockable;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloWorkspace;
import ilog.odm.processingsvc.IloExecutionScope;
import ilog.odm.processingsvc.IloSolveInputOutput;
import ilog.odm.processingsvc.IloSolveTaskController;
import ilog.odm.processingsvc.IloTaskListener;
import ilog.odm.processingsvc.scenario.IloScenarioProcessingService;
import ilog.odm.service.IloOdmService;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.sql.Connection;

import psdi.security.UserInfo;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * MX Optimization Solver Class to Solve Optimization Problem.
 */
public class MXOptimizationSolver {
    private static final MXLogger SOLVER_LOGGER = MXLoggerFactory.getLogger("log4j.logger.maximo.service.OPTIMIZATION");

    /**
     * These are outcome codes written by the listener. A solveStatus of 0 means no outcome yet,
     * and the polling loop runs while the status is 0 or less.
     */
    private static int TASK_CANCELLED = 1;
    private static int TASK_CANCELLED_BY_OTHERUSER = 2;
    private static int TASK_COMPLETED = 3;
    private int solveStatus = 0;

    private String odmApplicationName = null;
    protected UserInfo userInfo = null;
    /**
     * Static, so each new solver overwrites it and the static nested listener reads it directly;
     * it serves the running check, run messages and ending an aborted run.
     */
    private static OptimizationServiceRemote optmzservice = null;

    /**
     * Set by every solve; the listener posts progress against this project id.
     */
    private long projectId;

    public MXOptimizationSolver(String odmApplicationName, UserInfo userInfo)
            throws RemoteException, MXException {
        this.odmApplicationName = odmApplicationName;
        this.userInfo = userInfo;

        optmzservice = (OptimizationServiceRemote) MXServer.getMXServer().lookup(
                "OPTIMIZATION");
    }

    /**
     * Solve the optimization problem using the adapter.
     * 
     * @param mxOdmService
     *            the Maximo Optimization Service.
     * @param adapter
     *            Optimization Adaptor Object.
     * @param inputProcessParameters
     *            Optimization Input Parameter Object.
     * @param outputProcessParameters
     *            the output process parameters.
     * @return The boolean value. True means that the optmization model can be solved.False means that there are
     *         conflicts in the optmization model, or that the input data failed the check or the task was
     *         cancelled.
     * @throws MXException
     *             an exception occurred during solving process.
     */
    public boolean solve(MXODMService mxOdmService,
            MXOptimizationModelAdapter adapter,
            OptimizationInputProcessParameters inputProcessParameters,
            OptimizationOutputProcessParameters outputProcessParameters)
            throws MXException {

        Connection connection = null;
        DBManager dbManager = null;
        IloWorkspace workspace = null;
        IloLock workspaceLock = null;
        IloScenario scenario = null;
        IloLock scenarioLock = null;

        try {
            // The run id must be stored as a non-null Long; otherwise the cast or unboxing throws
            // and the catch below turns it into a solvefailed error.
            long skdOdmeRunId = (Long) inputProcessParameters
                    .getInputProcessParameter("SKDODMERUNID");
            boolean found = true;
            dbManager = MXServer.getMXServer().getDBManager();
            // Taken by the user's connection key and freed in the finally block whenever it was
            // obtained; both adapter contexts share this one connection.
            connection = dbManager.getConnection(userInfo
                    .getConnectionKey());

            IloOdmService service = mxOdmService.getOdmService();
            IloDataService dataService = service.getDataService();
            workspace = dataService.createWorkspace();

            // The workspace is locked before the child scenario is created and locked, and the
            // finally block releases them in reverse order, scenario first.
            workspaceLock = workspace
                    .addLock(IloLockable.EXCLUSIVE_WRITE_LOCK);
            scenario = workspace.createChildScenario(-1)
                    .getScenario();
            IloScenarioProcessingService processingService = (IloScenarioProcessingService) service
                    .getProcessingService();

            scenarioLock = scenario
                    .addLock(IloLockable.EXCLUSIVE_WRITE_LOCK);

            String scenarioNameToUse = inputProcessParameters.getScenarioName();
            projectId = inputProcessParameters.getProjectId();
            // A blank name falls back to the application name; for example "  " trims to length 0,
            // so the scenario is named after odmApplicationName.
            if (scenarioNameToUse != null
                    && scenarioNameToUse.trim().length() > 0) {
                scenario.setName(scenarioNameToUse);
            } else {
                scenario.setName(odmApplicationName);
            }

            // prepare input data content.
            DefaultOptimizationModelAdapterInputDataContext inputDataContext = new DefaultOptimizationModelAdapterInputDataContext();
            inputDataContext.setUserInfo(userInfo);
            inputDataContext.setConnection(connection);
            inputDataContext.setScenario(scenario);

            // get intput parameters
            Serializable parameters = adapter.getInputParameters(
                    inputDataContext, projectId);
            // getInputParameters runs first so its result is already on inputProcessParameters
            // when prepareInputData runs; the filled scenario is saved before checkData validates
            // it.
            inputProcessParameters.setInputParameters(parameters);
            // prepare the input data
            adapter.prepareInputData(inputDataContext, inputProcessParameters);
            scenario.save();

            boolean checkOk = dataService.checkData(scenario);
            // Dropped once the data is saved and checked, and nulled so the finally block does not
            // remove it again; the workspace lock stays held until the result is handled.
            scenario.removeLock(scenarioLock);
            scenarioLock = null;

            // When the check fails, no solve runs and found is false; the failure is logged.
            if (checkOk) {
                IloExecutionScope scope = processingService.newScope(scenario);
                IloSolveTaskController solveTask = (IloSolveTaskController) processingService
                        .newTask(processingService.getConfiguration()
                                .getDefaultTask(), scope);

                solveTask.getInputOutput().setTimeLimit(60000);
                solveTask.addTaskListener(new SolveTaskListener(this));

                // prepare output data content
                DefaultOptimizationModelAdapterOutputDataContext outputDataContext = new DefaultOptimizationModelAdapterOutputDataContext();
                outputDataContext.setUserInfo(userInfo);
                outputDataContext.setConnection(connection);
                outputDataContext.setScenario(scenario);
                outputDataContext.setSolveTaskController(solveTask);

                // start the task
                processingService.submitTask(solveTask);

                // Each pass first asks the service whether the run for projectId is still active.
                // If it is not, the solve is marked cancelled, the task is aborted, the run is
                // ended as ABORTED and an exception is thrown. The catch below logs that exception
                // and rethrows it as solvefailed.
                do {
                    if (!optmzservice.ODMEIsRunning(projectId)) {
                        setSolveStatus(TASK_CANCELLED);
                        solveTask.abort();
                        optmzservice.finishSKDODMERUN(projectId, "ABORTED",
                                skdOdmeRunId);
                        throw new MXApplicationException("optimization",
                                "solvefailed");
                    }

                    try {
                        // A bounded wait per pass makes the running check repeat; an interrupt is
                        // ignored and the loop continues.
                        solveTask.waitForCompletion(5000);
                    } catch (InterruptedException ex) {

                    }
                } while (getSolveStatus() <= 0);

                int currentSolveStatus = getSolveStatus();
                // Cancelled outcomes skip output processing and return false.
                found = currentSolveStatus == TASK_COMPLETED;
                if (currentSolveStatus == TASK_COMPLETED) {
                    IloSolveInputOutput solveIO = solveTask.getInputOutput();

                    // A finished task still needs both isSuccess and hasSolution; otherwise the
                    // adapter records the conflict report and solve returns false although the
                    // task completed.
                    if (solveIO.isSuccess() && solveIO.hasSolution()) {
                        adapter.processOutputData(outputDataContext,
                                outputProcessParameters);
                    } else {
                        // process conflict
                        adapter.processConflictReport(outputDataContext,
                                outputProcessParameters);
                        // The optimization model is not able to be solved.
                        found = false;
                    }

                }
            } else {
                // input data did not pass validation
                SOLVER_LOGGER
                        .error("Problem with optimization input data. Please check data.");
                found = false;
            }

            // This line runs only on the normal path. Nulling the lock keeps the finally block
            // from removing it a second time.
            workspace.removeLock(workspaceLock);
            workspaceLock = null;
            return found;
        } catch (Exception e) {
            SOLVER_LOGGER.error(
                    "Error on Solve the optimization model using the adapter.",
                    e);
            // Every failure ends here, including the abort path above and adapter exceptions; the
            // original exception is logged but not attached to the thrown error.
            throw new MXApplicationException("optimization", "solvefailed");
        } finally {
            // Each release has its own try, so a failure removing the scenario lock still lets the
            // workspace lock and the connection be released.
            if (scenarioLock != null) {
                try {
                    scenario.removeLock(scenarioLock);
                } catch (Exception e) {
                    SOLVER_LOGGER.error("Error on removing the scenario lock.", e);
                }
            }
            if (workspaceLock != null) {
                try {
                    workspace.removeLock(workspaceLock);
                } catch (Exception e) {
                    SOLVER_LOGGER.error("Error on removing the workspace lock.", e);
                }
            }
            if (connection != null) {
                dbManager.freeConnection(userInfo
                        .getConnectionKey());
            }
        }
    }

    /**
     * Synchronized on the solver, so the status written by listener callbacks and the status read
     * by the polling loop go through the same monitor.
     */
    private synchronized void setSolveStatus(int status) {
        solveStatus = status;
    }

    private synchronized int getSolveStatus() {
        return solveStatus;
    }

    static class SolveTaskListener implements IloTaskListener {
        private MXOptimizationSolver solver = null;
        private boolean _hasRequestedStop = false;

        private SolveTaskListener(MXOptimizationSolver solver) {
            this.solver = solver;
        }

        public void completionChanged(IloTaskCompletionEvent evt) {
            try {
                // Builds the progress text from the odme/currentphase tagged message filled with
                // the phase and completion level, and posts it to the run of the solver's
                // projectId.
                String message = MXServer
                        .getMXServer()
                        .getMaxMessageCache()
                        .getTaggedMessage("odme", "currentphase", solver.userInfo)
                        .getMessage(new Object[] { evt.getPhase(),
                                evt.getCompletion() });
                optmzservice.ODMEaddRunMsg(solver.projectId, solver.userInfo,
                        message, false);
            } catch (Exception e) {
                // If building or posting fails, a fixed text with the same phase and completion is
                // posted instead; a failure of that fallback is swallowed so it does not
                // propagate.
                SOLVER_LOGGER.error("Error on completion change process.", e);
                try {
                    optmzservice.ODMEaddRunMsg(
                            solver.projectId,
                            solver.userInfo,
                            "#odme.currentphase: Optimization current phase: "
                                    + evt.getPhase()
                                    + "; completion level: "
                                    + evt.getCompletion(), false);
                } catch (Exception e1) {

                }
            }
            IloSolveTaskController solveCtrl = (IloSolveTaskController) evt
                    .getTaskController();
            // Only the first callback that sees a feasible solution logs the stop message, because
            // the flag is set right after.
            if (solveCtrl.hasFeasibleSolution() && !_hasRequestedStop) {
                SOLVER_LOGGER
                        .info("Stopping solve and accepting current solution");
                _hasRequestedStop = true;
            }
        }

        public void taskCancelled(IloTaskEvent evt) {
            SOLVER_LOGGER.info("Task cancelled");
            // Any nonzero status ends the polling loop in solve. This code and
            // TASK_CANCELLED_BY_OTHERUSER both make solve return false without output processing.
            solver.setSolveStatus(TASK_CANCELLED);

        }

        public void taskCancelledbyOtherUser(IloTaskEvent evt) {
            SOLVER_LOGGER.info("Task cancelled by other user");
            solver.setSolveStatus(TASK_CANCELLED_BY_OTHERUSER);
        }

        public void taskCompleted(IloTaskEvent evt) {
            SOLVER_LOGGER.info("Task completed");
            solver.setSolveStatus(TASK_COMPLETED);
        }

        public void taskStarted(IloTaskEvent evt) {
            SOLVER_LOGGER.info("Task started");
        }

        public void taskSubmitted(IloTaskEvent evt) {
            SOLVER_LOGGER.info("Task submitted");
        }
    }
}
