package ilog.odm.scenario.data.event;

import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.datasvc.IloIssue;
import ilog.odm.datasvc.IloIssuesReport;
import ilog.odm.datasvc.IloOrderedTable;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloTableContainer;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Representation of an add row event.
 * 
 * {@link IloDataEvent Events} are managed into the data infrastructure. Every
 * time when the content of the table is changed the data infrastructure sent an
 * instance of a subclass of {@link IloDataEvent}. The common logging mechanism
 * try to adapt the event to its own needs, in some cases a data event must be
 * extended and specialized. There is some suggestions to extends the common
 * events but is suggested to create a new Event object when needed.
 * 
 * @see IloDataEventListener
 */
public class IloAddRowEvent extends IloIndexTableEvent {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private static final long serialVersionUID = -5191877246094738763L;

	private final IloRow _newRow;

	private final IloRow _rowBefore;

	private int _rowBeforeIndex;

	private final int _rowCount;

	private final Vector<IloRow> _newRows;

	private Map<IloRow, List<IloIssue>> _issues;

	/**
	 * Build a new add row event.
	 * 
	 * @param src
	 *            the source object that fire the event
	 * @param newRow
	 *            the new row to add, cannot be null.
	 */
	public IloAddRowEvent(Object src, IloRow newRow) {
		// -2 marks a row index that is not known yet
		this(src, null, newRow, null, -2);
	}

	/**
	 * Build a new add row event.
	 * 
	 * @param src
	 *            the source object that fire the event
	 * @param rowBefore
	 *            the row before the new row, may be null if the new row is the
	 *            first row of the table.
	 * @param newRow
	 *            the new row to add, cannot be null.
	 */
	public IloAddRowEvent(Object src, IloRow rowBefore, IloRow newRow) {
		// With no row before, the new row goes to index 0. Otherwise the index stays unresolved
		// (-2) until doit finds the row before.
		this(src, rowBefore, newRow, null, rowBefore == null ? 0 : -2);
	}

	IloAddRowEvent(Object src, IloRow rowBefore, IloRow newRow, List<IloIssue> newRowIssues, int newRowIndex) {
		// The row range starts unresolved (-2) and spans every column of the new row's schema.
		super(src, newRow.getTableSchema().getId(), newRow.getTableSchema(), 0, -2,
				newRow.getTableSchema().getColumnsList().size() - 1, -2);
		_newRow = newRow;
		_rowBefore = rowBefore;
		// newRowIndex is the new row's own position, but the stored index is the row before it: 5
		// gives 4. -2 stays unresolved.
		_rowBeforeIndex = (newRowIndex == -2) ? -2 : newRowIndex - 1;
		_rowCount = 1;
		_newRows = new Vector<IloRow>(_rowCount);
		_newRows.add(newRow);
		if (newRowIssues != null) {
			_issues = new HashMap<IloRow, List<IloIssue>>();
			_issues.put(newRow, newRowIssues);
		}
	}

	/**
	 * Build a new add row event on a set of rows.
	 * 
	 * @param src
	 *            the source object that fire the event
	 * @param tableId
	 *            identifier of the table
	 * @param schema
	 *            the schema of the table
	 * @param rows
	 *            the rows to add before a give row, may be null.
	 * @param rowBefore
	 *            the row before the new rows.
	 * @param rowCount
	 *            the number of rows to add after rowBefore (rowBefore is not
	 *            included)
	 */
	public IloAddRowEvent(Object src, String tableId, IloSchema schema, Vector<IloRow> rows, int rowBefore,
			int rowCount) {
		// The event covers rows rowBefore+1 to rowBefore+rowCount. For example, rowBefore 3 with
		// rowCount 2 covers rows 4 and 5.
		super(src, tableId, schema, 0, rowBefore + 1, schema.getColumnsList().size() - 1, rowBefore + rowCount);
		_newRow = null;
		_rowBefore = null;
		_rowBeforeIndex = rowBefore;
		_rowCount = rowCount;
		_newRows = makeEditableRows(rows, rowCount);
	}

