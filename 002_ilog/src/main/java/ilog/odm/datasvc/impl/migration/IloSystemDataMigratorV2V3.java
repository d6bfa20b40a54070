/*
 * Upgrades a repository from version "2" to "3" in four steps that migrate runs in a fixed order.
 * The system catalog is migrated first. Then a WorkspaceLockable row is inserted for each
 * Workspace row, and every catalog holding scenario table schemas is migrated. Last, each Scenario
 * row gets a ScenarioLockable row, a DataClean row per data table and a migrated data partition
 * per table. The steps share two maps keyed by catalog id, which the catalog steps fill and the
 * row steps read, and each step opens its own sessions with begin(1).
 */
package ilog.odm.datasvc.impl.migration;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.impl.IloDataTableMapping;
import ilog.odm.datasvc.impl.IloSystemModel;
import ilog.odm.datasvc.impl.persist.IloGetScenarioDataTablesQuery;
import ilog.odm.datasvc.persist.IloPersistentRow;
import ilog.odm.datasvc.persist.IloRepositoryManager;
import ilog.odm.datasvc.persist.IloRepositoryQueryManager;
import ilog.odm.datasvc.persist.IloTransactionalSession;
import ilog.odm.datasvc.persist.model.IloCatalog;
import ilog.odm.scenario.data.IloSchemaImpl;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DataClean records in DATA_CLEAN table for all existing data tables, OID's
 * of WORKSPACE records in WORKSPACE_LOCKABLE table, OID's of SCENARIO
 * records in SCENARIO_LOCKABLE table
 * 
 */
public class IloSystemDataMigratorV2V3 extends IloDefaultSystemDataMigrator {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	public IloSystemDataMigratorV2V3(IloSystemModel system_model) {
		super(system_model);
	}

	@Override
	public void migrate(IloRepositoryManager repository_manager)
			throws IloDataException {
		// Source and destination catalogs are collected here by id. The workspace and scenario
		// steps read the system catalog back as "SYS", and the scenario step reads scenario
		// catalogs by a row's catalog_id, so the catalog steps must run before them.
		Map<String, IloSchemaCatalog> source_catalog_map = new HashMap<String, IloSchemaCatalog>();
		Map<String, IloSchemaCatalog> destination_catalog_map = new HashMap<String, IloSchemaCatalog>();
		migrateSystemCatalog(repository_manager, source_catalog_map,
				destination_catalog_map);
		migrateWorkspaces(repository_manager, source_catalog_map,
				destination_catalog_map);
		migrateScenarioCatalog(repository_manager, source_catalog_map,
				destination_catalog_map);
		migrateScenarioAndDataTables(repository_manager, source_catalog_map,
				destination_catalog_map);
	}

	/**
	 * Migrates the stored "SYS" catalog to the current system schema catalog in one transaction.
	 * The committed flag makes finally roll back only when commit was not reached, so an exception
	 * from getCatalog, the map puts or migrateCatalog undoes the session.
	 */
	public void migrateSystemCatalog(IloRepositoryManager repository_manager,
			Map<String, IloSchemaCatalog> source_catalog_map,
			Map<String, IloSchemaCatalog> destination_catalog_map)
			throws IloDataException {
		IloTransactionalSession session = repository_manager
				.begin(1);
		boolean committed = false;
		try {
			IloSchemaCatalog source_system_catalog = session
					.getRepositoryManager().getModelManager()
					.getCatalog("SYS", false);
			IloSchemaCatalog system_catalog = getSystemSchemaCatalog();
			// Both catalogs are stored under their own ids, and later steps look the destination
			// up as "SYS".
			source_catalog_map.put(source_system_catalog.getId(),
					source_system_catalog);
			destination_catalog_map.put(system_catalog.getId(), system_catalog);
			session.getRepositoryManager().getModelManager()
					.migrateCatalog(source_system_catalog, system_catalog);
			session.commit();
			committed = true;
		} finally {
			if (!committed) {
				session.rollback();
			}
		}
	}

	/**
	 * Handles only catalogs whose scenario table schema list is non-empty; other catalogs get no
	 * map entry. For each one, a new IloCatalog with the same id receives a fresh IloSchemaImpl
	 * per scenario schema, copying its id, columns and key column indexes. The catalog is then
	 * adapted and becomes the migration target. All catalogs share one transaction.
	 */
	public void migrateScenarioCatalog(
			IloRepositoryManager repository_manager,
			Map<String, IloSchemaCatalog> source_catalog_map,
			Map<String, IloSchemaCatalog> destination_catalog_map)
			throws IloDataException {
		IloTransactionalSession session = repository_manager
				.begin(1);
		boolean committed = false;
		try {
			for (String source_catalog_id : session.getRepositoryManager()
					.getModelManager().getCatalogIds()) {
				ilog.odm.datasvc.internal.IloSchemaCatalog source_catalog = (ilog.odm.datasvc.internal.IloSchemaCatalog) session
						.getRepositoryManager().getModelManager()
						.getCatalog(source_catalog_id, false);
				if (!source_catalog.getScenarioTableSchemas().isEmpty()) {
					IloCatalog destination_catalog = new IloCatalog(
							source_catalog.getId());
					for (IloSchema schema : source_catalog
							.getScenarioTableSchemas()) {
						IloSchemaImpl schema_impl = (IloSchemaImpl) schema;
						destination_catalog.addSchema(new IloSchemaImpl(
								schema_impl.getId(), schema_impl.getColumns(),
								schema_impl.getKeyColumnsIndexes()));
					}
					// Adaptation happens before migrateCatalog, so the stored catalog is migrated
					// to the adapted destination.
					adaptApplicationSchemaCatalog(destination_catalog);
					session.getRepositoryManager().getModelManager()
							.migrateCatalog(source_catalog, destination_catalog);
					source_catalog_map.put(source_catalog_id, source_catalog);
					destination_catalog_map.put(destination_catalog.getId(),
							destination_catalog);
				}
			}
			session.commit();
			committed = true;
		} finally {
			if (!committed) {
				session.rollback();
			}
		}
	}

