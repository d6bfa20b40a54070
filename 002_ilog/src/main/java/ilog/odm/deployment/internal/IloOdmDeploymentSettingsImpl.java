/*
 * Holds one named set of deployment settings backed by a parsed XML document. The document's
 * "deploymentSettings/repository" and "deploymentSettings/deployment" nodes are cast to profile
 * objects, and most getters and setters read and write through them. Construction reads the
 * document from a file, a stream or an entry of an application archive, then registers the
 * settings with the owning deployer. Many operations reach the deployer through getApplication,
 * which first asks it to check these settings. install validates both profiles, has the deployer
 * build an archive, deploys it to the server and stores the returned checksum on the application
 * key.
 */
package ilog.odm.deployment.internal;

import ilog.odm.dataproc.xml.datasources.IloDataServiceXmlFactory;
import ilog.odm.dataproc.xml.datasources.IloDeploymentProfileImpl;
import ilog.odm.dataproc.xml.datasources.IloRepositoryAccessProfileImpl;
import ilog.odm.deployment.IloDeploymentException;
import ilog.odm.profile.IloXmlFactory;
import ilog.odm.service.IloServiceMessageCodes;
import ilog.odm.utils.IloCredential;
import ilog.odm.utils.IloDefaultIssueReporter;
import ilog.odms.optimserver.deployment.IloDeploymentArchive;
import ilog.odms.utils.io.IloIO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.dom4j.Document;

/**
 * Setters change the in-memory document through its two profile nodes, and write serializes that
 * same document, so changes made before a write appear in its output.
 */
public class IloOdmDeploymentSettingsImpl implements IloOdmDeploymentSettings {

  public static final String COPYRIGHT_NOTICE = "Copyright Example Corporation 2005,2012";

  /**
   * Passed as the message argument of the "server not enabled" exception to tell which server
   * failed; the general server check passes an empty string instead.
   */
  private static final String PREFIX_DATASERVER = "Data"; //$NON-NLS-1$
  private static final String PREFIX_OPTIMSERVER = "Optim"; //$NON-NLS-1$

  /**
   * Both profile fields are nodes selected from this document.
   */
  private final Document _odmdsDoc;
  /**
   * Selected once at construction; supplies the multi-user flag consulted by both
   * isXxxServerEnabled methods and the first conformity check in checkSettings.
   */
  private final IloRepositoryAccessProfileImpl _repositoryAccessProfile;
  /**
   * Cached at construction, though several methods re-select the node through getDeploymentProfile
   * instead of reading this field.
   */
  private final IloDeploymentProfileImpl _deploymentProfile;
  private final IloOdmDeployerBaseImpl _application;
  /**
   * Created lazily by getScenarioRepositoryDatabase, so it is the only instance field that is not
   * final.
   */
  private IloOdmScenarioRepositoryDatabaseImpl _scenarioDB;
  private final String _name;

  /**
   * Presents a Properties object as a Map of strings: keys and values are converted with toString,
   * and a null Properties behaves as an empty map.
   */
  final class PropertiesMap extends AbstractMap<String, String> {
    private final Properties _props;

    public PropertiesMap(Properties props) {
      _props = props;
    }

    public Set<Entry<String, String>> entrySet() {
      return new AbstractSet<Entry<String, String>>() {
        @Override
        public Iterator<Entry<String, String>> iterator() {
          // The iterator stays null when there is no Properties object or no entry set, so hasNext
          // then reports false.
          final Iterator<Entry<Object, Object>> _propsIter =
            _props == null ? null
                : (_props.entrySet() == null ? null : _props.entrySet()
                    .iterator());
          return new Iterator<Entry<String, String>>() {
            public boolean hasNext() {
              return _propsIter != null && _propsIter.hasNext();
            }

            @SuppressWarnings("unchecked")
            public Entry<String, String> next() {
              // With no underlying iterator, next returns null rather than throwing.
              final Entry<Object, Object> entry =
                _propsIter == null ? null : _propsIter.next();
              if (entry == null) {
                return null;
              }
              // Conversion is by toString, so an Integer key 5 is seen as "5"; a null key or value
              // stays null.
              final String key =
                entry.getKey() == null ? null : entry.getKey().toString();
              final String value =
                entry.getValue() == null ? null : entry.getValue().toString();
              return new Map.Entry<String, String>() {

                public String getKey() {
                  return key;
                }

                public String getValue() {
                  return value;
                }

                // Writes go to the underlying Properties entry and the old value comes back as a
                // string, but getValue keeps returning the string captured when next built this
                // entry.
                public String setValue(String value) {
                  final Object oldValue =
                    entry == null ? null : entry.setValue(value);
                  return oldValue == null ? null : oldValue.toString();
                }
              };
            }

            // Removal is delegated, so it deletes the entry from the backing Properties.
            public void remove() {
              if (_propsIter != null) {
                _propsIter.remove();
              }
            }
          };
        }

        @Override
        public int size() {
          // Counts the Properties entries directly, 0 when there is no Properties object.
          return _props == null ? 0 : _props.size();
        }
      };
    }
  }

