package ilog.odm.studio.views.pivottable;

import com.ibm.icu.text.MessageFormat;

import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRuntimeDataException;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.scenario.data.IloForeignKeyDescriptorImpl;
import ilog.odm.scenario.data.event.IloAddRowEvent;
import ilog.odm.scenario.data.event.IloCompositeEvent;
import ilog.odm.scenario.data.event.IloDataListener;
import ilog.odm.scenario.data.event.IloDeleteRowEvent;
import ilog.odm.scenario.data.event.IloTableChangeEvent;
import ilog.odm.scenario.data.event.IloValueChangeEvent;
import ilog.odm.studio.IloStudioMessageCodes;
import ilog.odm.studio.views.IloEditFactory;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.studio.views.IloSelectionDescription;
import ilog.odm.tasksvc.internal.IloTaskServiceImpl;
import ilog.odm.utils.IloResourceProvider;
import ilog.odm.viewconfig.IloPivotTableViewDescription;
import ilog.odm.viewconfig.IloPivotTableViewDescription.ColumnDescriptor;
import ilog.odm.viewconfig.IloPivotTableViewDescription.FKAccessor;
import ilog.odm.viewconfig.IloPivotTableViewDescription.IloPivotTableAccessorCache;
import ilog.odm.viewconfig.IloPivotTableViewDescription.RMAccessor;
import ilog.odm.viewconfig.IloPivotTableViewDescription.TableContainer;
import ilog.ui.IloSwingTaskService;
import ilog.ui.utils.IloSwingHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Semaphore;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

/**
 * Table model for the Pivot Table.
 */
public class IloPTTableModel extends AbstractTableModel {
	/**
	 * The copyright notice.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * serial UID.
	 */
	private static final long serialVersionUID = 172435395303386495L;

	/**
	 * Data listener.
	 */
	private final IloDataListener _dataListener;

	/**
	 * Current ODM application.
	 */
	private final IloODMApplication _odmApplication;

	/**
	 * View description.
	 */
	private final IloPivotTableViewDescription _viewDescription;

	/**
	 * Edit factory.
	 */
	private final IloEditFactory _editFactory;

	/**
	 * Resource provider.
	 */
	private final IloResourceProvider _resourceProvider;

	/**
	 * Flag indicating if it is a reference model or a scenario model.
	 */
	private final boolean _isRefModel;

	/**
	 * Pivot Table accessor cache.
	 */
	private final IloPivotTableAccessorCache _cache;

	/**
	 * Table container.
	 */
	private IloPivotTableViewDescription.TableContainer _tableContainer;

	/**
	 * Schema catalog.
	 */
	private IloSchemaCatalog _schemaCatalog;

	/**
	 * Formats.
	 */
	private List<MessageFormat> _formats;

	/**
	 * Buffer to store last exception.
	 */
	private RuntimeException _lastException;

	/**
	 * Modification depth.
	 */
	private int _depth;

	/**
	 * Current composite event.
	 */
	private IloCompositeEvent _composite;

	/**
	 * Constructs a table model for the Pivot Table.
	 *
	 * @param odmApplication The current application ({@link IloODMApplication}).
	 * @param desc The view description ({@link IloPivotTableViewDescription}).
	 * @param isRefModel Flag indicating if it is a reference model or a scenario model.
	 */
	public IloPTTableModel(final IloODMApplication odmApplication,
			final IloPivotTableViewDescription desc,
			final boolean isRefModel) {
		// The listener sizes its per-column row-range arrays from the column count here; they are
		// not resized later.
		_dataListener = new DataListener(desc.getColumnCount());
		_odmApplication = odmApplication;
		_viewDescription = desc;
		_editFactory = odmApplication.getEditFactory();
		_resourceProvider = odmApplication.getResourceProvider();
		_isRefModel = isRefModel;
		_cache = new IloPivotTableAccessorCache();
		// Sorts the descriptor list returned by getFields() by column name, ascending. It runs
		// before preload() so the cache is filled in the final column order.
		sortColumns(true);
		// Reads every cell once to fill the accessor cache, so 100 rows by 5 columns means 500
		// reads. A data error during this pass returns null for that cell and is kept in
		// _lastException instead of being thrown.
		preload();
	}

