package ilog.odm.studio.swing.monitoring;

import ilog.odm.scenario.monitor.IloEnginePhase;
import ilog.odm.scenario.monitor.IloPriorityName;
import ilog.odm.scenario.report.IloSolutionReport;
import ilog.odm.studio.settings.IloSettingsManager;
import ilog.odm.studio.util.IloGUITestUtils;
import ilog.odm.studio.views.requirements.IloPriorityRenderer;
import ilog.odm.utils.IloResourceProvider;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.util.HashMap;

import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * 
 * Dedicated component for Solve:
 * 
 * <ul>
 * 
 * <li>progress views: Mip style charts</li>
 * 
 * <li>additional button to take action on relaxation activity</li>
 * 
 * <li>message communicating relaxation levels</li></ul>
 * 
 */
public class IloSolveProgressDialog extends IloAbstractSolveProgressDialog {

	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

	/** Test id for Harness: name of the dialog. */
	public static final String SOLVE_PROGRESS_DIALOG_TEST_NAME = "SOLVE_PROGRESS_DIALOG_TEST_NAME";

	/** Test id for Harness: name of the button **/
	public static final String CONTINUE_SOLVE_IN_BACKGROUND_BUTTON_NAME = "continueSolveInBackground";

	/** Root element for settings which are specific to the Solve Dialog. */
	protected static final String SETTING_ELT__OPTIM_PROGRESS_DIALOG = "optimProgressDialog"; //$NON-NLS-1$

	// ---DATA---//

	/** Secondary Views: progress of each active goal, by goal name **/
	private HashMap<String, IloGoalItemView> _goalProgressViews;

	private JButton _nextPriorityButton;

	/** If this is linked to a Problem Model with Requirements. */
	private final boolean _supportRequirements;

	protected IloSolveController _controller;

	private final SolveOperation _solveOperationModel;

	private String _relaxationLevel = null;

	// --- Components ---//

	private JPanel _solutionInfoPanel;

	/** Field showing the percentage from the optimal solution. */
	private JTextField _percentOptimSolutionTextField;

	// ---------------//

	/**
	 * Create a dialog to monitor the Solve. Buttons are arranged to perform usual actions: stop/close.
	 * 
	 * @param controller the controller of the Solve
	 * 
	 * @param solveOperationModel the model for the Solve
	 * 
	 * @param owner the owner window for the dialog
	 * 
	 * @param rp User Interface elements loaded in this resource bundle.
	 * 
	 * @param settingsManager the settings manager
	 * 
	 */
	public IloSolveProgressDialog(IloSolveController controller, SolveOperation solveOperationModel, JFrame owner, IloResourceProvider rp, IloSettingsManager settingsManager) {
		super(controller, solveOperationModel, owner, rp, settingsManager);
		_controller = controller;
		_solveOperationModel = solveOperationModel;

		// Main display changed
		setTitle(getResourceProvider().getFormattedString("ProgressPanel.SolveProgress", null));

		_supportRequirements = solveOperationModel.isSupportingRequirement();

		// Fields read by the overridden chart and button factories, such as _solveOperationModel
		// and _supportRequirements, must be assigned before this call.
		buildUI();

		IloGUITestUtils.setNameForTest(this, SOLVE_PROGRESS_DIALOG_TEST_NAME);

	}

	@Override
	protected JPanel createMipStyleCharts(boolean withGap) {
		// The map is rebuilt on every call. Until the first call, addCost ignores all values.
		_goalProgressViews = new HashMap<String, IloGoalItemView>();
		_chartPanel = new IloChartPanel(getResourceProvider());

		// main chart display
		IloGoalItemView[] objProgressViews = _chartPanel.makeCplexObjProgressView(withGap, null, null);
		// setCPlexObjProgressView writes into _solutionInfoPanel, so createSolutionInfoComponent
		// must have run before either chart factory, or this throws NullPointerException.
		setCPlexObjProgressView(objProgressViews);

		// secondary charts based on number of goals available for active objectives
		for (int i = 0; i < _solveOperationModel.countActiveGoals(); i++) {
			IloGoalItemView view = _chartPanel.makeGoalProgressView(_solveOperationModel.getActiveGoalDisplayName(i), _solveOperationModel.getActiveGoalValueFormat(i));
			_goalProgressViews.put(_solveOperationModel.getActiveGoalName(i), view);
		}

		return _chartPanel;
	}

	@Override
	protected JPanel createLPStyleCharts() {
		_chartPanel = new IloChartPanel(getResourceProvider());
		setCPlexObjProgressView(_chartPanel.makeCplexObjProgressView(false, null, null));
		_chartPanel.setBorder(new TitledBorder(getResourceProvider().getFormattedString("ProgressPanel.detailedCharts.title", null))); //$NON-NLS-1$ 
		return _chartPanel;
	}

