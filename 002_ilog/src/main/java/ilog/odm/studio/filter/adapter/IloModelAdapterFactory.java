package ilog.odm.studio.filter.adapter;

import com.ibm.icu.text.MessageFormat;

import ilog.odm.studio.filter.model.IloFilteredTableModel;
import ilog.odm.studio.swing.inputdata.IloRowKeyModel;
import ilog.odm.studio.swing.legend.IloFormattedModel;
import ilog.odm.studio.swing.legend.IloRelaxedModel;
import ilog.odm.studio.swing.util.treetable.TreeTableModelAdapter;

import javax.swing.table.TableModel;

/**
 * A model adapter factory for filtered table model.
 */
public class IloModelAdapterFactory {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$
	private final TableModel _source;

	/**
	 * Creates a model adapter factory for a given model.
	 * 
	 * @param source
	 *            A table model.
	 */
	public IloModelAdapterFactory(TableModel source) {
		_source = source;
	}

	/**
	 * Returns null when the source is not filtered; the callers then fall back to the interfaces
	 * the source itself implements.
	 */
	IloFilteredTableModel getFilteredModel() {
		if (_source instanceof IloFilteredTableModel) {
			return (IloFilteredTableModel) _source;
		} else {
			return null;
		}
	}

	/**
	 * Makes an adapter to the row key model.
	 * 
	 * @return An adapter row key model or <code>null</code> if the source is
	 *         not a row key model or a tree table model.
	 */
	public IloRowKeyModel makeRowKeyModel() {
		IloFilteredTableModel filteredModel = getFilteredModel();
		// A filtered source whose actual model is a row key model gets an adapter that maps rows. The
		// adapter throws a RuntimeException if the actual model is not a row key model.
		if (filteredModel != null && filteredModel.getActualModel() instanceof IloRowKeyModel) {
			return new IloRowKeyModelAdapter(filteredModel);
		} else if (_source instanceof IloRowKeyModel) {
			return (IloRowKeyModel) _source;
		} else if (_source instanceof TreeTableModelAdapter) {
			// This cast is unchecked; it throws a ClassCastException if the tree table model does
			// not implement IloRowKeyModel.
			return (IloRowKeyModel) ((TreeTableModelAdapter) _source).getTreeTableModel();
		} else {
			return null;
		}
	}

	/**
	 * Makes a formatted model.
	 * 
	 * @return A filtered formatted model or <code>null</code> if the source is
	 *         not a formatted model.
	 */
	public IloFormattedModel makeFormattedModel() {
		final IloFilteredTableModel model = getFilteredModel();
		// If the source is filtered but the actual model is not formatted, the check falls through
		// to the source itself.
		if (model != null && model.getActualModel() instanceof IloFormattedModel) {
			return new IloFormattedModel() {
				IloFormattedModel getFormatedModel() {
					return (IloFormattedModel) model.getActualModel();
				}

				@Override
				public MessageFormat getMessageFormat(int row, int column) {
					// The row comes from the filtered view and is mapped to the actual model's
					// row; columns need no mapping.
					row = model.getActualRowAt(row);
					return getFormatedModel().getMessageFormat(row, column);
				}

				@Override
				public Integer getJustification(int row, int column) {
					row = model.getActualRowAt(row);
					return getFormatedModel().getJustification(row, column);
				}
			};
		} else if (_source instanceof IloFormattedModel) {
			return (IloFormattedModel) _source;
		} else {
			return null;
		}
	}

	/**
	 * Makes a filtered relaxed model.
	 * 
	 * @return A filtered relaxed model or <code>null</code> if the source is
	 *         not a relaxed model.
	 */
	public IloRelaxedModel makeRelaxedModel() {
		final IloFilteredTableModel model = getFilteredModel();
		if (model != null && model.getActualModel() instanceof IloRelaxedModel) {
			return new IloRelaxedModel() {
				IloRelaxedModel getRelaxedModel() {
					return (IloRelaxedModel) model.getActualModel();
				}

				@Override
				public boolean isRelaxed(int row, int column) {
					// The view row is mapped to the actual row before the wrapped relaxed model is
					// asked.
					row = model.getActualRowAt(row);
					return getRelaxedModel().isRelaxed(row, column);
				}
			};
		} else if (_source instanceof IloRelaxedModel) {
			return (IloRelaxedModel) _source;
		} else {
			return null;
		}
	}

}