  protected Document getOdmsDocument() {
    return _odmdsDoc;
  }

  /**
   * Parse failures of the file surface as CIVDM1030E, with the file as the message argument.
   */
  public IloOdmDeploymentSettingsImpl(String name,
      IloOdmDeployerBaseImpl application, File odmdsFile)
      throws IloServiceMessageCodes.DeploymentException {
    this(name, application, readOdmdsDoc(odmdsFile));
  }

  IloOdmDeploymentSettingsImpl(String name,
      IloOdmDeployerBaseImpl application, InputStream odmdsInputStream)
      throws IloServiceMessageCodes.DeploymentException {
    this(name, application, readOdmdsDoc(odmdsInputStream));
  }

  /**
   * The document is assigned before the profiles are extracted, and registration with the deployer
   * comes last, so the deployer receives an object whose fields are all set.
   */
  private IloOdmDeploymentSettingsImpl(String name,
      IloOdmDeployerBaseImpl application, Document odmdsDoc) {
    _name = name;
    _application = application;
    _odmdsDoc = odmdsDoc;
    _repositoryAccessProfile = extractRepositoryAccessProfile(_odmdsDoc);
    // getDeploymentProfile reads _odmdsDoc, so this call depends on the assignment above it.
    _deploymentProfile = getDeploymentProfile();
    _application.addDeploymentSettings(this);
  }

  /**
   * Re-selects the node on every call; the path is relative to the document root.
   */
  IloDeploymentProfileImpl getDeploymentProfile() {
    return (IloDeploymentProfileImpl) _odmdsDoc
        .selectSingleNode("deploymentSettings/deployment"); //$NON-NLS-1$
  }

  static IloRepositoryAccessProfileImpl extractRepositoryAccessProfile(
      Document odmdsDoc) {
    return (IloRepositoryAccessProfileImpl) odmdsDoc
        .selectSingleNode("deploymentSettings/repository"); //$NON-NLS-1$
  }

  /**
   * If the URL cannot be built it is left null and still passed to readXml; any exception raised
   * while reading is wrapped as CIVDM1030E naming the file.
   */
  static Document readOdmdsDoc(File odmdsFile)
      throws IloServiceMessageCodes.DeploymentException {
    URL odmdsUrl;
    try {
      odmdsUrl = odmdsFile.toURI().toURL();
    } catch (MalformedURLException e) {
      // should not occur
      odmdsUrl = null;
    }
    try {
      final IloDataServiceXmlFactory factory =
        new IloDataServiceXmlFactory(new IloDefaultIssueReporter());
      return factory.readXml(odmdsUrl);
    } catch (Exception e) {
      throw IloServiceMessageCodes.CIVDM1030E_CannotReadXML.new DeploymentException(e,
          new Object[] { odmdsFile });
    }
  }

  /**
   * No file exists to name, so the message has no arguments; the stream is not closed here, so the
   * caller keeps ownership of it.
   */
  static Document readOdmdsDoc(InputStream odmdsInputStream)
      throws IloServiceMessageCodes.DeploymentException {
    try {
      final IloDataServiceXmlFactory factory =
        new IloDataServiceXmlFactory(new IloDefaultIssueReporter());
      return factory.readXml(odmdsInputStream);
    } catch (Exception e) {
      throw IloServiceMessageCodes.CIVDM1030E_CannotReadXML.new DeploymentException(e,
          new Object[] {});
    }
  }

