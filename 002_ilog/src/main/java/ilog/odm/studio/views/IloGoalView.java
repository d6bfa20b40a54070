/*
 * Builds and runs a goal editor with two panes split vertically: a summary table of the visible
 * goals with a vertical toolbar on top, and a detail panel for one goal below. Selecting a row in
 * the summary table loads that goal into the detail panel through GoalSelectionListener, and then
 * asks the application to refresh its actions. Scenario data events reach both panes through
 * DataListener, but only while the view is displayed. The components are built lazily by getPanel
 * and set to null by closingView, so methods that use them depend on getPanel having run first.
 * Menu action names are bound to this view's methods by name in registerMappings.
 */
package ilog.odm.studio.views;

import com.jidesoft.swing.JideSplitPane;

import ilog.odm.config.dpc.IloTaskConfig;
import ilog.odm.dataproc.xml.IloDecisionProcessConfigHelper;
import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.processingsvc.IloProcessingService;
import ilog.odm.processingsvc.scenario.IloScenarioProcessingService;
import ilog.odm.scenario.IloOptimizationState;
import ilog.odm.scenario.IloTableIds;
import ilog.odm.scenario.data.event.IloAddRowEvent;
import ilog.odm.scenario.data.event.IloDataListener;
import ilog.odm.scenario.data.event.IloDeleteRowEvent;
import ilog.odm.scenario.data.event.IloTableChangeEvent;
import ilog.odm.scenario.data.event.IloValueChangeEvent;
import ilog.odm.scenario.template.optim.IloGoalDesc;
import ilog.odm.scenario.template.optim.IloGoalsDesc;
import ilog.odm.studio.swing.util.IloTableHelper;
import ilog.odm.studio.views.goals.IloGoalDetailPanel;
import ilog.odm.studio.views.goals.IloGoalItemSelection;
import ilog.odm.studio.views.goals.IloGoalSummaryTable;
import ilog.odm.studio.views.tools.IloDecisionServiceProvider;
import ilog.odm.utils.IloResourceProvider;
import ilog.odm.viewconfig.IloGoalViewDescription;
import ilog.odm.viewconfig.IloViewDescription;
import ilog.odm.viewconfig.goals.IloGoalDetailSetting;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A goal view.
 */
public class IloGoalView extends IloScenarioView {

	/** "Find goal bound" action. */
	public static final String FIND_GOAL_BOUNDS_ACTION = "ui.job.FindGoalBounds";

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/** The panel for this view. */
	private JPanel _panel = null;

	/** The goal summary table. */
	private IloGoalSummaryTable _summaryTable;

	/** The goal detail panel. */
	private IloGoalDetailPanel _detailPanel;

	/** The data listener. */
	private final IloDataListener _dataListener = new DataListener();

	/** Goal selection listener. */
	private GoalSelectionListener _selectionListener;
	
	/**
	 * The last of the summary table, detail table or variable tree to gain focus; copyToClipBoard
	 * sends its "copy" action here, and initFocusListeners sets it to the summary table at first.
	 */
	private JComponent _lastActiveComponent;

	/** The view summary. */
	private final IloViewSummary _summary = new ViewSummary();
	
	/**
	 * Kept as a field so this view's own action methods can reach the application; it is the same
	 * object that was passed to the superclass.
	 */
	private final IloODMApplication _application;

	public IloGoalView(IloViewDescription viewDescription,
			IloODMApplication application) {
		super(viewDescription, application);
		_application = application;
	}

	/**
	 * Closes the view.
	 */
	public void closingView() {
		// Dropping these references lets the components be released; the next getPanel call sees a
		// null panel and builds a new set.
		_panel = null;
		_summaryTable = null;
		_detailPanel = null;
		_selectionListener = null;
		_lastActiveComponent = null;
		super.closingView();
	}