	/**
	 * Sort the columns.
	 *
	 * @param isAscending Flag indicating if the sort is ascending.
	 */
	private void sortColumns(final boolean isAscending) {
		final List<ColumnDescriptor> fields = _viewDescription.getFields();
		Collections.sort(fields, new Comparator<ColumnDescriptor>() {
			public int compare(final ColumnDescriptor o1, final ColumnDescriptor o2) {
				// Descending order swaps the operands instead of negating the result. A null
				// column name throws a NullPointerException here.
				if (isAscending)
					return o1.getColumnName().compareTo(o2.getColumnName());
				return o2.getColumnName().compareTo(o1.getColumnName());
			}
		});
	}

	/**
	 * Preload the cache.
	 */
	private void preload() {
		// With no rows, nothing is read and the cache stays empty.
		final int rcount = getRowCount();
		if (rcount > 0) {
			final int ccount = getColumnCount();
			for (int r = 0; r < rcount; r++)
				for (int c = 0; c < ccount; c++)
					getValueAt(r, c);
		}
	}

	/**
	 * Clear the cache.
	 */
	private void clear() {
		// Drops every lazily built value. The next access rebuilds the container, catalog and
		// formats from the scenario in effect at that moment.
		_cache.clear();
		_tableContainer = null;
		_schemaCatalog = null;
		_formats = null;
	}

	/**
	 * When the scenario changes.
	 */
	public void scenarioChanged() {
		// Only resets cached state. No table event is fired here.
		clear();
	}

	/**
	 * Returns the scenario associated to this model.
	 *
	 * @return The scenario associated to this model (@link {@link IloScenario}).
	 */
	protected IloScenario getScenario() {
		// A reference model always reads the comparison manager's reference scenario, never the
		// current one.
		return _isRefModel ? _odmApplication.getComparisonManager().getReferenceScenario()
				: _odmApplication.getCurrentScenario();
	}

	/**
	 * Returns the table container associated to this model.
	 *
	 * @return The table container associated to this model.
	 */
	protected TableContainer getTableContainer() {
		// Built on first use and reset to null by clear().
		if (_tableContainer == null)
			_tableContainer = new TableContainer(getScenario());
		return _tableContainer;
	}

	/**
	 * Returns the Pivot Table accessor cache.
	 *
	 * @return The Pivot Table accessor cache.
	 */
	protected IloPivotTableAccessorCache getTableCache() {
		return _cache;
	}

	/**
	 * Returns the schema catalog associated to this model.
	 *
	 * @return The schema catalog associated to this model.
	 */
	protected IloSchemaCatalog getSchemaCatalog() {
		if (_schemaCatalog == null)
			_schemaCatalog = _odmApplication.getSchemaCatalog();
		return _schemaCatalog;
	}

	/**
	 * Returns the ID of the column.
	 *
	 * @param columnIndex The column index.
	 * @return The ID of the column.
	 */
	public String getColumnDescriptorId(final int columnIndex) {
		final ColumnDescriptor columnDescriptor = _viewDescription
				.getColumnDescriptor(columnIndex);
		return columnDescriptor.getId();
	}

	/**
	 * Returns the comparator of a column.
	 *
	 * @param columnIndex The column index.
	 * @return The comparator of the column, or <code>null</code> if the column does not use natural order.
	 */
	public Comparator<?> getColumnComparator(final int columnIndex) {
		final ColumnDescriptor columnDescriptor = _viewDescription
				.getColumnDescriptor(columnIndex);
		// Only the value Boolean.TRUE enables a comparator. A missing property or any other value
		// returns null.
		if (Boolean.TRUE.equals(columnDescriptor.getProperty("naturalOrder")))
			return columnDescriptor.getComparator(getTableContainer());
		return null;
	}

	/**
	 * Returns the message format for a column.
	 *
	 * @param columnIndex The column index.
	 * @return The message format for the column.
	 */
	public MessageFormat getColumnMessageFormat(final int columnIndex) {
		// Formats for all columns are built together on the first call and kept until clear(). An
		// index outside 0..count-1 throws from List.get.
		if (_formats == null) {
			final int count = getColumnCount();
			_formats = new ArrayList<MessageFormat>(count);
			for (int i = 0; i < count; i++) {
				final ColumnDescriptor columnDescriptor = _viewDescription
						.getColumnDescriptor(i);
				_formats.add(columnDescriptor.getColumnFormat());
			}
		}
		return _formats.get(columnIndex);
	}

	/**
	 * Returns the data location associated with the specified cell.
	 *
	 * @param row The row.
	 * @param column The column.
	 * @return The data location.
	 */
	public IloDataLocation getDataLocationAt(final int row, final int column) {
		return _viewDescription.getDataLocationAt(getTableCache(),
				getTableContainer(), row, column);
	}

