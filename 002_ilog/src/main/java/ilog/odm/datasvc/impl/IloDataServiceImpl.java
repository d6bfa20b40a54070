/*
 * Implements the data service. It either builds its own IloSystemDataManager from the deployment
 * descriptor or reuses one it is given, then sets up credentials and an issue-overflow limit.
 * Session, workspace and scenario calls are delegated to that manager. Check, update and export
 * run the deployment's custom checkers, updaters and exporters through a proxy that switches to
 * the extension class loader, and they collect results as issues on the scenario's issues report
 * under the categories "check", "update" and "export". External JDBC connection managers are
 * created lazily per connection id, tested once, cached, and stopped on dispose. Listeners are
 * told after a check finishes or an update succeeds.
 */
package ilog.odm.datasvc.impl;

import ilog.odm.dataproc.datasource.IloCompositeUpdater;
import ilog.odm.dataproc.datasource.IloCredentialManagerImpl;
import ilog.odm.dataproc.datasource.IloScenarioSourceProvider;
import ilog.odm.dataproc.datasource.IloXsvScenarioUpdater;
import ilog.odm.dataproc.xml.datasources.IloDeploymentProfile;
import ilog.odm.datasvc.IloConcurrentChangeConflictsSet;
import ilog.odm.datasvc.IloConcurrentChangeUpdatesSet;
import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.datasvc.IloDataServiceContext;
import ilog.odm.datasvc.IloDataServiceListener;
import ilog.odm.datasvc.IloDataServiceMessageCodes;
import ilog.odm.datasvc.IloDifferencesSet;
import ilog.odm.datasvc.IloErrorReporter;
import ilog.odm.datasvc.IloHasConflictsException;
import ilog.odm.datasvc.IloIssue;
import ilog.odm.datasvc.IloLock;
import ilog.odm.datasvc.IloNotInSyncException;
import ilog.odm.datasvc.IloRecycleBin;
import ilog.odm.datasvc.IloRepositoryChangeListener;
import ilog.odm.datasvc.IloResourcesSet;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRuntimeDataException;
import ilog.odm.datasvc.IloScenarioDataChecker;
import ilog.odm.datasvc.IloScenarioExporter;
import ilog.odm.datasvc.IloScenarioExtensionContext;
import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.IloScenarioListener;
import ilog.odm.datasvc.IloScenarioUpdater;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTemplateInstance;
import ilog.odm.datasvc.IloUser;
import ilog.odm.datasvc.IloWorkspaceFolder;
import ilog.odm.datasvc.IloWorkspaceItem;
import ilog.odm.datasvc.action.IloCheckData;
import ilog.odm.datasvc.internal.IloDataAdminService;
import ilog.odm.datasvc.internal.IloDataService;
import ilog.odm.datasvc.internal.IloIssueOverflowRuntimeException;
import ilog.odm.datasvc.internal.IloIssuesReport;
import ilog.odm.datasvc.internal.IloODMSession;
import ilog.odm.datasvc.internal.IloScenario;
import ilog.odm.datasvc.internal.IloSharable;
import ilog.odm.datasvc.internal.IloWorkspace;
import ilog.odm.datasvc.persist.sql.IloDBConnectionException;
import ilog.odm.datasvc.persist.sql.IloDBConnectionManagerImpl;
import ilog.odm.datasvc.persist.sql.IloGenericConnectionFactoryImpl;
import ilog.odm.datasvc.profile.IloDBConnectionProfile;
import ilog.odm.datasvc.profile.IloRepositoryAccessProfile;
import ilog.odm.datasvc.profile.IloResourcesEstimationProfile;
import ilog.odm.datasvc.IloLockable;
import ilog.odm.scenario.IloInvalidDataException;
import ilog.odm.scenario.data.IloTableImpl;
import ilog.odm.scenario.template.IloFormTemplate;
import ilog.odm.scenario.template.IloNameSpaceProfileManager;
import ilog.odm.scenario.template.IloScenarioSourceTemplate;
import ilog.odm.service.IloApplicationContext;
import ilog.odm.service.IloService;
import ilog.odm.service.internal.IloApplicationContextImpl;
import ilog.odm.service.internal.IloHookService;
import ilog.odm.service.internal.IloServiceImpl;
import ilog.odm.tasksvc.internal.IloTask;
import ilog.odm.tasksvc.internal.IloTaskHelper;
import ilog.odm.tasksvc.internal.IloTaskServiceImpl;
import ilog.odm.utils.IloClassUtils;
import ilog.odm.utils.IloCredential;
import ilog.odm.utils.IloCredentialManager;
import ilog.odm.utils.IloCredentialPrompter;
import ilog.odm.utils.IloDefaultIssueReporter;
import ilog.odm.utils.IloIssueReporter;
import ilog.odm.utils.IloLogger;
import ilog.odm.utils.IloProcessingContext;
import ilog.odms.utils.logging.IloOdmsLogger;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.net.ssl.X509TrustManager;

