package ilog.odm.datasvc;

import ilog.odm.service.IloApplicationContext;
import ilog.odm.service.IloHookable;
import ilog.odm.service.IloService;
import ilog.odm.utils.IloCredentialManager;

import java.sql.Connection;
import java.util.Collection;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Entry point for workspaces, scenarios, scenario updaters and exporters, users and database
 * connections. Several of these operations replace deprecated ones on IloDataServiceContext.
 * Unlike the context version, getCurrentUser here never returns null, and getDBConnection throws
 * for an unknown name instead of returning null. Release each connection through the two-argument
 * releaseDBConnection, passing the same RUES name used to obtain it. The one-argument form is
 * deprecated and may fail in multi-user mode. checkData, updateScenario and exportScenario each
 * notify every registered IloDataServiceListener once they finish; exports are reported through
 * scenarioUpdated.
 */
public interface IloDataService extends IloService {
	
	public static final String COPYRIGHT_NOTICE =
		"Copyright Sample Vendor 2005,2012";
	
	
	/**
	 * Category names, one each for data check, update, export and migrate. They are compile-time
	 * constants of a public interface, so their values are copied into compiled callers; changing
	 * a value requires recompiling every class that uses it.
	 */
	public static final String CHECK_DATA_CATEGORY = "check";
	public static final String UPDATE_CATEGORY = "update";
	public static final String EXPORT_CATEGORY = "export";
	public static final String MIGRATE_CATEGORY = "migrate";


	/**
	 * Get the current schema catalog.
	 * <p> 
	 * Note that the SchemaCatalog cannot be changed dynamically.
	 * 
	 * @return the current schema catalog.
	 */
	public IloSchemaCatalog getSchemaCatalog();
	
	
	/**
	 * Create a new empty workspace.
	 */
	public IloWorkspace createWorkspace();
		
	
	/**
	 * Get the recycle bin associated with this application.
	 * 
	 * @return the recycle bin associated with this application.
	 * 
	 * @see IloScenario#getRecycleBin()
	 * @see IloService#getApplicationContext()
	 * 
	 */
	public IloRecycleBin getRecycleBin();	
	
	
	/**
	 * Get all workspaces.
	 *
	 * <p>Note that a data service can have an arbitrary large number of workspaces, 
	 * so you should not use this method unless you really need it.
	 * 
	 * @return the set of workspaces managed by the data service.
	 * 
	 */
	public Collection<IloWorkspace> getWorkspaces();
	
	
	/**
	 * Get the workspace with the given name.
	 * 
	 * @param name the name of the workspace.
	 * @return the workspace with the given name or {@code null} 
	 * 			if no such workspace exists.
	 * 
	 * @see IloRootItem#getName()
	 */
	public IloWorkspace getWorkspace(String name);


	/**
	 * Get the scenario with the given name.
	 * 
	 * @param name the name of the scenario.
	 * @return the scenario with the given name or {@code null} 
	 * 			if no such scenario exists.
	 * 
	 * @see IloRootItem#getName()
	 */
	public IloScenario getScenario(String name);


