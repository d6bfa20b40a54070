package ilog.odm.studio.views.schemaview;

import com.ibm.icu.text.MessageFormat;

import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.datasvc.IloOrderedTable;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRowKey;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.datasvc.internal.IloTableHelper;
import ilog.odm.scenario.data.event.IloAddRowEvent;
import ilog.odm.scenario.data.event.IloCompositeEvent;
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
import ilog.odm.studio.swing.util.table.IloSortableTable;
import ilog.odm.studio.util.IloTableSorter;
import ilog.odm.studio.views.IloEditFactory;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.studio.views.IloSelectionDescription;
import ilog.odm.studio.views.hook.IloHookedTableModel;
import ilog.odm.studio.views.hook.IloTableCellData;
import ilog.odm.studio.views.hook.IloViewHook;
import ilog.odm.studio.views.hook.IloViewHookService;
import ilog.odm.studio.views.impl.IloLegendManagerImpl;
import ilog.odm.studio.views.lineediting.IloLineEditingValidationResult;
import ilog.odm.studio.views.lineediting.IloLineEditingValidator;
import ilog.odm.studio.views.lineediting.IloLineEditor;
import ilog.odm.utils.IloResourceProvider;
import ilog.odm.viewconfig.IloRowIndexedMapping;
import ilog.odm.viewconfig.IloSchemaViewDescription;
import ilog.odm.viewconfig.table.IloColumnDisplayDescription;

import java.io.Serializable;
import java.util.List;

import javax.swing.JTable;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * Table model of a schema view: one row per row of the view's table in the current scenario, one
 * column per displayed column of the view (its column order). Rows may be shown in another order
 * than the table's (a sort, or rows added at a place), through a row mapping from view rows to
 * table rows. Edits are registered as data events with the edit factory, so that they reach the
 * scenario and can be undone. In line editing mode the changes of one row are kept until the line
 * is validated, then registered at once; a line added this way is shown before it is in the table.
 */
