/*
 * Adds cell-hook support to a filtered table model. Cell locations and reference values are
 * fetched from the hooked table model using the source row behind each visible row. Header data
 * and the hook list are forwarded unchanged. Cell locations are returned through one reused
 * wrapper that reports the visible row instead of the source row.
 */
package ilog.odm.studio.filter.model;

import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.filtering.IloFilterManager;
import ilog.odm.filtering.IloFilterService;
import ilog.odm.studio.views.hook.IloHookedTableModel;
import ilog.odm.studio.views.hook.IloTableCellData;
import ilog.odm.studio.views.hook.IloViewHook;
import ilog.odm.studio.views.hook.IloViewHookService;

import java.io.Serializable;

import javax.swing.table.TableModel;

/**
 * A filtered table model supporting a model cell hook.
 */
public class IloFilteredHookTableModel extends IloFilteredTableModel
		implements IloHookedTableModel, IloViewHookService {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$
	private final IloHookedTableModel _hookTableModel;

	/**
	 * A single instance is shared by all getCellDataLocation calls, and each call overwrites its
	 * source and row. A caller that holds on to a returned value will see it change on the next
	 * call. Its source starts as null, so its delegating getters need at least one
	 * getCellDataLocation call first.
	 */
	private final TableCellData _cellData = new TableCellData(null, 0);
	private final IloViewHookService _hookService;

	/**
	 * Creates a filtered table model hooked to a model cell hook.
	 * 
	 * @param source
	 *            A table model.
	 * @param filter
	 *            A filter manager.
	 * @param hookTableModel
	 *            A hooked table model.
	 * @param hookService
	 *            The hook service.
	 * @param filterService The filter factory service
	 */
	public IloFilteredHookTableModel(TableModel source, IloFilterManager filter,
			IloHookedTableModel hookTableModel, IloViewHookService hookService,
			IloFilterService filterService) {
		super(filterService, source, filter);
		_hookTableModel = hookTableModel;
		_hookService = hookService;
	}

	/**
	 * @see ilog.odm.studio.views.hook.IloHookedTableModel#getCellDataLocation(int,
	 *      int)
	 */
	@Override
	public IloTableCellData getCellDataLocation(int row, int col) {
		// The hooked model is queried with the source row, but the wrapper stores the visible row
		// passed in. As a result, getRow answers in the filtered table's coordinates while every
		// other getter reflects the source cell.
		_cellData.setSource(_hookTableModel.getCellDataLocation(
				super.getActualRowAt(row), col), row);
		return _cellData;
	}

	/**
	 * @see ilog.odm.studio.views.hook.IloHookedTableModel#getReferenceCellValueAt(int,
	 *      int)
	 */
	@Override
	public Serializable getReferenceCellValueAt(int row, int col) {
		// Reference values use the same visible-to-source row translation as cell locations.
		return _hookTableModel.getReferenceCellValueAt(super.getActualRowAt(row), col);
	}

	/**
	 * @see ilog.odm.studio.views.hook.IloHookedTableModel#getHeaderDataLocation(int)
	 */
	@Override
	public IloTableCellData getHeaderDataLocation(int col) {
		// Header locations depend only on the column, and filtering removes rows, so no mapping is
		// needed.
		return _hookTableModel.getHeaderDataLocation(col);
	}

	/**
	 * Forwards each getter to the wrapped cell data, except getRow, which returns the row that was
	 * set together with that data.
	 */
	static class TableCellData implements IloTableCellData {
		IloTableCellData _source;
		int _row;

		TableCellData(IloTableCellData data, int row) {
			setSource(data, row);
		}

		public void setSource(IloTableCellData data, int row) {
			_source = data;
			_row = row;
		}

		@Override
		public Serializable getCellValue() {
			return _source.getCellValue();
		}

		@Override
		public int getCol() {
			return _source.getCol();
		}

		@Override
		public IloDataLocation getDataLocation() {
			return _source.getDataLocation();
		}

		@Override
		public int getRow() {
			return _row;
		}

		@Override
		public boolean isEditable() {
			return _source.isEditable();
		}

		@Override
		public boolean isIndexCell() {
			return _source.isIndexCell();
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ilog.odm.studio.views.hook.IloViewHookService#getHooks()
	 */
	@Override
	public IloViewHook[] getHooks() {
		return _hookService.getHooks();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ilog.odm.studio.views.hook.IloViewHookService#hasHooks()
	 */
	@Override
	public boolean hasHooks() {
		return _hookService.hasHooks();
	}

}
