/*
 * Builds and runs a local data manager on top of one repository manager, which every step below
 * shares through a field. initialize runs as the system session: it creates the repository manager
 * from the access profile when none was supplied, checks the stored application id and multi-user
 * flag, and brings system data to version 14. Migration walks a chain of migrators, with a backup
 * for embedded Derby that is restored on any failure. It then registers catalogs and a trigger and
 * builds the persistence, user, workspace and scenario managers, each wrapped in a checking proxy.
 * dispose takes these down in reverse order.
 */
package ilog.odm.datasvc.impl.spi.local;

import com.ibm.icu.text.SimpleDateFormat;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloDataServiceMessageCodes;
import ilog.odm.datasvc.impl.IloInSyncNotifiersHandler;
import ilog.odm.datasvc.impl.IloSystemDataManager;
import ilog.odm.datasvc.impl.IloSystemModel;
import ilog.odm.datasvc.impl.migration.IloDataMigrationNotRequiredException;
import ilog.odm.datasvc.impl.migration.IloDataMigrationRequiredException;
import ilog.odm.datasvc.impl.migration.IloSystemDataMigrator;
import ilog.odm.datasvc.impl.migration.IloSystemDataMigratorRebuild;
import ilog.odm.datasvc.impl.migration.IloSystemDataMigratorV0V1;
import ilog.odm.datasvc.impl.migration.IloSystemDataMigratorV1V2;
import ilog.odm.datasvc.impl.migration.IloSystemDataMigratorV2V3;
import ilog.odm.datasvc.impl.migration.IloSystemDataMigratorV3V4;
import ilog.odm.datasvc.impl.migration.IloSystemDataMigratorV4V7;
import ilog.odm.datasvc.impl.migration.IloSystemDataMigratorV7V8;
import ilog.odm.datasvc.impl.migration.IloSystemDataMigratorV8V9;
import ilog.odm.datasvc.impl.migration.IloSystemDataMigratorV9V14;
import ilog.odm.datasvc.impl.persist.IloScenarioTxnDeleteOnLockDeleteTrigger;
import ilog.odm.datasvc.impl.spi.IloAbstractDataManager;
import ilog.odm.datasvc.impl.spi.IloPersistenceManager;
import ilog.odm.datasvc.impl.spi.IloScenarioManager;
import ilog.odm.datasvc.impl.spi.IloUserManager;
import ilog.odm.datasvc.impl.spi.IloWorkspaceManager;
import ilog.odm.datasvc.impl.spi.local.check.IloCheckHandler;
import ilog.odm.datasvc.impl.spi.local.check.IloCheckLockMode;
import ilog.odm.datasvc.internal.IloDataService;
import ilog.odm.datasvc.internal.IloRowFactory;
import ilog.odm.datasvc.internal.IloScenario;
import ilog.odm.datasvc.persist.IloCacheManager;
import ilog.odm.datasvc.persist.IloRepositoryManager;
import ilog.odm.datasvc.persist.IloRepositoryManagerFactory;
import ilog.odm.datasvc.persist.cache.IloCacheManagerImpl;
import ilog.odm.datasvc.persist.derby.IloDerbyUtils;
import ilog.odm.datasvc.persist.derby.IloEmbeddedDerbyRepositoryManager;
import ilog.odm.datasvc.profile.IloRepositoryAccessProfile;
import ilog.odm.scenario.template.IloNameSpaceProfileManager;
import ilog.odm.service.IloApplicationContext;
import ilog.odm.tasksvc.internal.IloTaskServiceImpl;
import ilog.odm.utils.IloLogger;
import ilog.odms.utils.io.IloFileUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentMap;
import java.util.logging.Logger;

/**
 * The scenario data source implementation
 */
public class IloDataManagerImpl extends IloAbstractDataManager {

	/** Copyright notice */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/** Logger */
	private static Logger LOG = IloLogger.getDataServiceLogger();

	/* system data version property name */
	private static final String SYSTEM_DATA_VERSION_PROPERTY = "ilog.edi.system_data_version"; //$NON-NLS-1$

	/* application id property name */
	private static final String APPLICATION_ID_PROPERTY = "ilog.edi.application_id"; //$NON-NLS-1$

	/* multi user property name */
	private static final String MULTI_USER_PROPERTY = "ilog.edi.multi_user"; //$NON-NLS-1$

