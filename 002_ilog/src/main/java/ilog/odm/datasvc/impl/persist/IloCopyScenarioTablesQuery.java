package ilog.odm.datasvc.impl.persist;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.impl.IloDataTableMapping;
import ilog.odm.datasvc.impl.IloSystemModel;
import ilog.odm.datasvc.persist.IloTransactionalSession;
import ilog.odm.datasvc.persist.model.IloSystemSchema;
import ilog.odm.datasvc.persist.sql.IloSchemaManagerImpl;
import ilog.odm.scenario.data.IloSchemaImpl;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * This transactional session command copies the current rows of source
 * scenario tables to their target tables with an
 * <code>INSERT ... SELECT</code> statement. For tables marked as all deleted,
 * the copied rows get the given scenario <code>EOV</code> and the deleted
 * flag.
 * 
 */
public class IloCopyScenarioTablesQuery extends IloScenarioQuery {

    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    private IloDataTableMapping sourceDataTableMapping = new IloDataTableMapping();
    private IloDataTableMapping targetDataTableMapping = new IloDataTableMapping();

    /** Scenario model catalog. Contains all scenario table schemas. */
    private IloSchemaCatalog scenarioCatalog;

    /**
     * Stays null until setAllDeleted is called; it is only bound for schemas in allDeletedSchema.
     */
    private Long scenarioEov = null;

    /**
     * Create table copy query.
     */
    public IloCopyScenarioTablesQuery() {
    }

    /**
     * Get scenario table schema catalog.
     * 
     * @return schema catalog
     */
    public IloSchemaCatalog getScenarioCatalog() {
        return scenarioCatalog;
    }

    /**
     * Set scenario table schema catalog.
     * 
     * @param scenario_catalog
     *            scenario table schema catalog
     */
    public void setScenarioCatalog(IloSchemaCatalog scenario_catalog) {
        scenarioCatalog = scenario_catalog;
    }

    /**
     * Set source table mapping.
     * 
     * @param data_table_mapping
     *            source table mapping
     */
    public void setSourceDataTableMapping(
            IloDataTableMapping data_table_mapping) {
        sourceDataTableMapping = new IloDataTableMapping(data_table_mapping
                .getDataTables());
    }

    /**
     * Set target table mapping.
     * 
     * @param target_data_table_mapping
     *            target table mapping
     */
    public void setTargetDataTableMapping(
            IloDataTableMapping target_data_table_mapping) {
        targetDataTableMapping = new IloDataTableMapping(target_data_table_mapping
                .getDataTables());
    }

    private final Set<IloSchema> allDeletedSchema = new HashSet<IloSchema>();

    /**
     * Schemas accumulate across calls, but the EOV is replaced by the last call. Requiring both
     * arguments keeps the EOV non-null whenever the set is non-empty, so copyTable can unbox it.
     */
    public void setAllDeleted(Collection<IloSchema> all_deleted, Long scenario_eov) {
        if (all_deleted == null) {
            throw new IllegalArgumentException("Invalid deleted list");
        }
        if (scenario_eov == null) {
            throw new IllegalArgumentException("Invalid null eov");
        }
        allDeletedSchema.addAll(all_deleted);
        this.scenarioEov = scenario_eov;
    }