	/** Define the links to the Objective Progress text fields present in the main panel. */
	private void setCPlexObjProgressView(IloGoalItemView[] objectiveProgressViews) {
		// set values used by the Info Panel
		setCplexObjProgressViews(objectiveProgressViews);
		// Only a view array with at least three entries carries the percent-from-optimal field, at
		// index 2. Anything shorter, including null, hides the info panel.
		if (objectiveProgressViews != null && objectiveProgressViews.length > 2) {
			// Removing the previous field keeps a rebuilt chart set from leaving a stale field in
			// the panel.
			if (_percentOptimSolutionTextField != null) {
				_solutionInfoPanel.remove(_percentOptimSolutionTextField);
			}

			JTextField percentOptimFld = objectiveProgressViews[2].getField();
			_percentOptimSolutionTextField = percentOptimFld;
			_solutionInfoPanel.add(_percentOptimSolutionTextField, BorderLayout.CENTER);
			_solutionInfoPanel.setVisible(true);
		} else {
			_solutionInfoPanel.setVisible(false);
		}
	}

	/**
	 * Add a cost information to this widget, for the progress view of the given goal.
	 * 
	 */
	@Override
	public void addCost(String goalId, double newValue, long age) {
		// The flag is set before the initialization check, so every reported cost counts, even
		// before the charts exist. A NaN value clears it again, even after an earlier feasible
		// one.
		_controller.setHasFeasibleSolution(!Double.isNaN(newValue));
		if (_goalProgressViews == null) {
			return; // not yet initialized
		}
		// Views are keyed by goal name, not display name. Costs for goals that were not active
		// when the charts were built are dropped.
		IloGoalItemView view = _goalProgressViews.get(goalId);
		if (view != null) {
			view.addValue(newValue, age);
		}
	}

	@Override
	protected JPanel createNoMonitoringPanel() {
		return null;
	}

	@Override
	public void addCustomButtons(JPanel buttonsPanel) {
		super.addCustomButtons(buttonsPanel);
		// for standard behavior, driven by actions and depending on capability
		// of running model, we add some dedicated buttons
		final ActionMap actions = getRootPane().getActionMap();
		_nextPriorityButton = new JButton(actions.get(IloSolveController.SolveCommandType.RELAX_MORE));
		// Both buttons are always created disabled, so getNextPriorityButton is non-null after
		// this method even when the buttons are not added to the panel.
		_nextPriorityButton.setEnabled(false);
		JButton bAccept = new JButton(actions.get(IloSolveController.SolveCommandType.ACCEPT_RELAXATION));
		bAccept.setEnabled(false);

		if (_supportRequirements) {

			buttonsPanel.add(Box.createGlue());
			buttonsPanel.add(_nextPriorityButton);
			buttonsPanel.add(Box.createRigidArea(new Dimension(2, 0)));
			buttonsPanel.add(bAccept);
			buttonsPanel.add(Box.createGlue());

		}

	}

	@Override
	protected Component createSolutionInfoComponent() {
		_solutionInfoPanel = new JPanel(new BorderLayout(3, 0));
		// The label sits at the line start; the percent field is later placed in CENTER next to
		// it.
		JLabel label = new JLabel( _resourceProvider.getString("ProgressPanel.percentFromOptiomalSolution"));
		_solutionInfoPanel.add(label, BorderLayout.BEFORE_LINE_BEGINS);
		return _solutionInfoPanel;
	}

	public JButton getNextPriorityButton() {
		return _nextPriorityButton;
	}

	@Override
	protected void displayResultStatus(IloSolutionReport solutionReport) {
		// The result status is checked first because the success branch reads it. Cancellation is
		// then tested before success, so a canceled run is never shown as a failure.
		if (solutionReport.getResultStatus() == null) {
			// This is unexpected.
			setStatusMessage("Decision Service Error: No Result Status in Solution Report. [message for the developer]", true);
			return;
		}
		// We can now display some status information regarding the solution
		if (solutionReport.getExecutionStatus().wasCanceled()) {
			setStatusMessage(_resourceProvider.getString("ProgressPanel.notifications.solveCancelled"), true);
		} else if (!solutionReport.getExecutionStatus().isSuccess()) {
			setStatusMessage(_resourceProvider.getString("ScenarioStatus.lastRunState.failureDialog.message"), true);
		} else {
			boolean hasSolution = solutionReport.getResultStatus().hasSolution();
			displaySolutionAvailability(hasSolution ? SolveProcessProgressView.SolutionAvailability.HAS_SOLUTION : SolveProcessProgressView.SolutionAvailability.NO_SOLUTION);
			// The flag is true for every outcome except a found solution.
			setStatusMessage(_resourceProvider.getString(hasSolution ? "ProgressPanel.status.solution" : "ProgressPanel.status.noSolution"), !hasSolution);
		}
	}

