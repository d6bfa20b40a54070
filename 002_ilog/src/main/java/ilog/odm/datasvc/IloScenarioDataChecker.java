package ilog.odm.datasvc;

/**
 * Extension point user interface for customization of data checking for scenarios.
 */
public interface IloScenarioDataChecker {

	/**
	 * check decides whether the scenario is valid, invalid or complete. Failure is reported by
	 * throwing, and the declared Exception lets any error reach the caller.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	/**
	 * Performs specific checks on a scenario. 
	 * Typically, a data checker should extend the default data
	 * checker (provided by the engine), using its support functions to add its
	 * own checks. In particular, the checker decides whether the status of the
	 * scenario is "valid", "invalid" or "complete" according to contraints it enforces on the
	 * scenario data.
	 * @param scenario the modified scenario.
	 * @exception Exception on failure.
	 */
	public void check(IloScenario scenario, IloDataServiceContext context)
		throws Exception;

}
