package com.ibm.tivoli.maximo.optimization.authentication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import ilog.odm.dataproc.datasource.IloScenarioSourceProvider;
import ilog.odm.dataproc.xml.IloDataSourceParser;
import ilog.odm.dataproc.xml.IloRelationalModelParser;
import ilog.odm.dataproc.xml.datasources.IloRepositoryAccessProfileImpl;
import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloDataService;
import ilog.odm.datasvc.IloUser;
import ilog.odm.datasvc.impl.IloAdminSession;
import ilog.odm.datasvc.impl.IloDataServiceImpl;
import ilog.odm.scenario.template.IloNameSpaceProfileManager;
import ilog.odm.service.internal.IloApplicationContextImpl;
import ilog.odm.service.internal.IloServiceController;
import ilog.odm.utils.IloCredential;

import java.io.File;

import org.junit.jupiter.api.Test;

class MXODMAutoAuthenticationManagerTest {

	/** The data service of the sample application (002_ilog/samples/shop), its administrator logged in. */
	static IloDataServiceImpl dataService() throws Exception {
		File shop = new File("../002_ilog/samples/shop");
		IloNameSpaceProfileManager model = IloRelationalModelParser.parse(new File(shop, "relationalModel.xml").toURI().toURL());
		IloScenarioSourceProvider settings = IloDataSourceParser.parse(new File(shop, "deploymentSettings.xml").toURI().toURL(),
				model.getFullSchemaCatalog());
		((IloRepositoryAccessProfileImpl) settings.getRepositoryProfile()).getConnection()
				.setJDBCConnectionString("jdbc:derby:memory:authentication");
		IloApplicationContextImpl context = new IloApplicationContextImpl(false);
		IloDataServiceImpl service = new IloDataServiceImpl(new File("target"), model, settings, context);
		context.getService(IloServiceController.class).initializeService(service, true, IloDataService.class,
				ilog.odm.datasvc.internal.IloDataService.class);
		IloAdminSession.login(service, "odmadmin");
		return service;
	}

	@Test
	void theHostsUserIsAcceptedWithAnyPasswordAndAnotherRefused() throws Exception {
		IloDataServiceImpl service = dataService();
		try {
			MXODMAutoAuthenticationManager manager = new MXODMAutoAuthenticationManager();
			manager.setDataAdminService(service.getAdminService());

			IloUser user = manager.checkCredential(new IloCredential("MAXIMO", "x"));
			assertEquals("MAXIMO", user.getName());
			// found again, whatever the letter case and password, not made twice
			assertEquals("MAXIMO", manager.checkCredential(new IloCredential("maximo", "other")).getName());
			assertThrows(IloDataException.class, () -> manager.checkCredential(new IloCredential("odmadmin", "")));
		} finally {
			service.dispose();
		}
	}
}
