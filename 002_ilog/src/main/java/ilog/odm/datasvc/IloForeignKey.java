package ilog.odm.datasvc;

import java.util.List;

/** 
 * Defines a PK/FK relationship between two tables, where columns in the source table
 * reference columns in the target table.
 */

public interface IloForeignKey {

    /**
     * The source schema holds the foreign key columns; the target schema holds the referenced
     * columns.
     */
    public static final String COPYRIGHT_NOTICE =
            "Copyright IBM Corporation 2005,2012";
    
    /**
     * Returns the definition ID of this IloForeignKey.
     *
     * @return the definition ID
     */
    String getId();

    /**
     * Returns the table schema that matches the foreign key of a source table.
     * @return the foreign table schema
     */
    IloSchema getTargetTableSchema();

    /**
     * Returns the table schema that contains the foreign key.
     * @return the source table schema
     */
    IloSchema getSourceTableSchema();
    
    /**
     * Returns the columns of the foreign key in the source table.
     * @return the foreign key columns in the source table
     */
    List<IloColumn> getSourceColumns();

    /**
     * Returns the columns of the foreign key in the target table.
     * @return the primary key columns in the target table
     */
    List<IloColumn> getTargetColumns();

}
