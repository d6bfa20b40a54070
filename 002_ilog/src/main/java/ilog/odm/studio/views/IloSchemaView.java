/*
 * Shows one scenario table as an editable grid and turns user actions on it into undoable data
 * edits. The view description supplies the table id, edit permissions and line-editing settings,
 * and the application supplies the current scenario, the edit factory and resources. createPanel
 * wires a filtered model around an IloSchemaViewModel and attaches the popup menu and the
 * line-editing validator. Add and delete row actions are bound by method name through
 * registerMappings. Row deletions, pastes and selection deletions are submitted as tasks to the
 * task service. Scenario data events reach the table model through the inner DataListener, but
 * only while the view is displayed.
 */
package ilog.odm.studio.views;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.datasvc.IloOrderedTable;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.filtering.IloFilterManager;
import ilog.odm.processingsvc.impl.IloProcessingServiceImpl;
import ilog.odm.processingsvc.internal.IloProcessingServiceHelper;
import ilog.odm.scenario.data.event.IloAddRowEvent;
import ilog.odm.scenario.data.event.IloCompositeEvent;
import ilog.odm.scenario.data.event.IloDataEvent;
import ilog.odm.scenario.data.event.IloDataEventHelper;
import ilog.odm.scenario.data.event.IloDataListener;
import ilog.odm.scenario.data.event.IloDeleteRowEvent;
import ilog.odm.scenario.data.event.IloTableChangeEvent;
import ilog.odm.scenario.data.event.IloValueChangeEvent;
import ilog.odm.studio.filter.adapter.IloFilterSelectionDescription;
import ilog.odm.studio.filter.adapter.IloFilterSelectionFactory;
import ilog.odm.studio.filter.model.IloFilteredTableModel;
import ilog.odm.studio.swing.edits.IloTableAreaSelection;
import ilog.odm.studio.views.hook.IloViewInteractor;
import ilog.odm.studio.views.lineediting.IloLineEditingValidator;
import ilog.odm.studio.views.lineediting.IloLineEditor;
import ilog.odm.studio.views.schemaview.IloSchemaViewModel;
import ilog.odm.studio.views.schemaview.IloSchemaViewTable;
import ilog.odm.tasksvc.IloProgressMonitor;
import ilog.odm.tasksvc.internal.IloTask;
import ilog.odm.tasksvc.internal.IloTaskServiceImpl;
import ilog.odm.utils.IloClassUtils;
import ilog.odm.viewconfig.IloRowIndexedMapping;
import ilog.odm.viewconfig.IloSchemaViewDescription;
import ilog.odm.viewconfig.IloViewDescription;

import java.awt.Rectangle;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