	/**
	 * Returns the number of rows.
	 *
	 * @return The number of rows.
	 */
	public int getRowCount() {
		return _viewDescription.getRowCount(getTableContainer());
	}

	/**
	 * Returns the number of columns.
	 *
	 * @return The number of columns.
	 */
	public int getColumnCount() {
		return _viewDescription.getColumnCount();
	}

	/**
	 * Returns the value in the specified data location.
	 *
	 * @param dataLocation The data location.
	 * @return The value.
	 */
	public Serializable getValueAt(final IloDataLocation dataLocation) {
		Serializable value = null;
		// A null location yields null. The row is resolved against getScenario(), so a reference
		// model reads reference data.
		if (dataLocation != null) {
			final IloRow row = dataLocation.getRow(getScenario());
			value = row.getValue(dataLocation.getColIndex());
		}
		return value;
	}

	/**
	 * Returns the row at the specified row and column.
	 * @param rowIndex The row index.
	 * @param columnIndex The column index.
	 * @return The row at the specified row and column.
	 */
	public IloRow getRowAt(final int rowIndex, final int columnIndex) {
		// A data error is recorded for getLastException() and the caller gets null instead of an
		// exception.
		try {
			return _viewDescription.getRowAt(getTableCache(),
					getTableContainer(), rowIndex, columnIndex);
		} catch (final IloRuntimeDataException e) {
			handleException(e);
			return null;
		}
	}

	/**
	 * Returns the row at the specified index and table.
	 *
	 * @param rowIndex The row index.
	 * @param tableId The table ID.
	 * @return The row at the specified row and table.
	 */
	public IloRow getRowAt(final int rowIndex, final String tableId) {
		try {
			return _viewDescription.getRowAt(getTableCache(),
					getTableContainer(), rowIndex, tableId);
		} catch (final IloRuntimeDataException e) {
			handleException(e);
			return null;
		}
	}

	@Override
	public Object getValueAt(final int rowIndex, final int columnIndex) {
		try {
			return _viewDescription.getValueAt(getTableCache(),
					getTableContainer(), rowIndex, columnIndex);
		} catch (final IloRuntimeDataException e) {
			handleException(e);
			return null;
		}
	}

	@Override
	public Class<?> getColumnClass(final int columnIndex) {
		return _viewDescription.getColumnDescriptor(columnIndex).getValueClass();
	}

	@Override
	public String getColumnName(final int columnIndex) {
		return _viewDescription.getColumnDescriptor(columnIndex).getColumnName();
	}

	@Override
	public void setValueAt(final Object aValue, final int rowIndex, final int colIndex) {
		final ColumnDescriptor columnDescriptor = _viewDescription.getColumnDescriptor(colIndex);
		// The row may be null here if the lookup failed; the event is still built with it.
		final IloValueChangeEvent evt = new IloValueChangeEvent(this, getRowAt(rowIndex, colIndex),
				columnDescriptor.getColumnId(), (Serializable) aValue);
		// Between beginModification() and endModification(), edits are queued in the composite and
		// registered as one command at the end. Outside a modification, each edit is registered at
		// once.
		if (_depth > 0) {
			_composite.addEvent(evt);
		} else {
			final IloSelectionDescription selection = IloSelectionDescription.NoSelection();
			final String commandName = _resourceProvider.getFormattedString("ChangeInputData.commandName",
					new String[] { _viewDescription.getDisplayName() });
			_editFactory.registerEditEvent(evt, selection, selection, commandName);
		}
	}

	@Override
	public boolean isCellEditable(final int rowIndex, final int columnIndex) {
		if (_viewDescription != null) {
			final ColumnDescriptor columnDescriptor = _viewDescription.getColumnDescriptor(columnIndex);
			// A cell is editable only if its column is editable, its table is editable in the edit
			// factory, and its row resolves. A failed row lookup makes the cell read-only and
			// records the exception.
			return columnDescriptor.isEditable()
					&& _editFactory.isEditable(columnDescriptor.getTableId())
					&& getRowAt(rowIndex, columnIndex) != null;
		}
		return false;
	}

	/**
	 * Returns the data listener.
	 *
	 * @return The data listener.
	 */
	public IloDataListener getDataListener() {
		return _dataListener;
	}

	/**
	 * Custom data listener.
	 */
	private class DataListener implements IloDataListener {
		/**
		 * Indexes of columns that have to be updated.
		 */
		private Map<String, Set<Integer>[]> _tableIdToColumnIndexes;

