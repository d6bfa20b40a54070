package ilog.odm.scenario.data.event;

import ilog.odm.datasvc.IloIssue;
import ilog.odm.datasvc.IloOrderedTable;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.datasvc.impl.IloIssuesReportImpl;
import ilog.odm.datasvc.internal.IloIssuesReport;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Signals that rows are deleted.<br>
 * <p>
 * This event can delete a single row or a set of rows.
 * <p>
 */
public class IloDeleteRowEvent extends IloIndexTableEvent {

    public static final String COPYRIGHT_NOTICE =
            "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

    private static final long serialVersionUID = 234811627278883292L;

    /**
     * Set only by the single-row constructors. A non-null value makes isIndexed return false,
     * which picks the removal path in doit and the form of getOpposite.
     */
    private final IloRow _oldRow;
    // resolved in doit() when the event is unindexed
    private int _firstRowIndex;
    private final int _rowCount;
    private final Vector<IloRow> _oldRows;
    private final Map<IloRow, List<IloIssue>> _issues;

    /**
     * Unindexed: the row's position is looked up in the ordered table when doit runs.
     */
    public IloDeleteRowEvent(Object source, IloRow oldRow) {
        this(source, oldRow, UNINDEXED);
    }

    protected IloDeleteRowEvent(Object source, IloRow oldRow,
            int oldRowIndex) {
        // Covers every column of the row, 0 to columnCount-1. The row range collapses to
        // oldRowIndex, which may be UNINDEXED.
        super(source, oldRow.getTableSchema().getId(),
                oldRow.getTableSchema(), 0, oldRowIndex, oldRow
                        .getColumnCount() - 1, oldRowIndex);
        _oldRow = oldRow;
        _firstRowIndex = oldRowIndex;
        _rowCount = 1;
        _oldRows = new Vector<IloRow>(_rowCount);
        _oldRows.add(oldRow);
        _issues = new HashMap<IloRow, List<IloIssue>>();
    }

    /**
     * creates an event to remove a row
     * @param source event source
     * @param tableId table's id
     * @param schema table's schema
     * @param oldRow removed row
     * @param indexInTable indexInTable
     */
    public IloDeleteRowEvent(Object source, String tableId,
            IloSchema schema, IloRow oldRow, int indexInTable) {
        // The row is wrapped in a one-element vector, so this event is indexed even though it
        // holds one row.
        this(source, tableId, schema, makeVector(oldRow), indexInTable, 1);
    }

    /**
     * creates an event to remove a set of rows
     * @param source event source
     * @param tableId table's id
     * @param schema table's schema
     * @param oldRows oldRows list of removed rows
     * @param firstRowIndex firstRowIndex first row index to remove
     * @param rowCount rowCount number of rows to remove
     */
    public IloDeleteRowEvent(Object source, String tableId,
            IloSchema schema, Vector<IloRow> oldRows, int firstRowIndex,
            int rowCount) {
        // Rows firstRowIndex to firstRowIndex+rowCount-1 inclusive. For example, first 4 and count
        // 3 gives rows 4 to 6.
        super(source, tableId, schema, 0, firstRowIndex, schema.getColumnsList()
                .size() - 1, firstRowIndex + rowCount - 1);
        _oldRow = null;
        _firstRowIndex = firstRowIndex;
        _rowCount = rowCount;
        _oldRows = makeEditableRows(oldRows);
        _issues = new HashMap<IloRow, List<IloIssue>>();
    }

    /**
     * Copies only the list, not the rows, so later edits to the caller's vector leave the event
     * alone. A null vector stays null.
     */
    private Vector<IloRow> makeEditableRows(Vector<IloRow> oldRows) {
        if (oldRows == null) {
            return null;
        }
        Vector<IloRow> result = new Vector<IloRow>(oldRows.size());
        for (int i = 0; i < oldRows.size(); i++) {
            IloRow r = oldRows.get(i);
            result.add(r);
        }
        return result;
    }

    /**
     * @return Returns the index of the first row.
     */
    public int getFirstRow() {
        return _firstRowIndex;
    }

    /**
     * @return Returns the number of rows to delete.
     */
    public int getRowCount() {
        return _rowCount;
    }

    /**
     * @param i
     * @return Returns the i<sup>th</sup> removed row.
     */
    public IloRow getOldRow(int i) {
        IloRow row = _oldRows.get(i);
        return row;
    }

