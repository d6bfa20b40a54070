package ilog.odm.datasvc.impl.spi;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloDataServiceMessageCodes;
import ilog.odm.datasvc.IloDefaultScenarioMigrator;
import ilog.odm.datasvc.IloInvalidSessionException;
import ilog.odm.datasvc.IloScenarioExtensionContext;
import ilog.odm.datasvc.IloScenarioMigrator;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.impl.IloDataServiceImpl;
import ilog.odm.datasvc.impl.IloNoSuchUserException;
import ilog.odm.datasvc.impl.IloODMSessionImpl;
import ilog.odm.datasvc.impl.IloRecycleBinImpl;
import ilog.odm.datasvc.impl.IloScenarioImpl;
import ilog.odm.datasvc.impl.IloSystemDataManager;
import ilog.odm.datasvc.impl.IloSystemModel;
import ilog.odm.datasvc.impl.IloUserImpl;
import ilog.odm.datasvc.impl.lock.IloDataLockManager;
import ilog.odm.datasvc.impl.spi.local.IloLocalUserManager;
import ilog.odm.datasvc.internal.IloDataService;
import ilog.odm.datasvc.internal.IloODMSession;
import ilog.odm.datasvc.internal.IloRow;
import ilog.odm.datasvc.internal.IloRowFactory;
import ilog.odm.datasvc.internal.IloScenario;
import ilog.odm.datasvc.internal.IloUser;
import ilog.odm.datasvc.internal.IloWorkspace;
import ilog.odm.datasvc.persist.IloCacheManager;
import ilog.odm.datasvc.profile.IloRepositoryAccessProfile;
import ilog.odm.scenario.template.IloNameSpaceProfileManager;
import ilog.odm.service.IloApplicationContext;
import ilog.odm.service.internal.IloServiceImpl;
import ilog.odm.utils.IloCredential;
import ilog.odm.utils.IloLogger;
import ilog.odms.utils.io.IloFileUtils;
import ilog.odms.utils.logging.IloMessageCode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.logging.Logger;

import javax.net.ssl.X509TrustManager;

/**
 * Abstract IloDataManager implementation
 * 
 * 
 */
public abstract class IloAbstractDataManager extends IloServiceImpl implements IloDataManager {

   public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

   protected static Logger LOG = IloLogger.getDataServiceLogger();

   /** Property temp directory */
   public static final String TEMP_DIR_PROPERTY = "TEMP_DIR";

   /** If true support derived tables */
   public static final String DERIVED_TABLE_ENABLED_PROPERTY = "DERIVED_TABLE_ENABLED";

   /** Application Profile Name space manager */
   private final IloNameSpaceProfileManager appProfile;

   /** The application ID associated with the data manager */
   private final String applicationID;

   /** The application version associated with the data manager */
   private final String applicationVersion;

   /** The system schema catalog */
   private final IloSchemaCatalog systemSchemaCatalog;

   /** The system model */
   private final IloSystemModel systemModel = new IloSystemModel();

   /** The lock manager */
   private final IloDataLockManager lockManager = new IloDataLockManager();

   /** The repository profile associated to this data manager */
   private final IloRepositoryAccessProfile repositoryProfile;

   /** The concurrency mode, used when repositoryProfile is null. */
   private final IloDataService.ConcurrencyMode concurrencyMode;

   /** Map of user id to user for current data manager */
   private final Map<Long, IloUser> _userMap = new HashMap<Long, IloUser>();

   /** Keep tracks of user ids for which a ILoNoSuchUserException has been thrown */
   private final Set<Long> _noSuchUsers = new HashSet<Long>();

   /**
    * Thread local storage for the current session info
    */
   private static ThreadLocal<IloUserSessionContext> threadSessionInfo = new ThreadLocal<IloUserSessionContext>();

   /**
    * User session info when useThreadSession is false
    */
   private IloUserSessionContext userSessionContext;

   /**
    * True if user session are maintained in ThreadLocal or at JVM instance level
    */
   private boolean useThreadSession = false;

   /**
    * Holds initialized properties
    */
   private final Properties repositoryManagerProperties = new Properties();

   /** The Temp directory */
   private File applicationTempDir;

   /** The cache manager used to access the repository */
   private IloCacheManager cacheManager;

   /** Scenario migration */
   private IloScenarioMigrator _scenarioMigrator = new IloDefaultScenarioMigrator();

