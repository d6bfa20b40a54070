/*
 * Extends the pivot data model in four ways: it picks a high-performance mode from the size of the
 * data, counts layout changes, treats Date fields specially, and maps between data source rows and
 * data table cells, or from a cell to the rows of another pivot model. Setting a table model or
 * data source first picks the mode, then passes the source to the superclass, then puts a counting
 * listener on each field. synchronizeIndexers copies this model's field state into a second model
 * and keeps it in step through PropertySynchronizer listeners recorded in _synchronizers. The
 * header factories install IloHeaderTableModel, which runs expand, collapse and toggle through
 * IloSwingHelper.
 */
package com.jidesoft.pivot;

import com.ibm.icu.text.NumberFormat;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.grid.CellSpan;
import com.jidesoft.grid.DefaultSummaryCalculator;
import com.jidesoft.grid.SummaryCalculator;

import ilog.odm.tasksvc.IloProgressMonitor;
import ilog.odm.tasksvc.internal.IloTask;
import ilog.odm.utils.IloLogger;
import ilog.ui.utils.IloSwingHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.logging.Logger;

import javax.swing.table.TableModel;

public class IloPivotDataModel extends PivotDataModel {
	
	public static final String COPYRIGHT_NOTICE = "Copyright Example Corporation 2005,2012";
	
	private static final Logger LOG = IloLogger.getDesktopStudioLogger();
	
	/**
	 * When this system property is set and non-empty, it overrides the row and cell thresholds
	 * below.
	 */
	private static final String HIGH_PERFORMANCE_MODE = System
			.getProperty("PIVOT_TABLE_HIGH_PERFORMANCE_MODE");
	/**
	 * Both thresholds are read once, when the class loads; a non-numeric property value makes
	 * Integer.valueOf throw during class initialization.
	 */
	private static final int MIN_ROWS = Integer.valueOf(System.getProperty(
			"PIVOT_TABLE_HPM_MIN_ROWS", "200000")).intValue();
	private static final int MIN_CELLS = Integer.valueOf(System.getProperty(
			"PIVOT_TABLE_HPM_MIN_CELLS", "1000000")).intValue();

	/**
	 * With the default thresholds, 150000 rows by 10 columns gives 1,500,000 cells, which is over
	 * 1,000,000, so this returns true even though the row count is under 200,000.
	 */
	private static boolean isAutoHighPerformanceMode(int rowCount, int colCount) {
		// Any non-empty override wins: Boolean.valueOf is true only for "true" in any case, so any
		// other text forces standard mode whatever the size.
		if (HIGH_PERFORMANCE_MODE != null && HIGH_PERFORMANCE_MODE.length() != 0)
			return Boolean.valueOf(HIGH_PERFORMANCE_MODE).booleanValue();
		return rowCount > MIN_ROWS || rowCount * colCount > MIN_CELLS;
	}

	/**
	 * A (per table instance) registry for <code>PivotField</code> properties synchronizers.
	 */
	protected Map<PivotDataModel, Map<PivotField, PropertySynchronizer>> _synchronizers;
	/**
	 * Raised by the listener from listenModCount whenever a field's selected values, area type or
	 * area index change; callers read it through getLayoutModCount and compare values to detect a
	 * layout change.
	 */
	protected transient int _modCount;

	public IloPivotDataModel(TableModel tableModel) {
		super(tableModel);
		// Keyed by target model; each value maps a source field to the listener that forwards its
		// changes to that target.
		_synchronizers = new HashMap<PivotDataModel, Map<PivotField, PropertySynchronizer>>();
		_modCount = 0;
	}

	public void setOriginalTableModel(TableModel tableModel) {
		// The mode is chosen from the incoming model's size before the superclass receives the
		// model.
		setAutoHighPerformanceMode(tableModel.getRowCount(), tableModel.getColumnCount());
		super.setOriginalTableModel(tableModel);
		// Runs after the superclass call, so getFields() returns the fields of the new source and
		// those get the counting listener.
		listenModCount();
	}

	public void setDataSource(PivotDataSource dataSource) {
		setAutoHighPerformanceMode(dataSource.getRowCount(), dataSource.getFieldCount());
		super.setDataSource(dataSource);
		listenModCount();
	}