		/**
		 * Flag indicating if the Pivot Table must be redrawn.
		 */
		private boolean _needRedraw = false;

		/**
		 * Semaphore used to minimize table model firings.
		 */
		private final Semaphore _needCellUpdates = new Semaphore(1);

		/**
		 * Number of columns.
		 */
		private final int _columnsCount;

		/**
		 * Min rows to be updated.
		 */
		private volatile int[] _minRows;

		/**
		 * Max of rows to be updated.
		 */
		private volatile int[] _maxRows;

		/**
		 * Constructs the data listener.
		 *
		 * @param columnsCount The number of columns.
		 */
		public DataListener(final int columnsCount) {
			_columnsCount = columnsCount;
			// In both arrays, -1 means no pending update for that column.
			_minRows = new int[columnsCount];
			_maxRows = new int[columnsCount];
			clear();
		}

		/**
		 * Clears the rows.
		 */
		private void clear() {
			for (int i = 0; i < _columnsCount; i++) {
				_minRows[i] = -1;
				_maxRows[i] = -1;
			}
		}

		/**
		 * Structural events during a notification only set the flag. notificationEnd() then fires
		 * at most one full refresh.
		 */
		public void notificationStart() {
			_needRedraw = false;
		}

		public void notificationEnd() {
			if (_needRedraw)
				fireTableDataChanged();
		}

		/**
		 * Ensure that the column indexes accessor exists.
		 */
		private void ensureColumnIndexesAccessor() {
			// Built once on the first value change and never reset afterwards.
			if (_tableIdToColumnIndexes != null) return;
			_tableIdToColumnIndexes = new HashMap<String, Set<Integer>[]>();
			for (int i = 0; i < getColumnCount(); i++) {
				final ColumnDescriptor columnDescriptor = _viewDescription.getColumnDescriptor(i);
				final int columnIndex = columnDescriptor.getColumnIndex();
				final String tableId = columnDescriptor.getTableId();
				// A view column depends on its own table column. It also depends on every
				// foreign-key source column along its accessor chain, so a key change in a parent
				// table refreshes it.
				addDependency(tableId, columnIndex, i);
				RMAccessor accessor = columnDescriptor.getAccessor();
				while (accessor instanceof FKAccessor) {
					final FKAccessor fkAccessor = (FKAccessor) accessor;
					accessor = fkAccessor.getParentAccessor();
					final String parentTableId = accessor.getTableId();
					final int[] sourceColumnIndexes = ((IloForeignKeyDescriptorImpl) fkAccessor
							.getForeingKey()).getSourceColumnIndexes();
					for (int j = 0; j < sourceColumnIndexes.length; j++)
						addDependency(parentTableId, sourceColumnIndexes[j], i);
				}
			}
		}

		/**
		 * Add dependency for a column.
		 * 
		 * @param tableId The table ID.
		 * @param columnIndex The column index.
		 * @param indexColDescriptor The column descriptor index.
		 */
		@SuppressWarnings("unchecked")
		private void addDependency(final String tableId, final int columnIndex,
				final int indexColDescriptor) {
			Set<Integer>[] indexMap = _tableIdToColumnIndexes.get(tableId);
			if (indexMap == null) {
				// The array is sized by the table's schema column count, so a schema column index
				// reads its slot directly. A null slot means no view column depends on it.
				indexMap = new Set[getSchemaCatalog().getTableSchema(tableId).getColumnsList()
						.size()];
				_tableIdToColumnIndexes.put(tableId, indexMap);
			}
			if (indexMap[columnIndex] == null)
				indexMap[columnIndex] = new HashSet<Integer>(1);
			indexMap[columnIndex].add(new Integer(indexColDescriptor));
		}

