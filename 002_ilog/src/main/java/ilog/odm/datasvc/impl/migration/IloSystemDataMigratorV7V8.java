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
import ilog.odm.datasvc.persist.model.IloMetaModel;
import ilog.odm.scenario.data.IloNameSpaceId;
import ilog.odm.scenario.data.IloSchemaImpl;
import ilog.odm.scenario.template.IloNameSpaceProfileManager;
import ilog.odm.utils.IloLogger;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Migration from Data storage V7 to V8
 * 
 */
public class IloSystemDataMigratorV7V8 extends IloDefaultSystemDataMigrator {

	/**
	 * The migration changes the name space of the tables. Setting this system
	 * property to true skips it.
	 */
	private static final String DISABLE_APP_MAPPING_PROPERTY = "ilog.edi.migrate.disable_app_mapping";

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	private static Logger LOG = IloLogger.getDataServiceLogger();

	/**
	 * Constructs a migration data V7ToV8
	 * 
	 * @param system_model
	 *            the system model
	 */
	public IloSystemDataMigratorV7V8(IloSystemModel system_model) {
		super(system_model);
	}

	/**
	 * Migrates the datastore schema to V8.
	 * <p>
	 * If the property
	 * "{@link IloSystemDataMigratorV7V8#DISABLE_APP_MAPPING_PROPERTY}" is true,
	 * the migration is skipped and the schemas stored in V7 will not have the
	 * default application namespace.
	 * <p>
	 * The migration applies the following steps :
	 * <ul>
	 * <li>1) loads the META and SYS catalogs. Internal schemas are read from
	 * code and do not change in V8.</li>
	 * <li>2) For each application catalog, converts the schemas whose
	 * namespace is ../Input or ../Output to the "Application" name space and
	 * migrates the catalog.</li>
	 * <li>3) Converts scenario tables defined in V7. The conversion takes
	 * scenario by scenario.</li>
	 * <li>4) Converts the names of the data tables and data clean entries to
	 * the "Application" name space.</li>
	 * </ul>
	 * 
	 * @param repository_manager
	 *            the current repository manager
	 * @throws IloDataException
	 *             if an error occures during migration.
	 */
	@Override
	public void migrate(IloRepositoryManager repository_manager)
			throws IloDataException {
		// Boolean.getBoolean is true only when the system property holds "true", ignoring case;
		// unset or any other value runs the migration. When it is true nothing is migrated, while
		// the version pair still reads 7 to 8.
		if (!Boolean.getBoolean(DISABLE_APP_MAPPING_PROPERTY)) {
			Map<String, IloSchemaCatalog> source_catalog_map = new HashMap<String, IloSchemaCatalog>();
			Map<String, IloSchemaCatalog> destination_catalog_map = new HashMap<String, IloSchemaCatalog>();
			// Order matters. The META and SYS catalogs must be in the maps first, since later
			// steps fetch the system catalog under "SYS". The partition step also needs the
			// migrated application catalogs. Data table and data clean names are renamed only
			// after every partition has been migrated.
			migrateSchemaCatalog(repository_manager, source_catalog_map,
					destination_catalog_map);
			migrateSystemCatalog(repository_manager, source_catalog_map,
					destination_catalog_map);
			migrateScenarioCatalog(repository_manager, source_catalog_map,
					destination_catalog_map);
			migrateScenarioAndDataTables(repository_manager, source_catalog_map,
					destination_catalog_map);
			migrateDataTable(repository_manager, source_catalog_map,
					destination_catalog_map);
			migrateDataClean(repository_manager, source_catalog_map,
					destination_catalog_map);
		}
	}

	/**
	 * Migrates the schema catalog for internal scripts of Metamodel. When
	 * migrating V7 to V8, table names and column names in Metamodel are not
	 * changed. This catalog is read from code.
	 * 
	 * @param repository_manager
	 *            the repository manager
	 * @param source_catalog_map
	 *            the catalog map (ids and catalogs)
	 * @param destination_catalog_map
	 *            the catalog map (ids and catalogs) for all the migrated
	 *            catalogs
	 * @throws IloDataException
	 *             if an error occurs.
	 */
	public void migrateSchemaCatalog(IloRepositoryManager repository_manager,
			Map<String, IloSchemaCatalog> source_catalog_map,
			Map<String, IloSchemaCatalog> destination_catalog_map)
			throws IloDataException {
		if (LOG.isLoggable(Level.FINE)) {
			LOG.fine("Loading schema catalog");
		}
		// The meta catalog is the same object on both sides, so nothing is migrated for it; it is
		// only registered.
		IloSchemaCatalog catalog = IloMetaModel.getMetaSchemaCatalog();
		source_catalog_map.put(catalog.getId(), catalog);
		destination_catalog_map.put(catalog.getId(), catalog);
	}