	/**
	 * Check the data for the given scenario.
	 * 
	 * <p>When the method is used explicitly by the application, the
	 * data check is performed on the basis of loaded data.
	 * 
	 * <p>This method may be called from the context of a scenario checker automation.
	 * In that case, all modified data relative to the scenario are first saved in 
	 * the scenario and the method checks all data of the run.
	 * 
	 * <p>In any case, when data check is done, 
	 * {@link IloDataServiceListener#scenarioChecked(IloScenario)} method
	 * is called on all registered data service listeners.
	 * 
	 * <p> If any modified table have not been loaded, they are first loaded and checked.
	 * 
	 * <p> As a consequence, technical errors only i.e. the ones generating {@link Level#SEVERE} messages in the 
	 * {@link IloScenarioCheckMessages} are displayed to the end-user. All
	 * <i>coherency errors</i> generation of {@link Level#FINE} messages in {@link IloScenarioCheckMessages} are 
	 * supposed to have been already fixed by the application code before triggering the data check.
	 * 
	 * @param scenario the scenario whose data has to be checked.
	 * 
	 * @return true if scenario data check is OK - no {@link Level#SEVERE} error messages.
	 * 
	 * @see IloDataServiceListener#scenarioChecked(IloScenario)
	 * @see IloScenario#getCheckMessages(IloNLSSupport)
	 * @see IloService#getApplicationContext()
	 * @see IloApplicationContext#getDataTableContainer()
	 * 
	 * @throws IloDataException in case of failure
	 * 
	 */
	public boolean checkData(IloScenario scenario) throws IloDataException;

	
	/**
	 * Execute the given Scenario updater instance on the given scenario.
	 * 
	 * <p> After the scenario updater is executed, 
	 * {@link IloDataServiceListener#scenarioUpdated(IloScenario scenario)} method 
	 * is called on all registered data service listeners.
	 * <p>
	 * <strong>Hint:</strong> You may use {@link #getScenarioUpdaterIds()} 
	 * and {@link #getScenarioUpdaterInstance(String)} for the application
	 * to get a renderer for updater configuration. 
	 * </p>
	 * 
	 * <p>
	 * {@code ScenarioUpdaters} are used to update scenario data that will be 
	 * used by automations runs, importer, solver extension, ...
	 * </p>
	 * 
	 * @param scenario the scenario on which the updates should be done
	 * @param scenarioUpdaterInstance the updated instance
	 * 
	 * @return true if updates produce some <strong>changes</strong> into the 
	 * 		data service table container, false otherwise.
	 * 		<br/>
	 * 		The effect of the method is only visible when true is returned.
	 * 
	 * @throws IloDataException in case of failure
	 * 
	 * @see IloScenarioUpdaterImplementor
	 * @see IloScenarioUpdaterInstance#getImplementorType()
	 * @see IloTemplateInstance#newRenderer()
	 * @see IloDataServiceListener#scenarioUpdated(IloScenario)
	 * 
	 */
	public boolean updateScenario(IloScenario scenario, IloTemplateInstance scenarioUpdaterInstance) throws IloDataException;
	
	
	/**
	 * Scenario updater IDs currently stored by the data service.
	 * 
	 * @return the list of scenario updater IDs.
	 * 
	 * @see #getScenarioUpdaterInstance(String)
	 * @see IloTemplateInstance#getTemplateId()
	 * 
	 */
	public Collection<String> getScenarioUpdaterIds();

	/**
	 * Scenario updater instance for the given updater ID (c.f. {@link #getScenarioUpdaterIds()}).
	 * 
	 * 
	 * @param scenarioUpdaterId the scenario updater ID.
	 * @return the scenario updater instance or {@code null} 
	 * 			if no such scenario updater instance exists.
	 * 
	 * @see #getScenarioUpdaterIds()
	 * @see IloTemplateInstance#getTemplateId()
	 * 
	 */
	public IloTemplateInstance getScenarioUpdaterInstance(String scenarioUpdaterId);
	

	/**
	 * Scenario exporter IDs currently stored by the data service.
	 * 
	 * @return the list of Scenario exporter IDs.
	 * 
	 * @see #getScenarioExporterInstance(String)
	 * @see IloTemplateInstance#getTemplateId()
	 * 
	 */
	public Collection<String> getScenarioExporterIds();

	/**
	 * Scenario exporter instance for the given exporter ID (c.f. {@link #getScenarioExporterIds()}).
	 * 
	 * 
	 * @param scenarioExporterId the Scenario exporter ID.
	 * @return the Scenario exporter instance or {@code null} 
	 * 			if no such Scenario exporter instance exists.
	 * 
	 * @see #getScenarioExporterIds()
	 * @see IloTemplateInstance#getTemplateId()
	 * 
	 */
	public IloTemplateInstance getScenarioExporterInstance(String scenarioExporterId);
	

