package ilog.odm.scenario.data.event;

import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloTable;

import java.io.Serializable;
import java.util.Vector;

/**
 * Helper class to create events.
 */
public class IloDataEventHelper {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private IloDataEventHelper() {
		// Private Contructor
	}

	/**
	 * Builds a new composite event representing a section that changes
	 * sequentially row values. Values are given in normal order (0->lastRow)
	 * NewValues and oldValues are given in natural order (as NewValues[0][0])
	 * 
	 * @param src
	 *            the source of the event
	 * @param table
	 *            the involved table
	 * @param minRow
	 *            the first row to change
	 * @param maxRow
	 *            the last row to change
	 * @param minCol
	 *            the first column to change
	 * @param maxCol
	 *            the last column to change
	 * @param newValues
	 *            new values that were set to cells.
	 * @param oldValues
	 *            old values that were replaced by new values
	 */
	public static IloDataEvent newValueChangeEvent(Object src, IloTable table, int minRow, int maxRow, int minCol,
			int maxCol, Serializable[][] newValues, Serializable[][] oldValues) {
		// Passing the table registers it, so doit brackets it even before any child is added.
		IloCompositeEvent composite = new IloCompositeEvent(src, table);
		String[] columnNames = getColumnNames(table.getTableSchema(), minCol, maxCol);
		for (int i = minRow; i <= maxRow; i++) {
			// The value arrays are indexed from 0 at minRow, so row minRow+k uses element k.
			// Either array may be null.
			Serializable[] aNewValue = newValues == null ? null : newValues[i - minRow];
			Serializable[] anOldValue = oldValues == null ? null : oldValues[i - minRow];
			IloValueChangeEvent evt = new IloValueChangeEvent(src, table.getTableSchema(), null, columnNames, aNewValue,
					anOldValue, i, minCol, maxCol);
			composite.addEvent(evt);
		}
		return composite;
	}

	/**
	 * Builds a new event representing a single cell value change.
	 * 
	 * @param src
	 *            the source of the event
	 * @param table
	 *            the impacted table
	 * @param row
	 *            the row to change
	 * @param col
	 *            the column to change
	 * @param newValue
	 *            new value of the cell
	 * @param oldValue
	 *            old value replaced by new values
	 */
	public static IloValueChangeEvent newValueChangeEvent(Object src, IloTable table, int row, int col,
			Serializable newValue, Serializable oldValue) {
		final String[] columnNames = getColumnNames(table.getTableSchema(), col, col);
		IloValueChangeEvent evt = new IloValueChangeEvent(src, table.getTableSchema(), null, columnNames,
				new Serializable[] { newValue }, new Serializable[] { oldValue }, row, col, col);
		return evt;
	}

	/**
	 * Builds a new event representing a single cell value change.
	 * 
	 * @param src
	 *            the source of the event
	 * @param table
	 *            the impacted table
	 * @param row
	 *            the row to change
	 * @param rowIndex
	 *            the index of the row to change
	 * @param col
	 *            the column to change
	 * @param newValue
	 *            new value of the cell
	 * @param oldValue
	 *            old value replaced by new values
	 */
	public static IloValueChangeEvent newValueChangeEvent(Object src, IloTable table, IloRow row, int rowIndex, int col,
			Serializable newValue, Serializable oldValue) {
		final String[] columnNames = getColumnNames(table.getTableSchema(), col, col);
		IloValueChangeEvent evt = new IloValueChangeEvent(src, table.getTableSchema(), row, columnNames,
				new Serializable[] { newValue }, new Serializable[] { oldValue }, rowIndex, col, col);
		return evt;
	}

	/**
	 * Returns ids for minCol..maxCol inclusive. For example, 2..4 gives three names.
	 */
	private static String[] getColumnNames(IloSchema schema, int minCol, int maxCol) {
		final String[] columnNames = new String[maxCol - minCol + 1];
		for (int i = minCol; i <= maxCol; i++)
			columnNames[i - minCol] = schema.getColumnAtIndex(i).getId();
		return columnNames;
	}

	/**
	 * Build a value change event for the specified range of columns. Uses the
	 * current values of the row to initialize the fields.
	 * 
	 * @param src
	 *            The source of the event.
	 * @param row
	 *            The modified row.
	 * @param minColumn
	 *            The first range column.
	 * @param maxColumn
	 *            The last range column.
	 * @return A value change event.
	 */
	public static IloValueChangeEvent newValueChangeEvent(Object src, IloTable table, IloRow row, int minColumn,
			int maxColumn) {
		// -2 marks a row index that is not known
		return newValueChangeEvent(src, table, row, -2, minColumn, maxColumn);
	}

