/*
 * Remote variant of the data manager whose persistence, user, workspace and scenario managers are
 * JDK dynamic proxies built over a shared persistence manager pool for the data server URL.
 * Construction resolves the repository properties, then builds the pool and the credential store
 * from them. initialize sets up, in order, the row factory, the base class, the credential store
 * service, the pool and the four proxies; the manager getters return null until it has run. login
 * stores the credential before delegating, and dispose releases the pool and the credential store
 * service.
 */
package ilog.odm.datasvc.impl.spi.remote;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloDataServiceMessageCodes;
import ilog.odm.datasvc.impl.IloInSyncNotifiersHandler;
import ilog.odm.datasvc.impl.IloSystemDataManager;
import ilog.odm.datasvc.impl.IloSystemModel;
import ilog.odm.datasvc.impl.spi.IloAbstractDataManager;
import ilog.odm.datasvc.impl.spi.IloPersistenceManager;
import ilog.odm.datasvc.impl.spi.IloScenarioManager;
import ilog.odm.datasvc.impl.spi.IloUserManager;
import ilog.odm.datasvc.impl.spi.IloWorkspaceManager;
import ilog.odm.datasvc.internal.IloDataService;
import ilog.odm.datasvc.internal.IloODMSession;
import ilog.odm.datasvc.internal.IloRowFactory;
import ilog.odm.datasvc.internal.IloScenario;
import ilog.odm.datasvc.persist.IloCacheManager;
import ilog.odm.datasvc.persist.IloRepositoryManager;
import ilog.odm.datasvc.persist.IloRepositoryManagerFactory;
import ilog.odm.datasvc.persist.cache.IloCacheManagerImpl;
import ilog.odm.datasvc.profile.IloRepositoryAccessProfile;
import ilog.odm.scenario.template.IloNameSpaceProfileManager;
import ilog.odm.security.IloCredentialStore;
import ilog.odm.service.IloApplicationContext;
import ilog.odm.service.internal.IloServiceController;
import ilog.odm.utils.IloCredential;
import ilog.odms.dataserver.persistence.IloPersistenceCommand;

import java.lang.reflect.Proxy;
import java.util.Properties;
import java.util.concurrent.ConcurrentMap;

import javax.net.ssl.X509TrustManager;

public class IloDataManagerImpl extends IloAbstractDataManager {

	/**
	 * Copyright notice
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

	private IloPersistenceManager persistenceManager;

	private IloUserManager userManager;

	private IloWorkspaceManager workspaceManager;

	private IloScenarioManager scenarioManager;

	private final IloPersistenceManagerPool persistenceManagerPool;

	private IloScenarioTableRowFactory rowFactory;

	private final IloCredentialStoreImpl credentialStore;

	public IloDataManagerImpl(IloApplicationContext context,
			IloSystemDataManager systemDataManager,
			IloRepositoryAccessProfile repositoryProfile,
			IloNameSpaceProfileManager applicationProfile, String projectId,
			String applicationVersion, String dataServerURL) {
		super(context, repositoryProfile, applicationProfile, projectId,
				applicationVersion, systemDataManager);
		// The first constructor derives the properties from the access profile through the
		// factory, while the second takes them from an existing repository manager. Both set them
		// before building the pool and store, which read them.
		setRepositoryManagerProperties(IloRepositoryManagerFactory
				.getRepositoryManagerProperties(repositoryProfile));
		this.persistenceManagerPool = new IloPersistenceManagerPool(getApplicationContext(),
				getRepositoryManagerProperties(), dataServerURL);
		this.credentialStore = new IloCredentialStoreImpl(
				context, getRepositoryManagerProperties());
	}
	
	/**
	 * Logs one of two message codes depending on WS.ZIP_CONTENT. parseBoolean returns false for a
	 * missing value, so an absent property logs CIVOD0009I.
	 */
	@Override
	protected void setRepositoryManagerProperties(
			Properties repositoryProperties) {
		super.setRepositoryManagerProperties(repositoryProperties);
		if(Boolean.parseBoolean(getRepositoryManagerProperties().getProperty("WS.ZIP_CONTENT"))) {
			IloDataServiceMessageCodes.CIVOD0008I.log();
		} else {
			IloDataServiceMessageCodes.CIVOD0009I.log();
		}
	}

	public IloDataManagerImpl(IloApplicationContext context,
			IloSystemDataManager systemDataManager,
			IloRepositoryManager repositoryManager,
			IloNameSpaceProfileManager applicationProfile, String projectId,
			String applicationVersion, IloDataService.ConcurrencyMode concurrencyMode,
			String dataServerURL) {
		// Supplies a concurrency mode instead of an access profile to the base class.
		super(context, concurrencyMode, applicationProfile, projectId, applicationVersion, systemDataManager);
		setRepositoryManagerProperties(repositoryManager.getRepositoryManagerProperties());
		this.persistenceManagerPool = new IloPersistenceManagerPool(getApplicationContext(),
				getRepositoryManagerProperties(), dataServerURL);
		this.credentialStore = new IloCredentialStoreImpl(
				context, getRepositoryManagerProperties());
	}