   /** If true support derived table, else do not */
   private boolean derivedTableEnabled = true;

   /**
    * The scenario extension context, the data server flag and the archive checksum at the end of
    * this class are all read from this manager.
    */
   private final IloSystemDataManager systemDataManager;

   /**
    * Create a data manager
    * 
    * @param context
    *           that owns the session manager
    * @param repository_profile
    *           repository profile associated with the session manager
    * @param app_profile
    *           application profile
    * @param app_id
    *           the application identifier
    * @param app_version
    *           the application version
    * @param system_data_manager
    *           system data manager
    */
   public IloAbstractDataManager(IloApplicationContext context, IloRepositoryAccessProfile repository_profile,
         IloNameSpaceProfileManager app_profile, String app_id, String app_version,
         IloSystemDataManager system_data_manager) {
      // Passes a null concurrency mode, so getConcurrencyMode() reads the mode from the repository
      // profile.
      this(context, null, repository_profile, app_profile, app_id, app_version, system_data_manager);
   }

   /**
    * Create a data manager
    * 
    * @param context
    *           that owns the session manager
    * @param concurrency_mode
    *           the concurrency behavior associated with the session manager
    * @param app_profile
    *           application profile
    * @param app_id
    *           the application identifier
    * @param app_version
    *           the application version
    * @param system_data_manager
    *           system data manager
    */
   public IloAbstractDataManager(IloApplicationContext context, IloDataService.ConcurrencyMode concurrency_mode,
         IloNameSpaceProfileManager app_profile, String app_id, String app_version,
         IloSystemDataManager system_data_manager) {
      // Passes a null repository profile, so getConcurrencyMode() returns concurrency_mode as
      // given.
      this(context, concurrency_mode, null, app_profile, app_id, app_version, system_data_manager);
   }

   /**
    * Shared constructor. app_id and app_version must be non-null. app_profile may be null, in
    * which case initialize() skips all application catalog setup. When both the repository profile
    * and the concurrency mode are set, the profile's mode wins.
    */
   protected IloAbstractDataManager(IloApplicationContext context, IloDataService.ConcurrencyMode concurrency_mode,
         IloRepositoryAccessProfile repository_profile, IloNameSpaceProfileManager app_profile, String app_id,
         String app_version, IloSystemDataManager system_data_manager) {
      super(context);
      repositoryProfile = repository_profile;
      concurrencyMode = concurrency_mode;
      // Both values are required because initialize() pushes them into the application profile and
      // derives the catalog id from the version.
      if (app_id == null) {
         throw new IllegalArgumentException("Undefined profile AppDataId");
      }
      if (app_version == null) {
         throw new IllegalArgumentException("Undefined profile AppDataVersion");
      }
      appProfile = app_profile;
      applicationID = app_id;
      applicationVersion = app_version;
      // The system catalog does not depend on the application profile, so it is built here and is
      // available before initialize() runs.
      systemSchemaCatalog = getSystemModel().createSystemSchemaCatalog();
      systemDataManager = system_data_manager;
   }

   /**
    * Initialize the data manager
    * 
    * @throws IloDataException
    *            if data manager cannot be initialized
    */
   public void initialize() throws IloDataException {
      // creates the cache manager
      cacheManager = createCacheManager();
      // Repository properties must be set through setRepositoryManagerProperties before
      // initialize(). The cache manager, the temp directory and the derived-table flag read them
      // only here.
      if (getRepositoryManagerProperties() != null) {
         cacheManager.initialize(getRepositoryManagerProperties());
      }
      // Without an application profile no application catalog is prepared, and
      // getApplicationSchemaCatalog() returns null.
      if (appProfile != null) {
         // Order matters. The profile gets its data id and catalog id before its full catalog is
         // fetched. The system model adapts that catalog, and only then does the cache manager
         // create the database schema from it.
         appProfile.setAppDataId(getApplicationId(), getApplicationVersion());
         // Create the system catalog
         appProfile.setCatalogId(IloSystemModel.getCatalogId(getApplicationVersion()));
         getSystemModel().adaptApplicationSchemaCatalog(getApplicationSchemaCatalog());
         // Initialize database
         cacheManager.initializeSchemaCatalog(getApplicationSchemaCatalog());
      }
      // Creates the temp directory
      applicationTempDir = IloFileUtils.makeCanonicalDirFromProperties(getRepositoryManagerProperties(),
            "ilog.edi.datasvc." + TEMP_DIR_PROPERTY);
      // Keys carry the "ilog.edi.datasvc." prefix, e.g. "ilog.edi.datasvc.DERIVED_TABLE_ENABLED".
      // An absent key keeps the default true. Any value other than "true" (case-insensitive)
      // disables derived tables.
      String derived_table_enabled = getRepositoryManagerProperties().getProperty(
            "ilog.edi.datasvc." + DERIVED_TABLE_ENABLED_PROPERTY);
      if (derived_table_enabled != null) {
         derivedTableEnabled = Boolean.parseBoolean(derived_table_enabled);
      }
   }

