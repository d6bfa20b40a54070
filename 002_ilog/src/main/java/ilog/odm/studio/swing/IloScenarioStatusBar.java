/*
 * Builds and updates the task area of a scenario status bar. install puts the task name,
 * up-to-date flag, run result, run duration and relaxed-priority labels into one stacked panel on
 * the status bar, and adds a scenario-name label only when the static display flag is set. The
 * public setters then change the text, icons and visibility of these labels as the scenario and
 * its results change. When the profile supports requirements, the relaxed-priority label acts as a
 * link: updateRelaxedPriority stores a data location in the shared LinkHandler, and a mouse press
 * or the space key sends that location to the displayer given to setLocationDisplayer.
 */
package ilog.odm.studio.swing;

import com.jidesoft.status.LabelStatusBarItem;

import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.datasvc.IloRowKey;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.scenario.IloTableIds;
import ilog.odm.scenario.template.IloDecisionServiceProfile;
import ilog.odm.studio.IloJideStatusBar;
import ilog.odm.studio.IloStudioApplication;
import ilog.odm.studio.swing.util.layout.IloStackLayout;
import ilog.odm.studio.views.IloDataLocationDisplayer;
import ilog.odm.utils.IloAsianLocaleHelper;
import ilog.odm.utils.IloResourceProvider;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

public class IloScenarioStatusBar extends IloJideStatusBar.Configuration {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$

	private final IloDecisionServiceProfile _profile;
	private final IloResourceProvider _provider;
	/**
	 * Stays null until setLocationDisplayer is called; until then LinkHandler shows no hand cursor
	 * and a press or key does nothing.
	 */
	private IloDataLocationDisplayer _locationDisplayer = null;

	private final ImageIcon _successIcon;
	private final ImageIcon _failureIcon;

	private LabelStatusBarItem _scenarioNameItem;
	private final LabelStatusBarItem _taskNameItem = new LabelStatusBarItem(TASK_NAME_ITEM);
	private final JLabel _uptodateResultItem = new JLabel();
	private final LabelStatusBarItem _runResultItem = new LabelStatusBarItem(RUN_RESULT_ITEM);
	private final LabelStatusBarItem _runDurationItem = new LabelStatusBarItem(RUN_DURATION_ITEM);
	private final LabelStatusBarItem _highestRelaxedPrioItem = new LabelStatusBarItem(HIGHEST_RELAXED_PRIORITY_ITEM);
	private final LinkHandler _linkHandler = new LinkHandler();
	/**
	 * This flag is only read in this class and starts false, so _scenarioNameItem is not created
	 * and setScenarioName does nothing.
	 */
	private static boolean DISPLAY_SCENARIO_NAME = false;

	/**
	 * All task items sit in this one panel, so the status bar gets them as a single flexible entry
	 * rather than as separate items.
	 */
	private final JPanel _taskPanel = new JPanel(new IloStackLayout(0, 6, false));

	public final static String SCENARIO_NAME_ITEM = "ScenarioName"; //$NON-NLS-1$
	public final static String TASK_NAME_ITEM = "TaskName"; //$NON-NLS-1$
	public final static String UPTODATE_RESULT_ITEM = "UptoDateResult"; //$NON-NLS-1$
	public final static String RUN_RESULT_ITEM = "RunResult"; //$NON-NLS-1$
	public final static String RUN_DURATION_ITEM = "RunDuration"; //$NON-NLS-1$
	public final static String HIGHEST_RELAXED_PRIORITY_ITEM = "HighestRelaxedPriority";
	public final static String SHOW_STATUS_PANEL_COMMAND = "ShowStatusPanelCommand";
	public final static String RESULT_OPTIMAL_MESSAGE_NAME = "resultOptimalMessageLabel"; //$NON-NLS-1$
	public final static String HIGHEST_RELAXED_PRIORITY_NAME = "highestRelaxedPriorityLabel";

	/**
	 * @param application
	 */
	public IloScenarioStatusBar(IloStudioApplication application, IloDecisionServiceProfile profile) {
		_provider = application.getResourceProvider();
		_profile = profile;
		_successIcon = _provider.getImageIcon("Icons.scenario.success"); //$NON-NLS-1$
		_failureIcon = _provider.getImageIcon("Icons.scenario.failure"); //$NON-NLS-1$
	}

