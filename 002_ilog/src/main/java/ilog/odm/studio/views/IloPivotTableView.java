/*
 * Shows a scenario's table data as an editable pivot table. A schema table model is wrapped in a
 * filtered model, which feeds a pivot data model, and a pane renders that as row header, column
 * header and data tables. Edit actions are registered by name with a message mapper, each paired
 * with a state method that enables it. Cut, delete and paste run as submitted tasks that bracket
 * their writes in a begin/end modification on the schema model, closed with an area selection of
 * the changed cells. getPanel must run before most other methods, since it creates the pane and
 * the models they dereference; closingView saves the layout and drops them. A second reference
 * pivot model is built or disposed for scenario comparison when the legend, the panel or the
 * scenario changes.
 */
package ilog.odm.studio.views;

import com.jidesoft.comparator.ComparatorContext;
import com.jidesoft.comparator.ObjectComparatorManager;
import com.jidesoft.grid.CellSpan;
import com.jidesoft.pivot.DataTableModel;
import com.jidesoft.pivot.HeaderTable;
import com.jidesoft.pivot.HeaderTableModel;
import com.jidesoft.pivot.IloPivotDataModel;
import com.jidesoft.pivot.PivotDataEditingProvider;
import com.jidesoft.pivot.PivotDataModel;
import com.jidesoft.pivot.PivotField;

import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.filtering.IloFilterEvent;
import ilog.odm.filtering.IloFilterListener;
import ilog.odm.filtering.IloFilterManager;
import ilog.odm.filtering.IloFilterService;
import ilog.odm.filtering.impl.IloFilterableTableModelAdapter;
import ilog.odm.processingsvc.impl.IloProcessingServiceImpl;
import ilog.odm.processingsvc.internal.IloProcessingServiceHelper;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.scenario.data.event.IloDataListener;
import ilog.odm.studio.IloJIDE;
import ilog.odm.studio.filter.IloFilterEditorPanel;
import ilog.odm.studio.filter.adapter.IloFilterSelectionDescription;
import ilog.odm.studio.filter.model.IloFilteredTableModel;
import ilog.odm.studio.settings.IloSettings;
import ilog.odm.studio.swing.edits.IloTableAreaSelection;
import ilog.odm.studio.views.hook.IloPivotTableCellData;
import ilog.odm.studio.views.hook.IloPivotTableInteractor;
import ilog.odm.studio.views.hook.IloPivotTableViewHook;
import ilog.odm.studio.views.hook.IloViewHook;
import ilog.odm.studio.views.hook.IloViewInteractor;
import ilog.odm.studio.views.impl.IloLegendManagerImpl;
import ilog.odm.studio.views.impl.IloSilentDataListener;
import ilog.odm.studio.views.pivottable.IloPTTableModel;
import ilog.odm.studio.views.pivottable.IloPivotTableAreaSelection;
import ilog.odm.studio.views.pivottable.IloPivotTableCellDataImpl;
import ilog.odm.studio.views.pivottable.IloPivotTablePane;
import ilog.odm.studio.views.pivottable.IloPivotTableSettingsManager;
import ilog.odm.studio.views.selection.IloViewSelection;
import ilog.odm.studio.views.transferable.IloJTableTransferable;
import ilog.odm.studio.views.transferable.IloPivotTableViewTransferable;
import ilog.odm.studio.workspacesvc.IloWorkspaceService;
import ilog.odm.studio.workspacesvc.IloWorkspaceServiceAdapter;
import ilog.odm.studio.workspacesvc.IloWorkspaceServiceKeyEvent;
import ilog.odm.tasksvc.IloProgressMonitor;
import ilog.odm.tasksvc.IloTask;
import ilog.odm.tasksvc.IloTaskService;
import ilog.odm.tasksvc.internal.IloTaskServiceImpl;
import ilog.odm.viewconfig.IloPivotTableViewDescription;
import ilog.odm.viewconfig.IloViewDescription;
import ilog.odm.viewconfig.filter.IloFilterDescription;
import ilog.odm.viewconfig.hook.IloHookDescription;
import ilog.ui.IloSwingTaskService;
import ilog.ui.utils.IloSwingHelper;
import ilog.views.appframe.IlvAction;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Semaphore;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

/**
 * A view that displays number and string values in a pivot table format in a
 * data and schema.
 * 
 */
public class IloPivotTableView extends IloHookedScenarioView {

	/**
	 * Answers the application's summary queries for this view: it never reports relaxations, and
	 * it is displayable when the processing service says the view's table can be shown.
	 */
	private final class Summary implements IloViewSummary {

		/**
		 * Looked up once, when the summary is created; the scenario is not cached and is read on
		 * every call.
		 */
		private final IloProcessingServiceImpl _ps;

		public Summary() {
			_ps = getODMApplication().getService(IloProcessingServiceImpl.class);
		}

		public boolean hasRelaxations() {
			return false;
		}

		/**
		 * Evaluated against whatever scenario is current at call time, so the answer follows
		 * scenario switches even though the processing service is fixed.
		 */
		public boolean isDisplayable() {
			return IloProcessingServiceHelper.isDisplayable(
					_ps,
					getODMApplication().getCurrentScenario(),
					getPivotTableViewDescription().getTableId());
		}

	}

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Used both as the action name in registerMappings and as the name of the handler method, so
	 * both sides must be renamed together.
	 */
	public static final String SELECT_ALL_ACTION = "selectAll";

	public static final String DELETE_ACTION = "Delete";

	/**
	 * Type of the child node under the application settings where getViewSettings reads and writes
	 * the pivot layout.
	 */
	private static final String PIVOT_SETTING_TYPE = "pivotSettings";

	/**
	 * When false, delete writes null into each editable cell; when true it writes Integer 0
	 * instead.
	 */
	private static final boolean CUT_SET_ZERO = false;

	private IloFilterEditorPanel _filterPanel;

	/**
	 * Sits between _schemaModel and _pdModel; its filter is cloned into every selection
	 * description built after an edit.
	 */
	private IloFilteredTableModel<IloPTTableModel> _filteredModel;

	/**
	 * Created by init, which getPanel calls first; all batched edits go through its begin, end and
	 * drop modification calls.
	 */
	IloPTTableModel _schemaModel;

	/**
	 * Pivot model over _filteredModel; it carries the comparators, the editing provider and the
	 * layout mod count that showSelection checks.
	 */
	IloPivotDataModel _pdModel;

	// there is one-to-one relation between an IloPivotTableView and
	// IloPivotTablePane

	private IloPivotTablePane _ptPane;

	/**
	 * Outer panel returned by getPanel; it holds the table info panel and the pivot pane.
	 */
	private JPanel _viewPanel;

	/**
	 * Silent listener wrapping the schema model's data listener; getDataListener hands it out only
	 * while the view is displayed.
	 */
	private IloDataListener _listener;

	// Comparison model schema and filtered model

	private IloPTTableModel _refSchemaModel;

	/**
	 * Reference-scenario counterparts of _schemaModel and _filteredModel, built by
	 * updateComparison and cleared by disposeRefPivotDataModel.
	 */
	private IloFilteredTableModel<IloPTTableModel> _refFilteredModel;

	/**
	 * Reference pivot model for comparison; null whenever comparison is not shown.
	 */
	private PivotDataModel _refpdModel;

	/**
	 * Captured by copyIncludeHeaderEnabled; its NAME value keys the include-headers setting.
	 */
	private IlvAction _copyIncludeHeadersAction;

	/**
	 * One-permit semaphore guarding paste; tryAcquire means a paste that starts while another is
	 * running is dropped, not queued.
	 */
	private final Semaphore _copyLoc;

	/**
	 * Registered in init and removed in closingView, so it only reacts while the view is open.
	 */
	private final IloWorkspaceServiceAdapter _workspaceServiceListener;

	/**
	 * Initialize JIDE.
	 */
	static {
		// Runs once when the class loads, before any pivot component is created by an instance.
		IloJIDE.register();
	}

	/**
	 * Builds no models; they are created lazily by getPanel, which calls init.
	 */
	public IloPivotTableView(IloViewDescription viewDescription,
			IloODMApplication app) {
		super(viewDescription, app);
		_copyLoc = new Semaphore(1);
		_workspaceServiceListener = new IloWorkspaceServiceAdapter() {
			@Override
			public void keyScenarioChanged(IloWorkspaceServiceKeyEvent event) {
				// Only a change of the reference key reloads; other keys are ignored. It is
				// handled like a scenario change, so both schema models reload and the comparison
				// model is rebuilt.
				if ("REFERENCE_KEY".equals(event.getKey())) {
					IloPivotTableView.this.currentScenarioChanged();
				}
			}
		};
	}