		/**
		 * Callback method for value changes.
		 *
		 * @see ilog.odm.scenario.data.event.IloDataListener#valueChanged(ilog.odm.scenario.data.event.IloValueChangeEvent)
		 */
		public void valueChanged(final IloValueChangeEvent evt) {
			final String tableId = evt.getTable();
			ensureColumnIndexesAccessor();
			Set<Integer>[] indexMap = _tableIdToColumnIndexes.get(tableId);
			if (indexMap != null) {
				// Indexed events cover a contiguous column range from getMinCol() to getMaxCol().
				// Other events list their changed columns one by one.
				if (evt.isIndexed())
					for (int i = evt.getMinCol(); i <= evt.getMaxCol(); i++) {
						final Collection<Integer> columnindexImpacted = indexMap[i];
						if (columnindexImpacted == null) continue;
						// The event's row indexes are used directly as view rows only for the
						// view's own table. A change in any other table marks the whole dependent
						// column.
						final boolean fireColumn = !evt.getTable()
								.equals(_viewDescription.getTableId());
						for (final Iterator<Integer> iterator = columnindexImpacted.iterator(); iterator
										.hasNext();) {
							final int colIndex = iterator.next();
							if (fireColumn) {
								willFireTableColumnUpdated(colIndex);
							} else {
								final int maxRow = evt.getMaxRow();
								for (int rowIndex = evt.getMinRow(); rowIndex <= maxRow; rowIndex++)
									willFireTableCellUpdated(rowIndex, colIndex);
							}
						}
					}
				else {
					final int count = evt.getChangedColumnCount();
					for (int i = 0; i < count; i++) {
						final Collection<Integer> columnindexImpacted = indexMap[evt
								.getChangedColumnIndex(i)];
						if (columnindexImpacted == null) continue;
						// A non-indexed event only marks its minimum row.
						final int rowIndex = evt
								.getMinRow();
						final boolean fireColumn = !evt.getTable()
								.equals(_viewDescription.getTableId());
								for (final Iterator<Integer> iterator = columnindexImpacted.iterator(); iterator
										.hasNext();) {
									final int colIndex = iterator.next();
									if (fireColumn)
										willFireTableColumnUpdated(colIndex);
									else
										willFireTableCellUpdated(rowIndex, colIndex);
								}
					}
				}
			}
		}

		/**
		 * Indicates that a column will be updated.
		 *
		 * @param column The column.
		 */
		private void willFireTableColumnUpdated(final int column) {
			// Marking row 0 and the last row widens the pending range to the whole column. With no
			// rows the maximum stays -1, so run() skips the column and fires nothing.
			willFireTableCellUpdated(0, column);
			willFireTableCellUpdated(getRowCount() - 1, column);
		}

		/**
		 * Indicates that a cell will be updated.
		 *
		 * @param row The row.
		 * @param column The column.
		 */
		private void willFireTableCellUpdated(final int row, final int column) {
			// The range only grows until run() resets it.
			synchronized (this) {
				if (_minRows[column] == -1 || row < _minRows[column])
					_minRows[column] = row;
				if (_maxRows[column] == -1 || row > _maxRows[column])
					_maxRows[column] = row;
			}
			// The semaphore has a single permit, so only the first change schedules a flush. Later
			// changes only widen the ranges until the runnable releases the permit.
			if (_needCellUpdates.tryAcquire()) {
				final Runnable runnable = new Runnable() {
					public void run() {
						final int[] pendingMin;
						final int[] pendingMax;
						// Ranges are copied and reset before the permit is released, so a change
						// made while the events fire starts a new batch.
						synchronized (DataListener.this) {
							pendingMin = _minRows.clone();
							pendingMax = _maxRows.clone();
							clear();
							_needCellUpdates.release();
						}
						int minRow = -1;
						int maxRow = -1;
						int columnImpacted = 0;
						int cellImpacted = 0;
						for (int i = 0; i < _columnsCount; i++) {
							if (pendingMin[i] >= 0 && pendingMax[i] >= 0) {
								columnImpacted++;
								cellImpacted += pendingMax[i] - pendingMin[i] + 1;
								if (minRow == -1 || pendingMin[i] < minRow)
									minRow = pendingMin[i];
								if (maxRow == -1 || pendingMax[i] > maxRow)
									maxRow = pendingMax[i];
							}
						}
						// The thresholds choose between three refresh levels. Rows 2..6 give 5
						// rows impacted, which is over 3, so the whole table is refreshed. Three
						// columns each spanning rows 1..3 give 9 cells, and 9/3 = 3 is over 2, so
						// rows 1..3 are updated. Anything smaller fires one event per marked
						// column.
						final int rowImpacted = maxRow - minRow + 1;
						/*
						 * View is completely impacted
						 */
						if (rowImpacted > 3)
							fireTableDataChanged();
						else if (columnImpacted > 2 && cellImpacted / columnImpacted > 2)
							fireTableRowsUpdated(minRow, maxRow);
						else
							for (int i = 0; i < _columnsCount; i++) {
								if (pendingMin[i] >= 0 && pendingMax[i] >= 0)
									fireTableChanged(new TableModelEvent(
											IloPTTableModel.this, pendingMin[i],
											pendingMax[i], i));
							}
					}
				};
				// Even on the event dispatch thread the flush is deferred, so changes made in the
				// same dispatch merge into one batch.
				if (SwingUtilities.isEventDispatchThread())
					IloSwingHelper.invokeLater(runnable, "tableCellUpdated");
				else if (IloTaskServiceImpl.isInTaskServiceThread())
					IloSwingTaskService.submitSwingPostTask(runnable);
				else {
					// On any other thread, only a warning is logged; nothing is scheduled and the
					// recorded ranges stay in place.
					IloStudioMessageCodes.CIVOC0049W_PIVOT_TABLE_MODIFIED_BY_ANOTHER_THREAD
							.log();
					_needCellUpdates.release();
				}
			}
		}

