package com.ibm.tivoli.maximo.optimization.service;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.optim.oaas.processor.job.JobSolveStatus;
import com.ibm.optim.oaas.processor.worker.IWorker;
import com.ibm.optim.oaas.processor.worker.IWorkerContext;
import com.ibm.tivoli.maximo.optimization.adapter.DefaultOptimizationModelAdapter;
import com.ibm.tivoli.maximo.optimization.adapter.OptimizationModelAdapterInputDataContext;
import com.ibm.tivoli.maximo.optimization.adapter.OptimizationModelAdapterOutputDataContext;
import com.ibm.tivoli.maximo.optimization.util.MXODMServiceUtil;
import com.ibm.tivoli.maximo.skd.app.SKDProject;

import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloWorkspace;
import ilog.odm.deployment.IloOdmApplication;
import ilog.odm.deployment.IloOdmScenarioRepositoryDatabase;
import ilog.odm.deployment.IloOdmServer;
import ilog.odm.utils.IloCredential;
import ilog.oplodm.ide.IloOdmProjectCmdDeployer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.PreparedStatement;
import java.net.URL;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import stubs.oaas.OaasService;

class ODMEOptimizationServiceTest {

	/**
	 * The adapter of the decision platform's sample application (002_ilog/samples/shop): a product
	 * per activity of the project; it counts the conflict reports it is asked for.
	 */
	public static class ShopAdapter extends DefaultOptimizationModelAdapter {
		static int conflictReports;
		/** 0 gives every product id 1, which the data check refuses as duplicate keys. */
		static int idStep = 1;

		@Override
		public String prepareInputData(OptimizationModelAdapterInputDataContext context,
				OptimizationInputProcessParameters in) throws MXException {
			try {
				IloTable products = context.getScenarioRepositoryTable("input.Product");
				PreparedStatement stmt = context.getConnection()
						.prepareStatement("select id, duration, priority from skdactivity where skdprojectid = ?");
				stmt.setLong(1, in.getProjectId());
				ResultSet rs = stmt.executeQuery();
				for (int id = 1; rs.next(); id += idStep) {
					IloRow row = products.makeNewRow();
					row.setIntValue("id", id);
					row.setStringValue("name", rs.getString(1));
					row.setDoubleValue("profit", rs.getInt(3));
					row.setDoubleValue("hours", rs.getDouble(2));
					row.setDoubleValue("demand", 1);
					products.addRow(row);
				}
				stmt.close();
				return null;
			} catch (Exception e) {
				throw new MXApplicationException("scheduler", "failedtoloadinput", e);
			}
		}

		@Override
		public void processConflictReport(OptimizationModelAdapterOutputDataContext context,
				OptimizationOutputProcessParameters out) {
			conflictReports++;
		}
	}

	static MboSetRemote rows(UserInfo user, String object, String where) throws Exception {
		MboSetRemote set = MXServer.getMXServer().getMboSet(object, user);
		set.setWhere(where);
		return set;
	}

	/**
	 * The host runs the project's optimization through the OPTIMIZATION service on the REST
	 * service: the engine places VALVE (priority 1) then PUMP in the 8 hours; MOTOR does not fit,
	 * is unscheduled and, with unscheduledwork on, moved to the project's end.
	 */
	@Test
	void aProjectSolvedOnTheRestServiceGetsItsActivitiesTimesAndUnscheduledTasks() throws Exception {
		OaasService service = MaximoOptimizationExample.startService();
		System.setProperty("unscheduledwork", "1");
		try {
			UserInfo user = MXServer.getMXServer().getSystemUserInfo();
			MaximoOptimizationExample.registerApplication(user);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date start = format.parse("2024-01-02 08:00");
			SKDProject project = MaximoOptimizationExample.project(user, "REST", start, 8, "PUMP:3:2", "VALVE:2:1",
					"MOTOR:4:3");
			long id = project.getUniqueIDValue();

			assertTrue(project.runOptimization(user));

			MboSetRemote activities = rows(user, "SKDACTIVITY", "skdprojectid = " + id);
			activities.setOrderBy("starttime");
			String[] times = new String[3];
			for (int i = 0; i < 3; i++) {
				MboRemote a = activities.getMbo(i);
				times[i] = a.getString("id") + " " + format.format(a.getDate("starttime")) + " "
						+ format.format(a.getDate("endtime"));
			}
			assertArrayEquals(new String[] { "VALVE 2024-01-02 08:00 2024-01-02 10:00",
					"PUMP 2024-01-02 10:00 2024-01-02 13:00", "MOTOR 2024-01-02 16:00 2024-01-02 20:00" }, times);
			String run = "skdodmerunid in (select skdodmerunid from skdodmerun where skdprojectid = " + id + ")";
			MboSetRemote unscheduled = rows(user, "SKDODMEUNSCHEDULEDTASK", run);
			assertEquals(1, unscheduled.count());
			assertEquals("MOTOR", unscheduled.getMbo(0).getString("taskname"));
			assertEquals("NOTIME", unscheduled.getMbo(0).getString("reasoncode"));
			MboRemote summary = rows(user, "SKDODMERESOURCESUMMARY", run).getMbo(0);
			assertEquals(8.0, summary.getDouble("availablehours"));
			assertEquals(5.0, summary.getDouble("loadhours"));
			assertEquals(4.0, summary.getDouble("additionalhours"));
			assertEquals("COMPLETE", rows(user, "SKDODMERUN", "skdprojectid = " + id).getMbo(0).getString("status"));
		} finally {
			System.clearProperty("unscheduledwork");
			System.clearProperty("docplexcloud");
			service.stop();
		}
	}

