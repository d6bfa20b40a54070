package ilog.odm.studio;

import ilog.odm.studio.docview.workspaceexplorer.IloWorkspaceExplorerTreeTable;
import ilog.odm.studio.docview.workspaceexplorer.IloWorkspaceExplorerTreeTableModel;
import ilog.odm.studio.docview.workspaceexplorer.IloWorkspaceExplorerTreeTableRow;
import ilog.odm.studio.workspacesvc.IloWorkspaceService;
import ilog.odm.studiosvc.IloStudioService;
import ilog.oplodm.service.IloOplOdmLauncherTest;
import ilog.views.appframe.docview.IlvDocumentView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableModel;

import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.grid.TreeTableModel;

/**
 * Drives the studio on the deployed sample application as its user does, in its own JVM on an X
 * display: adds the sample's scenarios and starts the studio (as {@link IloOplOdmLauncherTest}
 * does), then runs the commands given and prints what they show:
 * <ul>
 * <li>{@code scenario NAME}: makes the scenario current;</li>
 * <li>{@code open VIEW}: opens the view from the scenario explorer's configuration;</li>
 * <li>{@code activate VIEW}: makes the view (or static view) the active one;</li>
 * <li>{@code send COMMAND}: sends the action (when it is enabled), with no dialog to wait for;</li>
 * <li>{@code tables VIEW}: prints the rows of the view's tables and lists;</li>
 * <li>{@code wait SECONDS};</li>
 * <li>{@code action COMMAND}: sends the action, prints the title of the dialog it opens and closes
 * it;</li>
 * <li>{@code shot FILE}: a screenshot of the screen.</li>
 * </ul>
 * Tests add commands of their own through {@link #run(String[], Command)}.
 */
public class IloStudioProbe {

	/** A command of a test, run with the studio up; true when it handled the command. */
	public interface Command {
		boolean run(IloStudioProbe probe, String[] command) throws Exception;
	}

	private IloStudioApplication _application;

	private String _odmapp;

	/** The deployed application that the studio runs on. */
	public File getOdmApp() {
		return new File(_odmapp);
	}

	public IloStudioApplication getApplication() {
		return _application;
	}

	public IloStudioService getStudioService() {
		return _application.getDecisionService().getApplicationContext().getService(IloStudioService.class);
	}

