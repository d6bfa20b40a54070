package ilog.odm.datasvc;

/**
 * Represents an event generated directly on a scenario. (Do not confuse the latter
 * with table events that are fired on a table.)
 */
public interface IloScenarioEvent {
	
	/**
	 * Scenario-level only; row changes arrive as IloTableEvent on a table instead.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
  /**
   * @return a reference to the scenario.
   */
  IloScenario getSource();
}
