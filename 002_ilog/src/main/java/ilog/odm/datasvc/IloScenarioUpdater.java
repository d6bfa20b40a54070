package ilog.odm.datasvc;

/**
 * Extension point user interface for scenarios updating, as a result of data checking operation. 
 */
public interface IloScenarioUpdater {

	/**
	 * The status recorded may have been validated in a different scenario managed by the updater,
	 * not only in the one passed in.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	/**
	 * Updates a scenario in the repository, and sets any related status or
	 * change date. The status may have been validated or invalidated
	 * in a different scenario managed by the updater.
	 * @param scenario the checked table container.
	 * @param template the corresponding template instance.
	 * @exception Exception on failure.
	 */
	void updateScenario(IloScenario scenario,
											IloTemplateInstance template,
											IloDataServiceContext context)
  throws Exception;

}
