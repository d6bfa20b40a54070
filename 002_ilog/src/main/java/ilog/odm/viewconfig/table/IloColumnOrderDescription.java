/*
 * Wraps a table's column ids in display order, where array position i is the i-th displayed
 * column. The array is kept as given, and its null check is an assert that runs only when
 * assertions are enabled.
 */
package ilog.odm.viewconfig.table;

import java.io.Serializable;

/**
 * Description of the order between columns for a given table.
 */
public class IloColumnOrderDescription implements Serializable {
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    private static final long serialVersionUID = -2465967772400976859L;

    private final String[] _columnIds;

    public IloColumnOrderDescription(final String[] columnIds) {
        assert columnIds != null;
        this._columnIds = columnIds;
    }

    public int getDisplayColumnCount() {
        return _columnIds.length;
    }

    public String getColumnName(final int i) {
        // An index outside 0 to count-1 throws ArrayIndexOutOfBoundsException.
        return _columnIds[i];
    }
}