  /**
   * Reads the settings entry called settingsName from an application archive; any failure is
   * reported as CIVDM1040E with both the entry name and the archive.
   */
  static Document readOdmdsDoc(File odmApp, String settingsName)
      throws IloServiceMessageCodes.DeploymentException {
    InputStream odmdsStream = null;
    try {
      odmdsStream =
        IloOdmDeployerBaseImpl.getOdmAppZipStream(odmApp, settingsName);
      final IloDataServiceXmlFactory factory =
        new IloDataServiceXmlFactory(new IloDefaultIssueReporter());
      return factory.readXml(odmdsStream);
    } catch (Exception e) {
      throw IloServiceMessageCodes.CIVDM1040E_CannotReadDeploymentSettings.new DeploymentException(
          e, new Object[] { settingsName, odmApp });
    } finally {
      // Runs on success and on failure, so the stream opened here is closed on both paths.
      IloIO.close(odmdsStream);
    }
  }

  public String getName() {
    return _name;
  }

  /**
   * Serializes the whole document; the stream is not closed here.
   */
  public void write(OutputStream settingsStream)
      throws IloServiceMessageCodes.DeploymentException {
    try {
      IloXmlFactory.writeXml(_odmdsDoc, settingsStream);
    } catch (IOException ioExc) {
      // Only IOException is caught and wrapped; other exceptions from the writer propagate
      // unchanged.
      throw IloServiceMessageCodes.CIVDM1031E_XMLWriteIOException.new DeploymentException(
          ioExc, new Object[] {});
    }
  }

  /**
   * Built on first use from the repository profile and the application id; because getApplication
   * checks these settings first, creation fails whenever the deployer rejects them.
   */
  public IloOdmScenarioRepositoryDatabaseImpl getScenarioRepositoryDatabase()
      throws IloDeploymentException {
    if (_scenarioDB == null) {
      _scenarioDB =
        new IloOdmScenarioRepositoryDatabaseImpl(_repositoryAccessProfile,
            getApplication().getKey().getApplicationId());
    }
    return _scenarioDB;
  }

  public IloOdmDeployerBaseImpl getApplication() throws IloDeploymentException {
    // Every caller going through getApplication triggers this check, so even read-style accessors
    // can throw.
    _application.checkDeploymentSettings(this);
    return _application;
  }

  /**
   * callerLevel counts call depth so the exception can point at the public method that started the
   * check: checkOptimServerEnabled(0) calls this with 1, which passes 2 to checkMultiUserMode and
   * to the exception.
   */
  private void checkServerEnabled(int callerLevel) throws IloDeploymentException {
    // The multi-user check runs before the enabled flag, so a repository that is not multi-user
    // fails here first.
    getScenarioRepositoryDatabase().checkMultiUserMode(callerLevel + 1);
    if (!_deploymentProfile.isServerEnabled()) {
      throw IloServiceMessageCodes.CIVDM1048E_ServerNotEnabled.new DeploymentExceptionWithCallerMethod(Integer.valueOf(callerLevel + 1), ""); //$NON-NLS-1$
    }
  }

  private void checkOptimServerEnabled(int callerLevel)
      throws IloDeploymentException {
    // The general server checks run before the optimization-specific one.
    checkServerEnabled(callerLevel + 1);
    if (!isOptimizationServerEnabled()) {
      throw IloServiceMessageCodes.CIVDM1048E_ServerNotEnabled.new DeploymentExceptionWithCallerMethod(
          Integer.valueOf(callerLevel + 1), PREFIX_OPTIMSERVER);
    }
  }

  protected void checkDataServerEnabled(int callerLevel)
      throws IloDeploymentException {
    // Same order as the optimization check, with the data-server prefix in the message.
    checkServerEnabled(callerLevel + 1);
    if (!isDataServerEnabled()) {
      throw IloServiceMessageCodes.CIVDM1048E_ServerNotEnabled.new DeploymentExceptionWithCallerMethod(Integer.valueOf(callerLevel + 1), PREFIX_DATASERVER);
    }
  }

