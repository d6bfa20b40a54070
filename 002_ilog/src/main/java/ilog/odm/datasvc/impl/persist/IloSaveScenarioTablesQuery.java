/*
 * Saves a scenario's created, updated and deleted rows as new row versions inside one
 * transactional session. process runs a fixed sequence: it gathers the modified schemas and locks
 * their tables, then finds the data tables the scenario does not own. It creates partitions for
 * owned tables that are not yet materialized and gives each shared table a new owned partition
 * filled by a copy query. It then stamps rows with the transaction row's id as __TCN, closes
 * superseded versions through __EOV and bulk-writes rows and data-table records. It can also check
 * the __PREVIOUS/__NEXT chains. The original row values and the partitions it created are recorded
 * so that rollback can restore the rows and drop those partitions.
 */
package ilog.odm.datasvc.impl.persist;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.impl.IloDataTableMapping;
import ilog.odm.datasvc.impl.IloSystemModel;
import ilog.odm.datasvc.impl.spi.IloTableUpdate;
import ilog.odm.datasvc.persist.IloPersistentRow;
import ilog.odm.datasvc.persist.IloRepositoryManager;
import ilog.odm.datasvc.persist.IloRepositoryQueryManager;
import ilog.odm.datasvc.persist.IloSessionCommand;
import ilog.odm.datasvc.persist.IloSessionQueryFilter;
import ilog.odm.datasvc.persist.IloTransactionalSession;
import ilog.odm.datasvc.persist.model.IloSystemSchema;
import ilog.odm.datasvc.persist.sql.IloSchemaManagerImpl;
import ilog.odm.datasvc.persist.util.IloPreparedStatementWrapper;
import ilog.odm.scenario.data.IloSchemaImpl;
import ilog.odms.utils.logging.IloOdmsLogger;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Session command used to save added, updated or deleted data of a schema.
 */