	/**
	 * Build a value change event for the specified range of columns. Uses the
	 * current values of the row to initialise the fields.
	 * 
	 * @param src
	 *            The source of the event.
	 * @param row
	 *            The modified row.
	 * @param rowIndex
	 *            The row index of the modified row.
	 * @param minColumn
	 *            The first range column.
	 * @param maxColumn
	 *            The last range column.
	 * @return A value change event
	 */
	public static IloValueChangeEvent newValueChangeEvent(Object src, IloTable table, IloRow row, int rowIndex,
			int minColumn, int maxColumn) {
		final String[] columnNames = getColumnNames(table.getTableSchema(), minColumn, maxColumn);
		// Old values are left all null; only the row's current values are recorded.
		final Serializable[] oldValues = new Serializable[maxColumn - minColumn + 1];
		final Serializable[] newValues = new Serializable[maxColumn - minColumn + 1];
		// Only save current values
		for (int i = minColumn; i <= maxColumn; i++)
			newValues[i - minColumn] = row.getValue(i);
		IloValueChangeEvent vce = new IloValueChangeEvent(src, table.getTableSchema(), row, columnNames, newValues,
				oldValues, rowIndex, minColumn, maxColumn);
		// This narrows the row range to rowIndex alone. A rowIndex of -2 leaves it unresolved.
		vce.updateRowIndexes(rowIndex, rowIndex);
		return vce;
	}

	/**
	 * Change the row indexes of an index table event.
	 * 
	 * @param indexEvt
	 *            The event modified.
	 * @param delta
	 *            The value to shift its indexes.
	 */
	public static void shiftRowIndexes(IloIndexTableEvent indexEvt, int delta) {
		indexEvt.shiftRowIndexes(delta);
	}

	/**
	 * Build an add row event with specified number of rows in the range
	 * [indexMin, indexMin + count].
	 * 
	 * @param src
	 *            The source of the event.
	 * @param table
	 *            The target table
	 * @param rows
	 *            The rows added, may be null.
	 * @param indexMin
	 *            The start index of the event.
	 * @param count
	 *            The number of rows added.
	 * @return the new add row event.
	 */
	public static IloDataEvent newAddRowEvent(Object src, IloTable table, Vector<IloRow> rows, int indexMin, int count) {
		// A single row skips the composite. In that case rows must be null or hold at least one
		// row.
		if (count == 1)
			return newAddRowEvent(src, table, rows == null ? null : rows.elementAt(0), indexMin);
		else {
			IloCompositeEvent composite = new IloCompositeEvent(src, table);
			// Save rows even if not new, it will be lost if stored only in
			// instances
			int n = rows == null ? 0 : rows.size();
			// Every given row is added, even when there are more than count.
			if (n > 0)
				for (IloRow newRow : rows) {
					// indexMin is the row before, so the rows land consecutively. For example,
					// indexMin 3 puts them at 4, 5, 6.
					IloAddRowEvent sub = new IloAddRowEvent(src, null, newRow, null, indexMin + 1);
					composite.addEvent(sub);
					indexMin++;
				}
			// Rows still missing up to count are created now, so each sub-event owns a concrete
			// row.
			for (int i = n; i < count; i++) {
				IloRow row = table.makeNewRow();
				IloAddRowEvent evt = new IloAddRowEvent(src, null, row, null, indexMin + 1);
				composite.addEvent(evt);
				indexMin++;
			}
			return composite;
		}
	}

	/**
	 * Build an add row event for a single row.
	 * 
	 * @param src
	 *            The source of the event.
	 * @param table
	 *            The target table
	 * @param newRow
	 *            The row added, may be null.
	 * @param index
	 *            The index of the row before the added row.
	 * @return
	 */
	public static IloAddRowEvent newAddRowEvent(Object src, IloTable table, IloRow newRow, int index) {
		if (newRow == null)
			newRow = table.makeNewRow();
		// index is the row before, so the new row lands at index+1.
		IloAddRowEvent evt = new IloAddRowEvent(src, null, newRow, null, index + 1);
		return evt;
	}

	/**
	 * Build a delete row event for a specified range of rows.
	 * 
	 * @param src
	 *            The source of the event.
	 * @param table
	 *            The target table
	 * @param rows
	 *            The rows deleted.
	 * @param indexMin
	 *            The index of the deleted row.
	 * @return
	 */
	public static IloDataEvent newDeleteRowEvent(Object src, IloTable table, Vector<IloRow> rows, int indexMin) {
		// rows must be non-null. An empty vector gives an empty composite.
		if (rows.size() == 1)
			return newDeleteRowEvent(src, table, rows.elementAt(0), indexMin);
		else {
			IloCompositeEvent composite = new IloCompositeEvent(src, table);
			for (IloRow row : rows) {
				// Every delete uses the same indexMin, because each removal shifts the next row
				// into that index.
				IloDeleteRowEvent evt = new IloDeleteRowEvent(src, row, indexMin);
				composite.addEvent(evt);
			}
			return composite;
		}
	}

	/**
	 * Builds a delete row event for the specified row.
	 * 
	 * @param src
	 *            The source of the event.
	 * @param table
	 *            The target table
	 * @param oldRow
	 *            The set row deleted.
	 * @return
	 */
	public static IloDeleteRowEvent newDeleteRowEvent(Object src, IloTable table, IloRow oldRow, int index) {
		return new IloDeleteRowEvent(src, oldRow, index);
	}
}
