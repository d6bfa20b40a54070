/*
 * Lets a chart's displayed rows be reordered by sorting its source tables. The constructor
 * flattens the chart description into parallel arrays of table ids and column ids. Every sort maps
 * chosen positions in those arrays to schema column indexes and groups them per table. It then
 * stores one row mapping per table in the shared application wrapper, whose table provider applies
 * the mapping whenever rows are read.
 */
package ilog.odm.studio.views.chart;

import ilog.odm.datasvc.IloOrderedTable;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.scenario.data.IloTableId;
import ilog.odm.studio.swing.util.table.IloSortDialog;
import ilog.odm.studio.swing.util.table.IloSortableTable;
import ilog.odm.studio.util.IloTableSorter;
import ilog.odm.viewconfig.IloAbstractChartDescription;
import ilog.odm.viewconfig.IloRowIndexedMapping;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JFrame;

public class IloChartViewSorter {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	private final IloAbstractChartDescription _description;
	private final IloOdmAppWithReindexedTable _odmApp;

	/**
	 * _tableIds[i] and _columnsIds[i] together form one sortable column. Both arrays have the same
	 * length, in the flattened order: indexer display columns, then X display columns, then one Y
	 * column per Y table.
	 */
	private String[] _tableIds;
	private String[] _columnsIds;
	/**
	 * Tri-state used by defaultSort: null means no default sort is applied, and TRUE or FALSE is
	 * the order flag passed for every default column.
	 */
	private Boolean _orderState;

	/**
	 * Number of leading entries in the column arrays that come from indexer and X display columns;
	 * Y columns are never counted. For example, 1 indexer column and 2 X columns give 3.
	 */
	private int _defaultSortingColumnCount;

	public IloChartViewSorter(final IloAbstractChartDescription desc,
			final IloOdmAppWithReindexedTable odmApp) {
		_description = desc;
		_odmApp = odmApp;
		// Both sort paths index into the arrays filled here, so this must run before any sort.
		computeSortedColumns();
		computeDefaultSortColumnsCount();
	}

	/**
	 * Returns false when getSortingColumns is null after the dialog is shown, leaving existing
	 * mappings untouched. Otherwise it applies the chosen columns and returns true.
	 */
	public boolean sort(JFrame frame) {
		String[] displayColumnName = new String[_columnsIds.length];
		for (int i = 0; i < displayColumnName.length; i++)
			displayColumnName[i] = getDisplayedColumn(i);
		IloSortDialog dialog = new IloSortDialog(displayColumnName,
				_odmApp.getResourceProvider(), frame);
		dialog.setVisible(true);
		int[] sortedColumns = dialog.getSortingColumns();
		if (sortedColumns == null) {
			return false;
		}
		boolean[] sortingOrders = dialog.getSortingOrders();
		sort(sortedColumns, sortingOrders);
		return true;
	}

	private void computeDefaultSortColumnsCount() {
		String[] displayCols = _description.getIndexerDisplayCols();
		if (displayCols != null)
			_defaultSortingColumnCount += displayCols.length;
		displayCols = _description.getXDisplayCols();
		if (displayCols != null)
			_defaultSortingColumnCount += displayCols.length;
	}

	/**
	 * Cycles on each call. The first call sorts the default columns with flag TRUE and the second
	 * with FALSE. The third calls sort with empty arrays, which resets the mapping of every chart
	 * table, and the cycle then restarts.
	 */
	public void defaultSort() {
		if (_orderState == null) {
			_orderState = Boolean.TRUE;
		} else if (!_orderState) {
			_orderState = null;
			sort(new int[0], new boolean[0]);
			return;
		} else {
			_orderState = Boolean.FALSE;
		}

		int nbSortedCol = _defaultSortingColumnCount;
		int[] sortedColumns = new int[nbSortedCol];
		boolean[] sortingOrders = new boolean[nbSortedCol];

		// Default columns are always positions 0 to count-1, because the indexer and X columns are
		// listed first. With a count of 3, this sorts columns 0, 1 and 2, all with the same flag.
		for (int j = 0; j < nbSortedCol; j++) {
			sortedColumns[j] = j;
			sortingOrders[j] = _orderState;
		}
		sort(sortedColumns, sortingOrders);
	}