	@Override
	public void initialize() throws IloDataException {
		try {
			// The row factory is created before super.initialize and is initialized only when
			// repository properties exist.
			this.rowFactory = new IloScenarioTableRowFactory(this);
			if (getRepositoryManagerProperties() != null)
				rowFactory.initialize(getRepositoryManagerProperties());
			super.initialize();
			final IloServiceController serviceController = getApplicationContext()
					.getService(IloServiceController.class);
			// Registers the credential store with the service controller under the
			// IloCredentialStore interface.
			serviceController.initializeService(credentialStore, false,
					IloCredentialStore.class);
			// The pool is initialized before the proxies whose handlers are given it.
			persistenceManagerPool.initialize();
			initializePersistenceManager();
			initializeUserManager();
			initializeWorkspaceManager();
			initializeScenarioManager();
		} catch (IloDataException e) {
			throw e;
		} catch (Exception e) {
			throw new IloDataException("ilog.odm.datasvc.SystemException", e);
		}
	}
	
	private void initializePersistenceManager() {
		// The persistence and scenario proxies share the generic handler, told apart only by the
		// manager type. The user and workspace proxies use dedicated handler classes.
		IloRemoteManagerHandler persistence_handler = new IloRemoteManagerHandler(
				this, persistenceManagerPool,
				IloPersistenceCommand.ManagerType.PERSISTENCE);
		// The proxy implements only IloPersistenceManager and is defined in this class's class
		// loader.
		persistenceManager = (IloPersistenceManager) Proxy.newProxyInstance(
				getClass().getClassLoader(),
				new Class<?>[] { IloPersistenceManager.class },
				persistence_handler);
	}

	private void initializeUserManager() {
		final IloRemoteUserManagerHandler user_handler = new IloRemoteUserManagerHandler(
				this, persistenceManagerPool);
		userManager = (IloUserManager) Proxy.newProxyInstance(getClass()
				.getClassLoader(), new Class<?>[] { IloUserManager.class },
				user_handler);
	}

	private void initializeWorkspaceManager() {
		// The workspace handler is assigned to an IloRemoteManagerHandler variable, so it is a
		// subclass of the generic handler.
		IloRemoteManagerHandler workspace_handler = new IloRemoteWorkspaceManagerHandler(
				this, persistenceManagerPool);
		workspaceManager = (IloWorkspaceManager) Proxy.newProxyInstance(
				getClass().getClassLoader(),
				new Class<?>[] { IloWorkspaceManager.class }, workspace_handler);
	}

	private void initializeScenarioManager() {
		IloRemoteManagerHandler scenario_handler = new IloRemoteManagerHandler(
				this, persistenceManagerPool,
				IloPersistenceCommand.ManagerType.SCENARIO);
		scenarioManager = (IloScenarioManager) Proxy.newProxyInstance(
				getClass().getClassLoader(),
				new Class<?>[] { IloScenarioManager.class }, scenario_handler);
	}

	@Override
	public void dispose() {
		// Releases the pool first, then asks the service controller to dispose the credential
		// store registered during initialize.
		persistenceManagerPool.dispose();
		final IloServiceController serviceController = getApplicationContext()
				.getService(IloServiceController.class);
		serviceController.disposeService(credentialStore);
	}

	@Override
	public IloRowFactory getRowFactory() {
		return rowFactory;
	}

	@Override
	protected IloCacheManager createCacheManager() {
		// The cache catalog id is derived from the application version.
		return new IloCacheManagerImpl(IloSystemModel
				.getCatalogId(getApplicationVersion()), true, false);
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

	@Override
	public IloInSyncNotifiersHandler getInSyncNotificationsHandler() {
		// Both this method and getScenariosMap read from the current user session context, not
		// from fields on this manager.
		return getUserSessionContext(true).getInSyncNotificationsHandler();
	}

	@Override
	public ConcurrentMap<Long, IloScenario> getScenariosMap() {
		return getUserSessionContext(true).getScenariosMap();
	}

	@Override
	public IloODMSession login(IloCredential credential, X509TrustManager trustManager, boolean newSession, boolean remotely) throws IloDataException {
		// The credential is stored before the base login runs, so listeners are notified of a
		// changed credential even if the login then fails.
		this.credentialStore.setCredential(credential, trustManager);
		return super.login(credential, trustManager, newSession, remotely);
	}
}
