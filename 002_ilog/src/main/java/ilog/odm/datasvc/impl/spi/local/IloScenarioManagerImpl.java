/*
 * Manages scenarios in a repository: creating, copying, deleting, migrating them to the
 * application catalog, reverting tables from another scenario, loading and counting rows, patching
 * and saving changes, renaming, locking and checking integrity. Each public operation either joins
 * the repository manager's current transactional session or opens one with begin(1), commits it on
 * success and rolls it back in a finally block on failure. The session-taking private overloads do
 * the work. Most of that work runs through query objects, which the repository query manager
 * creates from a class name, which are set up with the system catalog and a scenario row id, and
 * which are then executed. A scenario row's DATA_TCN holds the id of its last transaction row, and
 * save and copy compare it with the caller's version to reject stale callers. Migration first
 * computes source and target table mappings, then runs the configured scenario migrator over two
 * table containers built on them.
 */
package ilog.odm.datasvc.impl.spi.local;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloDataServiceMessageCodes;
import ilog.odm.datasvc.IloDefaultScenarioMigrator;
import ilog.odm.datasvc.IloMigrationException;
import ilog.odm.datasvc.IloNotInSyncException;
import ilog.odm.datasvc.IloScenarioMigrator;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.datasvc.impl.IloDataTableMapping;
import ilog.odm.datasvc.impl.IloIssuesReportImpl;
import ilog.odm.datasvc.impl.IloNotEnoughResourceException;
import ilog.odm.datasvc.impl.IloScenarioDataIntegrityChecker;
import ilog.odm.datasvc.impl.IloScenarioImpl;
import ilog.odm.datasvc.impl.IloScenarioOrderedTable;
import ilog.odm.datasvc.impl.IloScenarioTableContainer;
import ilog.odm.datasvc.impl.IloSystemModel;
import ilog.odm.datasvc.impl.migration.IloAbtractMigratedScenario;
import ilog.odm.datasvc.impl.persist.IloCreateScenarioTablesQuery;
import ilog.odm.datasvc.impl.persist.IloDeleteScenarioTablesQuery;
import ilog.odm.datasvc.impl.persist.IloDeleteScenarioTxnQuery;
import ilog.odm.datasvc.impl.persist.IloGetScenarioDataTablesQuery;
import ilog.odm.datasvc.impl.persist.IloGetScenarioMigratedDataTablesQuery;
import ilog.odm.datasvc.impl.persist.IloLoadScenarioTableQuery;
import ilog.odm.datasvc.impl.persist.IloMigrationMappingScenarioQuery;
import ilog.odm.datasvc.impl.persist.IloSaveScenarioTablesQuery;
import ilog.odm.datasvc.impl.persist.IloScenarioUpdateSession;
import ilog.odm.datasvc.impl.persist.IloScenarioUpdateSessionImpl;
import ilog.odm.datasvc.impl.persist.IloShareScenarioTablesQuery;
import ilog.odm.datasvc.impl.spi.IloSchemaRowMap;
import ilog.odm.datasvc.impl.spi.IloTableUpdate;
import ilog.odm.datasvc.impl.spi.jmx.IloScenarioManagerMBean;
import ilog.odm.datasvc.impl.spi.local.check.IloCheckLock;
import ilog.odm.datasvc.impl.spi.local.check.IloCheckLockMode;
import ilog.odm.datasvc.impl.spi.local.check.IloCheckSession;
import ilog.odm.datasvc.impl.spi.util.IloSchemaRowMapImpl;
import ilog.odm.datasvc.impl.spi.util.IloTableUpdateImpl;
import ilog.odm.datasvc.internal.IloIssueOverflowRuntimeException;
import ilog.odm.datasvc.internal.IloIssuesReport;
import ilog.odm.datasvc.internal.IloRepositoryScenarioMigrator;
import ilog.odm.datasvc.internal.IloRepositoryScenarioMigrator.IloRepositoryMigrationCommands;
import ilog.odm.datasvc.internal.IloRepositoryScenarioMigrator.IloRepositoryMigrationMapping;
import ilog.odm.datasvc.internal.IloRow;
import ilog.odm.datasvc.internal.IloScenario;
import ilog.odm.datasvc.internal.IloSchemaCatalog;
import ilog.odm.datasvc.internal.IloUser;
import ilog.odm.datasvc.persist.IloPersistentRow;
import ilog.odm.datasvc.persist.IloPersistentRowFactory;
import ilog.odm.datasvc.persist.IloRepositoryQueryManager;
import ilog.odm.datasvc.persist.IloSessionQueryFilter;
import ilog.odm.datasvc.persist.IloTransactionalSession;
import ilog.odm.datasvc.persist.IloUpdateSession;
import ilog.odm.datasvc.persist.util.IloLongCollection;
import ilog.odm.datasvc.persist.util.IloSchemaComparator;
import ilog.odm.datasvc.persist.util.jmx.IloJMXUtils;
import ilog.odm.scenario.IloInvalidDataException;
import ilog.odm.scenario.IloLockDataException;
import ilog.odm.scenario.data.IloSchemaImpl;
import ilog.odm.service.IloApplicationContext;
import ilog.odm.utils.IloLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Local only.
 */
