package ilog.odm.studio.views.goals;

import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRowKey;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.scenario.IloTableIds;
import ilog.odm.studio.swing.inputdata.IloRowKeyModel;
import ilog.odm.studio.swing.util.IloTableRowTreeNode;
import ilog.odm.studio.swing.util.IloTableRowTreeTableModel;
import ilog.odm.studio.swing.util.table.IloSortableTable;
import ilog.odm.studio.swing.util.treetable.TreeTableModel;
import ilog.odm.studio.views.IloComparisonManager;
import ilog.odm.studio.views.impl.IloLegendManagerImpl;
import ilog.odm.utils.IloResourceProvider;

import javax.swing.JTree;

/**
 * A table model that model the detailed value table
 *
 */
public class IloDetailedValuesModel extends IloTableRowTreeTableModel
		implements IloSortableTable, IloRowKeyModel {

	public final static String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	enum COLUMNS {
		VARIABLE_COL,
		VALUE_COL
	}
	
	public static final int VARIABLE_COL = 0;
	public static final int VALUE_COL = 1;


	// Default order
	private static final int COL_DEFAULT_ORDER = 3;

	private boolean _isSortedByName = true;
	private SortingOrder _sortedOrder = ASCENDING_SORTED;

	private final IloResourceProvider _provider;
	private JTree _tree;
	private final IloComparisonManager _comparisonManager;

	public IloDetailedValuesModel(IloResourceProvider provider, IloComparisonManager comparisonManager) {
		// The root is a node with no row and no model; getValueAt returns null for it, and
		// isNewNode treats it as not new because it holds no values.
		super(new IloVariableNode(null, null), 1, 0);
		_provider = provider;
		this._comparisonManager = comparisonManager;
	}

	@Override
	public IloTableRowTreeNode makeNode(IloRow aRow) {
		return new IloVariableNode(aRow, this);
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public String getColumnName(int aColumn) {
		switch (aColumn) {
		case VARIABLE_COL:
			return _provider.getFormattedString("GoalBreakdown.GroupName.title",
					null);
		case VALUE_COL:
			return _provider.getFormattedString("GoalBreakdown.Value.title",
					null);
		default:
			return "Undefined";
		}
	}

	public Object getValueAt(Object aNode, int aColumn) {
		if (aNode == getRoot())
			return null;
		// Field 2 of the node's row is the displayed value; getDifference compares the same index
		// 2 in the reference row.
		return ((IloVariableNode) aNode).getValues().getValue(2);
	}

	@Override
	public Class<?> getColumnClass(int aColumn) {
		switch (aColumn) {
		case VARIABLE_COL:
			return TreeTableModel.class;
		case VALUE_COL:
			return Double.class;
		}
		return super.getColumnClass(aColumn);
	}

	// ---------------------------------------------
	// implements IloSortableTable
	// ---------------------------------------------

	// implements IloSortableTable
	public SortingOrder getSortingOrder(int aColumn) {
		// One sort order is shared by both columns: only the column chosen by _isSortedByName
		// reports it, and the other reports NOT_SORTED.
		switch (aColumn) {
		case VARIABLE_COL:
			if (_isSortedByName)
				return _sortedOrder;
			else
				return NOT_SORTED;
		case VALUE_COL:
			if (!_isSortedByName)
				return _sortedOrder;
			else
				return NOT_SORTED;
		}
		return NOT_SORTED;
	}

	// implements IloSortableTable
	public void sortSingleColumn(int aColumn, SortingOrder aSortingOrder) {

		// Any column other than VARIABLE_COL switches sorting to the value column.
		_isSortedByName = aColumn == VARIABLE_COL;

		// Column 3 is not a displayed column; passing it clears the sort instead of applying
		// aSortingOrder.
		_sortedOrder = aColumn == COL_DEFAULT_ORDER ? NOT_SORTED : aSortingOrder;
	}

	public boolean isSortedAscending() {
		return _sortedOrder == ASCENDING_SORTED;
	}

	public boolean isSorted() {
		return _sortedOrder != NOT_SORTED;
	}

	public boolean isSortedByName() {
		return _isSortedByName;
	}

	// implements IloRowKeyModel
	public IloRowKey getRowKey(int aRow, int aCol) {
		return null;
	}
	
	public int getSchemaColumn(int modelColumn) {
		return modelColumn;
	}
	
	// implements IloRowKeyModel
	public boolean isFrozen(int aRow, int aCol) {
		return false;
	}
	
	// implements IloRowKeyModel
	public boolean isKeyColumn(int column) {
		return false;
	}
	
	
	
	/**
	 * Returns false for a node without values, true when there is no reference container or no
	 * decision variable table in it, and otherwise true only when the node's row key is absent
	 * from that table.
	 */
	public boolean isNewNode(IloVariableNode node, IloTableContainer referenceProvider) {
		// the value is not yet initialized
		if(node.getValues() == null) return false;
		// if no table is set to compare to, return true
		if(referenceProvider == null ) return true;
		// get the reference table that should be DecisionVariableId
		IloTable refTable = referenceProvider.getTable(IloTableIds.DecisionVariableId().toString());
	    // if the table is not defined, return true
		if( refTable == null )
	    	return true;
		// we have to check the consistency between the reference table and 
		// the current table
		IloRowKey key = node.getValues().getRowKey() ;
	    return refTable.getRowAtKey(key) == null;
	}
	
	// implements IloRowKeyModel
	public boolean isNewRow(int row, IloTableContainer referenceProvider) {
		// The row is a visible tree row, so setTree must have been called first.
		IloVariableNode node = (IloVariableNode)_tree.getPathForRow(row).getLastPathComponent();
		return isNewNode(node, referenceProvider);
	}
	
	// implements IloRowKeyModel
	public Object getDifference(int row, int col, IloTableContainer referenceProvider) {
		// if the entry is new, return a specific value to be printed
		if(isNewRow(row, referenceProvider)) {
			// New rows get VoidDifference in every column, before the column is checked.
			return IloLegendManagerImpl.VoidDifference;
		}
		// only the value column lists differences
		if(col == 1) {
			// get the corresponding node
			IloVariableNode node = (IloVariableNode)_tree.getPathForRow(row).getLastPathComponent();
			// When the node holds values, a false isNewRow means referenceProvider and this table
			// are non-null and the key is present.
			IloTable refTable = referenceProvider.getTable(IloTableIds.DecisionVariableId().toString());
			// get the entry in the reference table 
			IloRowKey key = node.getValues().getRowKey();
			IloRow refRow = refTable.getRowAtKey(key);
			return IloLegendManagerImpl.getDifference(getValueAt(node,col), refRow, 2, _comparisonManager.getComparisonPrecision());
		}
		return null;
	}
	
	/**
	 * Needed by isNewRow and getDifference to map a row index to a node; the tree table sets it in
	 * its constructor.
	 */
	public void setTree(JTree tree) {
		this._tree = tree;
	}
	
	// implements IloSortableTable
	public int getDefaultSortingColumn(int aCol)
	{
		return -1;
	}
}
