package ilog.odm.datasvc;

import ilog.odm.service.IloApplicationContext;
import ilog.odm.service.IloService;
import ilog.odm.utils.IloCredentialManager;

import java.sql.Connection;
import java.util.Collection;

/**
 * Application context seen by the data service. Almost all of its methods are deprecated
 * duplicates of IloDataService methods, and their contracts differ. Here getCurrentUser may return
 * null, meaning an anonymous user, and isMultiUserMode false means the user is anonymous.
 * getDBConnection here returns null when the deployment has no access with that name, and throws
 * only when the access is not a database. The one-argument releaseDBConnection is the counterpart
 * of that lookup. The error reporter cannot be changed at run time. The updater and exporter
 * methods also notify listeners through scenarioUpdated.
 */
public interface IloDataServiceContext  extends IloApplicationContext {
	
	public static final String COPYRIGHT_NOTICE =
		"Copyright Sample Vendor 2005,2012";

	
	/**
	 * Get the {@link IloErrorReporter} associated with the given data service context.
	 * 
	 * <p> Note that the error reporter cannot currently be changed dynamically. 
	 * 
	 * @return the error reporter associated with the given context.
	 * 
	 * @deprecated Obtain an {@link IloErrorReporter} instance for the context to use.
	 */
	@Deprecated
	public IloErrorReporter getErrorReporter() ;


	/**
	 * Get the {@link IloCredentialManager} associated with the given context.
	 * 
	 * @return the credential manager associated with this data service context.
	 * @deprecated Use {@link IloDataService#getCredentialManager()} instead.
	 */
	@Deprecated
	public IloCredentialManager getCredentialManager();
	
	
	/**
	 * @return if this context supports multi-user mode.
	 * 		<br>
	 * 		The user is assumed to be anonymous if false is returned.
	 * 
	 * @deprecated Use {@link IloService#getApplicationContext()}#isMultiUserMode() instead.
	 * @see IloDataService#isMultiUserMode()
	 * 
	 */
	@Deprecated
	public boolean isMultiUserMode();
	
	
	/**
	 * @return the user associated with this request.
	 *  	<br> The user is assumed to be anonymous if {@code null} is returned. 
	 *  
	 *  @see #isMultiUserMode()
	 *  
	 *  @deprecated Use {@link IloService#getApplicationContext()}#getCurrentUser() instead.
	 *  @see IloDataService#getCurrentUser()
	 */
	@Deprecated
	public IloUser getCurrentUser();


	/**
	 * Scenario exporter IDs currently stored by the data service.
	 * 
	 * @return the list of Scenario exporter IDs.
	 * 
	 * @see #getScenarioExporterInstance(String)
	 * @see IloTemplateInstance#getTemplateId()
	 * 
	 * @deprecated Use {@link IloDataService} instead.
	 */
	@Deprecated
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
	 * @deprecated Use {@link IloDataService} instead.
	 */
	@Deprecated
	public IloTemplateInstance getScenarioExporterInstance(String scenarioExporterId);
	
	/**
	 * Execute the given Scenario exporter instance on the given scenario.
	 * 
	 * <p> After the scenario updater is executed, {@link IloDataServiceListener#scenarioUpdated(IloScenario scenario)} method 
	 * is called on all registered data service listeners.
	 * <p>
	 * <strong>Hint:</strong> You may use {@link #getScenarioExporterIds} and {@link #getScenarioExporterInstance} for the
	 * application to get a renderer for updater configuration. 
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
	 * @return true if export produce some <strong>changes</strong> into the 
	 * 		data service table container, false otherwise.
	 * 		<br/>
	 * 		The effect of the method is only visible when true is returned.
	 * 
	 * @throws IloDataException in case of failure
	 * 
	 * @see IloScenarioExporterImplementor
	 * @see IloScenarioExporterInstance#getImplementorType()
	 * @see IloTemplateInstance#newRenderer()
	 * @see IloDataServiceListener#scenarioUpdated(IloScenario)
	 * 
	 * @deprecated Use {@link IloDataService} instead.
	 */
	@Deprecated
	public boolean exportScenario(IloScenario scenario, IloTemplateInstance scenarioExporterInstance) throws IloDataException;

	
	
	/**
	 * Execute the given Scenario updater instance on the given scenario.
	 * 
	 * <p> After the scenario updater is executed, {@link IloDataServiceListener#scenarioUpdated(IloScenario scenario)} method 
	 * is called on all registered data service listeners.
	 * <p>
	 * <strong>Hint:</strong> You may use {@link #getScenarioUpdaterIds} and {@link #getScenarioUpdaterInstance} for the
	 * application to get a renderer for updater configuration. 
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
	 * @deprecated Use {@link IloDataService} instead.
	 */
	@Deprecated
	public boolean updateScenario(IloScenario scenario, IloTemplateInstance scenarioUpdaterInstance) throws IloDataException;
	
	
	/**
	 * Scenario updater IDs currently stored by the data service.
	 * 
	 * @return the list of Scenario updater IDs.
	 * 
	 * @see #getScenarioUpdaterInstance(String)
	 * @see IloTemplateInstance#getTemplateId()
	 * 
	 * @deprecated Use {@link IloDataService} instead.
	 */
	@Deprecated
	public Collection<String> getScenarioUpdaterIds();
	
	/**
	 * Scenario updater instance for the given updater ID (c.f. {@link #getScenarioUpdaterIds()}).
	 * 
	 * 
	 * @param scenarioUpdaterId the Scenario updater ID.
	 * @return the Scenario updater instance or {@code null} 
	 * 			if no such Scenario updater instance exists.
	 * 
	 * @see #getScenarioUpdaterIds()
	 * @see IloTemplateInstance#getTemplateId()
	 * 
	 * @deprecated Use {@link IloDataService} instead.
	 */
	@Deprecated
	public IloTemplateInstance getScenarioUpdaterInstance(String scenarioUpdaterId);

	/**
	 * Get a database Connection using a named RUES access.
	 * 
	 * @param name the name of the RUES access in the current deployment.
	 * @return a database accessible through JDBC connection or null if the deployment does not contain an URES with the given name.
	 * @throws IloDataException if the RUES with the given name is not a database access.
	 * 
	 * @see IloServiceContext#releaseDBConnection(Connection)
	 * @see IloService#getApplicationContext()
	 * 
	 * @deprecated Use {@link IloDataService#getDBConnection(String)} instead.
	 */
	@Deprecated
	public Connection getDBConnection(String name) throws IloDataException;
	
	
	/**
	 * Release a database connection obtained with {@link IloServiceContext#getDBConnection(String)}.
	 * 
	 * @param connection the connection to be released.
	 * 
	 * @see IloServiceContext#getDBConnection(String)
	 * @see IloService#getApplicationContext()
	 * 
	 * @deprecated Use {@link IloDataService#releaseDBConnection(String,Connection)} instead. 
	 */
	@Deprecated
	public void releaseDBConnection(Connection connection);
	
	/**
	 * Redeclared from IloApplicationContext; the result is typed by the requested service class.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <T extends IloService> T getService(Class<T> serviceType);
}