	@Override
	public void install(IloJideStatusBar statusBar, IloStudioApplication application) {
		if (DISPLAY_SCENARIO_NAME) {
			_scenarioNameItem = new LabelStatusBarItem(SCENARIO_NAME_ITEM);
			statusBar.add(_scenarioNameItem, "flexible");
		}
		_taskNameItem.setName(TASK_NAME_ITEM); //$NON-NLS-1$
		_taskPanel.add(_taskNameItem);

		_uptodateResultItem.setName(UPTODATE_RESULT_ITEM);
		_taskPanel.add(_uptodateResultItem);

		_runResultItem.setName(RUN_RESULT_ITEM); //$NON-NLS-1$
		_taskPanel.add(_runResultItem);

		_runDurationItem.setName(RUN_DURATION_ITEM);
		_taskPanel.add(_runDurationItem);

		// The label starts empty and gets its text from updateRelaxedPriority.
		_highestRelaxedPrioItem.setText("");
		// The component name is HIGHEST_RELAXED_PRIORITY_NAME, not the
		// HIGHEST_RELAXED_PRIORITY_ITEM id passed to the constructor.
		_highestRelaxedPrioItem.setName(HIGHEST_RELAXED_PRIORITY_NAME); //$NON-NLS-1$

		// The label becomes a link only for profiles that support requirements; otherwise it only
		// shows text.
		if (_profile.isSupportingRequirement()) {
			_highestRelaxedPrioItem.addMouseListener(_linkHandler);
			// The space key goes through the no-argument input map, which Swing uses while the
			// label has focus, and runs LinkHandler.actionPerformed, the keyboard twin of a mouse
			// press.
			KeyStroke spaceKeystroke = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0);
			_highestRelaxedPrioItem.getInputMap().put(spaceKeystroke, "spaceKeyAction");
			_highestRelaxedPrioItem.getActionMap().put("spaceKeyAction", _linkHandler);
			// The label turns bold while it holds focus, so keyboard users can see which item the
			// space key will act on.
			_highestRelaxedPrioItem.addFocusListener(new FocusListener() {
				@Override
				public void focusLost(FocusEvent e) {
					_highestRelaxedPrioItem.setFont(_highestRelaxedPrioItem.getFont().deriveFont(Font.PLAIN));
				}

				@Override
				public void focusGained(FocusEvent e) {
					_highestRelaxedPrioItem.setFont(IloAsianLocaleHelper.deriveFontBold(_highestRelaxedPrioItem.getFont()));
				}
			});
		}
		_taskPanel.add(_highestRelaxedPrioItem);

