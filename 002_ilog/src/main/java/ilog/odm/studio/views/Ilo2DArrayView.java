/*
 * Shows one scenario table as a sortable, filterable 2D array, using a primary and a secondary
 * table that share one popup menu and one model. Data events are batched: the inner listener only
 * raises flags during a notification, and at the end it asks the model to rebuild column or row
 * ranges, or repaints the panel, once. Selections go both ways: the current selection is packed
 * into a table area selection, and a given one is restored by applying its filter, column mapping
 * and sort order before scrolling to and selecting the cells. Delete, cut and paste run as tasks
 * submitted to the task service.
 */
package ilog.odm.studio.views;

import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.datasvc.IloRowKey;
import ilog.odm.processingsvc.impl.IloProcessingServiceImpl;
import ilog.odm.processingsvc.internal.IloProcessingServiceHelper;
import ilog.odm.scenario.IloTableIds;
import ilog.odm.scenario.data.event.IloAddRowEvent;
import ilog.odm.scenario.data.event.IloDataListener;
import ilog.odm.scenario.data.event.IloDeleteRowEvent;
import ilog.odm.scenario.data.event.IloTableChangeEvent;
import ilog.odm.scenario.data.event.IloValueChangeEvent;
import ilog.odm.studio.filter.adapter.IloFilterSelectionDescription;
import ilog.odm.studio.filter.adapter.IloFilterSelectionFactory;
import ilog.odm.studio.filter.model.IloFilteredTableModel;
import ilog.odm.studio.swing.edits.IloTableAreaSelection;
import ilog.odm.studio.swing.util.IloTableHelper;
import ilog.odm.studio.swing.util.table.IloTableTextFinder;
import ilog.odm.studio.views.array2d.Ilo2DArrayModel;
import ilog.odm.studio.views.array2d.Ilo2dArrayTable;
import ilog.odm.studio.views.common.IloSortedTableAreaSelection;
import ilog.odm.studio.views.hook.IloViewInteractor;
import ilog.odm.tasksvc.IloProgressMonitor;
import ilog.odm.tasksvc.internal.IloTask;
import ilog.odm.tasksvc.internal.IloTaskServiceImpl;
import ilog.odm.viewconfig.Ilo2DArrayViewDescription;
import ilog.odm.viewconfig.IloRowIndexedMapping;
import ilog.odm.viewconfig.IloViewDescription;

import java.awt.Rectangle;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/**
 * A view that displays data from a 2D array.
 **/
public class Ilo2DArrayView extends IloTabularView<Ilo2dArrayTable, Ilo2DArrayModel> {
	/**
	 * One listener instance serves every batch, so its flags must be cleared at each
	 * notificationStart.
	 */
	private final IloDataListener _dataListener = new DataListener2D();
	private final IloViewSummary _summary = new Summary();
	/**
	 * Created lazily by getViewInteractor and dropped in closingView, so a call after closing
	 * builds a new instance.
	 */
	private IloViewInteractor _viewInteractor;

	/**
	 * Constructs a new 2D array view.
	 * 
	 * @param viewDescription Description of the view which contents must be
	 *                        displayed.
	 * @param application     The enclosing application.
	 */
	public Ilo2DArrayView(IloViewDescription viewDescription, IloODMApplication application) {
		super(viewDescription, application);
	}

	@Override
	public void closingView() {
		_viewInteractor = null;
		super.closingView();
	}

	/**
	 * Get the description of this view as a 2D array view.
	 * 
	 * @return The description of this view as a 2D array view.
	 */
	public Ilo2DArrayViewDescription getArrayViewDescription() {
		return (Ilo2DArrayViewDescription) getViewDescription();
	}

	public String[] getSettingsFiles() {
		return new String[] { "array2d/menus.xml" };
	}

	/**
	 * Register the mapping between action ids and methods of this view.
	 * 
	 * @param mapper The mapper where to register.
	 */
	public void registerMappings(IloMessageMapper mapper) {
		super.registerMappings(mapper);
		// The method is named by string, so renaming sortHeader means changing this string too.
		mapper.registerActionMethod("ui.view.table.SortHeader", "sortHeader");
	}

	protected IloDataLocation getSelectedLocation() {
		return getPrimaryTable().getSelectedLocation();
	}

	public IloTextFinder getTextFinder() {
		return new IloTableTextFinder(getPrimaryTable(), getViewDescription().getId(), true);
	}

	/**
	 * Sorts the table from its header.
	 */
	public void sortHeader() {
		getModel().sortTableHeader();
	}