    private String getCopyStatement(IloTransactionalSession session,
            IloSchema schema, Long data_table_id, Long target_data_table_id,
            Long eov, boolean all_deleted) throws IloDataException {
        IloSchemaManagerImpl schema_manager = (IloSchemaManagerImpl) session
                .getRepositoryManager().getSchemaManager();

        // Get system schema columns
        IloSystemSchema system_schema = (IloSystemSchema) ((IloSchemaImpl) schema)
                .getSystemSchema();

        // Generate statements:
        // INSERT INTO schema_partition_name (columns list to) SELECT (columns
        // list from) FROM schema_partition_copy_name
        StringBuffer from_sql_buffer = new StringBuffer("OBJECT_ID");
        // Both lists start with OBJECT_ID and then get one entry per non-derived column in the
        // same order, so INSERT and SELECT columns line up position by position.
        StringBuffer to_sql_buffer = new StringBuffer("OBJECT_ID");
        for (IloColumn column : system_schema.getColumnsList()) {
            if (column.isDerived()) {
                continue; // Skip
            }
            String column_physical_name = schema_manager.getColumnPhysicalName(
                    session, system_schema, column);

            // For schemas marked all deleted, the copied rows carry the scenario EOV and deleted =
            // 1 instead of the source values. These two SELECT entries become parameters that
            // copyTable binds, while the INSERT list keeps the column names.
            if (all_deleted
                    && (column.getId().equals("__EOV") || column
                            .getId().equals("__DELETED"))) {
                from_sql_buffer.append(", ?"); // Replace EOV and deleted
                                               // values by statement
                                               // parameters
            } else {
                from_sql_buffer.append(", " + column_physical_name);
            }
            to_sql_buffer.append("," + column_physical_name);
        }

        String source_table_name = schema_manager.getSchemaPartitionPhysicalName(
                session, schema, data_table_id);
        String target_table_name = schema_manager.getSchemaPartitionPhysicalName(
                session, schema, target_data_table_id);
        String stmt = "INSERT INTO " + target_table_name + " ("
                + to_sql_buffer + ") " + "SELECT " + from_sql_buffer.toString()
                + " FROM " + source_table_name;

        String eov_column_name = schema_manager.getColumnPhysicalName(
                session,
                system_schema,
                system_schema
                        .getColumn("__EOV"));

        String deleted_column_name = schema_manager.getColumnPhysicalName(
                session, system_schema, system_schema
                        .getColumn("__DELETED"));

        // Copy only current rows (no end of validity) with the given deleted
        // flag.
        stmt += " WHERE " + eov_column_name + " IS NULL AND "
                + deleted_column_name + "=?";

        return stmt;
    }

    /** Copy single table */
    protected void copyTable(IloTransactionalSession session, IloSchema schema,
            Long data_table_id, Long target_data_table_id, Long eov,
            boolean all_deleted) throws IloDataException {
        try {
            IloSystemSchema system_schema = (IloSystemSchema) ((IloSchemaImpl) schema)
                    .getSystemSchema();
            // The statement is closed in the finally block even when binding or the update fails.
            // SQL errors are rethrown through getDataException.
            PreparedStatement pstmt = createAutonomousPreparedStatement(
                    session,
                    getCopyStatement(session, schema, data_table_id,
                            target_data_table_id, eov, all_deleted));
            try {
                int cpt = 1; // start counter for prepared statement
                // Set end of validity of copy
                if (all_deleted) {
                    // The two placeholders take the place of the EOV and deleted columns in
                    // column-list order, so the values must be bound in that same order. Swapping
                    // them would store the flag as the end of validity. With EOV first, the
                    // parameters are 1 = eov, 2 = 1 (deleted), 3 = 0 (WHERE).
                    if (system_schema.getColumnIndex("__EOV") < system_schema
                            .getColumnIndex("__DELETED")) {
                        pstmt.setLong(cpt++, eov);
                        pstmt.setInt(cpt++, 1);
                    } else {
                        pstmt.setInt(cpt++, 1); // deleted
                        pstmt.setLong(cpt++, eov);
                    }
                }

                // deleted=false in the WHERE clause
                pstmt.setInt(cpt++, 0);

                pstmt.executeUpdate();
            } finally {
                pstmt.close();
            }
        } catch (SQLException e) {
            throw getDataException(session, e);
        }
    }

    @Override
    public void prepare(Properties properties) throws IloDataException {
    }

    @Override
    public Object execute(IloTransactionalSession session)
            throws IloDataException {
        /* Copy each materialized table whose target differs from its source */
        Set<IloSchema> copied = new HashSet<IloSchema>();
        for (IloSchema schema : ((ilog.odm.datasvc.internal.IloSchemaCatalog) getScenarioCatalog())
                .getScenarioTableSchemas()) {
            if (isDerivedTable(schema)) {
                continue; // Skip derived tables in a scenario
            }
            Long data_table_id = sourceDataTableMapping.getDataTableId(schema
                    .getId());
            Long data_table_tcn = sourceDataTableMapping.getDataTableTcn(schema
                    .getId());
            Long target_data_table_id = targetDataTableMapping
                    .getDataTableId(schema.getId());
            // Only tables that hold data in the source and map to a different target table are
            // copied; a shared table id needs no copy. The source mapping must have an id for
            // every scenario table schema, because a null id throws NullPointerException here.
            if (!IloSystemModel.DATA_NOT_MATERIALIZED.equals(data_table_tcn)
                    && !data_table_id.equals(target_data_table_id)) {
                copyTable(session, schema, data_table_id,
                        target_data_table_id, scenarioEov,
                        allDeletedSchema.contains(schema));
                copied.add(schema);
            }
        }
        // Returns the schemas whose tables were copied, or an empty set when nothing needed
        // copying.
        return copied;
    }

}
