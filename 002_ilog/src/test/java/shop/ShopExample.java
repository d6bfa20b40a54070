package shop;

import ilog.odm.datasvc.IloLock;
import ilog.odm.datasvc.IloLockable;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloWorkspace;
import ilog.odm.processingsvc.IloFindGoalBoundsInputOutput;
import ilog.odm.processingsvc.IloProcessingService;
import ilog.odm.processingsvc.IloTaskController;
import ilog.odm.processingsvc.IloTaskListener;
import ilog.odm.processingsvc.scenario.IloScenarioProcessingService;
import ilog.odm.service.IloOdmService;
import ilog.odm.utils.IloClassUtils;
import ilog.oplodm.service.IloOplDecisionService;
import ilog.oplodm.service.IloOplOdmLauncherNoGUI;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part for the sample application (samples/shop): starts its decision service from the
 * folder, makes a scenario of three products, runs the tasks named in the arguments on it (default:
 * Solve, then PlanDemand) and prints each task's events, then the scenario's plan, execution and
 * issues.
 */
public class ShopExample {

	public static final File SAMPLE = new File(new File("samples/shop").isDirectory() ? "samples/shop" : "002_ilog/samples/shop");

	/** The service of the sample application, started from its folder. */
	public static IloOplDecisionService start() throws Exception {
		return IloOplOdmLauncherNoGUI.runWithExtensionClassLoader(new URL[] { SAMPLE.toURI().toURL() },
				() -> IloOplOdmLauncherNoGUI.makeService(IloOplOdmLauncherNoGUI.extractConfigElements(
						IloClassUtils.getExtensionClassLoader(), "configset.xml")));
	}

	/** A saved scenario of the sample with three products: profit, hours and demand of a unit. */
	public static IloScenario scenario(IloOdmService service, String name) throws Exception {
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

	/**
	 * Runs a task of the sample's decision process on the scenario and waits for it (a goal bounds
	 * search, for the goal totalProfit).
	 *
	 * @return the task's events with its state at each, then "success" or "failure"
	 */
	public static List<String> run(IloOplDecisionService service, String taskName, IloScenario scenario) throws Exception {
		IloProcessingService processing = service.getProcessingService();
		IloTaskController task = processing.newTask(processing.getConfiguration().getTaskByName(taskName),
				((IloScenarioProcessingService) processing).newScope(scenario));
		if (task.getInputOutput() instanceof IloFindGoalBoundsInputOutput) {
			((IloFindGoalBoundsInputOutput) task.getInputOutput()).setGoalId("totalProfit");
		}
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

	private static void print(IloTable table) {
		for (IloRow row : table.getRows()) {
			StringBuilder line = new StringBuilder(table.getId());
			for (int i = 0; i < table.getTableSchema().getColumnsList().size(); i++) {
				line.append(i == 0 ? ": " : ", ").append(table.getTableSchema().getColumnAtIndex(i).getId()).append('=')
						.append(row.getValue(table.getTableSchema().getColumnAtIndex(i).getId()));
			}
			System.out.println(line);
		}
	}

	public static void main(String[] args) throws Exception {
		String[] tasks = args.length > 0 ? args : new String[] { "Solve", "PlanDemand" };
		IloOplDecisionService service = start();
		try {
			service.initialize();
			IloScenario scenario = scenario(service, "example");
			for (String task : tasks) {
				System.out.println(task + ": " + run(service, task, scenario));
				for (String table : new String[] { "output.Plan", "optim.goalbound.output.goalBounds", "common.JobExecutionInfo", "common.Issues" }) {
					print(scenario.getTable(table));
				}
			}
		} finally {
			service.dispose();
		}
	}
}
