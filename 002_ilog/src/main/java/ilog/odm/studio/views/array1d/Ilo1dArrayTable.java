/*
 * Shows and edits a one-dimensional array view in a Swing table whose model is normally a filtered
 * wrapper around an array model. Paste and delete turn each touched cell into a value-change,
 * add-row or delete-row event from the array model, group them in one composite event and register
 * it with the model's edit factory, together with a selection description of the affected area.
 * Sorting is read from and sent to the array model, and cell rendering and editing are adapted per
 * column. Call initSorting after construction so that its header renderer wraps the multi-line
 * one.
 */
package ilog.odm.studio.views.array1d;

import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.datasvc.IloForeignKey;
import ilog.odm.datasvc.IloRowKey;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.scenario.data.event.IloAddRowEvent;
import ilog.odm.scenario.data.event.IloCompositeEvent;
import ilog.odm.scenario.data.event.IloDataEvent;
import ilog.odm.scenario.data.event.IloDataEventHelper;
import ilog.odm.scenario.data.event.IloDeleteRowEvent;
import ilog.odm.scenario.data.event.IloValueChangeEvent;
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
import ilog.odm.viewconfig.Ilo1DArrayViewDescription;
import ilog.ui.utils.IloSwingHelper;

import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
* Represents an editor table for 1D array data.
*/

