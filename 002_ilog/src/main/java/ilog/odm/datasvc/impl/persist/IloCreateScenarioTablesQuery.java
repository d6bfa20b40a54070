package ilog.odm.datasvc.impl.persist;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.impl.IloDataTableMapping;
import ilog.odm.datasvc.impl.IloSystemModel;
import ilog.odm.datasvc.persist.IloPersistentRow;
import ilog.odm.datasvc.persist.IloRepositoryManager;
import ilog.odm.datasvc.persist.IloSessionCommand;
import ilog.odm.datasvc.persist.IloTransactionalSession;
import ilog.odms.utils.logging.IloOdmsLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * A transactional session command to create the table structures for a
 * scenario. It uses the name of the table schema as the identification of the
 * table to create. Derived tables and excluded schemas are not created.
 * 
 */
public class IloCreateScenarioTablesQuery extends IloScenarioQuery
        implements IloSessionCommand {

    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    /**
     * Materialize table lazy configuration property.
     */
    public static final String MATERIALIZE_TABLE_LAZY = "MATERIALIZE_TABLE_LAZY";

    /**
     * Default materialize table lazy.
     */
    public static final String DEFAULT_MATERIALIZE_TABLE_LAZY = "true";
    
    /** Schema id to exclude from creation. */
    private Collection<String> excludedSchemaIds;
    
    /** If true, table will be materialized on first use row only. */
    private boolean lazyCreationMode = true;

    /** Mapping of the created tables in this catalog. */
    private final IloDataTableMapping createdDataTableMapping = new IloDataTableMapping();

    /** TXN row. */
    private IloPersistentRow txnRow;

    /** System id of the scenario. */
    private Long scenarioSystemId;

    /** Model system catalog instance */
    private IloSchemaCatalog systemCatalog;

    /** Scenario model catalog. Contains all scenario table schemas. */
    private IloSchemaCatalog scenarioCatalog;
    
    /** Create single rows */
    private boolean createSingleRows = false;
    
    /** Defer row creation */
    private boolean deferRowCreation = false;
    
    /** Defered row created */
    private final List<IloPersistentRow> deferedRowCreated = new ArrayList<IloPersistentRow>();
    
    /** Defered single row created */
    private final List<IloPersistentRow> deferedSingleRowCreated = new ArrayList<IloPersistentRow>();
    
    /**
     * When true, each single-row schema gets one row with the transaction TCN and deleted false.
     */
    public void setCreateSingleRows(boolean create_single_rows) {
        this.createSingleRows = create_single_rows;
    }
    
    /**
     * When true, process inserts nothing and keeps the created rows in the deferred lists for the
     * caller to insert.
     */
    public void setDeferRowCreation(boolean defer_row_creation) {
        this.deferRowCreation = defer_row_creation;
    }
    
    public List<IloPersistentRow> getDeferedRowCreated() {
        return this.deferedRowCreated;
    }
    
    public List<IloPersistentRow> getDeferedSingleRowCreated() {
        return this.deferedSingleRowCreated;
    }

    /**
     * Get the system id of the scenario.
     * 
     * @return system id of the scenario
     * @see #setScenarioSystemId
     */
    public Long getScenarioSystemId() {
        return scenarioSystemId;
    }

    /**
     * Set the system id of the scenario.
     * 
     * @param id
     *            scenario system id
     * @see #getScenarioSystemId
     */
    public void setScenarioSystemId(Long id) {
        scenarioSystemId = id;
    }

    /**
     * Get system catalog.
     * 
     * @return system catalog
     * @see #setSystemCatalog
     */
    public IloSchemaCatalog getSystemCatalog() {
        return systemCatalog;
    }

    /**
     * Set system catalog.
     * 
     * @param system_catalog
     *            system catalog
     * @see #getSystemCatalog
     */
    public void setSystemCatalog(IloSchemaCatalog system_catalog) {
        systemCatalog = system_catalog;
    }

    /**
     * Get scenario table schema catalog.
     * 
     * @return schema catalog
     * @see #setScenarioCatalog
     */
    public IloSchemaCatalog getScenarioCatalog() {
        return scenarioCatalog;
    }

    /**
     * Set scenario table schema catalog.
     * 
     * @param scenario_catalog
     *            scenario table schema catalog
     * @see #getScenarioCatalog
     */
    public void setScenarioCatalog(IloSchemaCatalog scenario_catalog) {
        scenarioCatalog = scenario_catalog;
    }

    /**
     * Get the mapping of the created tables.
     * 
     * @return the mapping of the created tables
     */
    public IloDataTableMapping getCreatedDataTableMapping() {
        return createdDataTableMapping;
    }

    /**
     * Create new scenario tables query command.
     */
    public IloCreateScenarioTablesQuery() {
    }
    
    /**
     * Set excluded schema ids. Those table will not be created.
     * 
     * @param excluded_schema_ids
     *            excluded schema ids collection
     */
    public void setExcludedSchemaIds(Collection<String> excluded_schema_ids) {
      this.excludedSchemaIds = excluded_schema_ids;
    }
    
    /**
     * Set the lazy creation mode. If true, tables are marked as not
     * materialized at creation, unless their single row is created now.
     * 
     * @param lazy_creation_mode
     *            true for lazy on demand creations
     */
    public void setLazyCreationMode(boolean lazy_creation_mode) {
      this.lazyCreationMode = lazy_creation_mode;
    }

    /**
     * Set the TXN row.
     * 
     * @param txn_row
     *            the TXN row
     */
    public void setTxnRow(IloPersistentRow txn_row) {
        txnRow = txn_row;
    }

    @Override
    public Object execute(IloTransactionalSession session)
            throws IloDataException {
        // The session calls back process, which does the work; this command returns no result.
        session.process(this);
        return null;
    }

    // Compute how many tables will be created.
    private int getCreatedTableCount() {
        int count = 0;
        for (IloSchema schema : ((ilog.odm.datasvc.internal.IloSchemaCatalog) getScenarioCatalog())
                .getScenarioTableSchemas()) {
            if (isDerivedTable(schema)) {
                continue; // Skip for derive tables
            }
            if ( this.excludedSchemaIds != null && this.excludedSchemaIds.contains(schema.getId())) {
              continue;
            }
            ++count;
        }
        return count;
    }
    
    @Override
    public void process(IloTransactionalSession session)
            throws IloDataException {
        
        String prop = getProperties().getProperty("ilog.edi.datasvc.MATERIALIZE_TABLE_LAZY", DEFAULT_MATERIALIZE_TABLE_LAZY);
        // Boolean.parseBoolean yields true only for "true" in any case; every other value turns
        // lazy marking off.
        boolean materialize_table_lazy = Boolean.parseBoolean(prop);
        
        /* Create data table */
        Collection<IloPersistentRow> data_tables = new ArrayList<IloPersistentRow>();
        Long tcn = txnRow.getRowId();
        Long user_id = (Long) txnRow.getValue("TransactionUserId");
        Date date = (Date) txnRow.getValue("TransactionDate");
        IloSchema data_table_schema = getSystemCatalog().getTableSchema(
                "DataTable");
        IloSchema data_clean_schema = getSystemCatalog().getTableSchema(
                "DataClean");
        IloSchema scenario_data_table_schema = getSystemCatalog()
                .getTableSchema("ScenarioDataTable");
        
        // Row ids are prefetched for the three system tables, one per created table each. This
        // count must follow the same skip rules as the creation loop below.
        final int created_table_count = getCreatedTableCount();
        session.preFetchRowIds(data_table_schema, created_table_count );
        session.preFetchRowIds(data_clean_schema, created_table_count );
        session.preFetchRowIds(scenario_data_table_schema, created_table_count );
        
        for (IloSchema schema : ((ilog.odm.datasvc.internal.IloSchemaCatalog) getScenarioCatalog())
                .getScenarioTableSchemas()) {
            if (isDerivedTable(schema)) {
                continue; // Skip for derive tables
            }
            if ( this.excludedSchemaIds != null && this.excludedSchemaIds.contains(schema.getId())) {
              continue;
            }
            IloPersistentRow data_table = session
                    .createPersistentRow(data_table_schema);
            data_table.setStringValue("name", schema.getId());
            // In lazy mode, mark the table as not materialized unless its single row is created now
            data_table.setValue("TCN", ( lazyCreationMode && materialize_table_lazy && (!createSingleRows || !schema.isSingleRow()) ) ? IloSystemModel.DATA_NOT_MATERIALIZED : tcn);
            data_table.setValue("USER_ID", user_id);
            data_table.setValue("update_date", date);
            IloPersistentRow dataclean_table = session
                    .createPersistentRow(data_clean_schema);
            // The data table row id is known before insertion, since ids were prefetched, so the
            // clean row can refer to it now.
            dataclean_table.setValue("TABLE_ID",
                    data_table.getRowId());
            dataclean_table.setValue("name", schema.getId());
            // Only schemas registered here get scenario entries and partitions in the next loop.
            // There, a null id marks a derived or excluded schema.
            createdDataTableMapping.setDataTable(data_table);
            data_tables.add(data_table);
            data_tables.add(dataclean_table);
        }

        /* Create scenario table entries */
        Collection<IloPersistentRow> scenario_tables = new ArrayList<IloPersistentRow>();
        Collection<IloPersistentRow> single_rows = new ArrayList<IloPersistentRow>();
        this.tableCreationTime_nanos = System.nanoTime();
        for (Iterator<IloSchema> i = ((ilog.odm.datasvc.internal.IloSchemaCatalog) getScenarioCatalog())
                .getScenarioTableSchemas().iterator(); i.hasNext();) {
            IloSchema schema = i.next();
            Long data_table_id = createdDataTableMapping.getDataTableId(schema
                    .getId());
            if (data_table_id != null) {
                IloPersistentRow scenario_table = session
                        .createPersistentRow(scenario_data_table_schema);
                scenario_table.setLongValue("SCENARIO_ID",
                        getScenarioSystemId().longValue());
                scenario_table.setLongValue("TABLE_ID",
                        data_table_id.longValue());
                scenario_tables.add(scenario_table);

                // Do not create the partition if it is not materialized
                if (!IloSystemModel.DATA_NOT_MATERIALIZED.equals(createdDataTableMapping.getDataTableTcn(schema.getId()))) {
                session.getRepositoryManager().getSchemaManager()
                        .createSchemaPartition(session, schema, data_table_id);
                }

                // In the case of single table, insert pre-computed row in the
                // partition (if asked)
                if (createSingleRows && schema.isSingleRow()) {
                    IloPersistentRow single_row = session.createPersistentRow(schema);
                    single_row.setValue("__TCN", tcn);
                    single_row.setValue("__DELETED", Boolean.FALSE);
                    single_rows.add(single_row);
                }
            }
        }
        // Before this line the field holds the start time; after it, it holds the elapsed time of
        // the entry and partition loop, which getReport shows.
        this.tableCreationTime_nanos = System.nanoTime() - tableCreationTime_nanos;
        
        // Insert order is system table rows, then the scenario entries that reference them, then
        // single rows with the created tables' key mappings. In deferred mode nothing is inserted
        // here, and the caller gets the rows through the two getters.
        if ( !deferRowCreation ) {
            session.bulkInsert(data_tables);
            session.bulkInsert(scenario_tables);    
            session.bulkInsert(single_rows, this.createdDataTableMapping.getKeyMappings() );
        } else {
            deferedRowCreated.addAll(data_tables);
            deferedRowCreated.addAll(scenario_tables);
            deferedSingleRowCreated.addAll(single_rows);
        }
    }

    @Override
    public void preCommit(IloTransactionalSession session)
            throws IloDataException {
    }

    @Override
    public void postCommit(IloTransactionalSession session, boolean error)
            throws IloDataException {
    }

    @Override
    public void rollback(IloTransactionalSession session, boolean error)
            throws IloDataException {
        for (Iterator<IloSchema> i = ((ilog.odm.datasvc.internal.IloSchemaCatalog) getScenarioCatalog())
                .getScenarioTableSchemas().iterator(); i.hasNext();) {
            IloSchema schema = i.next();
            Long data_table_id = createdDataTableMapping.getDataTableId(schema
                    .getId());
            Long data_table_tcn = createdDataTableMapping.getDataTableTcn(schema
                    .getId());            
            // Removes only the partitions that process creates, using the same materialized test.
            if ( data_table_id != null && !IloSystemModel.DATA_NOT_MATERIALIZED.equals(data_table_tcn)) {          
                session.getRepositoryManager().getSchemaManager()
                        .removeSchemaPartition(session, schema, data_table_id);
            }
        }
    }

    @Override
    public void end(IloRepositoryManager manager, boolean committed,
            boolean error) throws IloDataException {
    }
    
    private long tableCreationTime_nanos;
    
    /**
     * Lists only tables created physically, with their count and creation time. Lazily marked
     * tables are left out, and when none remain a fixed short text is returned.
     */
    public String getReport() {
        List<String> create = new ArrayList<String>();
        for ( String id : createdDataTableMapping.getSchemaIds() ) {
            if ( !IloSystemModel.DATA_NOT_MATERIALIZED.equals(createdDataTableMapping.getDataTableTcn(id))) {
                create.add(id);
            }
        }
        if ( create.isEmpty() ) {
            return " WITHOUT NEW TABLE CREATED";
        }
        
        StringBuilder sb = new StringBuilder("\n");
        if ( !create.isEmpty() ) {
            sb.append("WITH TABLE(S) CREATED: " + create.size() + " IN " + IloOdmsLogger.formatNanos(tableCreationTime_nanos)  + "\n");
            sb.append("---------------------\n");
            for ( String id : create ) {
                sb.append("\t" + id + "\n");
            }
        }
        return sb.toString();
    }

}
