package ilog.odm.datasvc;

/**
 * Implemented by
 * classes that listen for high-level scenario change events.
 */
public interface IloScenarioListener {
	
	/**
	 * Receives scenario-level events; the changed scenario is available from the event's
	 * getSource.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
  
  /**
   * @param scenarioEvent the event to process. Useful information to use in methods
   * of this scenario: {@link IloScenarioEvent#getSource()}, {@link IloScenario}.
   */
  void notifyChanged(IloScenarioEvent scenarioEvent);
}