	/**
	 * Saves the pane layout, then unregisters each comparator getPanel registered, using the
	 * ComparatorContext stored on the field so only this view's entries are removed. The loop uses
	 * the schema column count, the same bound as the registration loop. All fields are then nulled
	 * and the workspace listener removed, so a later reference-key change does not reach a closed
	 * view.
	 */
	@Override
	public void closingView() {
		if (_ptPane != null) {
			IloPivotTableSettingsManager.getInstance().writeSettings(_ptPane,
					getViewSettings(true));
			int count = _schemaModel.getColumnCount();
			for (int i = 0; i < count; i++) {
				PivotField field = _pdModel.getField(i);
				ComparatorContext context = field.getComparatorContext();
				if (context != null) {
					ObjectComparatorManager.unregisterComparator(
							field.getType(), context);
				}
			}
		}
		_filterPanel = null;
		_filteredModel = null;
		_schemaModel = null;
		_pdModel = null;
		_ptPane = null;
		_viewPanel = null;
		_listener = null;
		_refSchemaModel = null;
		_refFilteredModel = null;
		setReferencePivotDataModel(null);
		_copyIncludeHeadersAction = null;
		// Removed before super.closingView so no reference-key event can reload models that were
		// just set to null.
		getODMApplication().getService(IloWorkspaceService.class)
				.removeWorkspaceListener(_workspaceServiceListener);
		super.closingView();
	}

	/**
	 * Casts every hook to IloPivotTableViewHook, so a hook configured for this view that does not
	 * implement it fails here with a ClassCastException. The interactor gives hooks the selected
	 * cells and a filter-aware selection description.
	 */
	@Override
	protected void configureHook(IloViewHook hook,
			IloHookDescription hookDescription) {
		super.configureHook(hook, hookDescription);
		IloPivotTableViewHook ptHook = (IloPivotTableViewHook) hook;
		ptHook.setPivotTableInteractor(new IloPivotTableInteractor() {
			// Returns null rather than an empty list when either the row or the column selection
			// is empty. It walks the cross product of selected rows and columns and keeps only
			// cells isCellSelected accepts; e.g. rows {1,3} and column {2} check (1,2) and (3,2).
			public List<IloPivotTableCellData> getSelection() {
				JTable table = _ptPane.getDataTable();
				ListSelectionModel rowSelectionModel = table
						.getSelectionModel();
				ListSelectionModel colSelectionModel = table.getColumnModel()
						.getSelectionModel();
				if (rowSelectionModel.isSelectionEmpty()
						|| colSelectionModel.isSelectionEmpty()) {
					return null;
				}
				List<IloPivotTableCellData> cellData = new ArrayList<IloPivotTableCellData>();
				int[] columns = table.getSelectedColumns();
				int[] rows = table.getSelectedRows();
				int colCount = columns.length;
				int rowCount = rows.length;
				for (int i = 0; i < rowCount; i++) {
					for (int j = 0; j < colCount; j++) {
						if (table.isCellSelected(rows[i], columns[j])) {
							cellData.add(getTableCellData(rows[i], columns[j]));
						}
					}
				}
				return cellData;
			}

			// Wraps the selection with a clone of the current filter so a consumer sees the filter
			// in force; before getPanel there is no filtered model and the bare selection is
			// returned.
			public IloSelectionDescription getSelectionDescription() {
				IloFilteredTableModel<IloPTTableModel> filterModel = getFilteredTableModel();
				IloSelectionDescription selection = getCurrentSelection();
				if (filterModel == null) {
					return selection;
				}
				return new IloFilterSelectionDescription(selection, filterModel
						.getFilter().clone());
			}

		});
	}

	/**
	 * Builds the bounding rectangle from the min and max selected indices; e.g. rows 2..5 and
	 * columns 1..3 give an area from (column 1, row 2) to (column 3, row 5). Data locations come
	 * from the top-left cell only. Returns null when not displayed or nothing is selected.
	 */
	public IloSelectionDescription getCurrentSelection() {
		if (!isDisplayed()) {
			return null;
		}

		// The origin of the returned description has to refer to this view.
		// As a view may create more than one such description, it typically
		// matches the view id, which is also the view description id.

		String viewId = getViewDescription().getId();
		JTable dataTable = _ptPane.getDataTable();

		ListSelectionModel rowSelectionModel = dataTable.getSelectionModel();
		int firstRow = rowSelectionModel.getMinSelectionIndex();
		int lastRow = rowSelectionModel.getMaxSelectionIndex();

		ListSelectionModel columnSelectionModel = dataTable.getColumnModel()
				.getSelectionModel();
		int firstColumn = columnSelectionModel.getMinSelectionIndex();
		int lastColumn = columnSelectionModel.getMaxSelectionIndex();

		IloSelectionDescription selection = null;
		// Min selection index is -1 when a selection model is empty, so either axis being empty
		// yields null.
		if (firstColumn >= 0 && firstRow >= 0) {

			// Make sure all cells are selected within the rectangular selection
			if (firstColumn <= lastColumn && firstRow <= lastRow) {
				// The constructor takes columns before rows: minCol, minRow, maxCol, maxRow.
				selection = new IloPivotTableAreaSelection(viewId, _pdModel,
						firstColumn, firstRow, lastColumn, lastRow,
						getTableCellData(firstRow, firstColumn)
								.getDataLocations());
			}
		}
		return selection;
	}

	@Override
	public String[] getSettingsFiles() {
		// Resource path of the menu definitions for this view.
		return new String[] { "pivottable/menus.xml" };
	}

	/**
	 * Maps action names to handler and state method names. Each second string matches a public
	 * method name in this class, so renaming one means renaming the other. Both "Delete" and
	 * "ui.view.table.ClearCell" route to delete and deleteEnabled.
	 */
	@Override
	public void registerMappings(IloMessageMapper containerProxy) {
		containerProxy.registerActionMethod("Cut", "cut");
		containerProxy.registerActionMethod("Copy", "copy");
		containerProxy.registerActionMethod("Paste", "paste");
		containerProxy.registerActionMethod("Delete", "delete");
		containerProxy.registerActionMethod("ui.view.table.ClearCell", "delete");
		containerProxy.registerActionMethod(SELECT_ALL_ACTION, "selectAll");
		containerProxy.registerActionMethod("ui.view.table.ClearAllFilter",
				"clearFilter");

		containerProxy.registerActionStateMethod("Cut", "cutEnabled");
		containerProxy.registerActionStateMethod("Copy", "copyEnabled");
		containerProxy.registerActionStateMethod("Paste", "pasteEnabled");
		containerProxy.registerActionStateMethod("Delete", "deleteEnabled");
		containerProxy.registerActionStateMethod("ui.view.table.ClearCell",
				"deleteEnabled");
		containerProxy.registerActionStateMethod(SELECT_ALL_ACTION,
				"selectAllEnabled");
		containerProxy.registerActionStateMethod(
				"ui.view.table.CopyIncludeHeader", "copyIncludeHeaderEnabled");

		containerProxy.registerActionMethod("ui.view.table.CopyIncludeHeader",
				"copyIncludeHeaderAction");
		containerProxy.registerActionMethod(
				"ui.view.table.ResetToDefaultLayout", "resetToDefaultLayout");
		containerProxy.registerActionStateMethod(
				"ui.view.table.ResetToDefaultLayout",
				"resetToDefaultLayoutEnabled");
		containerProxy.registerActionStateMethod(
				"ui.view.table.ClearAllFilter", "clearFilterEnabled");
	}

