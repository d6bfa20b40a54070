package ilog.odm.studio.swing.monitoring;

import com.ibm.icu.text.DateFormat;
import com.jidesoft.swing.StyledLabel;

import ilog.odm.datasvc.IloIssue;
import ilog.odm.datasvc.IloIssuesReportEvent;
import ilog.odm.datasvc.IloIssuesReportListener;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.scenario.report.IloErrorReport;
import ilog.odm.scenario.report.IloSolutionReport;
import ilog.odm.studio.settings.IloSettings;
import ilog.odm.studio.settings.IloSettingsManager;
import ilog.odm.utils.IloIso8601DateFormat;
import ilog.odm.utils.IloResourceProvider;
import ilog.ui.utils.IloChartHelper;
import ilog.ui.utils.IloSwingHelper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public abstract class IloAbstractSolveProgressDialog extends IloOptimProgressDialog
		implements SolveProcessProgressView {

	/**
	 * The copyright notice.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private static final String CLOSE_CHBOX = "ProgressPanel.closeCheckBoxMsg";
	private static final String SOLVE_LAUNCHED_FMT = "ProgressPanel.solveLaunchedFmt";
	private static final String SOLVE_LAUNCHED_BY_USER_FMT = "ProgressPanel.solveLaunchedByUserFmt";

	// Whether the chart panel can be shown or hidden on demand
	private static final boolean USE_SHOW_HIDE_DETAILS = false;

	/*
	 * Flag indicating display status of the chart panel
	 */
	private boolean _detailShown = false;
	
	// Whether message details are shown
	private static final boolean SHOW_MESSAGE_DETAILS = false;
	
	// Progress
	protected IloChartPanel _chartPanel;
	
	private JPanel _chartContainerPanel;

	private StyledLabel _detailedSolveProgress;

	private static final int DEFAULT_MAX_DIALOG_HEIGHT = 600;
	private static final int DEFAULT_CHART_PANEL_HEIGHT = 300;
	// the preference height of the chart
	private int _chartPanelHeight = DEFAULT_CHART_PANEL_HEIGHT;
	// the maximal visible height of the chart
	private int _maxVisibleChartPanelHeight = DEFAULT_CHART_PANEL_HEIGHT;

	// the maximal height of the dialog
	private int _maxDialogHeight = DEFAULT_MAX_DIALOG_HEIGHT;

	private final IloIssuesReportListener _issuesReportListener;

	private IloGoalItemView[] _cplexObjProgressViews;

	private final OptimOperation _operationModel;

	private final JDialog _solveInBgMessageDialog;
	
	private static final String SETTING_ATTR__SHOW_CONTINUE_IN_BG_INFO = "showContinueInBgInfo";
	private static final String SETTING_ATTR__SHOW_DETAILS = "showDetails";
	private static final String SETTING_ATTR__CHART_PANEL_HEIGHT = "chartPanelHeight";
	private static final String SETTING_ATTR__MAX_CHART_PANEL_HEIGHT = "maxChartPanelHeight";
	private static final String SETTING_ATTR__MAX_DIALOG_HEIGHT = "maxDialogHeight";

	private static final String NO_CHARTS_CONFIG = "noCharts";


	// Constructor

	public IloAbstractSolveProgressDialog(IloOptimOperationController controller, OptimOperation operationModel,
			Frame parentFrame, IloResourceProvider resourceProvider, IloSettingsManager settingsManager) {
		super(controller, parentFrame, resourceProvider, settingsManager);

		_operationModel = operationModel;

		// --- Initializing the "solve in the background" notification dialog ---
	
		_solveInBgMessageDialog = buildContinueInBgInfoDialog(getDialogSettings(false), resourceProvider, parentFrame);
		
		// ---

		setupTimedGadgets(operationModel.getOperationTimeoutInSeconds());

		// The dialog starts in the "not started" engine phase, not flagged as an error.
		setStatusMessage(resourceProvider.getFormattedString("ProgressPanel.enginePhase.notStarted", null), false);

		// required to run at the very end of the constructor, because it passes the
		// newly-created panel "this":
		_issuesReportListener = new IloIssuesReportListener() {

			@Override
			public void issuesReportChanged(final IloIssuesReportEvent event) {
				// The report may change from another thread; the GUI update
				// is done on the event dispatch thread.

				if (event.getScenario() == getScenario()) {
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							newErrorReport(event.getScenario());
						}
					});
				}
			}

		};
	}

	private static Component buildSolveInBgMessageComponent(IloResourceProvider provider) {
		
		JPanel result = new JPanel(new BorderLayout());
		
		JLabel northLabel = new JLabel(provider.getFormattedString("ProgressPanel.ContinueInBgInfoDialog.message.line1", null));
		JLabel centerLabel = new JLabel(provider.getFormattedString("ProgressPanel.ContinueInBgInfoDialog.message.line2", null));
		// FlowLayout Trick to achieve proper trimming between icon & label: setHgap(0) + add text - icon - text:
		FlowLayout flowLayout = new FlowLayout();
		// With no horizontal gap, spacing comes only from the spaces added to the texts on either
		// side of the icon.
		flowLayout.setHgap(0); 
		JPanel southPanel = new JPanel(flowLayout);
		southPanel.add(new JLabel(provider.getFormattedString("ProgressPanel.ContinueInBgInfoDialog.message.line3.part1", null) + ' '));
		southPanel.add(new JLabel(provider.getImageIcon("Icons.showOptimizationProgress")));
		southPanel.add(new JLabel(' ' + provider.getFormattedString("ProgressPanel.ContinueInBgInfoDialog.message.line3.part2", null)));

		result.add(northLabel, BorderLayout.NORTH);
		result.add(centerLabel, BorderLayout.CENTER);
		result.add(southPanel, BorderLayout.SOUTH);
		
		return result;
	}

	private JDialog buildContinueInBgInfoDialog(IloSettings dialogSettings, IloResourceProvider provider, Component parentComponent) {

		JCheckBox checkBox = new JCheckBox(provider.getFormattedString("ProgressPanel.ContinueInBgInfoDialog.checkbox", null));
		// The check box means "don't show", so it holds the inverse of the stored setting.
		boolean dontShow = !readShowContinueInBgInfoSetting(dialogSettings);
		
		checkBox.setSelected(dontShow);
		
		JButton button = new JButton(provider.getFormattedString("ProgressPanel.ContinueInBgInfoDialog.closeButton", null));
		
		// The check box and the close button are the option components, with the button as the
		// initial value.
		final JOptionPane optionPane = new JOptionPane(buildSolveInBgMessageComponent(provider), JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION, null, new Component[]{checkBox, button}, button);

		final JDialog dialog = optionPane.createDialog(parentComponent, provider.getFormattedString("ProgressPanel.ContinueInBgInfoDialog.title", null));

		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The dialog is only hidden; it is built once in the constructor and reused each
				// time the solve goes to the background.
				dialog.setVisible(false);
				boolean dontShow = checkBox.isSelected();
				// The saved value is the inverse of the check box.
				saveShowContinueInBgInfoSetting(getDialogSettings(true), !dontShow);
			}
		});
		
		return dialog;
	}


	/*
	 * Protected API for sub classes
	 */

	/**
	 * Key for the localized text of the check box asking if the dialog should be
	 * kept opened at the end of the execution of the operation.
	 */
	@Override
	protected String getKeepOpenCheckText() {
		return CLOSE_CHBOX;
	}

	/**
	 * Obtain the scenario in the associated operation model.
	 * 
	 * @return The scenario, can be null.
	 */
	@Override
	protected IloScenario getScenario() {
		return _operationModel.getScenario();
	}

	/**
	 * Getting the title of the task. In single-user mode, the title gives the date,
	 * in multi-user mode, the user in addition.
	 * 
	 * @param multiUserMode whether we are or not in multi-user mode.
	 * @return the title.
	 */
	@Override
	protected String getOptimTaskTitle(boolean multiUserMode) {
		// The date is formatted from the current time, so the title reflects when this is called.
		DateFormat formatter = IloIso8601DateFormat.getDateTimeInst(DateFormat.SHORT, DateFormat.SHORT);
		String date = formatter.format(new Date(System.currentTimeMillis()));
		// The date is the first format argument; in multi-user mode the user name is the second.
		String msg = _resourceProvider.getFormattedString(multiUserMode ? SOLVE_LAUNCHED_BY_USER_FMT : SOLVE_LAUNCHED_FMT,
				multiUserMode ? new Object[] { date, getUsername() } : new Object[] { date });
		return msg;
	}

	@Override
	protected long getOperationTimeoutInMillis() {
		return _operationModel.getOperationTimeoutInSeconds() * 1000;
	}
	
	/**
	 * Customize the bottom components (buttons). Does nothing here.
	 * 
	 * @param buttonsPanel the panel holding the buttons
	 */
	@Override
	protected void customizeButtonsPanel(JPanel buttonsPanel) {
		// no-op.
	}

	// Overrides the use message detail flag to NOT use details.
	@Override
	protected boolean useMessageDetails() {
		return false;
	}

	@Override
	protected void showMessageDetails(boolean show) {
		super.showMessageDetails(show);
		// Showing or hiding the message details changes the content height, so the dialog size is
		// recomputed.
		chartPanelResized(0);
	}

	/**
	 * Initializes the UI
	 */
	@Override
	protected void buildUI() {
		super.buildUI();

		// We need to handle the button click on the cross
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				try {
					// Closing with the window cross runs the same action as the
					// continue-in-background-or-close command. Any failure, including a missing
					// action, is logged so it does not escape the window event.
					getRootPane().getActionMap().get(IloOptimOperationController.OptimCommandType.CONTINUE_IN_BG_OR_CLOSE).actionPerformed(null);
				} catch (Throwable ex) {
					LOG.log(Level.SEVERE, ex.getLocalizedMessage(), ex);
				} 
			}
		});
		
		createCharts();
		if (_chartPanel != null) {
			_chartPanel.addPropertyChangeListener("UserModifiedChartsHeight", new PropertyChangeListener() {

				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					// The property's new value must be an Integer.
					chartPanelResized(((Integer) evt.getNewValue()).intValue());
				}

			});
		}
	}

	/**
	 * Creates the global panel that contains the chart panels, depending on the
	 * monitoring capacity.
	 */
	protected void createCharts() {
		int monitoringCapacity = _operationModel.getMonitoringCapacity();
		// 0 and 3: MIP-style charts (0 is basic mode), 1: LP-style charts, else none
		if (monitoringCapacity == 0 || monitoringCapacity == 3) {
			// Monitoring capacity 0 requests the basic variant of the MIP-style charts.
			_chartContainerPanel = createMipStyleCharts(monitoringCapacity == 0);
		} else if (monitoringCapacity == 1) {
			_chartContainerPanel = createLPStyleCharts();
		} else {
			_chartContainerPanel = createNoMonitoringPanel();
		}

		if (_chartContainerPanel != null) {
			// The monitoring panel fills the centre of the scrollable content, with a 10-pixel
			// border on the left, right and bottom and none on top.
			getScrollableContentPanel().add(_chartContainerPanel, BorderLayout.CENTER);
			_chartContainerPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
		}
	}

	/**
	 * Provides extended configuration name string representing the modes monitoring
	 * config at the moment.
	 * 
	 * @return Extended string for the monitoring configuration.
	 */
	@Override
	protected String getDisplayConfiguration() {
		// With no chart panel, a fixed "noCharts" configuration name is used.
		return _chartPanel == null ? NO_CHARTS_CONFIG : super.getDisplayConfiguration();
	}

	/**
	 * Execute a final action at the end.
	 * 
	 * @param problem print an unexpected exception message
	 */
	@Override
	protected void end(boolean problem) {
		if (_chartPanel != null) {
			_chartPanel.end(problem);
		}
		// This returns false here, so the listener is touched only when a subclass overrides it.
		// The same guard is used in start(), so adding and removing always pair.
		if (useMessageDetails()) {
			IloScenario scenario = getScenario();
			if (scenario != null) {
				scenario.getIssuesReport().removeIssuesReportListener(_issuesReportListener);
			}
		}
		super.end(problem);
	}

	/**
	 * Start the chart panel.
	 */
	@Override
	public void start() {
		super.start();
		if (_chartPanel != null) {
			_chartPanel.start();
		}
		// The listener is registered only after the chart panel has started, and only for a
		// non-null scenario.
		if (useMessageDetails()) {
			IloScenario scenario = getScenario();
			if (scenario != null) {
				scenario.getIssuesReport().addIssuesReportListener(_issuesReportListener);
			}
		}
	}

	private void newErrorReport(IloScenario scenario) {
		// The scenario can change between queuing this update and running it, so a report for a
		// stale scenario is dropped.
		if (scenario != getScenario()) {
			return;
		}
		Collection<IloIssue> issues = scenario.getIssuesReport().getIssues(null, null, null);
		List<String> issueMsgs = new ArrayList<String>(issues.size());
		if (!issues.isEmpty()) {
			for (IloIssue issue : issues) {
				issueMsgs.add(issue.getLocalizedMessage());
			}
		}
		// An empty report passes an empty array rather than null.
		setErrorMessages(issueMsgs.toArray(new String[issueMsgs.size()]));
	}

	/**
	 * Create a panel with a bunch of charts specific to LP, QP or other linear
	 * program types.
	 * 
	 * @return the chart panel
	 */
	protected abstract JPanel createLPStyleCharts();

	/**
	 * Create the panel with a bunch of charts specific to MIP. Implementation must
	 * take care of whether basic mode is enabled or not.
	 * 
	 * @param basic whether it's basic mode
	 * @return the chart panel
	 */
	protected abstract JPanel createMipStyleCharts(boolean basic);

	/**
	 * Create the appropriate panel if no monitoring is necessary.
	 * 
	 * @return panel
	 */
	protected abstract JPanel createNoMonitoringPanel();

	/**
	 * Implementation will handle different solution status, display appropriate GUI
	 * control accordingly.
	 * 
	 * @param result result of the solve run.
	 */
	protected abstract void displayResultStatus(IloSolutionReport result);

	/**
	 * The report must be non-null; only a non-null message counts as an error, which is shown as
	 * the status message with a beep.
	 */
	private boolean displayErrorReport(IloErrorReport report) {
		if (report.getErrorMessage() != null) {
			setStatusMessage(report.getErrorMessage(), true);
			IloSwingHelper.beep();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void displayResult(IloOptimOperationController.OperationResult result) {
		// An error report takes precedence over a solution report. With neither, the task ends
		// using only the unexpected-problem flag.
		if (result.getErrorReport() != null) {
			endTask(result.getErrorReport());
		} else if (result.getSolutionReport() != null) {
			endTask(result.getSolutionReport());
		} else {
			end(result.isUnexpectedProblem());
		}
	}
	
	@Override
	public void displaySolutionAvailability(SolveProcessProgressView.SolutionAvailability availability) {
		if ( availability == SolveProcessProgressView.SolutionAvailability.HAS_SOLUTION ) {
			setSolutionLight(LightStatus.OPTIMIZED_SOLUTION);
		} else if ( availability == SolveProcessProgressView.SolutionAvailability.HAS_NON_OPTIMIZED_SOLUTION ) {
			setSolutionLight(LightStatus.NO_OPTIMIZED_SOLUTION);
		} else {
			setSolutionLight(LightStatus.PROGRESS);
		}
	}

	private void endTask(IloSolutionReport result) {
		boolean unexpectedPb = false;
		boolean errorRaised = false;
		// A null report counts as an unexpected problem and leaves the solution light unchanged
		// here.
		if (result == null) {
			unexpectedPb = true;
		} else if ((errorRaised = displayErrorReport(result.getErrorReport())) == false) {
			displayResultStatus(result);
		} else {
			setKeepOpen(true);
		}
		end(unexpectedPb);
		// The red light is set after end() returns, and only when an error message was shown for a
		// non-null report.
		if (!unexpectedPb && errorRaised) {
			setSolutionLight(LightStatus.RED);
		}
	}

	private void endTask(IloErrorReport errorReport) {
		if (displayErrorReport(errorReport)) {
			setKeepOpen(true);
		}
		end(false);
	}

	/**
	 * Get the stop action descriptor.
	 * 
	 * @return the action.
	 */
	@Override
	protected Action getStopAction() {
		return getRootPane().getActionMap().get(IloOptimOperationController.OptimCommandType.STOP);
	}

	/**
	 * Get the close action descriptor.
	 * 
	 * @return the action.
	 */
	@Override
	protected Action getCloseAction() {
		return getRootPane().getActionMap().get(IloOptimOperationController.OptimCommandType.CLOSE);
	}

	/**
	 * Add a value to the linear chart
	 * 
	 * @param key   the key displayed in the caption, can be null
	 * @param value the current value
	 * @param time  the time, in milliseconds
	 */
	@Override
	abstract public void addCost(String key, double value, long time);

	@Override
	public void addBestObjective(double bestBound, long time) {
		if (_cplexObjProgressViews == null) {
			return;
		}
		// Index 1 holds the best bound and is fed only when at least two views exist.
		if (_cplexObjProgressViews.length >= 2) {
			_cplexObjProgressViews[1].addValue(bestBound, time);
		}
	}

	void setCplexObjProgressViews(IloGoalItemView[] goalViews) {
		// An empty array is stored as null, so the single null check in the add methods covers
		// both cases, and index 0 always exists when the array is set.
		_cplexObjProgressViews = (goalViews == null || goalViews.length == 0) ? null : goalViews;
	}

	@Override
	public void addGap(double currentObj, double targetObj, long time) {
		if (_cplexObjProgressViews == null) {
			return;
		}
		// Index 2 holds the gap and is fed only when at least three views exist.
		if (_cplexObjProgressViews.length >= 3) {
			double aGap = Math.abs(currentObj - targetObj);
			double gap = aGap / (Math.abs(currentObj) + 1E-10d);
			gap *= 100d;
			_cplexObjProgressViews[2].addValue(gap, time);
		}
	}

	@Override
	public void addCurrentObjective(double currentObj, long time) {
		// Index 0, the current objective, is always present once the views are non-null.
		if (_cplexObjProgressViews == null) {
			return;
		}
		// update current objective chart
		_cplexObjProgressViews[0].addValue(currentObj, time);
	}

	@Override
	public void destroy() {
		IloChartHelper.disposeCharts(this);
		super.destroy();
	}
	
	@Override
	public void displayHasStartedAborting() {
		String message = _resourceProvider.getFormattedString("ProgressPanel.enginePhase.aborting", null);
		setStatusMessage(message, false);
		// The wait cursor signals that the abort is in progress.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}
	
	@Override
	public void displayIsBuildingResult() {
		String message = _resourceProvider.getFormattedString("ProgressPanel.enginePhase.buildingResult", null);
		setStatusMessage(message, false);
		// The wait cursor stays while the result is being built.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}
		
	/*
	 * Related to the solve-in-background feature
	 */
	
	@Override
	public void bringToFront() {
		setVisible(true);
	}
	
	@Override
	public boolean isInFront() {
		return isVisible();
	}
	
	@Override
	public void sendToBackground() {
		setVisible(false);
		
		// The notification is queued until after this dialog has been hidden.
		IloSwingHelper.invokeLater(new Runnable() {
			@Override
			public void run() {
				showContinueInBgInfoIfNecessary();	
			}
			
		}, "sendToBackground");
	}

    /*
     * Whether the chart panel can be shown or hidden on demand.
     */
	private boolean isUseShowHideDetails() {
		return USE_SHOW_HIDE_DETAILS;
	}
	
	/**
	 * Shows or hides the chart panel and resizes the dialog accordingly.
	 * @param show whether the chart panel must be shown
	 */
	public void showDetails(boolean show) {
		if (_chartPanel != null) {
			if ( isUseShowHideDetails() && _detailShown && _chartPanel == null ) {
				_chartPanelHeight = _chartPanel.getHeight();
			}
			_chartPanel.setVisible(show);
			setResizable(show);
            Dimension previousSize = getSize();
            // The dialog grows or shrinks by the stored chart height, not by the panel's current
            // height.
            setSize (previousSize.width, previousSize.height + (show ? _chartPanelHeight : -_chartPanelHeight));
			_detailShown = show;
			updateDefailsLabel(show);
		}
	}

	private void chartPanelResized(int diff) {
		Dimension prefScrollSize = getScrollableContentPanel().getPreferredSize();
		Dimension contentPaneSize = getContentPane().getSize();
		Dimension dlgSize = getSize();

		// The dialog's height outside the content pane, plus the preferred height of the
		// scrollable content. Example: dialog 500, content pane 460, preferred content 350 gives
		// 390.
		int prefHeight = dlgSize.height - contentPaneSize.height + prefScrollSize.height;
		// Above the cap, the dialog is clamped to the maximum height and the content scrolls
		// instead of growing the dialog.
		if (prefHeight > _maxDialogHeight) {
			dlgSize.height = _maxDialogHeight;
			setSize(dlgSize);
			installScrollPane(true);
		} else {
			Dimension minSize = getScrollableContentPanel().getMinimumSize();
			getScrollableContentPanel().getPreferredSize();
			if ((minSize != null && minSize.width > contentPaneSize.width) || minSize.height > contentPaneSize.height) {
				installScrollPane(true);
			} else {
				// The content fits, so the dialog takes exactly its preferred height and the
				// scroll pane is removed.
				dlgSize.height = prefHeight;
				setSize(dlgSize);
				installScrollPane(false);
			}
		}
	}

	private void updateDefailsLabel(boolean show) {
	}
	
	
	
	/*
	 * Settings management
	 */
    public void showContinueInBgInfoIfNecessary() {
		IloSettings dialogSettings = getDialogSettings(false);
		
		// Reads with getDialogSettings(false), while saving uses getDialogSettings(true).
		if (readShowContinueInBgInfoSetting(dialogSettings)) {
			_solveInBgMessageDialog.setVisible(true);
		}
	}
    
    /**
     * Reads in `dialogSettings` the value of the setting defining if
     * the "Background solve" notification dialog should be displayed.
     * 
     * @param dialogSettings the dialog settings, can be null
     * @return whether the notification dialog should be displayed
     */
    private static boolean readShowContinueInBgInfoSetting(IloSettings dialogSettings) {
    	// A null settings object, or a missing attribute, means the notification is shown.
    	return (dialogSettings == null) || dialogSettings.getBoolean(SETTING_ATTR__SHOW_CONTINUE_IN_BG_INFO, true);
    }

    /**
     * Saves in `dialogSettings` the value of the setting defining if
     * the "Background solve" notification dialog should be displayed.
     * 
     * @param dialogSettings the dialog settings, can be null
     * @param isShow whether the notification dialog should be displayed
     */
    private static void saveShowContinueInBgInfoSetting(IloSettings dialogSettings, boolean isShow) {
    	if (dialogSettings != null) {
    		dialogSettings.setBoolean(SETTING_ATTR__SHOW_CONTINUE_IN_BG_INFO, isShow);
    	}
    }
    
	@Override
	protected void initialize(IloSettings settings) {
		super.initialize(settings);

		// those settings probably only make sense for dialogs with charts...
		_chartPanelHeight = settings == null ? (_chartPanel == null ? 0 : _chartPanel.getHeight())
				: settings.getInt(SETTING_ATTR__CHART_PANEL_HEIGHT, _chartPanelHeight);
		
		// With null settings, the chart height comes from the live chart panel (0 without one),
		// and both maximum heights keep their current values.
		_maxVisibleChartPanelHeight = settings == null ? _maxVisibleChartPanelHeight
				: settings.getInt(SETTING_ATTR__MAX_CHART_PANEL_HEIGHT, _maxVisibleChartPanelHeight);
		
		_maxDialogHeight = settings == null ? _maxDialogHeight
				: settings.getInt(SETTING_ATTR__MAX_DIALOG_HEIGHT, _maxDialogHeight);

		// The chart panel reads its own settings only when settings are present.
		if (_chartPanel != null && settings != null) {
			_chartPanel.initialize(settings);
		} 
	}

	@Override
	protected void saveSettings(IloSettings settings) {
		// The settings must be non-null; they are written unconditionally below.
		super.saveSettings(settings);

		// those settings probably only make sense for dialogs with charts...
		if (_chartContainerPanel != null) {
			settings.setInt(SETTING_ATTR__CHART_PANEL_HEIGHT, _chartPanelHeight);
			// The saved maximum chart height is never below 300. Example: a 220-pixel container
			// saves 300.
			_maxVisibleChartPanelHeight = Math.max(_chartContainerPanel.getHeight(), DEFAULT_CHART_PANEL_HEIGHT);
			settings.setInt(SETTING_ATTR__MAX_CHART_PANEL_HEIGHT, _maxVisibleChartPanelHeight);
		}

		// The saved maximum dialog height is never below 600. Example: a 450-pixel dialog saves
		// 600.
		settings.setInt(SETTING_ATTR__MAX_DIALOG_HEIGHT, Math.max(DEFAULT_MAX_DIALOG_HEIGHT, getHeight()));

		if (_chartPanel != null) {
			_chartPanel.saveSettings(settings);
		}
	}

}