public class Ilo1dArrayTable extends IloWrappedEditorTable implements
IloSortableTable {
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

  private static final long serialVersionUID = -4781182033142934433L;

  /**
   * Shared by the table's mouse listener, the header listener added in initSorting and the
   * keyboard shortcut, so one menu set through setPopupMenu serves all three.
   */
  private final IloTablePopupHandler _popupHandler = new IloTablePopupHandler();
  /**
   * Caches one legend-enabled renderer per column class, so wrapping happens once per class.
   */
  private final Map<Class, TableCellRenderer> _renderers = new HashMap<Class, TableCellRenderer>();

  private final IloODMApplication _odmApplication;

  public Ilo1dArrayTable(IloODMApplication odmApplication) {
    _odmApplication = odmApplication;

    setRowSelectionAllowed(true);
    setColumnSelectionAllowed(true);
    // Paste, delete and the selection getters read only the min and max selection indexes, so both
    // axes are limited to one contiguous interval and the selection is always a single rectangle.
    getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
    getColumnModel().getSelectionModel().setSelectionMode(
        ListSelectionModel.SINGLE_INTERVAL_SELECTION);

    // add a popup handler
    addMouseListener(_popupHandler);
    // Column indexes from the view are passed straight to the model and to getEffectiveCol, so
    // reordering would make them point at the wrong data columns.
    getTableHeader().setReorderingAllowed(false);

    // toggle boolean value when space is pressed
    getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0),
    "toggleBoolean"); //$NON-NLS-1$
    getActionMap().put("toggleBoolean", new IloToggleBooleanAction(this)); //$NON-NLS-1$

    // change header renderer for multi-line columns headers
    TableCellRenderer defaultHeaderRenderer = getTableHeader()
    .getDefaultRenderer();
    // The header's existing default renderer is wrapped rather than replaced, so its look is kept
    // under the multi-line layout.
    getTableHeader().setDefaultRenderer(
        new IloMultiLineTableHeaderRenderer(defaultHeaderRenderer,
            getResourceProvider()));

    // add shortcut for popup menu
    IloKeyBindingHandler.addShortcutOfPopupMenu(this, _popupHandler);
  }

  private IloTableContainer getTableContainer() {
    // Read on each call, so editors always work against the scenario that is current at that
    // moment.
    return _odmApplication.getCurrentScenario();
  }

  private IloResourceProvider getResourceProvider() {
    return _odmApplication.getResourceProvider();
  }

  /**
   * Wraps whatever header renderer is installed at call time, which after the constructor is the
   * multi-line one, so calling this twice would stack two sortable renderers.
   */
  public void initSorting() {
    // set the header for sorting
    getTableHeader().setDefaultRenderer(
        new IloSortableHeaderRenderer(getTableHeader().getDefaultRenderer(),
            getResourceProvider()));

    // add a mouse listener to sort when clicking on the header
    getTableHeader().addMouseListener(
        new IloSortingListener(getTableHeader(), this, getResourceProvider()));

    // add a mouse listener to show popup menu when clicking on header
    getTableHeader().addMouseListener(_popupHandler);
  }

  @Override
  public TableCellRenderer getDefaultRenderer(Class columnClass) {
    // A null cache entry means the class has not been wrapped yet.
    TableCellRenderer result = _renderers.get(columnClass);
    if (result == null) {
      result = super.getDefaultRenderer(columnClass);
      // A renderer that already shows legends is returned as is and is not cached.
      if (result instanceof IloLegendEnabledRenderer) {
        return result;
      }
      // The wrapper takes the comparison manager, so cells can be shown against the comparison
      // state.
      result = new IloLegendEnabledRenderer(
          super.getDefaultRenderer(columnClass), _odmApplication
              .getComparisonManager());
      _renderers.put(columnClass, result);
    }
    return result;
  }

  /**
   * Paste the content of the clipboard to the corresponding cells in the table.
   */
  public void pasteToSelection() {
    Transferable transferable = Toolkit.getDefaultToolkit()
    .getSystemClipboard().getContents(null);
    // A null transfer result from the system clipboard gets a beep and nothing changes.
    if (transferable == null) {
      IloSwingHelper.beep();
      return;
    }
    int startRow = this.getSelectionModel().getMinSelectionIndex();
    int startCol = this.getColumnModel().getSelectionModel()
    .getMinSelectionIndex();

    // Pasting needs an anchor cell, which is the top-left corner of the current selection.
    if (startRow == -1 || startCol == -1) {
      IloSwingHelper.beep();
      return;
    }
    String tsv = getTransferableString(transferable);
    if (tsv == null) {
      return;
    }
    // Each row of newValues is one clipboard line, and each element is one tab-separated value.
    Object[][] newValues = parseTsv(tsv, startCol, startRow, true);
    int clipRowCount = newValues.length;
    int clipColCount = (clipRowCount > 0) ? (newValues[0].length) : 0;
    // The paste is clipped to the table edges: with 10 rows, anchor row 8 and a 5-row clipboard,
    // only 2 rows are pasted.
    int pastedRowCount = Math.min(getRowCount() - startRow, clipRowCount);
    int pastedColCount = Math.min(getColumnCount() - startCol, clipColCount);

    int selectedRowCount = getSelectedRowCount();
    int selectedColCount = getSelectedColumnCount();

    // When the selection is an exact multiple of the clipboard block, the block is tiled over the
    // whole selection; a 1x1 clipboard over a 3x2 selection fills all 6 cells. The positive counts
    // imply a non-empty clipboard, so the modulo checks never divide by zero.
    if ((pastedRowCount > 0) && (pastedColCount > 0)
        && (selectedRowCount % clipRowCount == 0)
        && (selectedColCount % clipColCount == 0)) {
      pastedRowCount = selectedRowCount;
      pastedColCount = selectedColCount;
    }

    if ((pastedRowCount == 0) || (pastedColCount == 0)) {
      return;
    }

    // Editability is checked only on the anchor row, for every target column, before any event is
    // built.
    for (int j = startCol; j < startCol + pastedColCount; j++) {
      if (!isCellEditable(startRow, j)) {
        IloSwingHelper.beep();
        return;
      }
    }

    int minRow = startRow;
    int minCol = startCol;
    int maxRow = startRow + pastedRowCount - 1;
    int maxCol = startCol + pastedColCount - 1;

    Ilo1DArrayModel model = getArrayModel();
    Map<String, List<IloDataEvent>> addRowsHash = new HashMap<String, List<IloDataEvent>>();
    Map<String, List<IloDataEvent>> removeRowsHash = new HashMap<String, List<IloDataEvent>>();
    IloDataEvent event;
    IloCompositeEvent evt = new IloCompositeEvent(Ilo1dArrayTable.this);
    for (int i = 0; i <= maxRow - minRow; i++) {
      for (int j = 0; j <= maxCol - minCol; j++) {
        // The modulo indexes repeat the clipboard block when tiling. View rows are mapped to model
        // rows through the filter, and the per-column deleteEmptyRows flag decides whether a cell
        // may yield a delete-row event.
        event = getArrayModel().getSetValueTableEvent(
            newValues[i % clipRowCount][j % (clipColCount)],
            getRowIndex(i + minRow),
            j + minCol,
            getArrayModel().getViewDescription().deleteEmptyRows(
                getEffectiveCol(j + minCol)));
        String tableId = getArrayModel().getViewDescription().getTableId(
            getEffectiveCol(j + minCol));
        // Both maps get the same keys, which lets the later loop over removeRowsHash also reach
        // every table's add events.
        if (addRowsHash.get(tableId) == null) {
          addRowsHash.put(tableId, new Vector());
        }
        if (removeRowsHash.get(tableId) == null) {
          removeRowsHash.put(tableId, new Vector());
        }
        // Value changes go into the composite at once; row additions and deletions are held back
        // per table so that their indexes can be adjusted first.
        if (event instanceof IloValueChangeEvent) {
          evt.addEvent(event);
        } else if (event instanceof IloAddRowEvent) {
          ((List) addRowsHash.get(tableId)).add(event);
        } else if (event instanceof IloDeleteRowEvent) {
          ((List) removeRowsHash.get(tableId)).add(event);
        }
      }
    }
    Iterator<String> iter = removeRowsHash.keySet().iterator();
    String tableId;
    List<IloDataEvent> vec;
    IloDeleteRowEvent[] deleteTab;
    IloAddRowEvent aEvent;
    IloDeleteRowEvent dEvent;
    IloTable table;
    while (iter.hasNext()) {
      tableId = iter.next();
      vec = removeRowsHash.get(tableId);
      deleteTab = vec.toArray(new IloDeleteRowEvent[0]);
      // sort deleteTab
      Arrays.sort(deleteTab, new Comparator<IloDeleteRowEvent>() {
        @Override
        public int compare(IloDeleteRowEvent dre1, IloDeleteRowEvent dre2) {
          return dre1.getFirstRow() - dre2.getFirstRow();
        }
      });
      table = _odmApplication.getCurrentScenario().getTable(tableId);
      for (int i = 0; i < deleteTab.length; i++) {
        dEvent = deleteTab[i];
        // Each earlier deletion in the same table moves later rows up by one, so the i-th deletion
        // is shifted by i; deleting rows 3 and 7 yields deletions at 3 and then 6.
        evt.addEvent(IloDataEventHelper.newDeleteRowEvent(dEvent.getSource(),
            table, dEvent.getOldRow(0), dEvent.getFirstRow() - i));
      }
      // Every add event of this table has its insertion point reduced by the total number of rows
      // removed from that table; with 2 deletions, a rowBefore of 9 becomes 7.
      int removeCount = vec.size();
      vec = addRowsHash.get(tableId);
      for (int i = 0; i < vec.size(); i++) {
        aEvent = (IloAddRowEvent) vec.get(i);
        evt.addEvent(IloDataEventHelper.newAddRowEvent(aEvent.getSource(),
            table, aEvent.getNewRow(0), aEvent.getRowBefore()
                - removeCount));
      }
    }

    // Events end up ordered as value changes, then, per table, deletions followed by additions.
    evt.close();
    IloSelectionDescription sel = new IloSortedTableAreaSelection(
        model.getViewId(), model.getSortedColumns(), model
            .getSortingOrders(), startCol, startRow, startCol
            + pastedColCount - 1, startRow + pastedRowCount - 1);
    // The area selection records the sort state and a clone of the current filter, so the edit can
    // later be shown in the same view arrangement.
    sel = new IloFilterSelectionDescription(sel, getFilteredModel()
        .getFilter().clone());
    sel.setToShow(true);
    // register edit event
    model.getEditFactory().registerEditEvent(evt, sel, sel, "");
  }

  /**
   * Cancel selection that are not in the data columns.
   */
  public boolean selectToEditable() {
    int minCol = getColumnModel().getSelectionModel()
    .getMinSelectionIndex();
    int maxCol = getColumnModel().getSelectionModel()
    .getMaxSelectionIndex();
    int titleCount = getArrayModel().getTitleCount();
    if (maxCol < titleCount) {
      return false;
    }
    if (minCol < titleCount) {
      getColumnModel().getSelectionModel().setSelectionInterval(titleCount,
          maxCol);
    }
    return true;
  }

  /**
   * Delete the selected value and generate corresponding events.
   */
  public void deleteSelection() {
    // Must run before the column bounds are read below, so that they already exclude title
    // columns.
    if (!selectToEditable()) {
      IloSwingHelper.beep();
      return;
    }

    int minRow = this.getSelectionModel().getMinSelectionIndex();
    int maxRow = this.getSelectionModel().getMaxSelectionIndex();

    if (minRow == -1) {
      return;
    }

    int minCol = this.getColumnModel().getSelectionModel()
    .getMinSelectionIndex();
    int maxCol = this.getColumnModel().getSelectionModel()
    .getMaxSelectionIndex();

    if (minCol == -1) {
      return;
    }

    // check if columns are editable before doing anything
    for (int i = minCol; i <= maxCol; i++) {
      if (!isCellEditable(minRow, i)) {
        IloSwingHelper.beep();
        return;
      }
    }

    Ilo1DArrayModel model = getArrayModel();
    Map<String, List<IloDataEvent>> removeRowsHash = new HashMap<String, List<IloDataEvent>>();
    IloDataEvent event;

    IloCompositeEvent evt = new IloCompositeEvent(Ilo1dArrayTable.this);

    IloFilteredTableModel filteredModel = (IloFilteredTableModel) this
    .getModel();
    for (int i = 0; i <= maxRow - minRow; i++) {
      for (int j = 0; j <= maxCol - minCol; j++) {
        // A null value clears the cell; with deleteEmptyRows set for the column, clearing may
        // instead produce a delete-row event for the row.
        event = getArrayModel().getSetValueTableEvent(
            null,
            filteredModel.getActualRowAt(i + minRow),
            j + minCol,
            getArrayModel().getViewDescription().deleteEmptyRows(getEffectiveCol(j + minCol)));

        String tableId = getArrayModel().getViewDescription().getTableId(getEffectiveCol(j+minCol));
        if (removeRowsHash.get(tableId) == null) {
          removeRowsHash.put(tableId, new Vector<IloDataEvent>());
        }
        if (event instanceof IloValueChangeEvent) {
          evt.addEvent(event);
        } else {
          if (event instanceof IloDeleteRowEvent) {
            removeRowsHash.get(tableId).add(event);
          }
        }
      }
    }

    Iterator<String> iter = removeRowsHash.keySet().iterator();
    String tableId;
    List<IloDataEvent> vec;
    IloDeleteRowEvent[] deleteTab;
    IloDeleteRowEvent dEvent;
    IloTable table;
    while (iter.hasNext()) {
      tableId = iter.next();
      vec = removeRowsHash.get(tableId);
      deleteTab = vec.toArray(new IloDeleteRowEvent[0]);
      // sort deleteTab
      Arrays.sort(deleteTab, new Comparator() {

        @Override
        public int compare(Object o1, Object o2) {
          return ((IloDeleteRowEvent) o1).getFirstRow()
          - ((IloDeleteRowEvent) o2).getFirstRow();
        }
      });
      table = _odmApplication.getCurrentScenario().getTable(
          tableId.toString());
      for (int i = 0; i < deleteTab.length; i++) {
        dEvent = deleteTab[i];
        // Same shift as in paste: after sorting, the i-th deletion in a table moves up by i rows.
        evt.addEvent(IloDataEventHelper.newDeleteRowEvent(dEvent.getSource(),
            table, dEvent.getOldRow(0), dEvent.getFirstRow() - i));
      }
    }

    evt.close();
    IloSortedTableAreaSelection sel = new IloSortedTableAreaSelection(
        model.getViewId(), model.getSortedColumns(), model
            .getSortingOrders(), minCol, minRow, maxCol, maxRow);
    IloFilterSelectionDescription selection = new IloFilterSelectionDescription(
        sel, filteredModel.getFilter().clone());
    selection.setToShow(true);
    // register edit event
    model.getEditFactory().registerEditEvent(evt, selection, selection, " ");
  }

  public void setPopupMenu(JPopupMenu menu, IloODMApplication application) {
    _popupHandler.setPopupMenu(menu, application);
  }

  /**
   * Works both with the filtered wrapper and with an array model installed directly, whereas
   * getFilteredModel and getRowIndex require the wrapper.
   */
  private Ilo1DArrayModel getArrayModel() {
    TableModel model = getModel();
    if (model instanceof IloFilteredTableModel) {
      return (Ilo1DArrayModel) ((IloFilteredTableModel) model).getActualModel();
    }
    return (Ilo1DArrayModel) model;
  }

  @Override
  public TableCellEditor getCellEditor(int row, int column) {
    // The editable check goes through the installed model using view indexes, which matches the
    // model only because column reordering is disabled.
    if (getModel().isCellEditable(row, column)) {
      int valueIndex = getArrayModel().getValueIndex(getEffectiveCol(column));
      Ilo1DArrayViewDescription desc = getArrayModel().getViewDescription();
      String tid = desc.getTableId(getEffectiveCol(column)).toString();
      // The column's value index and table id decide whether the cell holds a reference to another
      // table, looked up in the schema catalog.
      IloForeignKey fKey = IloReferencedEditor.getValidForeignKey(
        valueIndex, tid, _odmApplication.getSchemaCatalog());
      if (fKey != null) {
        IloReferencedEditor editor = new IloReferencedEditor(
          fKey, getTableContainer(), valueIndex);
        // Referencing cells get an editor that chooses among rows of the referenced table in the
        // current scenario, wrapped the way this table wraps its other editors; all other cells
        // use the inherited editor.
        return wrapTableCellEditor(editor);
      }
    }
    return super.getCellEditor(row, column);
  }

  @Override
  public int getDefaultSortingColumn(int column) {
    return -1;
  }

  @Override
  public SortingOrder getSortingOrder(int column) {
    // Only the first sorted column is reported; any secondary sort keys in the model are ignored
    // here.
    int[] sortedColumns = getArrayModel().getSortedColumns();
    boolean[] sortingOrders = getArrayModel().getSortingOrders();
    // A null column array means the model is not sorted at all.
    if (sortedColumns == null) {
      return NOT_SORTED;
    }
    if (sortedColumns[0] == column) {
      return sortingOrders[0] ? ASCENDING_SORTED : DESCENDING_SORTED;
    }
    return NOT_SORTED;
  }

  @Override
  public void sortSingleColumn(int column, SortingOrder order) {
    if (order == NOT_SORTED) {
      // Passing null arrays clears the sort; otherwise the model is sorted on this one column,
      // with true meaning ascending.
      getArrayModel().sortMultiColumn(null, null);
    } else {
      getArrayModel().sortMultiColumn(new int[] { column },
          new boolean[] { order == ASCENDING_SORTED });
    }
  }

  IloFilteredTableModel getFilteredModel() {
    return (IloFilteredTableModel) this.getModel();
  }

  public IloDataLocation getSelectedLocation() {
    // Only the top-left cell of the selection counts; any other selected cell is ignored.
    int row = getSelectionModel().getMinSelectionIndex();
    if (row == -1) {
      return null;
    }
    int col = getColumnModel().getSelectionModel().getMinSelectionIndex();
    if (col == -1) {
      return null;
    }
    // The row key is looked up with the view column, while table id and value index use the
    // effective column.
    IloRowKey key = getArrayModel().getRowKey(
        getFilteredModel().getActualRowAt(row), col);
    // A null key means the row has no backing record, for example an empty row, so no location is
    // returned.
    if (key == null) {
      return null;
    }

    return new IloDataLocation(getArrayModel()
        .getTableId(getEffectiveCol(col)).toString(), getArrayModel()
        .getValueIndex(getEffectiveCol(col)), key);
  }
  
  /**
   * Collects one location per selected row whose row key is not null, all in the first selected
   * column. An empty list comes back when nothing is selected or the effective column is negative.
   */
  public List<IloDataLocation> getSelectedLocations() {
    List<IloDataLocation> selection = new ArrayList<IloDataLocation>();
    
    int row = getSelectionModel().getMinSelectionIndex();
    int col = getColumnModel().getSelectionModel().getMinSelectionIndex();
    if (row >= 0 && col >= 0 && getEffectiveCol(col)>=0) {
    	String tableId = getArrayModel().getTableId(getEffectiveCol(col));
        int schemaColumnIndex = getArrayModel().getValueIndex(getEffectiveCol(col));
        int max = getSelectionModel().getMaxSelectionIndex();
        for (int i = row; i <= max; i++) {
          IloRowKey key = getArrayModel().getRowKey(getFilteredModel().getActualRowAt(i), col);
          if (key != null) {
            selection.add(new IloDataLocation(tableId, schemaColumnIndex, key));
          }
        }
    }
    return selection;
  }
  
  /**
   * Maps a table column to the index the view description uses for table ids, value indexes and
   * the deleteEmptyRows flag.
   */
  private int getEffectiveCol(int col) {
    return getArrayModel().getEffectiveCol(col);
  }

  /**
   * Turns a visible row index into the row index of the unfiltered model, so events address the
   * real data row.
   */
  private int getRowIndex(int tableIndex) {
    IloFilteredTableModel model = (IloFilteredTableModel) this.getModel();
    return model.getActualRowAt(tableIndex);
  }

}
