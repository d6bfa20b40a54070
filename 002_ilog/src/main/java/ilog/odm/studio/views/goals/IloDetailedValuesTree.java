/*
 * Shows, in a two-column tree table with sortable headers, the decision-variable rows for one
 * selected goal. updateVariableData saves the expanded paths of the previous goal and looks up the
 * new goal's row in the goal-values table. It then passes every decision-variable row, plus that
 * goal row's value at index 1, to the model, and restores the paths saved under the new goal's
 * name. Sorting is delegated to the model and then applied by rebuilding the data. Cell renderers
 * are wrapped so that the comparison manager can mark differences.
 */
package ilog.odm.studio.views.goals;

import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.scenario.IloTableIds;
import ilog.odm.scenario.template.optim.IloGoalDesc;
import ilog.odm.studio.swing.legend.IloLegendEnabledRenderer;
import ilog.odm.studio.swing.legend.IloNoSelTreeRenderer;
import ilog.odm.studio.swing.util.IloOpenPathRecorder;
import ilog.odm.studio.swing.util.IloTableRowTreeNode;
import ilog.odm.studio.swing.util.IloToolTipEnabledTreeTable;
import ilog.odm.studio.swing.util.table.IloSortableHeaderRenderer;
import ilog.odm.studio.swing.util.table.IloSortableTable;
import ilog.odm.studio.swing.util.table.IloSortingListener;
import ilog.odm.studio.swing.util.treetable.IloTreeTableKeyActionBinding;
import ilog.odm.studio.swing.util.treetable.TreeTableModelAdapter;
import ilog.odm.studio.views.IloComparisonManager;
import ilog.odm.utils.IloResourceProvider;

import java.io.Serializable;
import java.util.Hashtable;

import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * A tree table that show the values of the decision variables involved in a
 * certain goal
 * 
 */
