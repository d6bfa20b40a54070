package ilog.odm.datasvc;

import ilog.odm.dataproc.datasource.IloScenarioSourceProvider;
import ilog.odm.dataproc.xml.IloDataSourceParser;
import ilog.odm.dataproc.xml.IloRelationalModelParser;
import ilog.odm.dataproc.xml.datasources.IloRepositoryAccessProfileImpl;
import ilog.odm.datasvc.impl.IloDataServiceImpl;
import ilog.odm.scenario.template.IloNameSpaceProfileManager;
import ilog.odm.service.internal.IloApplicationContextImpl;
import ilog.odm.service.internal.IloServiceController;

import java.io.File;

/**
 * The data service of the tests: the sample relational model (relationalModel.xml, tables
 * inputs.Product and inputs.Order) on a single-user repository in an in-memory Derby database of
 * the given name, opened as the program opens it. Reopening a name finds the same repository.
 */
public final class IloSampleRepository {

	static {
		// Derby's own log goes to the build folder, not to the working folder.
		System.setProperty("derby.stream.error.file", "target/derby.log");
	}

	private IloSampleRepository() {
	}

	public static IloNameSpaceProfileManager relationalModel() throws Exception {
		return IloRelationalModelParser.parse(IloSampleRepository.class.getResource("relationalModel.xml"));
	}

	/**
	 * @return the data service, initialized and logged in as the anonymous user
	 */
	public static IloDataServiceImpl open(String database) throws Exception {
		IloNameSpaceProfileManager model = relationalModel();
		IloScenarioSourceProvider settings = IloDataSourceParser.parse(
				IloSampleRepository.class.getResource("deploymentSettings.xml"), model.getFullSchemaCatalog());
		((IloRepositoryAccessProfileImpl) settings.getRepositoryProfile()).getConnection().setJDBCConnectionString(
				"jdbc:derby:memory:" + database);
		IloApplicationContextImpl context = new IloApplicationContextImpl(false);
		IloDataServiceImpl service = new IloDataServiceImpl(new File("target"), model, settings, context);
		context.getService(IloServiceController.class).initializeService(service, true, IloDataService.class,
				ilog.odm.datasvc.internal.IloDataService.class);
		service.loginAsAnonymous(false);
		return service;
	}
}
