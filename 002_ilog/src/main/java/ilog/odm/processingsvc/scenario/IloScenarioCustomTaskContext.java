package ilog.odm.processingsvc.scenario;

import ilog.odm.processingsvc.IloCustomTaskContext;

import java.util.List;

/**
 * Base interface for the context exposed to the developer of the scenario-based
 * custom tasks.
 * 
 */
public interface IloScenarioCustomTaskContext extends IloCustomTaskContext {

	/**
	 * This field is implicitly static and final. getProcessingService and getExecutionScope return
	 * the scenario-based types, so callers reach newScope and getScenario without casting.
	 */
	String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * Return the scenario-based processing service of this task.
	 * 
	 * @return The processing service.
	 */
	IloScenarioProcessingService getProcessingService();

	/**
	 * Return the scenario-based execution scope of this task.
	 * 
	 * @return The execution scope.
	 */
	IloScenarioExecutionScope getExecutionScope();

	/**
	 * Returns the identifiers of the tables if can be read by this task.
	 * 
	 * @return The identifiers of the tables that are accessed as input tables.
	 */
	List<String> getInputTables();

	/**
	 * Returns the identifiers of the tables if can be written or created by
	 * this task.
	 * 
	 * @return The identifiers of the tables that are accessed as output tables.
	 */
	List<String> getOutputTables();

}
