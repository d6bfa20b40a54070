package ilog.oplodm.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloIssue;
import ilog.odm.datasvc.IloLockable;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloWorkspace;
import ilog.odm.decision.opl.IloOplModelSourceFactory;
import ilog.odm.processingsvc.IloProcessingService;
import ilog.odm.processingsvc.IloSolveInputOutput;
import ilog.odm.processingsvc.IloTaskController;
import ilog.odm.processingsvc.IloTaskListener;
import ilog.odm.processingsvc.scenario.IloScenarioProcessingService;
import ilog.odm.scenario.IloScenarioHelper;
import ilog.odm.scenario.IloScenarioInput;
import ilog.odm.scenario.report.IloGoalBoundsReport;
import ilog.odm.scenario.template.rule.IloRuleCategory;
import ilog.odm.service.IloOdmService;
import ilog.odm.service.IloOdmServiceFactory;
import ilog.odm.service.data.IloExportScenarioAsDatOperation;
import ilog.odm.tasksvc.IloProgressMonitor;
import ilog.odm.tasksvc.internal.IloTask;
import ilog.odm.tasksvc.internal.IloTaskServiceImpl;
import ilog.oplodm.ide.IloOdmProjectCmdDeployer;
import ilog.oplodm.mapping.IloMappingDefinitionsList;
import ilog.oplodm.util.IloDefaultReportHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import shop.ShopExample;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The decision service of the sample application (samples/shop), started as the platform's callers
 * start it, and the tasks of its decision process run on a scenario through the local queue
 * ({@link ShopExample}).
 */
class IloDecisionServiceTest {

	/** The sample project deployed by the command-line deployer to an .odmapp. */
	static File odmapp(Path dir) throws Exception {
		Path project = Files.createDirectory(dir.resolve("shop"));
		for (File file : ShopExample.SAMPLE.listFiles()) {
			Files.copy(file.toPath(), project.resolve(file.getName()));
		}
		assertEquals(0, new IloOdmProjectCmdDeployer().execute(project.toString()));
		return project.resolve("deployed/shop.odmapp").toFile();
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
		IloOplDecisionService service = ShopExample.start();
		try {
			service.initialize();
			IloScenario scenario = ShopExample.scenario(service, "solve");
			assertEquals(Arrays.asList("submitted READY", "started RUNNING", "completed COMPLETED", "failure"),
					ShopExample.run(service, "Solve", scenario));
			IloRow execution = scenario.getTable("common.JobExecutionInfo").getRows().iterator().next();
			assertEquals("failure", execution.getStringValue("status"));
			assertNotNull(execution.getValue("ended_at"));
			IloTable issues = scenario.getTable("common.Issues");
			assertEquals(1, issues.getRows().size());
			assertEquals("The decision engine stopped on an error: The model contains errors.",
					issues.getRows().iterator().next().getStringValue("msg_key"));
			assertTrue(scenario.getTable("output.Plan").getRows().isEmpty());
			// the goal of the model's description is an input of the solve
			assertEquals("totalProfit", scenario.getTable("optim.input.goalWeights").getRows().iterator().next().getStringValue(0));
		} finally {
			service.dispose();
		}
	}

	/** A task listener that fails while the solve runs stops it, and the failure is the task's issue. */
	@Test
	void aTaskListenersFailureDuringASolveIsTheTasksIssue() throws Exception {
		IloOplDecisionService service = ShopExample.start();
		try {
			service.initialize();
			IloScenario scenario = ShopExample.scenario(service, "listener");
			IloProcessingService processing = service.getProcessingService();
			IloTaskController task = processing.newTask(processing.getConfiguration().getTaskByName("Solve"),
					((IloScenarioProcessingService) processing).newScope(scenario));
			task.addTaskListener(new IloTaskListener() {
				public void taskSubmitted(IloTaskEvent evt) {
				}

				public void taskStarted(IloTaskEvent evt) {
				}

				public void taskCompleted(IloTaskEvent evt) {
				}

				public void completionChanged(IloTaskCompletionEvent evt) {
					throw new IllegalStateException("no progress bar");
				}

				public void taskCancelled(IloTaskEvent evt) {
				}

				public void taskCancelledbyOtherUser(IloTaskEvent evt) {
				}
			});
			processing.submitTask(task);
			task.waitForCompletion(60000);
			assertFalse(task.getInputOutput().isSuccess());
			IloTable issues = scenario.getTable("common.Issues");
			assertEquals(1, issues.getRows().size());
			String issue = issues.getRows().iterator().next().getStringValue("msg_key");
			assertTrue(issue.startsWith("A task listener failed."), issue);
		} finally {
			service.dispose();
		}
	}