	/**
	 * Migrates the system catalog with internal scripts of Metamodel. When
	 * migrating V7 to V8, taxonomy and schema remain identical.
	 * 
	 * @param repository_manager
	 *            the repository manager
	 * @param source_catalog_map
	 *            the catalog map (ids and catalogs)
	 * @param destination_catalog_map
	 *            the catalog map (ids and catalogs)
	 * @throws IloDataException
	 *             if an error occurs
	 */
	public void migrateSystemCatalog(IloRepositoryManager repository_manager,
			Map<String, IloSchemaCatalog> source_catalog_map,
			Map<String, IloSchemaCatalog> destination_catalog_map)
			throws IloDataException {
		if (LOG.isLoggable(Level.FINE)) {
			LOG.fine("Loading system catalog");
		}
		// Same object on both sides. Later steps read it from destination_catalog_map under "SYS",
		// so this catalog's id must be that key.
		IloSchemaCatalog catalog = getSystemSchemaCatalog();
		source_catalog_map.put(catalog.getId(), catalog);
		destination_catalog_map.put(catalog.getId(), catalog);
	}

	/**
	 * Converts an application name space from V7 to the V8 name space
	 * convention.
	 * 
	 * @param id
	 *            the IloNameSpaceId id
	 * @return the new name space id.
	 */
	private String getSchemaIdInAppNamespace(String id) {
		// Only ids whose parent path equals the input or output name space are moved. Their last
		// segment is kept under the application name space, and any other id comes back in
		// IloNameSpaceId's own string form. For example, an input table "Orders" and an output
		// table "Orders" both end up as the application id ending in "Orders", so they yield the
		// same destination id.
		IloNameSpaceId destination_schema_name = new IloNameSpaceId(id);
		if (destination_schema_name.getParentPath().equals(
				IloNameSpaceProfileManager.getInputNameSpaceId())
				|| destination_schema_name.getParentPath().equals(
						IloNameSpaceProfileManager.getOutputNameSpaceId())) {
			destination_schema_name = new IloNameSpaceId(
					IloNameSpaceProfileManager.getAppNameSpaceId(),
					destination_schema_name.getLastId());
		}
		return destination_schema_name.toString();
	}

	/**
	 * Creates a catalog holding the scenario table schemas of the source
	 * catalog, moved to the application name space.
	 * 
	 * @param source_catalog
	 *            the source schema catalog
	 * @param schema_mapping
	 *            the migrated schemas map
	 * @return the migrated schema catalog
	 * @throws IloDataException
	 *             when an error occurs
	 */
	private IloSchemaCatalog createSchemaCatalogInAppNamespace(
			IloSchemaCatalog source_catalog,
			Map<String, String> schema_mapping) throws IloDataException {
		// Same id as the source catalog, so scenario rows can find both catalogs by their
		// catalog_id.
		IloCatalog destination_catalog = new IloCatalog(source_catalog.getId());
		for (IloSchema schema : ((ilog.odm.datasvc.internal.IloSchemaCatalog) source_catalog)
				.getScenarioTableSchemas()) {
			IloSchemaImpl schema_impl = (IloSchemaImpl) schema;
			String destination_id = getSchemaIdInAppNamespace(schema_impl
					.getId());
			destination_catalog.addSchema(new IloSchemaImpl(destination_id,
					schema_impl.getColumns(), schema_impl.getKeyColumnsIndexes()));
			// Old id to new id. This is passed to migrateCatalog so it can pair each V7 schema
			// with its renamed schema.
			schema_mapping.put(schema_impl.getId(), destination_id);
		}
		// Applied once, after every schema has been added.
		adaptApplicationSchemaCatalog(destination_catalog);
		return destination_catalog;
	}