  /**
   * @deprecated use the new version {@link #setupServer(ilog.odm.deployment.IloOdmServerDesc, boolean, IloCredential)} and specify an additional set of ODME system credentials
   */
  @Deprecated
  public void setupServer(ilog.odm.deployment.IloOdmServerDesc odmeServerDesc,
      boolean optimizationServerEnabled, boolean dataServerEnabled)
      throws IloDeploymentException {
    // When a server is given, the data server must be enabled. Credentials come only from the user
    // info of the raw URL, so a null or non-Impl descriptor leaves them null and this overload
    // throws CIVDM1071E.
    if (odmeServerDesc != null && !dataServerEnabled) {
      throw IloServiceMessageCodes.CIVDM1048E_ServerNotEnabled.new DeploymentException("deploy",  //$NON-NLS-1$
          PREFIX_DATASERVER);
    }
    IloCredential odmeSystemCreds = null;
    if (odmeServerDesc instanceof IloOdmServerDescImpl) {
      odmeSystemCreds =
        IloOdmServerDescImpl
            .extractCredential(((IloOdmServerDescImpl) odmeServerDesc)
                .getRawURL());
    }
    if (odmeSystemCreds == null) {
      throw IloServiceMessageCodes.CIVDM1071E_MissingUserInfo.new DeploymentException();
    } else {
      // Logs that the system credentials will also act as administrator, giving their login.
      IloServiceMessageCodes.CIVDM1074W_UsingSystemCredAsAdmin.log(odmeSystemCreds.getLogin());
    }
    setupServer(odmeServerDesc, optimizationServerEnabled, odmeSystemCreds);
  }

  public void setupServer(ilog.odm.deployment.IloOdmServerDesc odmeServerDesc,
      boolean optimizationServerEnabled,
      IloCredential odmeSystemCreds) throws IloDeploymentException {
    // A null descriptor may only disable the server; asking for the optimization server without
    // one is reported as an invalid "null" URL.
    if (odmeServerDesc == null) {
      if (optimizationServerEnabled) {
        throw IloServiceMessageCodes.CIVDM1050E_InvalidServerURL.new DeploymentException("null"); //$NON-NLS-1$
      } else {
        _deploymentProfile.setServerEnabled(false);
      }
    } else {
      _deploymentProfile.setServerEnabled(true);
      String serverURLStr = odmeServerDesc.getURL().toExternalForm();
      // The location is written before the credential check, so a missing credential throws after
      // the document already holds the new location.
      _deploymentProfile.setODMEServerLocation(serverURLStr);
      if (odmeSystemCreds == null) {
        throw IloServiceMessageCodes.CIVDM1075E_MissingSystemCredentials.new DeploymentException(serverURLStr);
      }
      _deploymentProfile.setODMESystemCredential(odmeSystemCreds);
      _deploymentProfile.setServerEnabled(true,
          "applicationserver"); //$NON-NLS-1$
      // The general and application-server flags are set first because enabling the optimization
      // server stores parameters, and that path requires the server to be enabled.
      setOptimizationServerEnabled(optimizationServerEnabled);
      // With a server descriptor the data server is always enabled, whatever the caller passed.
      setDataServerEnabled(true);
    }
  }

  public IloOdmServerDescImpl getServer() throws IloDeploymentException {
    String odmeServerLocation = _deploymentProfile.getODMEServerLocation();
    // Returns null when no location is stored; otherwise the stored string is turned back into a
    // URL and opened.
    return odmeServerLocation == null ? null : IloOdmServerDescImpl
        .open(IloOdmServerDescImpl.toURL(odmeServerLocation));
  }

  public void setServerURL(String url) throws IloDeploymentException {
    // Level 0 marks this method as the origin of any "not enabled" exception.
    checkServerEnabled(0);
    _deploymentProfile.setODMEServerLocation(url);
  }

  protected void setArchiveChecksum(String checksum)
      throws IloDeploymentException {
    // Requires multi-user mode and an enabled server before the checksum is written.
    checkServerEnabled(0);
    _deploymentProfile.setArchiveChecksum(checksum);
  }

