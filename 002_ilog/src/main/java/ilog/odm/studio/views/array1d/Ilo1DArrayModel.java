/*
 * Swing table model for a one-dimensional array view of the current scenario. Model columns begin
 * with the row range's display items (title columns), followed by value columns that each read one
 * value index of a scenario table. Reads go through the current scenario, and row indexes pass
 * through an optional sort permutation in _sortedValues. Cell edits are not written directly: they
 * become add, delete or value-change data events and are registered with the application's edit
 * factory. The inner DataListener collects change flags between notificationStart and
 * notificationEnd, then either re-sorts or fires one table-data-changed event.
 */
package ilog.odm.studio.views.array1d;

import com.ibm.icu.text.MessageFormat;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.datasvc.IloOrderedTable;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRowKey;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.datasvc.internal.IloTableHelper;
import ilog.odm.scenario.data.event.IloAddRowEvent;
import ilog.odm.scenario.data.event.IloDataEvent;
import ilog.odm.scenario.data.event.IloDataEventHelper;
import ilog.odm.scenario.data.event.IloDataListener;
import ilog.odm.scenario.data.event.IloDeleteRowEvent;
import ilog.odm.scenario.data.event.IloTableChangeEvent;
import ilog.odm.scenario.data.event.IloValueChangeEvent;
import ilog.odm.studio.swing.edits.IloTableAreaSelection;
import ilog.odm.studio.swing.edits.IloTableSelectionFactory;
import ilog.odm.studio.swing.inputdata.IloRowKeyModel;
import ilog.odm.studio.swing.legend.IloFormattedModel;
import ilog.odm.studio.swing.legend.IloRelaxedModel;
import ilog.odm.studio.swing.legend.IloSortedModel;
import ilog.odm.studio.swing.util.table.IloRowComparable;
import ilog.odm.studio.views.IloDataLinkProvider;
import ilog.odm.studio.views.IloEditFactory;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.studio.views.IloSelectionDescription;
import ilog.odm.studio.views.common.IloSortedTableAreaSelection;
import ilog.odm.studio.views.hook.IloHookedTableModel;
import ilog.odm.studio.views.hook.IloTableCellData;
import ilog.odm.studio.views.hook.IloViewHook;
import ilog.odm.studio.views.hook.IloViewHookService;
import ilog.odm.studio.views.impl.IloLegendManagerImpl;
import ilog.odm.utils.IloResourceProvider;
import ilog.odm.viewconfig.Ilo1DArrayViewDescription;
import ilog.odm.viewconfig.IloRowIndexedMapping;
import ilog.odm.viewconfig.ranges.IloForeignKeyRange;
import ilog.odm.viewconfig.ranges.IloKeyRange;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * Column indexes below getTitleCount() are title columns; any higher index is turned into a
 * value-column rank by subtracting the title count. For example, with 2 title columns, model
 * column 3 is value rank 1.
 */