public class IloDetailedValuesTree extends IloToolTipEnabledTreeTable implements
		IloSortableTable {

	public final static String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private static final long serialVersionUID = -6280486361193893757L;

	/**
	 * Holds one recorder per goal name, created lazily by getOpenPathRecorder, so each goal keeps
	 * its own expanded paths when the user switches between goals.
	 */
	private final Hashtable<String, IloOpenPathRecorder> _openPathRecorders = new Hashtable<String, IloOpenPathRecorder>();

	/**
	 * Holds the goal currently shown. It is null until the first updateVariableData call, and
	 * sorting reuses it to rebuild the same data.
	 */
	private IloGoalDesc _goalDescription;
	
	private final IloComparisonManager _comparisonManager;

	private final IloTableContainer _tableProvider;

	public IloDetailedValuesTree(IloResourceProvider provider,
								 IloTableContainer tableProvider,
								 IloComparisonManager comparisonManager) {
		super(new IloDetailedValuesModel(provider, comparisonManager));
		
		this._tableProvider = tableProvider;
		this._comparisonManager = comparisonManager;

		// With the root hidden and its handles shown, the top-level variable nodes become the
		// first rows and can each be expanded.
		getTree().setRootVisible(false);
		getTree().setShowsRootHandles(true);
		((DefaultTreeCellRenderer) getTree().getCellRenderer())
				.setClosedIcon(null);
		((DefaultTreeCellRenderer) getTree().getCellRenderer()).setOpenIcon(null);
		((DefaultTreeCellRenderer) getTree().getCellRenderer()).setLeafIcon(null);

		// Clicks on the header are routed to sortSingleColumn on this table, and the wrapped
		// renderer draws the sort state that getSortingOrder reports.
		getTableHeader().setDefaultRenderer(
				new IloSortableHeaderRenderer(getTableHeader()
						.getDefaultRenderer(), provider));
		getTableHeader().addMouseListener(
				new IloSortingListener(getTableHeader(), this, provider));

		// Column reordering is disabled because the model addresses columns by fixed index: 0 is
		// the variable and 1 is the value.
		getTableHeader().setReorderingAllowed(false);

		getTree().setCellRenderer(new IloNoSelTreeRenderer(getTree().getCellRenderer()));
		// The model maps table rows to nodes through this tree in isNewRow and getDifference, so
		// the tree must be set before comparison rendering asks for differences.
		getVariableModel().setTree(getTree());
		
		setAutoResizeMode(AUTO_RESIZE_ALL_COLUMNS);

		IloTreeTableKeyActionBinding.addLeftRightKeyAction(this);
	}

	private IloDetailedValuesModel getVariableModel() {
		// The JTable model is an adapter around the tree-table model; unwrapping it returns the
		// IloDetailedValuesModel created in the constructor.
		TreeTableModelAdapter model = (TreeTableModelAdapter) getModel();
		return (IloDetailedValuesModel) model.getTreeTableModel();
	}

	private IloOpenPathRecorder getOpenPathRecorder(IloGoalDesc goalDescription) {
		IloOpenPathRecorder result = _openPathRecorders.get(goalDescription
				.getName());

		if (result == null) {
			result = new IloOpenPathRecorder(getTree());
			_openPathRecorders.put(goalDescription.getName(), result);
		}

		return result;
	}

	public void updateVariableData(IloGoalDesc goalDescription) {
		
		// Paths are saved before _goalDescription is replaced, so they are stored under the name
		// of the goal being left.
		if (_goalDescription != null) {
			// Save expanded paths
			IloOpenPathRecorder openPathRecorder = getOpenPathRecorder(_goalDescription);
			openPathRecorder.saveOpenPath();
		}

		_goalDescription = goalDescription;
		IloTable goals = _tableProvider.getTable(IloTableIds.GoalValuesId().toString());
		IloTable variables = _tableProvider.getTable(IloTableIds.DecisionVariableId().toString());
		
		// If the goal, either table or, below, the goal's row is missing, the model is cleared.
		if (goalDescription == null || goals==null || variables == null)
			getVariableModel().setTableData(null, null);
		else {

			// The goal row is keyed by the goal name alone.
			IloRow row = goals.getRowAtKey(goals.makeRowKey(new Serializable[] { goalDescription.getName() }));
			if (row == null) {
				getVariableModel().setTableData(null, null);
				// Returning here skips the restore, because there are no nodes to reopen.
				return;
			} 
			Object first = row.getValue(1);

			getVariableModel().setTableData(
					(variables == null ? null : variables.getRows().iterator()),
					first);

			if (goalDescription != null) {
				// Restore expanded paths
				IloOpenPathRecorder recorder = getOpenPathRecorder(goalDescription);
				// The saved paths are restored only after setTableData, so the rebuilt nodes exist
				// when their paths are reopened.
				recorder.openSavedPath();
			}
		}
	}
	private IloTableRowTreeNode getNode(IloDataLocation location) {
		throw new UnsupportedOperationException();
	}
	public String getValueAsString(IloDataLocation location) {
		IloTableRowTreeNode node = getNode(location);
		if (node != null) {
			
			String result;
			
			if (location.getColIndex() == IloDetailedValuesModel.VARIABLE_COL) {
				result = node.getValues() == null ? null : node.getValues().getValue(3).toString();
			} else {
				Object value = getVariableModel().getValueAt(node, location.getColIndex());
				result = value == null ? null : value.toString();
			}
			return result;
		} else
			return null;
	}

	public void showDataLocation(IloDataLocation location) {
		IloTableRowTreeNode node = getNode(location);
		if (node != null) {
			TreePath path = node.getTreePath();
			this.getTree().expandPath(path.getParentPath());

			int row = getTree().getRowForPath(path);
			scrollRectToVisible(getCellRect(row, 0, true));
			this.getTree().getSelectionModel().setSelectionPath(path);
			repaint();
		}
	}

	// -----------------------------------
	// implements IloSortableTable
	// -----------------------------------

	// implements IloSortableTable
	public SortingOrder getSortingOrder(int aColumn) {
		return getVariableModel().getSortingOrder(aColumn);
	}

	// implements IloSortableTable
	public void sortSingleColumn(int aColumn, SortingOrder aSortingOrder) {
		getVariableModel().sortSingleColumn(aColumn, aSortingOrder);

		// sortSingleColumn only records the sort state in the model; reloading the current goal
		// applies it and keeps its expanded paths.
		updateVariableData(_goalDescription);
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {

		if (_goalDescription == null)
			return null;

		TableCellRenderer base = super.getCellRenderer(row, column);

		// Dealing with value column specially
		if (column == 1) {
			// The value column is formatted with the goal's own value format instead of the
			// default renderer.
			base = new IloGoalValueRenderer(_goalDescription.getValueFormat());
		}

		// Every column's renderer is wrapped so that the legend can show comparison differences.
		return new IloLegendEnabledRenderer(base, _comparisonManager);
	}

	@Override
	// implements IloSortableTable
	public int getDefaultSortingColumn(int aCol)
	{
		// The model returns -1 for every column.
		return getVariableModel().getDefaultSortingColumn(aCol);
	}

}
