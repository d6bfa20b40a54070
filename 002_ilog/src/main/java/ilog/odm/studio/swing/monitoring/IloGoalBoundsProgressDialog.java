/*
 * A progress dialog for searching the best and worst bounds of one goal. The constructor builds
 * two read-only value fields and pairs each with a label in a four-element array. Whichever panel
 * the base class requests reuses that array: the chart builders pass it to the chart view, and the
 * no-monitoring panel stacks it vertically. A "findGoalBound" phase picks the current field from
 * the phase's second parameter, and later addCost calls for the operation's goal write into that
 * field.
 */
package ilog.odm.studio.swing.monitoring;

import ilog.odm.scenario.monitor.IloEnginePhase;
import ilog.odm.scenario.report.IloSolutionReport;
import ilog.odm.studio.settings.IloSettingsManager;
import ilog.odm.utils.IloResourceProvider;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.ActionMap;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class IloGoalBoundsProgressDialog extends IloAbstractSolveProgressDialog {

	/**
	 * Copyright notice.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Settings key for this dialog, handed to the base class through getDialogSettingsId.
	 */
	protected static final String SETTING_ELT__GOAL_BOUNDS_PROGRESS_DIALOG = "goalBoundsProgressDialog";

	private final JTextField _bestValue;
	private final JTextField _worstValue;

	/**
	 * Set only by changeCurrentFieldDisplay; it stays null until the first findGoalBound phase, so
	 * addCost drops every cost that arrives before then.
	 */
	private JTextField _currentField;

	/**
	 * Order is label, field, label, field; the no-monitoring panel adds them in this order, so
	 * each label sits above its own field.
	 */
	private final JComponent[] _args;
	private JButton _nextGoalButton;

	private final GoalBoundsOperation _operationModel;

	public IloGoalBoundsProgressDialog(IloSearchBoundController controller,
			GoalBoundsOperation operationModel, Frame parentFrame,
			IloResourceProvider resourceProvider, IloSettingsManager settingsManager) {
		super(controller, operationModel, parentFrame, resourceProvider, settingsManager);
		_operationModel = operationModel;

		setTitle(getResourceProvider().getFormattedString("ProgressPanel.SearchGoalBounds", new String[] {
				operationModel.getGoalDisplay() }));

		// Create the text fields.
		final JLabel longLabel = new JLabel(
				"That's incredible how small this appears on the GUI! Let's add a few more words, and it should be OK");

		// The blank placeholder text gives the field a non-zero preferred width before any value
		// is written.
		_bestValue = new JTextField("      ");
		_bestValue.setEditable(false);
		// The maximum width is taken from the preferred width of a long throwaway label, so a
		// stretching layout can widen the field to that size while its height stays at the field's
		// own preferred height.
		_bestValue.setMaximumSize(new Dimension(longLabel.getPreferredSize().width, _bestValue.getPreferredSize().height));

		_worstValue = new JTextField("      ");
		_worstValue.setEditable(false);
		_worstValue.setMaximumSize(new Dimension(longLabel.getPreferredSize().width, _worstValue.getPreferredSize().height));

		// Create the label+bound bindings array.
		_args = new JComponent[4];
		_args[0] = new JLabel(getResourceProvider().getFormattedString("ProgressPanel.detailedCharts.bestBound", null));
		_args[1] = _bestValue;
		_args[2] = new JLabel(getResourceProvider().getFormattedString("ProgressPanel.detailedCharts.worstBound", null));
		_args[3] = _worstValue;

		// Called last, so the goal model, both fields and _args are all set before anything reads
		// them, including the overridden panel builders below.
		buildUI();
	}

	@Override
	protected JPanel createLPStyleCharts() {
		_chartPanel = new IloChartPanel(getResourceProvider());
		// Passes false as the gap flag, whereas the MIP variant passes its withGap argument
		// through; the resulting item views are handed to the base class.
		IloGoalItemView[] goalItemView = _chartPanel.makeCplexObjProgressView(false, _operationModel.getGoalDisplay(), _args);
		setCplexObjProgressViews(goalItemView);
		_chartPanel.setBorder(new TitledBorder(getResourceProvider()
				.getFormattedString("ProgressPanel.detailedCharts.title", null)));
		return _chartPanel;
	}

	@Override
	protected JPanel createMipStyleCharts(boolean withGap) {
		_chartPanel = new IloChartPanel(getResourceProvider());
		String goalDisplay = _operationModel.getGoalDisplay();
		IloGoalItemView[] goalItemViews = _chartPanel.makeCplexObjProgressView(withGap, goalDisplay, _args);
		setCplexObjProgressViews(goalItemViews);
		_chartPanel.setBorder(new TitledBorder(getResourceProvider()
				.getFormattedString("ProgressPanel.detailedCharts.title", null)));
		return _chartPanel;

	}

	@Override
	public void addCost(String goalId, double cost, long pointCount) {
		// Costs for any other goal, and all costs before a bound phase has started, are ignored;
		// pointCount is unused, and goalId must be non-null because equals is called on it.
		if (_currentField != null && goalId.equals(_operationModel.getGoalName())) {
			// A null goal format falls back to the "{0,number,#.##}" pattern, so a cost of 3.14159
			// is shown as 3.14.
			IloGoalItemView.updateField(_currentField, cost, _operationModel.getGoalValueFormat());
		}
	}

	@Override
	protected JPanel createNoMonitoringPanel() {

		JPanel result = new JPanel();
		result.setLayout(new BoxLayout(result, BoxLayout.Y_AXIS));

		for (JComponent _arg : _args) {
			result.add(_arg);
		}

		result.setBorder(new TitledBorder(getResourceProvider()
				.getFormattedString("ProgressPanel.goalValues.title", null)));

		return result;
	}

	@Override
	public void addCustomButtons(JPanel panel) {
		ActionMap actions = getRootPane().getActionMap();
		// The button is built from the root pane's NEXT_GOAL action, so its label and enabled
		// state follow that action; the reference is kept for enablePostCheckDataActions.
		panel.add(_nextGoalButton = new JButton(actions.get(IloSearchBoundController.GoalBoundsCommandType.NEXT_GOAL)));
	}

	public void enablePostCheckDataActions() {
		// Enabling the shared action enables every control bound to it; addCustomButtons must
		// already have run, or _nextGoalButton is still null.
		_nextGoalButton.getAction().setEnabled(true);
	}

	@Override
	protected void displayResultStatus(IloSolutionReport result) {
		// Nothing to display here.
	}

	public void changeCurrentFieldDisplay(boolean isBest) {
		_currentField = isBest ? _bestValue : _worstValue;
	}

	@Override
	public void displayNewPhaseStarted(IloEnginePhase newPhase, boolean canStop) {
		ensureTimersAreStarted();

		// The time display is updated for every phase, including phases this dialog otherwise
		// ignores.
		updateTime(newPhase.getStartPhaseTime());

		final String phaseName = newPhase.getName();

		// Other phase names leave the current field and the status message unchanged.
		if ("findGoalBound".equals(phaseName)) {

			// Boolean.valueOf yields true only for "true" in any letter case, so "TRUE" selects
			// the best bound and any other value, including null, selects the worst; the phase
			// must have at least two parameters.
			final boolean isBest =
			// The second phase parameter tells whether the best bound is searched.
			Boolean.valueOf(newPhase.getParameters()[1]);

			// The field is switched before the status message, so the next addCost for this goal
			// already lands in the newly selected field.
			changeCurrentFieldDisplay(isBest);

			if (isBest) {
				setStatusMessage(
						_resourceProvider.getFormattedString("ProgressPanel.enginePhase.bestBound", null),
						false);
			} else {
				setStatusMessage(_resourceProvider.getFormattedString("ProgressPanel.enginePhase.worstBound",
						null), false);
			}

		}
	}

	@Override
	protected String getDialogSettingsId() {
		return SETTING_ELT__GOAL_BOUNDS_PROGRESS_DIALOG;
	}

}