    /**
     * @return Returns the set of removed rows.
     */
    public Collection<IloRow> getOldRows() {
        return _oldRows;
    }

    /**
     * Returns the removed row.
     * This method is valid for unindexed events (when !isIndexed() returns true).
     * @return Returns the removed row.
     */
    public IloRow getOldRow() {
        if (_oldRow == null) {
            // On the indexed path an old row is defined only when exactly one row was removed.
            if (_oldRows == null || _oldRows.size() != 1)
                throw new IloUndefinedValueException("This event contains multiple rows, use #getOldRows()");
            return _oldRows.elementAt(0);
        }
        return _oldRow;
    }

    public boolean isIndexed() {
        return _oldRow == null;
    }

    public void doit(IloTableContainer tableContainer) {

        // Each removed row's issues are saved before removal so getOpposite can hand them back to
        // the add event. Without a scenario, _issues stays empty.
        if (_oldRows != null && tableContainer instanceof IloScenario) {
            IloScenario scenario = (IloScenario) tableContainer;
            IloIssuesReport report =
                    IloIssuesReportImpl.asInternal(scenario.getIssuesReport());
            for (IloRow row : _oldRows) {
                List<IloIssue> issues =
                        report.getIssues(null, scenario.getTable(row
                                .getTableSchema().getId()), row);
                _issues.put(row, issues);
                // mark the issues as being acknowledged so that they are not
                // deleted in the console.
                for (IloIssue issue : issues) {
                    issue.setAcknowledged(true);
                }
            }
            report.clearReport(null, true);
        }

        IloOrderedTable table =
                (IloOrderedTable) tableContainer.getTable(getTable());

        if (!isIndexed()) {
            // The position is looked up only once and reused by later doit calls. If the row is
            // missing, this throws before any row is removed.
            if (_firstRowIndex == UNINDEXED) {
                List<IloRow> orderedRows = table.getOrderedRows();
                _firstRowIndex = orderedRows.indexOf(_oldRow);
                if (_firstRowIndex < 0) {
                    throw new IllegalArgumentException("oldRow: " + _oldRow
                            + " not found in table " + getTable());
                }
            }
            table.removeRowAtIndex(_firstRowIndex);
        } else {
            // remove mode loop : must remove from the end of the table
            // i.e. from the greater row index
            for (int i = getRowCount() - 1; i >= 0; i--) {
                table.removeRowAtIndex(getFirstRow() + i);
            }
        }
    }

    /**
     * Restores the removed rows together with the issues captured by doit. If doit did not run
     * against a scenario, no issues are passed back.
     */
    public IloDataEvent getOpposite() {
        IloDataEvent event;
        if (isIndexed()) {
            event =
                    new IloAddRowEvent(getSource(), getTable(), getSchema(),
                            _oldRows, getFirstRow() - 1, getRowCount(), _issues);
        } else {
            event = new IloAddRowEvent(getSource(), null, _oldRow, _issues.get(_oldRow), _firstRowIndex);
        }
        event.setContext(getContext());
        event.switchOpposite();
        return event;
    }

    private static Vector<IloRow> makeVector(IloRow r) {
        Vector<IloRow> result = new Vector<IloRow>();
        result.add(r);
        return result;
    }

    public String toString() {
        // An unindexed event whose position is not resolved yet leaves out the index fields.
        if (_firstRowIndex == UNINDEXED) {
            return "IloDeleteRowEvent@" + Integer.toString(System.identityHashCode(this), 16) +
                "[tables=" + Arrays.toString(getTables()) +
                ", rowCount=" + _rowCount + ']';
        }
        return "IloDeleteRowEvent@" + Integer.toString(System.identityHashCode(this), 16) +
            "[tables=" + Arrays.toString(getTables()) + ", " +
            getIndexesString() + ", firstRow=" + _firstRowIndex +
            ", rowCount=" + _rowCount + ']';
    }

    /**
     * Creates a composite event with IloDeleteRowEvent sub events.
     * @param source event's source
     * @param oldRows oldRows list of removed rows
     * @return a composite event
     */
    public static IloCompositeEvent createCompositeDeleteRowEvent(
            Object source, IloRow... oldRows) {
        // Each row gets its own unindexed sub-event, so its position is looked up at its own doit,
        // after the earlier removals. No rows gives an empty composite.
        IloCompositeEvent event = new IloCompositeEvent(source);
        for (IloRow row : oldRows) {
            event.addEvent(new IloDeleteRowEvent(source, row));
        }
        return event;
    }

}
