/*
 * Lays out a goal's detail view as a split pane holding a detail table and a decision-variable
 * tree. The table appears only when bound searches or goal constraints are enabled in the
 * settings. setGoalDescription stores the goal and pushes it into both children through
 * updatePanels, and most other public methods forward to the detail table. The inner listener,
 * handed out by getDataListener for registration elsewhere, records data changes between
 * notificationStart and notificationEnd and then rebuilds the tree or repaints the table.
 * Requirement navigation reads the selected row's requirement name from the table and hands it to
 * the data link provider and the location displayer.
 */
package ilog.odm.studio.views.goals;

import com.jidesoft.swing.JideSplitPane;

import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.scenario.IloTableIds;
import ilog.odm.scenario.data.IloCompositeId;
import ilog.odm.scenario.data.IloRowKeyImpl;
import ilog.odm.scenario.data.event.IloAddRowEvent;
import ilog.odm.scenario.data.event.IloDataListener;
import ilog.odm.scenario.data.event.IloDeleteRowEvent;
import ilog.odm.scenario.data.event.IloTableChangeEvent;
import ilog.odm.scenario.data.event.IloValueChangeEvent;
import ilog.odm.scenario.template.optim.IloGoalDesc;
import ilog.odm.studio.swing.util.IloTableHelper;
import ilog.odm.studio.views.IloComparisonManager;
import ilog.odm.studio.views.IloDataLinkProvider;
import ilog.odm.studio.views.IloDataLocationDisplayer;
import ilog.odm.studio.views.IloEditFactory;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.utils.IloResourceProvider;
import ilog.odm.viewconfig.goals.IloGoalDetailSetting;

