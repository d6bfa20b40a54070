package ilog.odm.scenario.data.event;

import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.internal.IloTableHelper;

import java.util.Iterator;

/**
 * Utility class for table events
 */
public class IloTableEventUtil {

    public static final String COPYRIGHT_NOTICE =
            "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

    private IloTableEventUtil() {
    }

    // returns the position of the first equal row in the table, or -1
    public static int getIndexInTable(IloRow row, IloTable table) {
        int i = 0;
        for (Iterator<IloRow> rows = table.getRows().iterator(); rows.hasNext(); i++) {
            if (IloTableHelper.isEqualWithOtherRow(rows.next(), row)) {
                return i;
            }
        }
        return -1;
    }

}