  public boolean isOptimizationServerEnabled()
      throws IloServiceMessageCodes.DeploymentException {
    // All three must hold: multi-user repository, server enabled, and the "optimserver" flag.
    return _repositoryAccessProfile.isMultiUserMode()
        && _deploymentProfile.isServerEnabled()
        && _deploymentProfile
            .isServerEnabled("optimserver"); //$NON-NLS-1$
  }

  public void setOptimizationServerEnabled(boolean optimizationServerEnabled)
      throws IloDeploymentException {
    // The flag is stored before the parameters, because storing them re-checks that the
    // optimization server is enabled.
    _deploymentProfile.setServerEnabled(optimizationServerEnabled,
        "optimserver"); //$NON-NLS-1$
    if (optimizationServerEnabled) {
      // default job cleaning parameters, unless already set
      Map<String, String> parameters =
        getServerDefinition().getServerParameters();
      if (parameters == null) {
        parameters = new HashMap<String, String>();
      }
      // Defaults are added only for missing keys: with {JOBS_CLEAN_AGE="10"} only
      // JOBS_CLEAN_KEEP_ERROR is added, with "-1".
      if (!parameters
          .containsKey(ilog.odm.deployment.IloOdmDeploymentSettings.OptimizationServerParametersNames.JOBS_CLEAN_AGE.name())) {
        parameters.put(ilog.odm.deployment.IloOdmDeploymentSettings.OptimizationServerParametersNames.JOBS_CLEAN_AGE.name(),
            "-1"); //$NON-NLS-1$
      }
      if (!parameters
          .containsKey(ilog.odm.deployment.IloOdmDeploymentSettings.OptimizationServerParametersNames.JOBS_CLEAN_KEEP_ERROR.name())) {
        parameters.put(
            ilog.odm.deployment.IloOdmDeploymentSettings.OptimizationServerParametersNames.JOBS_CLEAN_KEEP_ERROR.name(),
            "-1"); //$NON-NLS-1$
      }
      // Goes through checkOptimServerEnabled, so enabling on a repository that is not multi-user
      // throws after the flag has been written.
      setOptimizationServerParameters(parameters);
    }
  }

  public Map<String, String> getOptimizationServerParameters()
      throws IloDeploymentException {
    checkOptimServerEnabled(0);
    // Read-only view; changes must go through setOptimizationServerParameters.
    return Collections.unmodifiableMap(getServerDefinition()
        .getServerParameters());
  }

  private IloDeploymentProfileImpl.ServerDefinition getServerDefinition() {
    return _deploymentProfile
        .getServer("optimserver"); //$NON-NLS-1$
  }

  public void setOptimizationServerParameters(Map<String, String> parameters)
      throws IloDeploymentException {
    checkOptimServerEnabled(0);
    Map<String, String> deploymentParameters =
      getServerDefinition().getServerParameters();
    // Replaces the whole set: keys missing from the argument are removed, not kept.
    deploymentParameters.clear();
    deploymentParameters.putAll(parameters);
    getServerDefinition().setServerParameters(deploymentParameters);
  }

  public boolean isDataServerEnabled()
      throws IloServiceMessageCodes.DeploymentException {
    // Same three conditions as the optimization server, with the "dataserver" flag.
    return _repositoryAccessProfile.isMultiUserMode()
        && _deploymentProfile.isServerEnabled()
        && _deploymentProfile
            .isServerEnabled("dataserver"); //$NON-NLS-1$
  }

  public void setDataServerEnabled(boolean dataServerEnabled)
      throws IloServiceMessageCodes.DeploymentException {
    // Unlike the optimization setter, this performs no enablement check and stores nothing else.
    _deploymentProfile.setServerEnabled(dataServerEnabled,
        "dataserver"); //$NON-NLS-1$
  }

  /**
   * Sets the target directory and file name later used for the packaged application.
   */
  protected void setDeploymentFile(String toDir, String newOdmappFilename) {
    _deploymentProfile.setToDir(toDir);
    _deploymentProfile.setFilename(newOdmappFilename);
  }

  public String checkSettings() {
    // The repository profile is checked first, so only its error is returned when both fail; null
    // means both conform.
    if (!_repositoryAccessProfile.checkAndReportConform()) {
      return _repositoryAccessProfile.getLocalizedError();
    }
    if (!_deploymentProfile.checkAndReportConform()) {
      return _deploymentProfile.getLocalizedError();
    }
    return null;
  }

