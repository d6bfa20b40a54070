package ilog.odm.studio.views.array2d;

import com.ibm.icu.text.MessageFormat;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.datasvc.IloOrderedTable;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRowKey;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.datasvc.internal.IloTableHelper;
import ilog.odm.scenario.data.event.IloDataEvent;
import ilog.odm.scenario.data.event.IloDataEventHelper;
import ilog.odm.studio.swing.edits.IloTableAreaSelection;
import ilog.odm.studio.swing.edits.IloTableSelectionFactory;
import ilog.odm.studio.swing.inputdata.IloRowKeyModel;
import ilog.odm.studio.swing.legend.IloFormattedModel;
import ilog.odm.studio.swing.legend.IloRelaxedModel;
import ilog.odm.studio.swing.legend.IloSortedModel;
import ilog.odm.studio.swing.util.table.IloMultiLineHeaderTableModel;
import ilog.odm.studio.swing.util.table.IloRowComparable;
import ilog.odm.studio.swing.util.table.IloSortableTable;
import ilog.odm.studio.util.IloTableSorter;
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
import ilog.odm.viewconfig.Ilo2DArrayViewDescription;
import ilog.odm.viewconfig.IloRowIndexedMapping;
import ilog.odm.viewconfig.ranges.IloRangeDescription;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * provides a Table model that uses as entry a 2D array of values of uniform
 * type. The model exposes the array of values as a table with row and column
 * titles. For convenience, the Ilo2DArrayModel uses a RowRange and a
 * ColRange object extracted from the description of the view. The ColRange
 * holds a Set of possible values for the columns. The RowRange holds a set of
 * possible values for the key in the first columns.
 * 
 * The rows are created for each unique entry in the RowRange. Each row is
 * assigned one or several key columns created from the RowRange.
 */
