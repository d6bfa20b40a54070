/*
 * Shows one-dimensional array data as a sortable, filterable Swing table whose primary table sits
 * over a filtered model wrapping an Ilo1DArrayModel. createPanel attaches the popup menus and a
 * filter-aware selection factory. Delete, cut and paste are submitted as tasks to the task service
 * instead of running on the caller's thread. Data events arrive through DataListener1D, which
 * forwards them to the model only while the view is displayed. Selections are exported from the
 * table's row and column bounds and restored by showSelection, which may apply a filter and
 * re-sort first.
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
import ilog.odm.studio.views.array1d.Ilo1DArrayModel;
import ilog.odm.studio.views.array1d.Ilo1dArrayTable;
import ilog.odm.studio.views.common.IloSortedTableAreaSelection;
import ilog.odm.studio.views.hook.IloViewInteractor;
import ilog.odm.tasksvc.IloProgressMonitor;
import ilog.odm.tasksvc.internal.IloTask;
import ilog.odm.tasksvc.internal.IloTaskServiceImpl;
import ilog.odm.viewconfig.Ilo1DArrayViewDescription;
import ilog.odm.viewconfig.IloViewDescription;
import ilog.odm.viewconfig.ranges.IloKeyRange;

import java.awt.Rectangle;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

public class Ilo1DArrayView extends IloTabularView<Ilo1dArrayTable, Ilo1DArrayModel> {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	/**
	 * Handed out by getDataListener; it keeps receiving events while the view is hidden but
	 * forwards them to the model only when displayed.
	 */
	private final IloDataListener   _dataListener = new DataListener1D();
	private final IloViewSummary _summary = new Summary();
	/**
	 * Built lazily by getViewInteractor and cleared in closingView, so a call after closing
	 * creates a fresh interactor.
	 */
	private IloViewInteractor _viewInteractor;

	public Ilo1DArrayView(IloViewDescription viewDescription,
			IloODMApplication application) {
		super(viewDescription, application);
	}
	public Ilo1DArrayViewDescription getArrayViewDescription() {
		return (Ilo1DArrayViewDescription) getViewDescription();
	}
	@Override
	public void closingView() {
		_viewInteractor = null;
		super.closingView();
	}
	public String[] getSettingsFiles() {
		return new String[]{"array1d/menus.xml"};
	}

	
	/**
	 * Returns null when the view is hidden or when either the column or the row selection is
	 * empty, where a Swing selection model reports a minimum index of -1. Otherwise both axes span
	 * min to max, so rows 2..5 with column 1 give that rectangle, plus the table's selected data
	 * locations.
	 */
	public IloSelectionDescription getCurrentSelection() {
		if(!isDisplayed()) return null;
		ListSelectionModel colSelectionModel = _primaryTable.getColumnModel()
		.getSelectionModel();
		if (colSelectionModel.getMinSelectionIndex() < 0) {
			return null;
		}
		ListSelectionModel rowSelectionModel = _primaryTable
		.getSelectionModel();
		if (rowSelectionModel.getMinSelectionIndex() < 0) {
			return null;
		}
		
		return new IloTableAreaSelection(
				getViewDescription().getId(), colSelectionModel
				.getMinSelectionIndex(), rowSelectionModel
				.getMinSelectionIndex(), colSelectionModel
				.getMaxSelectionIndex(), rowSelectionModel
				.getMaxSelectionIndex(), null,
				_primaryTable.getSelectedLocations());
	}
	
	@Override
	protected IloDataLocation getSelectedLocation() {
		return getPrimaryTable().getSelectedLocation();
	}

	@Override
	public void deleteSelection() {
		// Pending cell edits are cancelled before the selected cells are deleted, inside the
		// submitted task.
		IloTaskServiceImpl.getInstance().submit(new IloTask(null) {

			@Override
			public void run(IloProgressMonitor monitor) {
				cancelEdits();
				getPrimaryTable().deleteSelection();
			}
		});
	}
	@Override
	public void cutSelection() {
		// Order matters: the selection is narrowed to editable cells, copied to the clipboard, and
		// only then deleted. deleteSelection submits a second task of its own.
		IloTaskServiceImpl.getInstance().submit(new IloTask(null) {

			@Override
			public void run(IloProgressMonitor monitor) {
				getPrimaryTable().selectToEditable();
				getPrimaryTable().copySelectionToClipboard(isCopyIncludeHeaders());
				deleteSelection();
			}
		});
	}

	@Override
	public boolean pasteToSelectionEnabled(Action action) {
		// Paste follows the same enablement rule as delete.
		return deleteSelectionEnabled(action);
	}

	@Override
	public void pasteToSelection() {
		IloTaskServiceImpl.getInstance().submit(new IloTask(null) {

			@Override
			public void run(IloProgressMonitor monitor) {
				cancelEdits();
				getPrimaryTable().pasteToSelection();
			}
		});

	}
	@Override
	public IloViewSummary getSummary() {
		return _summary;
	}

	/**
	 * Enables the action only when the table exists, has a selection, and at least one of the
	 * view's tables is editable; the loop stops at the first editable one. The return value is
	 * always true, and the outcome is conveyed only through action.setEnabled.
	 */
	public boolean deleteSelectionEnabled(Action action) {
		boolean result = false;
		if ((getPrimaryTable() != null) && getPrimaryTable().hasSelection()) {
			for (int i = 0; i < getArrayViewDescription().getTableIds().length; i++) {
				result = getODMApplication().getEditFactory().isEditable(
						getArrayViewDescription().getTableId(i));
				if (result)
					break;
			}
		}
		action.setEnabled(result);
		return true;
	}

	@Override
	protected Ilo1dArrayTable createPrimaryTable() {
		// Sorting is initialised before the table is handed back.
		Ilo1dArrayTable table = new Ilo1dArrayTable(getODMApplication());
		table.initSorting();
		return table;
	}

	@Override
	protected Ilo1DArrayModel createTableModel() {
		return new Ilo1DArrayModel(getArrayViewDescription(),
				this, getODMApplication());
	}

	protected String getViewPopupMenuId() {
		return "Array1DViewPopup";
	}

	@Override
	protected JPanel createPanel() {
		// A failed menu lookup is printed and a null menu is still passed to both tables. The
		// primary model must be an IloFilteredTableModel wrapping an Ilo1DArrayModel, or the casts
		// throw ClassCastException.
		JPanel panel = super.createPanel();
		JPopupMenu menu = null;
		try {
			menu = getPopupMenu(getViewPopupMenuId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		_primaryTable.setPopupMenu(menu, getODMApplication());
		_secondaryTable.setPopupMenu(menu, getODMApplication());
		IloFilteredTableModel filteredModel = (IloFilteredTableModel)_primaryTable.getModel();
		TableModel actualModel = filteredModel.getActualModel();
		((Ilo1DArrayModel)actualModel).setSelectionFactory(new IloFilterSelectionFactory(filteredModel));
		return panel;
	}

	public void currentScenarioChanged() {
		// Skipped while hidden, so a hidden view does not refresh its model.
		if(!isDisplayed()) return;
		getModel().dataChanged();
	}

	@Override
	public IloDataListener getDataListener() {
		return _dataListener;
	}
	
	/**
	 * Re-sorts only when the selection's sort state differs from the model's. That covers one side
	 * null and the other not, different lengths, or any position with a different column or order.
	 * If both are null nothing happens. For example, selection [2] against model [2,0] differs in
	 * length, so the model takes the selection's columns and orders. A null selection state is
	 * passed to sortMultiColumn as null.
	 */
	private void updateSortingOrder(IloTableAreaSelection sel) {
		if(!(sel instanceof IloSortedTableAreaSelection))
			return;
        IloSortedTableAreaSelection sortedSel = (IloSortedTableAreaSelection) sel;
        Ilo1DArrayModel model = getModel();
        if (sortedSel.getSortedColumns() != null || model.getSortedColumns() != null) {
            boolean needSortUpdate = false;
            if (model.getSortedColumns() == null) {
                needSortUpdate = true;
            } else {
                if (sortedSel.getSortedColumns() == null) {
                    needSortUpdate = true;
                } else if (sortedSel.getSortedColumns().length == model.getSortedColumns().length) {
                	for(int i=0; i< sortedSel.getSortedColumns().length; i++) {
                		if (sortedSel.getSortedColumns()[i] != model.getSortedColumns()[i]) {
                			needSortUpdate = true;
                			break;
                		}
                		if (sortedSel.getSortingOrders()[i] != model.getSortingOrders()[i]) {
                			needSortUpdate = true;
                			break;
                		}
                	}
                } else {
                    needSortUpdate = true;
                }
            }
            if (needSortUpdate) {
                model.sortMultiColumn(sortedSel.getSortedColumns(), sortedSel.getSortingOrders());
            }
        }
	}
	
	@Override
	public void showSelection(IloSelectionDescription sel) {
		// A filter selection is unwrapped: its filter is applied first, then the inner selection
		// is used. The filter stays applied even when the inner selection is not a table area and
		// the method returns.
		if(sel instanceof IloFilterSelectionDescription) {
			IloFilterSelectionDescription fs = (IloFilterSelectionDescription)sel;
			setFilter(fs.getFilter());
			sel = fs.getSelection();
		}
		
		if(!(sel instanceof IloTableAreaSelection))
			return;
		
		IloTableAreaSelection tableSel = (IloTableAreaSelection) sel;
		
		// Sort state is restored before the row and column bounds are scrolled to and selected.
		updateSortingOrder(tableSel);

		if (tableSel.isToShow()) {
			// Scrolls to the middle cell using integer division; rows 4..10 and columns 1..3 give
			// cell (7, 2).
			Rectangle rect = _primaryTable.getCellRect(
					(tableSel.getMinRow() + tableSel.getMaxRow()) / 2,
					(tableSel.getMinCol() + tableSel.getMaxCol()) / 2, true);

			_primaryTable.scrollRectToVisible(rect);
			_primaryTable.getSelectionModel().setSelectionInterval(
					tableSel.getMinRow(), tableSel.getMaxRow());
			_primaryTable.getColumnModel().getSelectionModel()
					.setSelectionInterval(tableSel.getMinCol(),
							tableSel.getMaxCol());
		}
	}


	/**
	 * Ignores locations without a row. Scans every row and every column from getTitleCount onward
	 * for the first cell whose row key equals the location's key in the current scenario. Only
	 * that first match is shown. If no cell matches, nothing happens.
	 */
	@Override
	public void showDataLocation(IloDataLocation location,
			boolean requestFocus) {
		if (!location.hasRow()) {
			return;
		}

		Ilo1DArrayModel model = getModel();
		IloRowKey refKey = location.getRowKey(getODMApplication()
				.getCurrentScenario());
		for(int row=0; row< model.getRowCount(); row++) {
			for(int col=model.getTitleCount(); col< model.getColumnCount(); col++) {
				IloRowKey key = model.getRowKey(row, col);
				if(key!=null && key.equals(refKey)) {
					// showCell returning false leads to the dialog below; focus is requested only
					// when the cell was shown.
					if (getPrimaryTable().showCell(row, col)) {
						if (requestFocus) {
							getPrimaryTable().requestFocusInWindow();
						}
					}
					else {
						// The selected data is hidden by current view filter
						// Ask the user if we should remove the filter or not
						showDataHiddenByFilterDialog(location, requestFocus);
					}
					return;
				}
			}
		}
	}
	
	
	/**
	 * Forwards each event to the model while displayed. The flag is reset at notificationStart and
	 * set by any event on the RequirementAssociation table. notificationEnd then repaints the
	 * panel at most once per notification batch.
	 */
	private class DataListener1D implements IloDataListener {
		// update decorator when the relaxation mode is changed in another view
		private boolean _relaxationChanged;
		  public void notificationStart() {
			  _relaxationChanged = false;
			  if (isDisplayed()) {
					getModel().getDataListener().notificationStart();
				}
		  }
		  public void notificationEnd() {

			  if (isDisplayed()) {
					getModel().getDataListener().notificationEnd();
				}
			  // The panel repaint happens after the model has received notificationEnd.
			  if(_relaxationChanged) {
				  if(isDisplayed()) {
					  // this will update the decorator
					  _panel.repaint();
				  }
			  }
		  }
		  
			  public void valueChanged(IloValueChangeEvent evt) {
				  if(IloTableIds.RequirementAssociation().equals(evt.getTable()) ) {
					  _relaxationChanged = true;
				  }
			if (isDisplayed()) {
				getModel().getDataListener().valueChanged(evt);
			}
		}

		public void rowAdded(IloAddRowEvent evt) {
			  if(IloTableIds.RequirementAssociation().equals(evt.getTable()) ) {
				  _relaxationChanged = true;
			  }
			if (isDisplayed()) {
				getModel().getDataListener().rowAdded(evt);
			}
		}

		public void rowRemoved(IloDeleteRowEvent evt) {
			  if(IloTableIds.RequirementAssociation().equals(evt.getTable()) ) {
				  _relaxationChanged = true;
			  }
			if (isDisplayed()) {
				getModel().getDataListener().rowRemoved(evt);
			}
		}

		public void tableChanged(IloTableChangeEvent evt) {
			if(IloTableIds.RequirementAssociation().equals(evt.getTable()) ) {
				  _relaxationChanged = true;
			  }
			if (isDisplayed()) {
				getModel().getDataListener().tableChanged(evt);
			}
		}
	  }
	
	
	private class Summary implements IloViewSummary {
		/**
		 * With a key row range, the first table it depends on must be displayable. Each value
		 * column's table is then checked, stopping at the first failure. With no key range and
		 * zero value columns the result is true.
		 */
		public boolean isDisplayable() {
			IloProcessingServiceImpl ps = getODMApplication().getService(IloProcessingServiceImpl.class);
			if(getArrayViewDescription().getRowRange() instanceof IloKeyRange) {
				if(!IloProcessingServiceHelper.isDisplayable(ps, getODMApplication().getCurrentScenario(), getArrayViewDescription().getRowRange().getTableIdDependencies()[0]))
					return false;
			}
			boolean result = true;
			// The loop bound is getValueColsCount, while deleteSelectionEnabled iterates over
			// getTableIds instead.
			for(int i=0; i< getArrayViewDescription().getValueColsCount(); i++) {
				result = result && IloProcessingServiceHelper.isDisplayable(ps, getODMApplication().getCurrentScenario(), getArrayViewDescription().getTableId(i));
				if(!result) break;
			}
			return result;
		}
			
		public boolean hasRelaxations() {
			// Always false.
			return false;
		}
		
	}
	/**
	 * The anonymous interactor reaches the view's current panel and table at call time;
	 * repaintView does nothing while _panel is null.
	 */
	public IloViewInteractor getViewInteractor() {
		if(_viewInteractor==null) {
			_viewInteractor = new IloViewInteractor() {
				public void repaintView() {
					if(_panel!= null) _panel.repaint();
				}
				public void selectToEditable() {
					getPrimaryTable().selectToEditable();
				}
			};
		}
		return _viewInteractor;
	}
}