   /**
    * Disposes the data manager and clean up
    */
   public void dispose() {
      // Nulling the reference makes a repeated dispose() skip the cache manager.
      if (cacheManager != null) {
         cacheManager.dispose();
         cacheManager = null;
      }
      // The directory is deleted with all its content. It is null if initialize() never reached
      // the point where it is created.
      if (applicationTempDir != null) {
         IloFileUtils.recursiveDelete(applicationTempDir);
      }
   }

   /**
    * Called on every initialize(); the result replaces the previous cache manager.
    */
   protected abstract IloCacheManager createCacheManager();

   /**
    * @return the cache manager
    */
   public IloCacheManager getCacheManager() {
      // Null before initialize() and after dispose().
      return cacheManager;
   }

   /**
    * @return the temporary directory used by the data service
    */
   public File getApplicationTempDir() {
      // Null until initialize() has run.
      return applicationTempDir;
   }

   /**
    * @return the properties used to initialize the Cache Manager
    */
   public Properties getRepositoryManagerProperties() {
      // Returns the internal object itself, so callers' changes affect what initialize() reads.
      return repositoryManagerProperties;
   }

   /**
    * Set the properties used to initialize the Cache Manager
    * 
    * @param props
    *           the initialization properties of the data service
    */
   protected void setRepositoryManagerProperties(Properties props) {
      // Merges rather than replaces: matching keys are overwritten, existing keys are never
      // removed, and null is ignored.
      if (props != null) {
         repositoryManagerProperties.putAll(props);
      }
   }

   /**
    * @return the system schema catalog
    */
   public IloSchemaCatalog getSystemSchemaCatalog() {
      return systemSchemaCatalog;
   }

   /**
    * Returns the application schema catalog to be used
    * 
    * @return schema catalog to be used for persistence, or null if there is no application profile
    */
   public IloSchemaCatalog getApplicationSchemaCatalog() {
      // Null when the data manager was created without an application profile.
      return appProfile == null ? null : appProfile.getFullSchemaCatalog();
   }

   /**
    * @return the application ID
    */
   public String getApplicationId() {
      return applicationID;
   }

   /**
    * @return the application version
    */
   public String getApplicationVersion() {
      return applicationVersion;
   }

   /**
    * @return the system model
    */
   public IloSystemModel getSystemModel() {
      return systemModel;
   }

   /**
    * @return the lock manager
    */
   public IloDataLockManager getLockManager() {
      return lockManager;
   }

   /**
    * Returns the concurrency mode associated with this session manager.
    * 
    * @return the concurrency mode
    */
   public IloDataService.ConcurrencyMode getConcurrencyMode() {
      // The repository profile takes precedence; the constructor's mode is used only when there is
      // no profile.
      if (repositoryProfile == null) {
         return concurrencyMode;
      }
      return repositoryProfile.getConcurrencyMode();
   }

   /**
    * @return the repository profile
    */
   protected IloRepositoryAccessProfile getRepositoryProfile() {
      return repositoryProfile;
   }

   /**
    * Return the user associated to user id if it is already present
    * 
    * @param systemId
    *           user system id
    * @return the user associated to the systemId if it is found in the cache.
    * @throws IloNoSuchUserException
    *            if systemId is no such user id
    */
   private IloUser getCachedUser(Long systemId) throws IloDataException {
      // Once an id is recorded as missing, every later lookup throws from here, including getUser
      // with refresh set, without asking the user manager again.
      if (_noSuchUsers.contains(systemId)) {
         throw new IloNoSuchUserException(systemId.toString());
      }
      // Null means the user has not been loaded yet.
      return _userMap.get(systemId);
   }

