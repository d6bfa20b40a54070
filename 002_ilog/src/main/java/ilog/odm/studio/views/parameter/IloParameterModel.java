package ilog.odm.studio.views.parameter;

import com.ibm.icu.text.MessageFormat;

import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.datasvc.IloOrderedTable;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRowKey;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.scenario.data.event.IloDataEvent;
import ilog.odm.scenario.data.event.IloDataEventHelper;
import ilog.odm.studio.swing.inputdata.IloRowKeyModel;
import ilog.odm.studio.swing.legend.IloFormattedModel;
import ilog.odm.studio.swing.legend.IloRelaxedModel;
import ilog.odm.studio.swing.legend.IloRowMapper;
import ilog.odm.studio.swing.legend.IloSortedModel;
import ilog.odm.studio.views.IloDataLinkProvider;
import ilog.odm.studio.views.IloEditFactory;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.studio.views.IloSelectionDescription;
import ilog.odm.studio.views.common.IloSortedTableAreaSelection;
import ilog.odm.studio.views.hook.IloHookedTableModel;
import ilog.odm.studio.views.hook.IloTableCellData;
import ilog.odm.studio.views.impl.IloLegendManagerImpl;
import ilog.odm.utils.IloResourceProvider;
import ilog.odm.viewconfig.IloParameterViewDescription;
import ilog.odm.viewconfig.IloRowIndexedMapping;

import java.io.Serializable;
import java.util.Arrays;
import java.util.MissingResourceException;

import javax.swing.JTable;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * <code>IloParameterModel</code> implements a TableModel (2
 * columns) for <code>IloParameterView</code>.
 * 
 * 
 */
