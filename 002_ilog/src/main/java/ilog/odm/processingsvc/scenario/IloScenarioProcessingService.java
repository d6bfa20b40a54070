package ilog.odm.processingsvc.scenario;

import ilog.odm.datasvc.IloDataService;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.processingsvc.IloProcessingService;

/**
 * This interface allows to execute tasks attach to a scenario.
 * 
 */
public interface IloScenarioProcessingService extends IloProcessingService {

	/**
	 * This field is implicitly static and final. As documented, newScope creates a new execution
	 * scope on each call.
	 */
	String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * Creates a new execution scope for the specified scenario
	 * 
	 * @param scenario
	 * @return the new execution scope
	 */
	IloScenarioExecutionScope newScope(IloScenario scenario);

	/**
	 * Return the data service used for I/O operations.
	 * 
	 * @return the IloDataService that is used for I/O operations.
	 */
	IloDataService getDataService();
}