   /**
    * Return the user object associated with the user ID.
    * 
    * @param user_id
    *           the user ID
    * @param refresh
    *           if true the user is reloaded from the user manager
    * @return the associated user
    * @throws IloNoSuchUserException
    *            if there is no such user.
    */
   public IloUser getUser(Long user_id, boolean refresh) throws IloDataException {
      IloUser user = getCachedUser(user_id);
      // A refresh replaces the cached user with a new object; callers holding the previous one
      // keep the old data.
      if (refresh || (user == null)) {
         try {
            IloRow userRow = getUserManager().getUserById(user_id);
            _userMap.put(user_id, user = new IloUserImpl(getUserManager(), userRow));
         } catch (ilog.odm.datasvc.impl.IloNoSuchUserException e) {
            // The id is recorded before rethrowing so later lookups fail from the cache.
            _noSuchUsers.add(user_id);
            throw new IloNoSuchUserException(user_id.toString());
         }
      }
      return user;
   }

   /**
    * Create a new temporary Scenario.
    * 
    * @return the new temporary IloScenario.
    * @throws IloDataException
    *            if the scenario cannot be created
    */
   public IloScenario createTempScenario() throws IloDataException {
      // Needs an application profile: both the catalog id and the catalog come from the
      // application schema catalog.
      IloScenarioImpl scenario = IloScenarioImpl.createInstance(this,
            getScenarioManager().createScenario(getApplicationSchemaCatalog().getId()), getApplicationSchemaCatalog());
      // If registration or notification throws, including a RuntimeException, the finally block
      // deletes the new scenario.
      boolean success = false;
      try {
         // Scenarios are keyed by the row id of their persistent object.
         getScenariosMap().put(scenario.getPo().getRowId(), scenario);
         IloDataServiceImpl datasvc = (IloDataServiceImpl) getApplicationContext().getService(
               ilog.odm.datasvc.IloDataService.class);
         // The data service may be absent from the context; the scenario is then created without
         // notification.
         if (datasvc != null) {
            datasvc.notifyScenarioCreated(scenario);
         }
         success = true;
      } finally {
         if (!success) {
            scenario.delete();
         }
      }
      return scenario;
   }

   /**
    * Creates a temporary scenario that is not attached as copy of the source scenario
    * 
    * @param source
    *           the source scenario
    * @return the new temporary IloScenario.
    * @throws IloDataException
    *            if scenario cannot be copied
    */
   public IloScenario createTempScenario(IloScenario source) throws IloDataException {
      // source must be an IloScenarioImpl, otherwise the cast throws ClassCastException.
      IloScenarioImpl scenario = ((IloScenarioImpl) source).createTempScenarioCopy();
      getScenariosMap().put(scenario.getPo().getRowId(), scenario);
      IloDataServiceImpl datasvc = (IloDataServiceImpl) getApplicationContext().getService(
            ilog.odm.datasvc.IloDataService.class);
      if (datasvc != null) {
         datasvc.notifyScenarioCreated(scenario);
      }
      return scenario;
   }

   /**
    * 
    * If thread_session is true sessions are maintained on a thread per thread basis. If thread_session is false then
    * sessions are shared by all threads at JVM level. The default is to share sessions at JVM level
    * (useThreadSession == false)
    * 
    * @param thread_session
    *           if true session are maintained in ThreadLocal, otherwise they are maintained through JVM
    */
   public void setThreadSession(boolean thread_session) {
      // Switching modes does not carry the current session across: a session set in one mode is
      // not seen after switching.
      useThreadSession = thread_session;
   }

   /**
    * Returns the currently open user session or throws an exception
    * 
    * @return the current user session if one was opened
    * @throws IloInvalidSessionException
    *            if no current session has been opened
    */
   public IloODMSession getUserSession() throws IloDataException {
      // Checked here so that a missing session surfaces as IloInvalidSessionException rather than
      // IllegalStateException from getUserSessionContext(true).
      Long session_id = getUserSessionId();
      if (session_id == null) {
         throw new IloInvalidSessionException(IloInvalidSessionException.MessageKey.UndefinedSession, session_id);
      }
      return getUserSessionContext(true).getUserSession();
   }

   /**
    * Returns the user session associated with a session ID
    * 
    * @param session_id
    *           the user session ID
    * @return the user session associated with the session ID
    * @throws IloDataException
    *            if the session cannot be obtained
    */
   public IloODMSession getUserSession(Long session_id) throws IloDataException {
      IloRow session_row = getUserManager().getSession(session_id);
      // The owning user is reloaded (refresh true) each time a session is fetched by id.
      return new IloODMSessionImpl(getUser((Long) session_row.getValue("user_id"), true), session_row);
   }

