package ilog.odm.scenario.data.event;

import ilog.odm.datasvc.IloOrderedTable;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloTableContainer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The <code>IloValueChangeEvent</code> class represents a table cell value
 * change in the table.<br>
 * <p>
 * This event can store a single value or multiple cell values in a subtable.<br>
 * The {@link #IloValueChangeEvent(Object, String, IloSchema, int, int, 
 * int, int, Serializable[][], Serializable[][])} constructor is
 * expected for subtables.<br> &nbsp; &nbsp; &nbsp; 
 * {@link #IloValueChangeEvent(Object, String, IloSchema, int, int, 
 * Serializable, Serializable)} single value<br>
 * &nbsp; &nbsp; &nbsp; 
 * {@link #IloValueChangeEvent(Object, IloRow, String, Serializable)} 
 * single value
 * </p>
 * 
 * @see IloDataEvent
 */
public class IloValueChangeEvent extends IloIndexTableEvent {

    public static final String COPYRIGHT_NOTICE =
            "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

    private static final long serialVersionUID = -1925429721368642676L;

    /**
     * Indexed events only, addressed as [row - minRow][col - minCol].
     */
    private final Serializable[][] _oldValues;

    private final Serializable[][] _newValues;

    /**
     * For indexed events, filled by doit with the rows in minRow to maxRow.
     */
    private List<IloRow> _rows;

    private final boolean _indexed;

    // used for unindexed values change
    private IloRow _changedRow;

    /**
     * Built lazily by checkColumnIndexes from _columnNames, resolved against the schema at first
     * use.
     */
    private int[] _columnIndexes;

    /**
     * Maps a schema column index to its position in _columnNames, or -1 when this event does not
     * change that column.
     */
    private int[] _reverseIndexes;

    private String[] _columnNames;

    /**
     * Unindexed events only. Each entry matches _columnNames by position.
     */
    private final Serializable[] _columnNewValues;

    private final Serializable[] _columnOldValues;

    /**
     * Indexed events get names for minCol to maxCol. For example, minCol 2 and maxCol 4 gives
     * three names for columns 2, 3 and 4.
     */
    private void checkColumnNames() {
        if (_columnNames == null) {
            IloSchema schema = getSchema();
            int minCol = getMinCol();
            _columnNames = new String[getMaxCol() - minCol + 1];
            for (int i = _columnNames.length; --i >= 0;) {
                _columnNames[i] = schema.getColumnAtIndex(i + minCol).getId();
            }
        }
    }

    private void checkColumnIndexes() {
        checkColumnNames();

        if (_columnIndexes == null) {
            IloSchema schema = getSchema();
            _columnIndexes = new int[_columnNames.length];
            for (int i = _columnNames.length; --i >= 0;) {
                _columnIndexes[i] = schema.getColumnIndex(_columnNames[i]);
            }

            // Sized to the whole schema so any column index can be looked up. Filled with -1 first
            // so columns outside this event stay unmatched.
            _reverseIndexes = new int[schema.getColumnsList().size()];
            for (int i = _reverseIndexes.length; --i >= 0;) {
                _reverseIndexes[i] = -1;
            }

            for (int i = _columnIndexes.length; --i >= 0;) {
                _reverseIndexes[_columnIndexes[i]] = i;
            }
        }
    }

    /**
     * let browsing the columns of a non indexed event row
     * 
     * @param row nonindexed value row
     * @param columnNames column names
     * @return row values
     */
    private Serializable[] getOldValues(IloRow row, String[] columnNames) {
        // min starts at the column count and max at 0, so the first column seen sets both. For
        // example, columns 5 and 2 give bounds 2 to 5.
        int min = row.getColumnCount(), max = 0;
        Serializable[] oldColumnValues = new Serializable[columnNames.length];
        for (int i = columnNames.length; --i >= 0;) {
            int columnIndex =
                    row.getTableSchema().getColumnIndex(columnNames[i]);
            oldColumnValues[i] = row.getValue(columnIndex);
            if (min > columnIndex)
                min = columnIndex;
            if (max < columnIndex)
                max = columnIndex;
        }

        // Replaces the column bounds passed to the constructor, which are UNINDEXED on the public
        // unindexed path.
        updateColumnIndexes(min, max);

        return oldColumnValues;
    }

    /**
     * Creates a new non indexed row value columns change event.
     * 
     * @param source generator of this event
     * @param row changed row
     * @param columnNames new column names
     * @param columnNewValues new column values
     */
    public IloValueChangeEvent(Object source, IloRow row, String[] columnNames,
            Serializable[] columnNewValues) {
        // The row index stays UNINDEXED until doit. The column bounds come from getOldValues.
        this(source, row.getTableSchema(), row, columnNames, columnNewValues,
            (Serializable[]) null, UNINDEXED, UNINDEXED, UNINDEXED);
    }

    /**
     * Creates a new non indexed row value column change event. This constructor
     * is actually safe (i.e. <em>not</em> deprecated)
     * 
     * @param source generator of this event
     * @param row changed row
     * @param columnName new column name
     * @param columnNewValue new column value
     */
    public IloValueChangeEvent(Object source, IloRow row, String columnName,
            Serializable columnNewValue) {
        this(source, row, new String[] {columnName},
            new Serializable[] {columnNewValue});
    }

    // protected delegate constructor
    protected IloValueChangeEvent(Object source, IloSchema schema, IloRow row,
            String[] columnNames, Serializable[] columnNewValues,
            Serializable[] columnOldValues, int rowIndex, int minCol, int maxCol) {
        super(source, schema.getId(), // table id
                schema, // table schema
                minCol, // minimum column index
                rowIndex, // minimum row index
                maxCol, // maximum column index
                rowIndex // maximum row index
        );

        // A null array means every named column is set to null.
        if (columnNewValues == null) {
            columnNewValues = new Serializable[columnNames.length];
        }

        if (columnNames.length != columnNewValues.length) {
            throw new IllegalArgumentException(
                    "columnNames.length != newColumnValues.length"); //$NON-NLS-1$
        }

        _indexed = false;
        _oldValues = null;
        _newValues = null;

        _changedRow = row;
        _rows = _changedRow == null ? null : Collections.singletonList(row);
        _columnIndexes = null; // computed lazily
        _columnNames = columnNames;
        _columnNewValues = columnNewValues;
        // Old values are read from the row at construction, so the event must be built before the
        // row changes. getOpposite passes them in explicitly, so nothing is read again.
        _columnOldValues =
                columnOldValues == null ? getOldValues(row, columnNames)
                        : columnOldValues;
    }

    /**
     * Creates a new indexed row value column change event. This constructor is
     * actually safe (i.e. <em>not</em> deprecated)
     * 
     * @param source generator of this event
     * @param tableId changed table id
     * @param schema changed value's schema
     * @param minRow minimum row index of the changed sub table
     * @param maxRow maximum row index of the changed sub table
     * @param minCol minimum column index of the changed sub table
     * @param maxCol maximum column index of the changed sub table
     * @param newValues changed values, may be null in which case values are
     *            reset to null on opposite
     * @param oldValues previous table values
     */
    public IloValueChangeEvent(Object source, String tableId,
            IloSchema schema, int minRow, int maxRow, int minCol, int maxCol,
            Serializable[][] newValues, Serializable[][] oldValues) {
        super(source, tableId, schema, minCol, minRow, maxCol, maxRow);

        _indexed = true;
        _oldValues = oldValues;
        _newValues = newValues;
        _changedRow = null;
        _rows = null;
        _columnIndexes = null;
        _columnNames = null;
        _columnNewValues = null;
        _columnOldValues = null;
    }

    /**
     * Creates a new indexed row value column change event for a single value.
     * This constructor is actually safe (i.e. <em>not</em> deprecated)
     * 
     * @param source generator of this event
     * @param tableId changed table id
     * @param schema changed value's schema
     * @param row changed row index
     * @param col changed column index
     * @param newValue new value
     * @param oldValue previous value
     */
    public IloValueChangeEvent(Object source, String tableId,
            IloSchema schema, int row, int col, Serializable newValue,
            Serializable oldValue) {
        // A single cell is stored as a 1x1 subtable.
        this(source, tableId, schema, row, row, col, col,
            new Serializable[][] {
                {newValue}}, new Serializable[][] {
                {oldValue}});

    }

    /**
     * Gets an old value of the row of the given indexes.
     * 
     * @param row The row index,
     * @param col The column index.
     * @return <code>Object</code> The old value.
     */
    public Serializable getOldValue(int row, int col) {
        return getValue(_oldValues, _columnOldValues, row, col);
    }

    /**
     * Gets a new value of the row of the given indexes.
     * 
     * @param row The row index.
     * @param col The column index.
     * @return <code>Object</code> The new value.
     */
    public Serializable getNewValue(int row, int col) {
        return getValue(_newValues, _columnNewValues, row, col);
    }

    private final Serializable getValue(Serializable[][] values,
            Serializable[] columnValues,
            int row, int col) {
        if (_indexed) {
            // A null array gives null for every cell. Indexes outside the bounds throw
            // ArrayIndexOutOfBoundsException.
            return values == null ? null : values[row - getMinRow()][col
                    - getMinCol()];
        }

        // An unindexed event holds one row, and any other row index is rejected. Before doit
        // resolves it, getMinRow is UNINDEXED.
        if (row != getMinRow())
            throw new IloUndefinedValueException("row != " + getMinRow());

        checkColumnIndexes();

        int index = _reverseIndexes[col];

        // A column this event does not change falls back to the row's current value, so old and
        // new values match for it.
        return index >= 0 ? columnValues[index] : _changedRow.getValue(col);
    }

    /**
     * Returns the list of impacted rows.
     * 
     * @return a List of IloRow objects.
     */
    public List<IloRow> getRows() {
        return _rows;
    }

    /**
     * Returns the changed row. This method is valid for unindexed value change
     * events (when {@link #isIndexed()} returns false).
     * 
     * @return the changed row.
     */
    public IloRow getChangedRow() {
        // On an indexed event this works only after doit has filled _rows with exactly one row.
        if (_indexed) {
            if (_rows == null || _rows.size() != 1)
                throw new IloUndefinedValueException(
                        "This event contains multiple rows, use #getRows()");
            return _rows.get(0);
        }

        return _changedRow;
    }

    /**
     * Tests whether this event changes one of the columns named names. This
     * method is valid for unindexed events (when {@link #isIndexed()} returns
     * false).
     * 
     * @param names list of column names to test
     * @return a boolean indicating whether one of the columns specified was
     *         modified.
     */
    public boolean isChangingColumnName(String... names) {
        // For indexed events the names come from the column range, so this also works for them.
        checkColumnNames();

        for (String name : names) {
            for (String columnName : _columnNames) {
                if (name.equals(columnName))
                    return true;
            }
        }
        return false;
    }

    /**
     * Tests whether this event changes one of the columns whose indexes are in
     * the list provided. This method is valid for unindexed events (when
     * {@link #isIndexed()} returns false).
     * 
     * @param indexes list of indexes to test
     * @return a boolean indicating whether one of the columns specified was
     *         modified.
     */
    public boolean isChangingColumnIndex(int... indexes) {
        checkColumnIndexes();

        for (int index : indexes) {
            for (int columnIndex : _columnIndexes) {
                if (index == columnIndex)
                    return true;
            }
        }
        return false;
    }

    public int getChangedColumnCount() {
        checkColumnNames();

        return _columnNames.length;
    }

    public int getChangedColumnIndex(int index) {
        checkColumnIndexes();

        return _columnIndexes[index];
    }

    public String getChangedColumnName(int index) {
        checkColumnNames();

        return _columnNames[index];
    }

    /**
     * Gets an unindexed value change new value.
     * 
     * @param index changed value's column index
     * @return changed value
     */
    public Serializable getChangedNewValue(int index) {
        if (_indexed)
            throw new IloUndefinedValueException(
                    "This event contains multiple rows, use #getNewValue(int, int)");

        return _columnNewValues[index];
    }

    /**
     * Gets an unindexed value change new value.
     * 
     * @param columnName index changed value's column id
     * @return changed value
     */
    public Serializable getChangedNewValue(String columnName) {
        if (_indexed)
            throw new IloUndefinedValueException(
                    "This event contains multiple rows, use #getNewValue(int, int)");

        // Searched from the end, so if a name is repeated, its last entry wins.
        for (int i = _columnNames.length; --i >= 0;) {
            if (columnName.equals(_columnNames[i]))
                return _columnNewValues[i];
        }
        throw new IllegalArgumentException("Unknown changed column " //$NON-NLS-1$
                + columnName);
    }

    /**
     * Gets an unindexed value change old value.
     * 
     * @param index changed value's column index
     * @return changed value
     */
    public Serializable getChangedOldValue(int index) {
        if (_indexed)
            throw new IloUndefinedValueException(
                    "This event contains multiple rows, use #getOldValue(int, int)");

        return _columnOldValues[index];
    }

    /**
     * Gets an unindexed value change old value.
     * 
     * @param columnName index changed value's column id
     * @return changed value
     */
    public Serializable getChangedOldValue(String columnName) {
        if (_indexed)
            throw new IloUndefinedValueException(
                    "This event contains multiple rows, use #getOldValue(int, int)");

        for (int i = _columnNames.length; --i >= 0;) {
            if (columnName.equals(_columnNames[i]))
                return _columnOldValues[i];
        }
        throw new IllegalArgumentException("Unknown changed column " //$NON-NLS-1$
                + columnName);
    }

    /**
     * Tests whether this is an indexed event or not. This is mainly provided
     * for communication between opposite of regular indexed and unindexed
     * events.
     * 
     * @return a boolean indicating if this is indexed or not.
     */
    public boolean isIndexed() {
        return _indexed;
    }

    public void doit(IloTableContainer tableContainer) {
        IloOrderedTable table =
                (IloOrderedTable) tableContainer.getTable(getTable());

        if (isIndexed()) {
            int minRow = getMinRow(), maxRow = getMaxRow();
            // Rows are looked up by position when the event is applied. They are kept so getRows
            // shows the affected rows.
            _rows = new ArrayList<IloRow>(maxRow - minRow + 1);
            for (int i = minRow; i <= maxRow; i++) {
                IloRow row = table.getOrderedRows().get(i);
                _rows.add(row);
                for (int j = getMinCol(); j <= getMaxCol(); j++) {
                    // A null array clears the whole range. The opposite of an event built with
                    // null old values gets here.
                    if (_newValues == null) {
                        row.setValue(j, (Serializable) null);
                    }
                    else {
                        try {
                            row.setValue(j, _newValues[i - minRow][j
                                - getMinCol()]);
                        }
                        catch (IllegalArgumentException e) {
                            row.setValue(j, (Serializable) null);
                        }
                    }
                }
            }
        }
        else {
            // A missing row is taken from the stored row index the first time, then kept for later
            // applications.
            if (_changedRow == null) {
                _changedRow =
                        table.getOrderedRows().get(getMinRow());
                _rows = Collections.singletonList(_changedRow);
            }

            // The position is computed once from the row. It is -1 if the row is not in the table.
            if (!areMinMaxRowValid()) {
                int rowIndex = table.getOrderedRows().indexOf(_changedRow);
                updateRowIndexes(rowIndex, rowIndex);
            }

            // Each column is set on its own. A rejected value becomes null and does not stop the
            // others.
            for (int i = _columnNames.length; --i >= 0;) {
                try {
                    _changedRow.setValue(_columnNames[i], _columnNewValues[i]);
                }
                catch (IllegalArgumentException e) {
                    _changedRow.setValue(_columnNames[i], (Serializable) null);
                }
            }
        }
    }

    public IloDataEvent getOpposite() {
        IloDataEvent event;

        // Swapping the arrays makes the opposite's doit write back the old values over the same
        // range.
        if (isIndexed()) {
            event =
                    new IloValueChangeEvent(getSource(), getTable(),
                            getSchema(), getMinRow(), getMaxRow(),
                            getMinCol(), getMaxCol(),
                            _oldValues, _newValues);
        }
        else {
            // old values become the new values of the opposite event
            event =
                    new IloValueChangeEvent(getSource(), getSchema(),
                            _changedRow, _columnNames,
                            _columnOldValues, _columnNewValues,
                            getMinRow(), getMinCol(), getMaxCol());
        }

        event.setContext(getContext());
        event.switchOpposite();

        return event;
    }

    public String toString() {
        // Unindexed events print the row and the new values by column name instead of indexes.
        if (_changedRow != null) {
            StringBuffer values = new StringBuffer();
            for (int i = 0, count = _columnNames.length; i < count; i++) {
                values.append(", ").append(_columnNames[i])
                        .append('=').append(_columnNewValues[i]);
            }
            return "IloValueChangeEvent@" + Integer.toString(System.identityHashCode(this), 16) +
                "[tables=" + Arrays.toString(getTables()) +
                ", row=" + _changedRow + values + ']';
        }
        return "IloValueChangeEvent@"   + Integer.toString(System.identityHashCode(this), 16) +
            "[tables=" + Arrays.toString(getTables()) + ", " +
            getIndexesString() + ", oldValues=" + getValuesString(_oldValues) +
            ", newValues=" + getValuesString(_newValues) + ']';
    }

    /**
     * A null array prints as null. Rows are printed back to back, for example [a, b][c, d].
     */
    protected String getValuesString(Serializable[][] valuess) {
        if (valuess == null) {
            return null;
        }
        StringBuffer buffer = new StringBuffer();
        for (Serializable[] values : valuess) {
            buffer.append("[");
            if (values != null) {
                boolean first = true;
                for (Serializable value : values) {
                    if (first) {
                        first = false;
                    }
                    else {
                        buffer.append(", ");
                    }
                    buffer.append(value);
                }
            }
            buffer.append("]");
        }
        return buffer.toString();
    }

}
