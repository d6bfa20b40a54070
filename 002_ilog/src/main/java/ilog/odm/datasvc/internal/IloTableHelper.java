/*
 * Static, stateless helpers for rows and tables. They convert id columns between strings and
 * composite ids, copy a row into another table, fetch a row by key even when the key is
 * duplicated, and compare rows column by column. They also match data locations by table, column
 * and row index within a container.
 */
package ilog.odm.datasvc.internal;

import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.datasvc.IloDuplicateRowException;
import ilog.odm.datasvc.IloRowKey;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.scenario.data.IloCompositeId;

import java.util.Collection;
import java.util.Iterator;

public class IloTableHelper {

	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";


    /**
     * A null string in the column gives a null id rather than an exception.
     */
    public static IloCompositeId getIdValue(ilog.odm.datasvc.IloRow row, int columnNumber) {
        return makeCompositeId(row.getStringValue(columnNumber));
    }

    public static IloCompositeId makeCompositeId(String value) {
        return (value == null) ? null : new IloCompositeId(value);
    }

    /**
     * A null id is stored as a null string, which getIdValue reads back as null.
     */
    public static void setIdValue(ilog.odm.datasvc.IloRow row, int columnNumber,
                                  IloCompositeId value) {
        row.setStringValue(columnNumber,
                (value == null) ? null : value.toString());
    }

    /**
     * The copy is built by the target table from the source row's values, then added to that
     * table.
     */
    public static void addCopyOfRow(ilog.odm.datasvc.IloRow row, ilog.odm.datasvc.IloTable copyTable) {
        ilog.odm.datasvc.IloRow copyRow = copyTable.makeNewRow(row.getValues());
        copyTable.addRow(copyRow);
    }

    /**
     * When the key matches several rows, the duplicate exception is caught and the first row its
     * duplicates collection iterates is returned.
     */
    public static ilog.odm.datasvc.IloRow getFirstRowAtKey(ilog.odm.datasvc.IloTable table, IloRowKey key) {
        ilog.odm.datasvc.IloRow row = null;
        try {
            row = table.getRowAtKey(key);
        } catch (IloDuplicateRowException dre) {
            row = dre.getDuplicates().iterator().next();
        }
        return row;
    }

    /**
     * Columns match when both values are null or when equals holds. For example, (1, null) against
     * (1, null) is true, and (null, "a") against ("b", "a") is false at column 0.
     */
    public static boolean isEqualWithOtherRow(ilog.odm.datasvc.IloRow row, ilog.odm.datasvc.IloRow otherRow) {
        if (otherRow == null)
            return false;

        if (row.getColumnCount() != otherRow.getColumnCount())
            return false;

        for (int i = 0; i < row.getColumnCount(); i++) {
            if (row.getValue(i) != null) {
                // 'row' value is not null
                if (!row.getValue(i).equals(otherRow.getValue(i)))
                    return false;
            } else {
                // 'row' value is null
                if (otherRow.getValue(i) != null)
                    return false;
            }
        }
        return true;
    }

    /**
     * Two distinct location objects still match when they share a table, a column index, and a row
     * index resolved against tc.
     */
    public static boolean equals(IloTableContainer tc, IloDataLocation l1,
            IloDataLocation l2) {
        if (l1.equals(l2)) {
            return true;
        }
        return (l1.getTable().equals(l2.getTable())
                && (l1.getColIndex() == l2.getColIndex())
                && (l1.getRowIndex(tc) == l2.getRowIndex(tc)));
    }

    /**
     * Scans with the same matching rule as equals, so an empty collection gives false.
     */
    public static boolean contains(IloTableContainer tc, IloDataLocation loc1,
            Collection<IloDataLocation> locations) {
        Iterator<IloDataLocation> it = locations.iterator();
        while (it.hasNext()) {
            IloDataLocation loc2 = it.next();
            if (equals(tc, loc1, loc2))
                return true;
        }
        return false;
    }

}