   /**
    * @return all user sessions for a given user (for administrative purpose)
    * @param username
    *           the name of the user
    */
   public java.util.Collection<ilog.odm.datasvc.IloODMSession> getUserSessions(String username)
         throws IloDataException {
      Collection<ilog.odm.datasvc.IloODMSession> result = new ArrayList<ilog.odm.datasvc.IloODMSession>();
      IloRow user_row = getUserManager().getUserByName(username);
      // Requires the user manager to be an IloLocalUserManager, otherwise the cast throws
      // ClassCastException.
      for (IloRow session_row : ((IloLocalUserManager) getUserManager()).getUserSessions(user_row.getRowId())) {
         IloODMSession session = new IloODMSessionImpl(getUser((Long) session_row.getValue("user_id"), true),
               session_row);
         result.add(session);
      }
      return result;
   }

   /**
    * Returns the user session info
    * 
    * @param throw_if_null
    *           if true throws IllegalStateException if there is no session context and false if not. False is used by
    *           getUserSessionId().
    * @return the user session info
    */
   protected IloUserSessionContext getUserSessionContext(boolean throw_if_null) {
      IloUserSessionContext session_info = null;
      // threadSessionInfo is static, so in thread mode all data managers on one thread share that
      // thread's context. In JVM mode each data manager holds one context shared by all threads.
      if (useThreadSession) {
         session_info = threadSessionInfo.get();
      } else {
         session_info = userSessionContext;
      }
      if (throw_if_null && (session_info == null)) {
         throw new IllegalStateException("No current session, useThreadSession=" + useThreadSession);
      }
      // Logged at finest level on every lookup, including when no context exists.
      IloDataServiceMessageCodes.CIVOD0000F.finest("{0} with useThreadSession={1}, sessionId={2}",
            new Object[] { IloMessageCode.simpleHash(session_info), useThreadSession,
                  session_info == null ? null : String.valueOf(session_info.getSessionId()) } );
      return session_info;
   }

   /**
    * @return the current user session ID or null if none is opened
    */
   public Long getUserSessionId() {
      // Passes false so that a missing session yields null instead of an exception.
      IloUserSessionContext session_info = getUserSessionContext(false);
      return session_info == null ? null : session_info.getSessionId();
   }

   /**
    * @see ilog.odm.datasvc.impl.spi.IloDataManager#getSessionAsUserId()
    */
   public Long[] getSessionAsUserId() {
      IloUserSessionContext session_info = getUserSessionContext(false);
      return session_info == null ? null : session_info.getAsUserId();
   }

   /**
    * Internal method to set the session Id
    * 
    * @param session_id
    *           the session ID
    */
   public void setUserSessionId(Long session_id) {
      IloDataServiceMessageCodes.CIVOD0000F.finest("setUserSessionId={0} with useThreadSession={1}", new Object[] {
           String.valueOf(session_id), useThreadSession } );
      // Only a null id disposes the current context. A non-null id replaces it with a fresh
      // context, even when the id is unchanged.
      if (session_id == null) {
         IloUserSessionContext context = getUserSessionContext(false);
         if (context != null) {
            context.dispose();
         }
      }
      if (useThreadSession) {
         threadSessionInfo.set(session_id == null ? null : new IloUserSessionContext(this, session_id));
      } else {
         userSessionContext = session_id == null ? null : new IloUserSessionContext(this, session_id);
      }
   }

   /**
    * Sets the session client user ID
    * 
    * @param user_id
    *           the client user ID or null to unstack
    */
   private void setSessionAsUserId(Long user_id) {
      // Throws IllegalStateException when no session is open.
      IloUserSessionContext session_info = getUserSessionContext(true);
      session_info.setAsUserId(user_id);
   }

   /**
    * @return a factory to create IloRow
    */
   public abstract IloRowFactory getRowFactory();