	/** A failed solve is over: the goals of the scenario can be changed for the next run. */
	@Test
	void theGoalsCanBeChangedAfterAFailedSolve() throws Exception {
		IloOplDecisionService service = ShopExample.start();
		try {
			service.initialize();
			IloScenario scenario = ShopExample.scenario(service, "failed");
			assertEquals("failure", ShopExample.run(service, "Solve", scenario).get(3));
			IloProcessingService processing = service.getProcessingService();
			IloSolveInputOutput solve = (IloSolveInputOutput) processing.newTask(processing.getConfiguration().getTaskByName("Solve"),
					((IloScenarioProcessingService) processing).newScope(scenario)).getInputOutput();
			scenario.addLock(IloLockable.EXCLUSIVE_WRITE_LOCK);
			scenario.beginModifications();
			solve.getGoal("totalProfit").setWeight(2);
			scenario.endModifications();
			assertEquals(2, solve.getGoal("totalProfit").getWeight(), 1e-9);
		} finally {
			service.dispose();
		}
	}

	/** A rule folder of the sample's category is removed with the rules in it. */
	@Test
	void aRuleFolderIsRemovedWithItsRules() throws Exception {
		IloOplDecisionService service = ShopExample.start();
		try {
			service.initialize();
			IloScenario scenario = ShopExample.scenario(service, "rules");
			scenario.addLock(IloLockable.EXCLUSIVE_WRITE_LOCK);
			scenario.beginModifications();
			IloScenarioInput input = IloScenarioHelper.getScenarioInput(scenario);
			String folder = input.addRuleFolder("production", input.getRuleFolderRoot("production"), "folder");
			input.addRule("production", "input.MinProduction", folder, new Serializable[] { 1, 2.0 }, null);
			input.removeRuleFolder("production", folder);
			scenario.endModifications();
			assertTrue(scenario.getTable("input.MinProduction").getRows().isEmpty());
			assertTrue(scenario.getTable(IloRuleCategory.makeRuleCategoryId("production").toString()).getRows().isEmpty());
		} finally {
			service.dispose();
		}
	}