	/**
	 * Runs the scenario data tables query for one scenario row id against the system catalog. The
	 * raw result collection is wrapped in a mapping from schema id to data table id.
	 */
	private IloDataTableMapping getDataTableMapping(
			IloTransactionalSession session,
			IloSchemaCatalog system_catalog, Long scenario_id)
			throws IloDataException {
		IloRepositoryQueryManager query_manager = session
				.getRepositoryManager().getQueryManager();
		IloGetScenarioDataTablesQuery query = (IloGetScenarioDataTablesQuery) query_manager
				.createQuery(IloGetScenarioDataTablesQuery.class.getName());
		query.setScenarioSystemId(scenario_id);
		query.setSystemCatalog(system_catalog);
		return new IloDataTableMapping((Collection) query_manager.execute(session, query));
	}

	/**
	 * Reads all Workspace rows in one session, then inserts one WorkspaceLockable row per
	 * workspace. Each insert runs in its own session and is committed on its own, so rows inserted
	 * before a failure remain.
	 */
	public void migrateWorkspaces(IloRepositoryManager repository_manager,
			Map<String, IloSchemaCatalog> source_catalog_map,
			Map<String, IloSchemaCatalog> destination_catalog_map)
			throws IloDataException {
		IloSchemaCatalog system_catalog = destination_catalog_map
				.get("SYS");
		List<IloPersistentRow> workspaces = null;
		{
			IloTransactionalSession session = repository_manager
					.begin(1);
			try {
				workspaces = session.selectObjects(
						system_catalog.getTableSchema("Workspace"),
						null, false);
			} finally {
				session.commit();
			}
		}
		for (IloPersistentRow workspace : workspaces) {
			IloTransactionalSession session = repository_manager
					.begin(1);
			try {
				IloPersistentRow lockable_table = session
						.createPersistentRow(system_catalog
								.getTableSchema("WorkspaceLockable"));
				// REFERENCE_ID links the new row to the workspace's row id, and each lock counter
				// starts at 0.
				lockable_table.setValue("REFERENCE_ID",
						workspace.getRowId());
				lockable_table.setValue("LOCK_TCN", 0l);
				session.insert(lockable_table);
			} finally {
				session.commit();
			}
		}
	}

	/**
	 * Reads all Scenario rows, then handles each scenario in one transaction: its ScenarioLockable
	 * row, one DataClean row per data table and the migration of each table's partition. A failure
	 * rolls back only that scenario, and scenarios committed earlier stay.
	 */
	public void migrateScenarioAndDataTables(
			IloRepositoryManager repository_manager,
			Map<String, IloSchemaCatalog> source_catalog_map,
			Map<String, IloSchemaCatalog> destination_catalog_map)
			throws IloDataException {
		IloSchemaCatalog system_catalog = destination_catalog_map
				.get("SYS");
		List<IloPersistentRow> scenarios = null;
		{
			IloTransactionalSession session = repository_manager
					.begin(1);
			try {
				scenarios = session.selectObjects(
						system_catalog.getTableSchema("Scenario"),
						null, false);
			} finally {
				session.commit();
			}
		}
		for (IloPersistentRow scenario : scenarios) {
			IloTransactionalSession session = repository_manager
					.begin(1);
			boolean committed = false;
			try {
				IloPersistentRow lockable_table = session
						.createPersistentRow(system_catalog
								.getTableSchema("ScenarioLockable"));
				lockable_table.setValue("REFERENCE_ID",
						scenario.getRowId());
				lockable_table.setValue("LOCK_TCN", 0l);
				session.insert(lockable_table);
				String catalog_id = scenario
						.getStringValue("catalog_id");
				// Both lookups rely on migrateScenarioCatalog having stored this catalog id. A
				// catalog that had no scenario schemas yields null here.
				IloSchemaCatalog source_catalog = source_catalog_map
						.get(catalog_id);
				IloSchemaCatalog destination_catalog = destination_catalog_map
						.get(catalog_id);
				IloDataTableMapping mapping = getDataTableMapping(session,
						system_catalog, scenario.getRowId());
				for (String schema_id : mapping.getSchemaIds()) {
					Long data_table_id = mapping.getDataTableId(schema_id);
					IloPersistentRow clean_table = session
							.createPersistentRow(system_catalog
									.getTableSchema("DataClean"));
					clean_table.setValue("TABLE_ID",
							data_table_id);
					clean_table.setValue("name", schema_id);
					// A new DataClean row starts with no clean counter and no clean date.
					clean_table.setValue("CLEAN_TCN", null);
					clean_table.setValue("CLEAN_DATE", null);
					session.insert(clean_table);
					// The partition keeps its data table id; only its schema changes, from the
					// stored catalog's version to the adapted destination's.
					session.getRepositoryManager()
							.getSchemaManager().migrateSchemaPartition(
							session,
							source_catalog
									.getTableSchema(schema_id),
							data_table_id,
							destination_catalog
									.getTableSchema(schema_id),
							data_table_id);
				}
				session.commit();
				committed = true;
			} finally {
				if (!committed) {
					session.rollback();
				}
			}
		}
	}

	@Override
	public String getSourceVersion() {
		// Together with getTargetVersion, marks this migrator as the step from version 2 to 3.
		return "2";
	}

	@Override
	public String getTargetVersion() {
		return "3";
	}

}