public class IloDataServiceImpl extends IloServiceImpl implements
		IloDataService, IloScenarioSourceProvider.Visitable {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	private static Logger LOG = IloLogger.getDataServiceLogger();
	public static final String DATASVC_PROPERTY_PREFIX = "ilog.edi.datasvc.";
	/**
	 * Read through Boolean.getBoolean under the prefixed name
	 * "ilog.edi.datasvc.bypass_data_server". When it is true, the first constructor drops any
	 * resolved data server URL.
	 */
	public static final String BYPASS_DATA_SERVER = "bypass_data_server";
	public static final String ERROR_OVERFLOW_PROPERTY = "error_overflow";
	/**
	 * Starting value of _errorOverflow. It is replaced by the prefixed system property
	 * error_overflow, and after that by the repository manager property ERROR_OVERFLOW.
	 */
	public static int DEFAULT_ERROR_OVERFLOW = 100;
	/**
	 * When _errorOverflow equals this value, check, update and export never call
	 * enableIssueOverflow on the issues report.
	 */
	private static int DISABLED_ERROR_OVERFLOW = -1;
	private final IloScenarioSourceProvider _deploymentDesc;
	private IloCredentialManagerImpl _credentialManager;
	private IloIssueReporter _reportHandler;
	/**
	 * A copy-on-write list, so the notify loops iterate over a snapshot and a listener may add or
	 * remove listeners during a callback without a ConcurrentModificationException.
	 */
	List<IloDataServiceListener> listeners = new CopyOnWriteArrayList<IloDataServiceListener>();
	private final File _odmAppDir;
	private final IloSystemDataManager _systemDataManager;
	private IloDataAdminService _adminService;
	/**
	 * Keyed by connection id. An entry is added only after its manager has started and handed out
	 * a test connection. dispose stops every entry and then replaces the map with an empty one.
	 */
	Map<String, IloDBConnectionManagerImpl> _externalConnectionManagers = new HashMap<String, IloDBConnectionManagerImpl>();
	/**
	 * Issue limit used by check, update and export. checkDataInternal also passes this value plus
	 * one to checkIntegrity.
	 */
	private int _errorOverflow = DEFAULT_ERROR_OVERFLOW;
	/**
	 * Captured once at construction. wrapCustomCode runs every call into custom code under this
	 * loader.
	 */
	private final ClassLoader _extensionClassLoader = IloClassUtils
			.getExtensionClassLoader();

	/**
	 * Resolves the data server URL only in multi-user mode and only when the deployment enables
	 * the "dataserver" server. The system data manager is then built with that URL, and
	 * credentials and the overflow limit are set up afterwards.
	 */
	public IloDataServiceImpl(File odmAppDir,
			IloNameSpaceProfileManager relationalModelDesc,
			IloScenarioSourceProvider deploymentDesc,
			IloApplicationContext applicationContext) {
		super(applicationContext);
		_odmAppDir = odmAppDir;
		// Must be assigned before the isMultiUserMode and getDeploymentProfile calls below,
		// because both read _deploymentDesc.
		_deploymentDesc = deploymentDesc;
		String data_server_url = null;
		if (isMultiUserMode()) {
			if (getDeploymentProfile().isServerEnabled("dataserver")) {
				data_server_url = getDeploymentProfile().getServerLocation(
						"dataserver");
				if (data_server_url == null) {
					String odme_server_url = getDeploymentProfile()
							.getODMEServerLocation();
					// With no explicit location, "dataserver" is appended to the ODME server
					// location, adding a slash only when one is missing. Both "base" and "base/"
					// therefore give "base/dataserver".
					data_server_url = odme_server_url
							+ (odme_server_url.endsWith("/") ? "" : "/")
							+ "dataserver";
				}
				// The bypass property and migration mode both force the URL back to null, even
				// after it has been resolved.
				if (Boolean.getBoolean(DATASVC_PROPERTY_PREFIX
						+ BYPASS_DATA_SERVER)
						|| IloSystemDataManager.isInODMMigrationMode()) {
					data_server_url = null;
				}
			}
		}
		// Multi-user mode with no URL is accepted only in migration mode. This also covers the
		// case where the "dataserver" server is not enabled at all.
		if (isMultiUserMode() && data_server_url == null
				&& !IloSystemDataManager.isInODMMigrationMode()) {
			throw new IloRuntimeDataException(
					"ilog.odm.datasvc.MultiUserDataServerMode");
		}
		_systemDataManager = new IloSystemDataManager(applicationContext,
				_deploymentDesc, _odmAppDir, relationalModelDesc,
				data_server_url);
		initCredentials();
		initDefaultProperties();
	}

	/**
	 * Wraps an existing system data manager; there is no application directory, so getOdmAppDir
	 * returns null. The service registers itself under both the public and the internal
	 * IloDataService interfaces, which requires the manager's application context to be an
	 * IloApplicationContextImpl.
	 */
	public IloDataServiceImpl(
			IloSystemDataManager systemDataManagerDelegate,
			IloScenarioSourceProvider deploymentDesc) {
		super(systemDataManagerDelegate.getApplicationContext());
		this._systemDataManager = systemDataManagerDelegate;
		this._odmAppDir = null;
		this._deploymentDesc = deploymentDesc;
		initCredentials();
		initDefaultProperties();
		((IloApplicationContextImpl) systemDataManagerDelegate
				.getApplicationContext()).registerService(
				ilog.odm.datasvc.IloDataService.class, this);
		((IloApplicationContextImpl) systemDataManagerDelegate
				.getApplicationContext()).registerService(IloDataService.class,
				this);
	}

	/**
	 * Always starts from a new credential manager. Each predefined credential from the deployment
	 * descriptor is recorded as validated under its id, the same call that
	 * getExternalConnectionManager makes after a successful test connection.
	 */
	private void initCredentials() {
		_credentialManager = new IloCredentialManagerImpl();
		if (_deploymentDesc != null) {
			for (Iterator<String> i = _deploymentDesc
					.predefinedCredentialIds(); i.hasNext();) {
				String id = i.next();
				IloCredential predefined = _deploymentDesc
						.getPredefinedCredential(id);
				_credentialManager.validateCredential(id, predefined);
			}
		}
	}

	/**
	 * The last source found wins: the default, then the system property, then ERROR_OVERFLOW from
	 * the repository manager properties. The repository value counts only if it is a String. A
	 * non-numeric value makes Integer.parseInt throw NumberFormatException out of the constructor.
	 */
	private void initDefaultProperties() {
		String error_overflow = System.getProperty(DATASVC_PROPERTY_PREFIX
				+ ERROR_OVERFLOW_PROPERTY);
		if (error_overflow != null) {
			_errorOverflow = Integer.parseInt(error_overflow);
		}
		if (_deploymentDesc != null) {
			IloRepositoryAccessProfile profile = _deploymentDesc
					.getRepositoryProfile();
			if (profile != null) {
				Properties prop = profile.getRepositoryManagerProperties();
				Object error_overflow_property = prop != null ? prop
						.get("ERROR_OVERFLOW")
						: null;
				if (error_overflow_property != null
						&& error_overflow_property instanceof String) {
					_errorOverflow = Integer
							.parseInt((String) error_overflow_property);
				}
			}
		}
	}

	public void setScenarioExtensionContext(IloScenarioExtensionContext value) {
		if (_systemDataManager != null) {
			_systemDataManager.setScenarioExtensionContext(value);
		}
	}

	public IloRepositoryAccessProfile getRepositoryProfile() {
		return _deploymentDesc.getRepositoryProfile();
	}

	/**
	 * Builds a pattern anchored at both ends, with each dot escaped, so that only this exact id
	 * matches. For example, "a.b" becomes "^a\.b$". getCheckDataTableIds later matches schemas
	 * against the registered patterns.
	 */
	@Override
	public void enableIntegrityCheckForTable(String tableId) {
		getSystemDataManager().getSystemModel().addCheckDataPattern(
				Pattern.compile("^" + tableId.replace(".", "\\.") + "$"));
	}

	IloSystemDataManager getSystemDataManager() {
		return _systemDataManager;
	}

	/**
	 * Looks up the profile by connection id in the deployment descriptor. An unknown id raises
	 * badDBConnection with the id as its argument.
	 */
	private IloDBConnectionProfile getDBConnectionProfile(String connId)
			throws IloDataException {
		IloDBConnectionProfile connProfile = (IloDBConnectionProfile) _deploymentDesc
				.getConnectionProfiles().get(connId);
		if (connProfile == null)
			throw new IloDataException(
					"ilog.odm.dataproc.xml.datasources.badDBConnection",
					new Object[] { connId });
		return connProfile;
	}

	public IloResourcesEstimationProfile getResourcesEstimationProfile() {
		return _deploymentDesc.getResourcesEstimationProfile();
	}

	/**
	 * Returns the cached manager for the id, or creates one. The credential is requested with the
	 * profile's authentication prompt. A null credential fails with NoCredential. The
	 * NoPasswordRequired sentinel, compared by identity, and null login or password fields all
	 * become empty strings in the properties.
	 */
	private IloDBConnectionManagerImpl getExternalConnectionManager(
			String connId) throws IloDataException {
		IloDBConnectionManagerImpl mgr = _externalConnectionManagers
				.get(connId);
		if (mgr == null) {
			mgr = new IloDBConnectionManagerImpl();
			Properties props = new Properties();
			IloDBConnectionProfile connProfile = getDBConnectionProfile(connId);
			IloCredential credential = _credentialManager.getCredential(connId,
					connProfile.getAuthenticationPrompt());
			if (credential == null) {
				throw new IloDataException("ilog.odm.datasvc.NoCredential");
			} else if (credential == IloCredentialManager.NoPasswordRequired) {
				props.put("DATABASE_USER_NAME", "");
				props.put("DATABASE_USER_PWD", "");
			} else {
				props.put("DATABASE_USER_NAME",
						credential.getLogin() != null ? credential
								.getLogin() : "");
				props.put("DATABASE_USER_PWD",
						credential.getPasswd() != null ? credential.getPasswd()
								: "");
			}
			props.put("DATABASE_DRIVER",
					connProfile.getJDBCDriverClass().getName());
			props.put("DATABASE_URL", connProfile
					.getJDBCConnectionString());
			props.put("CONNECTION_FACTORY_IMPL",
					IloGenericConnectionFactoryImpl.class.getName());
			props.put("EXTERNAL_CONNECTION_AUTOCOMMIT",
					Boolean.toString(connProfile.getAutoCommit()));
			props.put("ODM_APP_DIR",
					(getOdmAppDir() == null ? "unknown app dir"
							: getOdmAppDir().getAbsolutePath()));
			// Disable connection guard for external connections
			props.put("CONNECTION_GUARD_PERIOD",
					Long.toString(-1L));
			mgr.initialize(props);
			// The manager is started and one connection is taken and released to prove that the
			// credentials work. If start or getConnection throws, the finally block stops the
			// manager, logs any stop failure, and lets the original exception propagate, so
			// nothing is cached and the credential is not validated.
			boolean tested = false;
			try {
				mgr.start();
				// Check the credentials
				Connection conn = mgr.getConnection();
				mgr.releaseConnection(conn);
				tested = true;
			} finally {
				if (!tested) {
					try {
						mgr.stop();
					} catch (Exception ex) {
						IloDataServiceMessageCodes.CIVOD0021W.log(ex);
					}
				}
			}
			// Reached only after the test succeeds. The credential is recorded as validated and
			// the manager is cached, so later calls with the same id skip creation and prompting.
			_credentialManager.validateCredential(connId, credential);
			_externalConnectionManagers.put(connId, mgr);
		}
		return mgr;
	}

	public File getOdmAppDir() {
		return _odmAppDir;
	}

	/**
	 * An IloDataException from the manager is swallowed and turned into null. Callers treat null
	 * as "no session".
	 */
	private IloODMSession getCurrentSessionInternal() {
		try {
			return _systemDataManager.getUserSession();
		} catch (IloDataException e) {
			// Do nothing, return null
		}
		return null;
	}

	/**
	 * Single-user mode only. Multi-user mode requires an explicit login and throws ShouldLogin.
	 */
	public void loginAsAnonymous(boolean force) throws IloDataException {
		if (!isMultiUserMode()) {
			_systemDataManager.openSession(getSystemDataManager()
					.getAnonymousUser(), force);
		} else {
			throw new IloRuntimeDataException("ilog.odm.dataproc.ShouldLogin");
		}
	}

	public void login(IloCredential credential, boolean force)
			throws IloDataException {
		_systemDataManager.login(credential, force, false);
	}

	public void login(IloCredential credential, X509TrustManager manager,
			boolean force) throws IloDataException {
		_systemDataManager.login(credential, manager, force, false);
	}

	/**
	 * Does nothing when there is no session. A logout failure is reported to the report handler
	 * with the user name and message instead of being thrown, so dispose can continue.
	 */
	public void logout() {
		IloODMSession current_session = getCurrentSessionInternal();
		// If there is a current session then log out
		if (current_session != null) {
			try {
				getSystemDataManager().logout();
			} catch (IloDataException ex) {
				getReportHandler().error(
						"ilog.odm.datasvc.LogoutError",
						new Object[] {
								getCurrentSession().getUser().getName(),
								ex.getMessage() });
			}
		}
	}

	/**
	 * With no repository profile, it prints a notice and returns null. With no open session,
	 * multi-user mode throws ShouldLogin, while single-user mode opens an anonymous session with
	 * force set to true and wraps any IloDataException in a runtime exception.
	 */
	public IloODMSession getCurrentSession() {
		if (getRepositoryProfile() == null) {
			System.err
					.println("Repository profile not set. Database access will not work. No session.");
			return null;
		}
		IloODMSession current_session = getCurrentSessionInternal();
		if (current_session == null) {
			if (isMultiUserMode()) {
				throw new IloRuntimeDataException(
						"ilog.odm.dataproc.ShouldLogin");
			} else {
				try {
					current_session = _systemDataManager.openSession(
							getSystemDataManager().getAnonymousUser(), true);
				} catch (IloDataException ex) {
					throw new IloRuntimeDataException(ex);
				}
			}
		}
		assert current_session != null;
		return current_session;
	}

	/**
	 * Returns null only when getCurrentSession returns null, which happens when there is no
	 * repository profile.
	 */
	public IloUser getCurrentUser() {
		ilog.odm.datasvc.IloODMSession session = getCurrentSession();
		return session == null ? null : session.getUser();
	}

	public boolean isMultiUserMode() {
		return getRepositoryProfile() != null
				&& getRepositoryProfile().isMultiUserMode();
	}

	/**
	 * Unlike getCurrentSession, it never opens a session; a missing session is always an error
	 * here.
	 */
	public void checkSession() throws IloDataException {
		IloODMSession current_session = getCurrentSessionInternal();
		if (current_session == null) {
			throw new IloRuntimeDataException("ilog.odm.dataproc.ShouldLogin");
		} else {
			getSystemDataManager().checkSession(current_session);
		}
	}

	/**
	 * The user must be the internal IloUser type, because its row id is what the data manager runs
	 * the task under.
	 */
	public <T> T runAsUser(IloUser user, Callable<T> task) throws Exception {
		return getSystemDataManager().getDataManager().runAsUser(
				((ilog.odm.datasvc.internal.IloUser) user).getRowId(),
				task);
	}

	public String getAppDataId() {
		return getSystemDataManager().getApplicationProfile().getAppDataId();
	}

	public String getAppDataVersion() {
		return getSystemDataManager().getApplicationProfile()
				.getAppDataVersion();
	}

	/**
	 * Without a repository profile, it logs at fine level and returns with nothing initialized. If
	 * initialization fails, dispose runs before the same exception is rethrown; there are separate
	 * catches so the checked and unchecked exception types are kept.
	 */
	public void initialize() throws IloDataException {
		if (getRepositoryProfile() == null) {
			LOG.fine(new IloDataException(
					"ilog.odm.dataproc.RepositoryProfileNotSet")
					.getLocalizedMessage());
			return;
		}
		try {
			_systemDataManager.initialize();
		} catch (IloDataException e) {
			this.dispose();
			throw e;
		} catch (RuntimeException e) {
			this.dispose();
			throw e;
		}
	}

	/**
	 * The context object given to custom code. Every method forwards to the enclosing service,
	 * except that getErrorReporter holds the reporter chosen at creation. That reporter is null
	 * for newDataServiceContext and set for check, update and export.
	 */
	private final class Surrogate implements IloDataServiceContext,
			ilog.odm.service.internal.IloApplicationContext {
		private final IloErrorReporter errorReporter;

		private Surrogate(IloErrorReporter errorReporter) {
			this.errorReporter = errorReporter;
		}

		@Override
		public IloErrorReporter getErrorReporter() {
			// A context without a reporter, as made by newDataServiceContext, refuses error
			// reporting instead of returning null.
			if (errorReporter == null) {
				throw new UnsupportedOperationException(
						"Error reporting only supported on scenario");
			}
			return errorReporter;
		}

		@Override
		public IloCredentialManager getCredentialManager() {
			return IloDataServiceImpl.this.getCredentialManager();
		}

		public ilog.odm.datasvc.IloODMSession getCurrentSession() {
			return IloDataServiceImpl.this.getCurrentSession();
		}

		public Properties getDeploymentCustomProperties() {
			return IloDataServiceImpl.this.getDeploymentCustomProperties();
		}

		@Override
		public IloUser getCurrentUser() {
			return IloDataServiceImpl.this.getCurrentSession().getUser();
		}

		public Collection<ilog.odm.datasvc.IloWorkspace> getWorkspaces() {
			return IloDataServiceImpl.this.getWorkspaces();
		}

		@Override
		public boolean isMultiUserMode() {
			return IloDataServiceImpl.this.isMultiUserMode();
		}

		@Override
		public boolean exportScenario(ilog.odm.datasvc.IloScenario scenario,
				IloTemplateInstance exporter) throws IloDataException {
			return IloDataServiceImpl.this.exportScenario(scenario, exporter);
		}

		@Override
		public Collection<String> getScenarioExporterIds() {
			return IloDataServiceImpl.this.getScenarioExporterIds();
		}

		@Override
		public IloTemplateInstance getScenarioExporterInstance(
				String exporterId) {
			return IloDataServiceImpl.this
					.getScenarioExporterInstance(exporterId);
		}

		@Override
		public Collection<String> getScenarioUpdaterIds() {
			return IloDataServiceImpl.this.getScenarioUpdaterIds();
		}

		@Override
		public IloTemplateInstance getScenarioUpdaterInstance(String updaterId) {
			return IloDataServiceImpl.this
					.getScenarioUpdaterInstance(updaterId);
		}

		@Override
		public boolean updateScenario(ilog.odm.datasvc.IloScenario scenario,
				IloTemplateInstance updater) throws IloDataException {
			return IloDataServiceImpl.this.updateScenario(scenario, updater);
		}

		@Override
		public Connection getDBConnection(String connectionId)
				throws IloDataException {
			return IloDataServiceImpl.this.getDBConnection(connectionId);
		}

		@Override
		public void releaseDBConnection(Connection connection) {
			IloDataServiceImpl.this.releaseDBConnection(connection);
		}

		public IloDataAdminService getAdminService() {
			return IloDataServiceImpl.this.getAdminService();
		}

		/**
		 * Returns null rather than failing when the service has no application context.
		 */
		@Override
		public <T extends IloService> T getService(Class<T> serviceClass) {
			return IloDataServiceImpl.this.getApplicationContext() == null ? null
					: IloDataServiceImpl.this.getApplicationContext()
							.getService(serviceClass);
		}

		@Override
		public boolean isServerContext() {
			// With no application context, it reports false.
			return IloDataServiceImpl.this.getApplicationContext() == null ? false
					: IloDataServiceImpl.this.getApplicationContext()
							.isServerContext();
		}
	}

	/**
	 * Turns reporter calls into issues on the given scenario's report, all under one fixed
	 * category. Locations use the table schema id, a column index (-1 when the issue covers a
	 * whole row or table), and the row id (null for table-level issues).
	 */
	private class IloScenarioErrorReporter implements IloErrorReporter {
		private final ilog.odm.datasvc.IloScenario scenario;
		private final String category;

		public IloScenarioErrorReporter(ilog.odm.datasvc.IloScenario scenario,
				String category) {
			if (scenario == null) {
				throw new IllegalArgumentException("Invalid null scenario");
			}
			if (category == null) {
				throw new IllegalArgumentException("Invalid null category");
			}
			this.scenario = scenario;
			this.category = category;
		}

		@Override
		public void addErrorMessage(IloRow row, String message) {
			scenario.getIssuesReport().addIssue(
					category,
					IloIssue.IssueType.ERROR,
					message,
					null,
					new IloDataLocation(row.getTableSchema().getId(),
							-1, row.getRowId()));
		}

		@Override
		public void addErrorMessage(IloRow row, int columnIndex, String message) {
			scenario.getIssuesReport().addIssue(
					category,
					IloIssue.IssueType.ERROR,
					message,
					null,
					new IloDataLocation(row.getTableSchema().getId(),
							columnIndex, row.getRowId()));
		}

		@Override
		public void addErrorMessage(IloTable table, String message) {
			scenario.getIssuesReport().addIssue(
					category,
					IloIssue.IssueType.ERROR,
					message,
					null,
					new IloDataLocation(table.getId(),
							-1,
							(Long) null));

		}

		@Override
		public void addWarningMessage(IloRow row, String message) {
			scenario.getIssuesReport().addIssue(
					category,
					IloIssue.IssueType.WARNING,
					message,
					null,
					new IloDataLocation(row.getTableSchema().getId(),
							-1, row.getRowId()));
		}

		@Override
		public void addWarningMessage(IloRow row, int columnIndex,
				String message) {
			scenario.getIssuesReport().addIssue(
					category,
					IloIssue.IssueType.WARNING,
					message,
					null,
					new IloDataLocation(row.getTableSchema().getId(),
							columnIndex, row.getRowId()));
		}

		@Override
		public void addWarningMessage(IloTable table, String message) {
			scenario.getIssuesReport().addIssue(
					category,
					IloIssue.IssueType.WARNING,
					message,
					null,
					new IloDataLocation(table.getId(),
							-1,
							(Long) null));

		}

		/**
		 * Adds an issue with no data location at all.
		 */
		@Override
		public void setErrorMessage(String msg) {
			scenario.getIssuesReport().addIssue(category,
					IloIssue.IssueType.ERROR, msg, null);
		}

	}

	public IloCredentialPrompter getCredentialPrompter() {
		return _credentialManager.getPrompter();
	}

	public IloCredentialManager getCredentialManager() {
		return _credentialManager;
	}

	public void setCredentialPrompter(IloCredentialPrompter credentialPrompter) {
		_credentialManager.setPrompter(credentialPrompter);
	}

	/**
	 * Creates a default reporter on first use. After setReportHandler(null), the next call creates
	 * a new one. notifyReportHandler reads the field directly and stays silent while it is null.
	 */
	public IloIssueReporter getReportHandler() {
		if (_reportHandler == null)
			_reportHandler = new IloDefaultIssueReporter();
		return _reportHandler;
	}

	public void setReportHandler(IloIssueReporter reportHandler) {
		_reportHandler = reportHandler;
	}

	@Override
	public void visit(IloScenarioSourceProvider.Visitor v) {
		_deploymentDesc.visit(v);
	}

	@Override
	public Collection<IloScenarioSourceTemplate> getScenarioUpdaterTemplates() {
		// Arrays.asList returns a fixed-size view over the descriptor's array, so callers cannot
		// add or remove templates through it.
		return Arrays.asList(_deploymentDesc.getScenarioSourceTemplates());
	}

	@Override
	public Collection<IloFormTemplate> getScenarioExporterTemplates() {
		return Arrays.asList(_deploymentDesc.getScenarioExporterTemplates());
	}

	/**
	 * Returns a dynamic proxy for the interface. Each call runs the real method on code inside
	 * runWithExtensionClassLoader with the loader captured at construction. The proxy is defined
	 * in the interface's own class loader.
	 */
	private <V> V wrapCustomCode(Class<V> itf, final V code) {
		return (V) Proxy.newProxyInstance(itf.getClassLoader(),
				new Class[] { itf }, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, final Method method,
							final Object[] args) throws Throwable {
						try {
							return IloClassUtils.runWithExtensionClassLoader(
									_extensionClassLoader, new Callable() {
										@Override
										public Object call() throws Exception {
											return method.invoke(code, args);
										}
									}).call();
						} catch (InvocationTargetException e) {
							// Unwraps reflection's wrapper so callers see the exception that the
							// custom code itself threw, for example an
							// IloIssueOverflowRuntimeException.
							throw e.getTargetException();
						}
					}
				});
	}

	@Override
	public Collection<String> getScenarioExporterIds() {
		return _deploymentDesc.scenarioExporterIds();
	}

	@Override
	public IloTemplateInstance getScenarioExporterInstance(String exporterId) {
		// Each call builds a new query instance from the exporter template.
		return _deploymentDesc.getScenarioExporterTemplate(exporterId)
				.makeQuery();
	}

	@Override
	public Collection<String> getScenarioUpdaterIds() {
		return _deploymentDesc.scenarioSourceIds();
	}

	@Override
	public IloTemplateInstance getScenarioUpdaterInstance(String updaterId) {
		// A null id returns the default source template object itself, without calling makeQuery.
		if (updaterId == null) {
			return _deploymentDesc.getDefaultScenarioSourceTemplate();
		} else
			return _deploymentDesc.getScenarioSourceTemplate(updaterId)
					.makeQuery();
	}

	/**
	 * Collects the ids of table schemas in the scenario's catalog that match any registered
	 * check-data pattern. The set is empty when none match.
	 */
	private Set<String> getCheckDataTableIds(IloScenario scenario) {
		Set<String> ids = new HashSet<String>();
		for (IloSchema schema : scenario.getSchemaCatalog().getTableSchemas()) {
			if (getSystemDataManager().getSystemModel().matchCheckDataPatterns(
					schema)) {
				ids.add(schema.getId());
			}
		}
		return ids;
	}

	@Override
	public boolean checkData(ilog.odm.datasvc.IloScenario scenario)
			throws IloDataException {
		// Runs through the IloCheckData hook from the hook service, so the returned value is
		// whatever that hook produces.
		IloHookService service = getApplicationContext().getService(
				IloHookService.class);
		return service.getHook(IloCheckData.class).invoke(
				new IloCheckData.Parameters(scenario));
	}

	/**
	 * Validates the scenario, copies it into a temporary scenario, and runs the integrity check
	 * and the custom checkers against the copy inside runProtected. Issues are written to the
	 * original's report. Returns true when the "check" category holds no ERROR issue.
	 */
	public boolean checkDataInternal(IloScenario scenario)
			throws IloDataException {
		// Rejected in order: a deleted scenario, unresolved concurrent-change conflicts, and data
		// that is still out of sync after checkInSync.
		if (scenario.isDeleted()) {
			throw new IloInvalidDataException(
					"ilog.odm.datasvc.ObjectRemoved", scenario.getName());
		}
		final IloScenarioImpl scenarioI = (IloScenarioImpl) scenario;
		if (!scenarioI.getConcurrentChangeConflicts().isResolved()) {
			throw new IloHasConflictsException(
					"ilog.odm.datasvc.CheckShouldResolveConflicts");
		}
		scenarioI.checkInSync();
		if (!scenarioI.areDataInSync()) {
			throw new IloNotInSyncException(
					"ilog.odm.datasvc.CheckShouldUpdateFromRepository");
		}
		long copy_start_nanos = System.nanoTime();
		// The copy is wrapped in IloCheckDataScenarioWrapper. Checkers read the copy's data, while
		// anything they report goes to the original scenario's issues report.
		final IloScenarioImpl scenarioCopyI = (IloScenarioImpl) _systemDataManager
				.createTempScenario(scenarioI);
		final IloScenario scenarioCopy = new IloCheckDataScenarioWrapper(
				scenarioI, scenarioCopyI);
		LOG.fine("Scenario copied : "
				+ IloOdmsLogger
						.formatNanos(System.nanoTime() - copy_start_nanos));
		boolean result;
		try {
		result = scenarioI
				.runProtected(new Callable<Boolean>() {
					public Boolean call() throws Exception {
						try {
							IloLock scenarioCopyLock = null;
							try {
								// An exclusive write lock on the copy is held for the whole run
								// and removed in the outer finally block.
								scenarioCopyLock = scenarioCopy.addLock(IloLockable.EXCLUSIVE_WRITE_LOCK);
								scenario.beginModifications();
								// Because the wrapper forwards getIssuesReport, this is the
								// original scenario's report. Its modifications begin after the
								// scenario's own and end before them.
								IloIssuesReportImpl report = (IloIssuesReportImpl) scenarioCopy
										.getIssuesReport();
								report.beginModifications();
								try {
									long start_nanos = System.nanoTime();
									// The reporter writes "check" issues through the wrapper, so
									// they end up on the original scenario's report.
									IloDataServiceContext dataServiceContext = createDataServiceContext(new IloScenarioErrorReporter(
											scenarioCopy, "check"));
									if (_errorOverflow != DISABLED_ERROR_OVERFLOW) {
										scenario.getIssuesReport()
												.enableIssueOverflow(
														_errorOverflow);
									}
									scenario.refreshLocks();
									// Locks are refreshed and earlier issues cleared before any
									// new issue is added.
									scenario.getIssuesReport().clearReport(
											null, false);
									LOG.fine("Output cleared in : "
											+ IloOdmsLogger
													.formatNanos(System
															.nanoTime()
															- start_nanos));
									long start_save_nanos = System.nanoTime();
									// The copy is saved before checkIntegrity, which is given the
									// row id of the copy's persistent object.
									scenarioCopy.save();
									LOG.fine("Saved : "
											+ IloOdmsLogger
													.formatNanos(System
															.nanoTime()
															- start_save_nanos));
									// The limit passed is one more than _errorOverflow, for
									// example 101 with the default of 100. Each row returned
									// becomes an issue on the report.
									for (final Iterator<?> errorIterator = _systemDataManager
											.getScenarioManager()
											.checkIntegrity(
													scenarioCopyI.getPo()
															.getRowId(),
													getCheckDataTableIds(scenarioCopy),
													_errorOverflow + 1)
											.values().iterator(); errorIterator
											.hasNext();) {
										IloRow error = (ilog.odm.datasvc.internal.IloRow) errorIterator
												.next();
										report.addIssue(error);

									}
									// Checkers run in descriptor order. The loop stops early once
									// the current task, if there is one, has a cancel request. A
									// null checker array runs nothing.
									if (_deploymentDesc != null) {

										IloScenarioDataChecker[] checkers = _deploymentDesc
												.getScenarioDataCheckers();

										IloTask task = IloTaskServiceImpl
												.getInstance().getCurrentTask();

										for (int i = 0; checkers != null
												&& i < checkers.length
												&& (task == null || !IloTaskHelper
														.isCancelRequested(task)); i++) {
											try {
												// The finally block runs even when a checker throws.
												// A modified copy then raises
												// CheckedScenarioModified, naming the original, and
												// that replaces the checker's own exception.
												wrapCustomCode(
														IloScenarioDataChecker.class,
														checkers[i]).check(
														scenarioCopy,
														dataServiceContext);
											} finally {
												// Checkers must not modify the checked copy
												if (scenarioCopy.isModified()) {
													throw new IloDataException(
															"ilog.odm.datasvc.CheckedScenarioModified",
															new Object[] { scenario
																	.getName() });
												}
											}
										}
									}
								} catch (IloIssueOverflowRuntimeException e) {
									// Overflow reached: the warning is added below
								} finally {
									// Overflow is switched off first so the warning below can be
									// added. If the "check" issues of any type reached the limit,
									// one CheckDataErrorOverflow warning carrying the limit is
									// added.
									scenario.getIssuesReport()
											.disableIssueOverflow();
									if (_errorOverflow != DISABLED_ERROR_OVERFLOW
											&& scenario
													.getIssuesReport()
													.getIssuesCount(
															"check",
															null,
															null,
															null) >= _errorOverflow) {

										scenarioCopy
												.getIssuesReport()
												.addIssue(
														"check",
														IloIssue.IssueType.WARNING,
														"ilog.odm.datasvc.CheckDataErrorOverflow",
														new Object[] { _errorOverflow });
									}
									report.endModifications();
									scenario.endModifications();
								}
							} finally {
								if (scenarioCopyLock != null) {
									scenarioCopy.removeLock(scenarioCopyLock);
								}
							}
							// Listeners are notified only when the run got this far without
							// throwing. Warnings do not affect the result; only ERROR issues under
							// "check" do.
							notifyScenarioChecked(scenario);
							return scenario
									.getIssuesReport()
									.getIssuesCount(
											"check",
											IloIssue.IssueType.ERROR, null,
											null) == 0;
						} catch (Exception e) {
							// On any failure the report is cleared. getDataException rethrows
							// runtime exceptions as they are and wraps other checked exceptions.
							scenario.getIssuesReport().clearReport(null, false);
							throw getDataException(e);
						}
					}
				});
		} finally {
		// The copy is deleted once runProtected returns or throws.
		long delete_start_nanos = System.nanoTime();
		// Through the wrapper, this deletes the copy, not the checked scenario.
		scenarioCopy.delete();
		LOG.fine("Delete copy : "
				+ IloOdmsLogger.formatNanos(System.nanoTime()
						- delete_start_nanos));
		}
		return result;
	}

	public IloWorkspace createWorkspace() {
		return getSystemDataManager().createWorkspace();
	}

	/**
	 * Same shape as updateScenario: an unknown template fails with IllegalArgumentException before
	 * modifications begin. The exporter's "export" issues decide the result, and listeners are not
	 * notified.
	 */
	@Override
	public boolean exportScenario(ilog.odm.datasvc.IloScenario scenario,
			IloTemplateInstance exporterI) throws IloDataException {
		final IloScenario scenarioInternal = IloScenario.As.internal(scenario);
		IloScenarioExporter exporter = _deploymentDesc
				.getScenarioExporter(exporterI.getTemplateId());
		if (exporter == null)
			throw new IllegalArgumentException("Template "
					+ exporterI.getTemplateId() + " not found");
		try {
			scenarioInternal.beginModifications();
			try {
				IloDataServiceContext dataServiceContext = createDataServiceContext(new IloScenarioErrorReporter(
						scenarioInternal, "export"));
				if (_errorOverflow != DISABLED_ERROR_OVERFLOW) {
					scenarioInternal.getIssuesReport().enableIssueOverflow(
							_errorOverflow);
				}
				scenarioInternal.getIssuesReport().clearReport(null, false);
				wrapCustomCode(IloScenarioExporter.class, exporter)
						.exportScenario(scenarioInternal, exporterI,
								dataServiceContext);
			} catch (IloIssueOverflowRuntimeException e) {
				scenarioInternal.getIssuesReport().disableIssueOverflow();
				scenarioInternal.getIssuesReport().addIssue(
						"export", IloIssue.IssueType.ERROR,
						"ilog.odm.datasvc.ExportErrorOverflow",
						new Object[] { _errorOverflow });
			}

			return scenarioInternal.getIssuesReport().getIssuesCount(
					"export", IloIssue.IssueType.ERROR, null,
					null) == 0;

		} catch (Exception e) {
			scenarioInternal.getIssuesReport().clearReport(null, false);
			throw getDataException(e);
		} finally {
			scenarioInternal.endModifications();
		}
	}

	public IloSchemaCatalog getSchemaCatalog() {
		return getSystemDataManager().getApplicationProfile()
				.getFullSchemaCatalog();
	}

	public Collection<ilog.odm.datasvc.IloWorkspace> getWorkspaces() {
		return getSystemDataManager().getWorkspaces();
	}

	/**
	 * Order matters: the admin service is released first, then the user is logged out while the
	 * system data manager is still running, then the manager is ended. Each external connection
	 * manager is stopped, with failures only logged, and the cache is replaced by an empty map.
	 */
	public void dispose() {
		if (_adminService != null) {
			_adminService.dispose();
			_adminService = null;
		}
		// First logout the user
		logout();
		if (_systemDataManager != null) {
			_systemDataManager.end();
		}
		for (IloDBConnectionManagerImpl manager : _externalConnectionManagers
				.values()) {
			try {
				manager.stop();
			} catch (Exception ex) {
				IloDataServiceMessageCodes.CIVOD0021W.log(ex);
			}
		}
		_externalConnectionManagers = new HashMap<String, IloDBConnectionManagerImpl>();
	}

	@Override
	public IloWorkspace getWorkspace(String persistent_id) {
		return getSystemDataManager().getWorkspace(persistent_id);
	}

	@Override
	public IloScenario getScenario(String persistent_id) {
		return getSystemDataManager().getScenario(persistent_id);
	}

	/**
	 * @return Recycle bin
	 */
	public IloRecycleBin getRecycleBin() {
		return getSystemDataManager().getDataManager().getRecycleBin(true);
	}

	/**
	 * Returns IloDataException as it is and throws RuntimeException directly, so only other
	 * checked exceptions are wrapped. For example, an IOException becomes an IloDataException with
	 * the same message and the IOException as its cause.
	 */
	private IloDataException getDataException(Exception e) {
		if (e instanceof IloDataException)
			return (IloDataException) e;
		if (e instanceof RuntimeException)
			throw (RuntimeException) e;
		return new IloDataException(e.getMessage(), e);
	}

	/**
	 * When the location has both a source URL and a position, they are set as the processing
	 * context for this one error and then reset to null, so later reports do not inherit them.
	 * Nothing happens when no handler has been set.
	 */
	private void notifyReportHandler(Exception e,
			IloProcessingContext location) {
		if (_reportHandler != null) {
			if (location == null || location.getSourceURL() == null
					|| location.getLocationInSource() == null) {
				_reportHandler.error(e);
			} else {
				_reportHandler
						.setProcessingContext(new IloProcessingContext.Default(
								location.getSourceURL(), location
										.getLocationInSource()));
				_reportHandler.error(e);
				_reportHandler.setProcessingContext(null);
			}
		}
	}

	/**
	 * Maps source hrefs to table ids for the updater with this id. Updaters that are not
	 * composite, including a null result for an unknown id, give an empty map.
	 */
	@Override
	public Map<String, String> getScenarioFileDatasourceMapping(
			String id) {

		final Map<String, String> map = new HashMap<String, String>();

		final IloScenarioUpdater updater = _deploymentDesc
				.getScenarioUpdater(id);

		if (!(updater instanceof IloCompositeUpdater)) {
			return map;
		}

		((IloCompositeUpdater) updater)
				.visit(new IloScenarioSourceProvider.Visitor() {
					@Override
					public void visitScenarioUpdater(IloScenarioUpdater updater) {
						IloXsvScenarioUpdater xsvUpdater = null;
						String href = null;
						String tableId = null;

						// Only xsv updaters whose source type is "link" contribute: their first
						// source argument is the key and their table id the value. A repeated href
						// keeps the last table id visited, and exporters are ignored.
						if (updater instanceof IloXsvScenarioUpdater) {
							xsvUpdater = (IloXsvScenarioUpdater) updater;
							if ("link".equals(xsvUpdater.getSourceType())) {
								href = xsvUpdater.getSourceArgs()[0];
								tableId = xsvUpdater.getTableId();
								map.put(href, tableId);
							}

						}
					}

					@Override
					public void visitScenarioExporter(
							IloScenarioExporter exporter) {
					}
				});
		return map;
	}

	/**
	 * A null updater falls back to the default source template, and returns false with nothing
	 * touched if there is none. An unknown template id throws IllegalArgumentException.
	 */
	@Override
	public boolean updateScenario(ilog.odm.datasvc.IloScenario scenario,
			IloTemplateInstance updaterI) throws IloDataException {
		final IloScenario scenarioInternal = IloScenario.As.internal(scenario);
		if (updaterI == null) {
			updaterI = _deploymentDesc.getDefaultScenarioSourceTemplate();
			if (updaterI == null)
				return false;
		}
		final String id = updaterI.getTemplateId();
		IloScenarioUpdater updater = _deploymentDesc.getScenarioUpdater(id);
		if (updater == null)
			throw new IllegalArgumentException("Template "
					+ updaterI.getTemplateId() + " not found");
		try {
			scenarioInternal.beginModifications();
			try {
				IloDataServiceContext dataServiceContext = createDataServiceContext(new IloScenarioErrorReporter(
						scenarioInternal, "update"));
				if (_errorOverflow != DISABLED_ERROR_OVERFLOW) {
					scenarioInternal.getIssuesReport().enableIssueOverflow(
							_errorOverflow);
				}
				scenarioInternal.getIssuesReport().clearReport(null, false);
				wrapCustomCode(IloScenarioUpdater.class, updater)
						.updateScenario(scenarioInternal, updaterI,
								dataServiceContext);
				// Listeners hear of the update only when the updater returns normally; an overflow
				// or exception skips this.
				notifyScenarioUpdated(scenarioInternal);
			} catch (IloIssueOverflowRuntimeException e) {
				// Overflow is turned into one ERROR issue under "update", so the method returns
				// false.
				scenarioInternal.getIssuesReport().disableIssueOverflow();
				scenarioInternal.getIssuesReport().addIssue(
						"update", IloIssue.IssueType.ERROR,
						"ilog.odm.datasvc.UpdateErrorOverflow",
						new Object[] { _errorOverflow });
			}

			return scenarioInternal.getIssuesReport().getIssuesCount(
					"update", IloIssue.IssueType.ERROR, null,
					null) == 0;
		} catch (Exception e) {
			scenarioInternal.getIssuesReport().clearReport(null, false);
			// After clearing the report, the error is sent to the report handler with the
			// updater's location from the descriptor before it is rethrown.
			notifyReportHandler(e, _deploymentDesc
					.getScenarioUpdaterLocation(id));
			throw getDataException(e);
		} finally {
			scenarioInternal.endModifications();
		}
	}

	/**
	 * The first call for an id creates and tests the manager, which may prompt for credentials.
	 * Only IloDBConnectionException is rewrapped; other IloDataException cases, such as an unknown
	 * profile or a missing credential, propagate as they are.
	 */
	public Connection getDBConnection(String connectionId)
			throws IloDataException {
		try {
			return getExternalConnectionManager(connectionId).getConnection();
		} catch (IloDBConnectionException e) {
			throw new IloExternalDBConnectionException(e);
		}
	}

	/**
	 * Offers the connection to every cached manager and ignores the IllegalArgumentException
	 * raised by managers that do not accept it.
	 */
	@Deprecated
	public void releaseDBConnection(Connection connection) {
		try {
			for (Iterator<IloDBConnectionManagerImpl> i = _externalConnectionManagers
					.values().iterator(); i.hasNext();) {
				IloDBConnectionManagerImpl mgr = i.next();
				try {
					mgr.releaseConnection(connection);
				} catch (IllegalArgumentException e) {
				}
			}
		} catch (IloDataException e) {
			throw new IloRuntimeDataException(e);
		}
	}

	/**
	 * Looks up the manager for the id, creating and testing it if it is not cached yet. Checked
	 * failures become IloRuntimeDataException.
	 */
	public void releaseDBConnection(String connectionId, Connection connection) {
		try {
			getExternalConnectionManager(connectionId).releaseConnection(
					connection);
		} catch (IloDataException e) {
			throw new IloRuntimeDataException(e);
		}
	}

	/**
	 * Requires a resources estimation profile in the deployment; otherwise it fails with
	 * noResourcesEstimation.
	 */
	public IloResourcesSet createNewResourcesSet() {
		IloResourcesEstimationProfile resourcesEstimationProfile = getResourcesEstimationProfile();
		if (resourcesEstimationProfile == null) {
			throw new IloRuntimeDataException(
					"ilog.odm.datasvc.noResourcesEstimation");
		}
		return new IloResourcesSetImpl(resourcesEstimationProfile);
	}

	public boolean checkIfPossibleToUseResources(IloResourcesSet resources) {
		return checkIfPossibleToUseResourcesInternal(resources).isPossible();
	}

	/**
	 * Splits the requested memory into memory already loaded and memory still needed. It then
	 * measures free heap and memory that could be freed by unloading other scenarios' tables.
	 */
	public ResourcesCheckingResult checkIfPossibleToUseResourcesInternal(
			IloResourcesSet resources) {
		IloResourcesSetImpl rs = (IloResourcesSetImpl) resources;

		ResourcesCheckingResult result = new ResourcesCheckingResult();

		// check we have enough free memory
		long alreadyLoadedMemory = 0;
		long additionalNeededMemory = 0;

		// A requested table whose content is loaded counts toward already-loaded memory; one that
		// is not loaded counts toward additional memory. Extra non-table sizes are always
		// additional.
		for (Map.Entry<IloTable, Long> tableEntry : rs
				.getTableMemoryResources().entrySet()) {
			IloTableImpl t = (IloTableImpl) tableEntry.getKey();
			long size = (long) tableEntry.getValue();
			if (t.isContentLoaded()) {
				alreadyLoadedMemory += size;
			} else {
				additionalNeededMemory += size;
			}
		}
		for (long size : rs.getAdditionalMemoryResources()) {
			additionalNeededMemory += size;
		}
		result.setAlreadyLoadedMemory(alreadyLoadedMemory);
		result.setAdditionalNeededMemory(additionalNeededMemory);

		Runtime runtime = Runtime.getRuntime();
		// Free memory is the unused part of the current heap plus the room the heap can still
		// grow. For example, a max of 1000, a total of 600 and free 100 give 100 + 400 = 500.
		long freeMemory = (runtime.freeMemory())
				+ (runtime.maxMemory() - runtime.totalMemory());
		result.setFreeMemory(freeMemory);
		// what we could free
		long freeableMemory = 0;
		for (IloScenario scenario : getSystemDataManager().getDataManager()
				.getScenariosMap().values()) {
			// Only loaded, non-deleted scenarios are scanned. A table counts as freeable when the
			// request does not include it, its content can be unloaded, and its id is a profile
			// table; its size comes from the set's estimate.
			if (scenario.areDataLoaded() && !scenario.isDeleted()) {
				for (IloTable table : scenario.getTables()) {
					if (!rs.getTableMemoryResources().containsKey(table)
							&& ((ilog.odm.datasvc.internal.IloTable) table).isContentUnloadable()
							&& IloNameSpaceProfileManager.isProfileTable(table
									.getId())) {
						long size = rs.getEstimatedTableSize(table);
						freeableMemory += size;
					}
				}
			}
		}
		result.setFreeableMemory(freeableMemory);
		return result;

	}

	public Properties getDeploymentCustomProperties() {
		return this._deploymentDesc.getProperties();
	}

	public IloDataServiceContext newDataServiceContext() {
		return createDataServiceContext(null);
	}

	private IloDataServiceContext createDataServiceContext(
			IloErrorReporter errorReporter) {
		return new Surrogate(errorReporter);
	}

	public IloDataAdminService getAdminService() {
		if (_adminService == null) {
			_adminService = new IloDataAdminServiceImpl(getSystemDataManager());
		}
		return _adminService;
	}

	/**
	 * Holds the four figures from checkIfPossibleToUseResourcesInternal. Setters are private, so
	 * only the enclosing service fills them.
	 */
	public class ResourcesCheckingResult {
		private long _alreadyLoadedMemory;
		private long _additionalNeededMemory;
		private long _freeMemory;
		private long _freeableMemory;

		private void setAlreadyLoadedMemory(long memory) {
			_alreadyLoadedMemory = memory;
		}

		private void setAdditionalNeededMemory(long memory) {
			_additionalNeededMemory = memory;
		}

		private void setFreeMemory(long memory) {
			_freeMemory = memory;
		}

		private void setFreeableMemory(long memory) {
			_freeableMemory = memory;
		}

		/**
		 * Strictly less than: needing 300 with 200 free and 150 freeable gives 300 < 350, which is
		 * possible, while needing 350 is not. Already-loaded memory plays no part.
		 */
		public boolean isPossible() {
			return getAdditionalNeededMemory() < getTotalAvailableMemory();
		}

		public long getTotalNeededMemory() {
			return getAlreadyLoadedMemory() + getAdditionalNeededMemory();
		}

		public long getAdditionalNeededMemory() {
			return _additionalNeededMemory;
		}

		public long getAlreadyLoadedMemory() {
			return _alreadyLoadedMemory;
		}

		public long getTotalAvailableMemory() {
			return getFreeMemory() + getFreeableMemory();
		}

		public long getFreeMemory() {
			return _freeMemory;
		}

		public long getFreeableMemory() {
			return _freeableMemory;
		}

	}

	public IloScenario createScenario() throws IloDataException {
		return _systemDataManager.createTempScenario();
	}

	public IloScenario createScenario(ilog.odm.datasvc.IloScenario source)
			throws IloDataException {
		return _systemDataManager
				.createTempScenario(IloScenario.As.internal(source));
	}

	/**
	 * Stands in for the temporary copy during a check. Every member forwards to the copy except
	 * getIssuesReport and exportAsScenarioSet, which forward to the original scenario.
	 */
	private class IloCheckDataScenarioWrapper implements IloScenario {

		private final IloScenario scenario;
		private final IloScenario scenarioCopy;

		public IloCheckDataScenarioWrapper(IloScenario scenario,
				IloScenario scenario_copy) {
			super();
			this.scenario = scenario;
			this.scenarioCopy = scenario_copy;
		}

		@Override
		public void delete() throws IloDataException {
			scenarioCopy.delete();
		}

		@Override
		public void acknowledgeUpdates() {
			scenarioCopy.acknowledgeUpdates();
		}

		@Override
		public void addListener(IloScenarioListener listener) {
			scenarioCopy.addListener(listener);
		}

		@Override
		public ilog.odm.datasvc.internal.IloLock addLock(int type,
				boolean persistent) throws IloDataException {
			return scenarioCopy.addLock(type, persistent);
		}

		@Override
		public void addRepositoryChangeListener(
				IloRepositoryChangeListener listener) {
			scenarioCopy.addRepositoryChangeListener(listener);
		}

		@Override
		public boolean areDataInSync() {
			return scenarioCopy.areDataInSync();
		}

		@Override
		public boolean areDataLoaded() {
			return scenarioCopy.areDataLoaded();
		}

		@Override
		public void beginModifications() throws IloDataException {
			scenarioCopy.beginModifications();
		}

		@Override
		public boolean checkInSync() {
			return scenarioCopy.checkInSync();
		}

		@Override
		public void endModifications() {
			scenarioCopy.endModifications();
		}

		@Override
		public IloDataService.ConcurrencyMode getConcurrencyMode() {
			return scenarioCopy.getConcurrencyMode();
		}

		@Override
		public IloConcurrentChangeConflictsSet getConcurrentChangeConflicts() {
			return scenarioCopy.getConcurrentChangeConflicts();
		}

		@Override
		public IloConcurrentChangeUpdatesSet getConcurrentChangeUpdates() {
			return scenarioCopy.getConcurrentChangeUpdates();
		}

		@Override
		public IloIssuesReport getIssuesReport() {
			// This is the one redirect that lets issues found on the copy appear on the scenario
			// being checked.
			return scenario.getIssuesReport();
		}

		@Override
		public String getName() {
			return scenarioCopy.getName();
		}

		@Override
		public String getPersistentID() {
			return scenarioCopy.getPersistentID();
		}

		@Override
		public IloDifferencesSet getScenarioDiff(
				ilog.odm.datasvc.IloScenario scenario) {
			return scenarioCopy.getScenarioDiff(scenario);
		}

		@Override
		public IloScenarioExtensionContext getScenarioExtensionContext() {
			return scenarioCopy.getScenarioExtensionContext();
		}

		@Override
		public boolean hasErrors() {
			return scenarioCopy.hasErrors();
		}

		@Override
		public boolean hasWarnings() {
			return scenarioCopy.hasWarnings();
		}

		@Override
		public boolean isDeleted() {
			return scenarioCopy.isDeleted();
		}

		@Override
		public boolean isInBulkModifications() {
			return scenarioCopy.isInBulkModifications();
		}

		@Override
		public boolean isInSync() {
			return scenarioCopy.isInSync();
		}

		@Override
		public boolean isModified() {
			return scenarioCopy.isModified();
		}

		@Override
		public void removeListener(IloScenarioListener listener) {
			scenarioCopy.removeListener(listener);
		}

		@Override
		public void removeRepositoryChangeListener(
				IloRepositoryChangeListener listener) {
			scenarioCopy.removeRepositoryChangeListener(listener);
		}

		@Override
		public void revertFromRepository() {
			scenarioCopy.revertFromRepository();
		}

		@Override
		public void save() throws IloDataException {
			scenarioCopy.save();
		}

		@Override
		public void setName(String name) throws IloDataException {
			scenarioCopy.setName(name);
		}

		@Override
		public boolean updateFromRepository() {
			return scenarioCopy.updateFromRepository();
		}

		@Override
		public Date getLastModificationDate() {
			return scenarioCopy.getLastModificationDate();
		}

		@Override
		public ilog.odm.datasvc.internal.IloUser getLastModifier() {
			// Assumes the copy also implements IloSharable.
			return ((IloSharable) scenarioCopy).getLastModifier();
		}

		@Override
		public ilog.odm.datasvc.internal.IloLock addLock(int type)
				throws IloDataException {
			return scenarioCopy.addLock(type);
		}

		@Override
		public ilog.odm.datasvc.internal.IloLock addLock(int type,
				int descriptionCode) throws IloDataException {
			return scenarioCopy.addLock(type, descriptionCode);
		}

		@Override
		public ilog.odm.datasvc.internal.IloLock addLock(int type,
				int descriptionCode, boolean persistent)
				throws IloDataException {
			return scenarioCopy.addLock(type, descriptionCode, persistent);
		}

		@Override
		public boolean areLocksInSync() {
			return scenarioCopy.areLocksInSync();
		}

		@Override
		public Collection<IloLock> getLocks() {
			return scenarioCopy.getLocks();
		}

		@Override
		public boolean isUsed() {
			return scenarioCopy.isUsed();
		}

		@Override
		public void refreshLocks() {
			scenarioCopy.refreshLocks();
		}

		@Override
		public void removeLock(IloLock lock) {
			scenarioCopy.removeLock(lock);
		}

		@Override
		public IloSchemaCatalog getSchemaCatalog() {
			return scenarioCopy.getSchemaCatalog();
		}

		@Override
		public ilog.odm.datasvc.internal.IloTable getTable(String tableId)
				throws IloRuntimeDataException {
			return scenarioCopy.getTable(tableId);
		}

		@Override
		public Collection<IloTable> getTables() {
			return scenarioCopy.getTables();
		}

		@Override
		public void transferLockOwnership(
				ilog.odm.datasvc.internal.IloLock lock,
				ilog.odm.datasvc.internal.IloUser otherUser) {
			scenarioCopy.transferLockOwnership(lock, otherUser);

		}

		@Override
		public void beginModifications(Object userData)
				throws IloDataException {
			scenarioCopy.beginModifications(userData);
		}

		@Override
		public Object getModificationUserData() {
			return scenarioCopy.getModificationUserData();
		}

		@Override
		public void revertFromRepository(
				ilog.odm.datasvc.IloScenario source_scenario,
				Collection<IloSchema> schemas) {
			scenarioCopy.revertFromRepository(source_scenario, schemas);
		}

		@Override
		public Long getLockVersion() {
			return scenarioCopy.getLockVersion();
		}

		@Override
		public Long getVersion() {
			return scenarioCopy.getVersion();
		}

		@Override
		public Long getTablesVersion() {
			return scenarioCopy.getTablesVersion();
		}

		@Override
		public Long getTableVersion(String id) {
			return scenarioCopy.getTableVersion(id);
		}

		@Override
		public void exportAsScenarioSet(File destination)
				throws IloDataException {
			// Exports the original scenario, not the copy.
			scenario.exportAsScenarioSet(destination);
		}

	}

	/**
	 * A null folder searches every workspace in turn, treating each as the root folder. Items that
	 * are not scenario links are cast to folders and searched recursively. Links match on
	 * persistent id. With stopAtFirstFound, each level stops once anything is found, so at most
	 * one link is returned.
	 */
	public Collection<IloScenarioLink> findCorrespondingScenarioLinks(
			ilog.odm.datasvc.IloScenario scenario, IloWorkspaceFolder folder,
			boolean stopAtFirstFound) {
		IloScenario scenarioInternal = IloScenario.As.internal(scenario);
		LinkedList<IloScenarioLink> result = new LinkedList<IloScenarioLink>();
		if (folder == null) {
			for (ilog.odm.datasvc.IloWorkspace w : getWorkspaces()) {
				result.addAll(findCorrespondingScenarioLinks(scenarioInternal,
						w, stopAtFirstFound));
				if (stopAtFirstFound && result.size() > 0) {
					return result;
				}
			}
			return result;
		}
		for (IloWorkspaceItem item : folder.getChildren()) {
			if (item instanceof IloScenarioLinkImpl) {
				IloScenarioLinkImpl link = (IloScenarioLinkImpl) item;
				if (areScenariosEqual(scenarioInternal, link.getScenario())) {
					result.add(link);
				}
			} else {
				result.addAll(findCorrespondingScenarioLinks(scenarioInternal,
						(IloWorkspaceFolder) item, stopAtFirstFound));
			}
			if (stopAtFirstFound && result.size() > 0) {
				break;
			}
		}
		return result;
	}

	/**
	 * Two scenarios are equal only when both are non-null and have equal non-null persistent ids;
	 * a null id never matches, not even another null.
	 */
	private static boolean areScenariosEqual(IloScenario sc1, IloScenario sc2) {
		if (sc1 == null || sc2 == null) {
			return false;
		} else {
			String sc1PersistentID = sc1.getPersistentID();
			String sc2PersistentID = sc2.getPersistentID();
			if (sc1PersistentID == null || sc2PersistentID == null) {
				return false;
			}
			return sc1PersistentID.equals(sc2PersistentID);
		}
	}

	@Override
	public void addListener(IloDataServiceListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeListener(IloDataServiceListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Listeners are called in registration order. An exception from one stops the loop and
	 * propagates, so later listeners are not called. The same holds for the other notify methods.
	 */
	public void notifyScenarioCreated(IloScenario scenario)
			throws IloDataException {
		for (IloDataServiceListener listener : listeners) {
			listener.scenarioCreated(scenario);
		}
	}

	public void notifyScenarioMigrated(IloScenario scenario)
			throws IloDataException {
		for (IloDataServiceListener listener : listeners) {
			listener.scenarioMigrated(scenario);
		}
	}

	public void notifyScenarioUpdated(IloScenario scenario)
			throws IloDataException {
		for (IloDataServiceListener listener : listeners) {
			listener.scenarioUpdated(scenario);
		}
	}

	public void notifyScenarioChecked(IloScenario scenario)
			throws IloDataException {
		for (IloDataServiceListener listener : listeners) {
			listener.scenarioChecked(scenario);
		}
	}

	@Override
	public Logger getLogger() {
		// Returns the same data service logger as the static LOG field.
		return IloLogger.getDataServiceLogger();
	}

	public int getErrorOverflow() {
		return _errorOverflow;
	}
	
	/**
	 * Also called by the first constructor before the system data manager exists, so it depends
	 * only on _deploymentDesc.
	 */
	public IloDeploymentProfile getDeploymentProfile() {
		return this._deploymentDesc.getDeploymentProfile();
	}
}
