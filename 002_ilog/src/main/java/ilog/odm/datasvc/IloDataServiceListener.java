package ilog.odm.datasvc;

/**
 * Callbacks fired after scenario creation, migration, update and check. Each may throw
 * IloDataException. Exports also arrive as scenarioUpdated, so an implementation cannot tell an
 * export from an update by the callback alone.
 */
public interface IloDataServiceListener {

	
	public static final String COPYRIGHT_NOTICE =
		"Copyright Sample Vendor 2005,2012";
	
	
	/**
	 * This event is notified after a scenario is created.
	 * 
	 * <p>Note: use this event to perform some further data initialization 
	 * such as setting specific attributes.
	 * 
	 */
	public void scenarioCreated(IloScenario scenario) throws IloDataException;
	
	
	/**
	 * This event is notified after a scenario is migrated.
	 * 
	 * <p>Note: use this event to manage versioning.
	 * 
	 * @see IloServiceContext#migrateScenario(IloWorkspace, IloScenario)
	 * 
	 */
	public void scenarioMigrated(IloScenario scenario) throws IloDataException;

	
	/**
	 * This event is notified after a scenario is updated.
	 * 
	 * <p>Note: use this event to manage versioning.
	 * 
	 * @see IloService#getApplicationContext()
	 * @see IloServiceContext#migrateScenario(IloWorkspace, IloScenario)
	 * @see IloServiceContext#updateScenario(IloScenario)
	 * 
	 */
	public void scenarioUpdated(IloScenario scenario)  throws IloDataException;
	

	/**
	 * This event is notified after a {@link IloScenario} is checked for validity.
	 * 
	 * <p> Note: use this event to manage data checking.
	 * 
	 * @param scenario the scenario that is checked
	 * @throws IloDataException
	 * 
	 * @see IloService#getApplicationContext()
	 * @see IloServiceContext#checkScenario(IloScenario)
	 */
	public void scenarioChecked(IloScenario scenario) throws IloDataException;
}
