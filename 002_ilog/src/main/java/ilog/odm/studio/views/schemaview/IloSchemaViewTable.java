/*
 * Shows one table of the current scenario in a Swing grid and turns user edits into composite data
 * events registered with the application's edit factory for undo and redo. Delete and paste read
 * the single rectangular selection in view coordinates, map it through the filter model, the
 * schema view model's displayed rows and the view description's schema column indices, and build
 * value-change events, plus add-row events when a paste runs past the last row. Each command
 * carries a selection description holding the rectangle, the row mapping and a clone of the
 * filter, so the area can be shown again later. In line-editing mode, every IloLineEditor call is
 * forwarded to the schema view model, and selection changes or cell edits on another row first
 * validate the edited line. Renderers are wrapped once per column class with a legend renderer,
 * and sorting is forwarded to the model's multi-column sort with a single column.
 */
package ilog.odm.studio.views.schemaview;

import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.datasvc.IloForeignKey;
import ilog.odm.datasvc.IloOrderedTable;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRowKey;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.filtering.IloFilterManager;
import ilog.odm.scenario.data.event.IloCompositeEvent;
import ilog.odm.scenario.data.event.IloDataEventHelper;
import ilog.odm.studio.filter.adapter.IloFilterSelectionDescription;
import ilog.odm.studio.filter.model.IloFilteredTableModel;
import ilog.odm.studio.swing.edits.IloTableAreaSelection;
import ilog.odm.studio.swing.inputdata.IloReferencedEditor;
import ilog.odm.studio.swing.legend.IloLegendEnabledRenderer;
import ilog.odm.studio.swing.util.IloKeyBindingHandler;
import ilog.odm.studio.swing.util.IloTablePopupHandler;
import ilog.odm.studio.swing.util.table.IloSortableHeaderRenderer;
import ilog.odm.studio.swing.util.table.IloSortableTable;
import ilog.odm.studio.swing.util.table.IloSortingListener;
import ilog.odm.studio.swing.util.table.IloToggleBooleanAction;
import ilog.odm.studio.views.IloComparisonManager;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.studio.views.IloSelectionDescription;
import ilog.odm.studio.views.IloWrappedEditorTable;
import ilog.odm.studio.views.hook.IloHookedTableModel;
import ilog.odm.studio.views.lineediting.IloLineEditingSwingHelper;
import ilog.odm.studio.views.lineediting.IloLineEditingValidationResult;
import ilog.odm.studio.views.lineediting.IloLineEditingValidator;
import ilog.odm.studio.views.lineediting.IloLineEditor;
import ilog.odm.utils.IloResourceProvider;
import ilog.odm.viewconfig.IloRowIndexedMapping;
import ilog.odm.viewconfig.IloSchemaViewDescription;
import ilog.ui.utils.IloSwingHelper;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * This class defines the table used to display a schema.
 * 
 */
public class IloSchemaViewTable extends IloWrappedEditorTable implements IloSortableTable, IloLineEditor {
	
	public static final String COPYRIGHT_NOTICE =
"Copyright Example Software Ltd 2005,2012";	

	private static final long serialVersionUID = -754237979569050251L;
	/**
	 * Shared by mouse clicks on the body, mouse clicks on the header (added in initSorting) and
	 * the keyboard shortcut set up in the constructor, so all three open the same menu.
	 */
	private final IloTablePopupHandler _popupHandler = new IloTablePopupHandler();
	/**
	 * Cache of legend-wrapped renderers keyed by column class, filled lazily by getDefaultRenderer
	 * so each class is wrapped only once.
	 */
	private final Map<Class<?>, TableCellRenderer> _renderers = new HashMap<Class<?>, TableCellRenderer>();
	/**
	 * When true, a paste that runs past the last row is clipped to the existing rows instead of
	 * growing the table.
	 */
	private boolean _editionRestricted;
	private final IloSchemaViewDescription _viewDescription;
	private final IloODMApplication _odmApplication;

