/*
 * Converts optimization progress notifications, which are either engine phase changes or objective
 * and goal updates, to and from the flat string maps carried by job progress items. It also builds
 * the job parameter map that describes a solve, a goal-bound search or a custom task, and reads
 * the task details back from such a map. Each progress item is tagged under "odme.progress.type",
 * and each array is flattened into a length key plus indexed keys. The public encoders and the
 * private decoders must therefore agree on every key name. makeParameters uses a visitor to pick a
 * builder, which writes the scenario and action keys and then merges in the task's config and
 * runtime parameters.
 */
package ilog.odm.service.solvequeue.optimserver;

import ilog.odm.config.dpc.IloTaskParameter;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.processingsvc.IloTaskController;
import ilog.odm.processingsvc.impl.IloScenarioCustomTaskControllerImpl;
import ilog.odm.scenario.OptimProgressUpdate;
import ilog.odm.scenario.monitor.IloEnginePhase;
import ilog.odm.service.solvequeue.CustomTaskDetails;
import ilog.odm.service.solvequeue.GoalBoundsTaskDetails;
import ilog.odm.service.solvequeue.SolveTaskDetails;
import ilog.odm.service.solvequeue.TaskDetails;
import ilog.odm.utils.IloLogger;
import ilog.odms.optimserver.job.IloJobConstants;
import ilog.odms.optimserver.job.IloJobProgressItem;
import ilog.odms.optimserver.job.util.IloJobParameterSerializer;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

/*
 * Allows serialization of task progress notifications.
 */
public class TaskProgressSerializer implements IloJobConstants{
	
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Decodes an item by its type tag. If the tag is missing, type is null and the method throws
	 * IllegalArgumentException, with "null" in the message.
	 */
	public static Object convert(IloJobProgressItem item) {
		final String type = item.getParameters().get("odme.progress.type");
		if("PROGRESS_UPDATED".equals(type))
			return convertProgressUpdateHappened(item);
		else if("PHASE_CHANGED".equals(type))
			return convertEnginePhaseChanged(item);
		else 
			throw new IllegalArgumentException( "Unknown item type " + type);
	}

	/**
	 * Applies the same tag test as convert, so a caller can check a raw parameter map before
	 * decoding it.
	 */
	public static boolean isEnginePhaseChangedEvent(Map<String, String> parameters) {
		return "PHASE_CHANGED".equals(parameters.get("odme.progress.type"));
	}
	
	private static IloEnginePhase convertEnginePhaseChanged(IloJobProgressItem item) {
		final String enginePhaseName = item.getParameters().get("odme.phase.name");
		// If the key is missing, Long.parseLong(null) throws NumberFormatException.
		final long startPhaseTime = Long.parseLong(item.getParameters().get("odme.phase.startTime"));
		// The array size comes from the length key, and each index is then read from its own key.
		// For example, a length of "2" reads "odme.phase.parameters.0" and
		// "odme.phase.parameters.1". An index whose key is absent is left null.
		final String[] phaseParameters = new String[Integer.parseInt(item.getParameters().get("odme.phase.parameters.length"))];
		for(int i = 0; i < phaseParameters.length; i++)
			phaseParameters[i] = item.getParameters().get("odme.phase.parameters." + i);
		return new IloEnginePhase(enginePhaseName, phaseParameters, startPhaseTime);
	}


	/**
	 * Stamps the item with the current time, not the phase start, which is kept separately under
	 * the startTime key. For example, the parameters {"a","b"} are written as length "2", ".0"="a"
	 * and ".1"="b".
	 */
	public static IloJobProgressItem convert(IloEnginePhase ep) {
        final Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("odme.progress.type", "PHASE_CHANGED");
        parameters.put("odme.phase.name", ep.getName());
        parameters.put("odme.phase.startTime", String.valueOf(ep.getStartPhaseTime()));
        final String[] phaseParameters = ep.getParameters();
        parameters.put("odme.phase.parameters.length", String.valueOf(phaseParameters.length));
        for (int i = 0; i < phaseParameters.length; i++) {
			// A null element is stored as a null map value, which HashMap allows, and it decodes
			// back to null.
			parameters.put("odme.phase.parameters." + i, phaseParameters[i]);
		}
        final Date time = new Date();
        final IloJobProgressItem item = new IloJobProgressItem(time, parameters);
        item.setParameters(parameters);
		return item;
	}