	public boolean deleteSelectionEnabled(Action action) {
		// Enabled only when the primary table exists, has a selection and its data table is
		// editable; the state goes to the action, and the returned value is true whatever that
		// state is.
		action.setEnabled(
				(getPrimaryTable() != null)
						&& getPrimaryTable().hasSelection()
						&& getODMApplication().getEditFactory().isEditable(getArrayViewDescription().getTableId()));
		return true;
	}

	public void deleteSelection() {
		// Pending cell edits are cancelled before the selected cells are deleted inside the task.
		IloTaskServiceImpl.getInstance().submit(new IloTask(null) {
			public void run(IloProgressMonitor monitor) {
				cancelEdits();
				getPrimaryTable().deleteSelection();
			}
		});
	}

	@Override
	public void cutSelection() {
		IloTaskServiceImpl.getInstance().submit(new IloTask(null) {
			public void run(IloProgressMonitor monitor) {
				// The copy must finish before deleteSelection is called, because that call submits
				// a second task that cancels edits and deletes the same selection.
				getPrimaryTable().selectToEditable();
				getPrimaryTable().copySelectionToClipboard(isCopyIncludeHeaders());
				deleteSelection();
			}
		});
	}

	public boolean pasteToSelectionEnabled(Action action) {
		// Paste shares delete's conditions: an existing, selected and editable table.
		return deleteSelectionEnabled(action);
	}

	public void pasteToSelection() {
		IloTaskServiceImpl.getInstance().submit(new IloTask(null) {
			public void run(IloProgressMonitor monitor) {
				cancelEdits();
				getPrimaryTable().pasteToSelection();
			}
		});
	}

	/**
	 * Gets the summary of this view.
	 * 
	 * @return The summary of this view.
	 */
	public IloViewSummary getSummary() {
		return _summary;
	}

	/**
	 * The returned table is able to perform sorting.
	 */
	protected Ilo2dArrayTable createPrimaryTable() {
		Ilo2dArrayTable table = new Ilo2dArrayTable(getODMApplication());
		// Sorting is set up as soon as the table is built, before it gets its model or popup menu.
		table.initSorting();
		return table;
	}

	protected Ilo2DArrayModel createTableModel() {
		return new Ilo2DArrayModel(getArrayViewDescription(), this, getODMApplication());
	}

	protected String getViewPopupMenuId() {
		return "Array2DViewPopup";
	}

