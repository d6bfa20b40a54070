package ilog.odm.scenario.data.event;

import ilog.odm.datasvc.IloSchema;

/**
 * The common super class of events that deal with data indexes.
 * <p>
 * A table event that has indexes (of row and column).
 * </p>
 */
public abstract class IloIndexTableEvent extends IloTableEvent {

    public static final String COPYRIGHT_NOTICE =
            "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

    private static final long serialVersionUID = 649150800010060224L;

    /**
     * Marks a row index that is not known yet. areMinMaxRowValid and shiftRowIndexes check for it.
     */
    public static final int UNINDEXED = -2;

    /**
     * All bounds are inclusive. A single cell at row r, column c has min equal to max on both
     * axes.
     */
    private int _minCol, _maxCol, _minRow, _maxRow;

    /**
     * Creates a new indexed table event.
     * @param source <code>Object</code> who sent the event.
     * @param tableId <code>String</code> id of the table where this event took place.
     * @param schema <code>IloSchema</code> schema of the table.
     * @param minCol <code>int</code> minimum column index.
     * @param minRow <code>int</code> minimum row index.
     * @param maxCol <code>int</code> maximum column index.
     * @param maxRow <code>int</code> maximum row index.
     */
    protected IloIndexTableEvent(Object source, String tableId,
            IloSchema schema, int minCol,
            int minRow, int maxCol, int maxRow) {
        super(source, tableId, schema);
        _minCol = minCol;
        _maxCol = maxCol;
        _minRow = minRow;
        _maxRow = maxRow;
    }

    /**
     * @return the column maximum index
     */
    public int getMaxCol() {
        return _maxCol;
    }

    /**
     * @return the row maximum index
     */
    public int getMaxRow() {
        return _maxRow;
    }

    /**
     * @return the column minimum index
     */
    public int getMinCol() {
        return _minCol;
    }

    /**
     * @return the row minimum index
     */
    public int getMinRow() {
        return _minRow;
    }

    /**
     * @return always return true
     */
    public boolean isIndexed() {
        return true;
    }

    protected boolean areMinMaxRowValid() {
        return _minRow != UNINDEXED && _maxRow != UNINDEXED;
    }

    // must be used carefully : this implies that indexes are not consistent
    // anymore
    protected void updateRowIndexes(int minRow, int maxRow) {
        _minRow = minRow;
        _maxRow = maxRow;
    }

    // must be used carefully : this implies that indexes are not consistent
    // anymore
    protected void updateColumnIndexes(int minRow, int maxRow) {
        _minCol = minRow;
        _maxCol = maxRow;
    }

    protected String getIndexesString() {
        StringBuffer buffer = new StringBuffer();
        // The order is minRow, minCol, maxRow, maxCol, which differs from the constructor's
        // argument order.
        buffer.append("indexes=[").append(_minRow).append(", ");
        buffer.append(_minCol).append(", ");
        buffer.append(_maxRow).append(", ");
        buffer.append(_maxCol).append("]");
        return buffer.toString();
    }

    // shifts valid row indexes; unindexed rows are left untouched
    void shiftRowIndexes(int delta) {
        // If either bound is UNINDEXED, neither is shifted, so the sentinel is never turned into a
        // real-looking index.
        if (_minRow != UNINDEXED && _maxRow != UNINDEXED) {
            _minRow += delta;
            _maxRow += delta;
        }
    }

}
