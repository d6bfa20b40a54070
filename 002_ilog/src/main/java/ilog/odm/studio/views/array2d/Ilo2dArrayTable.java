package ilog.odm.studio.views.array2d;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.datasvc.IloForeignKey;
import ilog.odm.datasvc.IloOrderedTable;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRowKey;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.internal.IloTableHelper;
import ilog.odm.scenario.data.event.IloCompositeEvent;
import ilog.odm.scenario.data.event.IloDataEventHelper;
import ilog.odm.studio.filter.adapter.IloFilterSelectionDescription;
import ilog.odm.studio.filter.model.IloFilteredTableModel;
import ilog.odm.studio.swing.inputdata.IloReferencedEditor;
import ilog.odm.studio.swing.legend.IloLegendEnabledRenderer;
import ilog.odm.studio.swing.util.IloKeyBindingHandler;
import ilog.odm.studio.swing.util.IloTablePopupHandler;
import ilog.odm.studio.swing.util.table.IloMultiLineTableHeaderRenderer;
import ilog.odm.studio.swing.util.table.IloSortableHeaderRenderer;
import ilog.odm.studio.swing.util.table.IloSortableTable;
import ilog.odm.studio.swing.util.table.IloSortingListener;
import ilog.odm.studio.swing.util.table.IloToggleBooleanAction;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.studio.views.IloSelectionDescription;
import ilog.odm.studio.views.IloWrappedEditorTable;
import ilog.odm.studio.views.common.IloSortedTableAreaSelection;
import ilog.odm.utils.IloResourceProvider;
import ilog.odm.viewconfig.Ilo2DArrayViewDescription;
import ilog.ui.utils.IloSwingHelper;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * A specialized table to show a 2D array view of a main table: each cell
 * maps to a row key of the main table and shows its value column.
 */