public class IloScenarioManagerImpl extends IloLockableManagerImpl
    implements IloLocalSenarioManager, IloScenarioManagerMBean {

  public final static String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

  
  //
  //
  // JMX Interface
  //
  //
  private long notEnoughResourceErrors = 0;

  private static Logger LOG = IloLogger.getDataServiceLogger();
  
  /**
   * Creates an IloScenarioManagerImpl instance.
   */
  public IloScenarioManagerImpl(IloApplicationContext context,
                                IloDataManagerImpl data_manager) {
    super(context, data_manager, 1);
  }

  @Override
  public void initialize() throws IloDataException {
    // Registers this object as a JMX MBean under the name "ScenarioManager", scoped by the
    // repository manager properties, so that getNotEnoughResourceErrors can be read remotely.
    IloJMXUtils.registerMBean(
            this, IloScenarioManagerMBean.class, "ScenarioManager", 
            getDataManager().getRepositoryManagerProperties());
  }

  @Override
  public void dispose() {
    // Unregisters using the same name and properties that initialize used, so the two must be
    // changed together.
    IloJMXUtils.unregisterMBean(
        "ScenarioManager", getDataManager().getRepositoryManagerProperties());
        
  }
  
  //
  //
  // Create / Copy
  //
  //
  @Override
  public IloRow createScenario(String catalog_id) throws IloDataException {
    // Session pattern shared by every public operation here: if no session is current, begin one,
    // run the session overload, commit, and clear the local variable so that the finally block
    // rolls back only when the call or the commit threw. With a current session, the work simply
    // joins it and the caller owns commit and rollback.
    IloTransactionalSession session = getRepositoryManager().getCurrentSession();
    if (session == null) {
      session = getRepositoryManager().begin(1);
      try {
        IloRow result = createScenario(session, catalog_id);
        session.commit();
        // Nulling the reference marks success; without it the finally block would roll back a
        // session that was already committed.
        session = null;
        return result;
      } finally {
        if (session != null)
          session.rollback();
      }
    }
    return createScenario(session, catalog_id);
  }
  
  /**
   * Builds four rows in memory (the scenario, its lockable, a transaction row and the row linking
   * the scenario to that transaction), runs the table-creation query in deferred mode, and only
   * then inserts everything. Row ids are read from the new rows before any insert, so ids must
   * already exist when createPersistentRow returns.
   */
  private IloRow createScenario(IloTransactionalSession session, String catalog_id) throws IloDataException {
    // The start time is taken only when FINE logging is on; otherwise it stays 0 and is never
    // used.
    long start = 0;
    if (LOG.isLoggable(Level.FINE)) {
      start = System.currentTimeMillis();
    } 
    // Throws IllegalArgumentException for an unknown catalog id, before any row is built.
    IloSchemaCatalog scenario_catalog = getScenarioSchemaCatalog(catalog_id);
    // Passing true stores the user session's row id in SESSION_ID, which makes the new scenario
    // temporary; delete with temporary_check accepts only such rows.
    IloPersistentRow scenario_row = createScenarioRow(
        session, scenario_catalog.getId(), true);
    IloPersistentRow lockable = createLockableRow(session, scenario_row);
    IloPersistentRow txn_row = createTransactionRow(session);
    IloPersistentRow scenario_txn_row = createScenarioTransactionRow(session, scenario_row, txn_row);
    IloRepositoryQueryManager query_manager = session.getRepositoryManager().getQueryManager();
    IloCreateScenarioTablesQuery query = (IloCreateScenarioTablesQuery) 
        query_manager.createQuery(IloCreateScenarioTablesQuery.class.getName());
    // The query is keyed by the scenario's global row id, which the Scenario row already has even
    // though it has not been inserted yet.
    query.setScenarioSystemId(scenario_row.getGlobalRowId().getRowId());
    query.setSystemCatalog(getSystemSchemaCatalog());
    query.setScenarioCatalog(scenario_catalog);
    query.setTxnRow(txn_row);
    query.setCreateSingleRows(true);
    // With deferred creation the query only gathers the rows to create; they are bulk-inserted
    // below, after the scenario and transaction rows they refer to.
    query.setDeferRowCreation(true);
    query_manager.execute(session, query);
    // DATA_TCN points to the creating transaction. This is the version number that
    // createScenarioCopy and save later compare against the caller's version.
    scenario_row.setValue("DATA_TCN", txn_row.getRowId());   
    session.insert(lockable);
    session.insert(scenario_row);
    session.insert(txn_row);
    session.insert(scenario_txn_row);
    // Ordinary deferred rows first, then the single rows, which also need the key mappings of the
    // data tables the query created.
    session.bulkInsert(query.getDeferedRowCreated());
    session.bulkInsert(query.getDeferedSingleRowCreated(),
                       query.getCreatedDataTableMapping().getKeyMappings());
    if (LOG.isLoggable(Level.FINE)) {
      long end = System.currentTimeMillis();
      // The query report is appended to the timing line and shows what the creation query did.
      LOG.fine("SCENARIO CREATED IN " + (end -start) + " MS" + query.getReport());
    } 
    return scenario_row;
  }
  
  @Override
  @IloCheckSession
  public IloRow createScenarioCopy(Long source_id, Long source_version) throws IloDataException {
    // Same join-or-begin session handling as createScenario; the source is locked and checked
    // inside the session overload.
    IloTransactionalSession session = getRepositoryManager().getCurrentSession();
    if (session == null) {
      session = getRepositoryManager().begin(1);
      try {
        IloRow result = createScenarioCopy(session, source_id, source_version);
        session.commit();
        session = null;
        return result;
      } finally {
        if (session != null)
          session.rollback();
      }
    }
    return createScenarioCopy(session, source_id, source_version);
  }

  /**
   * Loads the catalog through the model manager with true as the second argument; a null result
   * becomes IllegalArgumentException("Undefined catalog ...").
   */
  private IloSchemaCatalog getScenarioSchemaCatalog(String catalog_id)
      throws IloDataException {
    IloSchemaCatalog schema_catalog =
      (IloSchemaCatalog) getRepositoryManager().getModelManager().getCatalog(catalog_id, true);
    if (schema_catalog == null)
      throw new IllegalArgumentException("Undefined catalog " + catalog_id);
    return schema_catalog;
  }
  
  /**
   * Fully qualified return type because a different IloSchemaCatalog type is imported; this is the
   * catalog that scenarios are migrated to.
   */
  private ilog.odm.datasvc.IloSchemaCatalog getApplicationSchemaCatalog()   {
    return getDataManager().getApplicationSchemaCatalog();
  }
  
  /**
   * Copies a scenario by sharing its data tables rather than copying rows. The source is locked,
   * re-read under lock and checked against source_version. A new Scenario row then takes the
   * source's name, state, catalog, update_counter and DATA_TCN, and the share query points the
   * copy at the source's data tables.
   */
  private IloRow createScenarioCopy(IloTransactionalSession session, Long source_id, Long source_version)
      throws IloDataException {
    long start = 0;
    if (LOG.isLoggable(Level.FINE)) {
      start = System.currentTimeMillis();
    } 
    // Lock source
    getPersistentLockable(session, source_id, true, false); 
    // Check source scenario is in sync and refresh it 
    IloPersistentRow refreshed_source = getPersistentScenario(session, source_id, true);
    Long refreshed_tcn = (Long) refreshed_source.getValue("DATA_TCN");
    // Example: the caller last saw version 42 but the repository now holds DATA_TCN 45 after
    // another save; the copy is refused with IloNotInSyncException, and the caller must refresh
    // before duplicating.
    if (!refreshed_tcn.equals(source_version))
      throw new IloNotInSyncException("ilog.odm.datasvc.DuplicateShouldUpdateFromRepository");   
    IloPersistentRow scenario_row = createScenarioRow(session, refreshed_source, true);
    // Built in the same way as createLockableRow: a ScenarioLockable row referencing the new
    // scenario with LOCK_TCN 0.
    IloPersistentRow lockable = session.createPersistentRow(
        getSystemSchemaCatalog().getTableSchema("ScenarioLockable"));
    lockable.setValue("REFERENCE_ID", scenario_row.getRowId());
    lockable.setValue("LOCK_TCN", Long.valueOf(0));
    IloRepositoryQueryManager query_manager = session.getRepositoryManager().getQueryManager();
    IloGetScenarioDataTablesQuery table_query = (IloGetScenarioDataTablesQuery) 
        query_manager.createQuery(IloGetScenarioDataTablesQuery.class.getName());
    // The mapping is read for the source scenario, using its own row id.
    table_query.setScenarioSystemId(refreshed_source.getRowId());
    table_query.setSystemCatalog(getSystemSchemaCatalog());
    IloShareScenarioTablesQuery share_query = (IloShareScenarioTablesQuery) 
        query_manager.createQuery(IloShareScenarioTablesQuery.class.getName());
    // The share query targets the new scenario but uses the source's catalog, so both scenarios
    // refer to the same tables under the same schemas.
    share_query.setScenarioSystemId(scenario_row.getGlobalRowId().getRowId());
    share_query.setSystemCatalog(getSystemSchemaCatalog());
    share_query.setScenarioCatalog(getScenarioSchemaCatalog(refreshed_source.getStringValue("catalog_id")));
    share_query.setSourceDataTableMapping(new IloDataTableMapping(
        (Collection) query_manager.execute(session, table_query)));
    share_query.setDeferRowCreation(true);
    query_manager.execute(session, share_query);
    // No transaction row is created: the copy keeps the source's DATA_TCN, so both scenarios
    // report the same data version until one of them is saved.
    session.insert(lockable);
    session.insert(scenario_row);
    session.bulkInsert(share_query.getDeferedRowCreated());
    if (LOG.isLoggable(Level.FINE)) {
      long end = System.currentTimeMillis();
      LOG.fine("SCENARIO COPIED IN " + (end -start) + " MS");
    } 
    return scenario_row;
  }
  
  /**
   * Fresh scenario row: empty name, state 0 (no error or warning bits), update_counter 0, the
   * given catalog, the initial user as owner, and the RDBMS_TIMESTAMP marker as update_date. When
   * temp is true, SESSION_ID ties the row to the current user session; otherwise it is null.
   */
  private IloPersistentRow createScenarioRow(IloTransactionalSession session, String scenario_catalog_id, boolean temp)  throws IloDataException {
    IloPersistentRow scenario_row = session.createPersistentRow(getSystemSchemaCatalog().getTableSchema("Scenario"));    
    scenario_row.setValue("SESSION_ID", temp ? getDataManager().getUserSession().getRow().getRowId() : null);
    scenario_row.setStringValue("name", "");
    scenario_row.setLongValue("state", 0);
    scenario_row.setStringValue("catalog_id", scenario_catalog_id);
    scenario_row.setValue("USER_ID", getDataManager().getUserSession().getInitialUser().getRowId());
    scenario_row.setDateTimeValue("update_date", IloPersistentRow.RDBMS_TIMESTAMP);
    scenario_row.setLongValue("update_counter", 0);    
    return scenario_row;
  }
  
  /**
   * Copy variant: name, state, catalog_id, update_counter and DATA_TCN come from the source row,
   * while owner, update_date and SESSION_ID come from the current user session, as in the fresh
   * variant.
   */
  private IloPersistentRow createScenarioRow(IloTransactionalSession session, IloPersistentRow source_scenario, boolean temp)  
      throws IloDataException {
    IloPersistentRow scenario_row = session.createPersistentRow(getSystemSchemaCatalog().getTableSchema("Scenario"));    
    scenario_row.setValue("SESSION_ID", temp ? getDataManager().getUserSession().getRow().getRowId() : null);
    scenario_row.setValue("name", source_scenario.getValue("name"));
    scenario_row.setValue("state", source_scenario.getValue("state"));
    scenario_row.setValue("catalog_id", source_scenario.getValue("catalog_id"));
    scenario_row.setValue("USER_ID", getDataManager().getUserSession().getInitialUser().getRowId());
    scenario_row.setDateTimeValue("update_date", IloPersistentRow.RDBMS_TIMESTAMP);
    scenario_row.setValue("update_counter", source_scenario.getValue("update_counter"));
    scenario_row.setValue("DATA_TCN", source_scenario.getValue("DATA_TCN"));
    return scenario_row;
  }

  /**
   * Each scenario has a matching ScenarioLockable row whose REFERENCE_ID is the scenario row id
   * and whose LOCK_TCN starts at 0; delete removes both.
   */
  private IloPersistentRow createLockableRow(IloTransactionalSession session, IloPersistentRow scenario_row)  
      throws IloDataException {
    IloPersistentRow lockable = session.createPersistentRow(
        getSystemSchemaCatalog().getTableSchema("ScenarioLockable"));
    lockable.setValue("REFERENCE_ID", scenario_row.getRowId());
    lockable.setValue("LOCK_TCN", Long.valueOf(0));
    return lockable;
  }
  
  /**
   * A TransactionDesc row stamped with the RDBMS_TIMESTAMP marker and the initial user; callers
   * insert it and set it as the scenario's DATA_TCN.
   */
  private IloPersistentRow createTransactionRow(IloTransactionalSession session)
      throws IloDataException {
    IloPersistentRow txn_row = session.createPersistentRow(
        getSystemSchemaCatalog().getTableSchema("TransactionDesc"));
    txn_row.setDateTimeValue("TransactionDate", IloPersistentRow.RDBMS_TIMESTAMP);
    txn_row.setValue("TransactionUserId", getDataManager().getUserSession().getInitialUser().getRowId());
    return txn_row;
  }
  
  /**
   * Links a scenario to a transaction by their global row ids; it is inserted together with each
   * new transaction row in create, migrate, revert and save.
   */
  private IloPersistentRow createScenarioTransactionRow(IloTransactionalSession session,
                                                        IloPersistentRow scenario_row, 
                                                        IloPersistentRow txn_row)
      throws IloDataException {
    IloPersistentRow scenario_txn_row = session.createPersistentRow(
        getSystemSchemaCatalog().getTableSchema("ScenarioTransactionDesc"));
    scenario_txn_row.setValue("SCENARIO_ID", scenario_row.getGlobalRowId().getRowId());
    scenario_txn_row.setValue("TXNDESC_ID", txn_row.getGlobalRowId().getRowId());
    return scenario_txn_row;
  }
  
  //
  //
  // Delete
  //
  //
  @Override
  @IloCheckSession
  public void delete(Long scenario_id, boolean temporary_check) throws IloDataException {
    // The void form of the session pattern: the commit and the nulling happen only after the
    // session overload returns normally.
    IloTransactionalSession session = getRepositoryManager().getCurrentSession();
    if (session == null) {
      session = getRepositoryManager().begin(1);
      try {
        delete(session, scenario_id, temporary_check);
        session.commit();
        session = null;
      } finally {
        if (session != null)
          session.rollback();
      }
    } else {
      delete(session, scenario_id, temporary_check);
    }
  }
  
  /**
   * Deletion order: lock and re-read, check the temporary flag and other lockers, compute the
   * table mapping once, delete the transaction history, delete the data tables, and finally delete
   * the lockable and scenario rows that the earlier queries are keyed on.
   */
  private void delete(IloTransactionalSession session, Long scenario_id, boolean temporary_check) throws IloDataException {
    // Lock source
    IloPersistentRow refreshed_lockable = getPersistentLockable(session, scenario_id, true, false); 
    // Refresh scenario
    IloPersistentRow refreshed_spo = getPersistentScenario(session, scenario_id, true);
    // With temporary_check set, only scenarios that still carry a SESSION_ID (those built with
    // temp true) may be removed; any other row raises IllegalArgumentException before anything is
    // deleted.
    if (temporary_check && refreshed_spo.getValue("SESSION_ID") == null)
      throw new IllegalArgumentException("Can only delete temporary scenario");
    // Any remaining locker, whoever holds it, blocks deletion; the exception names the scenario
    // and lists the lockers.
    Set<IloUser> lockers = hasStillLockers(session, scenario_id, null, null, null);
    if (!lockers.isEmpty())
      throw new IloLockDataException(IloLockDataException.MessageKey.ScenarioStillUsed, refreshed_spo.getStringValue("name"), toString(lockers));
    IloRepositoryQueryManager query_manager = session.getRepositoryManager().getQueryManager();
    // Compute mapping
    IloGetScenarioDataTablesQuery table_query = (IloGetScenarioDataTablesQuery) 
        query_manager.createQuery(IloGetScenarioDataTablesQuery.class.getName());
    table_query.setScenarioSystemId(scenario_id);
    table_query.setSystemCatalog(getSystemSchemaCatalog());
    // The same mapping object feeds both the transaction-deletion query and the table-deletion
    // query, so both see one consistent set of data tables.
    IloDataTableMapping mapping =
      new IloDataTableMapping((Collection) query_manager.execute(session, table_query));
    // Delete txn
    IloSchemaCatalog catalog = getScenarioSchemaCatalog(refreshed_spo.getStringValue("catalog_id"));
    IloDeleteScenarioTxnQuery txn_query = (IloDeleteScenarioTxnQuery) 
        query_manager.createQuery(IloDeleteScenarioTxnQuery.class.getName());
    txn_query.setScenarioSystemId(scenario_id);
    txn_query.setSystemCatalog(getSystemSchemaCatalog());
    txn_query.setScenarioCatalog(catalog);
    txn_query.setDataTableMapping(mapping);
    query_manager.execute(session, txn_query);
    // Delete tables and data
    IloDeleteScenarioTablesQuery delete_query = (IloDeleteScenarioTablesQuery) 
        query_manager.createQuery(IloDeleteScenarioTablesQuery.class.getName());
    delete_query.setScenarioSystemId(scenario_id);
    delete_query.setSystemCatalog(getSystemSchemaCatalog());
    delete_query.setScenarioCatalog(catalog);
    delete_query.setDataTableMapping(mapping);
    query_manager.execute(session, delete_query);
    // Delete lockable + scenario
    session.delete(refreshed_lockable);
    session.delete(refreshed_spo);
  }

  //
  //
  // Get
  //
  //
  @Override
  @IloCheckSession
  public IloSchemaRowMap getDataTableMapping(Long scenario_id, String schema_restriction, boolean disable_migration) 
  throws IloDataException {
    // Joins or opens a session like the other public methods; migration, if triggered, runs inside
    // that same session.
    IloTransactionalSession session = getRepositoryManager().getCurrentSession();
    if (session == null) {
      session = getRepositoryManager().begin(1);
      try {
        IloSchemaRowMap result = getDataTableMapping(session, scenario_id, schema_restriction, disable_migration);
        session.commit();
        session = null;
        return result;
      } finally {
        if (session != null)
          session.rollback();
      }
    } 
    return getDataTableMapping(session, scenario_id, schema_restriction, disable_migration);
  }

  /**
   * Reads the scenario without a lock and, unless disable_migration is set, compares its catalog
   * with the application catalog. A newer scenario catalog is refused, and an older one is
   * migrated first in this session. It then returns the DataTable rows, optionally restricted by
   * schema id, plus the scenario row that the query reports.
   */
  private IloSchemaRowMap getDataTableMapping(IloTransactionalSession session,
                                           Long scenario_id,
                                           String schema_restriction,
                                           boolean disable_migration) 
      throws IloDataException {
    IloPersistentRow refreshed_spo = getPersistentScenario(session, scenario_id, false);
    if (!disable_migration) {
      int compare = IloSystemModel.compareCatalogId(
            getScenarioSchemaCatalog(
                refreshed_spo.getStringValue("catalog_id")
            ).getId(),
            getApplicationSchemaCatalog().getId()
          );
      // A positive comparison means the scenario was written with a later catalog than the
      // application's; it cannot be downgraded, and the message carries both application versions.
      if (compare > 0) {
        throw new IloMigrationException(
            "ilog.odm.datasvc.MigrationEarlierVersion",
            new Object[] {
                IloSystemModel.getAppVersion(
                   getScenarioSchemaCatalog(
                      refreshed_spo.getStringValue("catalog_id")
                   ).getId()
                  ),
                IloSystemModel.getAppVersion(
                   getApplicationSchemaCatalog().getId()
                  )
            }
        );
      }
      // A negative comparison means the scenario is behind; migration runs through the data
      // manager's scenario manager, so the mapping returned below already reflects the application
      // catalog.
      if (compare < 0) {
        try {
          ((IloLocalSenarioManager)getDataManager().getScenarioManager()).migrate(session, scenario_id);
        } catch (IloMigrationException e) {
          // Migration exceptions pass through unchanged; any other failure is wrapped with its
          // class name as the message argument and kept as the cause.
          throw e;
        } catch (Exception e) {
          throw new IloMigrationException("ilog.odm.datasvc.UnexpectedMigrationException", 
                                       new Object[] {e.getClass().getName()}, e);
        }
      }
    }
    IloRepositoryQueryManager query_manager = session.getRepositoryManager().getQueryManager();
    IloGetScenarioDataTablesQuery query = (IloGetScenarioDataTablesQuery) 
        query_manager.createQuery(IloGetScenarioDataTablesQuery.class.getName());
    query.setScenarioSystemId(scenario_id);
    query.setSystemCatalog(getSystemSchemaCatalog());
    // getRows passes a table name here to obtain the DataTable row of that one table.
    query.setSchemaIdRestriction(schema_restriction);
    IloSchemaRowMapImpl collection = new IloSchemaRowMapImpl();
    collection.addAll(getSystemSchemaCatalog().getTableSchema("DataTable"), (List) query_manager.execute(session, query));
    // The scenario row is returned with the mapping so callers get the current scenario state in
    // the same call.
    collection.add(query.getScenarioRow());
    return collection;
  }
  
  /**
   * The complete, unrestricted DataTable mapping of a scenario, with no migration check; used by
   * migrate and revertFromRepository.
   */
  private IloDataTableMapping getTableMapping(IloTransactionalSession session, Long scenario_id) throws IloDataException {
    IloRepositoryQueryManager query_manager = session.getRepositoryManager().getQueryManager();
    IloGetScenarioDataTablesQuery data_table_query = (IloGetScenarioDataTablesQuery) 
        query_manager.createQuery(IloGetScenarioDataTablesQuery.class.getName());
    data_table_query.setScenarioSystemId(scenario_id);
    data_table_query.setSystemCatalog(getSystemSchemaCatalog());
    return new IloDataTableMapping((Collection) query_manager.execute(session, data_table_query));
  }
  
  //
  //
  // Migrate
  //
  //
  private void getModelDifferenceToMigrate(IloSchemaCatalog scenario_catalog, 
                                           Set<String> identical, 
                                           Set<String> different,
                                           Set<String> dropped) {
    // Sorts every schema into identical, different or dropped by comparing the scenario's catalog
    // with the application catalog, ignoring default values.
    IloSchemaComparator comparator = new IloSchemaComparator();
    comparator.setIgnoreDefaultValue(true);
    comparator.diff(scenario_catalog, getApplicationSchemaCatalog(), identical, different, dropped);
    // Single-row schemas never stay identical: they move to different so the migration run
    // rebuilds them. Example: a single-row schema judged identical ends up only in different. The
    // iterator's remove is needed to delete while iterating.
    for (Iterator i = identical.iterator(); i.hasNext(); ) {
      String schema_id = (String) i.next();
      if (getApplicationSchemaCatalog().getTableSchema(schema_id).isSingleRow()) {
        different.add(schema_id);
        i.remove();
      }
    }
  }
  
  /**
   * A MigratedDataTable row, tagged with the application catalog id, that records which old data
   * table was replaced by which new one.
   */
  private IloPersistentRow createMigrationMappingRow(IloTransactionalSession session, Long source_id, Long target_id) 
      throws IloDataException {
    IloPersistentRow migration_mapping = session.createPersistentRow(
        getSystemSchemaCatalog().getTableSchema("MigratedDataTable"));
    migration_mapping.setValue("CATALOG_ID", getApplicationSchemaCatalog().getId());
    migration_mapping.setValue("SOURCE_TABLE_ID", source_id);
    migration_mapping.setValue("TARGET_TABLE_ID", target_id);
    return migration_mapping;
  }
  
  /**
   * Runs the migrated-data-tables query for this scenario's row id; the schemas it returns become
   * the migrated set in getTargetTableMappingToMigrate.
   */
  private IloDataTableMapping getReusedTableMappingToMigrate(IloTransactionalSession session,
                                                             IloScenarioImpl scenario) 
      throws IloDataException {
    IloRepositoryQueryManager query_manager = session.getRepositoryManager().getQueryManager();
    IloGetScenarioMigratedDataTablesQuery query = (IloGetScenarioMigratedDataTablesQuery) 
        query_manager.createQuery(IloGetScenarioMigratedDataTablesQuery.class.getName());
    query.setScenarioSystemId(scenario.getPo().getRowId());
    query.setSystemCatalog(getSystemSchemaCatalog());
    return new IloDataTableMapping((Collection) query_manager.execute(session, query));
  }

  /**
   * Creates, under the given transaction, the application-catalog tables for every schema not in
   * reused, with lazy creation off, and returns the mapping of the tables it created; only created
   * schemas appear in it.
   */
  private IloDataTableMapping getCreatedTableMappingToMigrate(IloTransactionalSession session,
                                                              IloPersistentRow txn_row, 
                                                              IloScenarioImpl scenario,
                                                              Collection<String> reused) 
      throws IloDataException {
    IloRepositoryQueryManager query_manager = session.getRepositoryManager().getQueryManager();
    IloCreateScenarioTablesQuery create_query = (IloCreateScenarioTablesQuery)  
          query_manager.createQuery(IloCreateScenarioTablesQuery.class.getName());
    create_query.setScenarioSystemId(scenario.getPo().getRowId());
    create_query.setSystemCatalog(getSystemSchemaCatalog());
    create_query.setScenarioCatalog(getApplicationSchemaCatalog());
    create_query.setExcludedSchemaIds(reused);
    create_query.setLazyCreationMode(false);
    create_query.setTxnRow(txn_row);
    query_manager.execute(session, create_query);
    return create_query.getCreatedDataTableMapping();
  }
  
  /**
   * Builds the post-migration mapping and, as side effects, fills migrated, different, created and
   * reused and appends MigratedDataTable rows to migration_mappings. The order matters: identical
   * must be corrected from the simulated commands before reused is formed, because reused is the
   * exclusion list for table creation.
   */
  private IloDataTableMapping getTargetTableMappingToMigrate(IloTransactionalSession session,
                                                             IloPersistentRow txn_row,
                                                             IloScenarioImpl scenario,
                                                             IloDataTableMapping source_data_table_mapping,
                                                             Set<String> identical,
                                                             Set<String> different,
                                                             Set<String> created,
                                                             Set<String> migrated,
                                                             Set<String> reused,
                                                             Collection<IloPersistentRow> migration_mappings) 
      throws IloDataException {
    // migrated : tables already migrated - table mapping is copied (no migration run)
    // identical : identical tables - table mapping is copied (no migration run)
    // different : differents tables - no table mapping exist (-> migration run)
    // created : tables created during migration
    // reused, list of tables reused (-> initial and final table mapping is identical)
    // The whole source model is reused to avoid double check about new or already migrated tables:
    // - In case of new creation, it is a single row (no table mapping)
    // - In case of already migrated tables, it is identical (global table mapping copy )
    IloDataTableMapping target_data_table_mapping = 
      new IloDataTableMapping(source_data_table_mapping); // copy existing table mapping
    // Reused 'already migrated' tables: global table mapping copy
    IloDataTableMapping reused_data_table_mapping = 
      getReusedTableMappingToMigrate(session, scenario);
    // Schemas found in the reused mapping count as migrated and are reused instead of recreated.
    migrated.addAll(reused_data_table_mapping.getSchemaIds());
    // Update global table mapping at runtime for already migrated tables
    for (IloRow row : reused_data_table_mapping.getDataTables()) {
      target_data_table_mapping.setDataTable(row);
    }
    // Execute simulated migration run to know : mapped tables, reused tables, created tables
    Set<String> tmp_reused = new HashSet<String>(migrated); // already migrated tables
    tmp_reused.addAll(identical); // identical tables
    IloRepositoryMigrationCommands commands = 
      getMigrationCommands(scenario, source_data_table_mapping, target_data_table_mapping, tmp_reused);
    // Mapped tables are different (if identical -> no table mapping -> migration run)
    for (IloRepositoryMigrationMapping mapping : commands.getRepositoryMappings()) {
      String target_schema_id = mapping.getTargetSchema().getId();
      if (identical.contains(target_schema_id)) {
        different.add(target_schema_id);
        identical.remove(target_schema_id);
      }
    }
    // Formed only after the adjustment above, so schemas that were moved to different are created
    // rather than excluded.
    reused.addAll(migrated);
    reused.addAll(identical);
    IloDataTableMapping create_data_table_mapping = 
      getCreatedTableMappingToMigrate(session, txn_row, scenario, reused);
    // New tables are created during migration tables creation
    created.addAll(create_data_table_mapping.getSchemaIds());
    // Update global table mapping for created tables + update migration tables
    for (String schema_id : create_data_table_mapping.getSchemaIds()) {
      // A null old table means the schema is new in the application catalog; it gets a table in
      // the target mapping but no MigratedDataTable row.
      IloRow old_data_table = source_data_table_mapping.getDataTable(schema_id);
      IloRow new_data_table = create_data_table_mapping.getDataTable(schema_id);
      target_data_table_mapping.setDataTable(new_data_table);
      if (old_data_table != null) {
        migration_mappings.add(createMigrationMappingRow(session, old_data_table.getRowId(), new_data_table.getRowId()));
      }
    }
    // IN case of mapped tables, add to global table mapping + update migration tables
    for (IloRepositoryMigrationMapping mapping : commands.getRepositoryMappings()) {
      String source_id = mapping.getSourceSchema().getId();
      String target_id = mapping.getTargetSchema().getId();
      if (!source_id.equals(target_id)) { // ignore identical tables
        // For a renamed schema X to Y, the old table is looked up under X in the source mapping
        // and the new one under Y in the created mapping, and the pair is recorded.
        IloRow old_data_table = source_data_table_mapping.getDataTable(source_id);
        IloRow new_data_table = create_data_table_mapping.getDataTable(target_id);
        if (new_data_table != null) { // may be null if table has been already migrated during migration run
          target_data_table_mapping.setDataTable(new_data_table); 
          migration_mappings.add(createMigrationMappingRow(session, old_data_table.getRowId(), new_data_table.getRowId()));
        }
      }
    }
    // The result starts as a copy of the source mapping, so schemas left untouched keep their
    // original tables.
    return target_data_table_mapping;
  }
  
  private void dereferenceTables(IloTransactionalSession session, 
                                 IloScenarioImpl scenario,
                                 IloPersistentRow txn_row,
                                 IloDataTableMapping data_table_mapping,
                                 Set<String> table_ids) throws IloDataException {
    // Deletes the scenario's tables for the listed schema ids only, resolving them through the
    // given mapping and the scenario's own catalog.
    IloRepositoryQueryManager query_manager = session.getRepositoryManager().getQueryManager();
    IloDeleteScenarioTablesQuery delete_query = (IloDeleteScenarioTablesQuery)
          query_manager.createQuery(IloDeleteScenarioTablesQuery.class.getName());
    delete_query.setScenarioSystemId(scenario.getPo().getRowId());
    delete_query.setSystemCatalog(getSystemSchemaCatalog());
    delete_query.setScenarioCatalog(scenario.getSchemaCatalog());
    delete_query.setRestrictedSchemaIds(table_ids);
    delete_query.setDataTableMapping(data_table_mapping);
    query_manager.execute(session, delete_query);
  }
  
  private void referenceTables(IloTransactionalSession session,
                               IloScenarioImpl scenario,
                               IloDataTableMapping data_table_mapping,
                               Set<String> table_ids)
    throws IloDataException {
    // Makes the scenario share the tables that the given mapping holds for the listed schema ids,
    // interpreted under the application catalog.
    IloRepositoryQueryManager query_manager = session.getRepositoryManager().getQueryManager();
    IloShareScenarioTablesQuery share_query = (IloShareScenarioTablesQuery)
          query_manager.createQuery(IloShareScenarioTablesQuery.class.getName());
    share_query.setScenarioSystemId(scenario.getPo().getRowId());
    share_query.setSystemCatalog(getSystemSchemaCatalog());
    share_query.setScenarioCatalog(getApplicationSchemaCatalog());
    share_query.setSourceDataTableMapping(data_table_mapping);
    share_query.setRestrictedSchemaIds(table_ids);
    query_manager.execute(session, share_query);
  }

  /**
   * State bits kept in the scenario's state column: 0 means no flags; 1 and 2 are set or cleared
   * independently by updateState.
   */
  public static final int STATE_NORMAL = 0;
  protected static final int STATE_HAS_ERRORS = 1;
  protected static final int STATE_HAS_WARNINGS = 2;

  /**
   * The lock check applies to argument index 1, the scenario id. Does nothing when the scenario
   * already uses the application catalog, which is how repeated calls from getDataTableMapping end
   * once migration has happened.
   */
  @IloCheckLock(mode = IloCheckLockMode.WRITE, index = 1)
  @Override
  public void migrate(IloTransactionalSession session, Long scenario_id)
    throws IloDataException {
    IloPersistentRow refreshed_spo = getPersistentScenario(session, scenario_id, true);
    // A log entry records the scenario name, its old catalog and the target catalog before any
    // change.
    if (!refreshed_spo.getStringValue("catalog_id").equals(getApplicationSchemaCatalog().getId())) {
      IloDataServiceMessageCodes.CIVOD0010I.log(refreshed_spo.getStringValue("name"), 
              refreshed_spo.getStringValue("catalog_id"),
              getApplicationSchemaCatalog().getId());
      // Create txn
      IloPersistentRow txn_row = createTransactionRow(session);
      // Atomic date
      session.setAtomicDate(true);
      // Migrate
      IloScenarioImpl scenario = IloScenarioImpl.createInstance(
          getDataManager(), 
          refreshed_spo, 
          getScenarioSchemaCatalog(refreshed_spo.getStringValue("catalog_id")));
      IloDataTableMapping source_data_table_mapping = getTableMapping(session, scenario_id);
      Set<String> identical = new HashSet<String>();
      Set<String> different = new HashSet<String>();
      Set<String> dropped = new HashSet<String>();
      Set<String> created = new HashSet<String>();
      Set<String> migrated = new HashSet<String>();
      Set<String> reused = new HashSet<String>();
      // The difference sets are computed against the scenario's old catalog and then refined
      // inside getTargetTableMappingToMigrate.
      getModelDifferenceToMigrate(
              getScenarioSchemaCatalog(
                  refreshed_spo.getStringValue("catalog_id")
              ), 
              identical, different, dropped);
      Collection<IloPersistentRow> migration_mappings = new ArrayList<IloPersistentRow>();
      IloDataTableMapping target_data_table_mapping = 
      getTargetTableMappingToMigrate(session, txn_row, scenario,
                                     source_data_table_mapping, 
                                     identical, different, created, migrated, reused, 
                                     migration_mappings);
      // txn_row is inserted once the table mapping has been updated
      refreshed_spo.setValue("DATA_TCN", txn_row.getRowId()); // reference init dummy transaction
      if (LOG.isLoggable(Level.FINER)) {
        LOG.finer("IDENTICAL : " + identical);
        LOG.finer("DIFFERENT : " + different);
        LOG.finer("DROPPED : " + dropped);
        LOG.finer("MIGRATED : " + migrated);
        LOG.finer("CREATED : " + created);
        LOG.finer("REUSED : " + reused);
      }
      // Run migration
      runMigrator(scenario, source_data_table_mapping, target_data_table_mapping, reused);
      // Bulk - migration mapping
      session.bulkInsert(migration_mappings);
      // Dereference - dropped tables, already migrated tables, and created tables
      Set<String> delete = new HashSet<String>(migrated);
      delete.addAll(dropped);
      delete.addAll(created);
      dereferenceTables(session, scenario, txn_row, source_data_table_mapping, delete);
      // Reference newly migrated tables
      referenceTables(session, scenario, target_data_table_mapping, migrated);
      // Save - txn, scenario
      session.insert(txn_row);
      session.insert(createScenarioTransactionRow(session, refreshed_spo, txn_row));
      // The catalog id changes last; from then on getDataTableMapping compares equal and no longer
      // migrates this scenario.
      refreshed_spo.setStringValue("catalog_id", getApplicationSchemaCatalog().getId());
      session.update(getUpdatedScenario(session, refreshed_spo));
    } 
  }

  /**
   * The lock check applies to argument 0, the scenario being reverted; the source is locked inside
   * the session overload.
   */
  @IloCheckLock(mode = IloCheckLockMode.WRITE, index = 0)
  @Override
  public void revertFromRepository(Long scenario_id, Long source_id, Set<String> schema_ids) throws IloDataException {
    IloTransactionalSession session = getRepositoryManager().getCurrentSession();
    if (session == null) {
      session = getRepositoryManager().begin(1);
      try {
        revertFromRepository(session, scenario_id, source_id, schema_ids);
        session.commit();
        session = null;
      } finally {
        if (session != null)
          session.rollback();
      }
    } else {
      revertFromRepository(session, scenario_id, source_id, schema_ids);
    }
  }
  
  /**
   * Replaces the listed schemas' tables in a scenario with the tables of a source scenario, by
   * sharing references instead of copying rows. Both scenarios must use the same catalog, and the
   * change is recorded as a new transaction.
   */
  private void revertFromRepository(IloTransactionalSession session, Long scenario_id, Long source_id, Set<String> schema_ids) throws IloDataException {
    // Lock source with no lock allowed, always add a lock and not lock yourself (allows simultaneous check/general revert)
    getPersistentLockable(session, source_id, true, false);
    IloPersistentRow refreshed_source_spo = null;
    IloPersistentRow refreshed_spo = null;
    if (Objects.equals(scenario_id, source_id))
      throw new IllegalArgumentException("Can not revert scenario on itself");
    // Lock objects in the right order !
    if (source_id < scenario_id) {
      refreshed_source_spo = getPersistentScenario(session, source_id, true);
      refreshed_spo = getPersistentScenario(session, scenario_id, true);
    } else {
      refreshed_spo = getPersistentScenario(session, scenario_id, true);
      refreshed_source_spo = getPersistentScenario(session, source_id, true);
    }
    // Nobody can still open a lock on 'try' scenario (except ourself -> allows simultaneous diff/general revert)
    Set<IloUser> lockers = hasStillLockers(session, scenario_id, null, getDataManager().getUserSession().getUser().getRowId(), null);
    if (!lockers.isEmpty())
      throw new IloLockDataException(IloLockDataException.MessageKey.ScenarioStillUsedForRevert, 
          refreshed_spo.getStringValue("name"), toString(lockers), refreshed_source_spo.getStringValue("name"));
    // Source - target ALWAYS in the SAME schema Catalog
    // Check data schema mapping - NOT WHOLE MODEL MANAGEMENT !
    String source_name = refreshed_source_spo.getStringValue("name");
    String source_catalog_id = refreshed_source_spo.getStringValue("catalog_id");
    String name = refreshed_spo.getStringValue("name");
    String catalog_id = refreshed_spo.getStringValue("catalog_id");
    // Catalogs are compared by id only; differing ids raise an IloDataException naming both
    // scenarios and catalogs.
    if (!source_catalog_id.equals(catalog_id))
      throw new IloDataException("ilog.odm.datasvc.RevertNoSameCatalogId",
              new Object[] { source_name, source_catalog_id, name, catalog_id });
    // Create txn
    IloPersistentRow txn_row = createTransactionRow(session);
    // Atomic date
    session.setAtomicDate(true);
    // Revert
    IloDataTableMapping source_data_table_mapping = getTableMapping(session, source_id);
    IloDataTableMapping data_table_mapping = getTableMapping(session, scenario_id);
    IloScenarioImpl scenario = IloScenarioImpl.createInstance(
        getDataManager(), 
        refreshed_spo, 
        getScenarioSchemaCatalog(refreshed_spo.getStringValue("catalog_id")));
    // Dereference / Reference
    dereferenceTables(session, scenario, txn_row, data_table_mapping, schema_ids);
    referenceTables(session, scenario, source_data_table_mapping, schema_ids);     
    // Save - txn, scenario
    refreshed_spo.setValue("DATA_TCN", txn_row.getRowId()); // reference last transaction
    session.insert(txn_row);
    session.insert(createScenarioTransactionRow(session, refreshed_spo, txn_row));
    session.update(getUpdatedScenario(session, refreshed_spo));
  }
  
  /**
   * Source container: the scenario's old catalog, no update session, the source mapping. Target
   * container: the application catalog, a fresh update session, the target mapping. Both have
   * migration disabled. The source view's issues report writes into the target container, and the
   * target scenario is saved after the migrator has filled it.
   */
  private void runMigrator(IloScenarioImpl scenario, IloDataTableMapping source_mapping, IloDataTableMapping target_mapping,
      Collection<String> already_migrated_schema_ids) throws IloDataException {
    IloScenarioMigrator migrator = getDataManager().getScenarioMigrator();
    IloScenarioTableContainer source_container = new IloScenarioTableContainer(scenario, 
        scenario.getPo().getGlobalRowId().getRowId(), 
        scenario.getSchemaCatalog(), 
        getDataManager(), 
        null /* No session */, 
        source_mapping);
    source_container.setDisableMigration(true);
    IloScenarioTableContainer target_container = new IloScenarioTableContainer(scenario, 
        scenario.getPo().getGlobalRowId().getRowId(), 
        getApplicationSchemaCatalog(), 
        getDataManager(), 
        new IloScenarioUpdateSessionImpl(),
        target_mapping);
    target_container.setDisableMigration(true);
    IloSourceScenario source_scenario = new IloSourceScenario(scenario, source_container, target_container);
    IloTargetScenario target_scenario = new IloTargetScenario(scenario, target_container, already_migrated_schema_ids);
    // Because issues report uses common table we clear it before migration.
    source_scenario.getIssuesReport().clearReport(null, false);
    // A repository migrator gets the command-driven path, which first runs the mapping query; any
    // other migrator just runs migrate.
    if (migrator instanceof IloRepositoryScenarioMigrator)
      migrateScenario((IloRepositoryScenarioMigrator) migrator, source_scenario, target_scenario);
    else
      migrator.migrate(source_scenario, target_scenario);
    // Writes the migrated data through the target container and its update session.
    target_scenario.save();
  }
  
  /**
   * Runs a repository migrator's getMigrationCommands over the same container layout as
   * runMigrator, with loading disabled, so that the mapped tables are known before any table is
   * created. Other migrators get a new default IloMigrationCommands.
   */
  private IloRepositoryMigrationCommands getMigrationCommands(IloScenarioImpl scenario, 
      IloDataTableMapping source_mapping, 
      IloDataTableMapping target_mapping, 
      Collection<String> already_migrated_schema_ids) throws IloDataException {
    IloScenarioMigrator migrator = getDataManager().getScenarioMigrator();
    if (migrator instanceof IloRepositoryScenarioMigrator) {
      IloScenarioTableContainer source_container = new IloScenarioTableContainer(scenario, 
          scenario.getPo().getGlobalRowId().getRowId(), 
          scenario.getSchemaCatalog(), 
          getDataManager(), 
          null, /* No session */ 
          source_mapping);
      source_container.setDisableMigration(true);
      IloScenarioTableContainer target_container = new IloScenarioTableContainer(scenario, 
          scenario.getPo().getGlobalRowId().getRowId(), 
          getApplicationSchemaCatalog(), 
          getDataManager(), 
          new IloScenarioUpdateSessionImpl(),
          target_mapping);
      target_container.setDisableMigration(true);
      IloSourceScenario source_scenario = new IloSourceScenario(scenario, source_container, target_container);
      IloTargetScenario target_scenario = new IloTargetScenario(scenario, target_container, already_migrated_schema_ids);
      // Exposes the target scenario on this thread only for the duration of the call; the outer
      // finally resets it even if the migrator throws.
      migratedScenario.set(target_scenario);
      try {
        source_scenario.setLoadingDisabled(true);
        target_scenario.setLoadingDisabled(true);
        try {
          IloRepositoryMigrationCommands commands = 
              ((IloRepositoryScenarioMigrator) migrator).getMigrationCommands(source_scenario, target_scenario);
          // Custom migrators must return a command object; null becomes IllegalArgumentException.
          if (commands == null)
            throw new IllegalArgumentException("Scenario migration commands returned by custom code are null");
          return commands;
        } finally {
          source_scenario.setLoadingDisabled(false);
          target_scenario.setLoadingDisabled(false);
        }
      } finally {
        migratedScenario.set(null);
      }
    } else {                 
      return new IloDefaultScenarioMigrator.IloMigrationCommands();
    }
  }
  
  /**
   * The scenario under migration on the current thread, or null outside getMigrationCommands and
   * migrateScenario; both set it and clear it in finally.
   */
  public static ThreadLocal<IloScenario> migratedScenario =  new ThreadLocal<IloScenario>();
  
  /**
   * Two steps, run while the ThreadLocal holds the target: first the commands are read with
   * loading disabled and handed to the mapping query together with both mappings and the
   * already-migrated ids; then the migrator's migrate runs with loading enabled again.
   */
  private void migrateScenario(IloRepositoryScenarioMigrator migrator, IloSourceScenario source_scenario, IloTargetScenario target_scenario) throws IloDataException {
    migratedScenario.set(target_scenario);
    try {
      // Uses the repository manager's current session rather than a session argument.
      IloTransactionalSession session = getRepositoryManager().getCurrentSession();
      IloRepositoryQueryManager query_manager = session.getRepositoryManager().getQueryManager();
      IloMigrationMappingScenarioQuery query = (IloMigrationMappingScenarioQuery) 
          query_manager.createQuery(IloMigrationMappingScenarioQuery.class.getName());
      source_scenario.setLoadingDisabled(true);
      target_scenario.setLoadingDisabled(true);
      try {
        IloRepositoryMigrationCommands commands = migrator.getMigrationCommands(source_scenario, target_scenario);
        if (commands == null)
          throw new IllegalArgumentException("Scenario migration commands returned by custom code are null");
        query.setMigrationCommands(commands);
        IloScenarioTableContainer source_container = (IloScenarioTableContainer) source_scenario.getTableContainer();
        IloScenarioTableContainer target_container = (IloScenarioTableContainer) target_scenario.getTableContainer();
        query.setSourceDataTableMapping(source_container.getDataTableMapping());
        query.setTargetDataTableMapping(target_container.getDataTableMapping());
        // Already-migrated schema ids go to the query as well, so the query knows which target
        // tables were reused.
        query.setAlreadyMigrated(target_scenario.getAlreadyMigrated());
        query_manager.execute(session, query);
      } finally {
        source_scenario.setLoadingDisabled(false);
        target_scenario.setLoadingDisabled(false);
      }
      migrator.migrate(source_scenario, target_scenario);
    } finally {
      migratedScenario.set(null);
    }
  }

  /**
   * Read-only view of the scenario being migrated, backed by the source container. Save and delete
   * throw UnsupportedOperationException, and beginModifications is a no-op. Its issues report is
   * built on the target container, so issues raised while reading the source are stored with the
   * migrated data.
   */
  public class IloSourceScenario extends IloAbtractMigratedScenario {
    private final IloIssuesReportImpl issuesReport;
    
    public IloSourceScenario(IloScenarioImpl scenario, IloScenarioTableContainer source, IloTableContainer target) {
      super(scenario, source);
      this.issuesReport = new IloIssuesReportImpl(target);
    }

    @Override
    public void save()
      throws IloDataException {
      throw new UnsupportedOperationException();
    }

    @Override
    public void delete()
      throws IloDataException {
      throw new UnsupportedOperationException();
    }

    @Override
    public IloIssuesReportImpl getIssuesReport() {
      return issuesReport;
    }
    
    /**
     * Toggles loading on the backing container, which must be an IloScenarioTableContainer as
     * built in runMigrator and getMigrationCommands.
     */
    public void setLoadingDisabled(boolean loading_disabled) {
      ((IloScenarioTableContainer) getTableContainer()).setLoadingDisabled(loading_disabled);    
    }

    @Override
    public void beginModifications(Object user_data) throws IloDataException {}

    @Override
    public Object getModificationUserData() {
     return null;
    }
  }
  
  /**
   * Writable view of the migration target, backed by the target container. It keeps the collection
   * of schema ids that are already migrated, as passed in.
   */
  public class IloTargetScenario extends IloAbtractMigratedScenario {
    private final Collection<String> alreadyMigratedSchemaIds;
    
    
    public IloTargetScenario(IloScenarioImpl scenario, IloScenarioTableContainer container, Collection<String> already_migrated_schema_ids) {
      super(scenario, container);
      this.alreadyMigratedSchemaIds = already_migrated_schema_ids;
    }
    
    public Collection<String> getAlreadyMigrated() {
      return alreadyMigratedSchemaIds;
    }
    
    /**
     * Membership test on that collection.
     */
    public boolean isAlreadyMigrated(String schema_id) {
      return alreadyMigratedSchemaIds.contains(schema_id);
    }

    @Override
    public void save() throws IloDataException {
      // A fresh issues report over the target container reads the error and warning flags that are
      // passed to the scenario's save.
      IloIssuesReportImpl issues_report = new IloIssuesReportImpl(getTableContainer());
      this.getScenario().save((IloScenarioTableContainer ) getTableContainer(), 
          issues_report.hasErrors(), issues_report.hasWarnings());
    }

    @Override
    public void delete() throws IloDataException {
      throw new UnsupportedOperationException();
    }

    public void setLoadingDisabled(boolean loading_disabled) {
      ((IloScenarioTableContainer) getTableContainer()).setLoadingDisabled(loading_disabled);          
    }
  }
 
  //
  //
  // Load / Save / Patch
  //
  //
  @Override
  @IloCheckSession
  public IloSchemaRowMap getRows(Long scenario_id,
                                 String catalog_id,
                                 String table_name, 
                                 Long table_id,
                                 Long minTcn, Long maxTcn,
                                 boolean load_deleted,
                                 Long min_range, Long max_range,
                                 boolean check_table_id, IloSessionQueryFilter filter) throws IloDataException {
    // Both the own-session and joined-session paths sit inside this try, so every
    // IloNotEnoughResourceException is counted for JMX before it is rethrown.
    try {
      IloTransactionalSession session = getRepositoryManager().getCurrentSession();
      if (session == null) {
        session = getRepositoryManager().begin(1);
        try {
          // count_mode false makes the shared helper return an IloSchemaRowMap.
          IloSchemaRowMap result = (IloSchemaRowMap) getRows(
              session, 
              scenario_id, 
              catalog_id,
              table_name, 
              table_id, 
              minTcn, maxTcn,
              load_deleted,
              min_range, max_range,
              check_table_id, filter, false);
          session.commit();
          session = null;
          return result;
        } finally {
          if (session != null)
            session.rollback();
        }
      }
      return (IloSchemaRowMap) getRows(
          session, 
          scenario_id, 
          catalog_id,
          table_name, 
          table_id, 
          minTcn, maxTcn,
          load_deleted,
          min_range, max_range,
          check_table_id, filter, false);
    } catch (IloNotEnoughResourceException e) {
      notEnoughResourceErrors++;
      throw e;
    }
  }

 
  
  /**
   * Same as getRows, with count_mode true so the helper returns an Integer count; resource errors
   * are counted the same way.
   */
  @Override
  @IloCheckSession
  public int countRows(Long scenario_id, String catalog_id, String table_name, Long table_id,
                       Long minTcn, Long maxTcn,
                       boolean load_deleted,
                       Long min_range, Long max_range,
                       boolean check_table_id, IloSessionQueryFilter filter) throws IloDataException {
    try {
      IloTransactionalSession session = getRepositoryManager().getCurrentSession();
      if (session == null) {
        session = getRepositoryManager().begin(1);
        try {
          Integer result = (Integer) getRows(
              session, 
              scenario_id, 
              catalog_id,
              table_name, 
              table_id, 
              minTcn, maxTcn,
              load_deleted,
              min_range, max_range,
              check_table_id, filter, true);
          session.commit();
          session = null;
          return result;
        } finally {
          if (session != null)
            session.rollback();
        }
      } 
      return (Integer) getRows(
          session, 
          scenario_id, 
          catalog_id,
          table_name, 
          table_id, 
          minTcn, maxTcn,
          load_deleted,
          min_range, max_range, 
          check_table_id, filter, true);
    } catch (IloNotEnoughResourceException e) {
      notEnoughResourceErrors++;
      throw e;
    }
  }
  
  /**
   * Shared loader for getRows and countRows. It cleans the cache, resolves the catalog, optionally
   * resolves the current data table id for the table, then runs the load query in COUNT or row
   * mode. When the resolved table is marked not materialized, no query runs and the result is 0 or
   * an empty list.
   */
  private Object getRows(IloTransactionalSession session, 
                         Long scenario_id,
                         String catalog_id,
                         String table_name,
                         Long table_id,
                         Long min_tcn, Long max_tcn,
                         boolean load_deleted,
                         Long min_range, Long max_range,
                         boolean check_table_id,
                         IloSessionQueryFilter filter,
                         boolean count_mode) throws IloDataException {
    // The cache manager is cleaned up before every load or count.
    getDataManager().getCacheManager().cleanup();
    IloSchemaCatalog scenario_catalog =
      (IloSchemaCatalog) getRepositoryManager().getModelManager().getCatalog(catalog_id, true);
    if (scenario_catalog == null)
      throw new IllegalArgumentException("Undefined catalog " + catalog_id);
    long start = 0;
    if (LOG.isLoggable(Level.FINE)) {
      LOG.fine("LOADING SCENARIO " + scenario_id + " TABLE " + table_name 
          + " (" + table_id + "," + min_tcn + "," + max_tcn + "," + load_deleted + ")");
      start = System.currentTimeMillis();
    } 
    // Converts table_name to data_table_id
    IloRow table_row = null;
    Long table_tcn = null;
    // With check_table_id, the current DataTable row for table_name is read with migration
    // disabled, and the caller's table_id is replaced if it is stale.
    if (check_table_id) {
      IloSchemaRowMap collection = getDataTableMapping(session, scenario_id, table_name, true);
      table_row = collection.values(getSystemSchemaCatalog().getTableSchema("DataTable")).get(0);
      table_tcn = (Long) table_row.getValue("TCN");
      // Example: the caller passes table id 100 but the mapping now says 130; the query uses 130
      // and the result also carries the DataTable row 130 so the caller can update its mapping. If
      // the ids match, that row is dropped to avoid returning it twice.
      if (! table_row.getRowId().equals(table_id))
        table_id = table_row.getRowId();
      else
        table_row = null; // do not add table_row again
    }
    IloRepositoryQueryManager query_manager = session.getRepositoryManager().getQueryManager();
    IloLoadScenarioTableQuery query = (IloLoadScenarioTableQuery) 
        query_manager.createQuery(IloLoadScenarioTableQuery.class.getName());
    IloSchema table_schema = scenario_catalog.getTableSchema(table_name);
    query.setTableSchema(table_schema);
    query.setDataTableId(table_id);
    query.setMinDataTcn(min_tcn);
    query.setMaxDataTcn(max_tcn);
    query.setMinRange(min_range);
    query.setMaxRange(max_range);
    query.setFilter(filter);
    query.setLoadDeleted(load_deleted);
    if (count_mode) {
      query.setSelectMode(IloLoadScenarioTableQuery.SelectMode.COUNT);
      // table_tcn stays null when check_table_id is false, so the comparison fails and the query
      // always runs.
      return IloSystemModel.DATA_NOT_MATERIALIZED.equals(table_tcn) ?
             Integer.valueOf(0) : (Integer) query_manager.execute(session, query);
    } else {
      List<IloRow> database_rows = IloSystemModel.DATA_NOT_MATERIALIZED.equals(table_tcn) ?
              Collections.EMPTY_LIST : (List<IloRow>) query_manager.execute(session, query);
      if (LOG.isLoggable(Level.FINE)) {
        long end = System.currentTimeMillis();
        LOG.fine("LOADED " + database_rows.size() + " " + table_name + " ROWS IN " + (end -start) + " MS");
      } 
      // Rows are grouped under the table schema, with the DataTable row, if kept, added beside
      // them.
      IloSchemaRowMapImpl result = new IloSchemaRowMapImpl(table_schema, database_rows);
      if (table_row != null)
        result.add(table_row);
      return result;
    } 
  }
  
  @IloCheckSession
  @Override
  public IloRow getScenario(Long scenario_id) throws IloDataException {
    // Check if persistent manager has a current session
    IloTransactionalSession session = getRepositoryManager().getCurrentSession();
    if (session == null) {
      // If no, begin a transaction, call internal getScenario(session,id) method
      session = getRepositoryManager().begin(1);
      try {
        IloRow result = getPersistentScenario(session, scenario_id, false);
        session.commit();
        session = null;
        return result;
      } finally {
        if (session != null)
          session.rollback();
      }
    }
    // If yes, call internal getScenario(session,id) method
    return getPersistentScenario(session, scenario_id, false);
  }
  
  /**
   * Selects the Scenario row whose OBJECT_ID matches, taking a lock when lock is true, and returns
   * the first row of the selection.
   */
  private IloPersistentRow getPersistentScenario(IloTransactionalSession session, Long scenario_id, boolean lock)
      throws IloDataException, IloInvalidDataException {
    IloSchema scenario_schema = getSystemSchemaCatalog().getTableSchema("Scenario");
    IloSessionQueryFilter filter = new IloSessionQueryFilter();
    filter.equals("OBJECT_ID", scenario_id);
    Collection<IloPersistentRow> scenarios = selectSessionObjects(session, scenario_schema, filter, lock);
    return scenarios.iterator().next();
  }
  
  /**
   * Refreshes the audit columns in memory only: a TransactionDesc row is created solely to
   * allocate a new row id for update_counter and is not inserted here. Callers must still call
   * session.update.
   */
  private IloPersistentRow getUpdatedScenario(IloTransactionalSession session, IloPersistentRow scenario_row) throws IloDataException {
    // Update scenario POJO (update_counter, update_date, user_id)
    IloPersistentRow txn_row = session.createPersistentRow(getSystemSchemaCatalog().
                                        getTableSchema("TransactionDesc"));
    scenario_row.setValue("update_counter", txn_row.getRowId());
    scenario_row.setDateTimeValue("update_date", IloPersistentRow.RDBMS_TIMESTAMP);
    scenario_row.setValue("USER_ID", getDataManager().getUserSession().getInitialUser().getRowId());
    return scenario_row;
  }
  
  /**
   * Follows the chain of rows deleted in this session through next_field until it reaches an id
   * that is not deleted, or null. Example with next_field = __PREVIOUS: start 5, row 5 deleted
   * with previous 4, row 4 deleted with previous 2, row 2 not deleted, result 2.
   */
  private Long getValidId(IloUpdateSession session, IloSchema schema, Long last_row_id, int next_field) {
    if (!session.getDeleted(schema).isEmpty()) {
      // Compute last deleted
      IloPersistentRow delete_row = null;
      while (last_row_id != null && ((delete_row = session.getDeleted(schema, last_row_id)) != null)) {
        last_row_id = (Long) delete_row.getValue(next_field);
      }
    }
    return last_row_id;
  }
  
  /**
   * The first change attaches the loaded row to the session; later changes go to the copy that is
   * already attached, so every edit to one row ends up in the same tracked instance.
   */
  private void setValue(IloRow row, int name_index, Serializable value, IloUpdateSession session) throws IloDataException {
    if (!session.isChanged(row.getTableSchema(), row.getRowId())) {
      session.attach((IloPersistentRow) row);
    } else {
      row = (IloRow) session.getAttached(row.getTableSchema(), row.getRowId());
    }
    row.setValue(name_index, value);                          
  }
  
  /**
   * Loads only the stored rows that the patch affects: neighbours and targets of deleted rows, the
   * current last row (__NEXT null) when new rows are appended to a table that is not all-deleted,
   * and changed rows. Without any condition no query runs and an empty list is returned.
   */
  private List<IloRow> getPatchedRows(IloScenarioUpdateSession session, IloSchema schema, Long scenario_id, 
      Long data_table_id) throws IloDataException {
    IloSessionQueryFilter filter = new IloSessionQueryFilter(false);
    if (!session.getDeleted(schema).isEmpty()) {
      Collection<Long> deleted_ids = session.getDeletedId(schema);
      filter.equals("__PREVIOUS", deleted_ids);
      filter.equals("__NEXT", deleted_ids);
      filter.equals("OBJECT_ID", deleted_ids);
    }
    if (!session.getNew(schema).isEmpty() && !session.isAllDeleted(schema)) {
      filter.equals("__NEXT", null);
    }
    if (!session.getChanged(schema).isEmpty()) {
      Collection<Long> changed_ids = session.getChangedId(schema);
      filter.equals("OBJECT_ID", changed_ids);
    }
    // Goes through the public getRows with check_table_id true, so a stale data table id is
    // resolved to the current one.
    return filter.getFilterCount() != 0 ? 
            getRows(scenario_id, schema.getSchemaCatalog().getId(), schema.getId(), data_table_id,
                    null, null, false, null, null, true, filter).values(schema) :
            (List<IloRow>) Collections.EMPTY_LIST;
  }

  @Override
  @IloCheckSession
  @IloCheckLock(mode = IloCheckLockMode.WRITE, index = 0)
  public IloSchemaRowMap patch(Long scenario_id, IloScenarioUpdateSession session) throws IloDataException {
    // Reads the scenario without a lock, in the current session if there is one.
    IloRow scenario_row = getScenario(scenario_id);
    IloScenario scenario = IloScenarioImpl.createInstance(
        getDataManager(), 
        scenario_row,
        getScenarioSchemaCatalog(scenario_row.getStringValue("catalog_id")));
    // Each non-derived schema with pending updates is patched in turn. The rows are a doubly
    // linked list through __PREVIOUS and __NEXT, and the session's new, changed and deleted rows
    // are reconciled with the stored links before save.
    for (IloSchema schema : scenario.getSchemaCatalog().getTableSchemas()) {
      if (!schema.isDerived() && session.pendingUpdates(schema)) {
        // Get Table from container
        IloTable table = scenario.getTable(schema.getId());
        // First check if we have a dirty 'all_deleted' schema
        if (session.isAllDeleted(schema) && (!session.getDeleted(schema).isEmpty() || !session.getChanged(schema).isEmpty())) {
            throw new IloInvalidDataException("ilog.odm.datasvc.CannotRemoveAllAndUpdates", schema);
        }
        // Get rows from table knowing schema, data id and scenario id
        List<IloRow> rows = getPatchedRows(session, schema, scenario_id, ((IloScenarioOrderedTable) table).getDataTableId());
        IloSchema system_schema = ((IloSchemaImpl) schema).getSystemSchema();
        // The link and version columns are read through the system schema, which holds __PREVIOUS,
        // __NEXT and __TCN.
        int previous_index = system_schema.getColumnIndex("__PREVIOUS");
        int next_index = system_schema.getColumnIndex("__NEXT");
        int tcn_index = system_schema.getColumnIndex("__TCN");
        Long last_row_id = null;
        int deleted_count = 0;
        int updated_count = 0;
        for (Iterator<IloRow> i = rows.iterator(); i.hasNext(); ) {
          IloRow row = i.next();
          // Set New
          IloRow new_row = session.getNew(row.getTableSchema(), row.getRowId());
          // A new row whose id already exists is allowed only for single-row schemas; there it is
          // unmarked and re-marked so that it is saved as a change to the existing row.
          if (new_row != null) {
            if (!new_row.getTableSchema().isSingleRow())
              throw new IloInvalidDataException("ilog.odm.datasvc.ObjectWithSameIdAlreadyExist", row.getTableSchema().getId(), row.getRowId());
            session.unmarkChanged((IloPersistentRow) new_row);
            session.markChanged((IloPersistentRow) new_row);
          }
          // First set Updated
          IloRow changed_row = session.getChanged(row.getTableSchema(), row.getRowId());
          // Changed rows stay in the list and are counted; deleted rows are counted and removed
          // from the list, so the relinking below only touches surviving rows.
          if (changed_row != null) {
            updated_count ++;
          } else {
            // Then set Deleted
            changed_row = session.getDeleted(row.getTableSchema(), row.getRowId());
            if (changed_row != null) {
              // Compute valid last row id (last row of first indirect list)
              if (row.getValue(next_index) == null)
                last_row_id = getValidId(session, schema, row.getRowId(), previous_index);
              i.remove();
              deleted_count ++;
            }
          }
          // Stored link and __TCN values are copied onto the session's row so that saving it does
          // not overwrite the current links with stale ones.
          if (changed_row != null) {
            // Copy pointers
            ((IloPersistentRow) changed_row).setValueInternal(previous_index, row.getValue(previous_index));
            ((IloPersistentRow) changed_row).setValueInternal(next_index, row.getValue(next_index));
            ((IloPersistentRow) changed_row).setValueInternal(tcn_index, row.getValue(tcn_index));
          }
        }
        // Check changed
        if (session.getChanged(schema).size() != updated_count) {
          throw new IloInvalidDataException("ilog.odm.datasvc.UpdatedObjectsDoNotExist", schema.getId());
        }
        // Check deleted
        if (session.getDeleted(schema).size() != deleted_count) {
          throw new IloInvalidDataException("ilog.odm.datasvc.DeletedObjectsDoNotExist", schema.getId());
        }
        // Check principal list integrity
        for (Iterator<IloRow> i = rows.iterator(); i.hasNext(); ) {
          IloRow row = i.next();
          // Special case where last is not detected because next is null due to a deletion
          // In this case, we do not have a new last row_id
          if (row.getValue(next_index) == null) 
            last_row_id = getValidId(session, schema, row.getRowId(), previous_index);
          // Compute valid next row id
          IloRow next_row = session.getDeleted(
                                            schema, 
                                            (Long)row.getValue(next_index));
          if (next_row != null) {
            Long next_id = getValidId(session, schema, 
                                               (Long) next_row.getValue(next_index), 
                                               next_index);
            setValue(row, next_index, next_id, session);                          
          }
          // Compute valid prev row id
          IloRow previous_row = session.getDeleted(
                                            schema, 
                                            (Long)row.getValue(previous_index));
          if (previous_row != null) {
            Long previous_id = getValidId(session, schema, 
                                               (Long) previous_row.getValue(previous_index), 
                                               previous_index);
            setValue(row, previous_index, previous_id, session);                          
          }
        }
        // New rows are chained in the session's iteration order. The first new row's previous is
        // the surviving last row (null for an empty table), and that last row's next is set to the
        // first new row.
        if (!session.getNew(schema).isEmpty()) {
          // Create New Links
          Iterator<IloPersistentRow> insert_iterator = session.getNew(schema).iterator();
          IloPersistentRow insert_row = insert_iterator.next();
          Long first_insert_id = insert_row.getRowId();
          // Link the first new row to the current last row
          insert_row.setValue(previous_index, last_row_id);
          while (insert_iterator.hasNext()) {
            IloPersistentRow next_insert_row = insert_iterator.next();
            insert_row.setValue(next_index, next_insert_row.getRowId());
            next_insert_row.setValue(previous_index, insert_row.getRowId());
            insert_row = next_insert_row;
          }
          if (last_row_id != null) {
            // The last row is among the loaded rows because the filter included __NEXT null when
            // new rows exist.
            for (Iterator<IloRow> i = rows.iterator(); i.hasNext(); ) {
              IloRow row = i.next();
              if (last_row_id.equals(row.getRowId())) {
                setValue(row, next_index, first_insert_id, session);                          
                break;
              }
            }
          }
        }
      }
    }
    // Save
    IloTableUpdate table_update = new IloTableUpdateImpl(session.detachNew(), session.detachChanged(),
        session.detachDeleted(), session.detachAllDeleted());
    return save(scenario_id, scenario.getTablesVersion(), table_update, 
            scenario.hasErrors(), scenario.hasWarnings());
  }

  /**
   * One section per non-empty category, each schema on its own line, for example "UPDATED:" then
   * "\tOrders : 3 ROWS"; truncated schemas show only their name. It is built only for FINE
   * logging.
   */
  private String getTableUpdateReport(IloTableUpdate table_update) {
    StringBuffer sb = new StringBuffer();
    if (!table_update.getCreatedSchemas().isEmpty()) {
      sb.append("CREATED:\n");
      sb.append("-------\n");
      for (IloSchema schema : table_update.getCreatedSchemas()) {
        sb.append("\t" + schema.getId() + " : " + table_update.getCreated(schema).size() + " ROWS\n");          
      }     
    }
    if (!table_update.getUpdatedSchemas().isEmpty()) {
      sb.append("UPDATED:\n");
      sb.append("-------\n");
      for (IloSchema schema : table_update.getUpdatedSchemas()) {
        sb.append("\t" + schema.getId() + " : " + table_update.getUpdated(schema).size() + " ROWS\n");          
      }      
    }
    if (!table_update.getDeletedSchemas().isEmpty()) {
      sb.append("DELETED:\n");
      sb.append("-------\n");
      for (IloSchema schema : table_update.getDeletedSchemas()) {
        sb.append("\t" + schema.getId() + " : " + table_update.getDeleted(schema).size() + " ROWS\n");          
      }
    }
    if (!table_update.getAllDeletedSchemas().isEmpty()) {
      sb.append("TRUNCATED:\n");
      sb.append("---------\n");
      for (IloSchema schema : table_update.getAllDeletedSchemas()) {
        sb.append("\t" + schema.getId() + " TABLE\n");         
      }
    }
    return sb.toString();
  }

  @Override
  @IloCheckSession
  @IloCheckLock(mode = IloCheckLockMode.WRITE, index = 0)
  public IloSchemaRowMap save(Long scenario_id, Long scenario_version, IloTableUpdate table_update, boolean hasErrors, boolean hasWarnings) throws IloDataException {
    // Check if persistent manager has a current session
    IloTransactionalSession session = getRepositoryManager().getCurrentSession();
    // Standard join-or-begin; the version check happens inside the session overload, under the
    // scenario lock.
    if (session == null) {
      // If no, begin a transaction, call internal save(session,...) method
      session = getRepositoryManager().begin(1);
      try {
        IloSchemaRowMap result = save(session, scenario_id, scenario_version, table_update, hasErrors, hasWarnings);
        session.commit();
        session = null;
        return result;
      } finally {
        if (session != null)
          session.rollback();
      }
    }
    // If yes, call internal save(session,...) method
    return save(session, scenario_id, scenario_version, table_update, hasErrors, hasWarnings);
  }
  
  /**
   * Sets or clears each flag independently and keeps any other bits. Example: state 5 with no
   * errors and no warnings gives 5 & ~1 = 4, then 4 & ~2 = 4; state 0 with warnings only gives 2.
   */
  private long updateState(long state, boolean hasErrors, boolean hasWarnings) {
    if (hasErrors) {
      state |= STATE_HAS_ERRORS;
    } else {
      state &= ~STATE_HAS_ERRORS;
    }
    if (hasWarnings) {
      state |= STATE_HAS_WARNINGS;
    } else {
      state &= ~STATE_HAS_WARNINGS;
    }
    return state;
  }

  /**
   * Optimistic save: the scenario is re-read under lock and its DATA_TCN must equal
   * scenario_version. The save query writes the table update under a new transaction, and the
   * scenario row then takes that transaction as its version, a new update_counter and the
   * recomputed state.
   */
  private IloSchemaRowMap save(IloTransactionalSession session, Long scenario_id, 
      Long scenario_version, IloTableUpdate table_update,
      boolean hasErrors,boolean hasWarnings) throws IloDataException {
    long start = 0;
    if (LOG.isLoggable(Level.FINE)) {
      LOG.fine("SAVING SCENARIO (" + scenario_id + ") :\n" + getTableUpdateReport(table_update));
      start = System.currentTimeMillis();
    } 
    IloPersistentRow refreshed_spo = getPersistentScenario(session, scenario_id, true);
    Long refreshed_tcn = (Long) refreshed_spo.getValue("DATA_TCN");
    // Example: the client loaded version 42, and another save moved DATA_TCN to 45; this save
    // fails with IloNotInSyncException and nothing is written.
    if (!refreshed_tcn.equals(scenario_version))
      throw new IloNotInSyncException("ilog.odm.datasvc.SaveShouldUpdateFromRepository");
    // The new state is computed from the locked row before any write and is stored only after the
    // data has been saved.
    long refreshed_scenario_state = updateState(refreshed_spo.getLongValue("state"),hasErrors,hasWarnings);
    // Create txn
    IloPersistentRow txn_row = createTransactionRow(session);
    // Atomic date
    session.setAtomicDate(true);
    // Mapping, reloaded from the repository when none is provided
    Collection<IloRow> mapping = (Collection<IloRow>) (Collection) table_update.getMapping();
    if (mapping.isEmpty()) {
      IloRepositoryQueryManager query_manager = session.getRepositoryManager().getQueryManager();
      IloGetScenarioDataTablesQuery mapping_query = (IloGetScenarioDataTablesQuery) 
          query_manager.createQuery(IloGetScenarioDataTablesQuery.class.getName());
      mapping_query.setScenarioSystemId(scenario_id);
      mapping_query.setSystemCatalog(getSystemSchemaCatalog());
      mapping = (Collection) query_manager.execute(session, mapping_query);
    }
    // Store data
    IloRepositoryQueryManager query_manager = session.getRepositoryManager().getQueryManager();
    IloSaveScenarioTablesQuery save_query = (IloSaveScenarioTablesQuery)
          query_manager.createQuery(IloSaveScenarioTablesQuery.class.getName());
    save_query.setScenarioSystemId(scenario_id);
    save_query.setSystemCatalog(getSystemSchemaCatalog());
    // The update's catalog id takes precedence; when it is null, the scenario's own catalog is
    // used.
    save_query.setScenarioCatalog(getScenarioSchemaCatalog(
              table_update.getCatalogId() == null 
              ? refreshed_spo.getStringValue("catalog_id")
              : table_update.getCatalogId()
        ));
    save_query.setTableUpdate(table_update);
    save_query.setInitialDataTableMapping(new IloDataTableMapping(mapping));
    save_query.setTxnRow(txn_row);
    query_manager.execute(session, save_query);
    session.insert(txn_row);
    session.insert(createScenarioTransactionRow(session, refreshed_spo, txn_row));
    // Audit fields, DATA_TCN and state are all set on the same row instance, which is written with
    // a single update.
    refreshed_spo = getUpdatedScenario(session, refreshed_spo);
    refreshed_spo.setValue("DATA_TCN", txn_row.getRowId()); // reference last transaction
    refreshed_spo.setLongValue("state", refreshed_scenario_state);
    session.update(refreshed_spo);
    IloSchemaRowMapImpl collection = new IloSchemaRowMapImpl();
    // Returns Scenario POJO object
    collection.add(refreshed_spo);
    // Returns only changed tables mapping (diff)
    collection.addAll(getSystemSchemaCatalog().getTableSchema("DataTable"),
          save_query.getTargetDataTableMapping().diff(save_query.getInitialDataTableMapping()));
    if (LOG.isLoggable(Level.FINE)) {
      long end = System.currentTimeMillis();
      LOG.fine("SAVED SCENARIO (" + scenario_id + ") IN " + (end -start) 
        + " MS" + save_query.getReport());
    } 
    return collection;
  }
  
  @Override
  @IloCheckSession
  @IloCheckLock(mode = IloCheckLockMode.WRITE, index = 0)
  public IloRow setName(Long scenario_id, String name) throws IloDataException {
    IloTransactionalSession session = getRepositoryManager().getCurrentSession();
    if (session == null) {
      session = getRepositoryManager().begin(1);
      try {
        IloRow result = setName(session, scenario_id, name);
        session.commit();
        session = null;
        return result;
      } finally {
        if (session != null)
          session.rollback();
      }
    }
    return setName(session, scenario_id, name);
  }
  
  /**
   * The scenario is locked before the name check, and audit fields are refreshed before the
   * update; the updated row is returned.
   */
  private IloRow setName(IloTransactionalSession session, Long scenario_id, String name) throws IloDataException {
    IloPersistentRow refreshed_spo = getPersistentScenario(session, scenario_id, true);
    checkUnicityOfScenarioNameWithinParentFolder(session, scenario_id, name);
    refreshed_spo.setStringValue("name", name);
    refreshed_spo = getUpdatedScenario(session, refreshed_spo);
    session.update(refreshed_spo);
    return refreshed_spo;
  }
  
  private void checkUnicityOfScenarioNameWithinParentFolder(IloTransactionalSession session, Long scenarioId, String name) throws IloDataException {
    // get all FolderItems that are linked to scId
    // for each one, get parent_id and workspace_id
    // get all other scenarios in the parent folder
    // check if name is already used by such a scenario : exception
    IloSessionQueryFilter filter = new IloSessionQueryFilter();
    // Type 1 selects scenario items; a scenario can be linked from several folders, and each of
    // them is checked.
    filter.equals("reference", scenarioId);
    filter.equals("type", Integer.valueOf(1)); // scenario item type
    List<IloPersistentRow> scLinks = session.selectObjects(getSystemSchemaCatalog().getTableSchema("FolderItem"), filter, false);
    for (IloPersistentRow linkR : scLinks) {
      Long workspaceId = (Long) linkR.getValue("WORKSPACE_ID");
      Long parentId = (Long) linkR.getValue("PARENT_ID");
      if (getNbScenariosWithNameInFolder(session, parentId, workspaceId, scenarioId, name) > 0) {
        throw new IloDataException("ilog.odm.datasvc.DuplicateScenarioName", new Object[] { name } );
      }
    }
  }
  
  /**
   * For every scenario item in the same folder and workspace, counts Scenario rows with that
   * item's id and the requested name, leaving out scenarioIdToIgnore when given. Example:
   * scenarios 10 "A" and 11 "B" in one folder; renaming 11 to "A" counts 1, while renaming 10 to
   * "A" counts 0.
   */
  private int getNbScenariosWithNameInFolder(IloTransactionalSession session, Long folderId, Long workspaceId, Long scenarioIdToIgnore, String name) throws IloDataException {
    int result = 0;
    IloSessionQueryFilter otherScWithSameParentFilter = new IloSessionQueryFilter();
    otherScWithSameParentFilter.equals("PARENT_ID", folderId);
    otherScWithSameParentFilter.equals("WORKSPACE_ID", workspaceId);
    otherScWithSameParentFilter.equals("type", Integer.valueOf(1)); // scenario item type
    // get all scenarios in parentId
    List<IloPersistentRow> sameParentScLinks = session.selectObjects(getSystemSchemaCatalog().getTableSchema("FolderItem"), otherScWithSameParentFilter, false);
    for (IloPersistentRow linkOtherSameParent : sameParentScLinks) {
      // If one other scenario has same name: exception
      IloSessionQueryFilter filterSameName = new IloSessionQueryFilter();
      filterSameName.equals("name", name);
      filterSameName.equals("OBJECT_ID", linkOtherSameParent.getValue("reference"));
      if (scenarioIdToIgnore != null) {
        filterSameName.notEquals("OBJECT_ID", scenarioIdToIgnore);
      }
      result += session.countObjects(getSystemSchemaCatalog().getTableSchema("Scenario"), filterSameName);
    }
    return result;
  }

  //
  //
  // Lock Management
  //
  //
  @Override
  @IloCheckSession
  public IloRow addLock(Long scenario_id, int type, int description, boolean persistent)
    throws IloDataException {
    // Check if persistent manager has a current session
    IloTransactionalSession session = getRepositoryManager().getCurrentSession();
    if (session == null) {
      // If no, begin a transaction, call internal addLock(session) method
      session = getRepositoryManager().begin(1);
      try {
        // Lock work is done by the base class; this class only supplies the session handling.
        IloRow result = super.addLock(session, scenario_id, type, description, persistent);
        session.commit();
        session = null;
        return result;
      } finally {
        if (session != null)
          session.rollback();
      }
    }
    // If yes, call internal addLock(session) method
    return super.addLock(session, scenario_id, type, description, persistent);
  }

  @Override
  @IloCheckSession
  public IloRow tranfertLock(Long scenario_id, Long lock_id, Long user_id)
    throws IloDataException {
    // Check if persistent manager has a current session
    IloTransactionalSession session = getRepositoryManager().getCurrentSession();
    if (session == null) {
      // If no, begin a transaction, call internal tranfertLock(session) method
      session = getRepositoryManager().begin(1);
      try {
        // Delegates to the base class's session overload inside the joined or new session.
        IloRow result = super.tranfertLock(session, scenario_id, lock_id, user_id);
        session.commit();
        session = null;
        return result;
      } finally {
        if (session != null)
          session.rollback();
      }
    }
    // If yes, call internal tranfertLock(session) method
    return super.tranfertLock(session, scenario_id, lock_id, user_id);
  }
  
  @Override
  @IloCheckSession
  public void removeLock(Long scenario_id, Long lock_id) throws IloDataException {
    // Check if persistent manager has a current session
    IloTransactionalSession session = getRepositoryManager().getCurrentSession();
    if (session == null) {
      // If no, begin a transaction, call internal removeLock(session) method
      session = getRepositoryManager().begin(1);
      try {
        // Void variant: commit runs only if the base removal returns normally.
        super.removeLock(session, scenario_id, lock_id);
        session.commit();
        session = null;
      } finally {
        if (session != null)
          session.rollback();
      }
    } else {
      super.removeLock(session, scenario_id, lock_id);
    }
  }

  @Override
  @IloCheckSession
  public IloSchemaRowMap getLocks(Long scenario_id, Long current_version) throws IloDataException {
    // The single-scenario form is a one-element call to getBulkLocks.
    return getBulkLocks(new Long[] { scenario_id }, new Long[] { current_version });
  }

  @Override
  @IloCheckSession
  public IloSchemaRowMap getBulkLocks(Long[] scenario_ids, Long[] current_versions) throws IloDataException {
    IloTransactionalSession session = getRepositoryManager().getCurrentSession();
    if (session == null) {
      session = getRepositoryManager().begin(1);
      try {
        // The base result is wrapped in an IloSchemaRowMapImpl before commit.
        IloSchemaRowMap result = new IloSchemaRowMapImpl(
            super.getBulkLocks(session, scenario_ids, current_versions));
        session.commit();
        session = null;
        return result;
      } finally {
        if (session != null)
          session.rollback();
      }
    }
    return new IloSchemaRowMapImpl(
            super.getBulkLocks(session, scenario_ids, current_versions));
  }
  
  @Override
  @IloCheckSession
  public Long getLockVersion(Long scenario_id) throws IloDataException {
    IloTransactionalSession session = getRepositoryManager().getCurrentSession();
    if (session == null) {
      session = getRepositoryManager().begin(1);
      try {
        // Reads the lock version through the base class inside the joined or new session.
        Long result = super.getLockVersion(session, scenario_id);
        session.commit();
        session = null;
        return result;
      } finally {
        if (session != null)
          session.rollback();
      }
    }
    return super.getLockVersion(session, scenario_id);
  }

  @Override
  @IloCheckSession
  @IloCheckLock(mode = IloCheckLockMode.WRITE, index = 0)
  public IloSchemaRowMap checkIntegrity(Long scenario_id, Collection<String> table_names, int overflow) throws IloDataException {
    // Check if persistent manager has a current session
    IloTransactionalSession session = getRepositoryManager().getCurrentSession();
    if (session == null) {
      session = getRepositoryManager().begin(1);
      try {
        IloSchemaRowMap result = checkIntegrity(session, scenario_id, table_names, overflow);
        session.commit();
        session = null;
        return result;
      } finally {
        if (session != null)
          session.rollback();
      }
    }
    // If yes, call internal checkIntegrity(session,...) method
    return checkIntegrity(session, scenario_id, table_names, overflow);
  }

  /**
   * Runs the data integrity checker on a scenario re-read under lock, collects the issues written
   * to the common issues table, returns a copy of them and then empties that table.
   */
  private IloSchemaRowMap checkIntegrity(IloTransactionalSession session,
                                         Long scenario_id,
                                         Collection<String> table_names,
                                         int overflow)
      throws IloDataException {
    IloPersistentRow refreshed_source = getPersistentScenario(session, scenario_id, true);
    IloScenario scenario = IloScenarioImpl.createInstance(
        getDataManager(), 
        refreshed_source,
        getScenarioSchemaCatalog(refreshed_source.getStringValue("catalog_id")));
    IloIssuesReport issuesReport = scenario.getIssuesReport();
    // endModifications runs in finally, so the report leaves modification mode even if the check
    // throws.
    issuesReport.beginModifications();
    // Check
    try {
      issuesReport.clearReport(null, false);
      // The overflow limit stops the check once enough issues are recorded; the overflow exception
      // is caught and the issues found so far are still returned.
      issuesReport.enableIssueOverflow(overflow);
      try {
        new IloScenarioDataIntegrityChecker(session, table_names).check(scenario);
      } catch (IloIssueOverflowRuntimeException e) {
        if (LOG.isLoggable(Level.FINE))
          LOG.fine("Data check on scenario " + scenario_id + " aborted due to issue overflow");
      }
    } finally {
      issuesReport.endModifications();
    }
    IloTable report_table = scenario.getTable(IloIssuesReportImpl.COMMON_ISSUES_TABLE_NAME);
    // The rows are copied into a new list before removeAllRows, so the returned map keeps the
    // issues after the table is cleared.
    IloSchemaRowMapImpl result = new IloSchemaRowMapImpl(report_table.getTableSchema(), 
        new ArrayList(report_table.getRows()));
    report_table.removeAllRows(); // clear report
    return result;
  }
  
  @Override
  public IloLongCollection getSchemaRowIds(String catalog_id, String table_name, int size) 
      throws IloDataException {
    // Unknown catalogs raise IllegalArgumentException; otherwise the persistent row factory is
    // asked for size row ids for the named schema.
    IloSchemaCatalog schema_catalog =
      (IloSchemaCatalog) getRepositoryManager().getModelManager().getCatalog(catalog_id, true);
    if (schema_catalog == null)
      throw new IllegalArgumentException("Undefined catalog " + catalog_id);
    IloSchema schema = schema_catalog.getTableSchema(table_name);
    IloPersistentRowFactory factory = 
    getRepositoryManager().getPersistentRowFactory();
    return factory.getRowIds(schema, size);
  }

  @Override
  public long getNotEnoughResourceErrors() {
    // Number of IloNotEnoughResourceException failures seen by getRows and countRows since this
    // manager was created; exposed through the MBean.
    return notEnoughResourceErrors;
  }
}