	private static OptimProgressUpdate convertProgressUpdateHappened(IloJobProgressItem item) {
		// The update time comes from the item's creation date. The encoder below sets that date to
		// the absolute time, so the time survives a round trip.
		final long time = item.getCreatedAt().getTime();
		final boolean hasSolution = Boolean.parseBoolean(item.getParameters().get("odme.hasSolution"));
        // The objectives are written with String.valueOf(double). Double.parseDouble also accepts
        // "NaN" and "Infinity", so any double value round-trips.
        final double newBestObjective = Double.parseDouble(item.getParameters().get("odme.newBestObjective"));
        final double newCurrentObjective = Double.parseDouble(item.getParameters().get("odme.newCurrentObjective"));
        // The goal updates use a length key followed by a ".id" key and a ".value" key for each
        // index. For example, a length of "1", "odme.goalUpdates.0.id"="g" and
        // "odme.goalUpdates.0.value"="3.5" give one GoalUpdate("g", 3.5).
        final OptimProgressUpdate.GoalUpdate[] goalUpdates = new OptimProgressUpdate.GoalUpdate[Integer.parseInt(item.getParameters().get("odme.goalUpdates.length"))];
        for(int i = 0; i < goalUpdates.length; i++){
        	goalUpdates[i] = new OptimProgressUpdate.GoalUpdate(
        			item.getParameters().get("odme.goalUpdates." + i + ".id"),
        			Double.parseDouble(item.getParameters().get("odme.goalUpdates." + i + ".value")));
        }
		return new OptimProgressUpdate(time, hasSolution, goalUpdates, newBestObjective, newCurrentObjective);
	}
	
	/**
	 * Inverse of convertProgressUpdateHappened. Any key renamed here must also be renamed there.
	 */
	public static IloJobProgressItem convert(OptimProgressUpdate opu){
		final Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("odme.progress.type", "PROGRESS_UPDATED");

		parameters.put("odme.hasSolution", String.valueOf(opu.hasSolution()));
		parameters.put("odme.newBestObjective", String.valueOf(opu.getNewBestObjective()));
		parameters.put("odme.newCurrentObjective", String.valueOf(opu.getNewCurrentObjective()));
		
		final OptimProgressUpdate.GoalUpdate[] goalUpdates = opu.getGoalUpdates();
		parameters.put("odme.goalUpdates.length", String.valueOf(goalUpdates.length));
		for(int i = 0; i < goalUpdates.length; i++){
			parameters.put("odme.goalUpdates." + i + ".id", goalUpdates[i].getGoalId());
			parameters.put("odme.goalUpdates." + i + ".value", String.valueOf(goalUpdates[i].getGoalValue()));
		}
		
        final IloJobProgressItem item = new IloJobProgressItem(new Date(opu.getAbsoluteTime()), parameters);
        item.setParameters(parameters);
		return item;
	}

	/**
	 * Rebuilds the task details from a map produced by makeParameters. The time limit is parsed as
	 * an int, matching the String.valueOf(getTimeoutInSeconds()) written by the builders. A
	 * missing or unknown action throws IllegalArgumentException.
	 */
	public static TaskDetails extractDetails(Map<String, String> jobParameters) {
		if("SOLVE".equals(jobParameters.get("odme.action")))
			return new SolveTaskDetails(Integer.parseInt(jobParameters.get("odme.timeLimit")), Boolean.parseBoolean(jobParameters.get("odme.withRelaxation")));
		else if("GOAL_BOUND_SEARCH".equals(jobParameters.get("odme.action")))
			return new GoalBoundsTaskDetails(jobParameters.get("odme.goalName"), Integer.parseInt(jobParameters.get("odme.timeLimit")), jobParameters.get("odme.ignoredPriority"));
		else if("CUSTOM_TASK".equals(jobParameters.get("odme.action"))){
			final CustomTaskDetails l_custom = new CustomTaskDetails(jobParameters.get("odme.task.name"));
			// The custom details receive the whole map, including the scenario, action and
			// task-name keys, not only the task's own parameters.
			l_custom.getParameters().putAll(jobParameters);
			return l_custom;
		}
		else throw new IllegalArgumentException("Unknown action " + jobParameters.get("odme.action"));
	}
	
	/**
	 * Returns null for every action other than CUSTOM_TASK, including when the action key is
	 * missing.
	 */
	public static String getTaskName(Map<String, String> jobParameters){
		if("CUSTOM_TASK".equals(jobParameters.get("odme.action")))
			return jobParameters.get("odme.task.name");
		else return null;
	}