	/**
	 * Positions in sortedColumns refer to the flattened arrays. Entries are appended per table in
	 * input order, so the input order sets the sort-key priority within each table.
	 */
	private void sort(int[] sortedColumns, boolean[] sortingOrders) {
		// Keyed by table id; each value holds pairs of {schema column index, 1 or 0 for the order
		// flag}.
		final HashMap<String, ArrayList<int[]>> orderedByTable = new HashMap();
		for (int i = 0; i < sortedColumns.length; i++) {
			ArrayList<int[]> arrayList = orderedByTable
					.get(_tableIds[sortedColumns[i]]);
			if (arrayList == null) {
				arrayList = new ArrayList();
				orderedByTable.put(_tableIds[sortedColumns[i]], arrayList);
			}
			IloSchema schema = _odmApp.getSchemaCatalog().getTableSchema(
					_tableIds[sortedColumns[i]]);
			int columnIndex = schema.getColumnIndex(_columnsIds[sortedColumns[i]]);
			arrayList.add(new int[] { columnIndex, sortingOrders[i] ? 1 : 0 });
		}

		for (final Iterator iterator = orderedByTable.keySet().iterator(); iterator
				.hasNext();) {
			final String next = (String) iterator.next();
			// The old mapping is cleared before the table is fetched. Rows read through the
			// provider then come in source order, so the new sort is computed from unsorted data
			// rather than from the previous view.
			_odmApp.setRowIndexedMapping(next, null);
			final IloOrderedTable tableReadOnly = _odmApp.getTableProvider()
					.getTable(IloTableId.create(next));
			final ArrayList<int[]> arrayList = orderedByTable.get(next);
			// Unpacks the pairs into the parallel arrays the sorter takes. For pairs {4,1},{2,0},
			// colOrder is [4,2] and sense is [true,false].
			int[] colOrder = new int[arrayList.size()];
			boolean[] sense = new boolean[arrayList.size()];

			for (int i = 0; i < colOrder.length; i++) {
				colOrder[i] = arrayList.get(i)[0];
				sense[i] = arrayList.get(i)[1] == 1;
			}
			IloTableSorter iloTableSorter = new IloTableSorter(tableReadOnly, colOrder,
					IloSortableTable.SortingOrder.convertBooleanOrders(sense));
			IloRowIndexedMapping sortModel = iloTableSorter.sortModel();
			_odmApp.setRowIndexedMapping(next, sortModel);
		}

		// Reset the mappings of the chart tables that are not sorted.
		for (int i = 0;i < _tableIds.length;i++) {
			if (!orderedByTable.containsKey(_tableIds[i]))
				_odmApp.setRowIndexedMapping(_tableIds[i], null);
		}

	}

	/**
	 * Probes indexes 0, 1, 2 and so on until getColumnTableIdAndColId returns null, so the arrays
	 * end just past the last Y table.
	 */
	private void computeSortedColumns() {
		final ArrayList<Object[]> arrayList = new ArrayList<Object[]>();
		int i = 0;
		Object[] TableIdAndColId = null;
		while ( (TableIdAndColId = getColumnTableIdAndColId(i)) != null) {
			i++;
			arrayList.add(TableIdAndColId);
		}

		_tableIds = new String[arrayList.size()];
		_columnsIds = new String[arrayList.size()];
		i = 0;
		for (final Iterator iterator = arrayList.iterator();iterator.hasNext();) {
			final Object[] objects = (Object[])iterator.next();
			_tableIds[i] = (String)objects[0];
			_columnsIds[i++] = (String)objects[1];
		}
	}

	/**
	 * Treats the three column groups as one concatenated list, reducing index by each group's
	 * length until it falls inside a group. With 2 indexer columns and 3 X columns, index 3
	 * becomes 1 and returns the second X column with the X table id. A null group consumes no
	 * index.
	 */
	private Object[] getColumnTableIdAndColId(int index) {
		String[] displayCols;
		displayCols = _description.getIndexerDisplayCols();
		if (displayCols != null) {
			if (index < displayCols.length)
				return new Object[]{_description.getIndexerTableId(),
						displayCols[index]};
			index -= displayCols.length;
		}

		displayCols = _description.getXDisplayCols();
		if (displayCols != null) {
			if (index < displayCols.length)
				return new Object[]{_description.getXTableId(),
						displayCols[index]};
			index -= displayCols.length;
		}

		int tableCount = _description.getYTableCount();
		for (int i = 0; i < tableCount; i++) {
			// Each Y table contributes exactly one column, its Y column id.
			displayCols = new String[] { _description.getYColId(i) };
			if (displayCols != null) {
				if (index < displayCols.length)
					return new Object[]{_description.getYTableId(i),
							displayCols[index]};
				index -= displayCols.length;
			}
		}

		return null;
	}

	private String getDisplayedColumn(int i) {
		return _tableIds[i] + "." + _columnsIds[i];
	}

	/**
	 * True when at least one indexer or X display column exists, since only those are
	 * default-sorted.
	 */
	public boolean supportDefaultSorting()
	{
		return _defaultSortingColumnCount > 0;
	}
}