	/**
	 * An unexpected problem regarding the run occurred.
	 * Report it immediately
	 */
	@Override
	protected void displayUnexpectedProblem() {
		setStatusMessage(_resourceProvider.getString("ProgressPanel.status.noSolution"), true);
	}

	@Override
	public void displayNewPhaseStarted(IloEnginePhase newPhase, boolean canStop) {
		// Every new phase resets the cursor and makes sure the timers run, including the phases
		// that return early below.
		setStopCloseButtonEnabled(canStop);
		setCursor(Cursor.getDefaultCursor());
		ensureTimersAreStarted();

		String phaseName = newPhase.getName();
		String relaxation = "";
		// For firstSolution and MinRelaxation, parameter 0 is the priority and parameter 2 the
		// model name. For optimizing, the model name is parameter 1.
		if ("firstSolution".equals(phaseName)) {
			// reported just before starting for first solution

			IloPriorityName priority = new IloPriorityName(newPhase.getParameters()[0]);
			relaxation = updateModelName(newPhase.getParameters()[2]);
			_relaxationLevel = IloPriorityRenderer.convertValue(_resourceProvider, priority.getName());
			setStatusResMsg("ProgressPanel.enginePhase.first", new String[] { _relaxationLevel, relaxation }, false);
			return;

		} else if ("MinRelaxation".equals(phaseName)) {
			// reported just before starting for relaxation
			IloPriorityName priority = new IloPriorityName(newPhase.getParameters()[0]);
			relaxation = updateModelName(newPhase.getParameters()[2]);
			_relaxationLevel = IloPriorityRenderer.convertValue(_resourceProvider, priority.getName());
			setStatusResMsg("ProgressPanel.enginePhase.relax", new String[] { _relaxationLevel, relaxation }, false);
			return;

		} else if ("optimizing".equals(phaseName)) {
			// reported just before starting optimizing
			relaxation = updateModelName(newPhase.getParameters()[1]);
			// _relaxationLevel keeps the level from the last firstSolution or MinRelaxation phase
			// and is never reset here. Once it is set, every later optimizing phase uses the
			// relaxed message.
			setStatusResMsg(_relaxationLevel != null ? "ProgressPanel.enginePhase.optimizeRelaxed" : "ProgressPanel.enginePhase.optimize", new String[] { _relaxationLevel, relaxation }, false);
			return;

		} else if ("modeling".equals(phaseName)) {
			// For modeling and publishing, the parameters are the model name, a resource key for
			// the model type, and an id.
			relaxation = updateModelName(newPhase.getParameters()[0]);
			String type = newPhase.getParameters()[1];
			String id = newPhase.getParameters()[2];
			// Display model type using message
			type = _resourceProvider.getFormattedString(type, new Object[0]);
			setStatusResMsg("ProgressPanel.enginePhase.modeling", new String[] { relaxation, type, id }, false);
		} else if ("publishing".equals(phaseName)) {
			relaxation = updateModelName(newPhase.getParameters()[0]);
			String type = newPhase.getParameters()[1];
			String id = newPhase.getParameters()[2];
			// Display model type using message
			type = _resourceProvider.getFormattedString(type, new Object[0]);
			setStatusResMsg("ProgressPanel.enginePhase.publishing", new String[] { relaxation, type, id }, false);
		} else {
			// Any other phase name is itself used as the message key, with the raw parameters as
			// arguments.
			setStatusResMsg(phaseName, newPhase.getParameters(), false);
		}
	}

	// use dedicated button for run in background
	@Override
	protected JButton createBackgroundButton() {
		final ActionMap actions = getRootPane().getActionMap();

		JButton backgroundButton =  new JButton(actions.get(IloSolveController.SolveCommandType.CONTINUE_SOLVE_IN_BACKGROUND));
		// Name used by the test harness to find the button.
		backgroundButton.setName(CONTINUE_SOLVE_IN_BACKGROUND_BUTTON_NAME);
		return backgroundButton;
	}

	private String updateModelName(String modelName) {
		// Builds a prefix for status messages: "M1" becomes "M1 : ", while null or empty gives ""
		// so no separator is shown.
		if (modelName != null && modelName.length() > 0) {
			return modelName + " : ";

		} else {
			return "";
		}
	}

	@Override
	protected String getDialogSettingsId() {
		return SETTING_ELT__OPTIM_PROGRESS_DIALOG;
	}

}