  private IloOdmServerDescImpl checkServerDesc() throws IloDeploymentException,
      IloServiceMessageCodes.DeploymentException {
    IloOdmServerDescImpl serverDesc = getServer();
    // A missing server location is reported as an invalid "null" URL.
    if (serverDesc == null) {
      throw IloServiceMessageCodes.CIVDM1050E_InvalidServerURL.new DeploymentException("null"); //$NON-NLS-1$
    }
    return serverDesc;
  }

  /**
   * makes use of the system credentials contained in this deployment settings
   */
  public void install() throws IloDeploymentException {
    // Needs a stored server location whose URL carries user info; otherwise it throws CIVDM1071E
    // before anything is deployed.
    IloOdmServerDescImpl serverDesc = checkServerDesc();
    java.net.URL rawURL = serverDesc.getRawURL();
    IloCredential odmeSystemCreds =
      IloOdmServerDescImpl.extractCredential(rawURL);
    if (odmeSystemCreds == null) {
      throw IloServiceMessageCodes.CIVDM1071E_MissingUserInfo.new DeploymentException();
    } else {
      IloServiceMessageCodes.CIVDM1074W_UsingSystemCredAsAdmin.log(odmeSystemCreds.getLogin());
    }
    // Uses the platform's default trust manager.
    install(serverDesc, odmeSystemCreds,
        defaultTrustManager());
  }

  private static X509TrustManager defaultTrustManager() {
    try {
      // Initializing with a null KeyStore makes the factory use the JVM's default trust store; the
      // first X509 manager found is returned.
      TrustManagerFactory tmf =
        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      tmf.init((KeyStore) null);
      for (TrustManager tm : tmf.getTrustManagers()) {
        if (tm instanceof X509TrustManager) {
          return (X509TrustManager) tm;
        }
      }
      throw new IllegalStateException("No X509TrustManager available"); //$NON-NLS-1$
    } catch (GeneralSecurityException e) {
      // Checked security exceptions become unchecked so the install methods keep their declared
      // exceptions.
      throw new IllegalStateException(e);
    }
  }

  /**
   * ignores the system credentials, uses the supplied credentials instead
   */
  public void install(IloCredential odmeAdminCreds,
      X509TrustManager trustMgr)
      throws IloDeploymentException {
    // The descriptor supplies only the server URL here; any credentials embedded in it are not
    // used.
    IloOdmServerDescImpl serverDesc = checkServerDesc();
    install(serverDesc, odmeAdminCreds,
        trustMgr);
  }

  private void install(IloOdmServerDescImpl serverDesc,
      IloCredential odmeAdminCreds,
      X509TrustManager trustMgr)
      throws IloDeploymentException {
    // Validation runs before any directory is created or archive built, so invalid settings leave
    // nothing behind.
    String checkResult = checkSettings();
    if (checkResult != null) {
      throw IloServiceMessageCodes.CIVDM1049E_InvalidDeploymentSetting.new DeploymentException(getName(), checkResult);
    }
    // Creates the parent directory of the default output file before the deployer builds the
    // archive; the mkdirs result is not checked.
    getDefaultODMApplicationFile().getAbsoluteFile().getParentFile().mkdirs();
    final IloDeploymentProfileImpl dProfile = getDeploymentProfile();
    final IloDeploymentArchive deploymentArchive =
      getApplication().createDeploymentArchive(this, dProfile);
    IloOdmServerImpl server =
      IloOdmServerImpl.open(serverDesc.getURL(),
          odmeAdminCreds, trustMgr);
    // The checksum returned by the server is stored on the application key, not on the deployment
    // profile.
    String archiveChecksum =
      server.getDeploymentManager().deploy(deploymentArchive);
    IloOdmApplicationKeyImpl descriptor = getApplication().getKey();
    descriptor.setChecksum(archiveChecksum);
  }

  public void packageOdmApplication(OutputStream odmApplicationStream,
      ilog.odm.deployment.IloOdmDeploymentSettings.OutputStreamProvider osProvider)
      throws IloDeploymentException {
    // The deployer does the packaging; these settings are passed as the configuration to package.
    getApplication().packageOdmApplication(odmApplicationStream, this,
        osProvider);
  }