	/**
	 * Can only turn the find-goal-bounds and goal-constraint settings off, never on, so a goal set
	 * that disables a feature overrides the view configuration; a null goal set leaves the
	 * settings unchanged.
	 */
	private void updateGoalSettings(IloViewDescription viewDescription,
			IloGoalsDesc goalSet) {
		if (goalSet == null)
			return;
		IloGoalDetailSetting goalDetailSettings = getGoalViewDescription()
				.getGoalDetailSettings();
		if (!goalSet.isFindGoalBoundEnabled()) {
			goalDetailSettings.setFindGoalBoundsEnabled(false);
		}
		if (!goalSet.isGoalConstraintEnabled()) {
			goalDetailSettings.setGoalConstraintEnabled(false);
		}
	}

	public IloGoalViewDescription getGoalViewDescription() {
		return (IloGoalViewDescription) getViewDescription();
	}

	/**
	 * Called when the current scenario is changed.
	 */
	public void currentScenarioChanged() {
		// Refreshes the variable breakdown and repaints both tables so they show values from the
		// newly current scenario.
		if (isDisplayed()) {
			// Update breakdown
			updateBreakDown();
			_detailPanel.getDetailTable().repaint();
			_summaryTable.repaint();
		}
	}

	/**
	 * Display a data location in this view.
	 */
	public void showDataLocation(IloDataLocation location, boolean requestFocus) {
		// Locations without a row are ignored, and so are tables other than goal constraints and
		// goal values.
		if (!location.hasRow())
			return;

		if (IloTableIds.GoalConstraintId().equals(location.getTable())) {
			IloRow row = location.getRow(getODMApplication()
					.getCurrentScenario());
			if (row == null)
				return;

			// In goal-constraint rows the goal name is read from column 7; the detail panel is
			// moved only when that name matches a visible goal.
			String goalId = row.getStringValue(7);
			int index = findGoalIndex(goalId);
			if (index >= 0) {
				_summaryTable.getSelectionModel().setSelectionInterval(index,
						index);
				_detailPanel.showConstraintLocation(location, requestFocus);
			}
		} else if (IloTableIds.GoalValuesId().equals(location.getTable())) {
			IloRow row = location.getRow(getODMApplication()
					.getCurrentScenario());
			if (row == null)
				return;

			// In goal-value rows the goal name is in column 0; focus is still requested when no
			// visible goal matches.
			String goalId = row.getStringValue(0);
			int index = findGoalIndex(goalId);
			if (index >= 0) {
				_summaryTable.getSelectionModel().setSelectionInterval(index,
						index);
			}
			if (requestFocus) {
				_summaryTable.requestFocusInWindow();
			}
		}
	}

