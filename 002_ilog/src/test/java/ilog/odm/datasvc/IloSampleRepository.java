package ilog.odm.datasvc;

import ilog.odm.dataproc.datasource.IloScenarioSourceProvider;
import ilog.odm.dataproc.xml.IloDataSourceParser;
import ilog.odm.dataproc.xml.IloRelationalModelParser;
import ilog.odm.dataproc.xml.datasources.IloRepositoryAccessProfileImpl;
import ilog.odm.datasvc.impl.IloDataServiceImpl;
import ilog.odm.datasvc.internal.IloDataService.ConcurrencyMode;
import ilog.odm.scenario.template.IloNameSpaceProfileManager;
import ilog.odm.service.internal.IloApplicationContextImpl;
import ilog.odm.service.internal.IloServiceController;

import java.io.File;
import java.net.URL;

/**
 * The data service of the tests: the sample relational model (relationalModel.xml, tables
 * input.Product and input.Order) and deployment settings (deploymentSettings.xml) on a single-user
 * repository in an in-memory Derby database of the given name, opened as the program opens it.
 * Reopening a name finds the same repository.
 */
public final class IloSampleRepository {

	private IloSampleRepository() {
	}

	public static IloNameSpaceProfileManager relationalModel() throws Exception {
		return IloRelationalModelParser.parse(IloSampleRepository.class.getResource("relationalModel.xml"));
	}

	/**
	 * @return the data service in exclusive mode, initialized and logged in as the anonymous user
	 */
	public static IloDataServiceImpl open(String database) throws Exception {
		IloDataServiceImpl service = open(database, ConcurrencyMode.EXCLUSIVE);
		service.loginAsAnonymous(false);
		return service;
	}

	/**
	 * @return the data service, initialized, nobody logged in
	 */
	public static IloDataServiceImpl open(String database, ConcurrencyMode mode) throws Exception {
		return openUrl("jdbc:derby:memory:" + database, mode);
	}

	/**
	 * @param url the JDBC URL of the repository, such as jdbc:derby:directory:PATH
	 * @return the data service, initialized, nobody logged in
	 */
	public static IloDataServiceImpl openUrl(String url, ConcurrencyMode mode) throws Exception {
		return open(IloSampleRepository.class.getResource("deploymentSettings.xml"), url, mode);
	}

	/**
	 * @param deploymentSettings the deployment settings, whose repository URL is replaced by url
	 * @return the data service, initialized, nobody logged in
	 */
	public static IloDataServiceImpl open(URL deploymentSettings, String url, ConcurrencyMode mode) throws Exception {
		IloNameSpaceProfileManager model = relationalModel();
		IloScenarioSourceProvider settings = IloDataSourceParser.parse(deploymentSettings, model.getFullSchemaCatalog());
		IloRepositoryAccessProfileImpl repository = (IloRepositoryAccessProfileImpl) settings.getRepositoryProfile();
		repository.getConnection().setJDBCConnectionString(url);
		repository.setConcurrencyMode(mode);
		IloApplicationContextImpl context = new IloApplicationContextImpl(false);
		IloDataServiceImpl service = new IloDataServiceImpl(new File("target"), model, settings, context);
		context.getService(IloServiceController.class).initializeService(service, true, IloDataService.class,
				ilog.odm.datasvc.internal.IloDataService.class);
		return service;
	}

	/**
	 * @return a new scenario S1, in a new workspace W1, holding the products 1 to count (named
	 *         "product N"), saved; the current user keeps an exclusive write lock on it
	 */
	public static IloScenario newScenario(IloDataService service, int count) throws Exception {
		IloWorkspace workspace = service.createWorkspace();
		workspace.addLock(IloLockable.USE_LOCK);
		workspace.setName("W1");
		IloScenario scenario = workspace.createChildScenario(0).getScenario();
		scenario.addLock(IloLockable.EXCLUSIVE_WRITE_LOCK);
		scenario.setName("S1");
		scenario.beginModifications();
		IloTable products = scenario.getTable("input.Product");
		for (int id = 1; id <= count; id++) {
			IloRow row = products.makeNewRow();
			row.setIntValue("id", id);
			row.setStringValue("name", "product " + id);
			products.addRow(row);
		}
		scenario.endModifications();
		scenario.save();
		return scenario;
	}
}