	protected JPanel createPanel() {
		JPanel panel = super.createPanel();
		JPopupMenu menu = null;
		// If the menu lookup throws, the trace is printed and both tables receive a null menu.
		try {
			menu = getPopupMenu(getViewPopupMenuId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		_primaryTable.setPopupMenu(menu, getODMApplication());
		_secondaryTable.setPopupMenu(menu, getODMApplication());
		// The primary table's model is a filtered wrapper around the 2D array model; the selection
		// factory is built over the wrapper so selections it produces refer to the filtered view.
		IloFilteredTableModel filteredModel = (IloFilteredTableModel) _primaryTable.getModel();
		TableModel actualModel = filteredModel.getActualModel();
		((Ilo2DArrayModel) actualModel).setSelectionFactory(new IloFilterSelectionFactory(filteredModel));
		return panel;
	}

	public void currentScenarioChanged() {
		// Views that are not displayed skip the structure rebuild.
		if (isDisplayed()) {
			getModel().fireTableStructureChanged();
		}
	}

	public IloDataListener getDataListener() {
		return _dataListener;
	}

	private class DataListener2D implements IloDataListener {
		private boolean _colRangeChanged;
		private boolean _rowRangeChanged;
		private boolean _mainDataChanged;
		private boolean _relaxationChanged;

		public void notificationStart() {
			_colRangeChanged = false;
			_rowRangeChanged = false;
			_mainDataChanged = false;
			_relaxationChanged = false;
		}

		/**
		 * Nothing is refreshed if the model has not been created yet.
		 */
		public void notificationEnd() {
			if (getModel() == null)
				return;

			// Column ranges are rebuilt before row ranges; an event touching the row range and the
			// main table triggers rowRangeChanged and then one repaint.
			if (_relaxationChanged && isDisplayed()) {
				_panel.repaint();
			}
			if (_colRangeChanged)
				getModel().colRangeChanged();
			if (_rowRangeChanged)
				getModel().rowRangeChanged();
			if (_mainDataChanged && _panel != null) {
				_panel.repaint();
			}
		}

		public void valueChanged(IloValueChangeEvent evt) {
			// One event can raise several flags, for example a table that is both the view's main
			// table and a dependency of the column range.
			String id = evt.getTable();
			if (IloTableIds.RequirementAssociation().equals(id))
				_relaxationChanged = true;
			if (getArrayViewDescription().getColRange().depends(id))
				_colRangeChanged = true;
			if (getArrayViewDescription().getRowRange().depends(id))
				_rowRangeChanged = true;
			if (id.equals(getArrayViewDescription().getTableId()))
				_mainDataChanged = true;
		}

		/**
		 * Classified exactly as in valueChanged.
		 */
		public void rowAdded(IloAddRowEvent evt) {
			String id = evt.getTable();
			if (IloTableIds.RequirementAssociation().equals(id))
				_relaxationChanged = true;
			if (getArrayViewDescription().getColRange().depends(id))
				_colRangeChanged = true;
			if (getArrayViewDescription().getRowRange().depends(id))
				_rowRangeChanged = true;
			if (id.equals(getArrayViewDescription().getTableId()))
				_mainDataChanged = true;
		}

		/**
		 * Classified exactly as in valueChanged.
		 */
		public void rowRemoved(IloDeleteRowEvent evt) {
			String id = evt.getTable();
			if (IloTableIds.RequirementAssociation().equals(id))
				_relaxationChanged = true;
			if (getArrayViewDescription().getColRange().depends(id))
				_colRangeChanged = true;
			if (getArrayViewDescription().getRowRange().depends(id))
				_rowRangeChanged = true;
			if (id.equals(getArrayViewDescription().getTableId()))
				_mainDataChanged = true;
		}

		/**
		 * Classified exactly as in valueChanged.
		 */
		public void tableChanged(IloTableChangeEvent evt) {
			String id = evt.getTable();
			if (IloTableIds.RequirementAssociation().equals(id))
				_relaxationChanged = true;
			if (getArrayViewDescription().getColRange().depends(id))
				_colRangeChanged = true;
			if (getArrayViewDescription().getRowRange().depends(id))
				_rowRangeChanged = true;
			if (id.equals(getArrayViewDescription().getTableId()))
				_mainDataChanged = true;
		}

	}

	private class Summary implements IloViewSummary {

		public boolean isDisplayable() {
			// Displayability is decided by the processing service helper for the current scenario
			// and this view's table; hasRelaxations is always false.
			IloProcessingServiceImpl ps = getODMApplication().getService(IloProcessingServiceImpl.class);
			return IloProcessingServiceHelper.isDisplayable(ps, getODMApplication().getCurrentScenario(), getArrayViewDescription().getTableId());
		}

		public boolean hasRelaxations() {
			return false;
		}
	}

	/**
	 * Applies the selection's column mapping and sort state to the model; plain table area
	 * selections are ignored.
	 */
	private void updateSortingOrder(IloTableAreaSelection sel) {
		if (sel instanceof IloSortedTableAreaSelection) {
			final Ilo2DArrayModel model = getModel();
			IloSortedTableAreaSelection sortedSel = (IloSortedTableAreaSelection) sel;
			IloRowIndexedMapping colMapping = sortedSel.getColumnMapping();
			if (colMapping != null) {
				// Widths are captured first and restored in finally, so a new column mapping keeps
				// the user's column widths even if setColumnMapping throws.
				Map<String, Integer> primaryTableWidths = IloTableHelper.captureColumnWidths(getPrimaryTable());
				Map<String, Integer> secondaryTableWidths = IloTableHelper.captureColumnWidths(getSecondaryTable());
				try {
					model.setColumnMapping(colMapping);
				} finally {
					IloTableHelper.restoreColumnWidths(getPrimaryTable(), primaryTableWidths);
					IloTableHelper.restoreColumnWidths(getSecondaryTable(), secondaryTableWidths);
				}
			}
			// Nothing to do when neither side is sorted.
			if (sortedSel.getSortedColumns() == null && model.getSortedColumns() == null)
				return;
			boolean needSortUpdate = false;
			// One side sorted and the other not forces a resort; with a null selection sort,
			// sortMultiColumn receives null arrays.
			if (model.getSortedColumns() == null)
				needSortUpdate = true;
			else if (sortedSel.getSortedColumns() == null)
				needSortUpdate = true;
			else {
				// Example: selection columns [2,0] with orders [asc,desc] against model [2,0] with
				// [asc,asc] matches at index 0, differs in order at index 1, and resorts; any
				// length difference resorts at once.
				if (sortedSel.getSortedColumns().length == model.getSortedColumns().length) {
					for (int i = 0; i < sortedSel.getSortedColumns().length; i++) {
						if (sortedSel.getSortedColumns()[i] != model.getSortedColumns()[i]) {
							needSortUpdate = true;
							break;
						}
						if (sortedSel.getSortingOrders()[i] != model.getSortingOrders()[i]) {
							needSortUpdate = true;
							break;
						}
					}
				} else
					needSortUpdate = true;
			}
			if (needSortUpdate)
				model.sortMultiColumn(sortedSel.getSortedColumns(), sortedSel.getSortingOrders());
		}
	}

	/** Returns the current selection of the table, or null if there is none */
	public IloSelectionDescription getCurrentSelection() {
		// An undisplayed view reports no selection.
		if (!isDisplayed()) {
			return null;
		}
		// If the table has no selection, returns null.
		ListSelectionModel colSelectionModel = _primaryTable.getColumnModel().getSelectionModel();
		// Both the column and the row selection must be non-empty, or null is returned.
		if (colSelectionModel.getMinSelectionIndex() < 0)
			return null;
		// The area is the bounding block from minimum to maximum row and column, so a scattered
		// selection is reported as its enclosing rectangle, while the exact cells travel as
		// selected locations.
		ListSelectionModel rowSelectionModel = _primaryTable.getSelectionModel();
		if (rowSelectionModel.getMinSelectionIndex() < 0)
			return null;
		// Return table area selection around selected cells.
	    return new IloTableAreaSelection(
				getViewDescription().getId(),
				colSelectionModel.getMinSelectionIndex(),
				rowSelectionModel.getMinSelectionIndex(),
				colSelectionModel.getMaxSelectionIndex(),
				rowSelectionModel.getMaxSelectionIndex(), null,
				_primaryTable.getSelectedLocations());
	}

	/** Selects data corresponding to the given selection */
	public void showSelection(IloSelectionDescription sel) {
		// A filter selection is unwrapped: its filter is set first, then its inner selection is
		// handled.
		if (sel instanceof IloFilterSelectionDescription) {
			IloFilterSelectionDescription fs = (IloFilterSelectionDescription) sel;
			setFilter(fs.getFilter());
			sel = fs.getSelection();
		}
		if (!(sel instanceof IloTableAreaSelection))
			return;
		IloTableAreaSelection s = (IloTableAreaSelection) sel;
		// Sorting and mapping are updated before cell positions are computed, so the indexes refer
		// to the new layout.
		updateSortingOrder(s);
		if (s.isToShow()) {
			// Scrolls to the middle cell; rows 4 to 10 and columns 1 to 3 give cell (7, 2), using
			// integer division.
			Rectangle rect = _primaryTable.getCellRect(
					(s.getMinRow() + s.getMaxRow()) / 2,
					(s.getMinCol() + s.getMaxCol()) / 2, true);
			_primaryTable.scrollRectToVisible(rect);
			_primaryTable.getSelectionModel().setSelectionInterval(s.getMinRow(), s.getMaxRow());
			_primaryTable.getColumnModel().getSelectionModel().setSelectionInterval(s.getMinCol(), s.getMaxCol());
		}
	}

	/**
	 * Shows data points corresponding to the given data location in the 2D view.
	 * Corresponding cell in the 2D table becomes selected. If
	 * <code>requestFocus</code> is <i>true</i> then the 2D table gets keyboard focus
	 * immediately.
	 */
	public void showDataLocation(IloDataLocation location, boolean requestFocus) {
		// Locations without a row cannot be matched and are ignored.
		if (!location.hasRow())
			return;
		Ilo2DArrayModel model = getModel();
		IloRowKey refKey = location.getRowKey(getODMApplication().getCurrentScenario());
		for (int row = 0; row < model.getRowCount(); row++) {
			// Static columns hold no data keys and are skipped; the first cell whose key matches
			// wins, and if none matches nothing happens.
			for (int col = model.getStaticColumnCount(); col < model.getColumnCount(); col++) {
				IloRowKey key = model.getRowKey(row, col);
				if (key != null && key.equals(refKey)) {
					// showCell returns false when the cell is hidden, and the dialog about data
					// hidden by the filter is shown instead.
					if (getPrimaryTable().showCell(row, col)) {
						if (requestFocus)
							getPrimaryTable().requestFocusInWindow();
					} else {
						showDataHiddenByFilterDialog(location, requestFocus);
					}
					return;
				}
			}
		}
	}

	public IloViewInteractor getViewInteractor() {
		// Built on first request and reused until closingView clears it.
		if (_viewInteractor == null) {
			_viewInteractor = new IloViewInteractor() {

				public void repaintView() {
					// The panel may not be built yet, so repainting is skipped while it is null.
					if (_panel != null) {
						_panel.repaint();
					}
				}

				public void selectToEditable() {
					getPrimaryTable().selectToEditable();
				}

			};
		}
		return _viewInteractor;
	}

	public final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
}
