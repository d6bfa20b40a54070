/*
 * Shows a warning strip above a view when the view's data is out of date or another user holds an
 * exclusive write lock on its scenario. The public updateBanner first works out two facts from the
 * scenario: whether every table the view depends on is in sync, and who else, if anyone, holds an
 * exclusive lock. The protected updateBanner then turns those facts into an HTML message and posts
 * a Swing task that either sets the text and shows the strip or hides it. The strip starts hidden.
 * Its close button hides it until the next update that finds a problem, and clicked links in the
 * message are passed to the application as action events.
 */
package ilog.odm.studio.docview;

import ilog.odm.datasvc.IloLock;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloUser;
import ilog.odm.datasvc.internal.IloDataService;
import ilog.odm.datasvc.internal.IloTable;
import ilog.odm.datasvc.IloLockable;
import ilog.odm.studio.IloStudioApplication;
import ilog.odm.studio.swing.util.text.IloReadOnlyHtmlEditorPane;
import ilog.odm.utils.IloResourceProvider;
import ilog.odm.viewconfig.IloViewDescription;
import ilog.odms.utils.IloStringUtil;
import ilog.ui.IloSwingTaskService;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * A banner that displays "consistency"-related information to the user.
 * 
 * The banner can display information about
 * <ul>
 * <li>data waiting to be inserted in the scenario for a given view.
 * <li>the presence of an exclusive lock on the scenario (belonging to someone
 * else)
 * <li>both.
 * </ul>
 * 
 */
public class IloInconsistentViewBanner extends JPanel {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	private static final long serialVersionUID = -5862493422729274420L;
	
	/**
	 * Read once from the look and feel's tooltip background and shared by the strip and its close
	 * button, so the button blends into the strip.
	 */
	private static final Color BACKGROUND = UIManager.getColor("ToolTip.background");

	
	// ---------------------------------------------------------------------------

	protected IloStudioApplication _application;
	protected IloResourceProvider _provider;

	protected JPanel _banner;
	protected JEditorPane _editPane;

	// ---------------------------------------------------------------------------

	public IloInconsistentViewBanner(IloStudioApplication application) {
		_application = application;
		_provider = _application.getResourceProvider();
		buildUI();
	}

	// ---------------------------------------------------------------------------

	public void updateBanner(IloScenario scenario, IloViewDescription description) {
		// Converts the public scenario to its internal type, because table sync state is only read
		// through that type.
		boolean areDataInSync = areDataInSync(ilog.odm.datasvc.internal.IloScenario.As.internal(scenario), description);
		IloUser otherExclusiveLocker = getOtherExclusiveLocker(scenario);
		updateBanner(ilog.odm.datasvc.internal.IloScenario.As.internal(scenario), description, areDataInSync, otherExclusiveLocker);
	}

	// ---------------------------------------------------------------------------

	private IloUser getOtherExclusiveLocker(IloScenario scenario) {
		if (scenario != null) {
			IloUser user = _application.getDecisionService().getDataService()
					.getCurrentSession().getUser();
			for (IloLock lock: scenario.getLocks()) {
				IloUser locker = ((ilog.odm.datasvc.internal.IloLock) lock).getInitialLocker();
				if (lock.getLockType() == IloLockable.EXCLUSIVE_WRITE_LOCK && !locker.equals(user)) {
					return locker;
				}
			}
		}
		return null;
	}

	// ---------------------------------------------------------------------------

	private boolean areDataInSync(ilog.odm.datasvc.internal.IloScenario scenario, IloViewDescription desc) {
		if (scenario != null && desc != null) {
			String[] tables = desc.getTableIdDependencies();
			if (tables != null) {
				for (String tableId: tables) {
					IloTable table = scenario.getTable(tableId);
					if (table != null && !table.isInSync()) {
						return false;
					}
				}
			}
		}
		return true;
	}

	// ---------------------------------------------------------------------------

