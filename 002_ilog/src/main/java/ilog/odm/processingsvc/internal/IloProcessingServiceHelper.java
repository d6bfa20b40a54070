package ilog.odm.processingsvc.internal;

import ilog.odm.config.dpc.IloRelationalTaskConfig;
import ilog.odm.config.dpc.IloTaskConfig;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.processingsvc.IloExecutionScope;
import ilog.odm.processingsvc.IloProcessingServiceMessageCodes;
import ilog.odm.processingsvc.IloSolveTaskController;
import ilog.odm.processingsvc.IloTaskController;
import ilog.odm.processingsvc.impl.IloProcessingServiceImpl;
import ilog.odm.service.solvequeue.OptimizationLocks;

import org.eclipse.emf.common.util.EList;

/**
 * Helper class for the processing service.
 */
@Deprecated
public class IloProcessingServiceHelper {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
	
	/**
	 * Private, so this class of static helpers cannot be instantiated from outside.
	 */
	private IloProcessingServiceHelper() {
		super();
	}

	/**
	 * Get the state of an optimization task managed by the processing service.
	 * @return one of {@link IloTaskController.TaskState#READY} or {@link IloTaskController.TaskState#RUNNING} value when this task has to be executed or being executed, <code>null</code> is nothing is known.
	 */
	public static IloTaskController.TaskState getOptimizationState(IloScenario scenario) {
		// The running lock is tested first, so a scenario holding both locks reports RUNNING
		// rather than READY.
		if (OptimizationLocks.hasOptimizationRunningLock(scenario)) {
			return IloTaskController.TaskState.RUNNING;
		}
		
		if (OptimizationLocks.hasOptimizationWaitingLock(scenario)) {
			return IloTaskController.TaskState.READY;
		}
		
		// Null means neither lock is held. Callers must handle it; there is no third enum state
		// for this case.
		return null;
	}

	/**
	 * Checks if the specified table is an input table.
	 * 
	 * @param tableId the table name
	 * @return <code>true</code> if the specified table is defined as an input table for one of the task of the processing service.
	 */
	public static boolean isInputTable(IloProcessingServiceImpl ps, String tableId) {
		return findTaskWithInputTable(ps.getConfiguration().getTasks(), tableId) != null;
	}
	
	/**
	 * Return the first task that has the provided inputTable
	 * @param taskConfigs the list of task configs
	 * @param tableId the table name
	 * @return return null if no task has this table as input (else the task itself). 
	 */
	public static IloTaskConfig findTaskWithInputTable (EList<IloTaskConfig> taskConfigs, String tableId) {
	    // The list order decides which task is returned when several share the table.
	    // Non-relational tasks are skipped, and an empty list yields null.
	    for (IloTaskConfig taskConfig : taskConfigs) {
	        if ((taskConfig instanceof IloRelationalTaskConfig)
	                && IloProcessingServiceImpl.isInputTable(((IloRelationalTaskConfig)taskConfig).getInputTables(), tableId)) {
	            return taskConfig;
	        }
	    }
	    return null;
	}

	/**
	 * Checks if the specified table is an output table.
	 * 
	 * @param tableId the table name
	 * @return <code>true</code> if the specified table is defined as an output table for one of the task of the processing service.
	 */
	public static boolean isOutputTable(IloProcessingServiceImpl ps, String tableId) {
		return findTaskWithOutputTable(ps.getConfiguration().getTasks(), tableId) != null;
	}

	/**
	 * Return the first task that has the provided outputTable
	 * @param taskConfigs the list of task configs
	 * @param tableId the table name
	 * @return return null if no task has this table as output (else the task itself). 
	 */
	public static IloTaskConfig findTaskWithOutputTable (EList<IloTaskConfig> taskConfigs, String tableId) {
	    for (IloTaskConfig taskConfig : taskConfigs) {
	        if ((taskConfig instanceof IloRelationalTaskConfig)
	                && IloProcessingServiceImpl.isOutputTable(((IloRelationalTaskConfig)taskConfig).getOutputTables(), tableId)) {
	            return taskConfig;
	        }
	    }
	    return null;
	}
	
	/**
	 * Checks if the specified table should be displayed in a decision centric
	 * application to a business user who operates the execution of the processing pipeline(s).
	 * 
	 * @param ps The processing service to check whether the table is an output table.
	 * @param scenario The scenario in which the table belongs to.
	 * @param tableId The table to check.
	 * 
	 * @return <code>true</code> if the specified table is not an output-only
	 *         table, or if it is an output-only table of a task that has a
	 *         result available; <code>false</code> otherwise or if the
	 *         scenario is <code>null</code>
	 */
	public static boolean isDisplayable(IloProcessingServiceImpl ps, IloScenario scenario, String tableId) {
		// A null scenario hides every table, input tables included.
		if (scenario != null) {
			EList<IloTaskConfig> tasks = ps.getConfiguration().getTasks();
			IloTaskConfig taskWithOutputTable = findTaskWithOutputTable(tasks, tableId);
			// Only tables written by some task and read by none depend on results. Any other table
			// is shown at once; for example, a table written by one task and read by another is
			// displayed.
			if ((taskWithOutputTable != null) && (findTaskWithInputTable(tasks, tableId) == null)) {
				// Do we have a result
				for (IloTaskConfig taskConfig : tasks) {
					if (taskConfig instanceof IloRelationalTaskConfig) {
						IloRelationalTaskConfig relationalTaskConfig = (IloRelationalTaskConfig)taskConfig;
						// Each output-only owner is checked in turn, and the first one with an
						// available result makes the table displayable.
						if (ps.isOutputTable(relationalTaskConfig,tableId) && !ps.isInputTable(relationalTaskConfig,tableId)) {
							// A fresh scope and controller are built for each candidate task on
							// every call, only to query its result state.
							IloExecutionScope scope = ps.newScope(scenario);
							IloTaskController ctrl = ps.newTask(taskConfig,scope);
							// A solve controller without a solution still falls through to the
							// generic execution-result check below.
							if (ctrl instanceof IloSolveTaskController) {
								IloSolveTaskController solveController = (IloSolveTaskController)ctrl;
								if (solveController.getInputOutput().hasSolution()) {
									IloProcessingServiceMessageCodes.CIVOO0000F.fine("Table {0} is output && !isInput of task {1} and hasSolution => display=true", tableId, relationalTaskConfig.getName());
									return true;	
								}
							}
							if (ctrl.getInputOutput().isExecutionResultAvailable()) {
								IloProcessingServiceMessageCodes.CIVOO0000F.fine("Table {0} is output && !isInput of task {1} and hasExecutionResult  => display=true", tableId, relationalTaskConfig.getName());
								return true;
							}
							IloProcessingServiceMessageCodes.CIVOO0000F.fine("Table {0} isOutput of task {1} && !isInput, no result", tableId, relationalTaskConfig.getName());
						}
					}
				}
				IloProcessingServiceMessageCodes.CIVOO0000F.fine("Table {0} isOutput of task {1} && !isInput  => display=false", tableId, taskWithOutputTable == null ? "None" : taskWithOutputTable.getName());
				return false;
			}
			else {
				IloProcessingServiceMessageCodes.CIVOO0000F.fine("Table {0} !isOutput || isInput  => display=true", tableId);
				return true;
			}
		}
		return false;
	}
}
