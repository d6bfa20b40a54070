/*
 * Filters the rows of a source table model through a filter manager, building on a JIDE filterable
 * table model. A single row-level filter, installed on column 0, asks the manager whether to
 * accept each row, reading it through an adapter over the actual model. The model listens to the
 * manager and switches filtering on or off to match its enabled state. Change events raised while
 * a source change is processed are coalesced, and by default they are delivered on the Swing event
 * thread.
 */
package ilog.odm.studio.filter.model;

import com.jidesoft.grid.AbstractTableFilter;
import com.jidesoft.grid.FilterableTableModel;

import ilog.odm.filtering.IloFilterEvent;
import ilog.odm.filtering.IloFilterListener;
import ilog.odm.filtering.IloFilterManager;
import ilog.odm.filtering.IloFilterService;
import ilog.odm.filtering.impl.IloFilterableTableModelAdapter;
import ilog.odm.filtering.model.IloCriterionFilterFactory;
import ilog.odm.studio.swing.util.table.IloEventReducerTableModel;
import ilog.ui.utils.IloSwingHelper;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

/**
 * A filtered table model.
 */
public class IloFilteredTableModel<M extends TableModel> extends
		FilterableTableModel implements IloFilterListener {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$
	private static final long serialVersionUID = -5759618799969913993L;

	private final IloFilterManager _filter;
	private final IloEventReducerTableModel.Reducer _reducer = new IloEventReducerTableModel.Reducer();
	/**
	 * Gives the filter manager row access and serves as the criterion filter factory. Its getModel
	 * is overridden to return this model's current actual model rather than the source captured at
	 * construction.
	 */
	private IloFilterableTableModelAdapter _adapter;
	private boolean _fireInSwing;

	/**
	 * Creates a new filtered table model.
	 * 
	 * @param filterService
	 *            The filter factory for this model.
	 * @param source
	 *            A table model to filter rows.
	 * @param filter
	 *            A filter manager.
	 */
	public IloFilteredTableModel(IloFilterService filterService, M source,
			IloFilterManager filter) {
		super(source);
		_adapter = new IloFilterableTableModelAdapter(filterService, source) {

			@Override
			protected TableModel getModel() {
				return IloFilteredTableModel.this.getActualModel();
			}
		};
		_fireInSwing = true;
		if (filter == null) {
			throw new IllegalArgumentException("Filter can't be null"); //$NON-NLS-1$
		}
		_filter = filter;
		_filter.addFilterListener(this);
		AbstractTableFilter<Object> jideFilterAdapter = new AbstractTableFilter<Object>() {
			private static final long serialVersionUID = 7449839826264400219L;

			@Override
			public boolean isValueFiltered(Object value) {
				// the whole row is accepted or rejected by the filter manager
				return !_filter.accept(_adapter, getRowIndex());
			}

		};
		// The filter is installed at index 0 only, which is why hasFilter ignores its argument and
		// checks column 0.
		addFilter(0, jideFilterAdapter);
		// Brings filtering in line with the manager's current enabled state before any filter
		// event arrives.
		updateFilter();
	}

	public IloCriterionFilterFactory getFilterFactory() {
		return _adapter;
	}

	@Override
	@SuppressWarnings("unchecked")
	public M getActualModel() {
		return (M) super.getActualModel();
	}

	@Override
	public boolean hasFilter(int columnIndex) {
		return super.hasFilter(0);
	}

	/**
	 * Detaches this model from its filter and its source model.
	 */
	public void dispose() {
		_filter.removeFilterListener(this);
		getActualModel().removeTableModelListener(this);
	}

	public boolean isFireInSwing() {
		return _fireInSwing;
	}

	public void setFireInSwing(boolean fireInSwing) {
		_fireInSwing = fireInSwing;
	}

	/**
	 * @see ilog.odm.filtering.IloFilterListener#filterChanged(ilog.odm.filtering.IloFilterEvent)
	 */
	@Override
	public void filterChanged(IloFilterEvent event) {
		updateFilter();
	}

	private void updateFilter() {
		if (_filter.isEnabled()) {
			setFiltersApplied(true);
		} else {
			// Disabling is skipped when nothing is applied, whereas enabling calls
			// setFiltersApplied(true) every time.
			if (isFiltersApplied())
				setFiltersApplied(false);
		}
	}

	@Override
	public void tableChanged(final TableModelEvent e) {
		// Events fired while the superclass handles a source change are collected by the reducer.
		// They are dispatched together in the finally block, even if handling throws.
		_reducer.startReducingEvents();
		try {
			super.tableChanged(e);
		} finally {
			_reducer.stopReducingAndDispatch();
		}
	}

	@Override
	public void fireTableChanged(final TableModelEvent e) {
		if (_reducer.isReducing()) {
			_reducer.coalesce(e);
		} else if (_fireInSwing) {
			IloSwingHelper
					.executeInSwingEventThreadNoThrow(
							new Runnable() {

								@Override
								public void run() {
									IloFilteredTableModel.super.fireTableChanged(e);
								}
								
							},
							"notifyTableChanged col=" + e.getColumn() + " 1st row=" + e.getFirstRow() + " last row=" + e.getLastRow() + " type=" + (e.getType() > 0?"INSERT":e.getType() == 0? "UPDATE" : "DELETE"));
		} else {
			super.fireTableChanged(e);
		}
	}

	public IloFilterManager getFilter() {
		return _filter;
	}
}
