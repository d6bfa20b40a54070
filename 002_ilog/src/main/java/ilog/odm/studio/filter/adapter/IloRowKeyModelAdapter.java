/*
 * Presents a row key model in the row order of a filtered table. Calls that take a row index first
 * turn the visible row into the underlying model's row through the filtered model, then delegate.
 * Column-only calls are passed through unchanged. The underlying row key model is taken once, at
 * construction, from the filtered model's actual model.
 */
package ilog.odm.studio.filter.adapter;

import ilog.odm.datasvc.IloRowKey;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.studio.filter.model.IloFilteredTableModel;
import ilog.odm.studio.swing.inputdata.IloRowKeyModel;

import javax.swing.table.TableModel;

/**
 * An adapter implementation of a row key model for a filtered table.
 */
public class IloRowKeyModelAdapter implements IloRowKeyModel {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$
	private IloRowKeyModel _rowKeyModel;
	private final IloFilteredTableModel _filteredModel;

	/**
	 * Creates an adapter row key model.
	 * 
	 * @param model
	 *            A filtered table model.
	 */
	public IloRowKeyModelAdapter(IloFilteredTableModel model) {
		_filteredModel = model;
		// The actual model is checked here, so a source that is not a row key model fails at
		// construction with a RuntimeException rather than on first use.
		TableModel sourceModel = model.getActualModel();
		if (sourceModel instanceof IloRowKeyModel) {
			_rowKeyModel = (IloRowKeyModel) sourceModel;
		} else {
			throw new RuntimeException("Unsupported table model");
		}
	}

	/**
	 * @see ilog.odm.studio.swing.inputdata.IloRowKeyModel#isKeyColumn(int)
	 */
	@Override
	public boolean isKeyColumn(int col) {
		// Column indexes are not remapped, because the filtered model accepts or rejects whole
		// rows.
		return _rowKeyModel.isKeyColumn(col);
	}

	/**
	 * @see ilog.odm.studio.swing.inputdata.IloRowKeyModel#getDifference(int,
	 *      int, ilog.odm.datasvc.IloTableContainer)
	 */
	@Override
	public Object getDifference(int row, int col,
			IloTableContainer referenceProvider) {
		row = getSourceRow(row);
		return _rowKeyModel.getDifference(row, col, referenceProvider);
	}

	/**
	 * Maps a row index of the filtered view to the actual model's row. For example, if only source
	 * rows 2 and 5 pass the filter, view row 1 becomes source row 5.
	 */
	private int getSourceRow(int row) {
		return _filteredModel.getActualRowAt(row);
	}

	/**
	 * @see ilog.odm.studio.swing.inputdata.IloRowKeyModel#getRowKey(int, int)
	 */
	@Override
	public IloRowKey getRowKey(int row, int col) {
		row = getSourceRow(row);
		return _rowKeyModel.getRowKey(row, col);
	}

	/**
	 * @see ilog.odm.studio.swing.inputdata.IloRowKeyModel#getSchemaColumn(int)
	 */
	@Override
	public int getSchemaColumn(int modelColumn) {
		return _rowKeyModel.getSchemaColumn(modelColumn);
	}

	/**
	 * @see ilog.odm.studio.swing.inputdata.IloRowKeyModel#isFrozen(int, int)
	 */
	@Override
	public boolean isFrozen(int row, int col) {
		row = getSourceRow(row);
		return _rowKeyModel.isFrozen(row, col);
	}

	/**
	 * @see ilog.odm.studio.swing.inputdata.IloRowKeyModel#isNewRow(int, ilog.odm.datasvc.IloTableContainer)
	 */
	@Override
	public boolean isNewRow(int row, IloTableContainer referenceProvider) {
		row = getSourceRow(row);
		return _rowKeyModel.isNewRow(row, referenceProvider);
	}

}
