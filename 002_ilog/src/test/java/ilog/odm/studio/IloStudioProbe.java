package ilog.odm.studio;

import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.studio.workspacesvc.IloWorkspaceService;
import ilog.odm.studio.workspacesvc.impl.IloWorkspaceServiceHelper;
import ilog.odm.studiosvc.IloStudioService;
import ilog.oplodm.service.IloOplDecisionService;
import ilog.oplodm.service.IloOplOdmLauncher;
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

import shop.ShopScenarios;

/**
 * Drives the studio on the deployed sample application as its user does, in its own JVM on an X
 * display: adds the sample's scenarios, starts the studio, makes a scenario current, then runs the
 * commands given and prints what they show:
 * <ul>
 * <li>{@code scenario NAME}: makes the scenario current;</li>
 * <li>{@code open VIEW}: opens the view from the scenario explorer's configuration;</li>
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

	public void selectScenario(String name) throws Exception {
		onEventThread(() -> {
			IloWorkspaceService workspaces = _application.getDecisionService().getApplicationContext()
					.getService(IloWorkspaceService.class);
			for (IloScenarioLink link : workspaces.getScenarioLinks())
				if (name.equals(link.getName()))
					IloWorkspaceServiceHelper.selectCurrentScenarioLink(workspaces, link);
			return null;
		});
		settle();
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
		IloOplDecisionService service = ShopScenarios.start(new File(odmapp));
		try {
			service.initialize();
			if (service.getDataService().getWorkspaces().isEmpty())
				ShopScenarios.addWorkspace(service);
		} finally {
			service.dispose();
		}
		Thread launcher = new Thread(() -> IloOplOdmLauncher.main(new String[] { "-launcherExe", "odmplanner", odmapp }));
		launcher.setDaemon(true);
		launcher.start();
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
		probe.start(args[0]);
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