	/**
	 * Migrates each catalog having scenario table schemas to the application
	 * name space.
	 * 
	 * @param repository_manager
	 *            the current repository manager
	 * @param source_catalog_map
	 *            the catalog map (ids and catalogs)
	 * @param destination_catalog_map
	 *            the catalog map (ids and catalogs)
	 * @throws IloDataException
	 *             if an error occurs
	 */
	public void migrateScenarioCatalog(IloRepositoryManager repository_manager,
			Map<String, IloSchemaCatalog> source_catalog_map,
			Map<String, IloSchemaCatalog> destination_catalog_map)
			throws IloDataException {
		// One session covers every catalog. It is committed only when every catalog has been
		// migrated, and rolled back otherwise.
		IloTransactionalSession session = repository_manager
				.begin(1);
		boolean completed = false;
		try {
			for (String catalog_id : session
					.getRepositoryManager().getModelManager().getCatalogIds()) {
				ilog.odm.datasvc.internal.IloSchemaCatalog source_catalog = (ilog.odm.datasvc.internal.IloSchemaCatalog) session
						.getRepositoryManager().getModelManager().getCatalog(
								catalog_id, false);
				// Catalogs without scenario table schemas are skipped and stay out of both maps,
				// so a later lookup by their id returns null.
				if (!source_catalog.getScenarioTableSchemas().isEmpty()) {
					if (LOG.isLoggable(Level.FINE)) {
						LOG.fine("Migrating scenario catalog : " + catalog_id);
					}

					Map<String, String> schema_mapping = new HashMap<String, String>();
					IloSchemaCatalog destination_catalog = createSchemaCatalogInAppNamespace(
							source_catalog, schema_mapping);
					session.getRepositoryManager().getModelManager()
							.migrateCatalog(source_catalog, destination_catalog,
									schema_mapping);
					source_catalog_map.put(source_catalog.getId(),
							source_catalog);
					destination_catalog_map.put(destination_catalog.getId(),
							destination_catalog);
				}
			}
			completed = true;
		} finally {
			if (completed) {
				session.commit();
			} else {
				session.rollback();
			}
		}
	}

	/**
	 * Retrieves the datatable mapping of a scenario for a session.
	 * 
	 * @param session
	 *            the session
	 * @param system_catalog
	 *            the current system catalog
	 * @param scenario_id
	 *            id of the scenario
	 * @return the mapping
	 * @throws IloDataException
	 *             when an error occurs
	 */
	private IloDataTableMapping getDataTableMapping(
			IloTransactionalSession session, IloSchemaCatalog system_catalog,
			Long scenario_id) throws IloDataException {
		IloRepositoryQueryManager query_manager = session
				.getRepositoryManager().getQueryManager();
		// The result is wrapped in an IloDataTableMapping that gives one data table id per schema
		// id for this scenario.
		IloGetScenarioDataTablesQuery query = (IloGetScenarioDataTablesQuery) query_manager
				.createQuery(IloGetScenarioDataTablesQuery.class.getName());
		query.setScenarioSystemId(scenario_id);
		query.setSystemCatalog(system_catalog);
		return new IloDataTableMapping((Collection) query_manager
				.execute(session, query));
	}

