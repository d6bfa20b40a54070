/*
 * Copies the current rows of one scenario data table partition into another on DB2 with a single
 * INSERT ... SELECT. copyTable works on the session's autonomous connection. It locks the target
 * partition exclusively, switches it to append mode, runs the statement built by getCopyStatement,
 * then switches append mode off. getCopyStatement copies OBJECT_ID and every non-derived
 * system-schema column, and when all_deleted is set it replaces the source __EOV and __DELETED
 * values with bound parameters so each copy is marked deleted at the given eov. The bindings in
 * copyTable must follow the placeholder order that getCopyStatement produces.
 */
package ilog.odm.datasvc.impl.persist.db2;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.impl.persist.IloCopyScenarioTablesQuery;
import ilog.odm.datasvc.persist.IloTransactionalSession;
import ilog.odm.datasvc.persist.db2.IloDB2SchemaManager;
import ilog.odm.datasvc.persist.model.IloSystemSchema;
import ilog.odm.datasvc.persist.sql.IloSchemaManagerImpl;
import ilog.odm.scenario.data.IloSchemaImpl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

public class IloDB2CopyScenarioTablesQuery extends IloCopyScenarioTablesQuery {
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
    
    private String getCopyStatement(IloTransactionalSession session,
                                    IloSchema schema,
                                    Long data_table_id,
                                    Long target_data_table_id,
                                    Long eov,
                                    boolean all_deleted) throws IloDataException {
        IloSchemaManagerImpl schema_manager = (IloSchemaManagerImpl) session.getRepositoryManager().
                getSchemaManager();
        IloSystemSchema system_schema =
            (IloSystemSchema) ((IloSchemaImpl) schema).getSystemSchema();
        // Both lists start with OBJECT_ID and then grow in step, one entry per non-derived column,
        // so the SELECT list and the INSERT column list line up position by position.
        StringBuffer from_sql_buffer = new StringBuffer("OBJECT_ID");
        StringBuffer to_sql_buffer = new StringBuffer("OBJECT_ID");
        
        for (IloColumn column : system_schema.getColumnsList()) {
            if (column.isDerived()) continue;
            String column_physical_name =
                schema_manager.getColumnPhysicalName(session, system_schema, column);
            // With all_deleted the two system columns are read from parameters instead of the
            // source row, and their placeholders appear in the order getColumnsList yields these
            // columns, which copyTable relies on when binding.
            if (all_deleted && column.getId().equals("__EOV"))
                from_sql_buffer.append(", CAST( ? AS BIGINT)");
            else if (all_deleted && column.getId().equals("__DELETED"))
                from_sql_buffer.append(", CAST( ? AS SMALLINT)");
            else
                from_sql_buffer.append(", " + column_physical_name);
            to_sql_buffer.append("," + column_physical_name);
        }
        String source_table_name =
            schema_manager.getSchemaPartitionPhysicalName(session, schema, data_table_id);
        String target_table_name =
            schema_manager.getSchemaPartitionPhysicalName(session, schema, target_data_table_id);
        String stmt = "INSERT INTO " + target_table_name + " " + "(" +
            to_sql_buffer + ") SELECT " + from_sql_buffer.toString() + " FROM " +
            source_table_name;
        String eov_column_name =
            schema_manager.getColumnPhysicalName(session, system_schema,
                                                 system_schema.getColumn("__EOV"));
        String deleted_column_name =
            schema_manager.getColumnPhysicalName(session, system_schema,
                                                 system_schema.getColumn("__DELETED"));
        // Only rows with no end-of-validity value and the requested deleted flag are copied; this
        // placeholder is always the last parameter. Example: all_deleted false gives one parameter
        // in total, all_deleted true gives three.
        stmt += " WHERE " + eov_column_name + " IS NULL AND " + deleted_column_name + "=?";
        
        return stmt;
    }
    
    @Override
    protected void copyTable(IloTransactionalSession session,
                             IloSchema schema,
                             Long data_table_id,
                             Long target_data_table_id,
                             Long eov,
                             boolean all_deleted) throws IloDataException {
        try {
            Connection cxn = session.getAutonomousConnection();
            IloSystemSchema system_schema =
                (IloSystemSchema) ((IloSchemaImpl) schema).getSystemSchema();
            IloDB2SchemaManager schema_manager =
                (IloDB2SchemaManager) session.getRepositoryManager().getSchemaManager();
            String target_table_name =
                schema_manager.getSchemaPartitionPhysicalName(session, schema, target_data_table_id);
            Statement stmt = cxn.createStatement();
            
            try {
                // The exclusive lock keeps other sessions out of the target while the bulk insert
                // runs; APPEND ON makes DB2 add the new rows at the end of the table instead of
                // searching for free space.
                stmt.executeUpdate("LOCK TABLE " + target_table_name + " IN EXCLUSIVE MODE");
                stmt.executeUpdate("ALTER TABLE " + target_table_name + " APPEND ON");
                PreparedStatement pstmt =
                    createAutonomousPreparedStatement(session,
                                                      getCopyStatement(session, schema,
                                                                       data_table_id,
                                                                       target_data_table_id, eov,
                                                                       all_deleted));
                
                try {
                    int cpt = 1;
                    
                    // If all deleted, first parameters are eov and deleted
                    if (all_deleted) {
                        // Binds the two select-list placeholders in column-index order, which must
                        // match the order of getColumnsList. Example: __EOV before __DELETED gives
                        // 1=eov, 2=1, then 3=0 for the WHERE clause. eov is unboxed here, so it
                        // must not be null when all_deleted is true.
                        if (system_schema.getColumnIndex("__EOV") <
                                system_schema.getColumnIndex("__DELETED")) {
                            pstmt.setLong(cpt++, eov);
                            pstmt.setInt(cpt++, 1);
                        } else {
                            pstmt.setInt(cpt++, 1);
                            pstmt.setLong(cpt++, eov);
                        }
                    }
                    
                    // Then only not deleted rows
                    pstmt.setInt(cpt++, 0);
                    pstmt.executeUpdate();
                } finally {
                    pstmt.close();
                }
                stmt.executeUpdate("ALTER TABLE " + target_table_name + " APPEND OFF");
            } finally {
                stmt.close();
            }
        } catch (SQLException e) {
            throw getDataException(session, e);
        }
    }
}
