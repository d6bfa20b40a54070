package ilog.odm.processingsvc.scenario;

import ilog.odm.datasvc.IloScenario;
import ilog.odm.processingsvc.IloExecutionScope;

/**
 * This interface is used to define a scope on an execution.
 * 
 */
public interface IloScenarioExecutionScope extends IloExecutionScope {

	/**
	 * This field is implicitly static and final. getScenario is the only member this subinterface
	 * adds.
	 */
	String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * Returns the scenario associated with this scope.
	 * 
	 * @return the scenario attached to this scope.
	 */

	IloScenario getScenario();

}
