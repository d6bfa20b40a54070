/*
 * Wraps one data-manager backend and forwards session, user, workspace, scenario and catalog
 * requests to it. The backend is chosen at construction: local when no data-server URL is given,
 * remote otherwise. Construction only builds that backend; initialize registers it with the
 * application context's service controller and, when the security profile names a class,
 * reflectively builds, configures and registers a security manager as well. end closes any open
 * user session and disposes both services through the same controller, so initialize is expected
 * to run first. Session timeout access reaches the concrete user manager by unwrapping the dynamic
 * proxy returned by the backend.
 */
package ilog.odm.datasvc.impl;

import ilog.odm.dataproc.datasource.IloScenarioSourceProvider;
import ilog.odm.dataproc.xml.datasources.IloDeploymentProfile;
import ilog.odm.dataproc.xml.datasources.IloSecurityProfile;
import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloDataServiceMessageCodes;
import ilog.odm.datasvc.IloInvalidSessionException;
import ilog.odm.datasvc.IloRuntimeDataException;
import ilog.odm.datasvc.IloScenarioExtensionContext;
import ilog.odm.datasvc.IloScenarioMigrator;
import ilog.odm.datasvc.impl.spi.IloAbstractDataManager;
import ilog.odm.datasvc.impl.spi.IloDataManager;
import ilog.odm.datasvc.impl.spi.IloScenarioManager;
import ilog.odm.datasvc.impl.spi.IloUserManager;
import ilog.odm.datasvc.impl.spi.IloWorkspaceManager;
import ilog.odm.datasvc.impl.spi.local.IloDataManagerImpl;
import ilog.odm.datasvc.impl.spi.local.IloUserManagerImpl;
import ilog.odm.datasvc.impl.spi.local.check.IloCheckHandler;
import ilog.odm.datasvc.internal.IloDataService;
import ilog.odm.datasvc.internal.IloODMSession;
import ilog.odm.datasvc.internal.IloScenario;
import ilog.odm.datasvc.internal.IloSchemaCatalog;
import ilog.odm.datasvc.internal.IloUser;
import ilog.odm.datasvc.internal.IloWorkspace;
import ilog.odm.datasvc.persist.IloRepositoryManager;
import ilog.odm.datasvc.profile.IloRepositoryAccessProfile;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.scenario.template.IloNameSpaceProfileManager;
import ilog.odm.security.IloAbstractSecurityManager;
import ilog.odm.security.IloSecurityManager;
import ilog.odm.service.IloApplicationContext;
import ilog.odm.service.internal.IloApplicationContextImpl;
import ilog.odm.service.internal.IloServiceController;
import ilog.odm.tasksvc.internal.IloTaskServiceImpl;
import ilog.odm.utils.IloCredential;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.util.Collection;
import java.util.Properties;

import javax.net.ssl.X509TrustManager;

/**
 * The class which provides access to persistent user datas
 * 
 * 
 */
public class IloSystemDataManager {
  public final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  /**
   * Fixed name returned by getAnonymousUser; it is not looked up in the user manager.
   */
  static final String ANONYMOUS_USER_NAME = "__anonymous";

  /**
   * Creates a new instance of the IloSystemDataManager class This constructor is for test purpose only
   * 
   * @param repository_manager
   * @param app_profile
   * @param app_id
   * @param app_version
   * @param data_server_url
   * @param security_profile
   * @param depl_profile
   * @throws Exception
   */
  public static IloSystemDataManager newTestSystemDataManager(IloRepositoryManager repository_manager,
      IloNameSpaceProfileManager app_profile, String app_id, String app_version,
      IloDataService.ConcurrencyMode concurrency_mode, String data_server_url, IloSecurityProfile security_profile,
      IloDeploymentProfile depl_profile) throws Exception {
    // Unlike the public constructors, this path builds its own application context and passes a
    // repository manager and concurrency mode straight to the backend.
    return new IloSystemDataManager(repository_manager, app_profile, app_id, app_version, concurrency_mode,
        data_server_url, security_profile, depl_profile);
  }

  private IloSystemDataManager(IloRepositoryManager repository_manager, IloNameSpaceProfileManager app_profile,
      String app_id, String app_version, IloDataService.ConcurrencyMode concurrency_mode, String data_server_url,
      IloSecurityProfile security_profile, IloDeploymentProfile depl_profile) throws Exception {
    applicationContext = new IloApplicationContextImpl(false);
    _appProfile = app_profile;
    securityProfile = security_profile;
    // A null deployment profile leaves the checksum null, so getArchiveChecksum then returns null.
    _archiveChecksum = depl_profile == null ? null : depl_profile.getArchiveChecksum();
    // A null URL selects the local backend; any non-null URL selects the remote one, which also
    // receives the URL.
    if (data_server_url == null) {
      dataManager = new IloDataManagerImpl(applicationContext, this, repository_manager, app_profile, app_id, app_version,
          concurrency_mode);
    } else {
      dataManager = new ilog.odm.datasvc.impl.spi.remote.IloDataManagerImpl(applicationContext, this,
          repository_manager, app_profile, app_id, app_version, concurrency_mode, data_server_url);
    }
  }