public class Ilo2dArrayTable extends IloWrappedEditorTable implements
		IloSortableTable {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Corporation 2005,2012"; //$NON-NLS-1$

	private static final long serialVersionUID = -4781182033142934433L;

	private final IloTablePopupHandler _popupHandler = new IloTablePopupHandler();

	private final Map<Class, TableCellRenderer> _renderers = new HashMap<Class, TableCellRenderer>();

	private final IloODMApplication _odmApplication;

	public Ilo2dArrayTable(IloODMApplication odmApplication) {
		_odmApplication = odmApplication;
		setRowSelectionAllowed(true);
		setColumnSelectionAllowed(true);
		// Single-interval selection on both axes lets the min and max indices describe one
		// rectangle.
		getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		getColumnModel().getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		addMouseListener(_popupHandler);
		// Header reordering is disabled so view column indices match model column indices.
		getTableHeader().setReorderingAllowed(false);

		// space toggles boolean cells
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0),
				"toggleBoolean"); //$NON-NLS-1$
		getActionMap().put("toggleBoolean", new IloToggleBooleanAction(this)); //$NON-NLS-1$

		// Keeps the original header renderer inside the multi-line one.
		TableCellRenderer defaultHeaderRenderer = getTableHeader()
				.getDefaultRenderer();
		getTableHeader().setDefaultRenderer(
				new IloMultiLineTableHeaderRenderer(defaultHeaderRenderer,
						getResourceProvider()));

		IloKeyBindingHandler.addShortcutOfPopupMenu(this, _popupHandler);
	}

	private IloResourceProvider getResourceProvider() {
		return _odmApplication.getResourceProvider();
	}

	/**
	 * Initialize the sorting capability
	 */
	public void initSorting() {
		// Wraps whatever header renderer is in place. Each call adds another wrapper, plus another
		// sorting listener and popup listener.
		getTableHeader().setDefaultRenderer(
				new IloSortableHeaderRenderer(getTableHeader()
						.getDefaultRenderer(), getResourceProvider()));
		getTableHeader().addMouseListener(
				new IloSortingListener(getTableHeader(), this,
						getResourceProvider()));

		// popup menu on the header too
		getTableHeader().addMouseListener(_popupHandler);
	}

	/**
	 * Returns the default renderer, wrapped in a legend enabled renderer
	 * 
	 * @param columnClass
	 */
	@Override
	public TableCellRenderer getDefaultRenderer(Class columnClass) {
		// Wrappers are cached per column class. If the base renderer is already legend-enabled, it
		// is returned without caching.
		TableCellRenderer result = _renderers.get(columnClass);
		if (result == null) {
			result = super.getDefaultRenderer(columnClass);
			if (result instanceof IloLegendEnabledRenderer)
				return result;
			result = new IloLegendEnabledRenderer(super
					.getDefaultRenderer(columnClass),
					_odmApplication.getComparisonManager());
			_renderers.put(columnClass, result);
		}
		return result;
	}

	/**
	 * Pastes the clipboard content starting at the first selected cell. When
	 * the selection size is a multiple of the clipboard size, the clipboard
	 * content is repeated over the whole selection.
	 */
	public void pasteToSelection() {
		// Get the system clipboard.
		Clipboard clipboard = Toolkit.getDefaultToolkit()
				.getSystemClipboard();

		// If there isn't a transferable object on the system clipboard,
		// just beep and return.
		Transferable t = clipboard.getContents(null);
		if (t == null) {
			IloSwingHelper.beep();
			return;
		}

		// if nothing is selected, just beep and return.
		int startRow = getSelectionModel().getMinSelectionIndex();
		int startCol = getColumnModel().getSelectionModel()
				.getMinSelectionIndex();
		if ((startRow == -1) || (startCol == -1)) {
			IloSwingHelper.beep();
			return;
		}
		String tsv = getTransferableString(t);
		if (tsv == null)
			return;
		Object[][] newValues = parseTsv(tsv, startCol, startRow, true);

		// the number of lines and the number of columns in the clipboard
		int clipRowCount = newValues.length;
		// An empty clipboard gives 0 columns, so both pasted counts are 0 and the method returns
		// below.
		int clipColCount = clipRowCount > 0 ? newValues[0].length : 0;

		// now compute the number of rows and columns processed by the paste
		// action
		int pastedRowCount = Math.min(getRowCount() - startRow, clipRowCount);
		// The paste is clipped to the table edges. For example, with 10 rows, startRow 8 and 5
		// clipboard lines, only 2 rows are pasted.
		int pastedColCount = Math.min(getColumnCount() - startCol,
				clipColCount);

		// but if the selected rectangle is a multiple of the clipboard size,
		// the clipboard is repeated into the whole selected rectangle
		int selectedRowCount = getSelectedRowCount();
		int selectedColCount = getSelectedColumnCount();
		// Repeat the clipboard only when the selection is an exact multiple of it. For example, a
		// 2x1 clipboard and a 4x3 selection fill all 12 cells, using newValues[i % 2][j % 1]. The
		// pasted counts are checked first, so the modulo never runs with a zero clipboard size.
		if ((pastedRowCount > 0) && (pastedColCount > 0)
				&& (selectedRowCount % clipRowCount == 0)
				&& (selectedColCount % clipColCount == 0)) {
			pastedRowCount = selectedRowCount;
			pastedColCount = selectedColCount;
		}
		if ((pastedRowCount == 0) || (pastedColCount == 0))
			return;
		// Only the first pasted row is checked for editability, across every pasted column.
		for (int j = startCol; j < startCol + pastedColCount; j++)
			if (!isCellEditable(startRow, j)) {
				IloSwingHelper.beep();
				return;
			}

		Ilo2DArrayModel model = getArrayModel();

		// check for each key whether it is already present in the table so 
		// that we raise a value change event or an add row event

		// a first set containing all the rows with a key already present in the table
		Map<IloRowKey, IloRow> existingRows = new HashMap<IloRowKey, IloRow>();
		// a more complex instance, containing all new rows to add (but visual
		// order can be different from table order)
		Vector<IloRow> newRows = new Vector<IloRow>();
		// a third list, containing all the rows pasted with a null value
		Map<IloRowKey, IloRow> deletedRows = new HashMap<IloRowKey, IloRow>();

		IloOrderedTable table = getArrayModel().getMainTable();
		if (table == null)
			return;
		for (int i = 0; i < pastedRowCount; i++)
			for (int j = 0; j < pastedColCount; j++) {
				// i + startRow is a view row, and the filter maps it to a model row. The column
				// index is used unchanged because headers cannot be reordered.
				IloRowKey key = getArrayModel().getRowKey(getRowIndex(i + startRow), j + startCol);
				IloRow row = table.makeNewRow();

				List<IloColumn> key_column = table.getTableSchema()
						.getPrimaryKeyColumns();
				if (key != null) {
					for (int k = 0; k < key_column.size(); k++){
						// Key items are copied in the order of the primary key columns, so
						// key.getItem(k) must match key_column.get(k).
						row.setValue(key_column.get(k).getId(), key.getItem(k));
					}
				}

				// the value column is set by its schema index
				row.setValue(model.getValueIndex(),
						(Serializable) newValues[i % clipRowCount][j % clipColCount]);
				// Cells with no row key are skipped entirely. A null value on a key with no
				// existing row adds nothing. A null value on an existing key records that row as
				// deleted.
				if (key != null) {
					if (IloTableHelper.getFirstRowAtKey(table, key) == null) {
						if (newValues[i % clipRowCount][j % clipColCount] !=null)
							newRows.add(row);
					} else {
						if (newValues[i % clipRowCount][j % clipColCount] != null)
							existingRows.put(key, row);
						else 
							deletedRows.put(key, row);
					}
				}
			}

		/*
		 * here we really do the paste action
		 */
		IloCompositeEvent evt = new IloCompositeEvent(this);
		// the existing row of interest: add value change events if needed
		if ( existingRows.size() > 0 ){
			// Events carry the row's position in the ordered table, so the table is scanned in
			// order rather than walking the map.
			List<IloRow> rows = table.getOrderedRows();
			for (int i = 0; i < rows.size(); i++) {
				IloRow r = rows.get(i);
				IloRow modified = existingRows.get(r.getRowKey());
				if ( modified != null ){
					Serializable newValue = modified.getValue(model.getValueIndex());
					Serializable oldValue = r.getValue(model.getValueIndex());
					evt.addEvent(IloDataEventHelper.newValueChangeEvent(this, table, i, model.getValueIndex(), newValue, oldValue));
				}					
			}
		}
		// deletion of existing rows
		if (deletedRows.size() > 0) {
			List<IloRow> rows = table.getOrderedRows();
			// Delete events are recorded from the last row to the first. Applying them in that
			// order never shifts a row that is still waiting to be deleted.
			for (int i = rows.size() - 1; i >= 0; i--) {
				IloRow r = rows.get(i);
				IloRow toRemove = deletedRows.get(r.getRowKey());
				if (toRemove != null)
					evt.addEvent(IloDataEventHelper.newDeleteRowEvent(this, table, r, i));
			}
		}
		// add all new rows (if necessary)
		if (newRows.size() > 0)
			evt.addEvent(IloDataEventHelper.newAddRowEvent(this, table, newRows, table.getRows().size()-1-deletedRows.size(), newRows.size()));
		// The composite event is closed before it is registered as a single edit.
		evt.close();
		IloSelectionDescription sel = new IloSortedTableAreaSelection(
				model.getViewId(), model.getSortedColumns(),
				model.getSortingOrders(), startCol, startRow, startCol
						+ pastedColCount - 1, startRow + pastedRowCount - 1, model
						.getColumnMapping());
		// The selection is wrapped with a clone of the current filter.
		sel = new IloFilterSelectionDescription(sel,
				((IloFilteredTableModel)getModel()).getFilter().clone());
		sel.setToShow(true);
		model.getEditFactory().registerEditEvent(evt, sel, sel, ""); //$NON-NLS-1$
	}

	// When the selection is outside the editable part (keys are not editable)
	// we have to change the selection for the deletion to work
	public boolean selectToEditable() {
		int minCol = getColumnModel().getSelectionModel()
				.getMinSelectionIndex();
		int maxCol = getColumnModel().getSelectionModel()
				.getMaxSelectionIndex();
		int titleCount = getArrayModel().getStaticColumnCount();
		if (maxCol < titleCount)
			return false;
		if (minCol < titleCount)
			getColumnModel().getSelectionModel().setSelectionInterval(
					titleCount, maxCol);
		return true;
	}

	/**
	 * delete all editable cells in the selection
	 */
	public void deleteSelection() {
		if (!selectToEditable()) {
			IloSwingHelper.beep();
			return;
		}
		int minRow = getSelectionModel().getMinSelectionIndex();
		int maxRow = getSelectionModel().getMaxSelectionIndex();
		if (minRow == -1)
			return;
		int minCol = getColumnModel().getSelectionModel()
				.getMinSelectionIndex();
		int maxCol = getColumnModel().getSelectionModel()
				.getMaxSelectionIndex();
		if (minCol == -1)
			return;
		// Unlike paste, every cell of the selected rectangle must be editable.
		for (int i = minCol; i <= maxCol; i++)
			for (int j = minRow; j <= maxRow; j++)
				if (!isCellEditable(j, i)) {
					IloSwingHelper.beep();
					return;
				}
		IloOrderedTable table = getArrayModel().getMainTable();
		if (table == null)
			return;
		Ilo2DArrayModel model = getArrayModel();
		/*
		 * Here we really do the delete action : all the cells get a null value
		 */
		// list of keys to delete
		Map<IloRowKey, IloRowKey> keysToRemove = new HashMap<IloRowKey, IloRowKey>();
		IloCompositeEvent evt = new IloCompositeEvent(this);
		int keyIndex = 0;
		int i, j;
		for (i = 0; i <= maxRow - minRow; i++)
			for (j = 0; j <= maxCol - minCol; j++) {
				IloRowKey key = getArrayModel().getRowKey(getRowIndex(i + minRow), j + minCol);
				if (key != null) {
					// rows to remove are collected and removed once all
					// the cells have been processed
					if (shouldRemove(key)) 
						keysToRemove.put(key, key);
					else {
						// Only cells that hold a value get a change event, so clearing empty cells
						// records nothing for them.
						Serializable oldValue = (Serializable) model.getValueAt(
								getRowIndex(i + minRow), j + minCol);
						if (oldValue != null) {
							int rowInTable = getRowIndex(key);
							evt.addEvent(IloDataEventHelper.newValueChangeEvent(this,
									table, rowInTable, model
									.getValueIndex(), null, oldValue));
						}
					}
				}
				keyIndex++;
			}

		// identify the rows to delete by their key
		List<IloRow> rows = table.getOrderedRows();
		// Deletes are recorded from the bottom up, so removing one row does not move the index of
		// a row still to be removed.
		for (i = rows.size() - 1; i >= 0; i--) {
			IloRow r = rows.get(i);
			IloRowKey current = r.getRowKey();
			if (keysToRemove.get(current) != null)
				evt.addEvent(IloDataEventHelper.newDeleteRowEvent(this, table, r,
						i));
		}
		evt.close();
		IloSelectionDescription sel = new IloSortedTableAreaSelection(
				model.getViewId(), model.getSortedColumns(),
				model.getSortingOrders(), minCol, minRow, maxCol, maxRow,
				model.getColumnMapping());
		sel = new IloFilterSelectionDescription(sel,
				((IloFilteredTableModel)getModel()).getFilter().clone());
		sel.setToShow(true);
		model.getEditFactory().registerEditEvent(evt, sel, sel, " "); //$NON-NLS-1$
	}

	/*
	 * Returns true if empty rows may be deleted and the row at this key only
	 * contains row keys apart from the value column (or does not exist). So
	 * this row can be removed when the 2D array is updated.
	 */
	private boolean shouldRemove(IloRowKey key) {
		Ilo2DArrayViewDescription description = getArrayModel()
				.getViewDescription();
		if (description != null && !description.deleteEmptyRows())
			return false;
		IloTable table = _odmApplication.getCurrentScenario().getTable(
				getArrayModel().getTableId());		
		IloRow r = IloTableHelper.getFirstRowAtKey(table, key);
		if (r == null) 
			return true;
		IloSchema schema = table.getTableSchema();
		List<IloColumn> columns = schema.getColumnsList();
		List<IloColumn> key_columns = schema.getPrimaryKeyColumns();
		for (int i = 0; i < columns.size(); i++) {
			// Every column is checked except primary key columns and the value column. Any
			// non-null value keeps the row.
			if (!key_columns.contains(columns.get(i)) && i != getArrayModel().getValueIndex()) {
					if (r.getValue(i) != null)
						return false;
				}
		}
		return true;
	}

	/**
	 * Linear scan of the ordered rows. Returns -1 when the key is not present.
	 */
	private int getRowIndex(IloRowKey key) {
		IloOrderedTable table = (IloOrderedTable) _odmApplication.getCurrentScenario().getTable(getArrayModel().getTableId());		
		List<IloRow> rows = table.getOrderedRows();
		for (int i = 0; i < rows.size(); i++) {
			IloRowKey candidate = rows.get(i).getRowKey();
			if (key.equals(candidate))
				return i;
		}
		return -1;
	}

	public void setPopupMenu(JPopupMenu menu, IloODMApplication application) {
		_popupHandler.setPopupMenu(menu, application);
	}

	private IloFilteredTableModel getFilteredModel() {
		return (IloFilteredTableModel) getModel();
	}

	private Ilo2DArrayModel getArrayModel() {
		return (Ilo2DArrayModel) getFilteredModel().getActualModel();
	}

	@Override
	public TableCellEditor getCellEditor(int row, int column) {
		if(getModel().isCellEditable(row, column)) {
			int valueIndex = getArrayModel().getValueIndex();
			Ilo2DArrayViewDescription desc = getArrayModel().getViewDescription();
			String tid = desc.getTableId();
			// A foreign key on the value column gives a referenced editor, built anew on each
			// call.
			IloForeignKey fKey = IloReferencedEditor.getValidForeignKey(valueIndex, tid.toString(), this._odmApplication.getSchemaCatalog());
			if(fKey!=null){
				IloReferencedEditor editor = new IloReferencedEditor(
						fKey, _odmApplication.getCurrentScenario(), valueIndex);
				return wrapTableCellEditor(editor);
			}		
		}
		return super.getCellEditor(row, column);
	}

	@Override
	public IloSortableTable.SortingOrder getSortingOrder(int column) {
		int[] sortedColumns = getArrayModel().getSortedColumns();
		boolean[] sortingOrders = getArrayModel().getSortingOrders();
		// No column is sorted: each column is not sorted
		if ((sortedColumns == null) || (sortedColumns.length == 0)) {
			return IloSortableTable.NOT_SORTED;
		}
		// Only the first sorted column is reported. Any secondary sort columns show as not sorted.
		if (sortedColumns[0] == column)
			return sortingOrders[0] ? IloSortableTable.ASCENDING_SORTED
					: IloSortableTable.DESCENDING_SORTED;
		else
			return IloSortableTable.NOT_SORTED;
	}

	@Override
	public void sortSingleColumn(
			int column,
			IloSortableTable.SortingOrder order) {
		// NOT_SORTED clears sorting by passing null arrays.
		if (order == IloSortableTable.NOT_SORTED)
			getArrayModel().sortMultiColumn(null, null);
		else
			getArrayModel().sortMultiColumn(
					new int[] { column },
					new boolean[] { order == IloSortableTable.ASCENDING_SORTED });
	}

	@Override
	public int getDefaultSortingColumn(int column) {
		return -1;
	}

	/**
	 * Get IloDataLocation based on selected cell
	 * @return the location of the first selected cell, or null if none
	 */
	public IloDataLocation getSelectedLocation(){
		int row = getSelectionModel().getMinSelectionIndex();
		if (row == -1) {
			return null;
		}
		int col = getColumnModel().getSelectionModel().getMinSelectionIndex();
		if (col == -1) {
			return null;
		}
		// The view row goes through the filter, while the column index is used directly.
		IloRowKey key = getArrayModel().getRowKey(getFilteredModel().getActualRowAt(row), col);
		if (key == null){
			return null;
		}
		IloDataLocation location = new IloDataLocation(getArrayModel().getTableId(),
				getArrayModel().getValueIndex(), key);
		return location;
	}
	
	/**
	 * Get IloDataLocations based on selected rows in the first selected column
	 * @return the locations, empty if nothing is selected
	 */
	public List<IloDataLocation> getSelectedLocations(){
		List<IloDataLocation> selection = new ArrayList<IloDataLocation>();
		int row = getSelectionModel().getMinSelectionIndex();
		int col = getColumnModel().getSelectionModel().getMinSelectionIndex();
		if (row < 0 || col < 0) {
			return selection;
		}
		String tableId = getArrayModel().getTableId();
		int schemaColumnIndex = getArrayModel().getValueIndex();
		int max = getSelectionModel().getMaxSelectionIndex();
		// Only the first selected column is read. Cells with no row key are skipped.
		for (int i = row; i <= max; i++) {
			IloRowKey key = getArrayModel().getRowKey(getFilteredModel().getActualRowAt(i), col);
			if (key != null){
				selection.add(new IloDataLocation(tableId, schemaColumnIndex, key));
			}
		}
		return selection;
	}

	/**
	 * Based on tableIndex return main table index by considering active filter.
	 * 
	 * @param tableIndex
	 * @return int
	 */
	private int getRowIndex(int tableIndex) {
		IloFilteredTableModel model = (IloFilteredTableModel) getModel();
		return model.getActualRowAt(tableIndex);
	}
}