	private void listenModCount() {
		PivotField[] fieldsSource = getFields();
		// One listener instance is shared by all fields; each of the three property names raises
		// the counter by one, and any other property is ignored.
		PropertyChangeListener l = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				String propertyName = evt.getPropertyName();
				if (propertyName.equals("selectedPossibleValues")) {
					_modCount++;
				} else if (propertyName.equals("areaType")) {
					_modCount++;
				} else if (propertyName.equals("areaIndex")) {
					_modCount++;
				}
			}
		};
		for (int i = 0; i < fieldsSource.length; i++) {
			fieldsSource[i].addPropertyChangeListener(l);
		}
	}

	/**
	 * Always applies the computed mode, but logs only when it differs from the mode that was
	 * active before.
	 */
	private boolean setAutoHighPerformanceMode(int rowCount, int colCount) {
		boolean hpf = isHighPerformanceMode();
		boolean newHpf = isAutoHighPerformanceMode(rowCount, colCount);
		setHighPerformanceMode(newHpf);
		if (hpf != newHpf) {
			LOG.fine("Switching Pivot Table to " + (newHpf? "High" : "Standard") + " Performance Mode");
		}
		return newHpf;
	}

	public int getLayoutModCount() {
		return _modCount;
	}

	public void calculate() {
		long start = System.currentTimeMillis();
		super.calculate();
		// Elapsed wall-clock milliseconds converted to seconds, e.g. 1530 ms becomes 1.53, then
		// formatted for the default locale by ICU NumberFormat.
		double time = (System.currentTimeMillis() - start) / 1000.0;
		LOG.fine("PivotDataModel.calculate() " + NumberFormat.getInstance().format(time) + "s.");
	}

	@Override
	protected PivotField createPivotField(PivotDataSource dataSource, int columnIndex) {
		// Every field is created with custom filters disabled and null values allowed; fields
		// whose type is Date or a subclass of it also get summary type 6 in place of the
		// superclass default.
		PivotField pivotField = super.createPivotField(dataSource, columnIndex);
		pivotField.setCustomFilterAllowed(false);
		pivotField.setNullValueAllowed(true);

		Class<?> type = dataSource.getFieldType(columnIndex);
		if (Date.class.isAssignableFrom(type))
			pivotField.setSummaryType(6);
		return pivotField;
	}

    protected HeaderTableModel createColumnHeaderTableModel(CompoundKey[] keys) {
		// Keys are sorted by the column fields; false tells the header model it is a column
		// header, and createRowHeaderTableModel below passes true.
		return new IloHeaderTableModel(this, sortCompoundKeys(keys, getColumnFields()), false);
	}

    protected HeaderTableModel createRowHeaderTableModel(CompoundKey[] keys) {
		return new IloHeaderTableModel(this, sortCompoundKeys(keys, getRowFields()), true);
	}

	/**
	 * Finds the column header column whose header values match data source row row, comparing
	 * data-name cells with the name of field col; returns the first match, or -1 if none.
	 */
	public int getDataTableColumn(int row, int col) {
		PivotDataSource dataSource = getDataSource();
		HeaderTableModel headerTableModel = getColumnHeaderTableModel();

		int rcount = headerTableModel.getRowCount();
		int ccount = headerTableModel.getColumnCount();

		int r;
		PivotField originalField = getField(col);
		CellSpan cellSpan = null;
		// The outer step uses the span of the cell the inner loop read last, so a merged header
		// cell is skipped as one block.
		for (int c = 0; c < ccount; c += cellSpan.getColumnSpan()) {
			boolean accept = true;
			for (r = 0; r < rcount; r += cellSpan.getRowSpan()) {
				cellSpan = headerTableModel.getCellSpanAt(r, c);
				PivotField field = headerTableModel.getFieldAt(r, c);
				if (field != null) {
					boolean isDataCell = headerTableModel.isDataCell(r, c);
					// A data cell holds a field name, so it is compared with the name of field
					// col; any other header cell is compared with the source row's value for that
					// cell's field.
					Object originalValue = isDataCell ? originalField.getName() : dataSource
							.getValueAt(row, field.getModelIndex());
					Object headerValue = headerTableModel.getValueAt(r, c);

					// Null-safe equality: the same reference, including both null, or equals()
					// passes; exactly one null, or unequal values, rejects this column.
					if ((originalValue != headerValue)
							&& (originalValue == null || headerValue == null || !originalValue
									.equals(headerValue))) {
						accept = false;
						break;
					}
				}
			}
			if (accept) {
				PivotField[] dataFields = getDataFields();
				// With several data fields, the first matching column is returned whatever col is;
				// with one, only when col names that field; with none, no column is ever accepted.
				if (dataFields.length > 1) {
					return c;
				} else if (dataFields.length == 1) {
					if (originalField.getName().equals(dataFields[0].getName()))
						return c;
				}
			}
		}
		return -1;
	}

	/**
	 * Row-header counterpart of getDataTableColumn with the loops swapped; it returns the first
	 * fully matching header row and does not check the number of data fields.
	 */
	public int getDataTableRow(int row, int col) {
		PivotDataSource dataSource = getDataSource();
		HeaderTableModel headerTableModel = getRowHeaderTableModel();

		int rcount = headerTableModel.getRowCount();
		int ccount = headerTableModel.getColumnCount();

		int c;
		PivotField originalField = getField(col);
		CellSpan cellSpan = null;
		// Steps by the row span of the cell the inner loop read last, so merged row header cells
		// are skipped as a block.
		for (int r = 0; r < rcount; r += cellSpan.getRowSpan()) {
			boolean accept = true;
			for (c = 0; c < ccount; c += cellSpan.getColumnSpan()) {
				cellSpan = headerTableModel.getCellSpanAt(r, c);
				PivotField field = headerTableModel.getFieldAt(r, c);
				if (field != null) {
					boolean isDataCell = headerTableModel.isDataCell(r, c);
					Object originalValue = isDataCell ? originalField.getName() : dataSource
							.getValueAt(row, field.getModelIndex());
					Object headerValue = headerTableModel.getValueAt(r, c);

					if ((originalValue != headerValue)
							&& (originalValue == null || headerValue == null || !originalValue
									.equals(headerValue))) {
						accept = false;
						break;
					}
				}
			}
			if (accept) {
				return r;
			}
		}
		return -1;
	}

	/**
	 * Returns the value at the given cell, computed from the data of the reference <code>PivotDataModel</code>.
	 * 
	 * @param refpdModel
	 *            a reference <code>PivotDataModel</code>
	 * @param rowIndex
	 *            row index
	 * @param columnIndex
	 *            column index
	 * @return the single value or the calculated summary of the collected values, or null
	 */
	public Object getReferenceValuesAt(PivotDataModel refpdModel, int rowIndex, int columnIndex) {
		// Field and summary type come from this model's data table, but the values come from
		// refpdModel's data source at the rows that getReferenceDataAt resolves.
		DataTableModel dataModel = (DataTableModel) this.getDataTableModel();
		PivotField field = dataModel.getDataFieldAt(rowIndex, columnIndex);

		if (shouldCalculateSummary(rowIndex, columnIndex)) {
			int summaryType = dataModel.getSummaryTypeAt(rowIndex, columnIndex);

			Object[] objects = collectValuesForCell(refpdModel, field, rowIndex, columnIndex, summaryType);
			return calculateStatistics(field, rowIndex, columnIndex, summaryType, objects);
		} else {

			Object[] objects = collectValuesForCell(refpdModel, field, rowIndex, columnIndex, -1);
			if (objects == null) {
				return null;
			}

			// Example: three matching rows with values 4, 5 and 6 are summarised by
			// calculateStatistics, one row returns its raw value, and no rows returns null.
			if (objects.length > 1) {
				int summaryType = dataModel.getSummaryTypeAt(rowIndex, columnIndex);

				return calculateStatistics(field, rowIndex, columnIndex, summaryType, objects);
			} else if (objects.length > 0) {
				return objects[0];
			} else {
				return null;
			}
		}
	}

	protected Object[] collectValuesForCell(PivotDataModel refpdModel, PivotField field, int rowIndex, int columnIndex,
			int summaryType) {
		int statisticsCalculationType;
		// A missing field or a negative statistics type falls back to 0; every type then takes the
		// single default branch below.
		if (field != null && field.getStatisticsCalculationType() >= 0) {
			statisticsCalculationType = field.getStatisticsCalculationType();
		} else {
			statisticsCalculationType = 0;
		}

		switch (statisticsCalculationType) {
		default:
			List<?> list = getReferenceDataAt(refpdModel, rowIndex, columnIndex);
			if (list == null) {
				// A null row list means a header had no values at that index, so an empty array is
				// returned and getReferenceValuesAt then yields null.
				return new Object[0];
			}

			PivotDataSource refDataSource = refpdModel.getDataSource();
			Object[] objects = new Object[list.size()];
			for (int i = 0; i < list.size(); i++) {
				// Each list entry is a row index into refpdModel's data source; with no field, the
				// array still has one null per row.
				Integer index = (Integer) list.get(i);
				objects[i] = field != null ? refDataSource.getValueAt(index.intValue(), field.getModelIndex()) : null;
			}

			return objects;
		}
	}

	/**
	 * Returns the row indices of the reference <code>PivotDataModel</code>'s data source that belong to the
	 * given cell.
	 * @param refpdModel
	 *            a reference <code>PivotDataModel</code>
	 * @param rowIndex
	 *            row index to a data table
	 * @param columnIndex
	 *            column index to a data table
	 * @return a list of row indices, or null if the header has no values at the index
	 */
	protected List<Integer> getReferenceDataAt(PivotDataModel refpdModel, int rowIndex, int columnIndex) {
		// In aggregate mode without row fields, the data table row index itself is returned as the
		// only reference row index, with no header lookup.
		if (isAggregateMode() && getRowFields().length == 0) {
			List<Integer> rows = new ArrayList<Integer>();
			rows.add(rowIndex);
			return rows;
		}

		DefaultValues rowValues;
		rowValues = (DefaultValues) getRowHeaderTableModel().getValuesAt(rowIndex);
		// With subtotals shown as children, a SummaryValues entry is shortened before its key is
		// built.
		if (isShowSubtotalAsChild() && rowValues instanceof SummaryValues) {
			rowValues = (DefaultValues) ((SummaryValues) rowValues).shorten();
		}
		// The header lookup above has already run with the negative index; its result is discarded
		// in favour of an empty key.
		if (rowIndex < 0) {
			rowValues = new DefaultValues(new Value[0]); // negative index -> empty key
		}
		if (rowValues == null) {
			return null; // non existing row index
		}

		CompoundKey rowKey = rowValues.toCompoundKey();
		if (columnIndex < 0) {
			// A negative column index turns the row key into a prefix: for rowIndex 5 and
			// columnIndex -2, the key of row 5 is cut to its first two values and the column key
			// below is empty.
			rowKey = rowKey.getCompoundKeyPrefix(-columnIndex);
		}

		DefaultValues columnValues;
		columnValues = (DefaultValues) getColumnHeaderTableModel().getValuesAt(columnIndex);
		if (isShowSubtotalAsChild() && columnValues instanceof SummaryValues) {
			columnValues = (DefaultValues) ((SummaryValues) columnValues).shorten();
		}
		if (columnIndex < 0) {
			columnValues = new DefaultValues(new Value[0]); // negative index -> empty key
		}

		if (columnValues == null) {
			return null; // non existing column index
		}

		CompoundKey columnKey = columnValues.toCompoundKey();
		if (rowIndex < 0) {
			// By the same rule, a negative row index keeps only the first -rowIndex values of the
			// column key.
			columnKey = columnKey.getCompoundKeyPrefix(-rowIndex);
		}

		// Both keys are built from this model's headers and resolved by refpdModel, which returns
		// the matching source row indices.
		return refpdModel.getDataAt(rowKey, columnKey);
	}

	/**
	 * Synchronizes axes indexers from this <code>PivotDataModel</code> to pdModelTarget /
	 * <code>PivotDataModel</code>.
	 * 
	 * <p>
	 * The fields of the target are set to the state of this model's fields. Afterwards, when a field of this
	 * <code>PivotDataModel</code> changes, the matching field of the target is changed too and the target is
	 * recalculated.
	 * 
	 * @param pdModelTarget <code>PivotDataModel</code> to synchronize with
	 */
	public void synchronizeIndexers(final PivotDataModel pdModelTarget) {
		// Synchronizing the same target again first removes its earlier listeners, so source
		// fields never hold two synchronizers for one target.
		if (_synchronizers.containsKey(pdModelTarget)) {
			unsynchronizeIndexers(pdModelTarget);
		}
		PivotField[] fieldsSource = getFields();
		PivotField[] fieldsTarget = pdModelTarget.getFields();

		final Map<PivotField, PropertySynchronizer> listeners = new HashMap<PivotField, PropertySynchronizer>();

		// Fields are paired by array position, so the target must have at least as many fields as
		// the source, in the same order; a shorter target throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < fieldsSource.length; i++) {
			fieldsTarget[i].setAreaIndex(fieldsSource[i].getAreaIndex());
			fieldsTarget[i].setAreaType(fieldsSource[i].getAreaType());
			fieldsTarget[i].setSelectedPossibleValues(fieldsSource[i].getSelectedPossibleValues());
			fieldsTarget[i].setFilteredPossibleValues(fieldsSource[i].getFilteredPossibleValues());
			fieldsTarget[i].setCustomSubtotals(fieldsSource[i].getCustomSubtotals());
			fieldsTarget[i].setSummaryType(fieldsSource[i].getSummaryType());

			// Each synchronizer is recorded under its source field so that unsynchronizeIndexers
			// can later remove exactly these listeners.
			PropertySynchronizer propertySynchronizer = new PropertySynchronizer(fieldsTarget[i], pdModelTarget);
			fieldsSource[i].addPropertyChangeListener(propertySynchronizer);
			listeners.put(fieldsSource[i], propertySynchronizer);
		}
		_synchronizers.put(pdModelTarget, listeners);
		// The target is recalculated once, after all copied state is in place.
		pdModelTarget.calculate();
	}

	/**
	 * Unsynchronizes axes indexers between this <code>PivotDataModel</code> and pdModel /
	 * <code>PivotDataModel</code>.
	 * 
	 * @param pdModel <code>PivotDataModel</code> that was synchronized with this one
	 */
	public void unsynchronizeIndexers(final PivotDataModel pdModel) {
		// The target must have been synchronized before; otherwise get returns null and the loop
		// throws NullPointerException.
		final Map<PivotField, PropertySynchronizer> listeners = _synchronizers.get(pdModel);
		for (Iterator<Map.Entry<PivotField, PropertySynchronizer>> iter = listeners.entrySet().iterator(); iter
				.hasNext();) {
			final Map.Entry<PivotField, PropertySynchronizer> entry = iter.next();
			entry.getKey().removePropertyChangeListener(entry.getValue());
		}
		_synchronizers.remove(pdModel);
	}

	/**
	 * Copies property changes of a source field to a target field and recalculates the target model.
	 */
	protected class PropertySynchronizer implements PropertyChangeListener {
		/**
		 * The field that receives the copied values.
		 */
		private final PivotField _fieldTarget;
		/**
		 * The model recalculated after each forwarded change.
		 */
		private final PivotDataModel _pdModelTarget;

		PropertySynchronizer(PivotField fieldTarget, PivotDataModel pdModelTarget) {
			_fieldTarget = fieldTarget;
			_pdModelTarget = pdModelTarget;
		}

		/**
		 * Every forwarded property causes a full recalculation of the target; properties not
		 * listed are ignored.
		 */
		public void propertyChange(PropertyChangeEvent evt) {
			boolean calculate = false;

			String propertyName = evt.getPropertyName();
			if (propertyName.equals("selectedPossibleValues")) {
				_fieldTarget.setSelectedPossibleValues((Object[]) evt.getNewValue());
				calculate = true;
			} else if (propertyName.equals("deselectedPossibleValues")) {
				// A change to "deselectedPossibleValues" is copied as the target's filtered
				// possible values.
				_fieldTarget.setFilteredPossibleValues((Object[]) evt.getNewValue());
				calculate = true;
			} else if (propertyName.equals("areaType")) {
				// The value is parsed from toString(), so the event may carry an Integer or its
				// text form.
				_fieldTarget.setAreaType(Integer.parseInt(evt.getNewValue().toString()));
				calculate = true;
			} else if (propertyName.equals("areaIndex")) {
				_fieldTarget.setAreaIndex(Integer.parseInt(evt.getNewValue().toString()));
				calculate = true;
			} else if (propertyName.equals("customSubtotals")) {
				// Custom subtotals and the grand total summary type are read from the source field
				// itself rather than from the event value.
				_fieldTarget.setCustomSubtotals(((PivotField)evt.getSource()).getCustomSubtotals());
				calculate = true;
			} else if (propertyName.equals("grandTotalSummaryType")) {
				_fieldTarget.setSummaryType(((PivotField)evt.getSource()).getSummaryType());
				calculate = true;
			}

			if (calculate) {
				_pdModelTarget.calculate();
			}
		}
	}

	/**
	 * Re-entrancy guard: an updateFilters call made while super.updateFilters is running is
	 * dropped rather than nested.
	 */
	private boolean _updateFilters = false;
	@Override
	protected void updateFilters() {
		if (!_updateFilters) {
			_updateFilters = true;
			super.updateFilters();
			_updateFilters = false;
		}
	}

	/**
	 * One area-type listener per field, kept so that the next initialize can detach it.
	 */
	private Map<PivotField, PropertyChangeListener> listeners;

	/**
	 * Initializes the data model and clears the selected values of fields moved out of all areas.
	 */
	public void initialize() {
		// Listeners from an earlier initialize are detached before the superclass rebuilds, so
		// repeated calls do not stack listeners.
		if (listeners == null) {
			listeners = new HashMap<PivotField, PropertyChangeListener>();
		} else {
			for (Iterator<Entry<PivotField, PropertyChangeListener>> iterator = listeners.entrySet().iterator(); iterator.hasNext();) {
				Entry<PivotField, PropertyChangeListener> entry = iterator.next();
				entry.getKey().removePropertyChangeListener("areaType", entry.getValue());
			}
			listeners.clear();
		}
		super.initialize();
		// Attached after super.initialize so that they go on the fields the superclass has just
		// set up.
		for (final PivotField field : getFields()) {
			PropertyChangeListener listener = new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					// Acts only on area type changes; when the new area type is -1, the field's
					// selected values are cleared.
					if (field.getAreaType() == -1)
						field.setSelectedPossibleValues(null);
				}
			};
			field.addPropertyChangeListener("areaType", listener);
			listeners.put(field, listener);
		}
	}

	// Runs the expand, collapse and toggle operations through IloSwingHelper.
	public static class IloHeaderTableModel extends HeaderTableModel {

		public IloHeaderTableModel(PivotDataModel pivotDataModel, CompoundKey[] rows, boolean rowHeader) {
			super(pivotDataModel, rows, rowHeader);
		}

		@Override
		public void toggle(final int rowIndex, final int columnIndex) {
			// Each override in this class wraps the superclass call in an IloTask and passes it,
			// with the operation name, to IloSwingHelper.executeOrPostAfterSwing; the arguments
			// are final so the anonymous task can capture them.
			IloSwingHelper.executeOrPostAfterSwing(new IloTask(null) {
				@Override
				protected void run(final IloProgressMonitor monitor) {
					IloHeaderTableModel.super.toggle(rowIndex, columnIndex);
				}
			}, "toggle");
		}

		@Override
		public void expand(final int index) {
			IloSwingHelper.executeOrPostAfterSwing(new IloTask(null) {
				@Override
				protected void run(IloProgressMonitor monitor) {
					IloHeaderTableModel.super.expand(index);
				}
			}, "expand");
		}

		@Override
		public void expand(final int rowIndex, final int columnIndex) {
			IloSwingHelper.executeOrPostAfterSwing(new IloTask(null) {
				@Override
				protected void run(IloProgressMonitor monitor) {
					IloHeaderTableModel.super.expand(rowIndex, columnIndex);
				}
			}, "expand");
		}

		@Override
		public void expandAll() {
			IloSwingHelper.executeOrPostAfterSwing(new IloTask(null) {
				@Override
				protected void run(IloProgressMonitor monitor) {
					IloHeaderTableModel.super.expandAll();
				}
			}, "expandAll");
		}

		@Override
		public void collapse(final int index) {
			IloSwingHelper.executeOrPostAfterSwing(new IloTask(null) {
				@Override
				protected void run(IloProgressMonitor monitor) {
					IloHeaderTableModel.super.collapse(index);
				}
			}, "collapse");
		}

		@Override
		public void collapse(final int rowIndex, final int columnIndex) {
			IloSwingHelper.executeOrPostAfterSwing(new IloTask(null) {
				@Override
				protected void run(IloProgressMonitor monitor) {
					IloHeaderTableModel.super.collapse(rowIndex, columnIndex);
				}
			}, "collapse");
		}

		@Override
		public void collapseAll() {
			IloSwingHelper.executeOrPostAfterSwing(new IloTask(null) {
				@Override
				protected void run(IloProgressMonitor monitor) {
					IloHeaderTableModel.super.collapseAll();
				}
			}, "collapseAll");
		}
	}

	private SummaryCalculator _summaryCalculator;

	public SummaryCalculator getSummaryCalculator() {
		// Created lazily on first use and then reused for the life of this model; creation is not
		// synchronized.
		if (_summaryCalculator == null) {
			_summaryCalculator = new IloSummaryCalculator();
		}
		return _summaryCalculator;
	}

	private static class IloSummaryCalculator extends DefaultSummaryCalculator {
		@Override
		public int[] getAllowedSummaries(Class<?> type, ConverterContext context) {
			// Any Date subclass, such as java.sql.Timestamp, is looked up as Date, so it gets the
			// same allowed summaries as Date.
			return super.getAllowedSummaries(Date.class.isAssignableFrom(type) ? Date.class : type, context);
		}
	}

}