	protected void updateBanner(final ilog.odm.datasvc.internal.IloScenario scenario,
			final IloViewDescription description, boolean areDataInSync, IloUser otherExclusiveLocker) {
		// Only picks the message-key suffix used for the lock message.
		final boolean concurrent = _application.getDecisionService()
				.getDataService()
				.getRepositoryProfile()
				.getConcurrencyMode() == IloDataService.ConcurrencyMode.CONCURRENT;
		boolean display = (!areDataInSync || otherExclusiveLocker != null);
		// A problem alone is not enough to show the strip: without both a scenario and a
		// description the strip is hidden.
		if (display && scenario != null && description != null) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("<html><table><tr><td><img src=\"odm:Icons.warning16x16\"><td>&nbsp;&nbsp;&nbsp;&nbsp;</td></td><td>");
			if (!areDataInSync) {
				String lastModifier = "?"; //NLS_STUDIO
				// The set merges duplicate user names across tables, but a HashSet gives no fixed
				// order, so the joined names may come out in any order.
				Set<String> lastModifiersSet = new HashSet<String>();
				String[] dependencies = description.getTableIdDependencies();
				boolean modified = false;
				for (int i = 0; i < dependencies.length; i++) {
					IloTable table = scenario.getTable(dependencies[i]);
					if (table == null) {
						continue;
					}
					// Collected over every existing dependent table, in sync or not. A single
					// locally modified table switches the icon from incoming to conflict.
					modified |= table.isModified();
					if (!table.isInSync()) {
						// If looking up the last modifier throws, that table's name is simply left
						// out of the list.
						try {
							lastModifiersSet.add(table.getLastModifierFromLastSync().getName());
						} catch (Exception e) {
							// ignore in case the get last modifier fails.
						}
					}
				}
				lastModifier = IloStringUtil.join(lastModifiersSet.toArray(new String[0]), ", "); //NLS_STUDIO
				if (modified) {
					buffer.append("<img src=\"odm:Icons.decoration.conflict\">&nbsp;&nbsp;"); //NLS_STUDIO
				} else {
					buffer.append("<img src=\"odm:Icons.decoration.incoming\">&nbsp;&nbsp;"); //NLS_STUDIO
				}
				buffer.append(_provider.getFormattedString(
						"InconsistentView.edited.message", new Object[] { lastModifier })); //NLS_STUDIO
			}
			if (otherExclusiveLocker != null) {
				// For example, non-concurrent mode with a solve lock gives the key
				// "InconsistentView.exclusive.solved.message".
				String key = concurrent ? ".concurrent" //NLS_STUDIO
						: ".exclusive"; //NLS_STUDIO
				// The line break separates the lock message from the sync message only when both
				// are shown.
				if (!areDataInSync) {
					buffer.append("<br>"); //NLS_STUDIO
				}
				// A scenario held by another user's optimization gets the solve-lock icon and
				// message instead of the plain lock ones.
				if (_application.getDecisionService().getSolveQueue().isOwnedForOptimizationByAnotherUser(scenario)) {
					buffer.append("<img src=\"odm:Icons.decoration.solvelock\">&nbsp;&nbsp;"); //NLS_STUDIO
					buffer.append(_provider.getFormattedString(
							"InconsistentView" + key + ".solved.message", new Object[] { otherExclusiveLocker.getName() })); //NLS_STUDIO
				} else {
					buffer.append("<img src=\"odm:Icons.decoration.outlock\">&nbsp;&nbsp;"); //NLS_STUDIO
					buffer.append(_provider.getFormattedString(
							"InconsistentView" + key + ".locked.message", new Object[] { otherExclusiveLocker.getName() })); //NLS_STUDIO
				}
			}
			buffer.append("</td></tr></table></html>"); //NLS_STUDIO
			// The HTML is built on the calling thread, and only the final string is handed to the
			// Swing task.
			final String text = buffer.toString();
			IloSwingTaskService.submitSwingPostTask(new Runnable() {
				public void run() {
					_editPane.setText(text);
					_banner.setVisible(true);
				}
			});
		} else {
			IloSwingTaskService.submitSwingPostTask(new Runnable() {
				public void run() {
					_banner.setVisible(false);
				}
			}, false);
		}
	}

	// ---------------------------------------------------------------------------

	protected void buildUI() {
		setLayout(new BorderLayout());
		_banner = createBanner();
		// Hidden until updateBanner finds something to report.
		_banner.setVisible(false);
		add(_banner, BorderLayout.CENTER);
	}

	// ---------------------------------------------------------------------------

	protected JPanel createBanner() {
		JPanel banner = new JPanel();
		banner.setBackground(BACKGROUND);
		banner.setLayout(new BorderLayout());
		banner.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
		banner.add(createCloseButton(), BorderLayout.EAST);
		// The message pane sits on the west side and the close button on the east.
		banner.add(createUpdatScenarioComponent(), BorderLayout.WEST);
		return banner;
	}

	// ---------------------------------------------------------------------------

	protected Component createUpdatScenarioComponent() {
		_editPane = new IloReadOnlyHtmlEditorPane();
		_editPane.addHyperlinkListener(new HyperlinkListener() {

			public void hyperlinkUpdate(HyperlinkEvent e) {
				// Only clicks (ACTIVATED) are acted on, not hover events. The link's description
				// string is sent as the action command.
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					String description = e.getDescription();
					_application.sendActionEvent(description);
				}
			}

		});
		return _editPane;
	}

	// ---------------------------------------------------------------------------

	protected JButton createCloseButton() {
		JButton button = new JButton();
		button.setUI(new BasicButtonUI());
		// Hiding is the only effect, so a later updateBanner that finds a problem shows the strip
		// again.
		button.setAction(new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (_banner != null) {
					_banner.setVisible(false);
				}
			}
		});
		button.setBackground(BACKGROUND);
		button.setOpaque(true);
		button.setBorderPainted(false);
		// Not focusable, so clicking it does not take keyboard focus from the view.
		button.setFocusable(false);
		button.setRolloverEnabled(false);
		button.setIcon(_provider.getImageIcon(
				"Icons.closeBlack")); //NLS_STUDIO
		button.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		return button;
	}

}