	/**
	 * Migrates schema partitions for all scenarios.
	 * <p>
	 * Each data table is migrated once, to the schema in the application name
	 * space.
	 * 
	 * @param repository_manager
	 *            the current repository manager
	 * @param source_catalog_map
	 *            the catalog map (ids and catalogs)
	 * @param destination_catalog_map
	 *            the catalog map (ids and catalogs)
	 * @throws IloDataException
	 *             if an error occurs
	 */
	public void migrateScenarioAndDataTables(
			IloRepositoryManager repository_manager,
			Map<String, IloSchemaCatalog> source_catalog_map,
			Map<String, IloSchemaCatalog> destination_catalog_map)
			throws IloDataException {
		IloSchemaCatalog system_catalog = destination_catalog_map
				.get("SYS");
		// The scenario list is read once and committed. Each scenario then gets its own session,
		// so its partitions are committed before the next scenario starts, or rolled back if one
		// fails.
		List<IloPersistentRow> scenarios = null;
		IloTransactionalSession session = repository_manager
				.begin(1);
		try {
			scenarios = session.selectObjects(system_catalog
					.getTableSchema("Scenario"), null, false);
		} finally {
			session.commit();
		}
		// Data table ids already migrated. A data table shared by several scenarios is converted
		// on its first appearance only.
		Set<Long> migrated_tables = new HashSet<Long>();
		for (IloPersistentRow scenario : scenarios) {
			session = repository_manager.begin(1);
			boolean completed = false;
			try {
				if (LOG.isLoggable(Level.FINE)) {
					LOG.fine("Migrating data for scenario : " + scenario.getValue("name"));
				}
				String catalog_id = scenario
						.getStringValue("catalog_id");
				// Both lookups assume migrateScenarioCatalog registered this scenario's catalog;
				// for any other catalog id they return null.
				IloSchemaCatalog source_catalog = source_catalog_map.get(catalog_id);
				IloSchemaCatalog destination_catalog = destination_catalog_map.get(catalog_id);
				IloDataTableMapping mapping = getDataTableMapping(session,
						system_catalog, scenario.getRowId());
				// Schema ids here are V7 ids. They are looked up in the source catalog as is and
				// converted for the destination.
				for (String schema_id : mapping.getSchemaIds()) {
					Long data_table_id = mapping.getDataTableId(schema_id);
					if (!migrated_tables.contains(data_table_id)) {
						// The partition keeps its data table id; only its schema moves to the
						// application name space.
						session.getRepositoryManager().getSchemaManager()
								.migrateSchemaPartition(
										session,
										source_catalog.getTableSchema(schema_id),
										data_table_id,
										destination_catalog
												.getTableSchema(getSchemaIdInAppNamespace(schema_id)),
										data_table_id);
						migrated_tables.add(data_table_id);
					}
				}
				completed = true;
			} finally {
				if (completed) {
					session.commit();
				} else {
					session.rollback();
				}
			}
		}
	}

	/**
	 * Moves the names of all the data tables to the application name space.
	 * 
	 * @param repository_manager
	 *            the current repository manager
	 * @param source_catalog_map
	 *            the catalog map (ids and catalogs)
	 * @param destination_catalog_map
	 *            the catalog map (ids and catalogs)
	 * @throws IloDataException
	 *             if an error occurs
	 */
	private void migrateDataTable(IloRepositoryManager repository_manager,
			Map<String, IloSchemaCatalog> source_catalog_map,
			Map<String, IloSchemaCatalog> destination_catalog_map)
			throws IloDataException {
		IloSchemaCatalog system_catalog = destination_catalog_map
				.get("SYS");
		IloTransactionalSession session = repository_manager
				.begin(1);
		boolean completed = false;
		try {
			for (IloPersistentRow row : session.selectObjects(system_catalog
					.getTableSchema("DataTable"), null, false)) {
				// Every DataTable name goes through the same conversion, so names outside the
				// input and output name spaces keep their path.
				row.setStringValue("name",
						getSchemaIdInAppNamespace(row
								.getStringValue("name")));
			}
			completed = true;
		} finally {
			if (completed) {
				session.commit();
			} else {
				session.rollback();
			}
		}
	}

	/**
	 * Moves the names of all the data clean entries to the application name
	 * space.
	 * 
	 * @param repository_manager
	 *            the current repository manager
	 * @param source_catalog_map
	 *            the catalog map (ids and catalogs)
	 * @param destination_catalog_map
	 *            the catalog map (ids and catalogs)
	 * @throws IloDataException
	 *             if an error occurs
	 */
	private void migrateDataClean(IloRepositoryManager repository_manager,
			Map<String, IloSchemaCatalog> source_catalog_map,
			Map<String, IloSchemaCatalog> destination_catalog_map)
			throws IloDataException {
		IloSchemaCatalog system_catalog = destination_catalog_map
				.get("SYS");
		IloTransactionalSession session = repository_manager
				.begin(1);
		boolean completed = false;
		try {
			for (IloPersistentRow row : session.selectObjects(system_catalog
					.getTableSchema("DataClean"), null, false)) {
				// Same conversion as for DataTable names, applied in a separate session.
				row.setStringValue("name",
						getSchemaIdInAppNamespace(row
								.getStringValue("name")));
			}
			completed = true;
		} finally {
			if (completed) {
				session.commit();
			} else {
				session.rollback();
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getSourceVersion() {
		return "7";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getTargetVersion() {
		return "8";
	}
}