	/** A scenario of the legacy scenario API gives its own goal bounds report. */
	@Test
	void aLegacyScenarioGivesItsOwnGoalBoundsReport() {
		IloGoalBoundsReport report = new IloGoalBoundsReport(null);
		IloScenario scenario = (IloScenario) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IloScenario.class, ilog.odm.scenario.IloScenario.class },
				(proxy, method, args) -> method.getName().equals("getGoalBoundsReport") ? report : null);
		assertSame(report, IloScenarioHelper.getScenarioGoalBoundsReport(scenario));
	}

	@Test
	void aCustomTaskRunsOnAScenario() throws Exception {
		IloOplDecisionService service = ShopExample.start();
		try {
			service.initialize();
			IloScenario scenario = ShopExample.scenario(service, "custom");
			assertEquals(Arrays.asList("submitted READY", "started RUNNING", "completed COMPLETED", "success"),
					ShopExample.run(service, "PlanDemand", scenario));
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

	/**
	 * The sample's mapping names its input tables, whose keys and foreign keys checkData checks: a
	 * product twice, and a rule of a least production of a product that is not there.
	 */
	@Test
	void theMappedInputTablesAreChecked() throws Exception {
		IloOplDecisionService service = ShopExample.start();
		try {
			service.initialize();
			IloScenario scenario = ShopExample.scenario(service, "checked");
			scenario.addLock(IloLockable.EXCLUSIVE_WRITE_LOCK);
			assertTrue(service.getDataService().checkData(scenario));
			scenario.beginModifications();
			IloTable products = scenario.getTable("input.Product");
			products.addRow(products.makeNewRow(new Serializable[] { 1, "product 1 again", 1.0, 1.0, 1.0 }));
			IloTable rules = scenario.getTable("input.MinProduction");
			rules.addRow(rules.makeNewRow(new Serializable[] { "least of product 9", true, 9, 1.0 }));
			scenario.endModifications();
			assertFalse(service.getDataService().checkData(scenario));
			List<String> issues = new ArrayList<String>();
			for (IloIssue issue : scenario.getIssuesReport().getIssues(null, null, null)) {
				issues.add(issue.getMessageKey() + " " + issue.getLocation().getTable());
			}
			issues.sort(null);
			assertEquals(Arrays.asList("InputErrors.errorMessage.duplicateKey input.Product",
					"InputErrors.errorMessage.duplicateKey input.Product",
					"InputErrors.errorMessage.missingForeignKey input.MinProduction"), issues);
		} finally {
			service.dispose();
		}
	}

	/**
	 * The task service that builds the service and runs the studio's jobs: the studio's close stops
	 * the running task, then submits the save of the scenarios; a task that ignores the interrupt of
	 * its cancel leaves the service running that save.
	 */
	@Test
	void aTaskSubmittedAfterACancelThatTheRunningTaskIgnoredRuns() throws Exception {
		IloTaskServiceImpl tasks = new IloTaskServiceImpl();
		try {
			CountDownLatch started = new CountDownLatch(1);
			tasks.submit(new IloTask("busy") {
				@Override
				protected void run(IloProgressMonitor monitor) {
					started.countDown();
					// 300 ms of work that never looks at the interrupt
					for (long end = System.currentTimeMillis() + 300; System.currentTimeMillis() < end;)
						;
				}
			});
			started.await();
			tasks.stopAndRemoveAllTasks();
			while (tasks.isProcessing())
				Thread.sleep(10);
			IloTask save = new IloTask("save") {
				@Override
				protected void run(IloProgressMonitor monitor) {
				}
			};
			tasks.submit(save);
			assertEquals(IloTask.STATUS_OK, tasks.waitForCompletion(save, 5000));
		} finally {
			tasks.shutdown();
		}
	}

	/** The mapping without columns maps each field of a tuple to its column, as the export to a data file shows. */
	@Test
	void aScenarioIsExportedAsTheModelsData() throws Exception {
		IloOplDecisionService service = ShopExample.start();
		try {
			service.initialize();
			IloScenario scenario = ShopExample.scenario(service, "exported");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			new IloExportScenarioAsDatOperation(scenario, new IloOplModelSourceFactory(service.getConfigElements().getOplModelURL()),
					new IloDefaultReportHandler(), service.getConfigElements().getMappingDatURL(), new IloExportScenarioAsDatOperation.Interactor() {
						public void doSelectOutput() {
							setOutput(out);
							try {
								proceedToWriteDat();
							} catch (IloDataException e) {
								throw new IllegalStateException(e);
							}
						}
					}).execute();
			assertEquals("products = {<1, \"product 1\", 3.0, 1.0, 10.0>, <2, \"product 2\", 5.0, 2.0, 12.0>, <3, \"product 3\", 4.0, 4.0, 20.0>};\n"
					+ "minProduction = {};\n", out.toString().replace(System.lineSeparator(), "\n"));
		} finally {
			service.dispose();
		}
	}

	/** The sample's mapping with a prepare block, written with the connection header, reads again as the same mappings and block. */
	@Test
	void theMappingWrittenBackReadsAsTheSameMappings() throws Exception {
		IloMappingDefinitionsList mappings = new IloMappingDefinitionsList(null);
		mappings.read(new StringReader(new String(Files.readAllBytes(new File(ShopExample.SAMPLE, "shop.map").toPath()), "UTF-8")
				+ "prepare { capacity = 40; }\n"));
		StringWriter written = new StringWriter();
		mappings.write(written, true);
		IloMappingDefinitionsList again = new IloMappingDefinitionsList(null);
		again.read(new StringReader(written.toString()));
		assertEquals("[[opl=products,table=Product[]], [opl=minProduction,table=MinProduction[]], [opl=plan,table=Plan[]]]",
				mappings.getMappings().toString());
		assertEquals(mappings.getMappings().toString(), again.getMappings().toString());
		assertEquals("{ capacity = 40; }", again.getPrepareOplScript());
	}

	/** A statement's invoke method name is written back, so it reads again. */
	@Test
	void theMappingWrittenBackKeepsTheInvokeMethodName() throws Exception {
		IloMappingDefinitionsList mappings = new IloMappingDefinitionsList(null);
		mappings.read(new StringReader("products from ODMRead(odm,\"Product\") invoke sortProducts;\n"));
		StringWriter written = new StringWriter();
		mappings.write(written, false);
		IloMappingDefinitionsList again = new IloMappingDefinitionsList(null);
		again.read(new StringReader(written.toString()));
		assertEquals("sortProducts", again.getRMToOplMappingFor("products").getInvokeOplScriptMethodName());
	}
}