  /**
   * Only this constructor sets the data-server flag; every other path leaves it false.
   */
  public IloSystemDataManager(IloApplicationContext application_context, IloScenarioSourceProvider scen_src_provider,
      File odm_app_dir, IloNameSpaceProfileManager app_profile, String data_server_url, boolean in_data_server_context) {
    this(application_context, scen_src_provider, odm_app_dir, app_profile, data_server_url);
    inDataServerContext = in_data_server_context;
  }

  public IloSystemDataManager(IloApplicationContext application_context, IloScenarioSourceProvider scen_src_provider,
      File odm_app_dir, IloNameSpaceProfileManager app_profile, String data_server_url) {
    // The provider, its deployment profile and app_profile are dereferenced here without checks,
    // so none of them may be null.
    this(application_context, scen_src_provider.getRepositoryProfile(), app_profile, odm_app_dir,
        app_profile.getAppDataId(), app_profile.getAppDataVersion(), data_server_url, scen_src_provider
            .getDeploymentProfile().getArchiveChecksum());
    // Assigned after the chained constructor, which never sets it; callers using the
    // eight-argument constructor directly get a null profile, and initialize then creates no
    // security manager.
    securityProfile = scen_src_provider.getSecurityProfile();
    // Works because the chained constructor has already assigned dataManager, which receives the
    // provider's migrator.
    setMigrationConfiguration(scen_src_provider.getScenarioMigrator());
  }
  
  /**
   * The repository profile's connection profile must be non-null; its JDBC string is used only for
   * the log messages below, and odmAppDir reaches only the local backend.
   */
  public IloSystemDataManager(IloApplicationContext application_context,
      IloRepositoryAccessProfile repository_profile, IloNameSpaceProfileManager app_profile, File odmAppDir, String app_id, String app_version, String data_server_url, String archiveChecksum) {
    applicationContext = application_context;
    _appProfile = app_profile;
    _archiveChecksum = archiveChecksum;
    IloDataServiceMessageCodes.CIVOD0028I.log(app_id, app_version, odmAppDir); 
    String jdbcConnectionString = repository_profile.getDBConnectionProfile().getJDBCConnectionString();

    if (data_server_url != null) {
      // remote data server
      IloDataServiceMessageCodes.CIVOD0001I.log( data_server_url, jdbcConnectionString);
      dataManager = new ilog.odm.datasvc.impl.spi.remote.IloDataManagerImpl(application_context, this,
          repository_profile, _appProfile, app_id, app_version, data_server_url);
    } else {
      // local data server
      IloDataServiceMessageCodes.CIVOD0002I.log(jdbcConnectionString);
      dataManager = new IloDataManagerImpl(application_context, this, repository_profile, _appProfile, odmAppDir, app_id,
          app_version);
    }
  }

  /**
   *Connect method
   *
   * @param credential
   * @param force
   * @param admin
   * @return IloODMSession
   * @throws IloDataException
   */
  public IloODMSession login(IloCredential credential, boolean force, boolean admin)
      throws IloDataException {
    // Same as the four-argument login, with a null trust manager.
    return dataManager.login(credential, null, force, admin);
  }

  /**
   *Connect method
   *
   * @param credential
   * @param ssl_trust_manager
   * @param force
   * @param admin
   * @return IloODMSession
   * @throws IloDataException
   */
  public IloODMSession login(IloCredential credential, X509TrustManager ssl_trust_manager, boolean force,
      boolean admin) throws IloDataException {
    return dataManager.login(credential, ssl_trust_manager, force, admin);
  }

  /**
   *Open a new session
   *
   * @param userIdentity
   * @param force
   * @return IloODMSession
   * @throws IloDataException
   */
  public IloODMSession openSession(String userIdentity, boolean force) throws IloDataException {
    return dataManager.openSession(userIdentity, force);
  }

  /**
   * disconnect method
   * @throws IloDataException
   */
  public void logout() throws IloDataException {
    // An invalid-session exception is swallowed so logout of an already-dead session succeeds; any
    // other IloDataException reaches the caller.
    try {
      if (dataManager.getUserSession() != null) {
        closeSession(dataManager.getUserSession());
      }
    } catch (IloInvalidSessionException x) {
    }
  }