	/**
	 * Build a new add row event on a set of rows.
	 * 
	 * @param src
	 *            the source object that fire the event
	 * @param tableId
	 *            identifier of the table
	 * @param schema
	 *            the schema of the table
	 * @param rows
	 *            the rows to add before a give row, may be null.
	 * @param rowBefore
	 *            the row before the new rows.
	 * @param rowCount
	 *            the number of rows to add after rowBefore (rowBefore is not
	 *            included)
	 * @param issues
	 *            the issues of the rows
	 */

	public IloAddRowEvent(Object src, String tableId, IloSchema schema, Vector<IloRow> rows, int rowBefore,
			int rowCount, Map<IloRow, List<IloIssue>> issues) {
		super(src, tableId, schema, 0, rowBefore + 1, schema.getColumnsList().size() - 1, rowBefore + rowCount);
		_newRow = null;
		_rowBefore = null;
		_rowBeforeIndex = rowBefore;
		_rowCount = rowCount;
		_newRows = makeEditableRows(rows, rowCount);
		_issues = new HashMap<IloRow, List<IloIssue>>();
		// need to map old rows for issue to newRows. Count should be equal
		if (rows != null) {
			int count = rows.size();
			for (int i = 0; i < count; i++) {
				// Issues are rekeyed to the _newRows entry at the same position. issues must be
				// non-null here, and rows.size() must not exceed rowCount, or get fails.
				_issues.put(_newRows.get(i), issues.get(rows.get(i)));

			}
		}
	}

	/**
	 * Build a new add row event on a set of rows.
	 * 
	 * @param src
	 *            the source object that fire the event
	 * @param tableId
	 *            identifier of the table
	 * @param schema
	 *            the schema of the table
	 * @param row
	 *            the row to add before a give row, never null.
	 * @param rowBefore
	 *            the row before the new rows.
	 */
	public IloAddRowEvent(Object src, String tableId, IloSchema schema, IloRow row, int rowBefore) {
		this(src, tableId, schema, IloAddRowEvent.makeVector(row), rowBefore, 1);
	}

	/**
	 * The result always holds exactly rowCount entries. Extra rows are dropped, and missing ones
	 * are null until doit creates them.
	 */
	private static Vector<IloRow> makeEditableRows(Vector<IloRow> oldRows, int rowCount) {
		Vector<IloRow> v = (oldRows == null) ? new Vector<IloRow>() : new Vector<IloRow>(oldRows);
		v.setSize(rowCount);
		return v;
	}

	private static Vector<IloRow> makeVector(IloRow row) {
		Vector<IloRow> v = new Vector<IloRow>(1);
		v.add(row);
		return v;
	}

	public Collection<IloRow> getNewRows() {
		return _newRows;
	}

	public IloRow getNewRow(int i) {
		IloRow row = _newRows.get(i);
		return row;
	}

	/**
	 * If event contains only one row
	 * 
	 * @return the new row after firing.
	 */
	public IloRow getNewRow() {
		// Single-row events hold the row in _newRow. Indexed events hold it only in _newRows.
		if (_newRow == null) {
			if (_newRows != null && _newRows.size() == 1)
				return _newRows.elementAt(0);
			else
				throw new IloUndefinedValueException("This event contains multiple rows, use #getNewRows()");
		}
		return _newRow;
	}

	/**
	 * Return the index of the row before the inserted rows, the new row is
	 * located at rowbefore+1
	 * 
	 * @return
	 */
	public int getRowBefore() {
		return _rowBeforeIndex;

	}

	public int getRowCount() {
		return _rowCount;
	}

	@Override
	public boolean isIndexed() {
		// Only the indexed constructors leave _newRow null.
		return _newRow == null;
	}