	/**
	 * Another application's package extracted while a run is under way (as a concurrent run does)
	 * leaves the run on the REST service with its own application's folder: it solves.
	 */
	@Test
	void aRunOnTheRestServiceSolvesItsOwnApplicationWhenAnotherIsExtractedMeanwhile() throws Exception {
		OaasService service = MaximoOptimizationExample.startService();
		try {
			UserInfo user = MXServer.getMXServer().getSystemUserInfo();
			MaximoOptimizationExample.registerApplication(user);
			SKDProject project = MaximoOptimizationExample.project(user, "OTHERAPP", new Date(), 8, "BELT:1:1");
			MboRemote run = project.getMboSet("SKDODMERUN").add();
			run.setValue("status", "RUNNING");
			run.getThisMboSet().save();
			OptimizationInputProcessParameters in = new OptimizationInputProcessParameters();
			in.setProjectId(project.getUniqueIDValue());
			in.setInputProcessParameter("SKDODMERUNID", run.getUniqueIDValue());
			in.setUserInfo(user);
			OptimizationOutputProcessParameters out = new OptimizationOutputProcessParameters();
			out.setOutputProcessUserInfo(user);
			out.setOutputProcessParameter("PROJECTID", String.valueOf(project.getUniqueIDValue()));
			out.setOutputProcessParameter("SKDODMERUNID", String.valueOf(run.getUniqueIDValue()));
			ODMEOptimizationService odme = new ODMEOptimizationService(MXServer.getMXServer()) {
				@Override
				protected String extractOptimizationAppPackage(String appName, String folderName, byte[] bytes)
						throws java.io.IOException {
					String folder = super.extractOptimizationAppPackage(appName, folderName, bytes);
					super.extractOptimizationAppPackage("OTHER", folderName, new byte[0]);
					return folder;
				}
			};

			assertTrue(odme.runOptimization(user, MaximoOptimizationExample.APP, in, out));
		} finally {
			System.clearProperty("docplexcloud");
			service.stop();
		}
	}

	/** A job that the REST service's engine fails (the project has no start) is no solution: the run ends FAILED. */
	@Test
	void aProjectWhoseJobFailsOnTheRestServiceEndsFailed() throws Exception {
		OaasService service = MaximoOptimizationExample.startService();
		try {
			UserInfo user = MXServer.getMXServer().getSystemUserInfo();
			MaximoOptimizationExample.registerApplication(user);
			SKDProject project = MaximoOptimizationExample.project(user, "NOSTART", new Date(), 8, "BELT:1:1");
			project.setValueNull("startdateacm", MboRemote.NOACCESSCHECK | MboRemote.NOVALIDATION_AND_NOACTION);
			project.getThisMboSet().save();

			assertFalse(project.runOptimization(user));

			assertEquals("FAILED", rows(user, "SKDODMERUN", "skdprojectid = " + project.getUniqueIDValue()).getMbo(0)
					.getString("status"));
		} finally {
			System.clearProperty("docplexcloud");
			service.stop();
		}
	}

	/** The engine of a long job on the REST service: it runs 20 s unless the service stops it. */
	public static class LongWorker implements IWorker {
		static volatile boolean started;
		static volatile boolean stopped;

		@Override
		public void setWorkerContext(IWorkerContext context) {
		}

