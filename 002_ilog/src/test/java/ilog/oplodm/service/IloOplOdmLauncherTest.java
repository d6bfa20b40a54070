package ilog.oplodm.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.oplodm.ide.IloOdmProjectCmdDeployer;
import ilog.oplodm.service.IloOplOdmLauncher.ODMStudioType;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.grid.TreeTableModel;

import ilog.odm.datasvc.IloRow;
import ilog.odm.studio.docview.IloAppFrameScenarioView;
import ilog.odm.studio.docview.workspaceexplorer.IloWorkspaceExplorerTreeTable;
import ilog.odm.studio.docview.workspaceexplorer.IloWorkspaceExplorerTreeTableModel;
import ilog.odm.studio.docview.workspaceexplorer.IloWorkspaceExplorerTreeTableRow;
import ilog.odm.studio.swing.IloScenarioExplorerTree;
import ilog.oplodm.service.IloOplDecisionService;
import ilog.views.IlvRect;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.graphic.IlvGanttRow;
import ilog.views.gantt.graphic.IlvGanttSheet;
import shop.ShopScenarios;

/**
 * The studio's launcher: its arguments, the editions, and the main window built on the sample
 * application, whose scenario explorer lists the scenarios of the application's repository. The
 * launcher ends its JVM, so it runs in a child JVM, on an X display (the environment's, or an Xvfb
 * server started here).
 */
public class IloOplOdmLauncherTest {

	@TempDir
	Path dir;

	private static Process xvfb;

	/** The X display: the environment's, or an Xvfb server started for the tests. */
	private static synchronized String display() throws Exception {
		String display = System.getenv("DISPLAY");
		if (display != null && !display.isEmpty())
			return display;
		display = ":" + (100 + (int) (ProcessHandle.current().pid() % 400));
		if (xvfb == null) {
			xvfb = new ProcessBuilder("Xvfb", display, "-screen", "0", "1280x900x24").redirectErrorStream(true)
					.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			// one server for all the test classes of this JVM, stopped when it ends
			Runtime.getRuntime().addShutdownHook(new Thread(xvfb::destroy));
			Thread.sleep(2000);
		}
		return display;
	}