public class Ilo2DArrayModel extends AbstractTableModel implements
		IloRowKeyModel, IloRelaxedModel, IloMultiLineHeaderTableModel,
		IloFormattedModel, IloSortedModel, IloHookedTableModel,
		IloViewHookService {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	private static final long serialVersionUID = -9029903511443323472L;

	/**
	 * id of the array table
	 */
	private final String _tableId;



	/**
	 * the representation of the view
	 */
	private Ilo2DArrayViewDescription _viewDescription = null;

	private final IloViewHookService _hookService;

	private final IloODMApplication _odmApplication;


	private int[] _sortedColumns;
	private boolean[] _sortingOrders;
	private IloRowComparable[] _sortedValues;
	private IloTableSelectionFactory _selectionFactory;
	private IloRowIndexedMapping _columnMapping;

	
	boolean _silentMode = false;
	
	public Ilo2DArrayModel(Ilo2DArrayViewDescription viewDescription, IloViewHookService hookService, IloODMApplication odmApplication) {
		_viewDescription = viewDescription;
		_odmApplication = odmApplication;
		_tableId = viewDescription.getTableId();
		_hookService = hookService;
		_selectionFactory = new IloTableSelectionFactory() {

			public IloSelectionDescription makeSelection(String viewId,
					int minCol, int minRow, int maxCol, int maxRow,
					IloRowIndexedMapping colMapping) {
				return new IloTableAreaSelection(viewId, minCol,
						minRow, maxCol, maxRow, colMapping);
			}

			public IloSelectionDescription makeSortedSelection(String viewId,
					int[] sortedColumns, boolean[] sortingOrders, int minCol,
					int minRow, int maxCol, int maxRow, IloRowIndexedMapping colMapping) {
				return new IloSortedTableAreaSelection(viewId, sortedColumns,
						sortingOrders, minCol, minRow, maxCol, maxRow, colMapping);
			}};
		// The column and row ranges are refreshed from the current scenario so that counts and
		// headers are available on the first query.
		IloScenario scenario = _odmApplication.getCurrentScenario();
		_viewDescription.getColRange().tableProviderUpdated(scenario);
		_viewDescription.getRowRange().tableProviderUpdated(_odmApplication.getCurrentScenario());
	}

	private IloDataLinkProvider getDataLinkProvider() { return _odmApplication.getDataLinkProvider(); }
	
	protected IloEditFactory getEditFactory() {
		return _odmApplication.getEditFactory();
	}

	/**
	 * returns the number of columns. The column count is the sum of the column
	 * titles (derived from the RowRange) and the number of column in the array
	 * (derived from the colRange)
	 */
	public int getColumnCount() {
		int columnCount = getStaticColumnCount();
		if (_odmApplication.getCurrentScenario() == null) {
			return columnCount;
		}
		/*
		 * get the column descriptions
		 */
		columnCount += _viewDescription.getColRange().getValueCount(_odmApplication.getCurrentScenario());
			// A limit of -1 means no cap. The cap applies to the total, key columns included. For
			// example, 2 key columns and 12 values with a limit of 10 give 10 columns.
			if (_viewDescription.getMaxColumnCount() != -1) {
							return Math.min(columnCount,
									_viewDescription.getMaxColumnCount());
			}
			return columnCount;
	}

	/**
	 * provides the column name or title to be displayed to the user.
	 * 
	 * In the underlying data model, the columnName refers to the header line.
	 * Since this header may be composed of multiple lines, the column returns a
	 * concatenation of all the values inside the header.
	 */
	public String getColumnName(int column) {
		int titleCount = getStaticColumnCount();
		if (column < titleCount) {
			return _viewDescription.getRowRange().getDisplayItemName(column);
		}


		String result = "";

		String[] columnNames = getColumnNames(column);
		// Header lines that are null are skipped, and the remaining lines are joined by spaces.
		// For example, lines "A", null, "B" give "A B".
		for (int i = 0; i < _viewDescription.getColRange().getDisplayItemCount(); i++) {
			String colTitle = columnNames[i];
			if (colTitle != null) {
				result += (i>0?" ":"")+ colTitle;
			}
		}
		return result;
	}

	/**
	 * returns the number of rows.
	 */
	public int getRowCount() {
		if (_odmApplication.getCurrentScenario() == null) {
			return 0;
		}
		return _viewDescription.getRowRange().getValueCount(_odmApplication.getCurrentScenario());
	}

	/**
	 * returns the index of the column that stores the actual data.
	 */
	public int getValueIndex() {
		return _viewDescription.getValueIndex();
	}

	/**
	 * tests whether a column belongs to the static header
	 * 
	 * From an abstract point of view, the array view (2D) has a 1D header on
	 * the left and a dynamic header at the top
	 * 
	 * @param col
	 * @return true if the column is one of the key columns
	 */
	public boolean isKeyColumn(int col) {
		return col < getStaticColumnCount();
	}

	public IloDataEvent getSetValueTableEvent(Object aValue, int rowIndex,
			int columnIndex) {
		if (_odmApplication.getCurrentScenario() == null) {
			return null;
		}
		IloOrderedTable table = (IloOrderedTable) _odmApplication.getCurrentScenario()
				.getTable(_tableId);
		IloRowKey key = getRowKey(rowIndex, columnIndex);
		/*
		 * If a row already exists at the key then generate a modify
		 * row event. Otherwise, generate an add row event.
		 */
		if (key == null) {
			return null;
		}
		else if (IloTableHelper.getFirstRowAtKey(table, key) != null) {
			Serializable newValue = (Serializable) aValue;
			Serializable oldValue = null;
			List<IloRow> rows = table.getOrderedRows();
			int rowInTable;
			for (rowInTable = 0; rowInTable < rows.size(); rowInTable++) {
				if (key.equals(rows.get(rowInTable).getRowKey())) {
					oldValue = rows.get(rowInTable).getValue(getValueIndex());
					break;
				}
			}
			return IloDataEventHelper.newValueChangeEvent(this, table,
					rowInTable, getValueIndex(), newValue, oldValue);
		} else {
			IloRow newRow = table.makeNewRow();
			List<IloColumn> key_columns = table.getTableSchema()
					.getPrimaryKeyColumns();
			// Row key items are assigned to primary key columns by position, so the key's item
			// order must match the schema's key column order.
			for (int i = 0; i < key_columns.size(); i++) {
				newRow.setValue(key_columns.get(i).getId(), key
						.getItem(i));
			}
			newRow.setValue(getValueIndex(), (Serializable) aValue);
			return IloDataEventHelper.newAddRowEvent(this, table, newRow, table
					.getRows().size() - 1);
		}
	}

	String getViewId() {
		return _viewDescription.getId();
	}

	private String getViewName() {
		return _viewDescription.getDisplayName();
	}

	/**
	 * sets the value of the cell. This will modify the underlying table model.
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		IloDataEvent evt = getSetValueTableEvent(aValue, rowIndex, columnIndex);
		if (evt == null) {
			return;
		}
		// The edited cell is recorded with the current sort state and column mapping. The same
		// selection is given as both of the edit's selections.
		IloSelectionDescription sel = _selectionFactory
				.makeSortedSelection(
						getViewId(), getSortedColumns(), getSortingOrders(), columnIndex, rowIndex, columnIndex,
						rowIndex, getColumnMapping());
		String commandName = getResourceProvider().getFormattedString(
				"ChangeInputData.commandName",
				new String[] { getViewName() });
		getEditFactory().registerEditEvent(evt, sel, sel,
				commandName);
	}

	/**
	 * tests if the cell is editable.
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		/*
		 * Only cells associated with a table in the data model are editable.
		 */
		if (_viewDescription != null
				&& !getEditFactory().isEditable(_viewDescription.getTableId()))
			return false;

		// Key columns show the row range and are never editable.
		if (columnIndex < getStaticColumnCount()) {
			return false;
		}

		/*
		 * if the table states that this specific cell is non editable
		 */
		if (_viewDescription != null && !_viewDescription
				.isCellEditable(_odmApplication.getSchemaCatalog(), rowIndex,
						columnIndex)) {
			return false;
		}

		IloRowKey key = getRowKey(rowIndex, columnIndex);
		// Editing still requires a row key, which getSetValueTableEvent also needs to build its
		// event.
		return (key != null);
	}

	/**
	 * returns the column in the schema that corresponds to a specific column in
	 * the table
	 */
	public int getSchemaColumn(int modelColumn) {
		// Every array cell is stored in the single value column, so the model column is not used.
		return getValueIndex();
	}

	/**
	 * returns the table that contains the array values for this view
	 * 
	 * @return the table
	 */
	protected IloOrderedTable getMainTable() {
		if (_odmApplication.getCurrentScenario() == null) {
			return null;
		}
		return (IloOrderedTable) _odmApplication.getCurrentScenario().getTable(
				_tableId.toString());
	}

	public boolean isFrozen(int row, int col) {
		return false;
	}

	public boolean isNewRow(int row, IloTableContainer referenceContainer) {
		if (_odmApplication.getCurrentScenario() == null) {
			return true;
		}

		// The view row is translated to its index in the row range. Without a current scenario
		// every row counts as new.
		if (_sortedValues != null) {
			row = _sortedValues[row].getIndexInTable();
		}
		IloRowKey key = _viewDescription.getRowRange().getRowKey(_odmApplication.getCurrentScenario(), row);
		return !_viewDescription.getRowRange().containsKey(
				referenceContainer, key);
	}

	private double getPrecision() {
		return _viewDescription.getComparisonPrecision();
	}

	public Object getDifference(int row, int col,
			IloTableContainer referenceContainer) {

		// New rows are reported before the key-column test, so key cells of new rows also yield
		// VoidDifference.
		if (isNewRow(row, referenceContainer)) {
			return IloLegendManagerImpl.VoidDifference;
		}
		if (col < getStaticColumnCount())
			return null;

		IloTable table = referenceContainer.getTable(_tableId.toString());
		Object myValue = getValueAt(row, col);
		// A reference container without this table leaves refRow null, which is passed on to
		// getDifference.
		IloRow refRow = (table != null ? IloTableHelper
				.getFirstRowAtKey(table, getRowKey(row, col)) : null);
		return IloLegendManagerImpl.getDifference(myValue, refRow,
				getValueIndex(), getPrecision());
	}

	public String getTableId() {
		return _tableId;
	}

	
	public synchronized void sortMultiColumn(int[] columns, boolean[] orders) {
		if (_odmApplication.getCurrentScenario() == null) {
			return; // no IloScenario... no sorting
		}

		// These are stored before the null test, so passing null columns clears row sorting while
		// keeping the null columns as the current sort state.
		_sortedColumns = columns;
		_sortingOrders = orders;
		if (columns == null) {
			_sortedValues = null;
		} else {
			// The array is sized and filled with the row count of the current scenario. A later
			// change in row count needs a new sort, which fireTableStructureChanged performs.
			_sortedValues = new IloRowComparable[getRowCount()];
			int count = _viewDescription.getRowRange().getValueCount(_odmApplication.getCurrentScenario());
			for (int i = 0; i < count; i++) {
				_sortedValues[i] = new IloRowComparable(_viewDescription, _odmApplication.getCurrentScenario(),
						i, columns, orders, getColumnMapping());
			}
			Arrays.sort(_sortedValues);
		}
		fireTableSorted();

	}
	
	public int[] getSortedColumns() {
		return _sortedColumns;
	}
	public boolean[] getSortingOrders() {
		return _sortingOrders;
	}

	private void fireTableSorted()
	{
		fireTableDataChanged();
		TableModelListener[] listeners = getTableModelListeners();
		for (int i = 0; i < listeners.length; i++) {
			// fireTableDataChanged does not repaint headers, so any JTable listening here repaints
			// its header to refresh sort indicators.
			if (listeners[i] instanceof JTable) {
				((JTable)listeners[i]).getTableHeader().repaint();
			}
		}
	}

	/**
	 * provides the RowKey of the row associated with the row in the table.
	 * 
	 * The RowKey is computed on demand by the view description.
	 */
	public IloRowKey getRowKey(int row, int col) {
		// The view row is translated through the sort permutation before the range check, so the
		// check applies to the index in the row range.
		if (_sortedValues != null) {
			row = _sortedValues[row].getIndexInTable();
		}

		int titleCount = getStaticColumnCount();
		if (col < titleCount) {
			return null;
		}
		if (row >= getRowCount()) {
			return null;
		}
		if (_odmApplication.getCurrentScenario() == null) {
			return null;
		}
		// Array columns are passed to the view description relative to the first array column,
		// together with the current column mapping.
		return _viewDescription.getRowKey(_odmApplication.getCurrentScenario(),
				row, col - titleCount, getColumnMapping());
	}



	/* --------- multi line headers support -------------- */

	public String[] getColumnNames(int col) {
		int colCount = _viewDescription.getColRange().getDisplayItemCount();
		String[] result = new String[colCount];
		int colIndex = col - getStaticColumnCount();
		// The display column is mapped to its source column in the column range, so header text
		// follows the column permutation. The column must be an array column.
		colIndex = getColumnMapping().getSourceRowIndex(colIndex);
		if (_odmApplication.getCurrentScenario() != null) {
			for (int i = 0; i < colCount; i++) {
				Serializable value = _viewDescription.getColRange().getDisplayItem(_odmApplication.getCurrentScenario(),
						colIndex, i);
				MessageFormat valueFormat = _viewDescription.getColRange().getValueFormat(i);
				// The format is applied only when both the value and a format exist. Without a
				// scenario every entry stays null.
				if (value != null && valueFormat != null) {
					value = valueFormat.format(new Object[] {
							value});
				}
				result[i] = (value == null ? null : value.toString());
			}
		}
		return result;
	}

	public int getHeaderLineCount() {
			return _viewDescription.getColRange().getDisplayItemCount();
	}


	public int getStaticColumnCount() {
		return _viewDescription.getRowRange().getDisplayItemCount();
	}

	public String getStaticColumnName(int index) {
		return getColumnName(index);
	}

	/**
	 * returns the class of the column content.
	 */
	public Class getColumnClass(int columnIndex) {
		if (columnIndex < getStaticColumnCount()) {
			return _viewDescription.getRowRange().getDisplayItemClass(
					columnIndex);
		}
		return _viewDescription.getValueClass();

	}

	/**
	 * returns the value contains in a cell of the table.
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (_odmApplication.getCurrentScenario() == null) {
			return null;
		}
		// An unfilled sort entry falls back to the unsorted row index.
		if (_sortedValues != null && _sortedValues[rowIndex]!= null) {
			rowIndex = _sortedValues[rowIndex].getIndexInTable();
		}

		int titleCount = getStaticColumnCount();
		if (columnIndex < titleCount) {
			return _viewDescription.getRowRange().getDisplayItem(
					_odmApplication.getCurrentScenario(), rowIndex, columnIndex);
		}
		Object value = _viewDescription.getValue(_odmApplication.getCurrentScenario(), rowIndex,
				columnIndex - titleCount, getColumnMapping());
		return value;
	}

	public void fireTableStructureChanged() {
		if (_odmApplication.getCurrentScenario() != null) {
			_viewDescription.getColRange().tableProviderUpdated(_odmApplication.getCurrentScenario());
			_viewDescription.getRowRange().tableProviderUpdated(
					_odmApplication.getCurrentScenario());
		}
		// Sorted rows are dropped and rebuilt with the same sort columns, because refreshing the
		// ranges can change the row count. sortMultiColumn fires its own data-changed event before
		// the structure event below.
		_sortedValues = null;
		if (_sortedColumns != null) {
			sortMultiColumn(_sortedColumns, _sortingOrders);
		}
		super.fireTableStructureChanged();
	}

	public void colRangeChanged() {
		if (_odmApplication.getCurrentScenario() != null) {
			_viewDescription.getColRange().tableProviderUpdated(_odmApplication.getCurrentScenario());
		}
		// super is called directly, so the row range is not refreshed and the rows are not
		// re-sorted.
		super.fireTableStructureChanged();
	}

	public void rowRangeChanged() {
		if (_odmApplication.getCurrentScenario() != null) {
			_viewDescription.getRowRange().tableProviderUpdated(_odmApplication.getCurrentScenario());
		}
		// Only the data is signalled, because the set of columns is unchanged by a row range
		// update.
		fireTableDataChanged();
	}


	public Ilo2DArrayViewDescription getViewDescription() {
		return _viewDescription;
	}


	public boolean isRelaxed(int row, int column) {
		if (getDataLinkProvider() == null)
			return false;
		// Key columns have no row key and are never reported as relaxed.
		IloRowKey key = getRowKey(row, column);
		if (key == null)
			return false;
		IloDataLocation loc = new IloDataLocation(getTableId().toString(), getValueIndex(), key);
		return getDataLinkProvider().isLocationInvolved(loc,
				_odmApplication.getCurrentScenario());
	}

	/**
	 * The row is not used. Key columns take their format from the row range, and all array cells
	 * share the view's value format.
	 */
	public MessageFormat getMessageFormat(int row, int column) {
		if (column < getStaticColumnCount())
			return _viewDescription.getRowRange().getValueFormat(column);
		else
			return _viewDescription
					.getValueFormat();
	}
	
	public Integer getJustification(int row, int column) {
		return _viewDescription.getJustification();
	}


	public IloTableCellData getCellDataLocation(final int cellRow, final int cellCol) {
    	// The initializer runs once, when this method is called, so the returned object holds a
    	// snapshot of value, location and editability. It needs a current scenario, because the
    	// scenario's schema catalog is read directly.
    	return new IloTableCellData() {
    		IloDataLocation _rmLocation;
    		Serializable _value;
    		boolean _isIndexCell;
    		boolean _isEditableCell;

    		{
	    		// The sort permutation is applied here only for the table id and key lookups.
	    		// getValueAt and isCellEditable below receive the untranslated cellRow because
	    		// they apply the permutation themselves.
	    		int row = (_sortedValues != null) ?
							_sortedValues[cellRow].getIndexInTable() :
								cellRow;
				int col = cellCol;
        		String tableId = _viewDescription.getCellTableId_(row, col);
        		IloSchemaCatalog catalog = _odmApplication.getCurrentScenario().getSchemaCatalog();
        		String columnId = 
        			(col < getStaticColumnCount())?
        				_viewDescription.getRowRange().getDisplayItemColumnId(col)
        			:
        				catalog.getTableSchema(tableId.toString()).getColumnAtIndex(_viewDescription.getValueIndex()).getId();
        		IloRowKey key = _viewDescription.getCellKey_(_odmApplication.getCurrentScenario(), row, col, getColumnMapping());
        		if (tableId != null) {     		
	        		_rmLocation =
    					new IloDataLocation(
							tableId,
							_odmApplication.getSchemaCatalog().getTableSchema(tableId).getColumnIndex(columnId),
							key);
	        		
        		}
        		_value = (Serializable)getValueAt(cellRow, col);
        		_isIndexCell = col < getStaticColumnCount();
        		_isEditableCell = isCellEditable(cellRow, col);
        	}

			public Serializable getCellValue() {
				return _value;
			}

			public boolean isIndexCell() {
				return _isIndexCell;
			}

			public boolean isEditable() {
				return _isEditableCell;
			}

			public IloDataLocation getDataLocation() {
				return _rmLocation;
			}

			public int getRow() {
				return cellRow;
			}

			public int getCol() {
				return cellCol;
			}
    	};
	}

	public IloTableCellData getHeaderDataLocation(final int col) {
		return new IloTableCellData() {
			IloDataLocation _rmLocation;
			Serializable _value;
    		boolean _isIndexCell;

			{
				// Row 0 is used only to resolve the table id for the header. Key column headers
				// carry a null key, and array column headers carry the column range key of that
				// column.
				String tableId = _viewDescription.getCellTableId_(0, col);
        		IloSchemaCatalog catalog = _odmApplication.getCurrentScenario().getSchemaCatalog();
        		String columnId = 
        			(col < getStaticColumnCount())?
        				_viewDescription.getRowRange().getDisplayItemColumnId(col)
        			:
        				catalog.getTableSchema(_tableId.toString()).getColumnAtIndex(_viewDescription.getValueIndex()).getId();
        		
				IloRowKey key;
        		if (col < getStaticColumnCount()) {
        			key = null;
        			// The header value is always an array of lines. Key columns use a single line.
        			_value = new String[]{ getStaticColumnName(col)};
        		}
        		else {
        			key = _viewDescription.getColRange().getRowKey(_odmApplication.getCurrentScenario(),
        											getColumnMapping().getSourceRowIndex(col - getStaticColumnCount()));
        			_value = getColumnNames(col);
        		}
        		_isIndexCell = col < getStaticColumnCount();
        		if (tableId != null) {     		
	        		_rmLocation =
    					new IloDataLocation(
							tableId,
							_odmApplication.getSchemaCatalog().getTableSchema(tableId).getColumnIndex(columnId),
							key);
	        		
        		}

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
				// A row of -1 marks this cell data as a header.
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

	public Serializable getReferenceCellValueAt(int row, int col) {
		// The difference against the reference scenario is returned as the reference value, which
		// may be VoidDifference for new rows or null for key columns.
		return (Serializable) getDifference(row, col,
				_odmApplication.getComparisonManager().getReferenceScenario());
	}

	public boolean hasHooks() {
		return _hookService.hasHooks();
	}

	public IloViewHook[] getHooks() {
			return _hookService.getHooks();
		
	}
	
	public void setSelectionFactory(IloTableSelectionFactory selectionFactory) {
		_selectionFactory = selectionFactory;
	}

	private IloResourceProvider getResourceProvider() {
		return _odmApplication.getResourceProvider();
	}
	/**
	 * returns the current column mapping.
	 * The column mapping defines the permutation of 
	 * the columns (the order under which the columns are displayed)
	 */
	public IloRowIndexedMapping getColumnMapping() {
		// The mapping covers only the array columns and is rebuilt as the identity whenever their
		// count changes. For example, 3 key columns and 10 columns in total give a mapping over 7
		// columns. A header order set by sortTableHeader is lost once that count changes.
		if (_columnMapping == null || _columnMapping.getRowCount() != getColumnCount() - getStaticColumnCount()){
			_columnMapping = new IloRowIndexedMapping.Id(getColumnCount() - getStaticColumnCount());
		}
		return _columnMapping;
	}

	private boolean _colSortOrder = true;
	public void sortTableHeader() {
		IloRangeDescription colRange = getViewDescription().getColRange();
		// The flag is flipped before use, so the first call sorts with false, and each later call
		// alternates. Sorting always uses the first display item of the column range.
		_colSortOrder = ! _colSortOrder;
		IloTableSorter sorter = new IloTableSorter(colRange,
				_odmApplication.getCurrentScenario(), new int[] {0},
				IloSortableTable.SortingOrder.convertBooleanOrders(new boolean[] {_colSortOrder}));
		setColumnMapping(sorter.sortModel());
		fireTableStructureChanged();
	}

	public void setColumnMapping(IloRowIndexedMapping columnMapping) {
	
		// The check compares by reference. Setting the same mapping object again fires nothing,
		// while a new mapping re-sorts rows through fireTableStructureChanged.
		if (_columnMapping != columnMapping) {
			_columnMapping = columnMapping;
			fireTableStructureChanged();
		}
		
	}

	public void setSilentMode(boolean silentMode) {
		_silentMode = silentMode;
	}
	public boolean isSilentMode() {
		return _silentMode;
	}
}