		@Override
		public JobSolveStatus process(String dispatcherGuid, Map<String, String> options) {
			started = true;
			for (long end = System.currentTimeMillis() + 20000; !stopped && System.currentTimeMillis() < end;) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					break;
				}
			}
			return JobSolveStatus.UNKNOWN;
		}

		@Override
		public JobSolveStatus stop() {
			stopped = true;
			return JobSolveStatus.UNKNOWN;
		}
	}

	/** A run stopped while its job runs on the REST service stops the job, and ends ABORTED. */
	@Test
	void aRunStoppedWhileItsJobRunsOnTheRestServiceStopsTheJob() throws Exception {
		OaasService service = MaximoOptimizationExample.startService(new OaasService(LongWorker::new));
		try {
			UserInfo user = MXServer.getMXServer().getSystemUserInfo();
			MaximoOptimizationExample.registerApplication(user);
			SKDProject project = MaximoOptimizationExample.project(user, "STOPPED", new Date(), 8, "BELT:1:1");
			String run = "skdprojectid = " + project.getUniqueIDValue();
			Thread planner = new Thread(() -> {
				try {
					while (!LongWorker.started) {
						Thread.sleep(100);
					}
					// the planner stops the run: it leaves RUNNING
					MboSetRemote runs = rows(user, "SKDODMERUN", run);
					runs.getMbo(0).setValue("status", "STOPPED", MboRemote.NOACCESSCHECK);
					runs.save();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			planner.start();

			assertThrows(MXApplicationException.class, () -> project.runOptimization(user));

			assertTrue(LongWorker.stopped);
			assertEquals("ABORTED", rows(user, "SKDODMERUN", run).getMbo(0).getString("status"));
		} finally {
			System.clearProperty("docplexcloud");
			service.stop();
		}
	}

	/** A run whose service throws (its application has no package) ends FAILED. */
	@Test
	void aRunWhoseServiceThrowsEndsFailed() throws Exception {
		UserInfo user = MXServer.getMXServer().getSystemUserInfo();
		MboSetRemote apps = MXServer.getMXServer().getMboSet("MXODMAPP", user);
		MaximoOptimizationExample.add(apps, "odmappname", "NOPACKAGE", "odmapplicationid", "NOPACKAGE");
		apps.save();
		MboSetRemote scenarios = MXServer.getMXServer().getMboSet("SKDODMAPP", user);
		MaximoOptimizationExample.add(scenarios, "optscenario", "NOPACKAGEPLAN", "odmappname", "NOPACKAGE");
		scenarios.save();
		SKDProject project = MaximoOptimizationExample.project(user, "NOPACKAGE", new Date(), 8, "BELT:1:1");
		project.setValue("optscenario", "NOPACKAGEPLAN");
		project.getThisMboSet().save();

		MXApplicationException refused = assertThrows(MXApplicationException.class, () -> project.runOptimization(user));

		assertEquals("odmappnotdeployed", refused.getErrorKey());
		assertEquals("FAILED", rows(user, "SKDODMERUN", "skdprojectid = " + project.getUniqueIDValue()).getMbo(0)
				.getString("status"));
	}

	/** At start the service refreshes a stored package from the classpath's newer one. */
	@Test
	void theStartUpImportReplacesAnOlderStoredPackage() throws Exception {
		UserInfo user = MXServer.getMXServer().getSystemUserInfo();
		MaximoOptimizationExample.registerApplication(user);
		MboSetRemote packages = rows(user, "MXODMAPPPKG", "odmappname = 'MAXIMO_GS'");
		packages.getMbo(0).setValue("apppackage", "old".getBytes(), MboRemote.NOACCESSCHECK);
		packages.getMbo(0).setValue("lastmodified", new SimpleDateFormat("yyyy-MM-dd").parse("2000-01-01"),
				MboRemote.NOACCESSCHECK);
		packages.save();

		new ODMEOptimizationService(MXServer.getMXServer()).init();

		byte[] zip;
		try (InputStream in = getClass().getResourceAsStream("/mxodmepackages/MAXIMO_GS.zip")) {
			zip = in.readAllBytes();
		}
		for (int i = 0; i < 100 && rows(user, "MXODMAPPPKG", "odmappname = 'MAXIMO_GS'").getMbo(0)
				.getBytes("apppackage").length != zip.length; i++) {
			Thread.sleep(100);
		}
		MboRemote stored = rows(user, "MXODMAPPPKG", "odmappname = 'MAXIMO_GS'").getMbo(0);
		assertArrayEquals(zip, stored.getBytes("apppackage"));
		assertTrue(stored.getDate("lastmodified").getTime() > 946684800000L);
	}

	/**
	 * The package of the decision platform's sample application (002_ilog/samples/shop, id shop):
	 * shop_prod.odmapp, as the command-line deployer makes it.
	 */
	static byte[] samplePackage(Path dir) throws Exception {
		Path sample = Files.createDirectory(dir.resolve("shop"));
		for (File file : new File("../002_ilog/samples/shop").listFiles()) {
			Files.copy(file.toPath(), sample.resolve(file.getName()));
		}
		assertEquals(0, new IloOdmProjectCmdDeployer().execute(sample.toString()));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("shop_prod.odmapp"));
			zip.write(Files.readAllBytes(sample.resolve("deployed/shop.odmapp")));
		}
		return bytes.toByteArray();
	}

	/**
	 * Without docplexcloud the run goes to the decision platform: the service starts from the
	 * package's .odmapp (the sample application deployed by the command-line deployer), the
	 * adapter fills a new scenario named after the project's, the solve task runs and posts its
	 * phases to the run; the stand-in engine finds no solution, so the conflict report is asked for
	 * and the run fails.
	 */
	@Test
	void aProjectSolvedOnTheDecisionPlatformWithoutASolutionGetsTheConflictReport(@TempDir Path dir) throws Exception {
		byte[] bytes = samplePackage(dir);
		UserInfo user = MXServer.getMXServer().getSystemUserInfo();
		MboSetRemote apps = MXServer.getMXServer().getMboSet("MXODMAPP", user);
		MaximoOptimizationExample.add(apps, "odmappname", "SHOP", "odmapplicationid", "shop", "adapterclass",
				ShopAdapter.class.getName()).setValue("deployeddate", new Date());
		apps.save();
		MboSetRemote packages = rows(user, "MXODMAPPPKG", "odmappname = 'SHOP'");
		MaximoOptimizationExample.add(packages, "odmappname", "SHOP").setValue("apppackage", bytes,
				MboRemote.NOACCESSCHECK);
		packages.save();
		MboSetRemote scenarios = MXServer.getMXServer().getMboSet("SKDODMAPP", user);
		MaximoOptimizationExample.add(scenarios, "optscenario", "SHOPPLAN", "odmappname", "SHOP");
		scenarios.save();
		SKDProject project = MaximoOptimizationExample.project(user, "PLATFORM", new Date(), 8, "BELT:1:1", "GEAR:2:2");
		project.setValue("optscenario", "SHOPPLAN");
		project.getThisMboSet().save();
		long id = project.getUniqueIDValue();

		try {
			assertFalse(project.runOptimization(user));
		} finally {
			// a stored package without a classpath zip would end the start-up import's scan
			packages.reset();
			packages.deleteAll();
			packages.save();
		}

		assertEquals(1, ShopAdapter.conflictReports);
		MXODMService odm = new ODMEOptimizationService(MXServer.getMXServer()).createMXOdmService("SHOP", "shop", user);
		IloScenario scenario = null;
		for (IloWorkspace workspace : odm.getDataService().getWorkspaces()) {
			scenario = MXODMServiceUtil.getScenario(workspace, "base");
		}
		assertEquals(2, scenario.getTable("input.Product").getRows().size());
		assertEquals(1, scenario.getTable("common.Issues").getRows().size());
		MboRemote run = rows(user, "SKDODMERUN", "skdprojectid = " + id).getMbo(0);
		assertEquals("FAILED", run.getString("status"));
		assertEquals("odme#currentphase [modeling, 10]", run.getMboSet("SKDODMERUNMSG").getMbo(0).getString("message"));
	}

	/** Products with duplicate ids fail the data check: nothing is solved, so the run fails. */
	@Test
	void aProjectWhoseInputFailsTheDataCheckOnTheDecisionPlatformEndsFailed(@TempDir Path dir) throws Exception {
		UserInfo user = MXServer.getMXServer().getSystemUserInfo();
		MboSetRemote apps = MXServer.getMXServer().getMboSet("MXODMAPP", user);
		MaximoOptimizationExample.add(apps, "odmappname", "SHOPCHECK", "odmapplicationid", "shop", "adapterclass",
				ShopAdapter.class.getName()).setValue("deployeddate", new Date());
		apps.save();
		MboSetRemote packages = rows(user, "MXODMAPPPKG", "odmappname = 'SHOPCHECK'");
		MaximoOptimizationExample.add(packages, "odmappname", "SHOPCHECK").setValue("apppackage", samplePackage(dir),
				MboRemote.NOACCESSCHECK);
		packages.save();
		MboSetRemote scenarios = MXServer.getMXServer().getMboSet("SKDODMAPP", user);
		MaximoOptimizationExample.add(scenarios, "optscenario", "SHOPCHECKPLAN", "odmappname", "SHOPCHECK");
		scenarios.save();
		SKDProject project = MaximoOptimizationExample.project(user, "CHECKED", new Date(), 8, "BELT:1:1", "GEAR:2:2");
		project.setValue("optscenario", "SHOPCHECKPLAN");
		project.getThisMboSet().save();
		ShopAdapter.idStep = 0;
		try {
			assertFalse(project.runOptimization(user));
		} finally {
			ShopAdapter.idStep = 1;
			packages.reset();
			packages.deleteAll();
			packages.save();
		}

		assertEquals("FAILED", rows(user, "SKDODMERUN", "skdprojectid = " + project.getUniqueIDValue()).getMbo(0)
				.getString("status"));
	}

	/**
	 * Deploying installs the classpath's package on the optimization server with the scenario
	 * database given (the stand-in's deployment manager keeps it) and stores the package repacked
	 * with those settings; a scenario database that does not answer is refused first.
	 */
	@Test
	void aDeployedApplicationIsInstalledAndItsRepackedPackageStored(@TempDir Path dir) throws Exception {
		Files.write(Files.createDirectories(Path.of(getClass().getResource("/").toURI()).resolve("mxodmepackages"))
				.resolve("SHOPDEPLOY.zip"), samplePackage(dir));
		UserInfo user = MXServer.getMXServer().getSystemUserInfo();
		MboSetRemote apps = MXServer.getMXServer().getMboSet("MXODMAPP", user);
		MaximoOptimizationExample.add(apps, "odmappname", "SHOPDEPLOY", "odmapplicationid", "shop");
		apps.save();
		ODMScenarioRepositoryInfo repository = new ODMScenarioRepositoryInfo();
		repository.setDatabaseType(ODMScenarioDatabaseType.DB2);
		repository.setDatabaseHostName("localhost");
		repository.setDatabasePort(50000);
		repository.setDatabaseInstanceName("ODM");
		repository.setSchemaUserName("odm");
		repository.setSchemaUserPassword("secret");
		repository.setValidateDatabaseConnection(true);
		ODMAppDeployInfo info = new ODMAppDeployInfo();
		info.setApplicationId("shop");
		info.setOptimizationServerURL("http://localhost:9080/odm");
		info.setScenarioRepositoryInfo(repository);
		ODMEOptimizationService service = new ODMEOptimizationService(MXServer.getMXServer());

		MXApplicationException refused = assertThrows(MXApplicationException.class,
				() -> service.deployOptimizationApp("SHOPDEPLOY", info, user));
		assertEquals("deploymentfaileddbvalidate", refused.getErrorKey());
		repository.setValidateDatabaseConnection(false);
		// the host's settings of the optimization server's administrator
		System.setProperty("mxe.skd.optimization.adminuser", "odmadmin");
		System.setProperty("mxe.skd.optimization.adminpassword", "secret");
		try {
			service.deployOptimizationApp("SHOPDEPLOY", info, user);
		} finally {
			System.clearProperty("mxe.skd.optimization.adminuser");
			System.clearProperty("mxe.skd.optimization.adminpassword");
		}

		IloOdmServer server = IloOdmServer.Factory.open(new URL("http://localhost:9080/odm"), new IloCredential("odmadmin", "secret"), null);
		assertEquals("shop", server.getDeployedApplicationsKeys().iterator().next().getApplicationId());
		Path stored = dir.resolve("stored.odmapp");
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(
				rows(user, "MXODMAPPPKG", "odmappname = 'SHOPDEPLOY'").getMbo(0).getBytes("apppackage")))) {
			assertEquals("shop_prod.odmapp", zip.getNextEntry().getName());
			Files.write(stored, zip.readAllBytes());
		}
		IloOdmApplication application = IloOdmApplication.Factory.load(stored.toFile());
		IloOdmScenarioRepositoryDatabase database = application
				.getDeploymentSettings(application.getDeploymentSettingsNames().iterator().next()).getScenarioRepositoryDatabase();
		assertEquals(IloOdmScenarioRepositoryDatabase.DatabaseType.DB2, database.getDatabaseType());
		assertEquals("localhost:50000 odm", database.getDatabaseHostName() + ":" + database.getDatabasePort() + " "
				+ database.getDatabaseUser());
	}
}
