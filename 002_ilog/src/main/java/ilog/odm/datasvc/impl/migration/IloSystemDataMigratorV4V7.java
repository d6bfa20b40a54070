package ilog.odm.datasvc.impl.migration;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.impl.IloSystemModel;
import ilog.odm.datasvc.persist.IloPersistentRow;
import ilog.odm.datasvc.persist.IloRepositoryManager;
import ilog.odm.datasvc.persist.IloSessionQueryFilter;
import ilog.odm.datasvc.persist.IloTransactionalSession;
import ilog.odm.datasvc.persist.model.IloCatalog;
import ilog.odm.scenario.data.IloSchemaImpl;
import ilog.odm.utils.IloLogger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Migration from Data storage V4 to V7: for system part and scenarios part.
 * 
 */
public class IloSystemDataMigratorV4V7 extends IloDefaultSystemDataMigrator {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	private static Logger LOG = IloLogger.getDataServiceLogger();

	/**
	 * Constructs a migration data V4ToV7
	 * 
	 * @param system_model
	 *            the system model
	 */
	public IloSystemDataMigratorV4V7(IloSystemModel system_model) {
		super(system_model);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void migrate(IloRepositoryManager repository_manager)
			throws IloDataException {
		// Both maps are shared by the two steps and keyed by catalog id. The system catalog step
		// runs first and fills them before the scenario catalogs are added.
		Map<String, IloSchemaCatalog> source_catalog_map = new HashMap<String, IloSchemaCatalog>();
		Map<String, IloSchemaCatalog> destination_catalog_map = new HashMap<String, IloSchemaCatalog>();
		migrateSystemCatalog(repository_manager, source_catalog_map,
				destination_catalog_map);
		migrateScenarioCatalog(repository_manager, source_catalog_map,
				destination_catalog_map);
	}

	/**
	 * Migrates the system catalog with internal scripts of Metamodel. When
	 * migrating V4 to V7, taxonomy remains identical. Adds the locked property
	 * in data V7 and prepares it in persistent lock
	 * 
	 * @param repository_manager
	 *            the repository manager
	 * @param source_catalog_map
	 *            To collect source schema catalogs (#@see {@link IloSchemaCatalog})
	 * @param destination_catalog_map
	 *            To collect destination schema catalogs (#@see
	 *            {@link IloSchemaCatalog})
	 * @throws IloDataException
	 *             if an error occurs
	 */
	public void migrateSystemCatalog(IloRepositoryManager repository_manager,
			Map<String, IloSchemaCatalog> source_catalog_map,
			Map<String, IloSchemaCatalog> destination_catalog_map)
			throws IloDataException {
		if (LOG.isLoggable(Level.FINE)) {
			LOG.fine("Migrating system catalog");
		}

		// in metamodel V4 accessing to system catalog by name "SYS"
		IloSchemaCatalog source_catalog = repository_manager.getModelManager()
				.getCatalog("SYS", false);
		// Row ids of persistent locks are collected from the V4 Lock table before the catalog is
		// migrated, because the pass below reads only the migrated table.
		Set<Long> persistent_locks = new HashSet<Long>();
		IloTransactionalSession session = repository_manager
				.begin(1);
		// Each step runs in its own session. A step that writes is committed only when it
		// completes, and rolled back when it throws.
		try {
			List<IloPersistentRow> locks = session.selectObjects(source_catalog
					.getTableSchema("Lock"), null, false);
			for (IloPersistentRow lock : locks) {
				if (lock.getBooleanValue("persistent")) {
					persistent_locks.add(lock.getRowId());
				}
			}
		} finally {
			session.commit();
		}

		IloSchemaCatalog destination_catalog = getSystemSchemaCatalog();
		session = repository_manager.begin(1);
		boolean migrated = false;
		try {
			// The pair is recorded in the maps only after migrateCatalog returns without throwing.
			session.getRepositoryManager().getModelManager().migrateCatalog(
					source_catalog, destination_catalog);
			// the catalogs of current scenarios
			source_catalog_map.put(source_catalog.getId(), source_catalog);
			destination_catalog_map.put(destination_catalog.getId(),
					destination_catalog);
			migrated = true;
		} finally {
			if (migrated) {
				session.commit();
			} else {
				session.rollback();
			}
		}

		// adds the locked property in data V7 and prepares it in persistent
		// lock
		session = repository_manager.begin(1);
		migrated = false;
		try {
			List<IloPersistentRow> locks = session.selectObjects(
					destination_catalog.getTableSchema("Lock"),
					null, false);
			for (IloPersistentRow lock : locks) {
				// Locks that were persistent in V4 get a null SESSION_ID, and every other lock
				// gets SESSION_ID_INVALID. This relies on the catalog migration keeping row ids,
				// since rows are matched by getRowId across the two tables.
				lock.setValue("SESSION_ID",
						persistent_locks.contains(lock.getRowId()) ? null
								: IloSystemModel.SESSION_ID_INVALID);
			}
			migrated = true;
		} finally {
			if (migrated) {
				session.commit();
			} else {
				session.rollback();
			}
		}

		// invalidates the session of scenarios that no folder item references
		session = repository_manager.begin(1);
		migrated = false;
		try {
			List<IloPersistentRow> scenarios = session.selectObjects(
					destination_catalog
							.getTableSchema("Scenario"), null,
					false);
			for (IloPersistentRow scenario : scenarios) {
				// test for no referenced folder items
				IloSessionQueryFilter filter = new IloSessionQueryFilter();
				// Counts folder items of type 1 whose reference is this scenario's row id.
				filter.equals("reference", scenario.getRowId());
				filter
						.equals(
								"type",
								Integer.valueOf(1));
				// A scenario with no such folder item gets SESSION_ID_INVALID, and one with at
				// least one gets null, so every scenario row is written.
				if (session.countObjects(destination_catalog
						.getTableSchema("FolderItem"), filter) == 0) {
					scenario.setValue("SESSION_ID",
							IloSystemModel.SESSION_ID_INVALID);
				} else {
					scenario.setValue("SESSION_ID", null);
				}
			}
			migrated = true;
		} finally {
			if (migrated) {
				session.commit();
			} else {
				session.rollback();
			}
		}

		// sets the check date of each session to its open date
		session = repository_manager.begin(1);
		migrated = false;
		try {
			List<IloPersistentRow> odm_sessions = session.selectObjects(
					destination_catalog
							.getTableSchema("Session"), null,
					false);
			for (IloPersistentRow odm_session : odm_sessions) {
				// Every session row gets check_date equal to its own open_date.
				odm_session.setValue("check_date", odm_session
						.getValue("open_date"));
			}
			migrated = true;
		} finally {
			if (migrated) {
				session.commit();
			} else {
				session.rollback();
			}
		}

	}

	/**
	 * Migrates each scenario catalogs for scenario table schemas.
	 * 
	 * @param repository_manager
	 *            the repository manager
	 * @param source_catalog_map
	 *            To collect source schema catalogs (#@see {@link IloSchemaCatalog})
	 * @param destination_catalog_map
	 *            To collect destination schema catalogs (#@see
	 *            {@link IloSchemaCatalog})
	 * @throws IloDataException
	 *             if an error occurs
	 */
	public void migrateScenarioCatalog(IloRepositoryManager repository_manager,
			Map<String, IloSchemaCatalog> source_catalog_map,
			Map<String, IloSchemaCatalog> destination_catalog_map)
			throws IloDataException {
		IloTransactionalSession session = repository_manager
				.begin(1);
		boolean migrated = false;
		try {
			for (String source_catalog_id : session
					.getRepositoryManager().getModelManager().getCatalogIds()) {
				ilog.odm.datasvc.internal.IloSchemaCatalog source_catalog = (ilog.odm.datasvc.internal.IloSchemaCatalog) session
						.getRepositoryManager().getModelManager().getCatalog(
								source_catalog_id, false);
				// Catalogs without scenario table schemas are neither migrated nor added to the
				// maps.
				if (!source_catalog.getScenarioTableSchemas().isEmpty()) {
					// reformats current catalog to adapt it with the last
					// metamodel version
					IloCatalog destination_catalog = new IloCatalog(
							source_catalog.getId());
					for (IloSchema schema : source_catalog
							.getScenarioTableSchemas()) {
						IloSchemaImpl schema_impl = (IloSchemaImpl) schema;
						// Each schema is rebuilt with its id, columns and key column indexes
						// unchanged. adaptApplicationSchemaCatalog is then applied to the new
						// catalog, not to the source.
						destination_catalog.addSchema(new IloSchemaImpl(
								schema_impl.getId(), schema_impl.getColumns(),
								schema_impl.getKeyColumnsIndexes()));
					}
					adaptApplicationSchemaCatalog(destination_catalog);
					// migrates the current catalog
					session
							.getRepositoryManager()
							.getModelManager()
							.migrateCatalog(source_catalog,
									destination_catalog);
					// the catalogs of current scenario
					source_catalog_map.put(source_catalog_id, source_catalog);
					destination_catalog_map.put(destination_catalog.getId(),
							destination_catalog);
				}
			}
			migrated = true;
		} finally {
			if (migrated) {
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
		return "4";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getTargetVersion() {
		return "7";
	}

}
