package ilog.odm.datasvc.impl.migration;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.impl.IloSystemModel;
import ilog.odm.datasvc.persist.IloPersistentRow;
import ilog.odm.datasvc.persist.IloRepositoryManager;
import ilog.odm.datasvc.persist.IloSessionQueryFilter;
import ilog.odm.datasvc.persist.IloTransactionalSession;
import ilog.odm.utils.IloLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Migration from Data storage V8 to V9
 * 
 */
public class IloSystemDataMigratorV8V9 extends IloDefaultSystemDataMigrator {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	
	private static Logger LOG = IloLogger.getDataServiceLogger();

	
	/** Constructor 
	 * @param system_model the system model
	 */
	public IloSystemDataMigratorV8V9(IloSystemModel system_model) {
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
	 * Migrates the system catalog with internal scripts of Metamodel V9.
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

		// The V9 system catalog comes from code, not from the repository.
		IloSchemaCatalog destination_system_catalog = getSystemSchemaCatalog();
		IloTransactionalSession session = repository_manager
				.begin(1);
		boolean migrated = false;
		try {
			//In metamodel V8, accessing to system catalog by name "SYS" 
			IloSchemaCatalog source_system_catalog = repository_manager
					.getModelManager().getCatalog("SYS", false);
			// Recorded before migrateCatalog runs, so the pair is in the maps even if the
			// migration throws.
			source_catalog_map.put(source_system_catalog.getId(),
					source_system_catalog);
			destination_catalog_map.put(destination_system_catalog.getId(),
					destination_system_catalog);
			session.getRepositoryManager().getModelManager()
					.migrateCatalog(source_system_catalog,
							destination_system_catalog);
			migrated = true;
		} finally {
			if (migrated) {
				session.commit();
			} else {
				session.rollback();
			}
		}

		// Runs after the catalog migration is committed, so rows are read through the V9 schema
		// that has the tcn column.
		session = repository_manager.begin(1);
		boolean updated = false;
		try {
			List<IloPersistentRow>  workspaces = session.selectObjects(
					destination_system_catalog
							.getTableSchema("Workspace"),
					null, false);
			for (IloPersistentRow workspace : workspaces) {
				// Each workspace's tcn starts at its own update_counter.
				workspace.setValue("tcn",
						workspace.getValue("update_counter"));
				
				// The workspace's own FolderItem rows start at its update_counter too.
				IloSessionQueryFilter filter = new IloSessionQueryFilter();
				filter.equals("WORKSPACE_ID", workspace.getRowId());
				List<IloPersistentRow> folders = session.selectObjects(
						destination_system_catalog
								.getTableSchema("FolderItem"),
						filter, false);
				for (IloPersistentRow folder : folders) {
					folder.setValue("tcn",
							workspace.getValue("update_counter"));
				}
			}
			updated = true;
		} finally {
			if (updated) {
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
		return "8";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getTargetVersion() {
		return "9";
	}

}