  public void packageOdmApplication(File odmApplicationFile)
      throws IloDeploymentException {
    OutputStream fos = null;
    try {
      // Opening the file is inside the try, so a failure to create it is reported as CIVDM1020E
      // naming the file.
      fos = new FileOutputStream(odmApplicationFile);
      // Further outputs go through a provider rooted at the file's parent directory, next to the
      // main file.
      packageOdmApplication(
          fos,
          getApplication().createDirectoryOutputStreamProvider(
              odmApplicationFile.getParentFile()));
    } catch (IOException ioExc) {
      throw IloServiceMessageCodes.CIVDM1020E_IloDeployODMAppTask_cantwrite.new DeploymentIOException(
          ioExc, odmApplicationFile);
    } finally {
      // Closes the file stream on both success and failure.
      IloIO.close(fos);
    }
  }

  public IloOdmDeploymentSettingsImpl copy(String newSettingsName)
      throws IloDeploymentException {
    // The deployer creates the copy under the new name.
    return getApplication().copyDeploymentConfiguration(this, newSettingsName);
  }

  public void flush() throws IloDeploymentException {
    // Delegates to the deployer with these settings after the usual getApplication check.
    getApplication().flush(this);
  }

  public File getDefaultODMApplicationFile() throws IloDeploymentException {
    // The deployer derives the file from the deployment profile, so it follows setDeploymentFile.
    return getApplication().getDefaultOutputFile(getDeploymentProfile());
  }

  public String[] getClasspathEntries() {
    // These accessors re-select the profile node each call rather than using the cached field.
    return getDeploymentProfile().getClasspathEntries();
  }

  public void setClasspathEntries(String[] classpathEntries) {
    getDeploymentProfile().setClasspathEntries(classpathEntries);
  }

  public Map<String, String> getDeploymentProperties() {
    return getDeploymentProfile().getDeploymentProperties();
  }

  public void setDeploymentProperties(Map<String, String> properties) {
    getDeploymentProfile().setDeploymentProperties(properties);
  }

  public String getArchiveChecksum() {
    return _deploymentProfile.getArchiveChecksum();
  }

  private static boolean equals(Object o1, Object o2) {
    // Null-safe equality: two nulls are equal, and null never equals a non-null value.
    return o1 == null ? o2 == null : o1.equals(o2);
  }

  public boolean equals(Object o) {
    try {
      IloOdmDeploymentSettings s =
        o instanceof IloOdmDeploymentSettings ? (IloOdmDeploymentSettings) o : null;
      // Compares observable settings rather than document identity; it also creates both scenario
      // databases if they do not exist yet.
      return o instanceof ilog.odm.deployment.IloOdmDeploymentSettings
          && s != null
          && equals(getName(), s.getName())
          && equals(isOptimizationServerEnabled(), s
              .isOptimizationServerEnabled())
          && equals(isDataServerEnabled(), s.isDataServerEnabled())
          && equals(getServer(), s.getServer())
          && equals(getScenarioRepositoryDatabase(), s
              .getScenarioRepositoryDatabase())
          && java.util.Arrays.equals(getClasspathEntries(), s.getClasspathEntries())
          && equals(getDeploymentProperties(), s.getDeploymentProperties())
          && (!isOptimizationServerEnabled() || equals(getOptimizationServerParameters(), s
              .getOptimizationServerParameters()))
          && equals(getDefaultODMApplicationFile(), s
              .getDefaultODMApplicationFile());
    } catch (IloDeploymentException e) {
      // Any deployment error during comparison, such as a failed check in getApplication, makes
      // the objects unequal instead of propagating.
      return false;
    }
  }

  /**
   * @see java.lang.Object#clone()
   */
  public IloOdmDeploymentSettingsImpl clone() throws CloneNotSupportedException {
    try {
      // The deployer creates the clone; its failure becomes CloneNotSupportedException carrying
      // only the message.
      return _application.clone(this);
    } catch (IloDeploymentException e) {
      throw new CloneNotSupportedException(e.getMessage());
    }
  }

  public IloCredential getSystemCredentials() {
    // Returns the credential stored by setupServer.
    return _deploymentProfile.getODMESystemCredential();
  }
}