  /**
   * get user session timeout
   * @return session timeout
   */
  public long getSessionTimeout() {
    // Assumes the user manager is a java.lang.reflect.Proxy whose handler is an IloCheckHandler
    // wrapping an IloUserManagerImpl; any other shape fails with IllegalArgumentException or
    // ClassCastException.
    return ((IloUserManagerImpl) ((IloCheckHandler) Proxy.getInvocationHandler(getUserManager()))
        .getWrappedManager()).getSessionTimeout();
  }

  /**
   * Set the session expiration timeout
   * 
   * @param session_timeout
   *          duration of the session
   */
  void setSessionTimeout(long session_timeout) {
    ((IloUserManagerImpl) ((IloCheckHandler) Proxy.getInvocationHandler(getUserManager()))
        .getWrappedManager()).setSessionTimeout(session_timeout);
  }

  /**
   * Forwards to the backend; the provider-based constructor calls this with the provider's
   * migrator.
   */
  public void setMigrationConfiguration(IloScenarioMigrator scenario_migrator) {
    dataManager.setScenarioMigrator(scenario_migrator);
  }

  /**
   * Initializes the SystemDataManager
   * 
   * @throws IloDataException
   */
  public void initialize() throws IloDataException {
    try {
      // Progress on the task service's shared monitor is reported as 30 before registration and 80
      // after it.
      IloTaskServiceImpl.getInstance().getProgressMonitor().worked(30);
      IloServiceController serviceController = applicationContext.getService(IloServiceController.class);
      // The backend is registered under the IloDataManager interface, the same object later passed
      // to disposeService in end.
      serviceController.initializeService(dataManager, false, IloDataManager.class);     
      if (securityProfile != null) {
        Class<? extends IloSecurityManager> securityManagerClass = securityProfile.getSecurityManagerClass();
        // A profile without a class leaves securityManager null, and end then skips its disposal.
        if (securityManagerClass != null) {
          try {
            // A constructor taking the application context is preferred; if the class has none,
            // the no-argument constructor is used instead. A class that is not an
            // IloAbstractSecurityManager fails the cast and is wrapped below.
            Constructor<? extends IloSecurityManager> constructor = securityManagerClass.getConstructor(IloApplicationContext.class);
            securityManager = (IloAbstractSecurityManager) constructor.newInstance(applicationContext);
          } catch (NoSuchMethodException e) {
            securityManager = (IloAbstractSecurityManager) securityManagerClass.newInstance();
          }
          securityManager.setConfigURL(securityProfile.getSecurityManagerConfigURL());
          Properties props = new Properties();
          // Profile properties are copied into a fresh Properties object before being handed to
          // the manager.
          props.putAll(securityProfile.getSecurityManagerProperties());
          securityManager.setProperties(props);
          serviceController.initializeService(securityManager, false, IloSecurityManager.class);
        } 
      }
      IloTaskServiceImpl.getInstance().getProgressMonitor().worked(80);
     } catch (IloDataException x) {
      // Data-service exceptions pass through unchanged so their own codes are kept; every other
      // failure, such as a reflection error, is wrapped under the
      // "ilog.odm.datasvc.SystemException" key.
      throw x;
    } catch (IloRuntimeDataException x) {
      throw x;
    }  catch (Exception x) {
      throw new IloDataException("ilog.odm.datasvc.SystemException", x);
    }
  }

  /**
   * End the DataManager
   * 
   */
  public void end() {
    // Session-close failures never stop shutdown: an invalid session is ignored and other data
    // exceptions are logged as a warning, so disposal below still runs.
    try {
      if (dataManager.getUserSession() != null) {
        closeSession(dataManager.getUserSession());
      }
    } catch (IloInvalidSessionException x) {
    } catch (IloDataException x) {
      IloDataServiceMessageCodes.CIVOD0020W.log(x);
    }
    IloServiceController serviceController = applicationContext.getService(IloServiceController.class);
    // The security manager is disposed before the data manager, the reverse of the order
    // initialize registers them.
    if (securityManager != null) {
      serviceController.disposeService(securityManager);
    }
    if (dataManager != null) {
      serviceController.disposeService(dataManager); 
    }
  }

  public IloApplicationContext getApplicationContext() {
    return applicationContext;
  }

  public IloSystemModel getSystemModel() {
    return dataManager.getSystemModel();
  }

  public IloUserManager getUserManager() {
    return dataManager.getUserManager();
  }

  public IloWorkspaceManager getWorkspaceManager() {
    return dataManager.getWorkspaceManager();
  }

  public IloScenarioManager getScenarioManager() {
    return dataManager.getScenarioManager();
  }