import java.awt.BorderLayout;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class IloGoalDetailPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	public static final String VARIABLE_TREE_NAME = "variableTree";
	public static final String DETAIL_TABLE_NAME = "detailTable";
	/**
	 * Current goal, replaced only through setGoalDescription; the tree and table are refreshed
	 * from it, and the data listener rebuilds the tree from it too.
	 */
	private IloGoalDesc _goalDescription;
	private IloTableContainer _tableProvider;
	private final IloDetailedValuesTree _variableTree;
	private final IloGoalDetailTable _detailTable;
	/**
	 * May be null, in which case jumpToRequirementEnabled leaves the action disabled.
	 */
	private IloDataLinkProvider _dataLinkProvider;
	private final IloDataLocationDisplayer _itemDisplayer;

	/**
	 * Created once per panel, so every caller of getDataListener receives the same listener and
	 * the same flags.
	 */
	private final IloDataListener _dataListener = new DataListener();

	/**
	 * Records which tables changed during a notification batch and acts once at notificationEnd,
	 * so many row events lead to a single rebuild or repaint rather than one per event.
	 */
	private class DataListener implements IloDataListener {

		/**
		 * Set when a goal-constraint, bound-setting or bound-value table changes; for these the
		 * table only needs repainting.
		 */
		private boolean _needRepaint;
		/**
		 * Set when the decision variable table changes, which changes the tree's content and not
		 * just how it is drawn.
		 */
		private boolean _needTreeRebuild;

		@Override
		public void notificationEnd() {
			// A tree rebuild reloads variable data from the panel's current goal description and
			// repaints the table as well.
			if (_needTreeRebuild) {
				getVariableTree().updateVariableData(getGoalDescription());
				getDetailTable().repaint();
			}
			if (_needRepaint) {
				_detailTable.repaint();
			}
		}

		@Override
		public void notificationStart() {
			// Clears the repaint flag at the start of each batch, so a repaint happens only after
			// batches that touched one of the three goal tables.
			_needRepaint = false;
		}

		@Override
		public void rowAdded(IloAddRowEvent evt) {
			// Every event method applies the same four checks: the decision variable table
			// requests a tree rebuild, the three goal tables request a repaint, and events on any
			// other table are ignored.
			if (IloTableIds.DecisionVariableId().equals(evt.getTable())) {
				_needTreeRebuild = true;
			}
			if (IloTableIds.GoalConstraintId().equals(evt.getTable())) {
				_needRepaint = true;
			}
			if (IloTableIds.FindGoalBoundSettingId().equals(evt.getTable())) {
				_needRepaint = true;
			}
			if (IloTableIds.FindGoalBoundValueId().equals(evt.getTable())) {
				_needRepaint = true;
			}
		}

		@Override
		public void rowRemoved(IloDeleteRowEvent evt) {
			if (IloTableIds.DecisionVariableId().equals(evt.getTable())) {
				_needTreeRebuild = true;
			}
			if (IloTableIds.GoalConstraintId().equals(evt.getTable())) {
				_needRepaint = true;
			}
			if (IloTableIds.FindGoalBoundSettingId().equals(evt.getTable())) {
				_needRepaint = true;
			}
			if (IloTableIds.FindGoalBoundValueId().equals(evt.getTable())) {
				_needRepaint = true;
			}
		}

		@Override
		public void tableChanged(IloTableChangeEvent evt) {
			if (IloTableIds.DecisionVariableId().equals(evt.getTable())) {
				_needTreeRebuild = true;
			}
			if (IloTableIds.GoalConstraintId().equals(evt.getTable())) {
				_needRepaint = true;
			}
			if (IloTableIds.FindGoalBoundSettingId().equals(evt.getTable())) {
				_needRepaint = true;
			}
			if (IloTableIds.FindGoalBoundValueId().equals(evt.getTable())) {
				_needRepaint = true;
			}
		}

		@Override
		public void valueChanged(IloValueChangeEvent evt) {
			if (IloTableIds.DecisionVariableId().equals(evt.getTable())) {
				_needTreeRebuild = true;
			}
			if (IloTableIds.GoalConstraintId().equals(evt.getTable())) {
				_needRepaint = true;
			}
			if (IloTableIds.FindGoalBoundSettingId().equals(evt.getTable())) {
				_needRepaint = true;
			}
			if (IloTableIds.FindGoalBoundValueId().equals(evt.getTable())) {
				_needRepaint = true;
			}
		}
	}

	/**
	 * Constructor.
	 * <p>
	 * Build the panel that shows goal minimum and maximum and decision
	 * variables for ODM goal setting, and show the given goal description.
	 * 
	 * @param goalDescription
	 *            the goal description to show
	 * @param provider
	 *            the resource provider for localized resources
	 * @param tableProvider
	 *            the data as a table provider
	 */
	public IloGoalDetailPanel(IloGoalDesc goalDescription,
			IloGoalDetailSetting settings, String viewId,
			IloResourceProvider provider, IloTableContainer tableProvider,
			IloEditFactory editFactory,
			IloDataLinkProvider dataLinkProvider,
			IloDataLocationDisplayer itemDisplayer,
			IloComparisonManager comparisonManager) {
		// Delegates first so that the tree and table exist before setGoalDescription pushes the
		// goal into them.
		this(provider, settings, viewId, tableProvider, editFactory,
				dataLinkProvider, itemDisplayer, comparisonManager);
		setGoalDescription(goalDescription);
	}

	/**
	 * Constructor.
	 * <p>
	 * Build the panel that shows goal minimum and maximum and decision
	 * variables for ODM goal setting.
	 * <p>
	 * Note that the goal description is set by
	 * {@link #setGoalDescription}.
	 * 
	 * @param provider
	 *            the resource provider for localized resources
	 * @param tableProvider
	 *            the table data provider
	 */
	public IloGoalDetailPanel(IloResourceProvider provider,
			IloGoalDetailSetting settings, String viewId,
			IloTableContainer tableProvider, IloEditFactory editFactory,
			IloDataLinkProvider dataLinkprovider,
			IloDataLocationDisplayer itemDisplayer,
			IloComparisonManager comparisonManager) {
		super();
		_tableProvider = tableProvider;
		_dataLinkProvider = dataLinkprovider;
		_itemDisplayer = itemDisplayer;

		setLayout(new BorderLayout());
		setFocusable(false);

		// Build goal table
		JideSplitPane pane = new JideSplitPane(1);
		// The table is always created, so getDetailTable and the forwarding methods always have an
		// object to work on. It is placed in the split pane only when bound searches or goal
		// constraints are enabled; otherwise the tree is the only visible child.
		_detailTable = new IloGoalDetailTable(provider, settings, viewId,
				dataLinkprovider, tableProvider, editFactory,
				comparisonManager);
		if (settings.isFindGoalBoundsEnabled()
				|| settings.isGoalConstraintEnabled()) {
			JScrollPane scrollPane = IloTableHelper
					.makeScrollableTable(_detailTable);
			// All columns are resized together so the table fills the scroll pane's width.
			_detailTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			pane.add(scrollPane);
		}

		// Build variable detail tree
		_variableTree = new IloDetailedValuesTree(provider, _tableProvider,
				comparisonManager);
		JScrollPane scrollPane = IloTableHelper
				.makeScrollableTable(_variableTree);
		// Matching the viewport background to the tree keeps the area below the last tree row the
		// same colour as the tree.
		scrollPane.getViewport().setBackground(_variableTree.getBackground());
		pane.add(scrollPane);

		add(pane, BorderLayout.CENTER);

		// Set component names
		pane.setName("vertical");
		// Fixed names let the components be found by name using the public constants.
		_detailTable.setName(DETAIL_TABLE_NAME);
		_variableTree.setName(VARIABLE_TREE_NAME);
	}

	/**
	 * Both children read the same goal description: the tree rebuilds its variable data and the
	 * table model switches to the new goal.
	 */
	private void updatePanels() {
		_variableTree.updateVariableData(_goalDescription);
		_detailTable.setGoalDescription(_goalDescription);
	}

	/**
	 * Set the goal description to use to show result.
	 * 
	 * @param goalDescription
	 *            the goal description to show
	 */
	public void setGoalDescription(IloGoalDesc goalDescription) {
		_goalDescription = goalDescription;
		updatePanels();
	}

	/**
	 * Set the result tables and data link provider, then refresh the panels.
	 * 
	 * @param tableContainer
	 *            the container of the result tables
	 * @param connector
	 *            the data link provider
	 */
	@Deprecated
	public void setResultData(IloTableContainer tableContainer,
			IloDataLinkProvider connector) {
		_tableProvider = tableContainer;
		_dataLinkProvider = connector;
		updatePanels();
	}

	/**
	 * Get the detail table instance.
	 * 
	 * @return the detail table instance
	 */
	public IloGoalDetailTable getDetailTable() {
		return _detailTable;
	}

	/**
	 * Show location of a detail data.
	 */
	public void showConstraintLocation(IloDataLocation location,
			boolean requestFocus) {
		// The table picks the row to select from the location's row key. Focus is requested only
		// when asked, so callers can highlight a row without moving focus.
		_detailTable.showDataLocation(location);
		if (requestFocus) {
			_detailTable.requestFocusInWindow();
		}
	}

	public void setConstraintPopup(JPopupMenu popup, IloODMApplication application) {
		_detailTable.setConstraintPopup(popup, application);
	}

	public IloCompositeId getSelectedRequirementName() {
		return _detailTable.getSelectedRequirementName();
	}

	public IloGoalDesc getGoalDescription() {
		return _goalDescription;
	}

	public int getMaxTime() {
		return _detailTable.getMaxTime();
	}

	public String getIgnoredPriority() {
		return _detailTable.getIgnoredPriority();
	}

	/**
	 * Get the variable tree instance.
	 * 
	 * @return the variable tree instance
	 */
	public IloDetailedValuesTree getVariableTree() {
		return _variableTree;
	}

	public void stopEdits() {
		// After committing, cancelEdits is called; it acts only if the table is still editing, for
		// example when the editor refused to stop.
		if (_detailTable.isEditing()) {
			_detailTable.getCellEditor().stopCellEditing();
			cancelEdits();
		}
	}

	public void cancelEdits() {
		if (_detailTable.isEditing()) {
			_detailTable.getCellEditor().cancelCellEditing();
		}
	}

	public IloDataListener getDataListener() {
		return _dataListener;
	}

	public void showSelection(IloGoalItemSelection goalSel) {
		// Selects exactly one cell by setting both the row selection and the column selection to
		// single-index intervals.
		_detailTable.getSelectionModel().setSelectionInterval(goalSel.getRow(),
				goalSel.getRow());
		_detailTable.getColumnModel().getSelectionModel()
				.setSelectionInterval(goalSel.getCol(), goalSel.getCol());
	}

	public boolean jumpToRequirementEnabled(Action action) {
		// The action starts disabled and is enabled only when a link provider exists, a row with a
		// requirement name is selected, and that requirement is linked. Every path returns true,
		// so the outcome is carried by the action's enabled state.
		action.setEnabled(false);
		if (_dataLinkProvider == null) {
			return true;
		}
		IloCompositeId reqName = getSelectedRequirementName();
		if (reqName == null) {
			return true;
		}
		if (_dataLinkProvider.isRequirementLinked(reqName)) {
			action.setEnabled(true);
		}
		return true;
	}

	public void jumpToRequirement() {
		IloCompositeId reqName = getSelectedRequirementName();
		if (reqName != null) {
			// Points the displayer at the relaxed-requirement table, using the string form of the
			// selected requirement name as the row key.
			IloDataLocation loc = new IloDataLocation(
					IloTableIds.RelaxedRequirementId().toString(), 1,
					new IloRowKeyImpl(reqName.toString()));
			_itemDisplayer.showDataLocation(loc);
		}
	}
}
