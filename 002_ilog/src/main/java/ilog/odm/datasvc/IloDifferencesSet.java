package ilog.odm.datasvc;

import java.util.Collection;

/**
 * Represents a set of differences.
 * It enables to browse differences stored for scenarios.
 */

public interface IloDifferencesSet {

    /**
     * getDifference returns null when a row has no difference, so callers must check for null
     * before using the result.
     */
    public static final String COPYRIGHT_NOTICE =
            "Copyright IBM Corporation 2005,2012";
    
    /**
     * Returns the tables that contain some differences.
     * @return tables.
     */
    Collection<IloTable> getTables();

    /**
     * Returns all the differences stored for the specified table.
     * @param table a table.
     * @return collection of row differences.
     */
    Collection<IloRowDifference> getDifferences(IloTable table);

    /**
     * Returns the difference for the specified row of the specified table.
     * @param table a table.
     * @param row a row of the specified table
     * @return the difference. This method returns null if there is no difference
     * with the specified row.
     */
    IloRowDifference getDifference(IloTable table, IloRow row);
}