	public static Map<String, String> makeParameters(final IloScenario scenario, TaskDetails taskDetails, final IloTaskController task, boolean enable_debug_mode) {
		// The visitor dispatches on the concrete details type. The custom branch casts the
		// controller to IloScenarioCustomTaskControllerImpl, so any other controller type fails
		// there with ClassCastException. The other two branches convert the scenario to its
		// internal form to read its persistent ID.
		Map<String, String> jobParameters = (Map<String, String>) taskDetails.accept(new TaskDetails.Visitor() {
			public Object visitCustomTaskDetails(TaskDetails taskDetails) {
				return makeScenarioCustomTask((IloScenarioCustomTaskControllerImpl) task);
			}

			public Object visitGoalBoundsTaskDetails(TaskDetails taskDetails) {
				return makeGoalBoundsSearch(ilog.odm.datasvc.internal.IloScenario.As.internal(scenario), (GoalBoundsTaskDetails) taskDetails, task);
			}

			public Object visitSolveTaskDetails(TaskDetails taskDetails) {
				return makeSolveParameters(ilog.odm.datasvc.internal.IloScenario.As.internal(scenario), (SolveTaskDetails)taskDetails, task);
			}
		});
		// The debug logging entries are added to the finished map, after any builder has run.
		if (enable_debug_mode) {
			IloJobParameterSerializer.enableLogging(jobParameters);
			IloJobParameterSerializer.addLoggingLevel(jobParameters,
					Arrays.asList(new Logger[] { IloLogger.getDataServiceLogger(), IloLogger.getOptimCoreLogger(),
							IloLogger.getProcessingServiceLogger() }));
		}
		return jobParameters;
	}

	private static Map<String, String> makeSolveParameters(ilog.odm.datasvc.internal.IloScenario scenario, SolveTaskDetails taskDetails, IloTaskController task) {
		final Map<String, String> jobParameters = new HashMap<String, String>();
		jobParameters.put("odme.scenario.name", scenario.getName());
		jobParameters.put("odme.scenario.id", scenario.getPersistentID());
		jobParameters.put("odme.action", "SOLVE");
		
		jobParameters.put("odme.timeLimit", String.valueOf(taskDetails.getTimeoutInSeconds()));
		jobParameters.put("odme.withRelaxation", String.valueOf(taskDetails.isWithRelaxation()));
		
		// Runs last, so a config or runtime parameter named like an "odme." key overwrites the
		// value written above.
		addJobParameters(jobParameters, task);
		return jobParameters;
	}

	private static Map<String, String> makeGoalBoundsSearch(ilog.odm.datasvc.internal.IloScenario scenario, GoalBoundsTaskDetails taskDetails, IloTaskController task) {
		final Map<String, String> jobParameters = new HashMap<String, String>();
		jobParameters.put("odme.scenario.name", scenario.getName());
		jobParameters.put("odme.scenario.id", scenario.getPersistentID());
		jobParameters.put("odme.action", "GOAL_BOUND_SEARCH");

		jobParameters.put("odme.goalName", taskDetails.getGoalName());
		jobParameters.put("odme.timeLimit", String.valueOf(taskDetails.getTimeoutInSeconds()));
		jobParameters.put("odme.ignoredPriority", taskDetails.getIgnoredPriority());
		// Same ordering as the solve builder, so task parameters can override the goal and
		// time-limit keys.
		addJobParameters(jobParameters, task);
		return jobParameters;
	}

	private static Map<String, String> makeScenarioCustomTask(IloScenarioCustomTaskControllerImpl task) {
		final Map<String, String> jobParameters = new HashMap<String, String>();
		jobParameters.put("odme.scenario.name", task.getExecutionScope().getScenario().getName());
		// The scope's scenario is cast to the internal type because the persistent ID is read
		// through that type.
		jobParameters.put("odme.scenario.id", ((ilog.odm.datasvc.internal.IloScenario)task.getExecutionScope().getScenario()).getPersistentID());
		jobParameters.put("odme.action", "CUSTOM_TASK");
		jobParameters.put("odme.task.name", task.getConfig().getName());

        addJobParameters(jobParameters, task);
		return jobParameters;
	}

    /**
     * Copies config parameters first and runtime parameters second, so a runtime value wins when
     * the names collide. Null values are skipped and never erase an earlier entry. For example,
     * config x="1" and runtime x="2" give x="2", while runtime x=null keeps "1".
     */
    private static void addJobParameters(Map<String,String> parameters,IloTaskController task){
        if(task.getConfig() != null && task.getConfig().getParameters() != null){
            for(IloTaskParameter parameter : task.getConfig().getParameters()){
                final String name = parameter.getName();
                final String value = parameter.getValue();
                if(value != null)
                    parameters.put(name, value);
            }
        }
        // Either source may be null, or may have no parameter collection, and is then skipped.
        if(task.getInputOutput() != null && task.getInputOutput().getRuntimeParameters() != null){            
            for (Map.Entry<String,String> entry : task.getInputOutput().getRuntimeParameters().entrySet()){                
                final String name = entry.getKey();
                final String value = entry.getValue();
                if(value != null)
                    parameters.put(name, value);
            }
        }
    }
}
