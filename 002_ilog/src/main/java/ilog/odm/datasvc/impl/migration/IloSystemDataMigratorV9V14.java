package ilog.odm.datasvc.impl.migration;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.impl.IloSystemModel;
import ilog.odm.datasvc.persist.IloPersistentRow;
import ilog.odm.datasvc.persist.IloRepositoryManager;
import ilog.odm.datasvc.persist.IloTransactionalSession;
import ilog.odm.utils.IloLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Migration from Data storage V9 to V14
 * 
 */
public class IloSystemDataMigratorV9V14 extends IloDefaultSystemDataMigrator {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	
	private static Logger LOG = IloLogger.getDataServiceLogger();

	
	/** Constructor 
	 * @param system_model the system model
	 */
	public IloSystemDataMigratorV9V14(IloSystemModel system_model) {
		super(system_model);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void migrate(IloRepositoryManager repository_manager)
			throws IloDataException {
		Map<String, IloSchemaCatalog> source_catalog_map = new HashMap<String, IloSchemaCatalog>();
		Map<String, IloSchemaCatalog> destination_catalog_map = new HashMap<String, IloSchemaCatalog>();
		migrateSystemCatalog(repository_manager, source_catalog_map, destination_catalog_map);
	}

	/**
	 * Migrates the system catalog with internal scripts of Metamodel V14.
	 * 
	 * @param repository_manager
	 *            the repository manager
	 * @param source_catalog_map
	 *            To collect source schema catalogs (#@see
	 *            {@link IloSchemaCatalog})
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

		//migrates the system catalog and sets the type of the existing sessions
		IloSchemaCatalog destination_system_catalog = getSystemSchemaCatalog();
		IloTransactionalSession session = repository_manager
				.begin(1);
		// The session is committed only when the catalog migration completes, and rolled back
		// otherwise.
		boolean catalog_migrated = false;
		try {
			//In metamodel V9, accessing to system catalog by name "SYS" 
			IloSchemaCatalog source_system_catalog = repository_manager
					.getModelManager().getCatalog("SYS", false);
			source_catalog_map.put(source_system_catalog.getId(),
					source_system_catalog);
			destination_catalog_map.put(destination_system_catalog.getId(),
					destination_system_catalog);
			session.getRepositoryManager().getModelManager()
					.migrateCatalog(source_system_catalog,
							destination_system_catalog);
			catalog_migrated = true;
		} finally {
			if (catalog_migrated) {
				session.commit();
			} else {
				session.rollback();
			}
		}

		// Runs after the catalog migration is committed, so the Session rows are read through the
		// V14 schema that has the type column.
		session = repository_manager.begin(1);
		boolean typed = false;
		try {
			List<IloPersistentRow>  user_sessions = session.selectObjects(
					destination_system_catalog
							.getTableSchema("Session"),
					null, false);
			for (IloPersistentRow user_session : user_sessions) {
				// Every existing session row is typed "ODM_JAVA_API" whatever its previous value.
				// With no session rows nothing is written.
				user_session.setValue("type",
						"ODM_JAVA_API");
			}
			typed = true;
		} finally {
			if (typed) {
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
		return "9";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getTargetVersion() {
		return "14";
	}

}