   /**
    * @see IloDataManager#runAsUser(Long, Callable)
    */
   public <T> T runAsUser(Long user_id, Callable<T> task) throws Exception {
      // Null is rejected because setSessionAsUserId(null) means unstacking the run-as user.
      if (user_id == null)
         throw new IllegalArgumentException("Invalid null id");
      // The run-as id is set before the session's thread user. In the finally block both are
      // cleared, even when the task throws.
      try {
         // Sets the as user ID in the session info to track that we are in a "runAs"
         setSessionAsUserId(user_id);
         // Sets the current thread user of the session to the run-as user
         ((IloODMSessionImpl) getUserSession()).setCurrentThreadUser(getUser(user_id, false));
         // Exceptions from the task propagate to the caller after the finally block has run.
         return task.call();
      } finally {
         // Unstacks the run-as id and resets the session's thread user to null.
         setSessionAsUserId(null);
         ((IloODMSessionImpl) getUserSession()).setCurrentThreadUser(null);
      }
   }

   /**
    * Lazy creation of the recycle bin
    * 
    * @param refresh
    *           if true force the refresh of the recycle bin from the persistence manager
    * @return The recycle bin object
    */
   public IloRecycleBinImpl getRecycleBin(boolean refresh) {
      // This and the workspace and scenario accessors below throw IllegalStateException when no
      // session is open.
      IloUserSessionContext session_info = getUserSessionContext(true);
      return session_info.getRecycleBin(refresh);
   }

   /**
    * Create a new empty Workspace ready to be populated with Data
    * 
    * @return The Workspace object
    */
   public IloWorkspace createWorkspace() {
      IloUserSessionContext session_info = getUserSessionContext(true);
      return session_info.createWorkspace();
   }

   /**
    * @return All the Workspaces that can be accessed by the current session
    */
   public Collection<ilog.odm.datasvc.IloWorkspace> getWorkspaces() {
      IloUserSessionContext session_info = getUserSessionContext(true);
      return session_info.getWorkspaces();
   }

   /**
    * @param persistent_id
    *           the workspace persistent id
    * @return The workspace associated with the persistent id
    */
   public IloWorkspace getWorkspace(String persistent_id) {
      IloUserSessionContext session_info = getUserSessionContext(true);
      return session_info.getWorkspace(persistent_id);
   }

   /**
    * @param persistent_id
    *           the scenario persistent id
    * @return The scenario associated with the persistent id
    */
   public IloScenario getScenario(String persistent_id) {
      IloUserSessionContext session_info = getUserSessionContext(true);
      return session_info.getScenario(persistent_id);
   }

   /**
    * @return The scenario migration object
    * @see ilog.odm.datasvc.impl.spi.IloDataManager#getScenarioMigrator()
    */
   public IloScenarioMigrator getScenarioMigrator() {
      return _scenarioMigrator;
   }

   /**
    * @param scenario_migrator
    *           the migrator object, or null to use the default migrator
    */
   public void setScenarioMigrator(IloScenarioMigrator scenario_migrator) {
      // Null resets to a new default migrator instead of storing null.
      if (scenario_migrator != null) {
         _scenarioMigrator = scenario_migrator;
      } else {
         _scenarioMigrator = new IloDefaultScenarioMigrator();
      }
   }

   /**
    * True unless a non-"true" derived-table property was present when initialize() ran.
    */
   public boolean isDerivedTableEnabled() {
      return derivedTableEnabled;
   }

   /**
    * Opens a session for the login of the credential
    */
   public IloODMSession login(IloCredential credential, X509TrustManager manager, boolean force, boolean admin)
         throws IloDataException {
      // The admin flag adds the HAS_ADMIN_ROLE property to the session request; force is passed
      // through unchanged.
      Properties props = new Properties();
      if (admin) {
         props.setProperty("HAS_ADMIN_ROLE", "true");
      }
      return openSession(credential.getLogin(), force, props);
   }

   public IloODMSession openSession(String username, boolean force) throws IloDataException {
      return openSession(username, force, new Properties());
   }

   private final IloODMSession openSession(String username, boolean force, Properties props) throws IloDataException {
      // The opened session becomes the current one for this manager, replacing any previous one in
      // the scope chosen by setThreadSession.
      IloRow session_row = getUserManager().openSession(username, "ODM_JAVA_API", true, props, force);
      setUserSessionId(session_row.getRowId());
      return getUserSession();
   }

   /**
    * This and the next two methods are final and delegate to the system data manager given at
    * construction.
    */
   public final IloScenarioExtensionContext getScenarioExtensionContext() {
      return systemDataManager.getScenarioExtensionContext();
   }

   public final boolean isInDataServerContext() {
      return systemDataManager.isInDataServerContext();
   }

   public final String getArchiveChecksum() {
      return systemDataManager.getArchiveChecksum();
   }

}