	/**
	 * Execute the given Scenario exporter instance on the given scenario.
	 * 
	 * <p> After the scenario exporter is executed, {@link IloDataServiceListener#scenarioUpdated(IloScenario scenario)} method 
	 * is called on all registered data service listeners.
	 * <p>
	 * <strong>Hint:</strong> You may use {@link #getScenarioExporterIds()} and {@link #getScenarioExporterInstance(String)} for the
	 * application to get a renderer for exporter configuration. 
	 * </p>
	 * 
	 * <p>
	 * {@code ScenarioExporters} are used to export scenario data from the 
	 * data service
	 * </p>
	 * 
	 * @param scenario the scenario on which the updates should be done
	 * @param scenarioExporterInstance the updated instance
	 * 
	 * @return true if success
	 * 
	 * @throws IloDataException in case of failure
	 * 
	 * @see IloScenarioExporterImplementor
	 * @see IloScenarioExporterInstance#getImplementorType()
	 * @see IloTemplateInstance#newRenderer()
	 * 
	 */
	public boolean exportScenario(IloScenario scenario, IloTemplateInstance scenarioExporterInstance) throws IloDataException;

	
	/**
	 * Return the credential manager used by the data service for managing user credentials.
	 * 
	 * <p>
	 * <b>Hint</b>: this credential manager may be used by the application to 
	 * display dialog boxes to change password when credentials have expired.
	 * <br>
	 * Note that the data service credential manager provides mechanism to lock user accounts when
	 * too many authentication have failed. The application may consider using this as a 
	 *  security measure for preventing brute force attacks.
	 * </p>
	 * 
	 * <p>
	 * <b>Tip</b>: if your application provides its own user interface to change/create/remove user information, you may
	 * display that information by accessing the {@link IloUser#getLogin()} properties of the users 
	 * returned as the result of the 
	 * {@link IloDataAdminService#getUsers(boolean)} 
	 * method. The CredentialManager URL notification is used when the credential manager does not rely
	 * on a static database, but stores the user credentials in an external Directory
	 * (LDAP, ...)
	 * </p>
	 * 
	 * @return the CredentialManager used by the data service for managing 
	 * 		user name, password
	 * 
	 *@see IloDataServiceContext#getCredentialManager()
	 */
	public IloCredentialManager getCredentialManager();


	/**
	 * Get the <em>administration</em> service for users, recycle bins, etc...
	 * 
	 * @return the admin service
	 */
	public IloDataAdminService getAdminService();
	
	
	/**
	 * Get the custom properties associated with the data service deployment.
	 * 
	 * <p> The deployment may contain some properties defined in a <code>custom.properties</code>
	 * file located at the deployment root directory.
	 * 
	 * <p> All such properties can be retrieved via this method.
	 * 
	 * <p> A typical, though not exclusive, usage is to store the end-point URL of the 
	 * data service remote API. 
	 * 
	 * @return the custom properties associated with the data service deployment.
	 * 
	 */
	public Properties getDeploymentCustomProperties();
	
	/**
	 * Get the current user.
	 * 
	 * @return the current (not-{@code null}) user.
	 */
	public IloUser getCurrentUser();

	/**
	 * Get a database Connection using a named RUES access.
	 * 
	 * @param name the name of the RUES access.
	 * @return a database accessible through JDBC connection.
	 * @throws IloDataException if either the RUES does not exists or is not a database access.
	 * 
	 * @see {@link IloDataService#releaseDBConnection(String, Connection)}.
	 */
	public Connection getDBConnection(String name) throws IloDataException;

	/**
	 * Release a database connection obtained with {@link IloDataService#getDBConnection(String)}.
	 * 
	 * @param connection the connection to be released.
	 * 
	 * @deprecated use {@link IloDataService#releaseDBConnection(String, Connection)} instead. When calling this deprecated method exception may occurs in multi user mode.
	 */
	@Deprecated
	public void releaseDBConnection(Connection connection);

	/**
	 * Release a database connection obtained with {@link IloDataService#getDBConnection(String)}.
	 * 
	 * @param name the RUES name used to create the DB connection. 
	 * @param connection the connection to be released.
	 * 
	 */
	public void releaseDBConnection(String name, Connection connection);
	
	/**
	 * @return true if the data service is running in multi-user mode.
	 * 
	 * @see IloService#getApplicationContext()
	 * @see IloDataServiceContext#isMultiUserMode()
	 */
	public boolean isMultiUserMode();
	
	/**
	 * Register an hook.
	 * @param <T>
	 * @param serviceHookClass
	 * @param hook
	 */
	@SuppressWarnings("unchecked")
	public <T extends IloHookable> void registerServiceHook(Class<T> serviceHookClass, T hook);

	/**
	 * Returns a {@link Logger} for the data service to log any events.
	 * You don't have to use this Logger but it is recommended that you do so
	 * in order to aggregate logging information from various services in one place.
	 * 
	 * @return a {@link Logger} or null if the Application is not started.
	 */
	public Logger getLogger();

	/**
	 * @return the application context associated with the data service.
	 */
	public IloApplicationContext getApplicationContext();

}