public class IloParameterModel extends AbstractTableModel implements
		IloRelaxedModel, IloRowKeyModel, IloRowMapper, IloFormattedModel,
		IloHookedTableModel, IloSortedModel {
	/**
	 * Copyright notice
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private static final long serialVersionUID = -9029903511443323472L;

	private final IloResourceProvider _provider;

	private IloParameterViewDescription _viewDescription = null;
	private IloODMApplication _odmApplication = null;

	/**
	 * While _sortedValues is null the view is unsorted and getRealRow maps every row to itself.
	 */
	private int[] _sortedColumns;

	private boolean[] _sortingOrders;

	private IloComparable[] _sortedValues;

	/**
	 * Create a new IloParameterModel
	 * 
	 * @param parameter
	 *            The parameter view description
	 * @param odmApplication
	 *            The application providing the current scenario and services.
	 */
	public IloParameterModel(IloParameterViewDescription parameter,
			IloODMApplication odmApplication) {
		_odmApplication = odmApplication;
		_viewDescription = parameter;
		_provider = odmApplication.getResourceProvider();
	}

	protected IloEditFactory getEditFactory() {
		return _odmApplication.getEditFactory();
	}

	private IloDataLinkProvider getDataLinkProvider() {
		return _odmApplication.getDataLinkProvider();
	}

	/*
	 * Return the view description
	 */
	public IloParameterViewDescription getViewDescription() {
		return _viewDescription;
	}

	/*
	 * Get the number of columns in the model
	 */
	@Override
	public int getColumnCount() {
		return 2;
	}

	/*
	 * Get the number of row in the model
	 */
	@Override
	public int getRowCount() {
		return _viewDescription.getParameterCount();
	}

	/*
	 * Return the name of the column
	 */
	@Override
	public String getColumnName(int column) {
		String name = null;
		if (column == 0) {
			name = _viewDescription.getParamLabelColHeader();
		} else {
			name = _viewDescription.getParamValueColHeader();
		}
		try {
			// If the header text has no resource entry, the raw header string from the view
			// description is shown instead.
			name = _provider.getFormattedString(name, (String[])null);
		} catch (MissingResourceException e) {
		}
		return name;
	}

	public Class<?> getCellClassAt(int rowIndex, int columnIndex) {
		if (columnIndex == 0) {
			return String.class;
		} else {
			// rowIndex is used as given, without getRealRow, so callers must pass a model row
			// here.
			return _viewDescription.getParameterClassAt(rowIndex);
		}
	}

	/*
	 * Get the class of the column
	 */
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		Class<?> result;
		if (columnIndex == 0) {
			result = String.class;
		} else {
			result = Integer.class;
		}
		return result;
	}

	/*
	 * Return true if the value of the cell located by rowIndex (in model
	 * coordinate) and columnIndex can be modified. A cell in the first column
	 * is never editable.
	 */
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// With no current scenario, no cell is editable.
		if (_odmApplication.getCurrentScenario() == null) {
			return false;
		}
		if (columnIndex == 0) {
			return false;
		}
		// Sorting reorders view rows, so the view row is mapped to the parameter index before
		// querying the description.
		rowIndex = getRealRow(rowIndex);
		boolean result = getEditFactory().isEditable(_viewDescription.getParameterTableId(rowIndex))
				&& _viewDescription.isGoodParam(rowIndex, _odmApplication.getCurrentScenario())
				&& _viewDescription.isParameterEditable(rowIndex, _odmApplication.getSchemaCatalog());
		return result;
	}

	/*
	 * Get the value of a cell
	 * 
	 * @param rowIndex the location of the cell
	 * 
	 * @param columnIndex the location of the cell
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (_odmApplication.getCurrentScenario() == null) {
			return null;
		}
		rowIndex = getRealRow(rowIndex);
		if (columnIndex == 0) {
			return _viewDescription.getParameterLabelAt(rowIndex);
		} else {
			return _viewDescription.getParameterValueAt(rowIndex, _odmApplication.getCurrentScenario());
		}
	}

	/*
	 * Set the new value in the cell by registering an edit event
	 * 
	 * @param aValue the new value @param rowIndex the index of the row
	 * 
	 * @param columnIndex the index of the column
	 */
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		IloDataEvent evt = getSetValueTableEvent(aValue, rowIndex, columnIndex);
		// A null event means there is no scenario or no target row, and nothing is registered.
		if (evt == null)
			return;
		// build selection objects
		IloSelectionDescription sel = new IloSortedTableAreaSelection(getViewId(), getSortedColumns(), getSortingOrders(), columnIndex,
				rowIndex, columnIndex, rowIndex);
		final String commandName = _provider
				.getFormattedString("ChangeInputData.commandName", new String[] { getViewName() });
		// register the event
		getEditFactory().registerEditEvent(evt, sel, sel, commandName);
	}

	/**
	 * return the event for the set value
	 * 
	 * @param aValue the new value
	 * @param rowIndexInView the index of the row in the view
	 * @param columnIndex the index of the column
	 * @return IloDataEvent
	 */
	public IloDataEvent getSetValueTableEvent(Object aValue, int rowIndexInView,
			int columnIndex) {
		if (_odmApplication.getCurrentScenario() == null) {
			return null;
		}

		// Compute the model row
		int rowIndex = getRealRow(rowIndexInView);

		// Compute the table location
		final String tableId = _viewDescription.getParameterTableId(rowIndex);
		IloOrderedTable table = (IloOrderedTable)_odmApplication.getCurrentScenario().getTable(tableId);
		IloDataLocation dataLocation = _viewDescription.getParameterDataLocationAt(rowIndex);
		IloRow row = table.getOrderedRows().get(dataLocation.getRowIndex((IloTableContainer) null));
		if (row == null) {
			return null;
		}
		// aValue must be Serializable, otherwise this cast throws ClassCastException.
		Serializable newValue = (Serializable) aValue;
		// Get the old value
		Serializable oldValue = row.getValue(dataLocation
				.getColIndex());

		// Build the event
		IloDataEvent evt = IloDataEventHelper
				.newValueChangeEvent(this, table, dataLocation.getRowIndex((IloTableContainer) null),
						dataLocation.getColIndex(), newValue, oldValue);
		return evt;
	}

	/*
	 * Indicates if the cell is an input relaxation
	 */
	@Override
	public boolean isRelaxed(int rowIndexInView, int column) {
		// Without a data link provider, no cell is shown as relaxed.
		if (getDataLinkProvider() == null)
			return false;
		int rowIndex = getRealRow(rowIndexInView);

		return getDataLinkProvider().isLocationInvolved(
				_viewDescription.getParameterDataLocationAt(rowIndex), _odmApplication.getCurrentScenario());
	}

	/**
	 * Test if the column is key See IloRowKeyModel
	 */
	@Override
	public boolean isKeyColumn(int col) {
		return col == 0;
	}

	/**
	 * Get the row key for the row See IloRowKeyModel
	 */

	@Override
	public IloRowKey getRowKey(int row, int col) {
		return null;
	}

	/**
	 * Get the schema column for the model column See IloRowKeyModel
	 */
	@Override
	public int getSchemaColumn(int modelColumn) {
		return modelColumn;
	}

	/*
	 * @see ilog.odm.studio.views.hook.IloHookedTableModel#isFrozen(int, int)
	 */
	@Override
	public boolean isFrozen(int row, int col) {
		return false;
	}

	/**
	 * @see ilog.odm.studio.views.hook.IloHookedTableModel#isNewRow(int,
	 *      ilog.odm.datasvc.IloTableContainer)
	 */
	@Override
	public boolean isNewRow(int row, IloTableContainer referenceContainer) {
		return false;
	}

	/**
	 * @see ilog.odm.studio.views.hook.IloHookedTableModel#getDifference(int,
	 *      int, ilog.odm.datasvc.IloTableContainer)
	 */
	@Override
	public Object getDifference(int row, int col,
			IloTableContainer referenceContainer) {
		if (col == 0)
			return null;
		// A null reference container means there is nothing to compare against, which is reported
		// as VoidDifference.
		if (referenceContainer == null) // no reference to compare with
			return IloLegendManagerImpl.VoidDifference;
		int realRow = getRealRow(row);
		IloOrderedTable table = (IloOrderedTable) referenceContainer
				.getTable(_viewDescription.getParameterTableId(realRow).toString());
		// getValueAt maps the row itself, so it gets the view row; passing realRow would map it
		// twice.
		Object myValue = getValueAt(row, col);
		IloDataLocation refDataLocation = getViewDescription()
				.getParameterDataLocationAt(realRow);
		IloRow refRow = null;
		// If the reference scenario lacks the table, refRow stays null and getDifference receives
		// null.
		if (table != null) {
			refRow = table.getOrderedRows().get(
					refDataLocation.getRowIndex((IloTableContainer) null));
		}

		return IloLegendManagerImpl.getDifference(myValue, refRow,
				refDataLocation.getColIndex(), getPrecision());
	}

	/**
	 * Return the parameter view id
	 * 
	 * @return the parameter view id
	 */
	String getViewId() {
		return _viewDescription.getId();
	}

	private String getViewName() {
		return _viewDescription.getDisplayName();
	}

	/**
	 * Return the resource provider
	 * 
	 * @return the resource provider
	 */
	public IloResourceProvider getProvider() {
		return _provider;
	}

	private double getPrecision() {
		return _viewDescription.getComparisonPrecision();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ilog.odm.studio.swing.legend.IloSortedModel#sortMultiColumn(int[],
	 * boolean[])
	 */
	@Override
	public synchronized void sortMultiColumn(int[] columns, boolean[] orders) {

		// Returns before storing anything, so a call with no scenario leaves the previous sort
		// state unchanged.
		if (_odmApplication.getCurrentScenario() == null) {
			return;
		}
		_sortedColumns = columns;
		_sortingOrders = orders;

		// A null columns array clears the sort and restores parameter order.
		if (columns == null) {
			_sortedValues = null;
		} else {
			// Only columns[0] and orders[0] are used, so orders must have at least one entry
			// whenever columns is non-null.
			_sortedValues = new IloComparable[getRowCount()];
			for (int i = 0; i < _viewDescription.getParameterCount(); i++) {
				_sortedValues[i] = new IloComparable(i, orders[0], columns[0]);
			}

			// Arrays.sort on objects is stable, so rows that compare equal keep their parameter
			// order.
			Arrays.sort(_sortedValues);
		}
		// Fires a data change and repaints the header of each listening JTable.
		fireTableSorted();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ilog.odm.studio.swing.legend.IloSortedModel#getSortedColumns()
	 */
	@Override
	public int[] getSortedColumns() {
		return _sortedColumns;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ilog.odm.studio.swing.legend.IloSortedModel#getSortingOrders()
	 */
	@Override
	public boolean[] getSortingOrders() {
		return _sortingOrders;
	}

	private void fireTableSorted() {
		this.fireTableDataChanged();
		TableModelListener[] listeners = getTableModelListeners();
		for (int i = 0; i < listeners.length; i++) {
			if (listeners[i] instanceof JTable) {
				((JTable) listeners[i]).getTableHeader().repaint();
			}
		}
	}

	/**
	 * Notifies all listeners that the view data has changed.
	 */
	public void dataChanged() {
		if (_sortedColumns != null) {
			// Re-sorts with the stored state because the values may have changed; when sorted,
			// listeners get two data-changed events.
			sortMultiColumn(_sortedColumns, _sortingOrders);
		}
		super.fireTableDataChanged();
	}

	/**
	 * Sort key for one parameter row; compareTo reads the current label or value on every call
	 * instead of caching it.
	 */
	class IloComparable implements Comparable<Object> {
		private final int _idx;

		private final boolean _order;

		private final int _column;

		IloComparable(int idx, boolean order, int column) {
			this._idx = idx;
			this._order = order;
			this._column = column;
		}

		public int getIndexInTable() {
			return _idx;
		}

		@SuppressWarnings("unchecked")
		public int compareTo(Object o) {
			if (_column == 0) {
				// _order true sorts ascending; for labels "a" and "b" with _order false the result
				// is -1 * -1 = 1, so "b" comes first.
				return (_order ? 1 : -1)
						* getViewDescription().getParameterLabelAt(_idx)
								.compareTo(
										getViewDescription().getParameterLabelAt(
												((IloComparable) o)
														.getIndexInTable()));
			} else {
				Class c1 = getViewDescription().getParameterClassAt(_idx);
				Class c2 = getViewDescription().getParameterClassAt(
						((IloComparable) o).getIndexInTable());
				Object o1 = getViewDescription().getParameterValueAt(_idx, _odmApplication.getCurrentScenario());
				Object o2 = getViewDescription().getParameterValueAt(
						((IloComparable) o).getIndexInTable(),
						_odmApplication.getCurrentScenario());

				// Values of different classes are ordered by class name before value, so a Double
				// sorts before an Integer when ascending.
				int cmp_classes = c1.getName().compareTo(c2.getName());
				if (cmp_classes != 0) {
					return (_order ? 1 : -1) * cmp_classes;
				}

				// now the two classes are the same
				if (o1 == null && o2 == null) {
					return 0;
				} else if (o1 == null) {
					return (_order ? 1 : -1) * -1;
				} else if (o2 == null) {
					return (_order ? 1 : -1) * 1;
				}

				// Both classes are equal here, so a non-Comparable o1 means o2 is compared by
				// toString as well.
				if (!(o1 instanceof Comparable)) {
					o1 = o1.toString();
					o2 = o2.toString();
				}
				return (_order ? 1 : -1) * ((Comparable) o1).compareTo(o2);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ilog.odm.studio.swing.legend.IloRowMapper#getRealRow(int)
	 */
	@Override
	public int getRealRow(int row) {
		// row must be below the parameter count at the last sort, otherwise the array index fails.
		return (_sortedValues != null) ? _sortedValues[row].getIndexInTable()
				: row;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * ilog.odm.studio.swing.legend.IloFormattedModel#getMessageFormat(int, int)
	 */
	@Override
	public MessageFormat getMessageFormat(int rowIndex, int columnIndex) {
		// Mapped before the column check, which only matters for the value column.
		rowIndex = getRealRow(rowIndex);
		if (columnIndex == 0) {
			return null;
		}
		return _viewDescription.getParameterValueFormatAt(rowIndex);
	}

	/*
	 * No specific justification for any cell.
	 */
	@Override
	public Integer getJustification(int row, int column) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * ilog.odm.studio.views.hook.IloHookedTableModel#getCellDataLocation(int, int)
	 */
	@Override
	public IloTableCellData getCellDataLocation(final int cellRow,
			final int cellCol) {
		return new IloTableCellData() {

			IloDataLocation _rmLocation;

			Serializable _value;

			boolean _isIndexCell;

			private boolean _isEditableCell;
			{
				int row = getRealRow(cellRow);
				int col = cellCol;
				IloDataLocation paramLocation = _viewDescription
						.getParameterDataLocationAt(row);
				String tableId = paramLocation.getTable();
				// Only the value column gets a row key; the label column location has a null key.
				IloRowKey key = (col < 1) ? null : paramLocation
						.getRowKey(_odmApplication.getCurrentScenario());
				_rmLocation = new IloDataLocation(tableId, paramLocation
						.getColIndex(), key);

				// getValueAt and isCellEditable map rows themselves, so they get the view row
				// cellRow rather than row.
				_value = (Serializable) getValueAt(cellRow, col);
				_isIndexCell = col < 1;
				// Value and editability are captured at construction and do not follow later
				// changes to the data.
				_isEditableCell = isCellEditable(cellRow,col);
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * ilog.odm.studio.views.hook.IloTableCellData#getCellValue()
			 */
			@Override
			public Serializable getCellValue() {
				return _value;
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * ilog.odm.studio.views.hook.IloTableCellData#isIndexCell()
			 */
			@Override
			public boolean isIndexCell() {
				return _isIndexCell;
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * ilog.odm.studio.views.hook.IloTableCellData#isEditable()
			 */
			@Override
			public boolean isEditable() {
				return _isEditableCell;
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * ilog.odm.studio.views.hook.IloTableCellData#getDataLocation()
			 */
			@Override
			public IloDataLocation getDataLocation() {
				return _rmLocation;
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see ilog.odm.studio.views.hook.IloTableCellData#getRow()
			 */
			@Override
			public int getRow() {
				return cellRow;
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see ilog.odm.studio.views.hook.IloTableCellData#getCol()
			 */
			@Override
			public int getCol() {
				return cellCol;
			}

		};
	}

	@Override
	public Serializable getReferenceCellValueAt(int row, int col) {
		return (Serializable) getDifference(row, col, _odmApplication.getComparisonManager()
				.getReferenceScenario());
	}

	@Override
	public IloTableCellData getHeaderDataLocation(final int col) {
		// col is used as a parameter index here, so any col at or beyond the parameter count
		// yields no header data.
		if (col >= getViewDescription().getParameterCount()) {
			return null;
		}
		return new IloTableCellData() {

			IloDataLocation _rmLocation;

			Serializable _value;

			boolean _isIndexCell;
			{
				IloParameterViewDescription viewDescription = getViewDescription();

				_rmLocation = viewDescription
						.getParameterDataLocationAt(col);
				// The header value is a one-element String array holding the column name.
				_value = new String[] { getColumnName(col) };
				_isIndexCell = col < 1;
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * ilog.odm.studio.views.hook.IloTableCellData#getCellValue()
			 */
			@Override
			public Serializable getCellValue() {
				return _value;
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * ilog.odm.studio.views.hook.IloTableCellData#isIndexCell()
			 */
			@Override
			public boolean isIndexCell() {
				return _isIndexCell;
			}

			/*
			 * @return false, header cells are not editable
			 */
			@Override
			public boolean isEditable() {
				return false;
			}

			/*
			 * @return -1, a header cell has no row
			 */
			@Override
			public int getRow() {
				return -1;
			}

			/*
			 * @return the identified col
			 */
			@Override
			public int getCol() {
				return col;
			}

			/*
			 * Returns the data location of the parameter at this column.
			 */
			@Override
			public IloDataLocation getDataLocation() {
				return _rmLocation;
			}

		};
	}

	@Override
	public IloRowIndexedMapping getColumnMapping() {
		return null;
	}

}