	/**
	 * Constructor
	 * @param description the view description
	 * @param odmApplication the ODM application in which the table is displayed
	 */
	public IloSchemaViewTable(IloSchemaViewDescription description, IloODMApplication odmApplication) {
		_viewDescription = description;
		_odmApplication = odmApplication;
		setRowSelectionAllowed(true);
		setColumnSelectionAllowed(true);
		// Rows and columns both use single-interval selection, so a selection is always one
		// rectangle given by min and max indices, which deleteSelection, pasteToSelection and
		// getValues rely on.
		getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		getColumnModel().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		addMouseListener(_popupHandler);
		getTableHeader().setReorderingAllowed(false);

		// Space runs the toggleBoolean action registered on the next line.
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), "toggleBoolean");
		getActionMap().put("toggleBoolean", new IloToggleBooleanAction(this));

		// Lets the popup menu also open from the keyboard, through the same handler used for mouse
		// clicks.
		IloKeyBindingHandler.addShortcutOfPopupMenu(this, _popupHandler);
	}

	private IloTableContainer getTableContainer() {
		// Resolved on every call, so a change of current scenario is picked up without rebuilding
		// the table.
		return _odmApplication.getCurrentScenario();
	}

	private IloComparisonManager getComparisonManager() {
		return _odmApplication.getComparisonManager();
	}

	private IloResourceProvider getResourceProvider() {
		return _odmApplication.getResourceProvider();
	}

	/**
	 * @see javax.swing.JTable#getDefaultRenderer(java.lang.Class)
	 */
	@Override
	public TableCellRenderer getDefaultRenderer(Class<?> columnClass){
		// A renderer that super already returns as a legend renderer is handed back uncached. Any
		// other renderer is wrapped around the comparison manager and stored, so later lookups for
		// that class hit the cache.
		TableCellRenderer result = _renderers.get(columnClass);
		if(result == null){
			result = super.getDefaultRenderer(columnClass);
			if(result instanceof IloLegendEnabledRenderer) return result;
			result = new IloLegendEnabledRenderer(super.getDefaultRenderer(columnClass),getComparisonManager());
			_renderers.put(columnClass,result);
		}
		return result;
	}

	/**
	 * Sets the popup menu for interactions.
	 * @param menu the menu to set
	 * @param application the application
	 */
	public void setPopupMenu(JPopupMenu menu, IloODMApplication application){
		_popupHandler.setPopupMenu(menu,application);
	}

	/**
	 * Deletes the selected area
	 */
	public void deleteSelection() {
		// A table the edit factory reports as not editable only beeps, and no event is built.
		if (!_odmApplication.getEditFactory().isEditable(_viewDescription.getTableId())) {
			IloSwingHelper.beep();
		}
		else {
			int minRow = getSelectionModel().getMinSelectionIndex();
			int maxRow = getSelectionModel().getMaxSelectionIndex();
			// An index of -1 means nothing is selected in that direction, so there is nothing to
			// clear.
			if (minRow == -1) return;
			int minCol = getColumnModel().getSelectionModel().getMinSelectionIndex();
			int maxCol = getColumnModel().getSelectionModel().getMaxSelectionIndex();
			if (minCol == -1)
				return;
			// Only the first selected row is checked. One non-editable cell in it aborts the whole
			// delete with a beep before any event is built.
			for (int i = minCol; i <= maxCol; i++) {
				if (!isCellEditable(minRow, i)) {
					IloSwingHelper.beep();
					return;
				}

			}
			IloTable table = ((IloTableContainer)_odmApplication.getCurrentScenario()).getTable(_viewDescription.getTableId());
			// One composite event collects every cleared cell, so the delete is undone as a single
			// command.
			IloCompositeEvent evt = new IloCompositeEvent(this, table);
			for (int tableColumnIndex = minCol;
			tableColumnIndex <= maxCol;
			tableColumnIndex++) {
				// Old values are read per view column before anything changes, so the event can
				// restore them on undo.
				Serializable[][] oldValues = getValues(minRow, maxRow, tableColumnIndex, tableColumnIndex);
				int modelColumnIndex = convertColumnIndexToModel(tableColumnIndex);
				int dataColumnIndex = 
					_viewDescription.getSchemaColumnIndex(modelColumnIndex);
				if (dataColumnIndex == -1) {
					//Clear foreign key
					System.err.println("Clear foreign key not supported yet");
				}
				else {
					TableModel model = getModel();
					int nbRows = maxRow - minRow + 1;
					// A one-row delete in line-editing mode writes nulls through the model inside
					// a line edit, starting one if needed, and then validates the line. It does
					// not add events to the composite. For example, clearing row 3 opens a line
					// edit on row 3, nulls its selected cells and lets the validator accept, keep
					// or revert the line.
					if (nbRows == 1 && _viewDescription.isLineEditingMode()) {
						int rowIndex = minRow;
						if (model instanceof IloFilteredTableModel) {
							rowIndex = getSchemaViewTableModel().getDisplayedRow(rowIndex);
						}
						IloLineEditor lineEditor = getLineEditor();
						if (!lineEditor.isInLineEditing())
							startLineEditing(rowIndex,false);
						for (int c = minCol; c <= maxCol; c++)
							getSchemaViewTableModel().setValueAt(null, rowIndex, c);
						validateLineEditing();
					}
					else if (model instanceof IloFilteredTableModel) {
						// With a filter, each view row is mapped to its actual row and then to the
						// displayed row. One null-valued change event is added per row, carrying
						// that row's old value.
						IloFilteredTableModel<IloSchemaViewModel> filteredModel = (IloFilteredTableModel)model;
						for (int i = 0; i < nbRows; i++) {
							int rowIndex = filteredModel.getActualRowAt(minRow + i);
							rowIndex = getSchemaViewTableModel().getDisplayedRow(rowIndex);
							Serializable oldValuesByRow = oldValues[i][0];
							evt.addEvent(IloDataEventHelper.newValueChangeEvent(this,
									table,
									rowIndex,
									dataColumnIndex,
									(Serializable)null,
									oldValuesByRow));
						}    	  	                            
					}
					else {
						// Without a filter, the view rows are used as data rows and one block
						// event covers minRow to maxRow for this column.
						evt.addEvent(IloDataEventHelper.newValueChangeEvent(this,
								table,
								minRow, maxRow,
								dataColumnIndex,
								dataColumnIndex,
								(Serializable[][])null,
								oldValues
						));
					}
				}
			}
			// The command records the cleared rectangle and the current row mapping. With a
			// filter, the selection also carries a filter clone, so the same filtered area can be
			// shown again.
			IloSelectionDescription selection = new IloTableAreaSelection(_viewDescription.getId(), minCol, minRow, maxCol, maxRow,getSchemaViewTableModel().getMapping());
			TableModel model = getModel();
			if(model instanceof IloFilteredTableModel){
				selection = new IloFilterSelectionDescription(selection,((IloFilteredTableModel) model).getFilter().clone());
			}
			String commandLabel = _odmApplication.getResourceProvider().getFormattedString("ChangeInputData.commandName",new String[]{_viewDescription.getDisplayName()});
			selection.setToShow(true);
			// The same description is passed for both redo and undo, since a delete does not
			// change the table's shape.
			_odmApplication.getEditFactory().registerEditEvent(evt, selection,selection, commandLabel);
		}
	}

	/**
	 * Pastes from clipboard into the selected area
	 */
	public void pasteToSelection(){
		// Any line edit in progress is abandoned before the paste, so the paste works on committed
		// values only.
		cancelLineEditing();
		Transferable t = Toolkit.getDefaultToolkit().getSystemClipboard()
		.getContents(null);
		if (t == null) {
			IloSwingHelper.beep();
			return;
		}
		int startRow = getSelectionModel().getMinSelectionIndex();
		int startCol =
			getColumnModel().getSelectionModel().getMinSelectionIndex();
		if (startRow == -1 || startCol == -1) {
			IloSwingHelper.beep();
			return;
		}
		// As in deleteSelection, editability is pre-checked only on the first selected row. Any
		// failure there beeps and pastes nothing.
		for (int i = getColumnModel().getSelectionModel().getMinSelectionIndex();
		i <= getColumnModel().getSelectionModel().getMaxSelectionIndex();
		i++) {
			if (!isCellEditable(startRow, i)) {
				IloSwingHelper.beep();
				return;
			}
		}
		String tsv = getTransferableString(t);
		if (tsv == null)
			return;
		// The clipboard text is parsed as tab-separated values into a matrix anchored at the
		// selection's top-left cell. An empty result ends the paste silently.
		Object[][] read = parseTsv(tsv, startCol, startRow,true);
		if (read.length == 0)
			return;
		Serializable[][] newValues = new Serializable[read.length][];

		for (int i = 0; i < newValues.length; i++) {
			if (read[i] != null)
				newValues[i] = new Serializable[read[i].length];
			System.arraycopy(read[i], 0, newValues[i], 0, read[i].length);
		}


		int clipRowCount = newValues.length;
		int clipColCount = clipRowCount > 0 ? newValues[0].length : 0;
		int pastedRowCount = clipRowCount;
		int pastedColCount = clipColCount;
		int selectedRowCount = getSelectedRowCount();
		int selectedColCount = getSelectedColumnCount();
		// When the selection is an exact multiple of the clipboard block in both directions, the
		// block is tiled over the whole selection. Otherwise exactly the clipboard size is pasted
		// from the top-left cell. For example, a 2x1 clipboard on a 6x3 selection gives 6%2==0 and
		// 3%1==0, so 6 rows by 3 columns are filled. The zero checks come first, so the modulo
		// never divides by zero.
		if ((pastedRowCount > 0)
				&& 
				(pastedColCount > 0)
				&& ((selectedRowCount % clipRowCount) == 0)
				&& ((selectedColCount % clipColCount) == 0)) {
			pastedRowCount = selectedRowCount;
			pastedColCount = selectedColCount;
		}
		// Paste assumes the model is wrapped in a filter model, unlike deleteSelection, which also
		// handles a bare schema view model.
		IloFilteredTableModel filterModel = (IloFilteredTableModel)getModel();
		IloSchemaViewModel model = (IloSchemaViewModel)filterModel.getActualModel();
		String tableId = model.getTable();
		IloOrderedTable table = (IloOrderedTable)((IloTableContainer)_odmApplication.getCurrentScenario()).getTable(tableId);
		// The ordered row list resolves data row indices to row objects further down. rowCount
		// marks where newly created rows begin.
		List<IloRow> rows = table.getOrderedRows();
		int rowCount = rows.size();

		IloCompositeEvent evt;

		evt = new IloCompositeEvent(this);
		// newMapping keeps the model's mapping, possibly null. Only mapping is replaced by an
		// identity mapping when null, so the two differ afterwards if rows are added or the model
		// had no mapping.
		IloRowIndexedMapping mapping = getSchemaViewTableModel().getMapping();
		IloRowIndexedMapping newMapping = mapping;
		if(mapping == null){
			mapping = new IloRowIndexedMapping.Id(getRowCount());
		}
		List<IloRow> addedRows = new ArrayList<IloRow>();
		//Expand table if needed
		if(startRow + pastedRowCount > getRowCount()){
			// If editing is restricted, or the filter hides some rows, the paste is clipped to the
			// visible rows below startRow. Target rows past the clipboard's end reuse its last
			// row. For example, startRow 8 with 10 visible rows keeps 2 rows, and a one-row
			// clipboard fills both with swap[0].
			if(_editionRestricted || model.getRowCount() != filterModel.getRowCount()){
				//Update newValues
				Serializable[][] swap = newValues;
				newValues = new Serializable[getRowCount() - startRow][];
				for(int i=0;i<newValues.length;i++){
					newValues[i] = swap[i>=swap.length ? swap.length - 1 : i];
				}
				pastedRowCount = newValues.length;				
			}
			else{
				// Otherwise the table grows. For example, startRow 8, 4 pasted rows and 10 visible
				// rows give rowsToAdd 2, at indices 10 and 11. The add-row event enters the
				// composite before any value change, so the new rows exist when their values are
				// set.
				int rowsToAdd = startRow + pastedRowCount - getRowCount();
				int[] indexedAddedRows = new int[rowsToAdd];
				int r = getRowCount();
				for(int i=0;i<indexedAddedRows.length;i++){
					indexedAddedRows[i] = r + i;
					addedRows.add(table.makeNewRow());
				}
				newMapping = mapping.addRows(indexedAddedRows, indexedAddedRows);
				evt.addEvent(IloDataEventHelper.newAddRowEvent(this, table, new Vector<IloRow>(addedRows),
										  getRowCount() - 1, rowsToAdd));
			}
		}
		// Set when any target cell is skipped as non-editable. The user is asked whether to go
		// ahead once all events are built.
		boolean hasError = false;
		int endCol = startCol + pastedColCount - 1;
		for (int tableColumnIndex = startCol; tableColumnIndex <= endCol; tableColumnIndex++) {
			Serializable[][] oldValues = getValues(
					startRow,
					startRow + pastedRowCount - 1,
					tableColumnIndex,
					tableColumnIndex);
			// Tiled values for this column. With 2 clipboard rows and 6 pasted rows, rows 0 to 5
			// take clipboard rows 0,1,0,1,0,1, and columns repeat the same way.
			Serializable[] toReplace = new Serializable[pastedRowCount];
			for(int i=0;i<pastedRowCount;i++){			
				toReplace[i]=newValues[i % clipRowCount][(tableColumnIndex - startCol) % clipColCount];
			}
			int modelColumnIndex = convertColumnIndexToModel(tableColumnIndex);

			int dataColumnIndex = 
				model.getViewDescription().getSchemaColumnIndex(modelColumnIndex);
			if (dataColumnIndex == -1) {
				//Paste foreign key
				System.err.println("Clear foreign key not supported yet");
			}
			else {
				for (int i = 0; i < pastedRowCount; i++) {
					// Each target cell is checked. A row beyond the current row count is checked
					// using startRow, since it has no cell yet. Skipped cells raise hasError and
					// produce no event.
					if(!filterModel.isCellEditable(startRow + i < getRowCount() ? startRow + i : startRow, tableColumnIndex)){
						hasError = true;
						continue;
					}
					int rowSrc = filterModel.getActualRowAt(startRow + i);
					// A negative actual row from the filter model falls back to the view index
					// itself.
					if(rowSrc < 0) rowSrc = startRow + i;
					Serializable oldValueFiltered = oldValues[i][0];
					Serializable toReplaceFiltered = toReplace[i];

					rowSrc = (model).getDisplayedRow(rowSrc);
					// Indices below rowCount address existing ordered rows. Higher ones address
					// new rows in creation order, so with rowCount 10, rowSrc 11 is
					// addedRows.get(1).
					IloRow row = rowSrc < rowCount ? rows.get(rowSrc) : addedRows.get(rowSrc-rowCount);
					evt.addEvent(IloDataEventHelper.newValueChangeEvent(this,
							table,
							row,
							rowSrc,
							dataColumnIndex,
							toReplaceFiltered,
							oldValueFiltered));
				}
			}
		}
		// The warning lets the user paste only the editable cells or cancel. Cancelling returns
		// before registration, so no change at all is applied.
		if(hasError){
			String errorMsg = getResourceProvider().getFormattedString("SchemaView.PasteError.Msg",null);
			String title = getResourceProvider().getFormattedString("SchemaView.PasteError.Title",null);
			int showConfirmDialog = JOptionPane.showConfirmDialog(getTopLevelAncestor(), errorMsg, title, JOptionPane.OK_CANCEL_OPTION,JOptionPane.WARNING_MESSAGE);
			if(showConfirmDialog != JOptionPane.OK_OPTION) return;
		}		

		// One filter clone is shared by the redo and undo selections.
		IloFilterManager filter = filterModel.getFilter().clone();
		IloSelectionDescription selection = 
			new IloTableAreaSelection(model.getViewDescription().getId(), startCol, startRow, startCol + pastedColCount - 1, startRow + pastedRowCount - 1, newMapping);
		selection = new IloFilterSelectionDescription(selection,filter);

		// The undo area is clamped to the current rows and columns and uses the mapping from
		// before growth, since added rows vanish on undo.
		IloSelectionDescription undoSel = new IloTableAreaSelection(model.getViewDescription().getId(), startCol, startRow, Math.min(startCol + pastedColCount - 1,getColumnCount()-1), Math.min(startRow + pastedRowCount - 1,getRowCount()-1), mapping);
		undoSel = new IloFilterSelectionDescription(undoSel,filter);
		String commandLabel = model.getResourceProvider().getFormattedString("PasteData.commandName",new Object[]{model.getViewName()});
		selection.setToShow(true);
		// Registering runs in silent mode so the model fires no intermediate notifications. The
		// finally block always installs the new mapping and fires one full data change, even if
		// registration throws.
		if(mapping != newMapping){
			try{
				model.setSilentMode(true);
				model.getEditFactory().registerEditEvent(evt, selection,undoSel, commandLabel);

			}
			finally{
				model.setRowMapping(newMapping);
				model.setSilentMode(false);
				model.fireTableDataChanged();
			}
		}
		else{
			model.getEditFactory().registerEditEvent(evt, selection,undoSel, commandLabel);
		}
	}	

	/**
	 * Gets the selected cell values
	 * @param minRow start row (view coordinates)
	 * @param maxRow end row (view coordinates)
	 * @param minCol start column (view coordinates)
	 * @param maxCol end column (view coordinates)
	 * @return a matrix containing the selected values
	 */
	public Serializable[][] getValues(
			int minRow,
			int maxRow,
			int minCol,
			int maxCol) {
		// Rows at or past getRowCount come back as null, which is how paste records "no old value"
		// for rows it creates. For example, rows 9 to 11 of a 10-row view give one real row and
		// two nulls. Columns are read as given.
		int rowCount = maxRow - minRow + 1;
		int colCount = maxCol - minCol + 1;
		Serializable[][] result = new Serializable[rowCount][colCount];
		for (int i = minRow; i <= maxRow; i++) {
			for (int j = 0; j < colCount; j++) {
				if(i<getRowCount()){
					result[i - minRow][j] = (Serializable)getValueAt(i, j + minCol);
				}
				else{
					result[i - minRow][j] = null;
				}
			}
		}
		return result;
	}

	/**
	 * @see javax.swing.JTable#getCellEditor(int, int)
	 */
	@Override
	public TableCellEditor getCellEditor(int row, int column) {
		// The column index is passed straight to the view description's schema mapping, without
		// convertColumnIndexToModel.
		int schemaCol = _viewDescription.getSchemaColumnIndex(column);

		// A schema column with a valid foreign key gets a fresh referenced editor on each call.
		// Every other column falls back to the default editor lookup.
		IloForeignKey fKey =
			IloReferencedEditor.getValidForeignKey(schemaCol,_viewDescription.getTableId(),_odmApplication.getSchemaCatalog());
		if (fKey != null) {
			TableModel model = getModel();
			IloRow rmRow = null;
			if(model instanceof IloHookedTableModel){
				IloHookedTableModel htm = (IloHookedTableModel)model;
				// Only a hooked model can supply the row behind the cell. Otherwise the editor
				// gets a null row.
				rmRow = htm.getCellDataLocation(row, column).getDataLocation().getRow(getTableContainer());
			}
			IloReferencedEditor editor = 
				new IloReferencedEditor(fKey, getTableContainer(), schemaCol,rmRow);
			return wrapTableCellEditor(editor);
		}
		else {
			return super.getCellEditor(row, column);
		}
	}

	/**
	 * Gets the table model
	 * @return the table model
	 */
	public IloSchemaViewModel getSchemaViewTableModel() {
		TableModel model = getModel();
		// The schema view model may sit inside a filter model, and callers always get the inner
		// model.
		if(model instanceof IloFilteredTableModel){
			return (IloSchemaViewModel)
			((IloFilteredTableModel)model).getActualModel();
		}
		else{
			return ((IloSchemaViewModel)model);
		} 
	}

	/**
	 * Initializes sorting
	 * @param provider the resource provider
	 */
	public void initSorting(IloResourceProvider provider) {
		// The existing header renderer is wrapped rather than replaced, so its look is kept while
		// sort indicators are added.
		getTableHeader().setDefaultRenderer(new IloSortableHeaderRenderer(
				getTableHeader().getDefaultRenderer(), provider));
		getTableHeader().addMouseListener(
				new IloSortingListener(getTableHeader(), this, provider));
		// Header clicks also open the popup, using the handler shared with the body.
		getTableHeader().addMouseListener(_popupHandler);
	}

	/**
	 * @see ilog.odm.studio.swing.util.table.IloSortableTable#getSortingOrder(int)
	 */
	@Override
	public SortingOrder getSortingOrder(int column) {
		int[] sortedColumns = getSchemaViewTableModel().getSortedColumns();
		boolean[] sortingOrders =
			getSchemaViewTableModel().getSortingOrders();
		// A null array means the model is unsorted.
		if (sortedColumns == null)
			return NOT_SORTED;
		// Only the primary sort key is reported. A column sorted as a secondary key shows as not
		// sorted. A true order flag means ascending.
		if (sortedColumns[0] == column) {
			return sortingOrders[0] ? ASCENDING_SORTED : DESCENDING_SORTED;
		}
		return NOT_SORTED;
	}

	/**
	 * @see ilog.odm.studio.swing.util.table.IloSortableTable#sortSingleColumn(int, ilog.odm.studio.swing.util.table.IloSortableTable.SortingOrder)
	 */
	@Override
	public void sortSingleColumn(int column, SortingOrder order) {
		// NOT_SORTED clears sorting by passing null arrays. Any other order sorts on this single
		// column only.
		if (order == NOT_SORTED)
			getSchemaViewTableModel().sortMultiColumn(null, null);
		else
			getSchemaViewTableModel().sortMultiColumn(
					new int[] {
						column
					},
					new boolean[] {
						order == ASCENDING_SORTED
					});
	}

	/**
	 * Gets the selected Location
	 * @return the location or null if there is no valid selected location
	 */
	public IloDataLocation getSelectedLocation() {
		// Only the top-left selected cell counts. It returns null when nothing is selected or the
		// model has no key for that cell.
		int row = getSelectionModel().getMinSelectionIndex();
		if (row == -1)
			return null;
		int col =
			getColumnModel().getSelectionModel().getMinSelectionIndex();
		if (col == -1)
			return null;
		IloRowKey key = getActualRowKey(row, col);
		if (key == null)
			return null;
		return new IloDataLocation(_viewDescription.getTableId(),
				_viewDescription.getSchemaColumnIndex(col), key);
	}

	/**
	 * Gets the selected Locations
	 * @return the list of locations
	 */
	public List<IloDataLocation> getSelectedLocations() {
		// Covers every selected row but only the first selected column. Rows whose key is null are
		// skipped, so the list may be shorter than the selection or empty.
		List<IloDataLocation> selection = new ArrayList<IloDataLocation>();
		int row = getSelectionModel().getMinSelectionIndex();
		int col =
			getColumnModel().getSelectionModel().getMinSelectionIndex();
		if (row >= 0 && col >= 0) {
			String tableId = _viewDescription.getTableId();
			int schemaColumnIndex = _viewDescription.getSchemaColumnIndex(col);
			int max = getSelectionModel().getMaxSelectionIndex();
			for (int i = row; i <= max; i++) {
				IloRowKey key = getActualRowKey(i, col);
				if(key!=null){
					selection.add(new IloDataLocation(tableId,
							schemaColumnIndex, key));
				}
			}
		}
		return selection;
	}

	/**
	 * Gets the key of the row
	 * @param row the row view index
	 * @param col the column index
	 * @return the row key
	 */
	protected IloRowKey getActualRowKey(int row, int col) {
		TableModel model = getModel();
		IloRowKey key;
		// A filtered view row is first mapped to the actual model row before the key is looked up.
		if(model instanceof IloFilteredTableModel){
			IloFilteredTableModel<IloSchemaViewModel> filteredModel = (IloFilteredTableModel)model;
			key = filteredModel.getActualModel().getRowKey(filteredModel.getActualRowAt(row),col);
		}
		else{
			key = getSchemaViewTableModel().getRowKey(row, col);
		}
		return key;
	}

	/**
	 * @see ilog.odm.studio.swing.util.table.IloSortableTable#getDefaultSortingColumn(int)
	 */
	@Override
	public int getDefaultSortingColumn(int column) {
		// -1 means no column has a default sort column.
		return -1;
	}

	/**
	 * @see javax.swing.JComponent#processKeyBinding(javax.swing.KeyStroke, java.awt.event.KeyEvent, int, boolean)
	 */
	@Override
	public boolean processKeyBinding(KeyStroke ks, KeyEvent e,
			int condition, boolean pressed) {
		// Escape while a line is being edited but no cell editor is open cancels the whole line
		// edit and consumes the key. With a cell editor open, Escape takes the normal path and
		// only closes that editor.
		if (getLineEditor().isInLineEditing() &&
				getEditorComponent() == null &&
				e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			getLineEditor().cancelLineEditing();
			return true;
		}
		return super.processKeyBinding(ks, e, condition, pressed);
	}	

	@Override
	public Component prepareEditor(TableCellEditor editor, int row, int column) {
		Component component = super.prepareEditor(editor, row, column);
		// In line-editing mode, the editor component gets a border from the helper that depends on
		// its column position in the row.
		if (component instanceof JComponent && _viewDescription.isLineEditingMode()) {			
			((JComponent)component).setBorder(IloLineEditingSwingHelper.getCellEditorBorder(column, getColumnCount()));
		}
		return component;
	}

	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		Component component = super.prepareRenderer(renderer, row, column);
		// Renderer borders also depend on the line editor's state, so cells of the edited line are
		// drawn differently from other rows.
		if (component instanceof JComponent && _viewDescription.isLineEditingMode()) {			
			((JComponent)component).setBorder(IloLineEditingSwingHelper.getCellRendererBorder(getLineEditor(),row, column, getColumnCount()));				
		}
		return component;
	}

	private boolean processValidationResult(IloLineEditor lineEditor, IloLineEditingValidationResult validationResult) {
		// Returns false only for CONTINUE_EDITING, telling the caller to stay on the edited line.
		// ACCEPT commits the line, REVERT discards it, and any other behavior leaves the line as
		// is.
		switch(validationResult.getBehavior()) {
		case ACCEPT:
			lineEditor.stopLineEditing();
			break;
		case CONTINUE_EDITING:
			return false;
		case REVERT:
			lineEditor.cancelLineEditing();
			break;
		default:break;
		}
		return true;
	}

	@Override
	public void changeSelection(int row, int column, boolean toggle, boolean expand) {
		if (_viewDescription.isLineEditingMode()) {
			// Line editing
			IloLineEditor lineEditor = getLineEditor();
			if (lineEditor.isInLineEditing()) {
				int lineEditingIndex = lineEditor.getLineEditingIndex();
				// The line is validated on every selection change while editing, but the result is
				// acted on only when moving to another row. A result that keeps the line open
				// blocks the move.
				IloLineEditingValidationResult validationResult = lineEditor.validateLineEditing();
				// If we switch line:
				if (row != lineEditingIndex)
					if (!processValidationResult(lineEditor, validationResult)) return;
			}
			super.changeSelection(row, column, toggle, expand);
		}
		else super.changeSelection(row, column, toggle, expand);
	}

	@Override
	public boolean editCellAt(int row, int column, EventObject e) {
		if (_viewDescription.isLineEditingMode()) {
			IloLineEditor lineEditor = getLineEditor();
			if (lineEditor.isInLineEditing()) {
				int lineEditingIndex = lineEditor.getLineEditingIndex();
				// As in changeSelection, moving to another row first needs a validation result
				// that accepts or reverts the line.
				IloLineEditingValidationResult validationResult = lineEditor.validateLineEditing();
				// If we switch line:
				if (row != lineEditingIndex)
					if (!processValidationResult(lineEditor, validationResult)) return false;
			}
			// Once a cell editor opens, a line edit still active on another row means the line
			// could not be left, so the editor is removed. With no line edit active, a new one
			// starts on this row.
			if (super.editCellAt(row, column, e)) {
				if (lineEditor.isInLineEditing()) {
					if (row == lineEditor.getLineEditingIndex()) return true;
					else {
						removeEditor();
						return false;
					}
				}
				else {
					lineEditor.startLineEditing(row,false);
					return true;
				}
			}
			return false;
		}
		else return super.editCellAt(row,column,e);
	}

	@Override
	public void editingCanceled(ChangeEvent e) {
		super.editingCanceled(e);
		// Cancelling a cell editor in line-editing mode also discards the whole line.
		if (_viewDescription.isLineEditingMode())
			getLineEditor().cancelLineEditing();
	}

	@Override
	public void editingStopped(ChangeEvent e) {
		// Runs in every mode, unlike editingCanceled, which checks line-editing mode first.
		super.editingStopped(e);
		// Validate the line too, since an editor has been closed
		getSchemaViewTableModel().validateLineEditing();	
	}
	
	private IloLineEditor getLineEditor() {
		// The schema view model must also implement IloLineEditor. Any other model makes this cast
		// fail.
		return (IloLineEditor)getSchemaViewTableModel();
	}

	/**
	 * The IloLineEditor methods from here on forward to the schema view model, so the table and
	 * the model share one line-editing state.
	 */
	@Override
	public boolean isInLineEditing() {
		return getLineEditor().isInLineEditing();
	}

	@Override
	public int getLineEditingIndex() {
		return getLineEditor().getLineEditingIndex();
	}

	@Override
	public void startLineEditing(int rowIndex,boolean addRow) {
		getLineEditor().startLineEditing(rowIndex,addRow);
	}

	@Override
	public IloLineEditingValidationResult stopLineEditing() {
		return getLineEditor().stopLineEditing();
	}

	@Override
	public void cancelLineEditing() {
		getLineEditor().cancelLineEditing();
	}

	@Override
	public IloLineEditingValidationResult getLastValidationResult() {
		return getLineEditor().getLastValidationResult();
	}

	@Override
	public IloLineEditingValidationResult validateLineEditing() {
		return getLineEditor().validateLineEditing();
	}

	@Override
	public void setLineEditingValidator(IloLineEditingValidator validator) {
		getLineEditor().setLineEditingValidator(validator);
	}

	@Override
	public IloLineEditingValidator getLineEditingValidator() {
		return getLineEditor().getLineEditingValidator();
	}

}