		public void rowAdded(final IloAddRowEvent evt) {
			if (isViewImpacted(evt.getTable()))
				_needRedraw = true;
		}

		public void rowRemoved(final IloDeleteRowEvent evt) {
			if (isViewImpacted(evt.getTable()))
				_needRedraw = true;
		}

		public void tableChanged(final IloTableChangeEvent evt) {
			if (isViewImpacted(evt.getTable()))
				_needRedraw = true;
		}

		/**
		 * Indicates if the view is impacted.
		 *
		 * @param id Table ID.
		 * @return <code>true</code> if the view is impacted. <code>false</code> otherwise.
		 */
		boolean isViewImpacted(final String id) {
			// The view counts as impacted if the table is any of the tables the view uses, not
			// only its main table.
			return _viewDescription.getTableIds().contains(id);
		}
	}

	/**
	 * @see javax.swing.table.AbstractTableModel#fireTableChanged(javax.swing.event.TableModelEvent)
	 */
	public void fireTableChanged(final TableModelEvent e) {
		// Every table event first drops the cached data, so rows read after the event are fetched
		// again.
		clear();
		super.fireTableChanged(e);
	}

	/**
	 * @see javax.swing.table.AbstractTableModel#fireTableDataChanged()
	 */
	public void fireTableDataChanged() {
		// Same as fireTableChanged: the cache is cleared before listeners are told.
		clear();
		super.fireTableDataChanged();
	}

	/**
	 * Indicates if this is in modification.
	 *
	 * @return <code>true</code> if this is in modification. <code>false</code> otherwise.
	 */
	public boolean isInModification() {
		return _depth > 0;
	}

	/**
	 * Begins a modification.
	 */
	public void beginModification() {
		// Only the outermost begin creates the composite. Nested calls only raise the depth.
		if (_depth == 0)
			_composite = new IloCompositeEvent(this);
		_depth++;
	}

	/**
	 * Ends a modification.
	 */
	public void endModification() {
		final IloSelectionDescription noSelection = IloSelectionDescription.NoSelection();
		endModification(noSelection, noSelection);
	}

	/**
	 * Ends a modification.
	 *
	 * @param selectionDescription The selection description ({@link IloSelectionDescription}).
	 * @param undoSelection The undo selection ({@link IloSelectionDescription}).
	 */
	public void endModification(final IloSelectionDescription selectionDescription,
			final IloSelectionDescription undoSelection) {
		// An unbalanced end throws instead of letting the depth go negative.
		if (_depth < 1)
			throw new RuntimeException("endModification() without beginModification()");
		if (--_depth == 0) {
			_composite.close();
			// A composite with no events is not registered, so an empty modification adds no
			// command.
			if (_composite.events().hasNext()) {
				final String commandName = _resourceProvider.getFormattedString("ChangeInputData.commandName", new String[] {_viewDescription.getDisplayName()});
				_editFactory.registerEditEvent(_composite, selectionDescription, undoSelection, commandName);
			}
			_composite = null;
		}
	}

	/**
	 * Drop the modification.
	 */
	public void dropModification() {
		if (_depth < 1)
			throw new RuntimeException("endModification() without beginModification()");
		// The collected events are discarded without being registered. A nested drop only lowers
		// the depth, and the outer end still registers everything queued so far.
		if (--_depth == 0) {
			_composite.close();
			_composite = null;
		}
	}

	/**
	 * Handles a runtime exception.
	 *
	 * @param e Exception thrown.
	 */
	protected void handleException(final RuntimeException e) {
		_lastException = e;
	}

	/**
	 * Returns the last exception thrown.
	 *
	 * @return The last exception thrown.
	 */
	public RuntimeException getLastException() {
		// Reading the exception also resets it, so a second call returns null until the next
		// failure.
		final RuntimeException lastException = _lastException;
		_lastException = null;
		return lastException;
	}
}
