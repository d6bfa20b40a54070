/*
 * Adapts an array of scenarios and an array of columns to a Swing table. Each scenario is a row,
 * and each column whose isDisplayed is true is a table column, kept in array order. The name,
 * value and column lookups all go through getAbsoluteColumnIndex, which turns a visible index into
 * a position in the full column array. A cell is produced by asking the column for the cell of
 * that row's scenario, and update swaps the scenario array in place and notifies listeners.
 */
package ilog.odm.studio.views.summary;

import java.util.Arrays;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

class SummaryTableModel extends AbstractTableModel implements TableModel {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	private static final long serialVersionUID = -479948302826636804L;

	private ScenarioDataBean[] _scenarios;
	private final SummaryColumn[] _columns;

	// CONSTRUCTORS

	public SummaryTableModel(final ScenarioDataBean[] scenarios, final SummaryColumn[] columns) {

		_scenarios = scenarios;
		_columns = columns;

	}

	// Implements TableModel
	/**
	 * Number of displayed columns.
	 */
	@Override
	public int getColumnCount() {
		return getVisibleColumnCount();
	}

	/**
	 * Recomputed from isDisplayed on every call and never cached, so each column's display flag is
	 * read fresh each time.
	 */
	public int getVisibleColumnCount() {

		int count = 0;

		for (int i = 0; i < _columns.length; ++i) {
			if (_columns[i].isDisplayed()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Number of scenarios.
	 */
	@Override
	public int getRowCount() {
		return _scenarios.length;
	}

	/**
	 * See TableModel
	 */
	@Override
	public Object getValueAt(final int rowIndex, final int columnIndex) {
		return getVisibleSummaryCellAt(rowIndex, columnIndex);
	}

	@Override
	public String getColumnName(final int columnIndex) {
		final SummaryColumn column = _columns[getAbsoluteColumnIndex(columnIndex)];
		final String name = column.getDisplayName();
		return name;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Class getColumnClass(final int columnIndex) {
		return SummaryCell.class;
	}

	SummaryColumn[] getAllSummaryColumns() {
		return _columns;
	}

	// INTERNAL

	/**
	 * Maps an index among the displayed columns to an index in all columns, or -1 if there is none.
	 */
	int getAbsoluteColumnIndex(final int visibleColumnIndex) {

		// Example: with display flags [true, false, true], visible index 1 skips absolute index 1
		// and gives 2, while visible index 2 finds no match and leaves -1.
		int result = -1;
		int currentVisibleColumnIndex = 0;

		for (int currentAbsoluteColumnIndex = 0; currentAbsoluteColumnIndex < _columns.length; ++currentAbsoluteColumnIndex) {
			if (_columns[currentAbsoluteColumnIndex].isDisplayed()) {
				if (currentVisibleColumnIndex == visibleColumnIndex) {
					result = currentAbsoluteColumnIndex;
					break;
				}
				currentVisibleColumnIndex++;
			}
		}

		return result;
	}

	void update(final ScenarioDataBean[] scenarios) {

		// Arrays.asList equality compares element by element with equals. A new array with equal
		// scenarios in the same order keeps the current array and only repaints every row. Any
		// difference in length, order or content replaces the array and signals a full data
		// change.
		if (Arrays.asList(scenarios).equals(Arrays.asList(getScenarios()))) {
			fireTableRowsUpdated(0, getRowCount() - 1);
		}
		else {
			_scenarios = scenarios;
			fireTableDataChanged();
		}
	}

	ScenarioDataBean getScenarioAtRow(final int i) {
		return _scenarios[i];
	}

	ScenarioDataBean[] getScenarios() {
		return _scenarios;
	}

	/**
	 * col is a visible index and must be below getVisibleColumnCount(), and row must be below
	 * getRowCount().
	 */
	SummaryCell getVisibleSummaryCellAt(final int row, final int col) {
		final ScenarioDataBean scenario = _scenarios[row];
		final SummaryColumn column = _columns[getAbsoluteColumnIndex(col)];
		final SummaryCell cell = column.getCell(scenario);
		return cell;
	}

	public SummaryColumn getVisibleSummaryColumnAt(final int columnIndex) {
		return _columns[getAbsoluteColumnIndex(columnIndex)];
	}

	public SummaryColumn getSummaryColumnAt(final int columnIndex) {
		return _columns[columnIndex];
	}

	public int getTotalColumnCount() {
		return _columns.length;
	}
}