  public IloDataManager getDataManager() {
    return dataManager;
  }

  protected IloNameSpaceProfileManager getApplicationProfile() {
    return _appProfile;
  }

  public IloSchemaCatalog getApplicationSchemaCatalog() {
    // Returns null when no application profile was given; otherwise the full catalog is cast to
    // the internal schema catalog type.
    return _appProfile == null ? null : (IloSchemaCatalog) _appProfile.getFullSchemaCatalog();
  }

  public IloScenarioExtensionContext getScenarioExtensionContext() {
    // Null until setScenarioExtensionContext is called.
    return _scenarioExtensionContext;
  }

  public void setScenarioExtensionContext(IloScenarioExtensionContext extension_context) {
    _scenarioExtensionContext = extension_context;
  }

  public ilog.odm.datasvc.IloSchemaCatalog getSystemSchemaCatalog() {
    return dataManager.getSystemSchemaCatalog();
  }

  public IloWorkspace createWorkspace() {
    return getDataManager().createWorkspace();
  }

  public IloScenario createTempScenario() throws IloDataException {
    return dataManager.createTempScenario();
  }
  
  public IloScenario createTempScenario(IloScenario source) throws IloDataException {
    return dataManager.createTempScenario(source);
  }
  
  public Collection<ilog.odm.datasvc.IloWorkspace> getWorkspaces() {
    return dataManager.getWorkspaces();
  }

  public IloWorkspace getWorkspace(String workspaceIdStr) {
    return dataManager.getWorkspace(workspaceIdStr);
  }

  public IloScenario getScenario(String scenarioIdStr) {
    return dataManager.getScenario(scenarioIdStr);
  }

  /**
   * Synchronized on this instance, so concurrent callers reach the backend's getRecycleBin(true)
   * one at a time.
   */
  public synchronized IloRecycleBinImpl getRecycleBin() {
    return getDataManager().getRecycleBin(true);
  }

  public void checkSession(IloODMSession session) throws IloDataException {
    // The session is identified to the user manager by its row id, so session and its row must be
    // non-null.
    getUserManager().checkSession(session.getRow().getRowId());
  }

  /**
   * Shows a progress message from the resource bundle, closes the session by row id, then clears
   * the backend's session id; if the close throws, the id is not cleared.
   */
  private void closeSession(IloODMSession session) throws IloDataException {
    IloTaskServiceImpl
        .getInstance()
        .getProgressMonitor()
        .setMessage(
            IloOdmResourceProvider.getResourceProvider().getFormattedString(
                "ilog.odm.datasvc.impl.IloSystemDataManager.closingPreviousSession", null));
    getUserManager().closeSession(session.getRow().getRowId());
    dataManager.setUserSessionId(null);
  }

  public IloUser getUser(String userName) throws IloDataException {
    // The user manager returns a row, which is wrapped together with the manager in an
    // IloUserImpl; createUser below does the same with a newly created row.
    return new IloUserImpl(getUserManager(), getUserManager().getUserByName(userName));
  }

  public IloUser createUser(String userName) throws IloDataException {
    return new IloUserImpl(getUserManager(), getUserManager().createUser(userName));
  }

  public String getAnonymousUser() throws IloDataException {
    return ANONYMOUS_USER_NAME;
  }

  public static void setInODMMigrationMode(boolean b) {
    // Static and applied to the local backend class, so the flag is shared by the whole process
    // whichever backend an instance uses.
    IloDataManagerImpl.setInODMMigrationMode(b);
  }

  public static boolean isInODMMigrationMode() {
    return IloDataManagerImpl.isInODMMigrationMode();
  }

  public IloODMSession getUserSession() throws IloDataException {
    // Null when no session is open; logout and end check for that before closing.
    return dataManager.getUserSession();
  }

  public boolean isInDataServerContext() {
    return this.inDataServerContext;
  }
  
  public final String getArchiveChecksum(){ return _archiveChecksum;}

  /**
   * Set only by the six-argument constructor.
   */
  private boolean inDataServerContext = false;
  /**
   * Either the local or the remote implementation, fixed at construction.
   */
  private final IloAbstractDataManager dataManager;
  private final IloApplicationContext applicationContext;
  private final IloNameSpaceProfileManager _appProfile;
  private final String _archiveChecksum;
  private IloScenarioExtensionContext _scenarioExtensionContext;
  /**
   * Not final because the provider-based constructor assigns it after chaining; it stays null on
   * the eight-argument path.
   */
  private IloSecurityProfile securityProfile;
  /**
   * Null until initialize builds it from the security profile.
   */
  private IloAbstractSecurityManager securityManager;
}