	/* migration property name */
	private static final String IS_IN_MIGRATION_MODE_PROPERTY = "ilog.edi.migrate"; //$NON-NLS-1$

	/* rebuild property name */
	private static final String REBUILD_IN_MIGRATION_PROPERTY = "ilog.edi.migrate.rebuild"; //$NON-NLS-1$

	/* ODM application directory */
	private final File odmAppDir;

	/** The repository connections manager */
	private IloRepositoryManager repositoryManager;

	/** The persistence manager */
	private IloPersistenceManager persistenceManager;

	/** The user manager */
	private IloLocalUserManager userManager;

	/** The workspace manager */
	private IloWorkspaceManager workspaceManager;

	/** The scenario manager */
	private IloLocalSenarioManager scenarioManager;

	/** The migrator list */
	private final List<IloSystemDataMigrator> repositoryDataMigrators = new ArrayList<IloSystemDataMigrator>();

	/**
	 * Created in initialize and handed out by getRowFactory, so it stays null until initialize has
	 * run.
	 */
	private IloRowFactory rowFactory;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            The application context
	 * @param system_data_manager
	 *            The system data manager
	 * @param repository_manager
	 *            The repository connections manager
	 * @param app_profile
	 *            The name profile manager
	 * @param app_id
	 *            The application identifier
	 * @param app_version
	 *            The application version
	 * @param concurrency_mode
	 *            The concurrency mode
	 */
	public IloDataManagerImpl(IloApplicationContext context,
			IloSystemDataManager system_data_manager,
			IloRepositoryManager repository_manager,
			IloNameSpaceProfileManager app_profile, String app_id,
			String app_version, IloDataService.ConcurrencyMode concurrency_mode) {
		// Keeps the caller's repository manager and passes no access profile, application
		// directory or second profile, so initialize does not build a new manager.
		this(context, system_data_manager, repository_manager, null, app_profile,
				null, app_id, app_version, concurrency_mode);
		// Properties can only be set after the chained constructor call, which must come first;
		// here they come from the supplied manager.
		setRepositoryManagerProperties(repository_manager
				.getRepositoryManagerProperties());
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            The application context
	 * @param system_data_manager
	 *            The system data manager
	 * @param repo_access_profile
	 *            The repository access profile
	 * @param app_profile
	 *            The name profile manager
	 * @param odm_app_dir
	 *            ODM application directory
	 * @param app_id
	 *            The application identifier
	 * @param app_version
	 *            The application version
	 */
	public IloDataManagerImpl(IloApplicationContext context,
			IloSystemDataManager system_data_manager,
			IloRepositoryAccessProfile repo_access_profile,
			IloNameSpaceProfileManager app_profile, File odm_app_dir,
			String app_id, String app_version) {
		// No repository manager is passed, so initialize must create one from the profile and
		// application directory; the concurrency mode is passed as null.
		this(context, system_data_manager, null, repo_access_profile,
				app_profile, odm_app_dir, app_id, app_version, null);
		// Properties are derived from the profile through the factory, because no manager exists
		// yet to read them from.
		setRepositoryManagerProperties(IloRepositoryManagerFactory
				.getRepositoryManagerProperties(repo_access_profile));
	}

	/**
	 * Construct the implementation (full paremeters)
	 * 
	 * @param context
	 *            The application context
	 * @param system_data_manager
	 *            The system data manager
	 * @param repository_manager
	 *            The repository connection manager
	 * @param repository_profile
	 *            The repository access profile
	 * @param app_profile
	 *            The application profile manager
	 * @param odm_app_dir
	 *            ODM application directory
	 * @param app_id
	 *            The application identifier
	 * @param app_version
	 *            The application version
	 * @param concurrency_mode
	 *            The concurrency mode
	 */
	private IloDataManagerImpl(IloApplicationContext context,
			IloSystemDataManager system_data_manager,
			IloRepositoryManager repository_manager,
			IloRepositoryAccessProfile repository_profile,
			IloNameSpaceProfileManager app_profile, File odm_app_dir,
			String app_id, String app_version,
			IloDataService.ConcurrencyMode concurrency_mode) {
		// The superclass is built first because initializeMigrators below calls getSystemModel on
		// it.
		super(context, concurrency_mode, repository_profile, app_profile, app_id,
				app_version, system_data_manager);
		this.repositoryManager = repository_manager;
		this.odmAppDir = odm_app_dir;
		// The migrator list is filled once per instance, before any call to initialize.
		initializeMigrators();
	}

	@Override
	public void initialize() throws IloDataException {
		// Marks the thread's session as system, creating one with no id if the thread has none;
		// the finally block clears the flag and drops the session only when it has no id.
		IloDataSession
				.setSystemSession();
		try {
			// Only an instance built from a profile and still without a manager creates one; the
			// progress monitor is advanced by 20 first.
			if (getRepositoryProfile() != null && repositoryManager == null) {
				IloTaskServiceImpl.getInstance().getProgressMonitor()
						.worked(20);
				IloRepositoryManagerFactory repo_manager_factory = IloRepositoryManagerFactory
						.newFactory(getRepositoryProfile(), getApplicationId(),
								odmAppDir);
				repositoryManager = repo_manager_factory
						.createRepositoryManager();
			}
			rowFactory = new IloScenarioTableRowFactory(
					repositoryManager);
			// The identity checks run before migration, so a repository of another application
			// fails before any data is changed.
			checkSystemData();
			// This may throw a migration-required or migration-not-required exception, which stops
			// initialize before super.initialize and before any manager is built.
			migrateSystemData();
			super.initialize();
			// The cache manager is attached after super.initialize, which comes before this line.
			repositoryManager.setCacheManager(getCacheManager());
			if (getApplicationSchemaCatalog() != null) {
				// The default is "true"; parseBoolean gives false for any other text, such as
				// "yes", so only an explicit non-true value switches the log to non-lazy.
				boolean materialize_table_lazy = Boolean
						.parseBoolean(getRepositoryManagerProperties().
								getProperty(
										"ilog.edi.datasvc.MATERIALIZE_TABLE_LAZY", //$NON-NLS-1$
										"true")); //$NON-NLS-1$
				LOG.info("Scenario tables created in " //$NON-NLS-1$
						+ (materialize_table_lazy ? "" : "non") //$NON-NLS-1$ //$NON-NLS-2$
						+ " lazy mode"); //$NON-NLS-1$
				// The application catalog is optional; the system catalog below is always added.
				repositoryManager.getModelManager().addCatalog(
						getApplicationSchemaCatalog(), true);
			}
			repositoryManager.getModelManager().addCatalog(
					getSystemSchemaCatalog(), true);

			// The current version is stamped on every successful start, including a fresh
			// repository whose version property was absent.
			repositoryManager.setProperty(
					"ilog.edi.system_data_version", 
					"14");

			// Registers a trigger on the system "Lock" table; the table schema must exist once the
			// system catalog has been added above.
			repositoryManager.addTrigger(
					getSystemSchemaCatalog().getTableSchema("Lock"), 
					new IloScenarioTxnDeleteOnLockDeleteTrigger());
			// The order here is persistence, user, workspace, scenario; dispose releases them in
			// the reverse order.
			initializePersistenceManager();
			initializeUserManager();
			initializeWorkspaceManager();
			initializeScenarioManager();
		} finally {
			IloDataSession
					.disposeSystemSession();
		}
	}

	@Override
	public void dispose() {
		// Each dispose helper checks for null, so this works after a failed initialize that built
		// only some managers.
		disposeScenarioManager();
		disposeWorkspaceManager();
		disposeUserManager();
		disposePersistenceManager();
		// A failure to stop is logged as a warning, not rethrown, so the superclass is still
		// disposed; the field is cleared so a later dispose does not stop it again.
		if (getRepositoryProfile() != null && repositoryManager != null) {
			try {
				repositoryManager.stop();
			} catch (Exception ex) {
				IloDataServiceMessageCodes.CIVOD0022W.log(ex);
			}
			repositoryManager = null;
		}
		super.dispose();

	}

	@Override
	public IloRowFactory getRowFactory() {
		return rowFactory;
	}

	@Override
	protected IloCacheManager createCacheManager() {
		// The cache is keyed by the system catalog id for this application version.
		return new IloCacheManagerImpl(
				IloSystemModel.getCatalogId(getApplicationVersion()),
				true, 
				true);
	}

	@Override
	public IloPersistenceManager getPersistenceManager() {
		return persistenceManager;
	}

	@Override
	public IloUserManager getUserManager() {
		return userManager;
	}

	@Override
	public IloScenarioManager getScenarioManager() {
		return scenarioManager;
	}

	@Override
	public IloWorkspaceManager getWorkspaceManager() {
		return workspaceManager;
	}


	/**
	 * Package-private, so classes in this package can reach the shared repository manager.
	 */
	IloRepositoryManager getRepositoryManager() {
		return repositoryManager;
	}

	/**
	 * The implementation is initialized first and then hidden behind a proxy; from then on the
	 * field holds only the proxy, and every call through it goes to an IloCheckHandler.
	 */
	private void initializePersistenceManager() throws IloDataException {
		persistenceManager = new IloPersistenceManagerImpl(
				getApplicationContext(), this);
		((IloPersistenceManagerImpl) persistenceManager).initialize();
		IloCheckHandler user_handler = new IloCheckHandler(this,
				repositoryManager, persistenceManager);
		// The proxy implements only IloPersistenceManager, so methods that exist only on the
		// implementation cannot be reached through it.
		persistenceManager = (IloPersistenceManager) Proxy.newProxyInstance(
				this.getClass().getClassLoader(),
				new Class<?>[] { IloPersistenceManager.class }, user_handler);
	}

	private void disposePersistenceManager() {
		if (persistenceManager != null) {
			// The real implementation is recovered from the proxy's handler, because the field no
			// longer refers to it.
			IloCheckHandler user_handler = (IloCheckHandler) Proxy
					.getInvocationHandler(persistenceManager);
			IloPersistenceManagerImpl manager = (IloPersistenceManagerImpl) user_handler
					.getManager();
			manager.dispose();
			persistenceManager = null;
		}
	}

	private void initializeUserManager() throws IloDataException {
		// This is the same create, initialize and wrap pattern; the user manager also receives the
		// repository profile.
		userManager = new IloUserManagerImpl(getApplicationContext(),
				this, getRepositoryProfile());
		((IloUserManagerImpl) userManager).initialize();
		IloCheckHandler user_handler = new IloCheckHandler(
				this, repositoryManager, userManager);
		// The proxy implements IloLocalUserManager, the field's type, so getUserManager can return
		// it as an IloUserManager.
		userManager = (IloLocalUserManager) Proxy.newProxyInstance(
				this.getClass().getClassLoader(),
				new Class<?>[] { IloLocalUserManager.class }, user_handler);
	}

	private void disposeUserManager() {
		if (userManager != null) {
			IloCheckHandler user_handler = (IloCheckHandler) Proxy
					.getInvocationHandler(userManager);
			IloUserManagerImpl manager = (IloUserManagerImpl) user_handler
					.getManager();
			manager.dispose();
			userManager = null;
		}
	}

	private void initializeWorkspaceManager() throws IloDataException {
		workspaceManager = new IloWorkspaceManagerImpl(
				getApplicationContext(), this);
		((IloWorkspaceManagerImpl) workspaceManager).initialize();
		IloCheckHandler workspace_handler = new IloCheckHandler(
				this, repositoryManager, workspaceManager);
		// Workspace checks use lock reference type 0 and one fixed write-lock rule; the scenario
		// handler below uses type 1.
		workspace_handler.setLockReferenceType(0);
		workspace_handler.setUserLockRule(IloCheckLockMode.WRITE,
				1,
				1);
		workspaceManager = (IloWorkspaceManager) Proxy.newProxyInstance(this
				.getClass().getClassLoader(),
				new Class<?>[] { IloWorkspaceManager.class }, workspace_handler);
	}

	private void disposeWorkspaceManager() {
		if (workspaceManager != null) {
			IloCheckHandler workspace_handler = (IloCheckHandler) Proxy
					.getInvocationHandler(workspaceManager);
			IloWorkspaceManagerImpl manager = (IloWorkspaceManagerImpl) workspace_handler
					.getManager();
			manager.dispose();
			workspaceManager = null;
		}
	}

	private void initializeScenarioManager() throws IloDataException {
		scenarioManager = new IloScenarioManagerImpl(
				getApplicationContext(), this);
		((IloScenarioManagerImpl) scenarioManager).initialize();
		IloCheckHandler scenario_handler = new IloCheckHandler(
				this, repositoryManager, scenarioManager);
		scenario_handler.setLockReferenceType(1);
		// The scenario lock rule depends on the concurrency mode: CONCURRENT gets the same (1, 1)
		// arguments as workspaces, and any other mode gets (2, 1).
		if (getConcurrencyMode() == IloDataService.ConcurrencyMode.CONCURRENT) {
			scenario_handler.setUserLockRule(IloCheckLockMode.WRITE,
					1,
					1);
		} else {
			scenario_handler.setUserLockRule(IloCheckLockMode.WRITE,
					2,
					1);
		}
		// The proxy implements IloLocalSenarioManager, so the local-only methods are also routed
		// through the check handler.
		scenarioManager = (IloLocalSenarioManager) Proxy
				.newProxyInstance(
						this.getClass().getClassLoader(),
						new Class<?>[] { IloLocalSenarioManager.class },
						scenario_handler);
	}

	private void disposeScenarioManager() {
		if (scenarioManager != null) {
			IloCheckHandler scenario_handler = (IloCheckHandler) Proxy
					.getInvocationHandler(scenarioManager);
			IloScenarioManagerImpl manager = (IloScenarioManagerImpl) scenario_handler
					.getManager();
			manager.dispose();
			scenarioManager = null;
		}
	}

	/**
	 * Build migrators list
	 */
	private void initializeMigrators() {
		// The list must stay in ascending version order, because migrateSystemData walks it once
		// from the start and chains each target into the next source.
		repositoryDataMigrators.add(new IloSystemDataMigratorV0V1(
				getSystemModel()));
		repositoryDataMigrators.add(new IloSystemDataMigratorV1V2(
				getSystemModel()));
		repositoryDataMigrators.add(new IloSystemDataMigratorV2V3(
				getSystemModel()));
		repositoryDataMigrators.add(new IloSystemDataMigratorV3V4(
				getSystemModel()));
		repositoryDataMigrators.add(new IloSystemDataMigratorV4V7(
				getSystemModel()));
		repositoryDataMigrators.add(new IloSystemDataMigratorV7V8(
				getSystemModel()));
		repositoryDataMigrators.add(new IloSystemDataMigratorV8V9(
				getSystemModel()));
		repositoryDataMigrators.add(new IloSystemDataMigratorV9V14(
				getSystemModel()));
	}

	/**
	 * Check the repository content
	 * 
	 * @throws IloDataException
	 */
	private void checkSystemData() throws IloDataException {
		// Check application id
		String app_id = repositoryManager.getProperty(APPLICATION_ID_PROPERTY);
		// An absent stored id is replaced with this application's id, if it has one; a present id
		// must equal it. For example, a stored "A" with no id of our own fails equals and throws
		// InvalidApplicationId.
		if (app_id == null) {
			if (getApplicationId() != null) {
				repositoryManager.setProperty(APPLICATION_ID_PROPERTY,
						getApplicationId());
			}
		} else {
			if (!app_id.equals(getApplicationId())) {
				throw new IloDataException("ilog.odm.datasvc.InvalidApplicationId", //$NON-NLS-1$
						new Object[] { app_id });
			}
		}

		// Check multi user mode
		String multi_user = repositoryManager.getProperty(MULTI_USER_PROPERTY);
		// Any stored value other than "true" counts as false. A stored true with a single-user
		// profile throws, while a stored false with a multi-user profile is raised to true;
		// without a profile nothing is checked or written.
		if (multi_user == null) {
			if (getRepositoryProfile() != null) {
				repositoryManager.setProperty(MULTI_USER_PROPERTY,
						Boolean.toString(getRepositoryProfile()
								.isMultiUserMode()));
			}
		} else {
			if (Boolean.parseBoolean(multi_user) && getRepositoryProfile() != null) {
				if (!getRepositoryProfile().isMultiUserMode()) {
					throw new IloDataException("ilog.odm.datasvc.MultiUserApplication", //$NON-NLS-1$
							new Object[] { app_id });
				}
			} else if (!Boolean.parseBoolean(multi_user) && getRepositoryProfile() != null) {
				if (getRepositoryProfile().isMultiUserMode()) {
					repositoryManager.setProperty(MULTI_USER_PROPERTY,
							Boolean.toString(getRepositoryProfile()
									.isMultiUserMode()));
				}
			}
		}
	}

	/**
	 * Check if the data service is migrating system data
	 * 
	 * @return True if migrating
	 */
	public static boolean isInODMMigrationMode() {
		// Reads a JVM system property, so the answer is true only when it equals "true", ignoring
		// case.
		return Boolean.getBoolean(IS_IN_MIGRATION_MODE_PROPERTY);
	}

	/**
	 * Set if the data service is migrating system data
	 * 
	 * @param value
	 *            True if migrating
	 */
	public static void setInODMMigrationMode(boolean value) {
		// The setting is JVM-wide, so it affects every data manager in the process.
		System.setProperty(IS_IN_MIGRATION_MODE_PROPERTY, Boolean.toString(value));
	}

	/**
	 * Migrate system data if necessary
	 * 
	 * @throws IloDataException
	 */
	private void migrateSystemData() throws IloDataException {
		// A missing version property is resolved by probing the model manager: if the probe
		// succeeds, the repository is taken as current and nothing is migrated; if it signals that
		// migration is required, the data is treated as version 0.
		String current_version = repositoryManager
				.getProperty(SYSTEM_DATA_VERSION_PROPERTY);
		if (current_version == null) {
			try {
				repositoryManager.getModelManager();
				return;
			} catch (IloDataMigrationRequiredException e) {
				current_version = "0"; //$NON-NLS-1$
			}
		}
		// Outside migration mode, any version other than 14 stops startup with a
		// migration-required exception.
		if (IloSystemModel.compareSystemDataVersion(current_version,
				"14") != 0) { //$NON-NLS-1$
			if (!isInODMMigrationMode()) {
				throw new IloDataMigrationRequiredException();
			}
		}

		// Perform migration
		if (isInODMMigrationMode()) {

			// Migration is refused in a server context, before any backup is made.
			if (getApplicationContext().isServerContext()) {
				throw new IloDataException("ilog.odm.datasvc.ServerDataMigrationException"); //$NON-NLS-1$
			}

			// The backup is null for repositories other than embedded Derby; restoreBackup and
			// deleteBackup then do nothing.
			File backup_dir = backupRepository();
			try {
				// Migrate version stepwise
				for (IloSystemDataMigrator migrator : repositoryDataMigrators) {
					// A migrator whose source is above the current version means the chain cannot
					// reach the data, so the run aborts. Migrators whose target is not above the
					// current version are skipped; from "2", V0V1 and V1V2 are skipped and V2V3
					// through V9V14 run in turn.
					int source_compare = IloSystemModel
							.compareSystemDataVersion(
									migrator.getSourceVersion(),
									current_version);
					if (source_compare > 0) {
						throw new IloDataException("ilog.odm.datasvc.UnsupportedDataMigration"); //$NON-NLS-1$
					}
					if (IloSystemModel.compareSystemDataVersion(
									migrator.getTargetVersion(),
									current_version) > 0) {
						LOG.info(
								"Migrating system data from version " //$NON-NLS-1$
										+ migrator
												.getSourceVersion()
										+ " to version " + migrator //$NON-NLS-1$
												.getTargetVersion());
						// The stored version is updated after each step, and the assignment also
						// advances current_version for the next comparison.
						migrator.migrate(repositoryManager);
						repositoryManager.setProperty(
								SYSTEM_DATA_VERSION_PROPERTY, 
								(current_version = migrator.getTargetVersion()));
						if (IloSystemModel.compareSystemDataVersion(current_version, 
								"14") == 0) { //$NON-NLS-1$
							break;
						}
					}
				}
				// If the loop ends short of 14, because no migrator covered the stored version,
				// the run fails as unsupported.
				if (IloSystemModel.compareSystemDataVersion(current_version, 
						"14") != 0) { //$NON-NLS-1$
					throw new IloDataException("ilog.odm.datasvc.UnsupportedDataMigration"); //$NON-NLS-1$
				}
				// Index rebuild is on unless the property is set to something other than "true".
				// It also runs when the data was already at 14, since every migrator is skipped in
				// that case.
				if (Boolean.parseBoolean(System.getProperty(REBUILD_IN_MIGRATION_PROPERTY, "true"))) { //$NON-NLS-1$
					IloSystemDataMigrator rebuild = new IloSystemDataMigratorRebuild(
							getSystemModel());
					LOG.info("Rebuilding system data indexes"); //$NON-NLS-1$
					rebuild.migrate(repositoryManager);
				} else {
					LOG.info("Rebuilding system data indexes is disabled"); //$NON-NLS-1$
				}
			} catch (Throwable e) {
				restoreBackup(backup_dir);
				throw new IloDataException(
						"ilog.odm.datasvc.DataMigrationException", e); //$NON-NLS-1$
			} finally {
				deleteBackup(backup_dir);
			}
		}
		// In migration mode, every run that reaches this point with version 14 stored ends here
		// with a not-required exception, including just after a successful migration, so
		// initialize stops before super.initialize.
		if (IloSystemModel.compareSystemDataVersion(repositoryManager
				.getProperty(SYSTEM_DATA_VERSION_PROPERTY),
				"14") == 0) { //$NON-NLS-1$
			if (isInODMMigrationMode()) {
				throw new IloDataMigrationNotRequiredException();
			}
		}
	}

	/**
	 * Backup repository for data migration
	 * 
	 * @return The backup folder
	 * @throws IloDataException
	 */
	private File backupRepository() throws IloDataException {
		File backup_dir = null;
		// Only embedded Derby is backed up; its files are copied while the database is stopped and
		// restarted in the finally block.
		if (repositoryManager instanceof IloEmbeddedDerbyRepositoryManager) {
			LOG.fine("Backup Derby repository"); //$NON-NLS-1$
			File repository_dir = ((IloEmbeddedDerbyRepositoryManager) repositoryManager)
					.getBaseDirForDB();
			repositoryManager.stop();
			try {
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd"); //$NON-NLS-1$
				// Builds a unique temp name in the repository directory from "DB", the day's date
				// in yyyyMMdd form and "BAK", then replaces that file with a directory of the same
				// name.
				backup_dir = IloFileUtils.createTempFile("DB" //$NON-NLS-1$
						+ format.format(new Date()), "BAK", repository_dir); //$NON-NLS-1$
				backup_dir.delete();
				backup_dir.mkdir();
				IloDerbyUtils.copyRepository(repository_dir, backup_dir);
			} catch (IOException e) {
				// A copy failure removes the partial backup before it is reported as a migration
				// error.
				if (backup_dir != null) {
					deleteBackup(backup_dir);
				}
				throw new IloDataException(
						"ilog.odm.datasvc.DataMigrationException", e);
			} finally {
				repositoryManager.start();
				try {
					// After the restart the model manager is touched again, and a
					// migration-required exception is ignored because the data has not been
					// migrated yet.
					repositoryManager.getModelManager();
				} catch (IloDataMigrationRequiredException e) {
				}
			}
		}
		return backup_dir;
	}

	/**
	 * Restore a migration backup
	 * 
	 * @param backup_dir
	 *            The backup folder
	 * @throws IloDataException
	 */
	private void restoreBackup(File backup_dir) throws IloDataException {
		// Restoring stops the database, deletes the live files and copies the backup over them; a
		// restart follows even when the copy fails.
		if (repositoryManager instanceof IloEmbeddedDerbyRepositoryManager) {
			LOG.fine("Restore Derby repository"); //$NON-NLS-1$
			File output_dir = ((IloEmbeddedDerbyRepositoryManager) repositoryManager)
					.getBaseDirForDB();
			repositoryManager.stop();
			try {
				IloDerbyUtils.deleteRepository(output_dir);
				IloDerbyUtils.copyRepository(backup_dir, output_dir);
			} catch (IOException e) {
				throw new IloDataException(
						"ilog.odm.datasvc.DataMigrationException", e);
			} finally {
				repositoryManager.start();
			}
		}
	}

	/**
	 * Delete a backup file
	 * 
	 * @param backup_dir
	 *            The backup file
	 * @throws IloDataException
	 */
	private void deleteBackup(File backup_dir) throws IloDataException {
		if (repositoryManager instanceof IloEmbeddedDerbyRepositoryManager) {
			LOG.fine("Delete Derby backup"); //$NON-NLS-1$
			// The backup contents are deleted first, then the directory entry itself.
			IloDerbyUtils.deleteRepository(backup_dir);
			backup_dir.delete();
		}
	}

	@Override
	public IloInSyncNotifiersHandler getInSyncNotificationsHandler() {
		// Delegates to the current user session context rather than to any state held by this
		// manager.
		return getUserSessionContext(true).getInSyncNotificationsHandler();
	}

	@Override
	public ConcurrentMap<Long, IloScenario> getScenariosMap() {
		// The scenario map comes from the user session context in the same way as above.
		return getUserSessionContext(true).getScenariosMap();
	}
	
}