public class Ilo1DArrayModel extends AbstractTableModel implements
		IloRowKeyModel, IloRelaxedModel, IloFormattedModel, IloSortedModel,
		IloHookedTableModel, IloViewHookService {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
	private static final long serialVersionUID = -9029903511443323472L;

	/**
	 * Created once per model and returned by getDataListener; its callbacks end in rowRangeChanged
	 * or dataChanged on this model.
	 */
	private final IloDataListener _dataListener = new DataListener();
	/**
	 * The last requested sort columns and orders, kept so that a data change can re-apply the same
	 * sort. Both are null when the table is unsorted.
	 */
	private int[] _sortedColumns;
	private boolean[] _sortingOrders;
	/**
	 * Sort permutation: entry i gives the table-row index shown at view row i. It is null when
	 * unsorted, and then view rows and table rows are the same.
	 */
	private IloRowComparable[] _sortedValues;
	/**
	 * Built in the constructor, and replaceable through setSelectionFactory. setValueAt uses it to
	 * describe the cell an edit touched.
	 */
	private IloTableSelectionFactory _selectionFactory;

	private final IloODMApplication _odmApplication;
	private final Ilo1DArrayViewDescription _viewDescription;
	private final IloViewHookService _hookService;

	public Ilo1DArrayModel(Ilo1DArrayViewDescription viewDescription,
			IloViewHookService hookService, IloODMApplication odmApplication) {
		this._viewDescription = viewDescription;
		this._odmApplication = odmApplication;

		this._hookService = hookService;

		// selection factory
		_selectionFactory = new IloTableSelectionFactory() {

			public IloSelectionDescription makeSelection(String viewId,
					int minCol, int minRow, int maxCol, int maxRow,
					IloRowIndexedMapping mapping) {
				return new IloTableAreaSelection(viewId, minCol, minRow, maxCol, maxRow,
						mapping);
			}

			// The column mapping argument is not passed on to the sorted selection; only the sort
			// columns, orders and cell bounds are used.
			public IloSelectionDescription makeSortedSelection(String viewId,
					int[] sortedColumns, boolean[] sortingOrders, int minCol,
					int minRow, int maxCol, int maxRow,
					IloRowIndexedMapping colMapping) {
				return new IloSortedTableAreaSelection(viewId, sortedColumns,
						sortingOrders, minCol, minRow, maxCol, maxRow);
			}

		};
	}

	public IloEditFactory getEditFactory() {
		return _odmApplication.getEditFactory();
	}

	public IloResourceProvider getResourceProvider() {
		return _odmApplication.getResourceProvider();
	}

	public IloDataLinkProvider getDataLinkProvider() {
		return _odmApplication.getDataLinkProvider();
	}

	/**
	 * @return the ViewDescription
	 */
	public Ilo1DArrayViewDescription getViewDescription() {
		return _viewDescription;
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		// Title columns come from the row range's display items, and value columns from the view
		// description. For example, 2 display items and 3 value columns give 5 columns.
		return getTitleCount() + _viewDescription.getValueColsCount();
	}

	/**
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		// With no current scenario the table is empty, so the cell methods below are not reached
		// for real rows.
		if (_odmApplication.getCurrentScenario() == null)
			return 0;
		return _viewDescription.getRowRange().getValueCount(
				_odmApplication.getCurrentScenario());
	}

	/**
	 * @see javax.swing.table.AbstractTableModel#getColumnName(int)
	 */
	public String getColumnName(int column) {
		if (column < getTitleCount())
			return _viewDescription.getRowRange().getDisplayItemName(column);
		return _viewDescription.getValueColName(getEffectiveCol(column));
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	public Class<?> getColumnClass(int columnIndex) {
		if (columnIndex < getTitleCount())
			return _viewDescription.getRowRange().getDisplayItemClass(
					columnIndex);
		return _viewDescription.getValueClass(getEffectiveCol(columnIndex));
	}

	/**
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Title (key) columns are never editable.
		if (columnIndex < getTitleCount())
			return false;
		if (_viewDescription != null) {
			if (!_viewDescription.isValueColEditable(
					_odmApplication.getSchemaCatalog(),
					getEffectiveCol(columnIndex)))
				return false;
			// Every value column's table must be editable in the edit factory, not just the table
			// of this column. One locked table makes the whole view read-only.
			for (int i = 0; i < _viewDescription.getValueColsCount(); i++)
				if (!getEditFactory().isEditable(
						_viewDescription.getTableId(i)))
					return false;
		}
		// A cell with no row key cannot be edited. getRowKey returns null when there is no
		// scenario or the row is out of range.
		IloRowKey key = getRowKey(rowIndex, columnIndex);
		return key != null;
	}

	/**
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (_odmApplication.getCurrentScenario() == null)
			return null;
		// A view row is mapped to a table row before lookup. For example, if
		// _sortedValues[0].getIndexInTable() is 4, view row 0 shows table row 4.
		if (_sortedValues != null)
			rowIndex = _sortedValues[rowIndex].getIndexInTable();

		int titleCount = getTitleCount();

		if (columnIndex < titleCount)
			return _viewDescription.getRowRange().getDisplayItem(
					_odmApplication.getCurrentScenario(), rowIndex, columnIndex);
		else
			return _viewDescription.getValue(_odmApplication.getCurrentScenario(),
					rowIndex, columnIndex - titleCount,
					getEffectiveCol(columnIndex));
	}

	/**
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		// The event is built for the cell's view row; getRowKey, called inside, applies the sort
		// permutation itself. A null event means there is no scenario, no row key, or a null value
		// where no row exists to delete.
		IloDataEvent evt = getSetValueTableEvent(aValue, rowIndex, columnIndex,
				getViewDescription().deleteEmptyRows(
						getEffectiveCol(columnIndex)));
		if (evt == null)
			return;

		// the selection factory is used in order to handle both cases:
		// sorted and unsorted table
		IloSelectionDescription sel = _selectionFactory.makeSortedSelection(
				getViewId(), getSortedColumns(), getSortingOrders(),
				columnIndex, rowIndex, columnIndex, rowIndex,
				new IloRowIndexedMapping.Id(getColumnCount()));
		String commandName = getResourceProvider().getFormattedString(
				"ChangeInputData.commandName", new String[] { getViewName() });
		getEditFactory().registerEditEvent(evt, sel, sel, commandName);
	}

	/**
	 * Produces one of three events for the cell's row key. If a row with that key exists, it
	 * returns a value change, or a row delete when the value is null and deleteIfNull is set. If
	 * no row exists, it returns a new row holding the key and the value. The event source is this
	 * model.
	 */
	public IloDataEvent getSetValueTableEvent(Object aValue, int rowIndex,
			int columnIndex, boolean deleteIfNull) {
		String tableId = _viewDescription
				.getTableId(getEffectiveCol(columnIndex));
		if (_odmApplication.getCurrentScenario() == null)
			return null;
		IloOrderedTable table = (IloOrderedTable) _odmApplication
				.getCurrentScenario().getTable(tableId);
		IloRowKey key = getRowKey(rowIndex, columnIndex);

		if (key == null)
			return null;

		// Existing row: the ordered rows are scanned to find the row's position, which both the
		// delete and the value-change events need, and to read the old value for the value change.
		if (IloTableHelper.getFirstRowAtKey(table, key) != null) {
			Serializable newValue = (Serializable) aValue;
			Serializable oldValue = null;
			List<IloRow> rows = table.getOrderedRows();
			int rowInTable;
			for (rowInTable = 0; rowInTable < rows.size(); rowInTable++)
				if (key.equals(rows.get(rowInTable).getRowKey())) {
					oldValue = rows.get(rowInTable).getValue(
							getValueIndex(getEffectiveCol(columnIndex)));
					break;
				}
			if (aValue == null && deleteIfNull)
				return IloDataEventHelper.newDeleteRowEvent(this, table, rows
						.get(rowInTable), rowInTable);
			return IloDataEventHelper.newValueChangeEvent(this, table,
					rowInTable,
					getValueIndex(getEffectiveCol(columnIndex)),
					newValue, oldValue);
		}

		// No row exists and the value is cleared, so there is nothing to add or delete.
		if (aValue == null && deleteIfNull)
			return null;

		IloRow newRow = table.makeNewRow();
		List<IloColumn> keyColumns = table.getTableSchema()
				.getPrimaryKeyColumns();
		// Key items are copied into the primary-key columns by position: key item i goes to the
		// i-th primary-key column.
		for (int i = 0; i < keyColumns.size(); i++)
			newRow.setValue(keyColumns.get(i).getId(), key.getItem(i));
		newRow.setValue(getValueIndex(getEffectiveCol(columnIndex)),
				(Serializable) aValue);
		// The position passed is the current ordered-row count minus one, read before the new row
		// is added.
		return IloDataEventHelper.newAddRowEvent(this, table, newRow, table
				.getOrderedRows().size() - 1);
	}

	/**
	 * @see ilog.odm.studio.swing.inputdata.IloRowKeyModel#isKeyColumn(int)
	 */
	public boolean isKeyColumn(int col) {
		return col < getTitleCount();
	}

	/**
	 * @see ilog.odm.studio.swing.inputdata.IloRowKeyModel#getRowKey(int, int)
	 */
	public IloRowKey getRowKey(int row, int col) {
		// The view row is remapped before the bounds check against getRowCount. Title columns
		// never have a row key.
		if (_odmApplication.getCurrentScenario() == null)
			return null;
		if (_sortedValues != null)
			row = _sortedValues[row].getIndexInTable();
		int titleCount = getTitleCount();

		if (col < titleCount)
			return null;
		if (row >= getRowCount())
			return null;
		return _viewDescription.getRowKey(
				_odmApplication.getCurrentScenario(), row,
				getEffectiveCol(col));
	}

	/**
	 * @see ilog.odm.studio.swing.inputdata.IloRowKeyModel#getSchemaColumn(int)
	 */
	public int getSchemaColumn(int modelColumn) {
		return getEffectiveCol(modelColumn);
	}

	/**
	 * @see ilog.odm.studio.swing.legend.IloRelaxedModel#isFrozen(int, int)
	 */
	public boolean isFrozen(int row, int col) {
		// Cells of this model are never reported as frozen.
		return false;
	}

	/**
	 * @see ilog.odm.studio.swing.legend.IloRelaxedModel#isNewRow(int, ilog.odm.datasvc.IloTableContainer)
	 */
	public boolean isNewRow(int row, IloTableContainer referenceContainer) {
		// Without a current scenario, every row is treated as new. Otherwise a row is new when its
		// key, taken from the current scenario's row range, is absent from the reference
		// container's row range.
		if (_odmApplication.getCurrentScenario() == null)
			return true;
		if (_sortedValues != null)
			row = _sortedValues[row].getIndexInTable();
		IloRowKey key = _viewDescription.getRowRange().getRowKey(
				_odmApplication.getCurrentScenario(), row);
		return !_viewDescription.getRowRange().containsKey(referenceContainer,
				key);
	}

	/**
	 * @see ilog.odm.studio.swing.legend.IloRelaxedModel#getDifference(int, int, ilog.odm.datasvc.IloTableContainer)
	 */
	public Object getDifference(int row, int col,
			IloTableContainer referenceContainer) {
		// The row index is passed on unmapped, because isNewRow, getValueAt and getRowKey each
		// apply the sort permutation themselves. New rows, or a missing reference, yield
		// VoidDifference; title columns yield null.
		if (referenceContainer == null)
			return IloLegendManagerImpl.VoidDifference;
		if (isNewRow(row, referenceContainer))
			return IloLegendManagerImpl.VoidDifference;
		if (col < getTitleCount())
			return null;
		IloTable table = referenceContainer.getTable(_viewDescription
				.getTableId(getEffectiveCol(col)).toString());
		Object myValue = getValueAt(row, col);
		// A reference container that lacks the table gives a null reference row, and the
		// comparison is still delegated to the legend manager with the view's precision.
		IloRow refRow = table != null ? IloTableHelper.getFirstRowAtKey(
				table, getRowKey(row, col)) : null;
		return IloLegendManagerImpl.getDifference(myValue, refRow,
				getValueIndex(getEffectiveCol(col)), getPrecision());
	}

	public boolean isRelaxed(int row, int column) {
		// A cell is relaxed only when there is a data link provider, the cell has a row key, and
		// the provider reports the cell's table, value index and key as involved in the current
		// scenario.
		if (getDataLinkProvider() == null)
			return false;
		IloRowKey key = getRowKey(row, column);
		if (key == null)
			return false;
		IloDataLocation loc = new IloDataLocation(_viewDescription
				.getTableId(getEffectiveCol(column)).toString(),
				getValueIndex(getEffectiveCol(column)), key);
		return getDataLinkProvider().isLocationInvolved(loc,
				_odmApplication.getCurrentScenario());
	}

	/**
	 * Convert the specified column (in table model referential) 
	 * to an 'effective' column (i.e. effective*: in the view model referential).
	 * An effective column is a value column, that is, a display column that is not a title column.
	 *
	 * getEffectiveCol(column) == column - num_title_columns.
	 * @param col a column in table model referential
	 * @return the corresponding column in view model referential.
	 */
	public int getEffectiveCol(int col) {
		return col - getTitleCount();
	}

	/**
	 * The number of title columns is the row range's display-item count, and every column-index
	 * translation in this class depends on it.
	 */
	public int getTitleCount() {
		return _viewDescription.getRowRange().getDisplayItemCount();
	}

	public int getValueIndex(int valueColRank) {
		return _viewDescription.getValueIndex(valueColRank);
	}

	String getViewId() {
		return _viewDescription.getId();
	}

	private String getViewName() {
		return _viewDescription.getDisplayName();
	}

	private double getPrecision() {
		return _viewDescription.getComparisonPrecision();
	}

	public String getTableId(int valueColRank) {
		return _viewDescription.getTableId(valueColRank);
	}

	/* -- IloSortedModel implementation. -- */

	/**
	 * @see ilog.odm.studio.swing.legend.IloSortedModel#sortMultiColumn(int[], boolean[])
	 */
	public synchronized void sortMultiColumn(int[] columns, boolean[] orders) {
		if (_odmApplication.getCurrentScenario() == null)
			return;
		_sortedColumns = columns;
		_sortingOrders = orders;

		if (columns == null)
			_sortedValues = null;
		else {
			// The array length comes from getRowCount, and the loop bound recomputes the same
			// row-range value count for the same current scenario.
			_sortedValues = new IloRowComparable[getRowCount()];
			for (int i = 0; i < _viewDescription.getRowRange().getValueCount(
					_odmApplication.getCurrentScenario()); i++)
				_sortedValues[i] = new IloRowComparable(_viewDescription
						.getRowRange(), _odmApplication.getCurrentScenario(), i,
						_viewDescription.getTableIds(), _viewDescription
								.getValueIndexes(), getTitleCount(), columns,
						orders);
			Arrays.sort(_sortedValues);
		}
		fireTableSorted();
	}

	/**
	 * @see ilog.odm.studio.swing.legend.IloSortedModel#getSortedColumns()
	 */
	public int[] getSortedColumns() {
		return _sortedColumns;
	}

	/**
	 * @see ilog.odm.studio.swing.legend.IloSortedModel#getSortingOrders()
	 */
	public boolean[] getSortingOrders() {
		return _sortingOrders;
	}

	private void fireTableSorted() {
		// After the data-changed event, the header of every JTable listener is repainted, so the
		// header's sort indicators follow the new order.
		fireTableDataChanged();
		TableModelListener[] listeners = getTableModelListeners();
		for (int i = 0; i < listeners.length; i++)
			if (listeners[i] instanceof JTable)
				((JTable) listeners[i]).getTableHeader().repaint();
	}

	public void rowRangeChanged() {
		// The old permutation is dropped first. Its indexes may not fit the new row set, and
		// sortMultiColumn returns early without rebuilding it when there is no scenario.
		_sortedValues = null;
		if (_sortedColumns != null)
			sortMultiColumn(_sortedColumns, _sortingOrders);
		else
			fireTableDataChanged();
	}

	public void dataChanged() {
		// Same steps as rowRangeChanged: drop the stale permutation, then re-sort with the
		// remembered columns or just fire a data change.
		_sortedValues = null;
		if (_sortedColumns != null)
			sortMultiColumn(_sortedColumns, _sortingOrders);
		else
			fireTableDataChanged();
	}

	/**
	 * The row is ignored. Title columns use the row range's format for that display item, and
	 * value columns use their own format.
	 */
	public MessageFormat getMessageFormat(int row, int column) {
		if (column < getTitleCount())
			return _viewDescription.getRowRange().getValueFormat(column);
		return _viewDescription.getValueColValueFormat(getEffectiveCol(column));
	}

	/**
	 * Title columns have no justification of their own, so null is returned; value columns use
	 * their configured justification.
	 */
	public Integer getJustification(int row, int column) {
		if (column < getTitleCount())
			return null;
		return _viewDescription.getValueColJustification(getEffectiveCol(column));
	}
	
    /**
     * The row index is unused. A title column maps to a table only when the row range is a key
     * range or a foreign-key range, and then it uses the range's first table dependency. For any
     * other range type the result is null.
     */
    private String getCellTableId_(int rowIndex, int columnIndex) {
        if (columnIndex < getTitleCount()) {
            if ( (_viewDescription.getRowRange() instanceof IloKeyRange) ||
                 (_viewDescription.getRowRange() instanceof IloForeignKeyRange) )
                return  _viewDescription.getRowRange().getTableIdDependencies()[0];
            return null;
        }
        return _viewDescription.getTableId(columnIndex - getTitleCount());
    }
    
	/**
	 * Returns a snapshot: every field is computed once, when the object is created. The table row
	 * (after remapping) is used for the row key. The value and editability are read through
	 * cellRow, because getValueAt and isCellEditable do their own remapping.
	 */
	public IloTableCellData getCellDataLocation(final int cellRow, final int cellCol) {

		return new IloTableCellData() {

			private final int row = (_sortedValues != null) ? _sortedValues[cellRow]
					.getIndexInTable()
					: cellRow;
			private final int col = cellCol;
			private final String _tableId = getCellTableId_(row, col) ;
			// A title column takes its column id from the row range's display item. A value column
			// takes the id of the schema column at that column's value index.
			private final String _columnId = (col < getTitleCount()) ? _viewDescription
					.getRowRange().getDisplayItemColumnId(col)
					: _odmApplication.getSchemaCatalog().getTableSchema(_tableId)
							.getColumnAtIndex(
                                    _viewDescription.getValueIndex(col - getTitleCount())).getId();
			private final IloRowKey _key = _viewDescription.getRowRange().getRowKey(
					_odmApplication.getCurrentScenario(), row);
			// Cells with no table, such as title cells of other range types, have no data
			// location.
			private final IloDataLocation _rmLocation = (_tableId == null) ? null
					: new IloDataLocation(
							_tableId,
							_odmApplication.getSchemaCatalog().getTableSchema(
                    _tableId).getColumnIndex(_columnId), _key);
			private final Serializable _value = (Serializable) getValueAt(cellRow,
					col);
			private final boolean _isIndexCell = col < getTitleCount();
			private final boolean _isEditableCell = isCellEditable(cellRow,
					col);

			public Serializable getCellValue() {
				return _value;
			}

			public boolean isIndexCell() {
				return _isIndexCell;
			}

			public boolean isEditable() {
				return _isEditableCell;
			}

			public int getRow() {
				// The view row is reported, not the table row used for the key.
				return cellRow;
			}

			public int getCol() {
				return cellCol;
			}

			public IloDataLocation getDataLocation() {
				return _rmLocation;
			}

		};
	}

	// for comparison
	public Serializable getReferenceCellValueAt(int row, int col) {
		// Compares against the comparison manager's reference scenario through getDifference, and
		// the result is cast to Serializable.
		return (Serializable) getDifference(row, col, _odmApplication.getComparisonManager().getReferenceScenario());
	}

	public IloTableCellData getHeaderDataLocation(final int col) {
		return new IloTableCellData() {

			private Serializable _value;
			private boolean _isIndexCell;
			private IloDataLocation _rmLocation;

			{
				// getCellTableId_ ignores the row, so 0 has no meaning here.
				final String tableId = getCellTableId_(0, col);
				final String columnId = (col < getTitleCount()) ? _viewDescription
						.getRowRange().getDisplayItemColumnId(col)
						: _odmApplication.getSchemaCatalog().getTableSchema(tableId).getColumnAtIndex(
                                _viewDescription.getValueIndex(col- getTitleCount())).getId();

				IloRowKey key = null;
				
				// A header location has no row key, so it names a column of a table, not a single
				// cell.
				this._rmLocation = (tableId == null) ? null
				        					: new IloDataLocation(
				        							tableId,
				        							_odmApplication.getSchemaCatalog().getTableSchema(
                    	        					tableId).getColumnIndex(columnId), key);

				// The header value is a one-element String array holding the column name, and an
				// array of String is Serializable.
				this._value = new String[] { getColumnName(col) };
				this._isIndexCell = col < getTitleCount();
			}

			public Serializable getCellValue() {
				return _value;
			}

			public boolean isIndexCell() {
				return _isIndexCell;
			}

			public boolean isEditable() {
				return false;
			}

			public int getRow() {
				// Headers are not data rows, so -1 is reported as their row.
				return -1;
			}

			public int getCol() {
				return col;
			}

			public IloDataLocation getDataLocation() {
				return _rmLocation;
			}

		};

	}
	
	public boolean hasHooks() {
		return _hookService.hasHooks();
	}
	
	public IloViewHook[] getHooks() {
		return _hookService.getHooks();
	}

	/**
	 * Collects flags over one notification batch so that a batch of many events causes one
	 * refresh. A row-range change is checked first, and both paths clear the permutation and
	 * re-sort or fire.
	 */
	class DataListener implements IloDataListener {
		private boolean _rowRangeChanged;
		private boolean _mainDataChanged;

		public void notificationEnd() {
			if (_rowRangeChanged)
				rowRangeChanged();
			else if (_mainDataChanged)
				dataChanged();
		}

		public void notificationStart() {
			_rowRangeChanged = false;
			_mainDataChanged = false;
		}

		/**
		 * A table that feeds the row range marks the row range changed. Any table used by a value
		 * column marks the main data changed, and the loop stops at the first match.
		 */
		public void rowAdded(IloAddRowEvent evt) {
			String id = evt.getTable();
			if(getArrayViewDescription().getRowRange().depends(id)) {
				_rowRangeChanged = true;
			}
			for(int i = 0;i<getArrayViewDescription().getValueColsCount();i++) {
				if(id.equals(getArrayViewDescription().getTableId(i))) {
					_mainDataChanged = true;
					break;
				}
			}
		}

		private Ilo1DArrayViewDescription getArrayViewDescription() {
			return _viewDescription;
		}

		/**
		 * Same checks as rowAdded, applied to deleted rows.
		 */
		public void rowRemoved(IloDeleteRowEvent evt) {
			String id = evt.getTable();
			if(getArrayViewDescription().getRowRange().depends(id)) {
				_rowRangeChanged = true;
			}
			for(int i = 0;i<getArrayViewDescription().getValueColsCount();i++) {
				if(id.equals(getArrayViewDescription().getTableId(i))) {
					_mainDataChanged = true;
					break;
				}
			}
		}

		/**
		 * Same checks as rowAdded, applied to whole-table changes.
		 */
		public void tableChanged(IloTableChangeEvent evt) {
			String id = evt.getTable();
			if(getArrayViewDescription().getRowRange().depends(id)) {
				_rowRangeChanged = true;
			}
			for(int i = 0;i<getArrayViewDescription().getValueColsCount();i++) {
				if(id.equals(getArrayViewDescription().getTableId(i))) {
					_mainDataChanged = true;
					break;
				}
			}

		}

		/**
		 * For a table that feeds the row range, an event whose source is not this listener marks
		 * the row range changed and returns early. Any other source only marks the main data
		 * changed. Tables used by value columns also mark the main data changed.
		 */
		public void valueChanged(IloValueChangeEvent evt) {
			String id = evt.getTable();
			if(_viewDescription.getRowRange().depends(id))
				if (evt.getSource() != this) {
					_rowRangeChanged = true;
					return;
				} else
					_mainDataChanged = true;
			for (int col = 0; col < _viewDescription
					.getValueColsCount(); col++)
				if (id.equals(_viewDescription.getTableId(col)))
					_mainDataChanged = true;
		}

	}

	public IloDataListener getDataListener() {
		return _dataListener;
	}
	/**
	 * Replaces the default factory built in the constructor; setValueAt uses the new factory from
	 * its next call on.
	 */
	public void setSelectionFactory(IloTableSelectionFactory selectionFactory) {
		this._selectionFactory = selectionFactory;
	}

	public IloRowIndexedMapping getColumnMapping() {
		return null;
	}

}