	/**
	 * Scans the visible goals in order and returns the index of the first one whose name equals
	 * goalId. It returns -1 when there is no goal set or no match. The index is used as a
	 * summary-table row, the same mapping GoalSelectionListener uses in reverse.
	 */
	private int findGoalIndex(String goalId) {
		int index = -1;
		IloGoalsDesc goalSet = getODMApplication()
				.getDecisionServiceProvider().getGoalSet();
		if (goalSet != null) {
			for (int i = 0; i < goalSet.getVisibleGoalsCount(); i++) {
				if (goalSet.getVisibleGoalDescription(i).getName().equals(
						goalId)) {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	/**
	 * Returns the IloDataListener associated with this view.
	 */
	public IloDataListener getDataListener() {
		return _dataListener;
	}

	public IloViewSummary getSummary() {
		return _summary;
	}

	/**
	 * The first call builds the whole component tree; later calls return the same panel after
	 * refreshing the variable breakdown.
	 */
	public JPanel getPanel() {
		if (_panel == null) {
			_panel = new JPanel();
			_panel
					.setBorder(BorderFactory
							.createCompoundBorder(
									BorderFactory.createLineBorder(UIManager
											.getColor("controlDkShadow")),
									BorderFactory.createEmptyBorder(4, 4, 4, 4)));
			_panel.setLayout(new BorderLayout());
			IloGoalsDesc goalSet = getODMApplication()
					.getDecisionServiceProvider().getGoalSet();
			// Settings are restricted before the tables are built, so both the summary table and
			// the detail panel are created with the final settings.
			updateGoalSettings(getViewDescription(), goalSet);
			_summaryTable = new IloGoalSummaryTable(getODMApplication()
					.getResourceProvider(), 
					getODMApplication().getComparisonManager(),
					new IloOdmAppCurrentScenarioProvider(getODMApplication()),
					getODMApplication().getEditFactory(),
					getGoalViewDescription(), 
					goalSet, 
					getViewDescription().getId()
					);
			_detailPanel = new IloGoalDetailPanel(getODMApplication()
					.getResourceProvider(), getGoalViewDescription()
					.getGoalDetailSettings(), getGoalViewDescription().getId(),
					new IloOdmAppCurrentScenarioProvider(getODMApplication()),
					getODMApplication().getEditFactory(), getODMApplication()
							.getDataLinkProvider(), getODMApplication()
							.getLocationDisplayer(), getODMApplication()
							.getComparisonManager());

			JPopupMenu menu = getODMApplication().getMenuFactory()
					.makePopupMenu("GoalViewConstraintPopup");
			_detailPanel.setConstraintPopup(menu, getODMApplication());
			// set default selection if existing
			if (goalSet != null && goalSet.getVisibleGoalsCount() > 0) {
				_detailPanel.setGoalDescription(goalSet
						.getVisibleGoalDescription(0));
			}
			// The listener is attached after the default goal is set, so that setup does not go
			// through GoalSelectionListener.
			_selectionListener = new GoalSelectionListener();
			_summaryTable.getSelectionModel().addListSelectionListener(
					_selectionListener);

			// Make scrolling behaviour work
			
			JScrollPane topComponent = IloTableHelper
					.makeScrollableTable(_summaryTable);
			
			JPanel fgbPanel = new JPanel(new BorderLayout());			
			JToolBar toolbar = _application.getMenuFactory().makeToolbar("goals");
            toolbar.setFloatable(false);
            toolbar.setOrientation(JToolBar.VERTICAL);
            fgbPanel.add(toolbar, BorderLayout.EAST);
			fgbPanel.add(topComponent, BorderLayout.CENTER);
			
			int height = _summaryTable.getRowHeight();
			// Sizes the top pane to fit a header plus up to six goals and one spare row: rowHeight
			// * (count + 3). For example, with 16-pixel rows and 10 goals, count is 6 and the
			// height is 16 + 16 * 8 = 144. The count uses all goals, not just the visible ones. A
			// width of 0 leaves the width to the layout.
			int count = Math.min(6, goalSet == null ? 0 : goalSet.getGoalsCount());			
			
			JideSplitPane split = new JideSplitPane(JSplitPane.VERTICAL_SPLIT);
			split.addPane(fgbPanel);
			split.addPane(_detailPanel);
			fgbPanel.setPreferredSize(new Dimension(0, height + height * (count + 2)));
			
			_panel.add(split, BorderLayout.CENTER);
			_panel.setFocusable(false);
			split.setFocusable(false);
			
			// Must run after both tables and the variable tree exist, because it adds listeners to
			// them.
			initFocusListeners();

			_summaryTable.setName("summaryTable");
			split.setName("horizontal");

			// Called only once, on the freshly built panel, so its settings are tracked a single
			// time.
			trackSettings(_panel, true);
		} else {
			// Update breakdown
			updateBreakDown();
		}
		return _panel;
	}
	
	/**
	 * Reloads the variable tree for the goal shown in the detail panel; does nothing when no goal
	 * is selected.
	 */
	private void updateBreakDown() {
		if (_detailPanel.getGoalDescription() != null) {
			_detailPanel.getVariableTree().updateVariableData(
					_detailPanel.getGoalDescription());
		}
	}

	public String[] getSettingsFiles() {
		return new String[] { "goal/menus.xml", };
	}

	/**
	 * Each focus listener records its component, so Copy acts on whichever pane the user last
	 * worked in.
	 */
	private void initFocusListeners() {		
		_summaryTable.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				_lastActiveComponent = _summaryTable;
			}
		});        
		_detailPanel.getDetailTable().addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				_lastActiveComponent = _detailPanel.getDetailTable();
			}
		});
		_detailPanel.getVariableTree().addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				_lastActiveComponent = _detailPanel.getVariableTree();
			}
		});
		_lastActiveComponent = _summaryTable;
	}
	
	/**
	 * Shows a goal item selection in this view.
	 */
	public void showSelection(IloSelectionDescription selection) {
		// Other selection types are ignored. The goal is scrolled into view first, and the detail
		// panel is updated only when the selection targets it.
		if (selection instanceof IloGoalItemSelection) {
			IloGoalItemSelection gsel = (IloGoalItemSelection) selection;
			_summaryTable.ensureGoalVisible(gsel.getGoalId());
			if (gsel.isDetailPanel()) {
				_detailPanel.showSelection(gsel);
			}
		}
	}

	/**
	 * Actions are bound to this class's public methods by name, so renaming those methods breaks
	 * these mappings. Cut and Paste are always disabled through disconnected. Copy has an action
	 * method but no state method.
	 */
	public void registerMappings(IloMessageMapper mapper) {
		mapper.registerActionStateMethod("ui.view.table.JumpToRequirement",
				"jumpToRequirementEnabled");
		mapper.registerActionMethod("ui.view.table.JumpToRequirement",
				"jumpToRequirement");
		mapper.registerActionStateMethod(FIND_GOAL_BOUNDS_ACTION,
				"findGoalBoundsEnabled");
		mapper.registerActionMethod(FIND_GOAL_BOUNDS_ACTION, "findGoalBounds");
		mapper.registerActionMethod("Copy", "copyToClipBoard");
		
		mapper.registerActionStateMethod("Cut", "disconnected");
		mapper.registerActionStateMethod("Paste", "disconnected");
	}

	/**
	 * Serves as the state method for actions this view never supports.
	 */
	public boolean disconnected(Action action) {
		action.setEnabled(false);
		return true;
	}
	

	/**
	 * Starts disabled and enables the action only when all of these hold: there is a current
	 * scenario, the processing configuration defines a find-goal-bounds task, the scenario's
	 * optimization state is NOT_SUBMITTED, the detail model allows find goal bounds, and a goal is
	 * selected. The action's name, description and icon are refreshed from the task configuration
	 * each time.
	 */
	public boolean findGoalBoundsEnabled(Action action) {		
		// Mark it as by default disabled
		action.setEnabled(false);

		// Get current scenario
		IloScenario currentScenario = _application.getCurrentScenario();
		if (currentScenario == null)
			return true;

		// Now check the configuration file
		IloScenarioProcessingService ps = (IloScenarioProcessingService) _application
				.getService(IloProcessingService.class);
		IloTaskConfig taskConfig = ps.getConfiguration().getFindGoalBoundsTask();
		if (taskConfig == null)
			return true;

		// Get the optimization state of the current scenario
		IloDecisionServiceProvider provider = _application.getDecisionServiceProvider();
		IloOptimizationState state = provider.getOptimizationState(currentScenario);
		IloResourceProvider resourceProvider = _application.getResourceProvider();

		// update action with real values from config file
		String name = (taskConfig == null) ? resourceProvider
				.getFormattedString("ilog.odm.dataproc.xml.IloDecisionProcessConfigHelper.FindGoalBounds",
						(Object[]) null)
				: IloDecisionProcessConfigHelper.getTaskName(taskConfig);
		String desc = (taskConfig == null) ? resourceProvider
				.getFormattedString(
						"ilog.odm.dataproc.xml.IloDecisionProcessConfigHelper.FindGoalBounds.description",
						(Object[]) null)
				: IloDecisionProcessConfigHelper.getTaskDescription(taskConfig);
		Icon icon = resourceProvider.getImageIcon("Icons.findGoalBounds");
		setupActionDisplay(action, name, desc, icon);

		// Even in the NOT_SUBMITTED state, the action stays disabled unless the detail model
		// permits it.
		if (state == IloOptimizationState.NOT_SUBMITTED) {
			if (_detailPanel.getDetailTable().getGoalDetailModel()
					.isFindGoalBoundsEnabled()) {
				action.setEnabled(_detailPanel.getGoalDescription() != null);
			}
			return true;
		}

		// Optimization status is not in the right mode, so disable Find Goal
		// Bounds item
		action.setEnabled(false);

		return true;
	}

	private static void setupActionDisplay(Action action, String name,
			String description, Icon icon) {
		action.putValue(Action.NAME, name);
		action.putValue(Action.LONG_DESCRIPTION, description);
		action.putValue(Action.SHORT_DESCRIPTION, description);
		action.putValue(Action.SMALL_ICON, icon);
	}

	/**
	 * Checks the optimization state again, because the action may be invoked after the state has
	 * changed. It depends on the detail panel having a goal, which the enablement check requires.
	 */
	public void findGoalBounds() {
		IloScenario scenario = _application.getCurrentScenario();
		IloDecisionServiceProvider provider = _application
				.getDecisionServiceProvider();
		IloOptimizationState state = provider.getOptimizationState(scenario);
		if (state == IloOptimizationState.NOT_SUBMITTED) {
			String viewId = getViewDescription().getId();
			// The selection to reveal after the search points at column 1, in row 4 when the
			// goal-constraint section is enabled and in row 0 otherwise.
			int rowIndex = 0;
			if (getGoalViewDescription().getGoalDetailSettings()
					.isGoalConstraintEnabled()) {
				rowIndex = 4;
			}
			IloGoalItemSelection selection = new IloGoalItemSelection(viewId,
					_detailPanel.getGoalDescription().getName(), rowIndex, 1,
					true);
			provider.submitGoalBoundsSearch(scenario, _detailPanel
					.getGoalDescription().getName(), _detailPanel
					.getIgnoredPriority(), _detailPanel.getMaxTime(),
					selection);
		}
	}

	/**
	 * Asks the detail panel twice, once to set the enabled flag and once for the return value.
	 */
	public boolean jumpToRequirementEnabled(Action action) {
		action.setEnabled(_detailPanel.jumpToRequirementEnabled(action));
		return _detailPanel.jumpToRequirementEnabled(action);
	}

	public void jumpToRequirement() {
		_detailPanel.jumpToRequirement();
	}

	/**
	 * Commits any edit in progress in either table first; if a commit is refused, cancelEdits then
	 * discards that edit, so no table is left editing.
	 */
	public void stopEdits() {
		if (_summaryTable.isEditing()) {
			_summaryTable.getCellEditor().stopCellEditing();
		}
		if (_detailPanel.getDetailTable().isEditing()) {
			_detailPanel.getDetailTable().getCellEditor().stopCellEditing();
		}
		cancelEdits();
	}

	public void cancelEdits() {
		if (_summaryTable.isEditing()) {
			_summaryTable.getCellEditor().cancelCellEditing();
		}
		if (_detailPanel.getDetailTable().isEditing()) {
			_detailPanel.getDetailTable().getCellEditor().cancelCellEditing();
		}
	}

	/**
	 * Data listener.
	 */
	private class DataListener implements IloDataListener {

		/**
		 * Reset at the start of each notification batch and set when any event in the batch
		 * touches the requirement-association table.
		 */
		private boolean _associationChanged = false;

		public DataListener() {
		}

		/**
		 * Each event type is forwarded to both panes, but only while the view is displayed; events
		 * that arrive while it is hidden reach neither pane.
		 */
		public void valueChanged(IloValueChangeEvent evt) {
			if (IloTableIds.RequirementAssociation().equals(evt.getTable())) {
				_associationChanged = true;
			}
			if (isDisplayed()) {
				_summaryTable.getDataListener().valueChanged(evt);
				_detailPanel.getDataListener().valueChanged(evt);
			}
		}

		public void rowAdded(IloAddRowEvent evt) {
			if (IloTableIds.RequirementAssociation().equals(evt.getTable())) {
				_associationChanged = true;
			}
			if (isDisplayed()) {
				_summaryTable.getDataListener().rowAdded(evt);
				_detailPanel.getDataListener().rowAdded(evt);
			}
		}

		public void rowRemoved(IloDeleteRowEvent evt) {
			if (IloTableIds.RequirementAssociation().equals(evt.getTable())) {
				_associationChanged = true;
			}
			if (isDisplayed()) {
				_summaryTable.getDataListener().rowRemoved(evt);
				_detailPanel.getDataListener().rowRemoved(evt);
			}
		}

		public void tableChanged(IloTableChangeEvent evt) {
			if (IloTableIds.RequirementAssociation().equals(evt.getTable())) {
				_associationChanged = true;
			}
			if (isDisplayed()) {
				_summaryTable.getDataListener().tableChanged(evt);
				_detailPanel.getDataListener().tableChanged(evt);
			}
		}

		public void notificationEnd() {
			if (_associationChanged) {
			}
			if (isDisplayed()) {
				_summaryTable.getDataListener().notificationEnd();
				_detailPanel.getDataListener().notificationEnd();
			}
		}

		/**
		 * Clears the flag before forwarding, so it reflects only the current batch.
		 */
		public void notificationStart() {
			_associationChanged = false;
			if (isDisplayed()) {
				_summaryTable.getDataListener().notificationStart();
				_detailPanel.getDataListener().notificationStart();
			}
		}
	}

	

	/**
	 * Implements the listener for the summary table selection changes.
	 */
	private class GoalSelectionListener implements ListSelectionListener {
		/**
		 * When true, selection changes are ignored and the detail panel is left as it is.
		 */
		private boolean _quiet;

		public void setQuiet(boolean quiet) {
			_quiet = quiet;
		}

		/**
		 * Value changed.
		 */
		public void valueChanged(ListSelectionEvent e) {
			if (_quiet)
				return;

			// Ignore adjusting values
			if (e.getValueIsAdjusting()) {
				return;
			}
			// With the single index taken from the lowest selected row, -1 means nothing is
			// selected, and that clears the detail panel.
			int selected = _summaryTable.getSelectionModel()
					.getMinSelectionIndex();

			if (selected == -1) {
				_detailPanel.setGoalDescription(null);
			} else {
				IloGoalDesc goalDescription = getODMApplication()
						.getDecisionServiceProvider().getGoalSet()
						.getVisibleGoalDescription(selected);
				_detailPanel.setGoalDescription(goalDescription);
			}

			// Update the actions for the new goal description.
			getODMApplication().updateActions();
		}
	}

	/**
	 * The view summary.
	 */
	private class ViewSummary implements IloViewSummary {
		/**
		 * This view has no relaxations.
		 */
		public boolean hasRelaxations() {
			// Always reports no relaxations and always reports that it can be displayed.
			return false;
		}

		/**
		 * Displayable ?
		 */
		public boolean isDisplayable() {
			return true;
		}
	}
	
	public void copyToClipBoard() {
		// Sends a plain ActionEvent with id 0 and no command to the "copy" action of the last
		// focused component; it relies on getPanel having set that component.
		ActionEvent evt = new ActionEvent(_lastActiveComponent, 0, null);
		_lastActiveComponent.getActionMap().get("copy").actionPerformed(evt);
	}
}