public class IloSaveScenarioTablesQuery extends IloScenarioQuery implements
    IloSessionCommand
{

  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  /**
   * Property read in prepare; Boolean.parseBoolean turns any value other than "true" (any case)
   * into false, which disables checkOrderIntegrity.
   */
  public static final String SAVE_CHECK_ORDER_PROPERTY = "SAVE_CHECK_ORDER";
  public static final String SAVE_CHECK_ORDER_DEFAULT = "true";

  /** Transaction's row */
  private IloPersistentRow txnRow;

  /** Data table mapping */
  private IloDataTableMapping initialDataTableMapping = new IloDataTableMapping();
  /**
   * Destination mapping; unsharing gives it new data table ids and updateDataTableTCN stamps it
   * with the transaction, while initialDataTableMapping keeps describing the source tables.
   */
  private IloDataTableMapping targetDataTableMapping = new IloDataTableMapping();
  /* initial tcn of added row or updated row */
  private final Map<IloPersistentRow, Long> initialRowTcn = new HashMap<IloPersistentRow, Long>();
  /* initial eov of updated row */
  private final Map<IloPersistentRow, Long> initialRowEov = new HashMap<IloPersistentRow, Long>();

  /* id of system's scenario row */
  private Long scenarioSystemId;

  /* the base data system schema catalog */
  private IloSchemaCatalog systemCatalog;

  /* new scenario schema catalog version. */
  private IloSchemaCatalog scenarioCatalog;

  /** materialized schemas and their data table ids */
  private final Map<IloSchema, Long> materializedTables = new HashMap<IloSchema, Long>();

  /**
   * DataTable and DataClean rows built by createOwnedTables, bulk-inserted at the end of process.
   */
  private final Collection<IloPersistentRow> newDataTables = new ArrayList<IloPersistentRow>();
  /** tables updated */
  private final Collection<IloPersistentRow> updatedDataTables = new ArrayList<IloPersistentRow>();

  /**
   * Source of the created, updated, deleted and all-deleted rows and schemas; process dereferences
   * it without a null check, so it must be set first.
   */
  private IloTableUpdate tableUpdate;

  /**
   * Elapsed times measured in process and printed by getReport; tableUnshareTime_nanos stays 0
   * when no shared table had to be copied.
   */
  private long tableMaterializationTime_nanos;
  private long tableUnshareTime_nanos;

  /**
   * Set only in prepare, so a command that was never prepared skips the order check, because the
   * field defaults to false.
   */
  private boolean checkOrderIntegrity;

  public IloSaveScenarioTablesQuery() {
  }

  public void prepare(Properties properties) throws IloDataException {
    super.prepare(properties);
    checkOrderIntegrity = Boolean.parseBoolean(properties.getProperty(
        SAVE_CHECK_ORDER_PROPERTY, SAVE_CHECK_ORDER_DEFAULT));
  }
  public Long getScenarioSystemId() {
    return this.scenarioSystemId;
  }

  public void setScenarioSystemId(Long id) {
    this.scenarioSystemId = id;
  }

  /** Returns the table catalog used by the sources */
  public IloSchemaCatalog getSystemCatalog() {
    return systemCatalog;
  }

  public void setSystemCatalog(IloSchemaCatalog system_catalog) {
    this.systemCatalog = system_catalog;
  }

  /** Returns the table catalog used by the destination tables */
  public IloSchemaCatalog getScenarioCatalog() {
    return scenarioCatalog;
  }

  public void setScenarioCatalog(IloSchemaCatalog scenario_catalog) {
    this.scenarioCatalog = scenario_catalog;
  }

  public void setTxnRow(IloPersistentRow txn_row) {
    this.txnRow = txn_row;
  }

  /**
   * Returns the source data table mapping.
   */
  public IloDataTableMapping getInitialDataTableMapping() {
    return initialDataTableMapping;
  }

  /**
   * Sets both the source and the destination data table mappings from the
   * given mapping.
   */
  public void setInitialDataTableMapping(
      IloDataTableMapping data_table_mapping) {
    // Two separate mapping objects are built from the same data tables, so that later changes to
    // the target can be compared with the initial one in rollback and getReport.
    initialDataTableMapping = new IloDataTableMapping(data_table_mapping
        .getDataTables());
    targetDataTableMapping = new IloDataTableMapping(data_table_mapping
        .getDataTables());
  }

  /**
   * Returns the destination data tables mapping.
   * 
   * @return a {@link IloDataTableMapping data table} mappings.
   */
  public IloDataTableMapping getTargetDataTableMapping() {
    return targetDataTableMapping;
  }

  public void setTableUpdate(IloTableUpdate table_update) {
    this.tableUpdate = table_update;
  }

  /**
   * @see ilog.odm.datasvc.persist.IloSessionCommand#execute(ilog.odm.datasvc.persist.IloTransactionalSession)
   */
  public Object execute(IloTransactionalSession session) throws IloDataException {
    // Passes this command to the session's process method; the result is always null.
    session.process(this);
    return null;
  }

  public void process(IloTransactionalSession session) throws IloDataException {
    // Union of created, updated, deleted and all-deleted schemas; a schema in several categories
    // appears once because a HashSet is used.
    Set<IloSchema> modified_schemas = this.init();

    // Locking comes before the ownership query and any partition creation, so every later step
    // works on locked tables.
    this.lockTables(session, getSystemCatalog(), initialDataTableMapping,
        modified_schemas);

    // retrieve all not owned tables
    Map<Long, IloSchema> shared_data_tables_map = getSharedDataTableMap(session,
        modified_schemas);

    Set<IloSchema> already_updated_copy = new HashSet<IloSchema>();
    // Starts the timer by storing the start time in the field; the subtraction below replaces it
    // with the elapsed time.
    this.tableMaterializationTime_nanos = System.nanoTime();
    // Create not-yet-materialized tables
    this.materializeTables(session, modified_schemas, shared_data_tables_map);
    this.tableMaterializationTime_nanos = System.nanoTime()
        - this.tableMaterializationTime_nanos;

    // Unsharing runs only when some modified schema's data table belongs to another scenario;
    // otherwise already_updated_copy stays empty and every all-deleted schema is updated row by
    // row later.
    if (!shared_data_tables_map.isEmpty()) {
      // Create new table for all not owned tables
      this.tableUnshareTime_nanos = System.nanoTime();
      this.createOwnedTables(session, shared_data_tables_map);

      // Schemas the copy query reports as handled; updateAllDeletedRowEOV skips them.
      already_updated_copy = this.copyToOwnedTables(session);
      this.tableUnshareTime_nanos = System.nanoTime()
          - this.tableUnshareTime_nanos;
    }

    // modify rows __TCN and set __EOV where needed
    this.modifyTCNAndEOV(session, already_updated_copy);

    // Runs after the row EOV updates, and adds one data-table record per modified schema to
    // updatedDataTables for the bulkUpdate below.
    this.updateDataTableTCN(session, modified_schemas);

    // Created and updated rows go in with the target key mappings, so rows of unshared schemas
    // land in their new owned tables, already stamped with the new __TCN by modifyTCNAndEOV.
    Map<String, Object> key_mappings = targetDataTableMapping.getKeyMappings();
    session.bulkInsert(tableUpdate.getCreated(), key_mappings);
    session.bulkInsert(tableUpdate.getUpdated(), key_mappings);

    // Writes the repointed ScenarioDataTable rows and the stamped data-table rows, then inserts
    // the new DataTable and DataClean rows.
    session.bulkUpdate(updatedDataTables);
    session.bulkInsert(newDataTables);

    // Runs last so that it sees the rows that were just inserted together with the versions that
    // were closed.
    this.checkOrderIntegrity(session, modified_schemas);
  }

  /**
   * Builds the per-row close statement on the target partition; the placeholders are new __EOV,
   * optionally __DELETED, OBJECT_ID and the expected __TCN, in the order updateRowsEOV binds them.
   */
  protected String getUpdateRowEOVStatement(IloTransactionalSession session,
      IloSchema schema, boolean deleted) throws IloDataException {
    IloSchemaManagerImpl schema_manager = (IloSchemaManagerImpl) session
        .getRepositoryManager().getSchemaManager();
    IloSystemSchema system_schema = (IloSystemSchema) ((IloSchemaImpl) schema)
        .getSystemSchema();

    StringBuffer sb = new StringBuffer("UPDATE "
        + schema_manager.getSchemaPartitionPhysicalName(session,
            schema, targetDataTableMapping.getDataTableId(schema.getId()))
        + " SET "
        + schema_manager.getColumnPhysicalName(session, schema, system_schema
            .getColumn("__EOV")) + "=?");
    // The __DELETED placeholder is added only for deletions, which shifts the positions of the
    // OBJECT_ID and __TCN parameters by one.
    if (deleted) {
      sb.append(", "
          + schema_manager.getColumnPhysicalName(session, schema,
              system_schema.getColumn("__DELETED")) + "=?");
    }

    // A row matches only if its stored __TCN equals the caller's value and it is still open, so a
    // version already closed or restamped updates nothing.
    sb.append(" WHERE OBJECT_ID=? AND "
        + schema_manager.getColumnPhysicalName(session, schema, system_schema
            .getColumn("__TCN")) + "=? AND "
        + schema_manager.getColumnPhysicalName(session, schema, system_schema
            .getColumn("__EOV")) + " IS NULL");

    return sb.toString();
  }

  /**
   * Builds a statement that closes every open version in the target partition at once, with __EOV
   * and __DELETED as its two parameters.
   */
  protected String getUpdateAllRowsEOVStatement(IloTransactionalSession session,
      IloSchema schema, boolean deleted) throws IloDataException {
    IloSchemaManagerImpl schema_manager = (IloSchemaManagerImpl) session
        .getRepositoryManager().getSchemaManager();
    IloSystemSchema system_schema = (IloSystemSchema) ((IloSchemaImpl) schema)
        .getSystemSchema();

    String result = "UPDATE "
        + schema_manager.getSchemaPartitionPhysicalName(session,
            schema, targetDataTableMapping.getDataTableId(schema.getId()))
        + " SET "
        + schema_manager.getColumnPhysicalName(session, schema, system_schema
            .getColumn("__EOV"))
        + "=?, "
        + schema_manager.getColumnPhysicalName(session, schema, system_schema
            .getColumn("__DELETED")) + "=?";

    // With no OBJECT_ID condition, the statement affects every row of the partition whose __EOV is
    // null.
    result += " WHERE "
        + schema_manager.getColumnPhysicalName(session, schema, system_schema
            .getColumn("__EOV")) + " IS NULL";

    return result;
  }

  /**
   * Updates all rows EOV for a given schema.
   */
  protected void updateAllRowsEOV(IloTransactionalSession session,
      IloSchema schema, Long to_tcn, boolean deleted) throws IloDataException {
    try {
      PreparedStatement all_pstmt = createPreparedStatement(session,
          getUpdateAllRowsEOVStatement(session, schema, deleted));
      try {
        // Parameter 1 is the closing transaction id and parameter 2 is the __DELETED flag as 1 or
        // 0.
        all_pstmt.setLong(1, to_tcn);
        all_pstmt.setInt(2, (deleted ? 1 : 0));

        all_pstmt.executeUpdate();
      } finally {
        all_pstmt.close();
      }
    } catch (SQLException e) {
      throw getDataException(session, e);
    }
  }

  /**
   * Updates rows EOV for a given schema.
   */
  protected void updateRowsEOV(IloTransactionalSession session,
      IloSchema schema, Collection<IloPersistentRow> rows, Long to_tcn,
      boolean deleted) throws IloDataException {
    try {
      IloSchema system_schema = ((IloSchemaImpl) schema).getSystemSchema();
      // Column positions come from the system schema, so they are the indexes of the internal
      // columns in each row.
      int tcn_index = system_schema.getColumnIndex("__TCN");
      int eov_index = system_schema.getColumnIndex("__EOV");

      String stmt = getUpdateRowEOVStatement(session, schema, deleted);
      PreparedStatement pstmt = createPreparedStatement(session, stmt);
      try {
        int total_count = 0;
        int update_count = 0;
        for (IloPersistentRow row : rows) {
          // Rows whose local __EOV is already set are skipped and not counted, so they cannot
          // cause a count mismatch.
          if (row.getValue(eov_index) != null) {
            continue;
          }
          // Parameters are bound by a running index, because the __DELETED placeholder exists only
          // when deleted is true.
          int cpt = 1;
          pstmt.setLong(cpt++, to_tcn);
          if (deleted) {
            // Inside this branch deleted is true, so the bound value is always 1.
            pstmt.setInt(cpt++, (deleted ? 1 : 0));
          }
          pstmt.setLong(cpt++, row.getRowId());
          pstmt.setLong(cpt++, row.getLongValue(tcn_index));
          // The wrapper may defer execution and return 0 here; the counts it defers come back from
          // sendBatch below.
          int current_update_count = pstmt.executeUpdate();
          ++total_count;
          // A nonzero count must make all rows so far add up exactly: for example, 3 rows each
          // returning 1 give 3 == 3, but a row whose stored __TCN no longer matches returns 0 and
          // leaves the totals unequal.
          if (current_update_count != 0) {
            update_count += current_update_count;
            if (update_count != total_count) {
              throw new IllegalArgumentException("Invalid updated tcn");
            }
          }
        }

        // Adds the counts of deferred statements, so with full batching three rows give 0 from
        // each executeUpdate and 3 here.
        update_count += ((IloPreparedStatementWrapper) pstmt).sendBatch();
        // Every counted row must have updated exactly one database row, or the save fails with an
        // IllegalArgumentException.
        if (update_count != total_count) {
          throw new IllegalArgumentException("Invalid updated tcn");
        }
      } finally {
        pstmt.close();
      }
    } catch (SQLException e) {
      throw getDataException(session, e);
    }
  }

  /**
   * Closes every open row and sets __DELETED for each all-deleted schema, one statement per
   * schema.
   */
  private void updateAllDeletedRowEOV(IloTransactionalSession session, Long to_tcn,
      Set<IloSchema> already_updated_copy) throws IloDataException {
    for (IloSchema schema : tableUpdate.getAllDeletedSchemas()) {
      // Schemas returned by the copy step were given the all-deleted set and the transaction id
      // through setAllDeleted, so they are not updated again here.
      if (!already_updated_copy.contains(schema)) {
        updateAllRowsEOV(session, schema, to_tcn, true);
      }
    }
  }

  /**
   * Runs the per-row close for each schema's rows; deleted chooses whether __DELETED is also set.
   */
  private void updateRowEOV(IloTransactionalSession session, Map<IloSchema, Collection<IloPersistentRow>> collection, Long to_tcn,
      boolean deleted) throws IloDataException
  {
    for (Map.Entry<IloSchema, Collection<IloPersistentRow>> entry : collection.entrySet()) {
      // All-deleted schemas are left to updateAllDeletedRowEOV or the copy step; per-row updates
      // there would find __EOV already set, match nothing and fail the count check.
      if (deleted && tableUpdate.getAllDeletedSchemas().contains(entry.getKey())) {
        continue;
      }
      updateRowsEOV(session, entry.getKey(), entry.getValue(), to_tcn, deleted);
    }
  }

  /**
   * Collects every schema that the table update touches in any way.
   */
  private Set<IloSchema> init() throws IloDataException {
    Set<IloSchema> modified_schemas = new HashSet<IloSchema>();
    modified_schemas.addAll(tableUpdate.getCreatedSchemas());
    modified_schemas.addAll(tableUpdate.getUpdatedSchemas());
    modified_schemas.addAll(tableUpdate.getDeletedSchemas());
    modified_schemas.addAll(tableUpdate.getAllDeletedSchemas());
    return modified_schemas;
  }

  private void modifyTCNAndEOV(IloTransactionalSession session, Set<IloSchema> already_updated_copy) throws IloDataException {
    
    // The transaction row's id serves as the __TCN of new versions and as the __EOV of the
    // versions they close.
    Long tcn = txnRow.getRowId();

    for (IloSchema schema : tableUpdate.getCreatedSchemas()) {
      IloSchema system_schema = ((IloSchemaImpl) schema).getSystemSchema();

      int tcn_index = system_schema.getColumnIndex("__TCN");
      int eov_index = system_schema.getColumnIndex("__EOV");
      int deleted_index = system_schema.getColumnIndex("__DELETED");

      // Created rows get the new __TCN and are made open and not deleted; their old __TCN is kept
      // in initialRowTcn for rollback.
      for (IloPersistentRow row : tableUpdate.getCreated(schema)) {
        initialRowTcn.put(row, (Long) row.getValueInternal(tcn_index));
        row.setValueInternal(tcn_index, tcn);
        row.setValueInternal(eov_index, null);
        row.setValueInternal(deleted_index, Boolean.FALSE);
      }
    }

    // update rows EOV for 'updated' row
    updateRowEOV(session, tableUpdate.getUpdatedMap(), tcn, false);

    // update local EOV for "updated" rows
    for (IloSchema schema : tableUpdate.getUpdatedSchemas()) {
      IloSchema system_schema = ((IloSchemaImpl) schema).getSystemSchema();

      int tcn_index = system_schema.getColumnIndex("__TCN");
      int eov_index = system_schema.getColumnIndex("__EOV");
      int deleted_index = system_schema.getColumnIndex("__DELETED");

      // This must follow the database close above, which binds each row's old __TCN and skips rows
      // with __EOV set; overwriting first would make that update look for the new transaction and
      // fail.
      for (IloPersistentRow row : tableUpdate.getUpdated(schema)) {
        initialRowTcn.put(row, (Long) row.getValueInternal(tcn_index));
        initialRowEov.put(row, (Long) row.getValueInternal(eov_index));
        row.setValueInternal(tcn_index, tcn);
        row.setValueInternal(eov_index, null);
        row.setValueInternal(deleted_index, Boolean.FALSE);
      }
    }

    // Whole-table deletions run before the per-row deletes, and the per-row pass skips those
    // schemas.
    updateAllDeletedRowEOV(session, tcn, already_updated_copy);

    // update rows EOV for 'deleted' rows 
    updateRowEOV(session, tableUpdate.getDeletedMap(), tcn, true);
  }

  /**
   * Retrieves all modified tables not owned by the scenario.
   */
  private Map<Long, IloSchema> getSharedDataTableMap(IloTransactionalSession session,
      Set<IloSchema> modified_schemas) throws IloDataException {
    Map<Long, IloSchema> shared_data_tables_map = new HashMap<Long, IloSchema>();
    // With nothing modified, the ownership query is not run and the map is empty.
    if (!modified_schemas.isEmpty()) {
      IloRepositoryQueryManager query_manager = session
          .getRepositoryManager().getQueryManager();
      IloGetOwnedScenarioDataTablesIdsQuery query = (IloGetOwnedScenarioDataTablesIdsQuery) query_manager
          .createQuery(IloGetOwnedScenarioDataTablesIdsQuery.class.getName());

      query.setScenarioSystemId(getScenarioSystemId());
      query.setSystemCatalog(getSystemCatalog());

      // Ids of the data tables this scenario owns, found through the scenario system id and the
      // system catalog.
      Collection<Long> owned_data_tables_ids = (Collection<Long>) query_manager
          .execute(session, query);

      for (IloSchema schema : modified_schemas) {
        Long data_table_id = initialDataTableMapping.getDataTableId(schema
              .getId());

        // Each modified schema whose initial data table is not owned is keyed by that data table
        // id, so schemas sharing one id keep only the last one seen.
        if (!owned_data_tables_ids.contains(data_table_id)) {
          shared_data_tables_map.put(data_table_id, schema);
        }
      }
    }

    return shared_data_tables_map;
  }

  /**
   * Creates the partitions of the modified owned tables that are not yet
   * materialized.
   * 
   * @throws IloDataException
   */
  public void materializeTables(IloTransactionalSession session,
      Set<IloSchema> modified_schemas, Map<Long, IloSchema> shared_data_tables_map) throws IloDataException
  {
    // For each modified schema, the initial mapping gives its data table id and its TCN; the TCN
    // marks whether the table was ever materialized.
    for (IloSchema schema : modified_schemas) {
      Long data_table_id = getInitialDataTableMapping().getDataTableId(
          schema.getId());
      Long data_table_tcn = getInitialDataTableMapping().getDataTableTcn(
          schema.getId());

      // Shared tables are skipped here because createOwnedTables gives them a fresh partition
      // instead.
      if (!shared_data_tables_map.containsKey(data_table_id) &&
          IloSystemModel.DATA_NOT_MATERIALIZED.equals(data_table_tcn)) {
        // this is a table owned by this scenario but not materialized
        session.getRepositoryManager().getSchemaManager()
            .createSchemaPartition(session, schema, data_table_id);

        // save for cancel
        materializedTables.put(schema, data_table_id);
      }
    }
  }

  /**
   * Creates new owned tables for all not-owned tables.
   * 
   * @throws IloDataException
   */
  public void createOwnedTables(IloTransactionalSession session,
      Map<Long, IloSchema> shared_data_tables_map) throws IloDataException {
    // create new owned table entries
    IloSchema scenario_table_schema = getSystemCatalog().getTableSchema(
        "ScenarioDataTable");

    // Selects this scenario's ScenarioDataTable rows whose TABLE_ID is one of the shared data
    // table ids.
    IloSessionQueryFilter filter = new IloSessionQueryFilter();
    filter.equals("SCENARIO_ID", getScenarioSystemId());
    filter.equals("TABLE_ID", shared_data_tables_map.keySet());

    Collection<IloPersistentRow> scenario_tables = session.selectObjects(scenario_table_schema, filter,
            false);

    IloSchema data_table_schema = getSystemCatalog().getTableSchema(
        "DataTable");
    IloSchema data_clean_schema = getSystemCatalog().getTableSchema(
        "DataClean");

    // Reserves one row id per selected row in both DataTable and DataClean, matching the two rows
    // created per iteration below.
    session.preFetchRowIds(data_table_schema, scenario_tables.size());
    session.preFetchRowIds(data_clean_schema, scenario_tables.size());

    for (IloPersistentRow scenario_table : scenario_tables) {
      // Each ScenarioDataTable row gets a new DataTable row named after the schema id and a
      // DataClean row pointing to it.
      Long data_table_id = (Long) scenario_table.getValue("TABLE_ID");
      IloSchema schema = shared_data_tables_map.get(data_table_id);

      IloPersistentRow data_table = session.createPersistentRow(data_table_schema);
      data_table.setStringValue("name", schema.getId());

      IloPersistentRow dataclean_table = session.createPersistentRow(data_clean_schema);
      dataclean_table.setValue("TABLE_ID", data_table.getRowId());
      dataclean_table.setValue("name", schema.getId());

      // new data_table_id
      targetDataTableMapping.setDataTable(data_table);

      // Collected for bulkInsert at the end of process rather than written now.
      newDataTables.add(data_table);
      newDataTables.add(dataclean_table);
    }

    // Second pass: the target mapping now holds the new id for each schema, so each row can be
    // repointed and its partition created.
    for (IloPersistentRow scenario_table : scenario_tables) {
      Long old_data_table_id = (Long) scenario_table.getValue("TABLE_ID");

      IloSchema schema = shared_data_tables_map.get(old_data_table_id);
      Long new_data_table_id = targetDataTableMapping.getDataTableId(schema
          .getId());

      // The old TABLE_ID was already read above; after this change the scenario row refers to the
      // new table, and it is saved by bulkUpdate.
      scenario_table.setLongValue("TABLE_ID", new_data_table_id.longValue());

      // create new table in database
      session.getRepositoryManager().getSchemaManager()
          .createSchemaPartition(session, schema, new_data_table_id);
    }

    // These ScenarioDataTable rows are written by the bulkUpdate in process.
    updatedDataTables.addAll(scenario_tables);
  }

  /**
   * Copies the data of shared tables into the new owned partitions, reading through the initial
   * mapping and writing through the target mapping.
   */
  public Set<IloSchema> copyToOwnedTables(IloTransactionalSession session)
      throws IloDataException {
    IloRepositoryQueryManager query_manager = session.getRepositoryManager()
        .getQueryManager();
    IloCopyScenarioTablesQuery query = (IloCopyScenarioTablesQuery) query_manager
        .createQuery(IloCopyScenarioTablesQuery.class.getName());

    query.setScenarioCatalog(getScenarioCatalog());
    query.setSourceDataTableMapping(initialDataTableMapping);

    // new scenario tables to feed
    query.setTargetDataTableMapping(targetDataTableMapping);
    // The copy query receives the all-deleted schemas and the transaction id, and returns the
    // schemas it reports as already updated.
    query.setAllDeleted(tableUpdate.getAllDeletedSchemas(), txnRow.getRowId());

    return (Set<IloSchema>) query_manager.execute(session, query);
  }

  /**
   * Stamps each modified schema's target data-table entry with the transaction row and queues the
   * returned row for bulkUpdate.
   */
  private void updateDataTableTCN(IloTransactionalSession session,
      Set<IloSchema> modified_schemas) throws IloDataException {

    Collection<IloPersistentRow> updates = new ArrayList<IloPersistentRow>();

    for (IloSchema schema : modified_schemas) {
      IloPersistentRow data_table_row = (IloPersistentRow) targetDataTableMapping
          .setDataTableTxn(schema.getId(), txnRow);
      updates.add(data_table_row);
    }
    updatedDataTables.addAll(updates);
  }
  
  /**
   * Within each modified schema's target partition, open rows must not share a __PREVIOUS value or
   * a __NEXT value.
   */
  private void checkOrderIntegrity(
      IloTransactionalSession session, Set<IloSchema> modified_schemas)
          throws IloDataException {
    // Skipped when SAVE_CHECK_ORDER is false.
    if (!checkOrderIntegrity) {
      // integrity check not needed
      return;
    }
    try {
      IloSchemaManagerImpl schema_manager = (IloSchemaManagerImpl) session
          .getRepositoryManager().getSchemaManager();

      for (IloSchema schema : modified_schemas) {
        IloSystemSchema system_schema = (IloSystemSchema) ((IloSchemaImpl) schema)
            .getSystemSchema();

        String table_name = schema_manager.getSchemaPartitionPhysicalName(session, schema,
            targetDataTableMapping.getDataTableId(schema.getId()));
        String eov = schema_manager.getColumnPhysicalName(session, schema, system_schema.getColumn("__EOV"));
        String prev = schema_manager.getColumnPhysicalName(session, schema, system_schema.getColumn("__PREVIOUS"));
        String next = schema_manager.getColumnPhysicalName(session, schema, system_schema.getColumn("__NEXT"));
        // Lists __PREVIOUS values, then __NEXT values, that appear on more than one open row; for
        // example, two open rows both with __PREVIOUS 5 form a group of 2 and return one row, and
        // SQL grouping also puts NULLs in a single group.
        String stmt =
            new StringBuilder().append("SELECT ").append(prev).append(
                " FROM ").append(table_name).append(" WHERE ").append(
                eov).append(" IS NULL GROUP BY ").append(prev).append(
                " HAVING COUNT(*) > 1 ").append(" UNION ALL ").append(
                "SELECT ").append(next).append(" FROM ")
                .append(table_name).append(" WHERE ").append(eov).append(
                " IS NULL GROUP BY ").append(next).append(
                " HAVING COUNT(*) > 1").toString();

        PreparedStatement pstmt = createPreparedStatement(session, stmt);
        try {
          ResultSet rs = pstmt.executeQuery();
          // Any returned row means a broken order chain, and the save fails with an
          // IllegalArgumentException naming the schema.
          if (rs.next()) {
            throw new IllegalArgumentException("Invalid data order on "
                + schema.getId());
          }
        } finally {
          pstmt.close();
        }
      }
    } catch (SQLException e) {
      throw getDataException(session, e);
    }
  }
  
  public void preCommit(IloTransactionalSession session) throws IloDataException {
  }

  /**
   * Whether the save committed or failed, attached rows are detached from the session.
   */
  public void postCommit(IloTransactionalSession session, boolean error) throws IloDataException {
    session.detachAttached();
  }

  /**
   * Undoes local changes and partitions after a failed transaction; database rows are left to the
   * transaction rollback.
   */
  public void rollback(IloTransactionalSession session, boolean error) throws
      IloDataException {
    session.detachAttached();

    // Restores __TCN on created and updated rows and __EOV on updated rows; __DELETED and the
    // __EOV of created rows are not restored.
    for (Map.Entry<IloPersistentRow, Long> entry : initialRowTcn.entrySet()) {
      IloSchema system_schema = ((IloSchemaImpl) entry.getKey()
          .getTableSchema()).getSystemSchema();
      int tcn_index = system_schema.getColumnIndex("__TCN");
      entry.getKey().setValueInternal(tcn_index, entry.getValue());
    }

    for (Map.Entry<IloPersistentRow, Long> entry : initialRowEov.entrySet()) {
      IloSchema system_schema = ((IloSchemaImpl) entry.getKey()
          .getTableSchema()).getSystemSchema();
      int eov_index = system_schema.getColumnIndex("__EOV");
      entry.getKey().setValueInternal(eov_index, entry.getValue());
    }

    // Derived tables are skipped because they have no entry in the data table mappings.
    for (IloSchema schema : ((ilog.odm.datasvc.internal.IloSchemaCatalog) getScenarioCatalog()).getScenarioTableSchemas()) {
      if (isDerivedTable(schema)) {// not in data table mapping
        continue;
      }

      Long old_data_table_id = initialDataTableMapping.getDataTableId(schema
          .getId());
      Long new_data_table_id = targetDataTableMapping.getDataTableId(schema
          .getId());

      // A differing id means createOwnedTables made a new partition for this schema, so that
      // partition is removed.
      if (!old_data_table_id.equals(new_data_table_id)) {
        session.getRepositoryManager().getSchemaManager()
            .removeSchemaPartition(session, schema, new_data_table_id);
      }
    }

    // drop created tables
    for (Map.Entry<IloSchema, Long> entry : materializedTables.entrySet()) {
      // Removes the partitions that materializeTables created.
      session.getRepositoryManager().getSchemaManager().removeSchemaPartition(session, entry.getKey(), entry.getValue());
    }
  }

  public void end(IloRepositoryManager manager, boolean committed,
      boolean error) throws IloDataException {
  }

  /**
   * Builds a log fragment listing the unshared and the lazily materialized tables with their
   * timings.
   */
  public String getReport() {
    IloDataTableMapping source = this.getInitialDataTableMapping();
    IloDataTableMapping destination = this.getTargetDataTableMapping();

    List<String> sharing = new ArrayList<String>();
    List<String> lazy = new ArrayList<String>();

    for (String id : source.getSchemaIds()) {
      // A new data table id means the table was unshared; otherwise the table counts as lazy when
      // its source TCN was the not-materialized marker and the destination's no longer is.
      if (!source.getDataTableId(id).equals(destination.getDataTableId(id))) {
        sharing.add(id);
      } else if (IloSystemModel.DATA_NOT_MATERIALIZED.equals(source.getDataTableTcn(id))
          && !IloSystemModel.DATA_NOT_MATERIALIZED.equals(destination.getDataTableTcn(id))) {
        lazy.add(id);
      }
    }

    if (sharing.isEmpty() && lazy.isEmpty()) {
      // The leading space lets the text follow an existing log message on the same line.
      return " WITHOUT NEW TABLE CREATED";
    } else {
      StringBuilder sb = new StringBuilder("\n");

      if (!sharing.isEmpty()) {
        // Each section gives a count, the formatted time and one schema id per tab-indented line.
        sb.append("WITH UNSHARED TABLE(S) CREATED: " + sharing.size() +
            " IN " + IloOdmsLogger.formatNanos(tableUnshareTime_nanos) + "\n");
        sb.append("------------------------------\n");
        for (String id : sharing) {
          sb.append("\t" + id + "\n");
        }
      }

      if (!lazy.isEmpty()) {
        sb.append("WITH LAZY TABLE(S) CREATED: " + lazy.size() +
            " IN " + IloOdmsLogger.formatNanos(tableMaterializationTime_nanos) + "\n");
        sb.append("--------------------------\n");
        for (String id : lazy) {
          sb.append("\t" + id + "\n");
        }
      }

      return sb.toString();
    }
  }
}
