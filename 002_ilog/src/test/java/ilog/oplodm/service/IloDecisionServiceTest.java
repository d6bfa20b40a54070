package ilog.oplodm.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.odm.datasvc.IloLock;
import ilog.odm.datasvc.IloLockable;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloWorkspace;
import ilog.odm.processingsvc.IloProcessingService;
import ilog.odm.processingsvc.IloTaskController;
import ilog.odm.processingsvc.IloTaskListener;
import ilog.odm.processingsvc.scenario.IloScenarioProcessingService;
import ilog.odm.service.IloOdmService;
import ilog.odm.service.IloOdmServiceFactory;
import ilog.odm.utils.IloClassUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The decision service of the sample application (samples/shop), started as the platform's callers
 * start it, and the tasks of its decision process run on a scenario through the local queue.
 */
class IloDecisionServiceTest {

	static final File SAMPLE = new File("samples/shop");

	/** The service of the sample application, started from its folder. */
	static IloOplDecisionService start() throws Exception {
		return IloOplOdmLauncherNoGUI.runWithExtensionClassLoader(new URL[] { SAMPLE.toURI().toURL() },
				() -> IloOplOdmLauncherNoGUI.makeService(IloOplOdmLauncherNoGUI.extractConfigElements(
						IloClassUtils.getExtensionClassLoader(), "configset.xml")));
	}

	/** A saved scenario of the sample with three products: profit, hours and demand of a unit. */
	static IloScenario scenario(IloOdmService service, String name) throws Exception {
		IloWorkspace workspace = service.getDataService().createWorkspace();
		workspace.addLock(IloLockable.USE_LOCK);
		workspace.setName(name);
		IloScenario scenario = workspace.createChildScenario(0).getScenario();
		IloLock lock = scenario.addLock(IloLockable.EXCLUSIVE_WRITE_LOCK);
		scenario.setName(name);
		scenario.beginModifications();
		IloTable products = scenario.getTable("input.Product");
		double[][] values = { { 3, 1, 10 }, { 5, 2, 12 }, { 4, 4, 20 } };
		for (int id = 1; id <= values.length; id++) {
			IloRow row = products.makeNewRow();
			row.setIntValue("id", id);
			row.setStringValue("name", "product " + id);
			row.setDoubleValue("profit", values[id - 1][0]);
			row.setDoubleValue("hours", values[id - 1][1]);
			row.setDoubleValue("demand", values[id - 1][2]);
			products.addRow(row);
		}
		scenario.endModifications();
		scenario.save();
		scenario.removeLock(lock);
		return scenario;
	}

	/** Runs the task of the sample's decision process on the scenario; the events and task states seen. */
	static List<String> run(IloOplDecisionService service, String taskName, IloScenario scenario) throws Exception {
		IloProcessingService processing = service.getProcessingService();
		IloTaskController task = processing.newTask(processing.getConfiguration().getTaskByName(taskName),
				((IloScenarioProcessingService) processing).newScope(scenario));
		List<String> events = new ArrayList<String>();
		task.addTaskListener(new IloTaskListener() {
			public void taskSubmitted(IloTaskEvent evt) {
				events.add("submitted " + evt.getTaskController().getTaskState());
			}

			public void taskStarted(IloTaskEvent evt) {
				events.add("started " + evt.getTaskController().getTaskState());
			}

			public void taskCompleted(IloTaskEvent evt) {
				events.add("completed " + evt.getTaskController().getTaskState());
			}

			public void completionChanged(IloTaskCompletionEvent evt) {
			}

			public void taskCancelled(IloTaskEvent evt) {
			}

			public void taskCancelledbyOtherUser(IloTaskEvent evt) {
			}
		});
		processing.submitTask(task);
		task.waitForCompletion(60000);
		events.add(task.getInputOutput().isSuccess() ? "success" : "failure");
		return events;
	}

	/** The sample application packaged as an .odmapp: its files, and the manifest naming its configuration set. */
	static File odmapp(Path dir) throws Exception {
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		Attributes configSet = new Attributes();
		configSet.putValue(IloOplOdmLauncherNoGUI.OPLODM_CFG_FILE_MANIFEST_ATTR, "configset.xml");
		manifest.getEntries().put(IloOplOdmLauncherNoGUI.OPLODM_CFG_FILE_MANIFEST_SECTION, configSet);
		File odmapp = dir.resolve("shop.odmapp").toFile();
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(odmapp), manifest)) {
			for (File file : SAMPLE.listFiles()) {
				jar.putNextEntry(new JarEntry(file.getName()));
				Files.copy(file.toPath(), jar);
			}
		}
		return odmapp;
	}

	@Test
	void theServiceStartsFromAnApplicationArchive(@TempDir Path dir) throws Exception {
		IloOdmService service = IloOdmServiceFactory.createOdmService(odmapp(dir));
		try {
			service.initialize();
			assertNotNull(service.getProcessingService());
			IloWorkspace workspace = service.getDataService().createWorkspace();
			workspace.addLock(IloLockable.USE_LOCK);
			workspace.setName("started");
			IloScenario scenario = workspace.createChildScenario(0).getScenario();
			assertEquals(0, scenario.getTable("input.Product").getRows().size());
		} finally {
			service.dispose();
		}
	}

	/**
	 * The solve reads the scenario's tables into the model, then the stand-in engine generates no
	 * model: the task completes as failed, and writes its execution and its issue, no plan.
	 */
	@Test
	void aSolveTaskRunsThroughTheQueueAndRecordsTheEnginesFailure() throws Exception {
		IloOplDecisionService service = start();
		try {
			service.initialize();
			IloScenario scenario = scenario(service, "solve");
			assertEquals(Arrays.asList("submitted READY", "started RUNNING", "completed COMPLETED", "failure"),
					run(service, "Solve", scenario));
			IloRow execution = scenario.getTable("common.JobExecutionInfo").getRows().iterator().next();
			assertEquals("failure", execution.getStringValue("status"));
			assertNotNull(execution.getValue("ended_at"));
			assertEquals(1, scenario.getTable("common.Issues").getRows().size());
			assertTrue(scenario.getTable("output.Plan").getRows().isEmpty());
		} finally {
			service.dispose();
		}
	}

	@Test
	void aCustomTaskRunsOnAScenario() throws Exception {
		IloOplDecisionService service = start();
		try {
			service.initialize();
			IloScenario scenario = scenario(service, "custom");
			assertEquals(Arrays.asList("submitted READY", "started RUNNING", "completed COMPLETED", "success"),
					run(service, "PlanDemand", scenario));
			IloTable plan = scenario.getTable("output.Plan");
			assertEquals(3, plan.getRows().size());
			double total = 0;
			for (IloRow row : plan.getRows()) {
				total += row.getDoubleValue("quantity");
			}
			assertEquals(42, total, 1e-9);
			assertFalse(scenario.getTable("common.JobExecutionInfo").getRows().isEmpty());
		} finally {
			service.dispose();
		}
	}
}
