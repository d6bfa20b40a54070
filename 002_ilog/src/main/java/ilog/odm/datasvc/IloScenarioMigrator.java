package ilog.odm.datasvc;

/**
 * Allows an IloScenario to be migrated from an old schema version to a newer one.
 * The migration process is typically triggered when IloDataChecker verifies the
 * scenario's data and notices that the scenario's schema version is not the 
 * expected, most recent one. Usually, subinterfaces of this interface are 
 * included in the dataSchema subpackage of the application plugin.
 */
public interface IloScenarioMigrator {

	/**
	 * Two migrate overloads exist. The one taking IloDataServiceContext is deprecated, but
	 * implementations must still provide it because the interface declares both. The temporary
	 * workspace holds intermediate scenarios during migration.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	/**
	 * Migrates the scenario to the latest schema version.
	 * @param scenario the opened source scenario.
	 * @param temporaryWorkspace the temporary storage for temporary scenarios.
	 * @param context the way default migration is activated.
	 * @exception IloDataException on failure.
	 */
	@Deprecated
	void migrate(IloScenario scenario, IloTableContainer temporaryWorkspace, IloDataServiceContext context)
		throws IloDataException;
	
	/**
   * Migrates the scenario to the latest schema version.
   * @param scenario the opened source scenario.
   * @param temporaryWorkspace the temporary workspace for temporary scenarios.
   * @exception IloDataException on failure.
   */
  void migrate(IloScenario scenario, IloTableContainer temporaryWorkspace)
  throws IloDataException;

}