	@Override
	public void doit(IloTableContainer tableContainer) {
		IloOrderedTable table = (IloOrderedTable) tableContainer.getTable(getTable());
		// When opposite indexes already exists and should not be changed
		if (_rowBeforeIndex == -2) {
			List<IloRow> orderedRows = table.getOrderedRows();
			_rowBeforeIndex = (_rowBefore == null) ? orderedRows.size() - 1 : orderedRows.indexOf(_rowBefore);
			if (_rowBeforeIndex < 0 && _rowBefore != null)
				throw new IllegalArgumentException("rowAfter: " + _rowBefore + " not found in table " + getTable());
			// Update the event
			updateRowIndexes(_rowBeforeIndex + 1, _rowBeforeIndex + _rowCount);
		}
		// Scan backward in the list because several indexed rows can be
		// inserted
		// after the same row
		int i = getRowCount();
		while (--i >= 0) {
			IloRow row = _newRows.elementAt(i);
			// rows can be null, in this case we need to create a new row
			if (row == null) {
				// The created row is stored back, so getOpposite and later replays refer to this
				// same row.
				row = table.makeNewRow();
				_newRows.setElementAt(row, i);
			}
			List<IloIssue> issues = _issues == null ? null : _issues.get(row);

			table.addRowAtIndex(getRowBefore() + 1, row);
			// Issues are re-added only when the container is a scenario and this event carries
			// issues.
			if (tableContainer instanceof IloScenario && _issues != null) {
				IloScenario scenario = (IloScenario) tableContainer;
				IloIssuesReport issuesReport = scenario.getIssuesReport();
				if (issues != null)
					for (IloIssue issue : issues) {
						// location has column and row index.
						// with new rows row index is different
						// so we must recreate
						// Use row id and don't rely on index.
						IloDataLocation oldLocation = issue.getLocation();
						IloDataLocation location = new IloDataLocation(oldLocation.getTable(),
								oldLocation.getColIndex(), row.getRowId());
						issuesReport.addIssue(issue.getCategory(), issue.getType(), issue.getMessageKey(),
								issue.getMessageParameters(), location);

					}
			}
		}
	}

	@Override
	public IloDataEvent getOpposite() {
		IloDataEvent delete;

		if (isIndexed()) {
			// The opposite deletes the same rows, starting at the first inserted index.
			delete = new IloDeleteRowEvent(getSource(), getTable(), getSchema(), _newRows, getRowBefore() + 1,
					getRowCount());
		} else {
			// An unresolved -2 is passed through unchanged rather than shifted to -1.
			delete = new IloDeleteRowEvent(getSource(), _newRow, _rowBeforeIndex == -2
					? -2 : _rowBeforeIndex + 1);
		}
		delete.setContext(getContext());
		// This flips the inverse's flag, so undoing an opposite yields a normal event again.
		delete.switchOpposite();
		return delete;
	}

	@Override
	public String toString() {
		if (_newRow != null)
			return "IloAddRowEvent@" + Integer.toString(System.identityHashCode(this), 16) + "[tables="
					+ Arrays.toString(getTables()) + ", newRow=" + _newRow + ", rowAfter=" + _rowBefore + ']';
		else
			return "IloAddRowEvent@" + Integer.toString(System.identityHashCode(this), 16) + "[tables="
					+ Arrays.toString(getTables()) + ", " + getIndexesString() + ", rowBefore=" + _rowBeforeIndex
					+ ", rowCount=" + _rowCount + ']';
	}

	/**
	 * Create a composite add row event, adding new rows at the end in the order
	 * given as args.
	 * 
	 * @param src
	 *            The event source.
	 * @param newRows
	 *            The new rows to add.
	 * @return A composite that will add newRows to a table.
	 */
	public static IloCompositeEvent createCompositeAddRowAtEndEvent(Object src, IloRow... newRows) {
		// Each row is appended after the previous one, so they end up in argument order.
		IloCompositeEvent evt = new IloCompositeEvent(src);
		for (IloRow newRow : newRows)
			evt.addEvent(new IloAddRowEvent(src, newRow));
		return evt;
	}

	/**
	 * Create a composite add row event, adding new rows after a given row, in
	 * the order give as args.
	 * 
	 * @param src
	 *            the event source
	 * @param rowBefore
	 *            the row before the new rows to add
	 * @param newRows
	 *            the new rows to add.
	 */
	public static IloCompositeEvent createCompositeAddRowEvent(Object src, IloRow rowBefore, IloRow... newRows) {
		IloCompositeEvent evt = new IloCompositeEvent(src);
		for (IloRow newRow : newRows) {
			evt.addEvent(new IloAddRowEvent(src, rowBefore, newRow));
			// Each new row becomes the next one's predecessor, which keeps argument order after
			// rowBefore.
			rowBefore = newRow;
		}
		return evt;
	}

}