		statusBar.add(_taskPanel, "flexible");
	}

	public void setLocationDisplayer(IloDataLocationDisplayer locationDisplayer) {
		_locationDisplayer = locationDisplayer;
	}

	@Override
	public void uninstall(IloJideStatusBar statusBar, IloStudioApplication application) {
	}

	public void startUpdating() {
	}

	/**
	 * Revalidating the panel lays it out again after the setters have changed item visibility or
	 * text.
	 */
	public void stopUpdating() {
		_taskPanel.revalidate();
		_taskNameItem.repaint();
	}

	public void setScenarioName(String scenarioName) {
		if (DISPLAY_SCENARIO_NAME) {
			// A null name is replaced by the resource's "none" text before formatting.
			_scenarioNameItem
					.setText(getString("ScenarioStatus.Scenario.format", 
							(scenarioName == null) ?
									_provider.getString("ScenarioStatus.scenarioName.none") : scenarioName));
		}
	}

	public void setTaskName(IloScenario scenario, String taskName) {
		// The text is set even when there is no scenario; the label is only hidden.
		_taskNameItem.setVisible(scenario != null);
		_taskNameItem.setText(getString("ScenarioStatus.Task.format", taskName));
	}

	public void setUpToDateStatus(boolean upToDate, boolean hasResult, boolean hasScenario) {
		_uptodateResultItem.setVisible(hasScenario);
		// Without a scenario the label is hidden and its text and background stay as they were.
		if (hasScenario) {
			// The key comes from two flags: hasResult=true, upToDate=false gives
			// notUptoDateResult; hasResult=false gives noResult whatever upToDate is.
			_uptodateResultItem.setText(_provider.getString(
					hasResult ? (upToDate ? "ScenarioStatus.uptoDateResult" : "ScenarioStatus.notUptoDateResult")
							: "ScenarioStatus.resultUpToDate.noResult"));
			// Only an up-to-date result gets the text-area background from the look and feel;
			// every other case clears it to null.
			_uptodateResultItem.setBackground((hasResult && upToDate) ? (Color) UIManager.get("TextArea.background")
					: null);
		}
	}

	public void setRunOutcome(String outcome, String errorMessage, boolean failure) {
		// The icon depends only on the failure flag.
		_runResultItem.setIcon(failure ? _failureIcon : _successIcon);
	}

	public void installRunOutComeHighlighter(MouseListener highlighter) {
		_runResultItem.addMouseListener(highlighter);
	}

	public String getDurationStatusString() {
		return _runDurationItem.getText();
	}

	public String getScenarioNameStatusString() {
		return _scenarioNameItem.getText();
	}

	public String getTaskNameStatusString() {
		return _taskNameItem.getText();
	}

	public String getRelaxedPriorityStatusString() {
		return _highestRelaxedPrioItem.getText();
	}

	/**
	 *
	 * @param lastExecutionDuration
	 * @param durationString
	 */
	public void setDuration(long lastExecutionDuration, String durationString, boolean hasDuration) {
		// The text is formatted even when hasDuration is false; the label is then hidden.
		_runDurationItem.setText(getString("ScenarioStatus.RunDuration.format", durationString));
		_runDurationItem.setVisible(hasDuration);
	}

	/**
	 * @param isOptimal
	 * @param hasResult
	 * @param odmeOplTask
	 */
	public void setOptimality(boolean isOptimal, boolean hasResult, boolean odmeOplTask) {
		// For example, odmeOplTask=false with hasResult=true shows the label with empty text,
		// leaving only the run icon.
		_runResultItem.setText(odmeOplTask && hasResult
				? _provider.getString(isOptimal ? "ScenarioStatus.Optimal" : "ScenarioStatus.NonOptimal") : "");
		_runResultItem.setVisible(hasResult);
	}

	public void updateRelaxedPriority(IloScenario scenario, boolean hasRelaxed, boolean odmeOplTask,
			IloRowKey key, String priority) {
		// Without a scenario the OPL flag is forced false, so the label is hidden and keeps its
		// old text.
		odmeOplTask = odmeOplTask && (scenario != null);
		_highestRelaxedPrioItem.setVisible(odmeOplTask);
		if (odmeOplTask) {
			_highestRelaxedPrioItem
					.setText(_provider.getFormattedString("ScenarioStatus.highestRelaxedPriority.format",
							new Object[] { priority }));
		}
		// The link target is updated whether or not the label is visible; a null key clears it, so
		// hover and press do nothing.
		_linkHandler.setLocation((key == null) ? null
				: new IloDataLocation(IloTableIds.RelaxedRequirementId().toString(), -1, key));
	}

	/**
	 * Wraps the single parameter into the argument array the provider's formatter expects.
	 */
	private String getString(String key, String param) {
		return _provider.getFormattedString(key, new Object[] { param });
	}

	/**
	 * One instance serves as the mouse listener and as the space-key action, so both paths read
	 * the same stored location.
	 */
	private class LinkHandler extends AbstractAction implements MouseListener {

		private IloDataLocation _location = null;

		@Override
		public void mouseClicked(MouseEvent e) {
		}

		@Override
		public void mouseEntered(MouseEvent e) {
			// The hand cursor appears only when both a target location and a displayer exist,
			// matching when a press will act.
			if (_location != null && _locationDisplayer != null) {
				e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}
		}

		@Override
		public void mouseExited(MouseEvent e) {
			// A null cursor makes the component use its parent's cursor again.
			e.getComponent().setCursor(null);
		}

		@Override
		public void mousePressed(MouseEvent e) {
			// Navigation happens on press, not click, so mouseClicked is left empty.
			if (_locationDisplayer != null) {
				if (_location != null) {
					_locationDisplayer.showDataLocation(_location);
				}
			}
		}

		@Override
		public void mouseReleased(MouseEvent e) {
		}

		public void setLocation(IloDataLocation location) {
			_location = location;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (_locationDisplayer != null && _location != null) {
				_locationDisplayer.showDataLocation(_location);
			}
		}
	}

}