public class IloSchemaViewModel extends AbstractTableModel implements IloRowKeyModel,
		IloRelaxedModel, IloFormattedModel, IloSortedModel, IloHookedTableModel,
		IloViewHookService, IloLineEditor {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private static final long serialVersionUID = 1L;

	private final IloSchemaViewDescription _viewDescription;
	private final IloViewHookService _hookService;
	private final IloODMApplication _odmApplication;
	private final IloDataListener _dataListener = new DataListener();
	private IloTableSelectionFactory _selectionFactory;

	private int[] _sortedColumns;
	private boolean[] _sortingOrders;
	/** View rows to table rows; null shows the rows in the table's order. */
	private IloRowIndexedMapping _mapping;
	private boolean _silentMode;

	private IloLineEditingValidator _lineEditingValidator;
	private IloLineEditingValidationResult _lastValidationResult;
	/** The view row of the line being edited, -1 when no line is. */
	private int _lineEditingIndex = -1;
	private boolean _lineEditingAddRow;
	private IloRow _originalRow;
	private IloRow _editedRow;

	public IloSchemaViewModel(IloSchemaViewDescription viewDescription,
			IloViewHookService hookService, IloODMApplication odmApplication) {
		_viewDescription = viewDescription;
		_hookService = hookService;
		_odmApplication = odmApplication;
		_selectionFactory = new IloTableSelectionFactory() {
			public IloSelectionDescription makeSelection(String viewId, int minCol, int minRow,
					int maxCol, int maxRow, IloRowIndexedMapping mapping) {
				return new IloTableAreaSelection(viewId, minCol, minRow, maxCol, maxRow, mapping);
			}

			public IloSelectionDescription makeSortedSelection(String viewId, int[] columns,
					boolean[] descending, int minCol, int minRow, int maxCol, int maxRow,
					IloRowIndexedMapping sortMapping) {
				return makeSelection(viewId, minCol, minRow, maxCol, maxRow, sortMapping);
			}
		};
	}

	public IloSchemaViewDescription getViewDescription() {
		return _viewDescription;
	}

	/** @return the id of the view's table */
	public String getTable() {
		return _viewDescription.getTableId();
	}

	public String getViewName() {
		return _viewDescription.getDisplayName();
	}

	public IloEditFactory getEditFactory() {
		return _odmApplication.getEditFactory();
	}

	public IloResourceProvider getResourceProvider() {
		return _odmApplication.getResourceProvider();
	}

	public IloDataListener getDataListener() {
		return _dataListener;
	}

	public void setSelectionFactory(IloTableSelectionFactory selectionFactory) {
		_selectionFactory = selectionFactory;
	}

	/** The table of the current scenario, null without one. */
	private IloOrderedTable getOrderedTable() {
		IloTableContainer scenario = _odmApplication.getCurrentScenario();
		return scenario == null ? null : (IloOrderedTable) scenario.getTable(getTable());
	}

	private int getTableRowCount() {
		IloOrderedTable table = getOrderedTable();
		return table == null ? 0 : table.getOrderedRows().size();
	}

	/** The mapping while it still matches the table's rows, else null. */
	private IloRowIndexedMapping getValidMapping() {
		return _mapping != null && _mapping.getRowCount() == getTableRowCount() ? _mapping : null;
	}

	/**
	 * The table row shown at a row of the model. The line being added has the index past the
	 * table's last row.
	 */
	public int getDisplayedRow(int row) {
		if (_lineEditingIndex >= 0 && _lineEditingAddRow) {
			if (row == _lineEditingIndex)
				return getTableRowCount();
			if (row > _lineEditingIndex)
				row--;
		}
		IloRowIndexedMapping mapping = getValidMapping();
		return mapping == null ? row : mapping.getSourceRowIndex(row);
	}

	/** The row shown at a row of the model: the edited copy for the line being edited. */
	private IloRow getRow(int row) {
		if (row == _lineEditingIndex)
			return _editedRow;
		IloOrderedTable table = getOrderedTable();
		if (table == null)
			return null;
		List<IloRow> rows = table.getOrderedRows();
		int index = getDisplayedRow(row);
		return index >= 0 && index < rows.size() ? rows.get(index) : null;
	}

	public IloRowIndexedMapping getMapping() {
		return _mapping;
	}

	public void setRowMapping(IloRowIndexedMapping mapping) {
		_mapping = mapping;
		if (!_silentMode)
			fireTableDataChanged();
	}

	public void setSilentMode(boolean silentMode) {
		_silentMode = silentMode;
	}

	public int getRowCount() {
		int count = getTableRowCount();
		return _lineEditingIndex >= 0 && _lineEditingAddRow ? count + 1 : count;
	}

	public int getColumnCount() {
		return _viewDescription.getColumnOrderDescription().getDisplayColumnCount();
	}

	@Override
	public String getColumnName(int column) {
		String columnId = _viewDescription.getColumnOrderDescription().getColumnName(column);
		IloColumnDisplayDescription display = _viewDescription.getColumnDisplayDescription(columnId);
		return display != null && display.getColumnTitle() != null ? display.getColumnTitle() : columnId;
	}

	@Override
	public Class<?> getColumnClass(int column) {
		int schemaColumn = getSchemaColumn(column);
		return schemaColumn == -1 ? Object.class
				: _viewDescription.getSchema().getColumnAtIndex(schemaColumn).getDataType().getJavaClass();
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		int schemaColumn = getSchemaColumn(columnIndex);
		if (_odmApplication.getCurrentScenario() == null || schemaColumn == -1
				|| !getEditFactory().isEditable(getTable()))
			return false;
		return _viewDescription.isColumnEditable(_odmApplication.getSchemaCatalog(),
				_viewDescription.getSchema().getColumnAtIndex(schemaColumn).getId());
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		int schemaColumn = getSchemaColumn(columnIndex);
		IloRow row = schemaColumn == -1 ? null : getRow(rowIndex);
		return row == null ? null : row.getValue(schemaColumn);
	}

	/**
	 * Writes the value: into the line being edited, or into the scenario's row as an edit of the
	 * edit factory (nothing when the value is unchanged).
	 */
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		int schemaColumn = getSchemaColumn(columnIndex);
		if (schemaColumn == -1)
			return;
		if (rowIndex == _lineEditingIndex) {
			_editedRow.setValue(schemaColumn, (Serializable) aValue);
			fireTableRowsUpdated(rowIndex, rowIndex);
			return;
		}
		IloOrderedTable table = getOrderedTable();
		IloRow row = getRow(rowIndex);
		if (table == null || row == null)
			return;
		Serializable oldValue = row.getValue(schemaColumn);
		if (aValue == null ? oldValue == null : aValue.equals(oldValue))
			return;
		IloDataEvent event = IloDataEventHelper.newValueChangeEvent(this, table, row,
				getDisplayedRow(rowIndex), schemaColumn, (Serializable) aValue, oldValue);
		IloSelectionDescription selection = _selectionFactory.makeSelection(_viewDescription.getId(),
				columnIndex, rowIndex, columnIndex, rowIndex, _mapping);
		getEditFactory().registerEditEvent(event, selection, selection, getResourceProvider()
				.getFormattedString("ChangeInputData.commandName", new String[] { getViewName() }));
	}

	/**
	 * Adds a new row under the row given (-1: at the top) and returns the selection of the new
	 * row. Shown in the table's order, the row is inserted in the table at that place; in another
	 * order, it is appended to the table and shown at that place.
	 */
	public IloSelectionDescription addRow(int selectedRow) {
		IloOrderedTable table = getOrderedTable();
		int tableRowCount = getTableRowCount();
		IloRowIndexedMapping mapping = getValidMapping();
		IloRowIndexedMapping newMapping = mapping == null ? null
				: mapping.addRows(new int[] { selectedRow + 1 }, new int[] { tableRowCount });
		IloDataEvent event = IloDataEventHelper.newAddRowEvent(this, table, table.makeNewRow(),
				mapping == null ? selectedRow : tableRowCount - 1);
		int lastColumn = getColumnCount() - 1;
		IloSelectionDescription selection = new IloTableAreaSelection(_viewDescription.getId(), 0,
				selectedRow + 1, lastColumn, selectedRow + 1, newMapping);
		selection.setToShow(true);
		IloSelectionDescription undoSelection = new IloTableAreaSelection(_viewDescription.getId(), 0,
				Math.max(selectedRow, 0), lastColumn, Math.max(selectedRow, 0), mapping);
		String label = getResourceProvider().getFormattedString("AddRowToInputData.commandName",
				new String[] { getViewName() });
		registerWithMapping(event, selection, undoSelection, label, newMapping);
		return selection;
	}

	/** Registers the edit, then shows the rows through the new mapping, with one refresh. */
	private void registerWithMapping(IloDataEvent event, IloSelectionDescription selection,
			IloSelectionDescription undoSelection, String label, IloRowIndexedMapping newMapping) {
		setSilentMode(true);
		try {
			getEditFactory().registerEditEvent(event, selection, undoSelection, label);
			_mapping = newMapping;
		} finally {
			setSilentMode(false);
			fireTableDataChanged();
		}
	}

	/** Stops the line editing and drops the mapping; called when the view closes. */
	public void release() {
		clearLineEditing();
		_mapping = null;
	}

	/** Shows the scenario's data again (re-sorted when sorted, once its rows changed). */
	public void dataChanged() {
		if (_mapping != null && getValidMapping() == null) {
			if (_sortedColumns != null) {
				sortMultiColumn(_sortedColumns, _sortingOrders);
				return;
			}
			_mapping = null;
		}
		fireTableDataChanged();
	}

	/* -- IloRowKeyModel -- */

	public boolean isKeyColumn(int column) {
		int schemaColumn = getSchemaColumn(column);
		return schemaColumn != -1 && _viewDescription.getSchema().getPrimaryKeyColumns()
				.contains(_viewDescription.getSchema().getColumnAtIndex(schemaColumn));
	}

	public IloRowKey getRowKey(int rowIndex, int column) {
		if (rowIndex == _lineEditingIndex && _lineEditingAddRow)
			return null;
		IloRow row = getRow(rowIndex);
		return row == null ? null : row.getRowKey();
	}

	public int getSchemaColumn(int column) {
		return _viewDescription.getSchemaColumnIndex(column);
	}

	public boolean isFrozen(int rowIndex, int column) {
		return false;
	}

	/** A row whose key the reference container's table does not hold is new. */
	public boolean isNewRow(int rowIndex, IloTableContainer container) {
		IloTable table = container == null ? null : container.getTable(getTable());
		IloRowKey key = getRowKey(rowIndex, 0);
		return table == null || key == null || IloTableHelper.getFirstRowAtKey(table, key) == null;
	}

	public Object getDifference(int rowIndex, int column, IloTableContainer container) {
		if (container == null || isNewRow(rowIndex, container))
			return IloLegendManagerImpl.VoidDifference;
		int schemaColumn = getSchemaColumn(column);
		if (schemaColumn == -1)
			return null;
		IloRow refRow = IloTableHelper.getFirstRowAtKey(container.getTable(getTable()),
				getRowKey(rowIndex, column));
		return IloLegendManagerImpl.getDifference(getValueAt(rowIndex, column), refRow, schemaColumn,
				_viewDescription.getComparisonPrecision());
	}

	/* -- IloRelaxedModel and IloFormattedModel -- */

	public boolean isRelaxed(int rowIndex, int columnIndex) {
		int schemaColumn = getSchemaColumn(columnIndex);
		IloRowKey key = getRowKey(rowIndex, columnIndex);
		if (_odmApplication.getDataLinkProvider() == null || key == null || schemaColumn == -1)
			return false;
		return _odmApplication.getDataLinkProvider().isLocationInvolved(
				new IloDataLocation(getTable(), schemaColumn, key), _odmApplication.getCurrentScenario());
	}

	public MessageFormat getMessageFormat(int rowIndex, int columnIndex) {
		return _viewDescription.getMessageFormat(columnIndex);
	}

	public Integer getJustification(int rowIndex, int columnIndex) {
		return _viewDescription.getJustification(columnIndex);
	}

	/* -- IloSortedModel -- */

	public int[] getSortedColumns() {
		return _sortedColumns;
	}

	public boolean[] getSortingOrders() {
		return _sortingOrders;
	}

	/** Sorts the rows on the view's columns given (null: the table's order). */
	public synchronized void sortMultiColumn(int[] columns, boolean[] ascending) {
		IloOrderedTable table = getOrderedTable();
		if (table == null)
			return;
		_sortedColumns = columns;
		_sortingOrders = ascending;
		if (columns == null) {
			_mapping = null;
		} else {
			int[] schemaColumns = new int[columns.length];
			for (int i = 0; i < columns.length; i++)
				schemaColumns[i] = getSchemaColumn(columns[i]);
			_mapping = new IloTableSorter(table, schemaColumns,
					IloSortableTable.SortingOrder.convertBooleanOrders(ascending)).sortModel();
		}
		fireTableDataChanged();
		// The tables listening to the model repaint their header's sort marks.
		for (TableModelListener listener : getTableModelListeners())
			if (listener instanceof JTable)
				((JTable) listener).getTableHeader().repaint();
	}

	public IloRowIndexedMapping getColumnMapping() {
		return null;
	}

	/* -- IloHookedTableModel and IloViewHookService -- */

	public IloTableCellData getCellDataLocation(final int cellRow, final int cellCol) {
		final int schemaColumn = getSchemaColumn(cellCol);
		final IloRowKey key = getRowKey(cellRow, cellCol);
		final Serializable value = (Serializable) getValueAt(cellRow, cellCol);
		final boolean editable = isCellEditable(cellRow, cellCol);
		final boolean index = isKeyColumn(cellCol);
		return new IloTableCellData() {
			public Serializable getCellValue() {
				return value;
			}

			public boolean isIndexCell() {
				return index;
			}

			public boolean isEditable() {
				return editable;
			}

			public IloDataLocation getDataLocation() {
				return new IloDataLocation(getTable(), schemaColumn, key);
			}

			public int getRow() {
				return cellRow;
			}

			public int getCol() {
				return cellCol;
			}
		};
	}

	public Serializable getReferenceCellValueAt(int row, int col) {
		return (Serializable) getDifference(row, col,
				_odmApplication.getComparisonManager().getReferenceScenario());
	}

	public IloTableCellData getHeaderDataLocation(final int col) {
		final int schemaColumn = getSchemaColumn(col);
		final String name = getColumnName(col);
		final boolean index = isKeyColumn(col);
		return new IloTableCellData() {
			public Serializable getCellValue() {
				return new String[] { name };
			}

			public boolean isIndexCell() {
				return index;
			}

			public boolean isEditable() {
				return false;
			}

			public IloDataLocation getDataLocation() {
				return new IloDataLocation(getTable(), schemaColumn, (IloRowKey) null);
			}

			public int getRow() {
				return -1;
			}

			public int getCol() {
				return col;
			}
		};
	}

	public boolean hasHooks() {
		return _hookService.hasHooks();
	}

	public IloViewHook[] getHooks() {
		return _hookService.getHooks();
	}

	/* -- IloLineEditor -- */

	public boolean isInLineEditing() {
		return _lineEditingIndex >= 0;
	}

	public int getLineEditingIndex() {
		return _lineEditingIndex;
	}

	/**
	 * Starts editing the line at the row given: a copy of its row, or a new row shown at that
	 * row when one is added.
	 */
	public void startLineEditing(int rowIndex, boolean addRow) {
		IloOrderedTable table = getOrderedTable();
		if (table == null)
			return;
		_originalRow = addRow ? null : getRow(rowIndex);
		_editedRow = table.makeNewRow();
		if (_originalRow != null)
			for (int i = 0; i < _originalRow.getColumnCount(); i++)
				_editedRow.setValue(i, _originalRow.getValue(i));
		_lineEditingAddRow = addRow;
		_lineEditingIndex = rowIndex;
		_lastValidationResult = new IloLineEditingValidationResult(_editedRow, rowIndex,
				IloLineEditingValidationResult.Behavior.ACCEPT);
		if (addRow)
			fireTableRowsInserted(rowIndex, rowIndex);
		else
			fireTableRowsUpdated(rowIndex, rowIndex);
	}

	/**
	 * Validates the line and, when it is accepted, registers its changes (the new row, or the
	 * values changed) as one edit and ends the line editing.
	 */
	public IloLineEditingValidationResult stopLineEditing() {
		if (!isInLineEditing())
			return _lastValidationResult;
		IloLineEditingValidationResult result = validateLineEditing();
		if (!result.isAccepted())
			return result;
		IloOrderedTable table = getOrderedTable();
		int lineIndex = _lineEditingIndex;
		int tableIndex = getDisplayedRow(lineIndex);
		boolean addRow = _lineEditingAddRow;
		IloRow originalRow = _originalRow;
		IloRow editedRow = _editedRow;
		IloRowIndexedMapping mapping = getValidMapping();
		clearLineEditing();
		IloDataEvent event;
		IloRowIndexedMapping newMapping = mapping;
		if (addRow) {
			if (mapping != null) {
				newMapping = mapping.addRows(new int[] { lineIndex }, new int[] { tableIndex });
				event = IloDataEventHelper.newAddRowEvent(this, table, editedRow, tableIndex - 1);
			} else {
				event = IloDataEventHelper.newAddRowEvent(this, table, editedRow, lineIndex - 1);
			}
		} else {
			IloCompositeEvent composite = new IloCompositeEvent(this, table);
			for (int i = 0; i < editedRow.getColumnCount(); i++) {
				Serializable oldValue = originalRow.getValue(i);
				Serializable newValue = editedRow.getValue(i);
				if (newValue == null ? oldValue != null : !newValue.equals(oldValue))
					composite.addEvent(IloDataEventHelper.newValueChangeEvent(this, table, originalRow,
							tableIndex, i, newValue, oldValue));
			}
			if (composite.getEvents().isEmpty()) {
				fireTableDataChanged();
				return result;
			}
			event = composite;
		}
		IloSelectionDescription selection = new IloTableAreaSelection(_viewDescription.getId(), 0,
				lineIndex, getColumnCount() - 1, lineIndex, newMapping);
		String label = getResourceProvider().getFormattedString(
				addRow ? "AddRowToInputData.commandName" : "ChangeInputData.commandName",
				new String[] { getViewName() });
		registerWithMapping(event, selection, selection, label, newMapping);
		return result;
	}

	public void cancelLineEditing() {
		if (!isInLineEditing())
			return;
		clearLineEditing();
		fireTableDataChanged();
	}

	private void clearLineEditing() {
		_lineEditingIndex = -1;
		_lineEditingAddRow = false;
		_originalRow = null;
		_editedRow = null;
	}

	public IloLineEditingValidationResult getLastValidationResult() {
		return _lastValidationResult;
	}

	/** Validates the line being edited with the validator (without one, the line is accepted). */
	public IloLineEditingValidationResult validateLineEditing() {
		if (!isInLineEditing())
			return _lastValidationResult;
		int tableIndex = getDisplayedRow(_lineEditingIndex);
		_lastValidationResult = _lineEditingValidator == null
				? new IloLineEditingValidationResult(_editedRow, tableIndex,
						IloLineEditingValidationResult.Behavior.ACCEPT)
				: _lineEditingValidator.validate(_odmApplication, _originalRow, _editedRow, tableIndex,
						_viewDescription.getColumnOrderDescription());
		fireTableRowsUpdated(_lineEditingIndex, _lineEditingIndex);
		return _lastValidationResult;
	}

	public void setLineEditingValidator(IloLineEditingValidator validator) {
		_lineEditingValidator = validator;
	}

	public IloLineEditingValidator getLineEditingValidator() {
		return _lineEditingValidator;
	}

	/**
	 * Collects whether a notification batch touched the view's table and shows the data again
	 * once at its end (unless the model is silent: its caller then refreshes it).
	 */
	private class DataListener implements IloDataListener {
		private boolean _changed;

		public void notificationStart() {
			_changed = false;
		}

		public void notificationEnd() {
			if (_changed && !_silentMode)
				dataChanged();
		}

		public void rowAdded(IloAddRowEvent evt) {
			_changed |= getTable().equals(evt.getTable());
		}

		public void rowRemoved(IloDeleteRowEvent evt) {
			_changed |= getTable().equals(evt.getTable());
		}

		public void tableChanged(IloTableChangeEvent evt) {
			_changed |= getTable().equals(evt.getTable());
		}

		public void valueChanged(IloValueChangeEvent evt) {
			_changed |= getTable().equals(evt.getTable());
		}
	}
}