	/**
	 * Runs the class's main in a child JVM on the display and returns its output, up to the line
	 * that holds the text (the JVM is then stopped) or its end.
	 */
	public static String runJava(String until, String... args) throws Exception {
		List<String> command = new ArrayList<String>();
		command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
		command.add("-Duser.home=" + Files.createTempDirectory("studio-home"));
		for (String a : args)
			command.add(a);
		ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
		builder.environment().put("DISPLAY", display());
		Process process = builder.start();
		StringBuilder out = new StringBuilder();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				out.append(line).append('\n');
				if (line.contains(until))
					break;
			}
		} finally {
			process.destroyForcibly();
			process.waitFor(60, TimeUnit.SECONDS);
		}
		return out.toString();
	}

	@Test
	void anUnknownArgumentIsAUsageError() throws Exception {
		String out = runJava("Usage:", IloOplOdmLauncher.class.getName(), "-launcherExe", "odmplanner", "-unknown", "shop.odmapp");
		assertTrue(out.contains("Usage: odmplanner"), out);
		assertFalse(out.contains("Data service of application"), out);
	}

	@Test
	void theEditionComesFromTheLauncherName() {
		String former = IloOplOdmLauncher._launcherExecutableName;
		try {
			String[] names = { "odmreviewer", "odmclient.exe", "odmplanner", "studio" };
			ODMStudioType[] types = { ODMStudioType.ODM_REVIEWER, ODMStudioType.ODM_CLIENT, ODMStudioType.ODM_PLANNER,
					ODMStudioType.ODM_PLANNER };
			for (int i = 0; i < names.length; i++) {
				IloOplOdmLauncher._launcherExecutableName = names[i];
				assertEquals(types[i], IloOplOdmLauncher.getODMStudioType(), names[i]);
			}
		} finally {
			IloOplOdmLauncher._launcherExecutableName = former;
		}
	}

	@Test
	void theExplorerListsTheScenariosOfTheSampleApplication() throws Exception {
		Path project = Files.createDirectory(dir.resolve("shop"));
		for (File file : new File("samples/shop").listFiles())
			Files.copy(file.toPath(), project.resolve(file.getName()));
		assertEquals(0, new IloOdmProjectCmdDeployer().execute(project.toString()));
		String out = runJava("explorer:", Probe.class.getName(), project.resolve("deployed/shop.odmapp").toString());
		assertTrue(out.contains("explorer: shop, base, high demand"), out);
	}

	/**
	 * Adds the sample's scenarios to the repository of the application, then starts the studio
	 * (planner edition) on it, in this JVM.
	 */
	public static void startStudio(String odmapp) throws Exception {
		IloOplDecisionService service = ShopScenarios.start(new File(odmapp));
		try {
			service.initialize();
			ShopScenarios.addWorkspace(service);
		} finally {
			service.dispose();
		}
		Thread launcher = new Thread(() -> IloOplOdmLauncher.main(new String[] { "-launcherExe", "odmplanner", odmapp }));
		launcher.setDaemon(true);
		launcher.start();
	}

	/**
	 * The sample's gantt view, opened from the scenario explorer on the scenario "base": its task
	 * "milling" (from hour 3) dragged an hour later on the chart moves to hour 4 in the scenario.
	 */
	@Test
	void aTaskDraggedInTheGanttViewMovesInTheScenario() throws Exception {
		Path project = Files.createDirectory(dir.resolve("shop"));
		for (File file : new File("samples/shop").listFiles())
			Files.copy(file.toPath(), project.resolve(file.getName()));
		assertEquals(0, new IloOdmProjectCmdDeployer().execute(project.toString()));
		String out = runJava("milling:", GanttProbe.class.getName(), project.resolve("deployed/shop.odmapp").toString());
		assertTrue(out.contains("milling: from hour 4 to hour 6"), out);
	}

	/**
	 * Starts the studio on the sample's scenarios, then, as a user with the
	 * mouse: opens the scenario "base" (double click in the workspace explorer) and the gantt view
	 * (double click on its node in the scenario explorer), drags the bar of "milling" by the width
	 * of an hour, and prints the times of its task in the scenario, in hours from the workshop's
	 * start.
	 */
	public static class GanttProbe {
		public static void main(String[] args) throws Exception {
			startStudio(args[0]);
			Robot robot = new Robot();
			robot.setAutoDelay(50);
			long end = System.currentTimeMillis() + 240000;
			Point bar = null;
			while (bar == null && System.currentTimeMillis() < end) {
				Thread.sleep(3000);
				Point base = onEventThread(() -> {
					JTable explorer = find(IloWorkspaceExplorerTreeTable.class);
					return explorer == null || explorer.getRowCount() < 3 ? null : center(explorer, explorer.getCellRect(1, 0, true));
				});
				Point view = onEventThread(() -> {
					JTree tree = find(IloScenarioExplorerTree.class);
					for (int row = 0; tree != null && row < tree.getRowCount(); row++)
						if ("Tasks on machines".equals(String.valueOf(tree.getPathForRow(row).getLastPathComponent())))
							return center(tree, tree.getRowBounds(row));
					return null;
				});
				if (base == null || view == null)
					continue;
				doubleClick(robot, base);
				Thread.sleep(3000);
				doubleClick(robot, view);
				Thread.sleep(5000);
				bar = onEventThread(() -> {
					IlvHierarchyChart chart = find(IlvHierarchyChart.class);
					if (chart == null)
						return null;
					IlvGanttSheet sheet = chart.getGanttSheet();
					for (IlvGanttRow row : sheet.getRows())
						for (int i = 0; i < row.getActivityGraphicCount(); i++)
							if ("milling".equals(row.getActivityGraphic(i).getActivity().getName())) {
								IlvRect r = row.getActivityGraphic(i).boundingBox(sheet.getTransformer());
								Point p = new Point((int) (r.x + r.width / 2), (int) (r.y + r.height / 2));
								SwingUtilities.convertPointToScreen(p, sheet);
								return p;
							}
					return null;
				});
			}
			if (bar == null) {
				System.out.println("no gantt view");
				System.exit(1);
			}
			int hour = onEventThread(() -> (int) Math.round(find(IlvHierarchyChart.class).getGanttSheet().getTransformer().zoomXFactor()));
			robot.mouseMove(bar.x, bar.y);
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			for (int step = 1; step <= 10; step++)
				robot.mouseMove(bar.x + hour * step / 10, bar.y);
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			Thread.sleep(3000);
			String times = onEventThread(() -> {
				IloAppFrameScenarioView view = find(IloAppFrameScenarioView.class);
				for (IloRow row : view.getViewImplementation().getODMApplication().getCurrentScenario().getTable("app.Task").getRows())
					if ("T2".equals(row.getStringValue("id")))
						return "from hour " + hours(row.getTimestampValue("startTime")) + " to hour " + hours(row.getTimestampValue("endTime"));
				return "no task";
			});
			System.out.println("milling: " + times);
			System.exit(0);
		}

		private static long hours(Date time) {
			return Math.round((time.getTime() - ShopScenarios.WORKSHOP_START) / 3600000.0);
		}

		private static void doubleClick(Robot robot, Point p) {
			robot.mouseMove(p.x, p.y);
			for (int i = 0; i < 2; i++) {
				robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
				robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			}
		}

		private static Point center(Component c, Rectangle r) {
			Point p = new Point(r.x + Math.min(r.width, 60) / 2, r.y + r.height / 2);
			SwingUtilities.convertPointToScreen(p, c);
			return p;
		}

		private static <T> T onEventThread(Callable<T> task) throws Exception {
			FutureTask<T> future = new FutureTask<T>(task);
			EventQueue.invokeAndWait(future);
			return future.get();
		}

		/** The first showing component of the class in the windows. */
		private static <T> T find(Class<T> type) {
			for (Window w : Window.getWindows()) {
				T c = find(w, type);
				if (c != null)
					return c;
			}
			return null;
		}

		private static <T> T find(Component c, Class<T> type) {
			if (type.isInstance(c) && c.isShowing())
				return type.cast(c);
			if (c instanceof Container)
				for (Component child : ((Container) c).getComponents()) {
					T found = find(child, type);
					if (found != null)
						return found;
				}
			return null;
		}
	}

	/**
	 * Adds the sample's scenarios to the application's repository, starts the studio (planner
	 * edition) on it and prints the names of the rows of the workspace explorer's model once they
	 * are shown.
	 */
	public static class Probe {
		public static void main(String[] args) throws Exception {
			startStudio(args[0]);
			long end = System.currentTimeMillis() + 240000;
			while (System.currentTimeMillis() < end) {
				Thread.sleep(1000);
				List<String> names = new ArrayList<String>();
				EventQueue.invokeAndWait(() -> {
					for (Window w : Window.getWindows())
						collect(w, names);
				});
				if (names.contains("high demand")) {
					System.out.println("explorer: " + String.join(", ", names));
					System.exit(0);
				}
			}
			System.out.println("no scenario in the explorer");
			System.exit(1);
		}

		private static void collect(Component c, List<String> names) {
			if (c instanceof IloWorkspaceExplorerTreeTable) {
				TableModel model = TableModelWrapperUtils.getActualTableModel(((JTable) c).getModel(), TreeTableModel.class);
				for (IloWorkspaceExplorerTreeTableRow row : ((IloWorkspaceExplorerTreeTableModel) model).getRows())
					names.add(row.getWorkspaceItem().getName());
			} else if (c instanceof Container) {
				for (Component child : ((Container) c).getComponents())
					collect(child, names);
			}
		}
	}
}