	/** Runs the call on the event thread and returns its result. */
	public static <T> T onEventThread(Callable<T> call) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> error = new AtomicReference<Exception>();
		EventQueue.invokeAndWait(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				error.set(e);
			}
		});
		if (error.get() != null)
			throw error.get();
		return result.get();
	}

	/** Waits for the event queue and the tasks it posts to settle. */
	public static void settle() throws Exception {
		for (int i = 0; i < 3; i++) {
			Thread.sleep(700);
			EventQueue.invokeAndWait(() -> {
			});
		}
	}

	private static IlvDocumentView findView(Component c) {
		if (c instanceof IlvDocumentView && ((IlvDocumentView) c).getApplication() instanceof IloStudioApplication)
			return (IlvDocumentView) c;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				IlvDocumentView found = findView(child);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The dialogs shown now. */
	public static List<Dialog> dialogs() {
		List<Dialog> result = new ArrayList<Dialog>();
		for (Window w : Window.getWindows())
			if (w instanceof Dialog && w.isShowing())
				result.add((Dialog) w);
		return result;
	}

	private static <T extends Component> T find(Component c, Class<T> type) {
		if (type.isInstance(c))
			return type.cast(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The components of the type under the component, in the order of the tree. */
	public static <T> List<T> findAll(Component c, Class<T> type) {
		List<T> result = new ArrayList<T>();
		if (type.isInstance(c))
			result.add(type.cast(c));
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				result.addAll(findAll(child, type));
		return result;
	}

	/** Selects the scenario in the workspace explorer, as a click on its row does. */
	public void selectScenario(String name) throws Exception {
		onEventThread(() -> {
			IloWorkspaceExplorerTreeTable table = null;
			for (Window w : Window.getWindows())
				if (table == null && w.isShowing())
					table = find(w, IloWorkspaceExplorerTreeTable.class);
			TableModel model = TableModelWrapperUtils.getActualTableModel(table.getModel(), TreeTableModel.class);
			List<IloWorkspaceExplorerTreeTableRow> rows = ((IloWorkspaceExplorerTreeTableModel) model).getRows();
			for (int i = 0; i < rows.size(); i++)
				if (name.equals(rows.get(i).getWorkspaceItem().getName())) {
					int row = TableModelWrapperUtils.getRowAt(table.getModel(), i);
					table.changeSelection(row, 0, false, false);
				}
			// The explorer's pane is the active one, as after a click in it.
			getStudioService().setActiveView("odm.view.ScenarioExplorer");
			return null;
		});
		settle();
	}

	/** Whether the action is enabled now (its handlers asked first). */
	public boolean isEnabled(String command) throws Exception {
		return onEventThread(() -> {
			Action action = _application.getAction(command);
			if (action == null)
				return false;
			_application.updateAction(action);
			return action.isEnabled();
		});
	}

	/** Sends the action and returns the dialog it opens (null when none opens within a while). */
	public Dialog sendAction(String command) throws Exception {
		List<Dialog> before = dialogs();
		EventQueue.invokeLater(() -> getStudioService().sendAction(command));
		for (int i = 0; i < 30; i++) {
			Thread.sleep(500);
			for (Dialog d : dialogs())
				if (!before.contains(d))
					return d;
		}
		return null;
	}

	public static void screenshot(String file) throws Exception {
		Rectangle screen = new Rectangle(java.awt.Toolkit.getDefaultToolkit().getScreenSize());
		ImageIO.write(new Robot().createScreenCapture(screen), "png", new File(file));
	}

	private void start(String odmapp) throws Exception {
		_odmapp = odmapp;
		IloOplOdmLauncherTest.startStudio(odmapp);
		long end = System.currentTimeMillis() + 240000;
		while (_application == null && System.currentTimeMillis() < end) {
			Thread.sleep(1000);
			_application = onEventThread(() -> {
				for (Window w : Window.getWindows())
					if (w instanceof Frame && w.isShowing()) {
						IlvDocumentView view = findView(w);
						if (view != null)
							return (IloStudioApplication) view.getApplication();
					}
				return null;
			});
		}
		if (_application == null)
			throw new IllegalStateException("no studio");
		// The studio is up once its scenarios are listed.
		while (System.currentTimeMillis() < end && onEventThread(() -> _application.getDecisionService()
				.getApplicationContext().getService(IloWorkspaceService.class).getScenarioLinks().size()) < 2)
			Thread.sleep(500);
		settle();
	}

	/** Starts the studio on the application (args[0]) and runs the commands (the other arguments, ";" between). */
	public static void run(String[] args, Command extra) throws Exception {
		IloStudioProbe probe = new IloStudioProbe();
		try {
			probe.start(args[0]);
		} catch (Exception e) {
			// the windows left open would keep this JVM, and the test reading it, waiting
			e.printStackTrace();
			System.out.println("failed: start: " + e);
			System.out.println("studio: done");
			System.exit(1);
		}
		System.out.println("studio: started");
		List<String> words = new ArrayList<String>(Arrays.asList(args).subList(1, args.length));
		words.add(";");
		List<String> command = new ArrayList<String>();
		for (String word : words) {
			if (!word.equals(";")) {
				command.add(word);
				continue;
			}
			if (!command.isEmpty())
				try {
					probe.runCommand(command.toArray(new String[0]), extra);
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("failed: " + String.join(" ", command) + ": " + e);
				}
			command.clear();
		}
		System.out.println("studio: done");
		System.exit(0);
	}

	private void runCommand(String[] c, Command extra) throws Exception {
		System.err.println("command: " + String.join(" ", c));
		if (extra != null && extra.run(this, c))
			return;
		switch (c[0]) {
		case "scenario":
			selectScenario(c[1]);
			System.out.println("scenario: " + c[1]);
			break;
		case "open":
			Object view = onEventThread(() -> getStudioService().openView(c[1]));
			settle();
			System.out.println("opened: " + c[1] + " " + (view == null ? null : view.getClass().getSimpleName()));
			break;
		case "action":
			if (!isEnabled(c[1])) {
				System.out.println("disabled: " + c[1]);
				break;
			}
			Dialog dialog = sendAction(c[1]);
			System.out.println("dialog: " + c[1] + " " + (dialog == null ? null : dialog.getTitle()));
			if (dialog != null) {
				settle();
				if (c.length > 2)
					screenshot(c[2]);
				onEventThread(() -> {
					dialog.dispose();
					return null;
				});
				settle();
			}
			break;
		case "send":
			if (!isEnabled(c[1])) {
				System.out.println("disabled: " + c[1]);
				break;
			}
			onEventThread(() -> {
				getStudioService().sendAction(c[1]);
				return null;
			});
			settle();
			System.out.println("sent: " + c[1]);
			break;
		case "tables":
			onEventThread(() -> {
				int i = 0;
				for (JTable table : findAll(getStudioService().getView(c[1]).getPanel(), JTable.class)) {
					for (int row = 0; row < table.getRowCount(); row++) {
						List<String> values = new ArrayList<String>();
						for (int col = 0; col < table.getColumnCount(); col++) {
							// The text shown: the label that renders the cell, else its value.
							Component shown = table.prepareRenderer(table.getCellRenderer(row, col), row, col);
							List<String> texts = new ArrayList<String>();
							if (shown instanceof JTree) // a tree table's tree renders its row's node
								texts.add(String.valueOf(((JTree) shown).getPathForRow(row).getLastPathComponent()));
							for (JLabel label : findAll(shown, JLabel.class))
								if (label.getText() != null && !label.getText().isEmpty())
									texts.add(label.getText());
							values.add(texts.isEmpty() ? String.valueOf(table.getValueAt(row, col)) : String.join(" ", texts));
						}
						System.out.println("table: " + c[1] + " " + i + ": " + String.join("\t", values));
					}
					i++;
				}
				for (JList<?> list : findAll(getStudioService().getView(c[1]).getPanel(), JList.class))
					for (int row = 0; row < list.getModel().getSize(); row++)
						System.out.println("list: " + c[1] + ": " + list.getModel().getElementAt(row));
				return null;
			});
			break;
		case "wait":
			Thread.sleep(Long.parseLong(c[1]) * 1000);
			settle();
			break;
		case "activate":
			onEventThread(() -> {
				getStudioService().setActiveView(c[1]);
				return null;
			});
			settle();
			break;
		case "shot":
			screenshot(c[1]);
			break;
		default:
			System.out.println("unknown command: " + String.join(" ", c));
		}
	}

	public static void main(String[] args) throws Exception {
		run(args, null);
	}
}