public class IloSchemaView
      extends IloTabularView<IloSchemaViewTable, IloSchemaViewModel> {

   /**
    * Copyright notice.
    */
   public static final String COPYRIGHT_NOTICE =
         "Copyright IBM Corporation 2005,2012";


   /**
    * The key of the DeleteRow action.
    */
   public static final String DELETE_ROW_ACTION = "ui.view.table.DeleteRow";

   /**
    * The key of the AddRow action.
    */
   public static final String ADD_ROW_ACTION = "ui.view.table.AddRow";

   /**
    * Handed out by getDataListener; it forwards scenario data events to the primary table's model
    * and drops them while the view is not displayed.
    */
   private final IloDataListener _dataListener = new DataListener();
   /**
    * Created on the first call to getViewInteractor and cleared in closingView, so a later call
    * builds a new one.
    */
   private IloViewInteractor _viewInteractor;
   /**
    * Set through setLineEditingvalidator; when present, createLineEditingValidator uses it instead
    * of the class name stored in the view description.
    */
   private IloLineEditingValidator _lineEditingvalidator;

   /**
    * Creates a schema view.
    * @param viewDescription the view configuration.
    * @param application the application to which the view belongs.
    */
   public IloSchemaView(final IloViewDescription viewDescription,
                        final IloODMApplication application) {
      super(viewDescription, application);
   }

   public void closingView() {
      // Releases the model before the base class closes the view, and drops the cached interactor.
      getModel().release();
      _viewInteractor = null;
      super.closingView();
   }

   public IloViewSummary getSummary() {
      return new Summary();
   }

   public IloSelectionDescription getCurrentSelection() {
      // Returns null when the view is hidden, when no column is selected or when no row is
      // selected; an empty Swing selection model reports -1 as its minimum index.
      if (!isDisplayed()) {
         return null;
      }
      final ListSelectionModel columnSelectionModel = _primaryTable.getColumnModel().getSelectionModel();
      if (columnSelectionModel.getMinSelectionIndex() < 0) {
         return null;
      }
      final ListSelectionModel rowSelectionModel = _primaryTable.getSelectionModel();
      if (rowSelectionModel.getMinSelectionIndex() < 0) {
         return null;
      }
      // The area runs from the min to the max index of each selection model, so selecting rows 2
      // and 5 is reported as rows 2 to 5. The current row mapping and the selected data locations
      // travel with it.
      return new IloTableAreaSelection(getViewDescription().getId(),
                                       columnSelectionModel.getMinSelectionIndex(),
                                       rowSelectionModel.getMinSelectionIndex(),
                                       columnSelectionModel.getMaxSelectionIndex(),
                                       rowSelectionModel.getMaxSelectionIndex(),
                                       _primaryTable.getSchemaViewTableModel().getMapping(),
                                       _primaryTable.getSelectedLocations());
   }

   private IloSchemaViewDescription getSchemaViewDescription() {
      return (IloSchemaViewDescription) getViewDescription();
   }

   protected IloLineEditingValidator createLineEditingValidator() {
      // An explicitly set validator wins, and its class name is written into the view description.
      if (_lineEditingvalidator != null) {
         getSchemaViewDescription().setLineEditingValidatorClass(_lineEditingvalidator.getClass().getName());
         return _lineEditingvalidator;
      }
      IloLineEditingValidator validator = null;
      // Otherwise the class named in the description is created through its no-argument
      // constructor. Any failure is rethrown unchecked, and null is returned when no class is
      // named.
      final String lineEditingValidatorClass = getSchemaViewDescription().getLineEditingValidatorClass();
      if (lineEditingValidatorClass != null) {
         try {
            validator = (IloLineEditingValidator) IloClassUtils.forName(lineEditingValidatorClass).newInstance();
         } catch (final Exception e) {
            throw new RuntimeException(e);
         }
      }
      return validator;
   }

   protected IloSchemaViewTable createPrimaryTable() {
      final IloSchemaViewTable table = new IloSchemaViewTable(getSchemaViewDescription(),
                                                              getODMApplication());
      // Sorting is set up right after construction, using the application's resource provider.
      table.initSorting(getODMApplication().getResourceProvider());
      return table;
   }

   protected IloSchemaViewModel createTableModel() {
      return new IloSchemaViewModel(getSchemaViewDescription(), this,
                                    getODMApplication());
   }

   protected String getViewPopupMenuId() {
      return "SchemaViewPopup";
   }

   protected JPanel createPanel() {
      final JPanel panel = super.createPanel();
      JPopupMenu menu = null;
      // If the popup menu cannot be built or attached, the stack trace is printed and the panel is
      // still returned without a menu.
      try {
         menu = getPopupMenu(getViewPopupMenuId());
         _primaryTable.setPopupMenu(menu, getODMApplication());
         _secondaryTable.setPopupMenu(menu, getODMApplication());
      } catch (final Exception e) {
         e.printStackTrace();
      }

      // The primary table's model must be an IloFilteredTableModel wrapping an IloSchemaViewModel,
      // otherwise these casts throw. The selection factory gets the filtered model so that
      // selections can be built with the filter in mind.
      final IloFilteredTableModel filteredModel = (IloFilteredTableModel) _primaryTable.getModel();
      final TableModel actualModel = filteredModel.getActualModel();
      ((IloSchemaViewModel) actualModel).setSelectionFactory(new IloFilterSelectionFactory(filteredModel));

      // The validator is applied here because the primary table now exists; if no validator is
      // found, the table model is left as it is.
      final IloLineEditingValidator lineEditingValidator = createLineEditingValidator();
      if (lineEditingValidator != null) {
         _primaryTable.getSchemaViewTableModel().setLineEditingValidator(lineEditingValidator);
      }
      return panel;
   }

   public void registerMappings(final IloMessageMapper messageMapper) {
      super.registerMappings(messageMapper);
      // The strings match the public methods deleteRow, deleteRowEnabled, addRow and addRowEnabled
      // of this class, so renaming either side breaks the match.
      messageMapper.registerActionMethod(DELETE_ROW_ACTION, "deleteRow");
      messageMapper.registerActionStateMethod(DELETE_ROW_ACTION,
                                              "deleteRowEnabled");
      messageMapper.registerActionMethod(ADD_ROW_ACTION, "addRow");
      messageMapper.registerActionStateMethod(ADD_ROW_ACTION,
                                              "addRowEnabled");
   }

   public void currentScenarioChanged() {
      // The model is refreshed only while the view is displayed.
      if (isDisplayed()) {
         getModel().dataChanged();
      }
   }

   public IloDataListener getDataListener() {
      return _dataListener;
   }

   public void showSelection(IloSelectionDescription selection) {
      IloFilterManager filter = null;
      // A filter wrapper is unwrapped into its filter and inner selection. For any other selection
      // the filter stays null, and setFilter(null) is still called below.
      if (selection instanceof IloFilterSelectionDescription) {
         filter = ((IloFilterSelectionDescription) selection).getFilter();
         selection = ((IloFilterSelectionDescription) selection).getSelection();
      }
      // Only table-area selections are acted on; any other selection description is ignored.
      if (selection instanceof IloTableAreaSelection) {
         final IloTableAreaSelection sel = (IloTableAreaSelection) selection;
         if (sel.getRowMapping() != null) {
            // The row mapping is applied before the filter and before any scrolling, so the
            // indices below refer to the mapped rows.
            getModel().setRowMapping(sel.getRowMapping());
         }
         setFilter(filter);
         if (sel.isToShow()) {
            // Scrolls to the cell at the centre of the area. For example, rows 4 to 10 and columns
            // 1 to 3 give cell (7, 2), and then the full row and column intervals are selected.
            final Rectangle rect =
                  _primaryTable.getCellRect((sel.getMinRow() + sel.getMaxRow()) / 2,
                                            (sel.getMinCol() + sel.getMaxCol()) / 2,
                                            true);
            _primaryTable.scrollRectToVisible(rect);
            _primaryTable.getSelectionModel().setSelectionInterval(sel.getMinRow(),
                                                                   sel.getMaxRow());
            _primaryTable.getColumnModel().getSelectionModel().
                  setSelectionInterval(sel.getMinCol(),
                                       sel.getMaxCol());
         }
      }
   }

   public boolean pasteToSelectionEnabled(final Action action) {
      // Enabled only with a primary table, an editable table and a selection; this method always
      // returns true.
      action.setEnabled(getPrimaryTable() != null &&
                        getODMApplication().getEditFactory().
                              isEditable(getSchemaViewDescription().getTableId()) &&
                        getPrimaryTable().hasSelection());
      return true;
   }


   public void pasteToSelection() {
      // Runs as a task that first cancels pending edits and then pastes into the primary table's
      // selection.
      IloTaskServiceImpl.getInstance().
            submit(new IloTask(null) {
               public void run(IloProgressMonitor monitor) {
                  cancelEdits();
                  getPrimaryTable().pasteToSelection();
               }
            }
            );
   }

   public String[] getSettingsFiles() {
      return new String[] { "schema/menus.xml" } ;
   }

   public boolean deleteRowEnabled(final Action action) {
      final IloScenario currentScenario =
            getODMApplication().getCurrentScenario();
      // Without a current scenario or a primary table, the action is disabled.
      if (currentScenario != null && getPrimaryTable() != null) {
         // The scenario table for the view's table id is expected to be an IloOrderedTable,
         // otherwise this cast throws.
         final IloOrderedTable table =
               (IloOrderedTable) currentScenario.
                     getTable(getSchemaViewDescription().getTableId().
                           toString());
         boolean primaryKeyColumnEditable = true;
         final IloSchema tableSchema = table.getTableSchema();
         // If any primary key column is not editable in this view, deletion is disabled; the loop
         // does not stop at the first such column.
         for (final IloColumn column : tableSchema.getPrimaryKeyColumns()) {
            if (!getSchemaViewDescription().isColumnEditable(getODMApplication().getSchemaCatalog(),
                                                             column.getId())) {
               primaryKeyColumnEditable = false;
            }
         }
         // Also requires a table that is not single-row, deletion not forbidden in the
         // description, an editable table and a selection.
         action.setEnabled(!tableSchema.isSingleRow() &&
                           !getSchemaViewDescription().isDeleteRowForbidden() &&
                           getODMApplication().getEditFactory().
                                 isEditable(getSchemaViewDescription().getTableId()) &&
                           getPrimaryTable().hasSelection() &&
                           primaryKeyColumnEditable);
      } else {
         action.setEnabled(false);
      }
      return true;
   }

   protected IloDataLocation getSelectedLocation() {
      return getPrimaryTable().getSelectedLocation();
   }

   public void cancelEdits() {
      final IloSchemaViewModel model = getModel();
      // An open line edit is cancelled before the base class cancels its own edits.
      if (model != null && model.isInLineEditing()) {
         model.cancelLineEditing();
      }
      super.cancelEdits();
   }

   public boolean deleteSelectionEnabled(final Action action) {
      // Uses the same enabling rule as pasteToSelectionEnabled.
      action.setEnabled(getPrimaryTable() != null &&
                        getODMApplication().getEditFactory().
                              isEditable(getSchemaViewDescription().getTableId()) &&
                        getPrimaryTable().hasSelection());
      return true;
   }

   public void deleteSelection() {
      IloTaskServiceImpl.getInstance().
            submit(new IloTask(null) {
               public void run(IloProgressMonitor monitor) {
                  // In line editing mode with exactly one selected row, pending edits are kept; in
                  // every other case they are cancelled before the selection is deleted.
                  if (!getSchemaViewDescription().isLineEditingMode() ||
                      getPrimaryTable().getSelectedRowCount() != 1) {
                     cancelEdits();
                  }
                  getPrimaryTable().deleteSelection();
               }
            }
            );
   }

   public boolean addRowEnabled(final Action action) {
      final IloScenario scenario =
            getODMApplication().getCurrentScenario();
      if (scenario != null && getPrimaryTable() != null) {
         // A table that is not editable, or one where adding rows is forbidden, disables the
         // action at once.
         if (!getODMApplication().getEditFactory().isEditable(getSchemaViewDescription().getTableId()) ||
             getSchemaViewDescription().isAddRowForbidden()) {

            action.setEnabled(false);
            return true;
         }
         boolean isEnable = true;
         // This is the primary table's model, which is the filtered one, so its row count is the
         // number of rows currently shown.
         final TableModel model = getPrimaryTable().getModel();
         // Adding starts enabled only when the filter manager is off or has no filter.
         isEnable = !getFilterManager().isEnabled() ||
                          getFilterManager().getFilter() == null;
         final IloOrderedTable table =
               (IloOrderedTable) scenario.
                     getTable(getSchemaViewDescription().getTableId().
                           toString());
         final IloSchema tableSchema = table.getTableSchema();
         // A single-row table that already shows a row cannot take another; otherwise any primary
         // key column that is not editable disables adding.
         if (tableSchema.isSingleRow() &&
             model.getRowCount() > 0) {
            isEnable = false;
         } else {
            for (final IloColumn column : tableSchema.getPrimaryKeyColumns()) {
               if (!getSchemaViewDescription().isColumnEditable(getODMApplication().getSchemaCatalog(),
                                                                column.getId())) {
                  isEnable = false;
               }
            }
         }
         action.setEnabled(isEnable);
      } else {
         action.setEnabled(false);
      }
      return true;
   }

   public boolean addRemoveRowEnabled(final Action action) {
      if (getPrimaryTable() != null &&
          getODMApplication().getEditFactory().
                isEditable(getSchemaViewDescription().getTableId())) {
         final TableModel model = getPrimaryTable().getModel();
         // Enabled only for an editable table that shows at least one row.
         action.setEnabled(model.getRowCount() > 0);
      } else {
         action.setEnabled(false);
         return true;
      }
      return true;
   }


   public void deleteRow() {
      IloTaskServiceImpl.getInstance().
            submit(new IloTask(null) {
               public void run(IloProgressMonitor monitor) {
                  // Pending edits are cancelled first, so the selection and indices read below
                  // reflect committed data.
                  cancelEdits();
                  final IloSchemaViewTable view =
                        getPrimaryTable();
                  final ListSelectionModel m =
                        view.getSelectionModel();
                  // JTable's getSelectedRow is the lowest selected view row, and -1 means nothing
                  // is selected, so the task does nothing.
                  final int firstRow = view.getSelectedRow();
                  if (firstRow == -1) {
                     return;
                  }
                  final TableModel model = view.getModel();
                  final IloFilteredTableModel filteredModel =
                        (IloFilteredTableModel) model;
                  final IloSchemaViewModel viewModel =
                        (IloSchemaViewModel) filteredModel.getActualModel();
                  final IloOrderedTable table =
                        (IloOrderedTable)
                              getODMApplication().getCurrentScenario().
                                    getTable(getSchemaViewDescription().
                                          getTableId().toString());
                  // Counts every row from the first to the last selected index, gaps included, so
                  // selecting rows 2 and 5 deletes rows 2, 3, 4 and 5.
                  final int rowCount = m.getMaxSelectionIndex() - firstRow + 1;
                  final int[] removedRowsIndex =
                        new int[1 + m.getMaxSelectionIndex() - firstRow];
                  final IloCompositeEvent event =
                        new IloCompositeEvent(this, table);
                  int j = 0;
                  // Each view row is mapped through the filtered model to the actual model row,
                  // then to the row index in the scenario table.
                  for (int i = m.getMaxSelectionIndex(); i >= firstRow; i--) {
                     final int scenarioTableRowIndex =
                           viewModel.getDisplayedRow(filteredModel.getActualRowAt(i));
                     removedRowsIndex[j++] = scenarioTableRowIndex;
                  }

                  // After sorting, the delete events are added from the highest index down;
                  // removing a higher row first leaves the positions of lower rows unchanged. For
                  // example, indices {3, 7} produce the delete for 7 before the delete for 3.
                  Arrays.sort(removedRowsIndex);
                  final List<IloRow> rows = table.getOrderedRows();
                  int i = removedRowsIndex.length;
                  while (i-- > 0) {
                     // The row object is read before deletion so that each delete event holds the
                     // removed row and its index.
                     final IloRow oldRow = rows.get(removedRowsIndex[i]);
                     final IloDataEvent deleteEvent =
                           IloDataEventHelper.
                                 newDeleteRowEvent(this, table,
                                                   oldRow,
                                                   removedRowsIndex[i]);
                     event.addEvent(deleteEvent);
                  }
                  IloRowIndexedMapping newMapping =
                        view.getSchemaViewTableModel().getMapping();
                  // When the view uses a row mapping, a copy without the deleted source rows is
                  // built and applied only after the edit is registered.
                  if (newMapping != null) {
                     newMapping = newMapping.removeRowsInSource(removedRowsIndex);
                  }

                  // The filter is cloned so that both the redo and undo selections keep the filter
                  // as it was at deletion time.
                  final IloFilterManager copyFilter = filteredModel.getFilter().clone();
                  // After deletion, the full-width row just above the first deleted row is
                  // selected, clamped at 0. For example, a first row of 5 gives row 4, and a first
                  // row of 0 gives row 0.
                  IloSelectionDescription selection =
                        new IloTableAreaSelection(getSchemaViewDescription().
                              getId(),
                                                  0,
                                                  Math.max(firstRow - 1, 0),
                                                  getPrimaryTable().
                                                        getColumnCount() -
                                                  1, Math.max(firstRow - 1, 0),
                                                  newMapping);
                  selection =
                        new IloFilterSelectionDescription(selection, copyFilter);
                  // Undo reselects the deleted range, firstRow to firstRow plus rowCount minus 1,
                  // under the old mapping.
                  IloSelectionDescription undoSelection =
                        new IloTableAreaSelection(getSchemaViewDescription().
                              getId(),
                                                  0,
                                                  firstRow,
                                                  getPrimaryTable().
                                                        getColumnCount() -
                                                  1,
                                                  firstRow + rowCount - 1,
                                                  view.getSchemaViewTableModel().
                                                        getMapping());
                  undoSelection =
                        new IloFilterSelectionDescription(undoSelection, copyFilter);
                  final String label =
                        getODMApplication().getResourceProvider().
                              getFormattedString("DeleteRowFromInputData.commandName",
                                                 new String[] { getSchemaViewDescription().
                                                       getDisplayName() });
                  // Silent mode suppresses model notifications while the edit and the new mapping
                  // are applied. The finally block always restores it, fires one full data change
                  // and shows the new selection, even if registration throws.
                  view.getSchemaViewTableModel().setSilentMode(true);
                  try {
                     // Both tables drop their selections before the rows disappear.
                     _primaryTable.clearSelection();
                     _secondaryTable.clearSelection();
                     getODMApplication().getEditFactory().
                           registerEditEvent(event, selection, undoSelection,
                                             label);
                     if (newMapping != null) {
                        view.getSchemaViewTableModel().setRowMapping(newMapping);
                     }
                  } finally {
                     view.getSchemaViewTableModel().setSilentMode(false);
                     view.getSchemaViewTableModel().fireTableDataChanged();
                     showSelection(selection);
                  }
               }
            }
            );
   }

   public void addRow() {
      final IloSchemaViewTable view =
            getPrimaryTable();
      int selectedRow = view.getSelectionModel().getMaxSelectionIndex();
      // With no selection (-1), or with an index equal to the row count, the last row is used, so
      // the new row goes at the end. For example, 10 rows and no selection give 9, and the
      // insertion point is 10; an empty table gives -1 and inserts at 0.
      if (selectedRow == -1 || selectedRow == view.getRowCount()) {
         selectedRow = view.getRowCount() - 1;
      }
      // In line editing mode, an open line edit is cancelled and a new one starts after the chosen
      // row with that row selected. Otherwise the model adds the row and returns the selection to
      // show.
      if (getSchemaViewDescription().isLineEditingMode()) {
         final IloSchemaViewModel model = getModel();
         if (model != null && model.isInLineEditing()) {
            model.cancelLineEditing();
         }
         model.startLineEditing(selectedRow + 1, true);
         view.changeSelection(selectedRow + 1, 0, false, false);
      } else {
         final IloSelectionDescription sel =
               view.getSchemaViewTableModel().addRow(selectedRow);
         showSelection(sel);
      }
   }

   public void showDataLocation(IloDataLocation location,
                                boolean requestFocus) {
      // Only locations that name a row in this view's table are handled; anything else is ignored.
      if (location.hasRow() && location.getTable().equals(getSchemaViewDescription().getTableId())) {
         int row = location.getRowIndex(getODMApplication().getCurrentScenario());
         int col = location.getColIndex();
         if (col != -1) {
            // The table column index is converted to this view's column index, and -1 is kept as
            // -1.
            col = getSchemaViewDescription().getViewColumnIndex(col);
         }
         if (row != -1) {
            final IloRowIndexedMapping mapping =
                  getPrimaryTable().getSchemaViewTableModel().getMapping();
            // When a row mapping is active, the scenario row index is converted to its index in
            // the view.
            if (mapping != null) {
               row = mapping.getRowIndex(row);
            }
            // If the cell cannot be shown, a dialog is opened in its place; a row of -1 is
            // ignored.
            if (getPrimaryTable().showCell(row, col)) {
               if (requestFocus) {
                  getPrimaryTable().requestFocusInWindow();
               }
            } else {
               showDataHiddenByFilterDialog(location, requestFocus);
            }
         }
      }
   }

   /**
    * The table is displayable according to the processing service helper for the current scenario
    * and table id; relaxations are never reported.
    */
   private final class Summary implements IloViewSummary {

      public boolean isDisplayable() {
         final IloProcessingServiceImpl ps =
            getODMApplication().getService(IloProcessingServiceImpl.class);
         return IloProcessingServiceHelper.
            isDisplayable(ps,
                          getODMApplication().getCurrentScenario(),
                          getSchemaViewDescription().getTableId());
      }

      public boolean hasRelaxations() {
         return false;
      }
   }

   /**
    * Each notification goes to the primary table model's own listener only while the view is
    * displayed, so events that arrive while it is hidden are dropped.
    */
   private class DataListener implements IloDataListener {

      public void notificationEnd() {
         if (isDisplayed()) {
            getPrimaryTable().getSchemaViewTableModel().getDataListener().
                  notificationEnd();
            // The panel is repainted once at the end of a batch of notifications rather than after
            // each event.
            _panel.repaint();
         }
      }

      public void notificationStart() {
         if (isDisplayed()) {
            getPrimaryTable().getSchemaViewTableModel().getDataListener().
                  notificationStart();
         }
      }

      public void rowAdded(final IloAddRowEvent evt) {
         if (isDisplayed()) {
            getPrimaryTable().getSchemaViewTableModel().getDataListener().rowAdded(evt);
         }
      }

      public void rowRemoved(final IloDeleteRowEvent evt) {
         if (isDisplayed()) {
            getPrimaryTable().getSchemaViewTableModel().getDataListener().rowRemoved(evt);
         }
      }

      public void tableChanged(final IloTableChangeEvent evt) {
         if (isDisplayed()) {
            getPrimaryTable().getSchemaViewTableModel().getDataListener().tableChanged(evt);
         }
      }

      public void valueChanged(final IloValueChangeEvent evt) {
         if (isDisplayed()) {
            getPrimaryTable().getSchemaViewTableModel().getDataListener().valueChanged(evt);
         }
      }

   }

   public IloViewInteractor getViewInteractor() {
      // The interactor is cached until closingView clears it; repaintView does nothing until a
      // panel exists.
      if (_viewInteractor == null) {
         _viewInteractor = new IloViewInteractor() {

            public void repaintView() {
               if (_panel != null) {
                  _panel.repaint();
               }
            }

            public void selectToEditable() {
               /* Nothing to do */
            }
         };
      }
      return _viewInteractor;
   }

   /**
    * Sets the line editing validator for this view.
    * The validator is used when the table is in line editing mode, it will validate user edits.
    * @param lineEditingvalidator a line editing validator
    */
   public void setLineEditingvalidator(IloLineEditingValidator lineEditingvalidator) {
      // The validator is stored even before the table exists, so createPanel picks it up later.
      // Once the table exists, the description's class name and the table are updated at once, and
      // null clears the class name.
      this._lineEditingvalidator = lineEditingvalidator;
      if (_primaryTable != null) {
         getSchemaViewDescription().setLineEditingValidatorClass(lineEditingvalidator == null ? null : this._lineEditingvalidator.getClass().getName());
         _primaryTable.setLineEditingValidator(lineEditingvalidator);
      }
   }

   /**
    * Returns the line editing validator for this view.
    * @return a validator
    */
   public IloLineEditingValidator getLineEditingValidator() {
      // Before the primary table exists the stored field is returned; afterwards the table's own
      // validator is returned.
      return _primaryTable == null ? _lineEditingvalidator : _primaryTable.getLineEditingValidator();
   }

   /**
    * Return the line editor of this view.
    */
   public IloLineEditor getLineEditor() {
      // The schema view table model acts as the line editor, so this returns null until the
      // primary table has been created.
      return _primaryTable == null ? null : _primaryTable.getSchemaViewTableModel();
   }
}