	/**
	 * With onlyData true only the data table counts, which cut and delete use; copy passes false
	 * so a header selection also counts. getSelectedRow returns -1 when nothing is selected.
	 */
	protected boolean hasSelection(boolean onlyData) {
		JTable dataTable = _ptPane.getDataTable();
		if (dataTable.getSelectedRow() >= 0) {
			return true;
		}
		if (!onlyData) {
			JTable rowHeaderTable = _ptPane.getRowHeaderTable();
			if (rowHeaderTable.getSelectedRow() >= 0) {
				return true;
			}
			JTable colHeaderTable = _ptPane.getColumnHeaderTable();
			if (colHeaderTable.getSelectedRow() >= 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks the data table first, then the row header, then the column header; returns null when
	 * none has a selected row. Copy uses this to pick what to put on the clipboard.
	 */
	protected JTable getSelectedTable() {
		JTable dataTable = _ptPane.getDataTable();
		if (dataTable.getSelectedRow() >= 0) {
			return dataTable;
		}
		JTable rowHeaderTable = _ptPane.getRowHeaderTable();
		if (rowHeaderTable.getSelectedRow() >= 0) {
			return rowHeaderTable;
		}
		JTable colHeaderTable = _ptPane.getColumnHeaderTable();
		if (colHeaderTable.getSelectedRow() >= 0) {
			return colHeaderTable;
		}
		return null;
	}

	// view title bar and popup menu actions

	/**
	 * Enable title bar reset to default layout to default action (make builtin
	 * properties not assigned to row, column or data area)
	 * 
	 * @param action
	 */
	public boolean resetToDefaultLayoutEnabled(Action action) {
		// Reset is always available, whatever the selection.
		action.setEnabled(true);
		return true;
	}

	/**
	 * Reset to default layout
	 * 
	 * @param evt
	 */
	public void resetToDefaultLayout(ActionEvent evt) {
		// Runs the reset as a task whose title is the resource string formatted with the view id.
		IloTaskServiceImpl.getInstance().submit(
				new IloTask(getODMApplication().getResourceProvider()
						.getFormattedString("PivotTable.Job.default.layout",
								new Object[] { getViewDescription().getId() })) {

					@Override
					public void run(IloProgressMonitor monitor) {
						resetToDefaultLayout();
					}

				});
	}

	/**
	 * Enable copy only if there is a selection
	 * 
	 * @param action
	 */
	public boolean copyEnabled(Action action) {
		// Enabled when any of the three tables has a selection.
		action.setEnabled(hasSelection(false));
		return true;
	}

	/**
	 * Copy to clipboard of selected table selection
	 * 
	 * @param evt
	 */
	public void copy(ActionEvent evt) {
		// The copy runs as a task. The data table uses the pivot transferable, which honours the
		// include-headers setting and adds the view selection flavor; a header table uses a plain
		// JTable transferable. Nothing is placed on the clipboard when no table has a selection,
		// and the transferable is passed as owner only if it implements ClipboardOwner.
		IloTaskServiceImpl.getInstance().submit(
				new IloTask(null) {
					@Override
					public void run(IloProgressMonitor monitor) {
						Clipboard clip = Toolkit.getDefaultToolkit()
								.getSystemClipboard();
						Transferable transferable = null;
						JTable table = getSelectedTable();
						if (table != null) {
							if (table == _ptPane.getDataTable()) {
								transferable = getTransferable(true);
							} else {
								transferable = getTransferable(table, true);
							}
						}
						ClipboardOwner owner = transferable instanceof ClipboardOwner ? (ClipboardOwner) transferable
								: null;
						if (transferable != null) {
							clip.setContents(transferable, owner);
						}
					}

				});
	}

	/**
	 * Enable data update only if there is at least one cell selected
	 * 
	 * @param action
	 */
	public boolean cutEnabled(Action action) {
		// Uses hasSelection(true), so a selection only in a header table disables cut even though
		// copy would accept it.
		action.setEnabled(hasSelection(true));
		return true;
	}

	/**
	 * Cut to clipboard of pivot table data selection
	 * 
	 * @param evt
	 */
	public void cut(ActionEvent evt) {
		// Submits the copy task and then the delete task; each is a separate task.
		copy(evt);
		delete(evt);
	}

	/**
	 * Enable paste only if a data cell is selected and the clipboard holds text
	 * 
	 * @param action
	 */
	public boolean pasteEnabled(Action action) {
		// Needs a selected data cell and text on the system clipboard; paste also accepts the
		// internal pivot flavor but this check only asks for stringFlavor.
		JTable table = _ptPane.getDataTable();
		int minRow = table.getSelectedRow();
		int minColumn = table.getSelectedColumn();
		boolean enabled = minRow != -1 && minColumn != -1;
		if (enabled) {
			Clipboard clipboard = Toolkit.getDefaultToolkit()
					.getSystemClipboard();
			enabled = clipboard.isDataFlavorAvailable(DataFlavor.stringFlavor);
		}
		action.setEnabled(enabled);
		return true;
	}

	/**
	 * Pastes tab-separated clipboard text into the data table, starting at the top-left selected
	 * cell. Each value passes through the hooks, then through the editing provider, which skips
	 * non-editable cells. All writes form one schema modification, closed with a selection of the
	 * pasted block or dropped if nothing changed.
	 */
	public void paste(ActionEvent evt) {
		IloTaskServiceImpl.getInstance().submit(
				new IloTask(null) {

					@Override
					public void run(IloProgressMonitor monitor) {
						// If another paste holds the permit this one returns at once; the permit
						// is released in the finally block below.
						if (_copyLoc.tryAcquire()) {

							try {
								Transferable transferable = Toolkit.getDefaultToolkit()
										.getSystemClipboard().getContents(null);
								String tsv = getTransferableString(transferable);
								// Clipboard without readable text: nothing to do.
								if (tsv == null) {
									return;
								}
								String[][] data = parseTsv(tsv);
								PivotDataModel pivotDataModel = (PivotDataModel) _ptPane
										.getPivotDataModel();
								PivotDataEditingProvider dataEditingProvider = _pdModel
										.getDataEditingProvider();

								JTable table = _ptPane.getDataTable();
								int minRow = table
										.getSelectedRow();
								int minCol = table
										.getSelectedColumn();
								if (minRow == -1 || minCol == -1) {
									return;
								}
								// Clip row count is zero only for empty text; then pastedRowCount
								// is 0 and the short-circuit below stops before any modulo by
								// zero.
								int clipRowCount = data.length;
								int clipColCount = clipRowCount > 0 ? data[0].length : 0;
								int pastedRowCount = Math.min(table.getRowCount()
										- minRow, clipRowCount);
								int pastedColCount = Math.min(table
										.getColumnCount()
										- minCol, clipColCount);
								int selectedRowCount = table
										.getSelectedRowCount();
								int selectedColCount = table
										.getSelectedColumnCount();
								// Worked example: a 1x2 clip and a 4x4 selection at (0,0) in a
								// 10x10 table give 1x2 pasted, but 4%1 and 4%2 are 0, so the block
								// grows to 4x4 and the pair is tiled. With 3 selected columns, 3%2
								// is 1 and only the 1x2 block is written.
								if (pastedRowCount > 0
										&& pastedColCount > 0
										&& selectedRowCount % clipRowCount == 0
										&& selectedColCount % clipColCount == 0) {
									// Paste selection as a block of cells
									pastedRowCount = selectedRowCount;
									pastedColCount = selectedColCount;
								}
								// Clamps the block end to the table edge so row and column stay in
								// range.
								int maxRow = Math.min(
										minRow + pastedRowCount, table
												.getRowCount());
								int maxColumn = Math.min(minCol
										+ pastedColCount, table
										.getColumnCount());
								// Start batch "selection copy".
								if (hasHooks()) {
									for (IloViewHook hook : getHooks()) {
										((IloPivotTableViewHook) hook)
												.beginStringAsDataBatch();
									}
								}
								boolean modified = false;
								// Groups all cell writes into one modification; the editing
								// provider sees isInModification true and does not open its own.
								_schemaModel.beginModification();
								try {
									for (int row = minRow; row < maxRow; ++row) {
										for (int col = minCol; col < maxColumn; ++col) {
											// The modulo tiles the clip over the block; e.g. row
											// offset 5 with 2 clip rows reads clip row 1. parseTsv
											// pads short rows with null, so value can be null.
											String value = data[(row - minRow)
													% clipRowCount][(col - minCol)
													% clipColCount];

											// Hooks may turn the string into another object;
											// without a hook the string is later converted by
											// convert inside setValueAt.
											Object hvalue = applyHooks(value,
													row, col);
											// Skips subtotal and grand total cells and cells that
											// map to more than one source row.
											if (dataEditingProvider
													.isCellEditable(_pdModel,
															row, col)) {
												dataEditingProvider.setValueAt(
														pivotDataModel, hvalue,
														row, col);
												modified = true;
											}
										}
									}
								} catch (Throwable e) {
									// On failure before any write, the modification is dropped and
									// the exception is not rethrown.
									if (!modified) {
										_schemaModel.dropModification();
										return;
									}
									// After at least one write, the modification is still closed
									// with a selection of the pasted block, so the cells already
									// written stay recorded, and the exception is then rethrown.
									if (hasHooks()) {
										for (IloViewHook hook : getHooks()) {
											// End batch "selection copy".
											if (!((IloPivotTableViewHook) hook)
													.endStringAsDataBatch()) {
												_schemaModel.dropModification();
												return;
											}
										}
									}

									int maxRow2 = minRow + pastedRowCount - 1;
									int maxColumn2 = minCol + pastedColCount
											- 1;
									IloSelectionDescription selection = null;
									if (pastedRowCount > 0
											&& pastedColCount > 0) {

										selection = new IloPivotTableAreaSelection(
												getViewDescription().getId(),
												_pdModel, minCol, minRow,
												maxColumn2, maxRow2,
												getTableCellData(minRow, minCol)
														.getDataLocations());
									}
									if (selection != null) {
										selection = new IloFilterSelectionDescription(
												selection, _filteredModel
														.getFilter().clone());
										selection.setToShow(true);
										_schemaModel.endModification(selection,
												selection);
									} else {
										_schemaModel.endModification();
									}

									throw e;
								}
								// Nothing editable was hit, so no empty modification is recorded.
								if (!modified) {
									_schemaModel.dropModification();
									return;
								}

								// Any hook answering false at batch end drops the whole
								// modification.
								if (hasHooks()) {
									for (IloViewHook hook : getHooks()) {
										// End batch "selection copy".
										if (!((IloPivotTableViewHook) hook)
												.endStringAsDataBatch()) {
											_schemaModel.dropModification();
											return;
										}
									}
								}
								// Last pasted row and column, inclusive; e.g. start (2,3) with a
								// 2x2 block ends at (3,4).
								int maxRow2 = minRow + pastedRowCount - 1;
								int maxColumn2 = minCol + pastedColCount
										- 1;
								IloSelectionDescription selection = null;
								if (pastedRowCount > 0
										&& pastedColCount > 0) {
									selection = new IloPivotTableAreaSelection(
											getViewDescription().getId(),
											_pdModel, minCol, minRow,
											maxColumn2, maxRow2,
											getTableCellData(minRow, minCol)
													.getDataLocations());
								}
								// Wrapped with a clone of the current filter and marked to be
								// shown; the same description is passed as both endModification
								// arguments.
								if (selection != null) {
									selection = new IloFilterSelectionDescription(
											selection, _filteredModel
													.getFilter().clone());
									selection.setToShow(true);
									_schemaModel.endModification(selection,
											selection);
								} else {
									_schemaModel.endModification();
								}
							} finally {
								_copyLoc.release();
							}

						}
					}

					// The first hook that returns a non-null value wins; a null result passes the
					// original string on to the next hook. A hook that throws is treated like one
					// that returns null.
					private Object applyHooks(String value, int i, int j) {
						Object hvalue = value;
						if (hasHooks()) {
							// Built once per cell and shared by all hooks; with no hooks the raw
							// string is returned unchanged.
							IloPivotTableCellData tableCellData = getTableCellData(
									i, j);
							for (IloViewHook hook : getHooks()) {
								try {
									hvalue = ((IloPivotTableViewHook) hook)
											.getStringAsData(tableCellData,
													value);
									if (hvalue == null) {
										hvalue = value;
									} else {
										return hvalue;
									}
								} catch (Exception e) {
									hvalue = value;
								}
							}
						}
						return hvalue;
					}
				});
	}

	/**
	 * Enable clear filter only if a field has filtered values
	 * 
	 * @param action
	 */
	public boolean clearFilterEnabled(Action action) {
		// Enabled when any field has a non-empty set of filtered values; disabled otherwise.
		PivotField[] fields = _ptPane.getPivotDataModel().getFields();
		for (PivotField field : fields) {
			Object[] values = field.getFilteredPossibleValues();
			if (values != null && values.length > 0) {
				action.setEnabled(true);
				return true;
			}
		}
		action.setEnabled(false);
		return true;
	}

	/**
	 * Clear filter for all dimensions
	 * 
	 * @param evt
	 */
	public void clearFilter(ActionEvent evt) {
		// Clears only the per-field value filters of the pivot model; the filter panel's filter
		// manager is not touched.
		PivotField[] fields = _ptPane.getPivotDataModel().getFields();
		for (PivotField field : fields) {
			field.setFilteredPossibleValues(null);
		}
	}

	/**
	 * Enable data update only if there is at least one cell selected
	 * 
	 * @param action
	 */
	public boolean deleteEnabled(Action action) {
		action.setEnabled(hasSelection(true));
		return true;
	}

	/**
	 * Clears each editable cell in the cross product of selected rows and columns, without an
	 * isCellSelected check, as one modification.
	 */
	public void delete(ActionEvent evt) {
		IloTaskServiceImpl.getInstance().submit(
				new IloTask(null) {
					@Override
					public void run(IloProgressMonitor monitor) {
						PivotDataModel pivotDataModel = (PivotDataModel) _ptPane
								.getPivotDataModel();
						PivotDataEditingProvider dataEditingProvider = _pdModel
								.getDataEditingProvider();

						JTable table = _ptPane.getDataTable();
						int[] rows = table.getSelectedRows();
						int[] columns = table.getSelectedColumns();
						Object nullValue = CUT_SET_ZERO ? new Integer(0) : null;
						boolean modified = false;
						_schemaModel.beginModification();
						TableModel tableModel = table.getModel();
						// Bounds start outside any real index (min at the count, max at -1) so the
						// first written cell sets all four; e.g. writes at (2,5) and (4,3) give
						// rows 2..4 and columns 3..5.
						int minRow = tableModel.getRowCount();
						int minCol = tableModel.getColumnCount();
						int maxRow = -1;
						int maxCol = -1;
						try {
							for (int i = 0; i < rows.length; ++i) {
								int row = rows[i];
								for (int j = 0; j < columns.length; ++j) {
									int col = columns[j];
									if (dataEditingProvider.isCellEditable(
											pivotDataModel, row, col)) {
										dataEditingProvider.setValueAt(
												pivotDataModel,
												(Integer) nullValue, row, col);
										modified = true;
										if (minRow > row) {
											minRow = row;
										}
										if (maxRow < row) {
											maxRow = row;
										}
										if (minCol > col) {
											minCol = col;
										}
										if (maxCol < col) {
											maxCol = col;
										}
									}
								}
							}
						} finally {
							// Runs even if a write throws: without a write the modification is
							// dropped, otherwise it is closed with the bounding box of cells
							// actually written.
							if (!modified) {
								_schemaModel.dropModification();
								return;
							} else {
								IloSelectionDescription selection = null;
								// True whenever a cell was written, since each write updates all
								// four bounds.
								if (minRow <= maxRow && minCol <= maxCol) {
									selection = new IloPivotTableAreaSelection(
											getViewDescription().getId(),
											_pdModel, minCol, minRow, maxCol,
											maxRow,
											getTableCellData(minRow, minCol)
													.getDataLocations());
								}
								if (selection != null) {
									selection = new IloFilterSelectionDescription(
											selection, _filteredModel
													.getFilter().clone());
									selection.setToShow(true);
									_schemaModel.endModification(selection,
											selection);
								} else {
									_schemaModel.endModification();
								}
							}
						}
					}
				});
	}

	/**
	 * Select all is always enabled
	 * 
	 * @param action
	 */
	public boolean selectAllEnabled(Action action) {
		// Always enabled.
		action.setEnabled(true);
		return true;
	}

	public void selectAll(ActionEvent evt) {
		// Selects all cells of the data table only; header tables are not touched.
		_ptPane.getDataTable().selectAll();
	}

	protected IloFilteredTableModel<IloPTTableModel> getFilteredTableModel() {
		// Null until getPanel has run.
		return _filteredModel;
	}

	protected void init() {
		// false marks the current-scenario model; updateComparison passes true for the reference
		// model.
		_schemaModel = new IloPTTableModel(getODMApplication(),
				getPivotTableViewDescription(), false);
		// Registered here and removed in closingView, so init must run only once per open view,
		// which getPanel ensures through its pane check.
		getODMApplication().getService(IloWorkspaceService.class)
				.addWorkspaceListener(_workspaceServiceListener);
	}

	public IloPivotTableViewDescription getPivotTableViewDescription() {
		// Cast holds only for views configured with a pivot table description.
		return (IloPivotTableViewDescription) getViewDescription();
	}

	/**
	 * Reads the layout when the view is shown and writes it when hidden, so the layout survives
	 * hiding; nothing happens before getPanel has built the pane. The read passes false, so
	 * getViewSettings may return null when nothing was stored.
	 */
	public void setDisplayed(boolean displayed) {
		super.setDisplayed(displayed);
		if (_ptPane != null) {
			if (displayed) {
				IloPivotTableSettingsManager.getInstance().readSettings(
						_ptPane, getPivotTableViewDescription(),
						getViewSettings(false));
			} else {
				IloPivotTableSettingsManager.getInstance().writeSettings(
						_ptPane, getViewSettings(true));
			}
		}
	}

	/**
	 * Activation changes are ignored.
	 */
	public void setActive(boolean active) {
	}

	/**
	 * Reset to default pivot table layout: unassigns every field and resets
	 * its sorting, subtotals, summary and selected values.
	 */
	public void resetToDefaultLayout() {
		PivotField[] fields = _pdModel.getFields();
		// The previous adjusting flag is saved and restored rather than forced to false, so a
		// caller already adjusting stays adjusting after the reset.
		boolean adjusting = _pdModel.isAdjusting();
		_pdModel.setAdjusting(true);
		for (PivotField field : fields) {
			field.setAreaType(-1);
			field.setAscending(true);
			field.setSortOrder(1);
			field.setCustomSubtotals(null);
			field.setSubtotalType(0);
			field.setCustomSummary(null);
			field.setSummaryType(0);
			field.setSelectedPossibleValues(null);
		}
		// Reapplies the view description's configuration to the pane after every field has been
		// cleared.
		IloPivotTableSettingsManager.getInstance().configure(_ptPane,
				getPivotTableViewDescription(), true);
		_pdModel.setAdjusting(adjusting);
	}

	/**
	 * Returns the first child of the pivot settings type, looked up by type only, not by view id.
	 * With create false it returns null when none exists, so reading never adds an empty node;
	 * writes pass true.
	 */
	private IloSettings getViewSettings(boolean create) {
		IloSettings viewSettings = getODMApplication().getSettings();
		IloSettings[] children = viewSettings
				.getChildren(PIVOT_SETTING_TYPE);
		if (children.length > 0) {
			return children[0];
		}
		if (create) {
			return viewSettings.addChild(PIVOT_SETTING_TYPE);
		}
		return null;
	}

	@Override
	protected String getViewPopupMenuId() {
		// Id of the popup menu that getPanel loads and attaches to the pane.
		return "PivotTableViewPopup";
	}

	/**
	 * The first call builds schema model, filter panel, filtered model, pivot model, editing
	 * provider and pane in that order; later calls only refire table data. Both paths reattach the
	 * popup menu and refresh the comparison model.
	 */
	public JPanel getPanel() {
		if (_ptPane == null) {
			// Must come first, since the adapter and filtered model below need _schemaModel.
			init();
			IloFilterableTableModelAdapter adapter = new IloFilterableTableModelAdapter(
					getODMApplication().getService(IloFilterService.class),
					_schemaModel);
			_filterPanel = new IloFilterEditorPanel(getODMApplication(),
					adapter, getPivotTableViewDescription()
							.getFilterDescription());
			IloFilterManager filterManager = _filterPanel.getFilter();
			// The reference filtered model is built on this same filter manager, so a filter
			// change also recalculates the reference pivot model.
			filterManager.addFilterListener(new IloFilterListener() {
				public void filterChanged(IloFilterEvent evt) {
					if (getReferencePivotDataModel() != null) {
						getReferencePivotDataModel().calculate();
					}
				}
			});

			setFilterManager(filterManager);
			setFilterFactory(adapter);

			_filteredModel = new IloFilteredTableModel<IloPTTableModel>(
					getODMApplication().getService(IloFilterService.class),
					_schemaModel, filterManager);
			// Pivot model over the filtered rows, so filtered-out rows never reach the pivot.
			_pdModel = new IloPivotDataModel(_filteredModel);

			// Set auto update to true. Allow to fire a pivotDataChanged event.
			_pdModel.setAutoUpdate(true);

			// set table model field comparators
			int count = _schemaModel.getColumnCount();
			// Registers each column comparator under a context named after the view path and field
			// name, e.g. "path/Price", so it is scoped to this view; closingView unregisters the
			// same contexts. Pivot field i is assumed to match schema column i.
			for (int i = 0; i < count; i++) {
				Comparator<?> comparator = _schemaModel
						.getColumnComparator(i);
				if (comparator != null) {
					PivotField field = _pdModel.getField(i);
					ComparatorContext context = new ComparatorContext(
							getViewDescription().getPath() + "/"
									+ field.getName());
					ObjectComparatorManager.registerComparator(field.getType(),
							comparator, context);

					field.setComparatorContext(context);
				}
			}

			// Writing a pivot cell pushes the value into every source row aggregated under it, in
			// the data field's model column, after converting it to the column class; unchanged
			// values are skipped.
			_pdModel.setDataEditingProvider(new PivotDataEditingProvider() {

				public void setValueAt(PivotDataModel pivotdatamodel,
						Object value, int row, int column) {
					HeaderTableModel rowHeaderModel = pivotdatamodel
							.getRowHeaderTableModel();
					HeaderTableModel columnHeaderModel = pivotdatamodel
							.getColumnHeaderTableModel();

					// don't allow to edit subtotal or grand total cells
					if (rowHeaderModel.isSubtotalRowOrColumn(row)
							|| columnHeaderModel.isSubtotalRowOrColumn(column)
							|| rowHeaderModel.isGrandTotalRowOrColumn(row)
							|| columnHeaderModel
									.isGrandTotalRowOrColumn(column)) {
						return;
					}
					TableModel tableModel = pivotdatamodel.getTableModel();
					List<Integer> data = pivotdatamodel.getDataAt(row, column);
					if (data != null) {
						boolean modified = false;
						boolean inModification = _schemaModel
								.isInModification();

						// Start batch unless a modification is already in
						// progress.
						if (!inModification) {
							// When called inside paste or delete, a modification is already open
							// and this call neither begins nor ends one.
							_schemaModel.beginModification();
						}

						DataTableModel dataTableModel = (DataTableModel) pivotdatamodel
								.getDataTableModel();
						PivotField dataField = dataTableModel
								.getDataFieldAt(row, column);
						if (dataField != null) {
							// Model index of the data field, i.e. the column in the schema model
							// that holds the value.
							int column2 = dataField.getModelIndex();

							for (int row2 : data) {
								if (tableModel.isCellEditable(row2, column2)) {
									value = convert(tableModel, column2, value);
									Object originalValue = tableModel
											.getValueAt(row2, column2);
									// Null-safe change test: null to null counts as unchanged,
									// null to a value as changed.
									if ((originalValue != null && !originalValue
											.equals(value))
											|| (originalValue == null && value != null)) {
										tableModel.setValueAt(value, row2,
												column2);
										modified = true;
									}
								}
							}
						}

						// End batch
						if (!inModification) {
							// A standalone edit, such as typing into a cell, ends with a one-cell
							// selection wrapped with the filter; nothing written means the
							// modification is dropped.
							if (!modified) {
								_schemaModel.dropModification();
								return;
							} else {
								IloSelectionDescription selection = new IloPivotTableAreaSelection(
										getViewDescription().getId(),
										_pdModel, column, row, column, row,
										getTableCellData(row, column)
												.getDataLocations());
								selection = new IloFilterSelectionDescription(selection, _filteredModel.getFilter()
										.clone());
								_schemaModel.endModification(selection,
										selection);
							}
						}
					}
				}

				// A cell is editable only outside subtotals and grand totals and only when it
				// aggregates exactly one source row whose source cell is editable; e.g. a cell
				// summing three rows is read-only.
				public boolean isCellEditable(PivotDataModel pivotdatamodel,
						int row, int column) {
					HeaderTableModel rowHeaderTableModel = pivotdatamodel
							.getRowHeaderTableModel();
					if (rowHeaderTableModel.isSubtotalRowOrColumn(row)
							|| rowHeaderTableModel
									.isGrandTotalRowOrColumn(row)) {
						return false;
					}
					HeaderTableModel columnHeaderTableModel = pivotdatamodel
							.getColumnHeaderTableModel();
					if (columnHeaderTableModel.isSubtotalRowOrColumn(column)
							|| columnHeaderTableModel
									.isGrandTotalRowOrColumn(column)) {
						return false;
					}

					DataTableModel dataTableModel = (DataTableModel) pivotdatamodel
							.getDataTableModel();
					PivotField dataField = dataTableModel.getDataFieldAt(row,
							column);
					if (dataField != null) {

						List<Integer> data = pivotdatamodel.getDataAt(row,
								column);
						if (data != null && data.size() == 1) {
							int row2 = data.get(0).intValue();
							int column2 = dataField.getModelIndex();

							TableModel tableModel = pivotdatamodel
									.getTableModel();
							return tableModel.isCellEditable(row2, column2);
						}
					}

					return false;
				}
			});

			// The pane receives this view, so it can call back into the view.
			_ptPane = new IloPivotTableViewPane(this, _pdModel);

			// Both the row and the column selection models are watched, since a change of columns
			// alone does not fire on the row model; only final events refresh action enablement
			// and notify selection listeners.
			_ptPane.getDataTable().getSelectionModel()
					.addListSelectionListener(new ListSelectionListener() {
						public void valueChanged(ListSelectionEvent e) {
							if (!e.getValueIsAdjusting()) {
								getODMApplication().updateActions();
								fireViewSelectionChanged(getViewSelection());
							}
						}
					});
			_ptPane.getDataTable().getColumnModel().getSelectionModel()
					.addListSelectionListener(new ListSelectionListener() {
						public void valueChanged(ListSelectionEvent e) {
							if (!e.getValueIsAdjusting()) {
								getODMApplication().updateActions();
								fireViewSelectionChanged(getViewSelection());
							}
						}
					});

			_ptPane.setBorder(BorderFactory
					.createCompoundBorder(BorderFactory
							.createLineBorder(UIManager
									.getColor("controlDkShadow")),
							BorderFactory.createEmptyBorder(4, 4, 4, 4)));
			// The pivot pane's field chooser filter field is hidden.
			_ptPane.setFieldChooserFilterFieldVisible(false);

			// getDataListener hands this wrapper out; currentScenarioChanged detaches and
			// reattaches its inner listener.
			_listener = new IloSilentDataListener(this);

			// Attach the schema model's data listener later on the Swing
			// thread.
			IloSwingTaskService.submitSwingPostTask(new Runnable() {
				public void run() {
					((IloSilentDataListener) _listener)
							.setListener(_schemaModel.getDataListener());
				}
			});

			// Guard so an existing outer panel is reused rather than replaced.
			if (_viewPanel == null) {
				_viewPanel = new JPanel();
				_viewPanel.setLayout(new BorderLayout());
			}
			JPanel pivotPanel = new JPanel(new BorderLayout());
			pivotPanel.add(_ptPane, BorderLayout.CENTER);

			// Table info panel goes into the outer panel first, the pivot panel is then added at
			// the centre.
			installTableInfoPanel(_viewPanel, _filterPanel, _pdModel);

			_viewPanel.add(pivotPanel, BorderLayout.CENTER);
		} else {
			// Pane already built: only tell listeners the data may have changed.
			_schemaModel.fireTableDataChanged();
		}

		JPopupMenu menu = null;
		// A failing menu load is printed and the pane gets a null menu instead of aborting
		// getPanel.
		try {
			menu = getPopupMenu(getViewPopupMenuId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		_ptPane.setPopupMenu(menu, getODMApplication());
		// false keeps an existing reference model; it is only built or disposed as the comparison
		// state requires.
		updateComparison(false);

		return _viewPanel;
	}

	/**
	 * Returns the value unchanged when its class equals the column class. For numeric columns,
	 * text is parsed with the resource provider's parseDouble, and a parse failure returns null,
	 * so unparsable text clears the cell. The number is then narrowed; e.g. "3.7" into an Integer
	 * column gives 3, since intValue truncates. Other Number column classes get the parsed Double,
	 * and non-numeric columns get the value as given.
	 */
	protected Object convert(TableModel model, int column, Object value) {
		if (value == null) {
			return null;
		}

		Class<?> columnClass = model.getColumnClass(column);
		if (value.getClass().equals(columnClass)) {
			return value;
		}

		if (Number.class.isAssignableFrom(columnClass)) {
			if (!(value instanceof Number)) {
				try {
					value = IloOdmResourceProvider.getResourceProvider()
							.parseDouble(value.toString());
				} catch (ParseException e1) {
					return null;
				}
			}
			// Guards against the parser returning null instead of throwing.
			if (value == null) {
				return null;
			}
			if (Integer.class.equals(columnClass)) {
				return ((Number) value).intValue();
			} else if (Long.class.equals(columnClass)) {
				return ((Number) value).longValue();
			} else if (Float.class.equals(columnClass)) {
				return ((Number) value).floatValue();
			} else if (Double.class.equals(columnClass)) {
				return ((Number) value).doubleValue();
			}
		}
		return value;
	}

	public IloPivotTableCellData getTableCellData(int row, int column) {
		// A new cell data object each call, tied to the current schema and pivot models.
		IloPivotTableCellData tableCellData = new IloPivotTableCellDataImpl(
				_schemaModel, _ptPane.getPivotDataModel(), row, column);
		return tableCellData;
	}

	/**
	 * Both schema models reload for the new scenario. When displayed, the table change is fired
	 * with fire-in-Swing off, the comparison model is rebuilt, and the flag is turned back on.
	 */
	public void currentScenarioChanged() {
		if (_schemaModel != null) {
			_schemaModel.scenarioChanged();
		}
		if (_refSchemaModel != null) {
			_refSchemaModel.scenarioChanged();
		}
		if (_schemaModel != null && isDisplayed()) {
			_filteredModel.setFireInSwing(false);
			_schemaModel.fireTableDataChanged();
			updateComparison(true);
			_filteredModel.setFireInSwing(true);
			// The inner data listener is detached now and reattached by a task posted to the Swing
			// thread, so it is absent until that task runs.
			final IloSilentDataListener sdl = (IloSilentDataListener) _listener;
			final IloDataListener listener = sdl.getListener();
			sdl.setListener(null);
			IloSwingTaskService.submitSwingPostTask(new Runnable() {
				public void run() {
					sdl.setListener(listener);
				}
			});
		}
	}

	@Override
	public IloDataListener getDataListener() {
		// Null while hidden or before getPanel, so hidden views receive no data events.
		if (_listener != null && isDisplayed()) {
			return _listener;
		}
		return null;
	}

	/**
	 * A location with column -1 stands for a whole row; otherwise it names one table column. The
	 * row is found in the schema model, mapped through the filter, and then located in the pivot
	 * data area or, failing that, in the row header.
	 */
	public void showDataLocation(IloDataLocation location, boolean requestFocus) {
		if (!location.hasRow()) {
			return;
		}
		String locationTableId = location.getTable();
		int locationColumnIndex = location.getColIndex();
		IloRow rowToLocate = location.getRow(getODMApplication()
				.getCurrentScenario());

		int schemaModelRowIndex = -1;
		int schemaModelColumnIndex = -1;

		// if we are displaying the whole row, search the row of the location
		// table in the schema model
		if (locationColumnIndex == -1) {
			// Linear scan; the first schema row holding the same table row wins.
			int c = _schemaModel.getRowCount();
			for (int i = 0; i < c; i++) {
				IloRow candidate = _schemaModel.getRowAt(i, locationTableId);
				if (rowToLocate.equals(candidate)) {
					schemaModelRowIndex = i;
					break;
				}
			}
		} else {
			// find the field column to see in which column of the table it is
			// located
			int c = getPivotTableViewDescription().getColumnCount();
			for (int i = 0; i < c; i++) {
				IloPivotTableViewDescription.ColumnDescriptor field = getPivotTableViewDescription()
						.getColumnDescriptor(i);
				if (field.getTableId().equals(locationTableId)
						&& field.getColumnIndex() == locationColumnIndex) {
					schemaModelColumnIndex = i;
					break;
				}
			}
			if (schemaModelColumnIndex == -1) {
				return;
			}
			// now find the row in the column
			int rowCount = _schemaModel.getRowCount();
			for (int i = 0; i < rowCount; i++) {
				if (rowToLocate.equals(_schemaModel.getRowAt(i,
						schemaModelColumnIndex))) {
					schemaModelRowIndex = i;
					break;
				}
			}
		}

		if (schemaModelRowIndex == -1) {
			return; // could not find the table row in the table view
		}
		// -1 means the filter hides the row, which leads to the clear-filter offer.
		int viewRowIndex = _filteredModel.getVisualRowAt(schemaModelRowIndex);
		if (viewRowIndex == -1) {
			// this row is hidden by filtering
			showDataHiddenByFilterDialog(location, requestFocus);
			return;
		}

		// use the pivot table model to find the intersection in the pivot table
		// cross tab view
		if (schemaModelColumnIndex == -1) {
			// iterate over data field descriptors to find the first one with a
			// table that matches
			for (PivotField field : _pdModel.getDataFields()) {
				IloPivotTableViewDescription.ColumnDescriptor columnDescriptor = getPivotTableViewDescription()
						.getColumnDescriptor(field.getModelIndex());
				if (locationTableId.equals(columnDescriptor.getTableId())) {
					schemaModelColumnIndex = getPivotTableViewDescription()
							.indexOfColumnDescriptor(columnDescriptor);
					showSchemaModelDataLocation(schemaModelRowIndex,
							schemaModelColumnIndex, requestFocus);
					return;
				}
			}
			// couldn't find it in the data fields, search in row fields
			int row = _pdModel.getDataTableRow(schemaModelRowIndex,
					schemaModelColumnIndex);
			if (row >= 0) {
				HeaderTable table = (HeaderTable) _ptPane.getRowHeaderTable();
				PivotField[] rowFields = _pdModel.getRowFields();
				int column = -1;
				for (int i = 0; i < rowFields.length; i++) {
					PivotField field = rowFields[i];
					IloPivotTableViewDescription.ColumnDescriptor columnDescriptor = getPivotTableViewDescription()
							.getColumnDescriptor(field.getModelIndex());
					if (locationTableId.equals(columnDescriptor.getTableId())) {
						column = i;
						// stop at the first matching header cell that does
						// not span several rows
						CellSpan span = table.getCellSpanAt(row, i);
						if (span == null || span.getRowSpan() == 1) {
							break;
						}
					}
				}
				if (column >= 0) {
					table.changeSelection(row, column, false, false);
					return;
				}
			}
		} else {
			// Column case: the field must sit in the data area, otherwise the user is warned only
			// when focus was requested.
			PivotField dataField = _pdModel.getField(schemaModelColumnIndex);
			// 3 is the data area
			if (3 != dataField.getAreaType()) {
				if (requestFocus) {
					showDataHiddenByPivotConfiguration();
				}
				return;
			}
			showSchemaModelDataLocation(schemaModelRowIndex,
					schemaModelColumnIndex, requestFocus);
		}
	}

	/**
	 * Maps a schema cell to pivot coordinates; a negative row or column means the current layout
	 * does not show it, and the warning appears only when focus was requested.
	 */
	private void showSchemaModelDataLocation(int schemaModelRowIndex,
			int schemaModelColumnIndex, boolean requestFocus) {
		int row = _pdModel.getDataTableRow(schemaModelRowIndex,
				schemaModelColumnIndex);
		int col = _pdModel.getDataTableColumn(schemaModelRowIndex,
				schemaModelColumnIndex);
		if (row >= 0 && col >= 0) {
			// TODO may be use selection model to notify clients
			JTable table = _ptPane.getDataTable();
			table.changeSelection(row, col, false, false);
		} else {
			if (requestFocus) {
				showDataHiddenByPivotConfiguration();
			}
		}
	}

	private void showDataHiddenByPivotConfiguration() {
		// Both strings come from resources formatted with no arguments.
		String message = getODMApplication().getResourceProvider()
				.getFormattedString("PivotTable.ShowDataError.Msg", null);
		String title = getODMApplication().getResourceProvider()
				.getFormattedString("PivotTable.ShowDataError.Title", null);
		JOptionPane.showMessageDialog(_ptPane.getTopLevelAncestor(), message,
				title, JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * The clear-filter offer appears only when the filter description allows showing all rows and
	 * focus was requested; otherwise a warning is shown instead, again only with requestFocus.
	 * Option 0 is the clear-filter button.
	 */
	private void showDataHiddenByFilterDialog(final IloDataLocation location,
			boolean requestFocus) {
		IloFilterDescription filterDescription = getPivotTableViewDescription()
				.getFilterDescription();
		if (filterDescription.isDisplayAllRowsVisible()) {
			String message = getODMApplication().getResourceProvider()
					.getFormattedString("Table.ShowDataErrorAndClearFilterOption.Msg",
							null);
			String title = getODMApplication().getResourceProvider()
					.getFormattedString("Table.ShowDataError.Title", null);
			if (requestFocus) {
				if (JOptionPane.showOptionDialog(
						_ptPane.getTopLevelAncestor(),
						message,
						title,
						JOptionPane.YES_NO_OPTION,
						JOptionPane.WARNING_MESSAGE,
						null,
						new Object[] {
								getODMApplication().getResourceProvider()
										.getFormattedString(
												"Table.ShowDataErrorAndClearFilterOption.ClearFilter",
												null),
								getODMApplication().getResourceProvider()
										.getFormattedString("Button.Cancel",
												null) },
						getODMApplication().getResourceProvider()
								.getFormattedString("Button.Cancel", null)) == 0) {
					// clear the filter and select the data location
					_filterPanel.setDisplayAllRows(true);
					// show the data location later, once the filter is cleared
					IloTask task = new IloTask("showDataLocationLater") {
						@Override
						public void run(IloProgressMonitor monitor)
								throws Exception {
							IloSwingHelper.invokeLater(new Runnable() {
								public void run() {
									showDataLocation(location);
								}
							}, "showDataLocation");
						}
					};
					// Marks the task as a post task for the task service.
					task.setProperty("postTask", true);
					getODMApplication().getService(IloTaskService.class).submit(
							task);
				}
			}
		} else {
			if (requestFocus) {
				showDataHiddenByPivotConfiguration();
			}
		}
	}

	/**
	 * A filter wrapper is unwrapped and its filter applied first. A pivot area is restored only if
	 * it belongs to this view and the pivot layout has not changed since it was made, otherwise
	 * its coordinates may point elsewhere.
	 */
	public void showSelection(IloSelectionDescription selection) {
		// Unwrap the filter selection
		if (_filterPanel != null) {
			if (selection instanceof IloFilterSelectionDescription) {
				IloFilterSelectionDescription fs = (IloFilterSelectionDescription) selection;
				// apply the filter
				setFilter(fs.getFilter());
				selection = fs.getSelection();
			}
		}

		// Show the selection
		if (_ptPane != null) {
			if (selection instanceof IloPivotTableAreaSelection) {
				final IloPivotTableAreaSelection area = (IloPivotTableAreaSelection) selection;

				if (getViewDescription().getId().equals(area.getViewId())
						&& area.getLayoutModCount() == _pdModel
								.getLayoutModCount()) {
					final JTable table = _ptPane.getDataTable();
					// The first call anchors at the top-left corner and the second, with extend
					// true, stretches the selection to the bottom-right corner.
					IloSwingTaskService.runOnIdle(new Runnable() {
						public void run() {
							table.changeSelection(area.getMinRow(), area
									.getMinCol(), false, false);
							table.changeSelection(area.getMaxRow(), area
									.getMaxCol(), false, true);
						}
					});
					return;
				}
			}
			// Other table area selections are shown through their first data location only.
			if (selection instanceof IloTableAreaSelection) {
				IloTableAreaSelection area = (IloTableAreaSelection) selection;
				List<IloDataLocation> dataLocations = area.getDataLocations();
				if (dataLocations != null && !dataLocations.isEmpty()) {
					showDataLocation(dataLocations.get(0));
				}
			}
		}
	}

	public IloViewSummary getSummary() {
		// A fresh summary each call, reading the current scenario when asked.
		return new Summary();
	}

	public void legendChanged() {
		// Legend changes may turn comparison on or off; an existing reference model is kept.
		updateComparison(false);
	}

	/**
	 * A reference model exists only while the legend shows comparison and the reference scenario
	 * is set, differs from the current one and has a schema catalog. forceDispose drops any
	 * existing model first so it is rebuilt for the new scenario.
	 */
	protected void updateComparison(boolean forceDispose) {
		PivotDataModel referencePivotDataModel = getReferencePivotDataModel();

		if (forceDispose && referencePivotDataModel != null) {
			// Scenario changed
			disposeRefPivotDataModel(referencePivotDataModel);
			referencePivotDataModel = null;
		}
		IloODMApplication application = getODMApplication();
		IloScenario referenceScenario = application.getComparisonManager()
				.getReferenceScenario();

		if (application.getLegendManager().isShowingComparison()
				&& referenceScenario != null
				&& !referenceScenario.equals(application.getCurrentScenario())
				&& referenceScenario.getSchemaCatalog() != null) {

			// The reference chain shares the filter panel's filter manager, so both pivots filter
			// alike; synchronizeIndexers links its indexing to the main model before the pane is
			// revalidated.
			if (referencePivotDataModel == null) {
				_refSchemaModel = new IloPTTableModel(application,
						getPivotTableViewDescription(), true);
				_refFilteredModel = new IloFilteredTableModel<IloPTTableModel>(
						getODMApplication().getService(IloFilterService.class),
						_refSchemaModel, _filterPanel.getFilter());
				referencePivotDataModel = new PivotDataModel(_refFilteredModel);
				// Set auto update to true. Allow to fire a pivotDataChanged
				// event.
				referencePivotDataModel.setAutoUpdate(true);
				setReferencePivotDataModel(referencePivotDataModel);
				_pdModel.synchronizeIndexers(referencePivotDataModel);
				_ptPane.revalidate();
			}
		} else {
			if (referencePivotDataModel != null) {
				disposeRefPivotDataModel(referencePivotDataModel);
			}
		}
	}

	/**
	 * Unlinks the indexers before disposing the filtered model, then clears every reference field
	 * and revalidates the pane.
	 */
	private void disposeRefPivotDataModel(
			PivotDataModel referencePivotDataModel) {
		_pdModel.unsynchronizeIndexers(referencePivotDataModel);
		_refFilteredModel.dispose();
		_refSchemaModel = null;
		_refFilteredModel = null;
		setReferencePivotDataModel(null);
		_ptPane.revalidate();
	}

	public IloViewInteractor getViewInteractor() {
		// selectToEditable does nothing; repaintView only repaints once the pane exists.
		return new IloViewInteractor() {
			public void selectToEditable() {
			}

			public void repaintView() {
				if (_ptPane != null) {
					_ptPane.repaint();
				}
			}

		};
	}

	/**
	 * Two numbers are compared as doubles within eps and count as equal when compareDouble returns
	 * null, so Integer 1 and Double 1.0 can match. Other values match when identical, both null,
	 * or equal by equals.
	 */
	final static boolean equals(Object left, Object right, double eps) {
		if (left instanceof Number && right instanceof Number) {
			return IloLegendManagerImpl.compareDouble(
					((Number) left).doubleValue(), ((Number) right)
							.doubleValue(), eps) == null;
		}
		return left == right || left != null && right != null
				&& left.equals(right);
	}

	/**
	 * Initialize cut paste of data for a data table.
	 * 
	 * @param table
	 */
	void initKeyStrokes(JTable table) {
		// The state methods need an Action to set enablement on; this dummy absorbs it so the menu
		// actions are not touched.
		final Action dummy = new AbstractAction() {
			public void actionPerformed(ActionEvent evt) {
			}
		};
		addKeyStroke(table, "cut", KeyEvent.VK_X, InputEvent.CTRL_MASK,
				new AbstractAction() {
					public void actionPerformed(ActionEvent evt) {
						if (cutEnabled(dummy)) {
							cut(evt);
						}
					}
				});
		addKeyStroke(table, "copy", KeyEvent.VK_C, InputEvent.CTRL_MASK,
				new AbstractAction() {
					public void actionPerformed(ActionEvent evt) {
						if (copyEnabled(dummy)) {
							copy(evt);
						}
					}
				});
		addKeyStroke(table, "paste", KeyEvent.VK_V, InputEvent.CTRL_MASK,
				new AbstractAction() {
					public void actionPerformed(ActionEvent evt) {
						if (pasteEnabled(dummy)) {
							paste(evt);
						}
					}
				});
	}

	/**
	 * Binds the key press (not release) in the table's focused input map; the name links input map
	 * and action map, so an existing binding under the same name is replaced.
	 */
	private void addKeyStroke(JTable table, String name, int keyEvent,
			int mask, Action action) {
		KeyStroke keyStroke = KeyStroke.getKeyStroke(keyEvent, mask, false);
		table.getInputMap().put(keyStroke, name);
		table.getActionMap().put(name, action);
	}

	@Override
	public Transferable getTransferable(boolean restrictToSelection) {
		// Built with the include-headers setting and the view selection as an extra flavor;
		// createTransferData builds the data at copy time.
		IloPivotTableViewTransferable transferable = new IloPivotTableViewTransferable(
				_ptPane, isCopyIncludeHeaders(), restrictToSelection);
		transferable.addDataFlavor(IloViewSelection.DATA_FLAVOR,
				getViewSelection());
		transferable.createTransferData();
		return transferable;
	}

	public Transferable getTransferable(JTable table,
			boolean restrictToSelection) {
		// Plain table transferable for a header table, with the HTML and internal flavors turned
		// off.
		IloJTableTransferable transferable = new IloJTableTransferable(table,
				false, true) {
			@Override
			protected boolean isHTMLFlavorSupported() {
				return false;
			}

			@Override
			protected boolean isInternalFlavorSupported() {
				return false;
			}
		};

		transferable.createTransferData();
		return transferable;
	}

	/**
	 * The internal pivot flavor is preferred over plain text; a failed read yields null, which
	 * paste treats as nothing to paste.
	 */
	protected String getTransferableString(Transferable transferable) {
		String tsv = null;
		DataFlavor flavor = null;
		if (transferable
				.isDataFlavorSupported(IloPivotTableViewTransferable.INTERNAL_FLAVOR)) {
			flavor = IloPivotTableViewTransferable.INTERNAL_FLAVOR;
		} else if (transferable.isDataFlavorSupported(DataFlavor.stringFlavor)) {
			flavor = DataFlavor.stringFlavor;
		}
		if (flavor != null) {
			try {
				tsv = (String) transferable.getTransferData(flavor);
			} catch (Exception e) {
			}
		}

		return tsv;
	}

	/**
	 * Splits on a literal separator; empty tokens between separators become null. E.g. "a\t\tb"
	 * gives "a", null, "b", and "a\t" gives "a", "" unless stripLastSeparator, where it gives just
	 * "a". Null input gives an empty list.
	 */
	private List<String> tokenize(String line, String separator,
			boolean stripLastSeparator) {
		List<String> tokens = new ArrayList<String>();
		if (line != null) {
			int separatorLength = separator.length();
			int loidx = 0;
			int hiidx = line.indexOf(separator);

			while (hiidx != -1) {
				tokens.add((loidx == hiidx) ? null : line.substring(loidx,
						hiidx));
				loidx = hiidx + separatorLength;
				hiidx = line.indexOf(separator, loidx);
			}
			if (line.length() - loidx > 0) {
				tokens.add(line.substring(loidx));
			} else if (!stripLastSeparator) {
				tokens.add("");
			}
		}
		return tokens;
	}

	/**
	 * Lines are split with a trailing newline stripped, cells with trailing tabs kept; rows are
	 * padded to the widest row with null. E.g. "1\t2\n3\n" gives [["1","2"],["3",null]], and empty
	 * text gives an empty array.
	 */
	public String[][] parseTsv(String tsv) {
		List<List<String>> data = new ArrayList<List<String>>();
		List<String> lines = tokenize(tsv, "\n", true);
		int columnCount = 0;
		for (String line : lines) {
			List<String> tokens = tokenize(line, "\t", false);
			columnCount = Math.max(columnCount, tokens.size());
			data.add(tokens);
		}
		int rowCount = data.size();
		String[][] result = new String[rowCount][columnCount];

		for (int i = 0; i < rowCount; i++) {
			List<String> tokens = data.get(i);
			int tokenCount = tokens.size();
			for (int j = 0; j < tokenCount; j++) {
				result[i][j] = tokens.get(j);
			}
		}
		for (int i = 0; i < result.length; i++) {
			if (result[i].length == 0) {
				result[i] = new String[] { "" };
			}
		}
		return result;
	}

	public boolean copyIncludeHeaderEnabled(Action action) {
		// Only an IlvAction is kept; any other action is disabled and leaves the include-headers
		// setting unreadable.
		_copyIncludeHeadersAction = action instanceof IlvAction ? (IlvAction) action : null;
		IlvAction.SetChecked(_copyIncludeHeadersAction, isCopyIncludeHeaders());
		action.setEnabled(_copyIncludeHeadersAction != null);
		return true;
	}

	/**
	 * Toggle copy include headers action
	 */
	public void copyIncludeHeaderAction() {
		// Flips the stored flag; the menu check mark follows on the next state update.
		boolean copyIncludeHeaders = isCopyIncludeHeaders();
		setCopyIncludeHeaders(!copyIncludeHeaders);
	}

	/**
	 * Reads a boolean, default true, from studioApplication settings keyed by the action's name.
	 * Returns false until copyIncludeHeaderEnabled has captured the action, so a copy before any
	 * menu update excludes headers.
	 */
	protected boolean isCopyIncludeHeaders() {
		if (_copyIncludeHeadersAction != null) {
			String name = (String) _copyIncludeHeadersAction.getValue(Action.NAME);
			IloSettings settings = getODMApplication().getSettingsManager().createSettings("studioApplication", name);
			return settings.getBoolean("enabled", true);
		}
		return false;
	}

	protected void setCopyIncludeHeaders(boolean enabled) {
		// Does nothing until the action has been captured.
		if (_copyIncludeHeadersAction != null) {
			String name = (String) _copyIncludeHeadersAction.getValue(Action.NAME);
			IloSettings settings = getODMApplication().getSettingsManager().createSettings("studioApplication", name);
			settings.setBoolean("enabled", enabled);
		}
	}

	public PivotDataModel getReferencePivotDataModel() {
		// Null whenever comparison is off or the view is closed.
		return _refpdModel;
	}

	public void setReferencePivotDataModel(PivotDataModel refpdModel) {
		// Only stores the model; indexer linking and disposal are done by updateComparison and
		// disposeRefPivotDataModel.
		this._refpdModel = refpdModel;
	}
}
