/*
 * Deploys an optimization application project from a deployment settings file. run reads the
 * settings and checks the local target, then builds a temporary application file and, when a
 * server is involved, a deployment archive. It can then copy the file and its classpath jars to a
 * local output location and upload the archive through an IloDeploymentManager. Callers configure
 * an instance with the setters, call run, and read the outcome back through the getters. Protected
 * hooks return fixed answers here and are where a subclass can ask the user. Static helpers parse
 * command-line arguments, locate project descriptor files and wrap the configure-and-run sequence.
 */
package ilog.oplodm.ide;

import ilog.odm.dataproc.xml.IloRelationalModelParser;
import ilog.odm.dataproc.xml.datasources.IloDeploymentProfileImpl;
import ilog.odm.deployment.internal.IloOdmDeployerBaseImpl;
import ilog.odm.deployment.internal.IloOdmProjectDeployerImpl;

import ilog.odm.scenario.template.IloNameSpaceProfileManager;
import ilog.odm.service.IloServiceMessageCodes;
import ilog.odm.utils.IloCredential;
import ilog.odms.applicationserver.deployment.IloDeploymentManager;
import ilog.odms.applicationserver.deployment.ws.client.IloDeploymentManagerWebService;
import ilog.odms.optimserver.deployment.IloDeployedApplicationSummary;
import ilog.odms.optimserver.deployment.IloDeploymentArchive;
import ilog.odms.optimserver.deployment.odm.IloOdmDeploymentArchiveChecksum;
import ilog.odms.optimserver.deployment.odm.IloOdmDeploymentArchivePackager;
import ilog.odms.utils.io.IloFileUtils;
import ilog.odms.utils.io.IloIO;
import ilog.odms.utils.logging.IloOdmsLogger;
import ilog.opl.IloOplFactory;
import ilog.oplodm.service.IloOdmApplicationPackager;
import ilog.oplodm.service.IloOdmConfigSetBean;
import ilog.oplodm.service.IloOplOdmLauncherNoGUI;
import ilog.oplodm.util.IloDefaultReportHandler;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.util.HashSet;
import java.util.ListIterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.X509TrustManager;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Fields are filled by run and prepare and read back afterward by the getters and by
 * cleanTemporary.
 */
public class IloODMSIDEAppDeployer {
  public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

  @Deprecated
  public static final String ECLIPSE_PROJECT = ".project";

  @Deprecated
  public static final String ECLIPSE_OPL_PROJECT = ".oplproject";

  @Deprecated
  public static final String ECLIPSE_ODME_PROJECT = ".odmeproject";

  @Deprecated
  public static final String ODMDS_EXTENSION = ".odmds";

  /**
   * Used as a whole file name, not as a suffix: an empty file named .tmp inside a deployment
   * directory marks it for cleanTemporary to delete on a later call.
   */
  private static final String TMP_EXTENSION = ".tmp";

  /**
   * Prefix and suffix of the per-run temporary deployment directories; cleanTemporary recognises
   * sibling directories by matching both.
   */
  private static final String DEPLOY_TMP_PREFIX = "ODME-";

  private static final String DEPLOY_TMP_SUFFIX = "-tmp";

  /**
   * System property key read by getDeploymentManager when the profile gives no application server
   * location; the key is the canonical class name followed directly by this suffix.
   */
  public static final String PROP_DEPLOYMENT_MANAGER_OVERRIDE = IloODMSIDEAppDeployer.class
      .getCanonicalName() + "deploymentManager.odmeServerURL";

  private static Logger LOG = IloOdmsLogger.getLogger("ilog.odm.service");

  private final IloODMSIDEProject _project;

  /**
   * Settings XML read at the start of run; prepare also rewrites this same file to store the
   * computed checksum.
   */
  private final File _deployedConfigurationFile;

  /**
   * Scratch directory created by prepare and deleted recursively in run's finally block;
   * _tempOdmApp is the application file built inside it and later copied to the output path.
   */
  private File _tempOdmAppDirectory;

  private File _tempOdmApp;

  /**
   * Built only when a server is involved, null otherwise, which makes run skip every server step;
   * released in run's finally block.
   */
  private IloDeploymentArchive _tempArchive;
  private IloOdmDeploymentArchivePackager _tempPackager;

  private Element _deploymentSettingsElement;

  // location of the odm application deployed
  private File _odmAppLocation = null;

  /**
   * Set when run stops early because a hook declined (overwrite, credential or archive upload).
   */
  private boolean _wasAborted;

  private boolean _wasDeployedOnServer;

  private IloDeploymentProfileImpl _deploymentProfile;

  /**
   * When true, the local output goes into a fresh ODME-...-tmp directory instead of the profile's
   * target directory; cleanTemporary acts only in this mode.
   */
  private boolean _deployTemporary = false;

  private boolean _deployLocally = true;

  private boolean _deployOnServer = true;

  /**
   * Set by prepare only when a server is involved; stays null otherwise.
   */
  private String _computedChecksum = null;

  /**
   * Filled by prepare from the packager: maps an original classpath URL to a relative path;
   * prepare uses it inside the archive and run uses it to place the copied jar under the output
   * directory.
   */
  private Map<URL, String> _ignoredClassPathURLs = null;

  /**
   * When set, getDeploymentManager returns it instead of building a web-service client, and
   * prepare treats a server as involved.
   */
  private IloDeploymentManager defaultDeployer;

  private IloCredential _credential = null;

  private boolean _startedFromCommandLine = false;

  /**
   * Reset to false after prepare; true only when the archive still has to be uploaded.
   */
  private boolean _needToDeployArchive = false;

  public IloODMSIDEAppDeployer(IloODMSIDEProject project,
      File deployed_configuration) {
    super();
    _project = project;
    _deployedConfigurationFile = deployed_configuration;
  }

  public void setCredential(IloCredential creds) {
    _credential = creds;
  }

  protected File getDeployedConfiguration() {
    return _deployedConfigurationFile;
  }

  public void setDeployTemporary(boolean deployTemporary) {
    _deployTemporary = deployTemporary;
  }

  /**
   * Remove any temporary directories for deploying.
   * 
   * @return true if the temporary directory of the deployed odm application
   *         has been successfully deleted
   */
  public boolean cleanTemporary() {
    // Without temporary mode nothing was created, so the method reports success without touching
    // the disk.
    boolean deleted = true;
    // In temporary mode _odmAppLocation is <root>/ODME-x-tmp/<app file>, so two getParentFile
    // calls reach the directory holding every deployment directory; this requires run to have
    // completed its local copy first.
    if (_deployTemporary) {
      // first try to remove each deployment temporary directory
      File tmpdir = _odmAppLocation.getParentFile().getParentFile();

      File[] files = tmpdir.listFiles(new FilenameFilter() {
        @Override
        public boolean accept(File dir, String name) {
          return name.startsWith(DEPLOY_TMP_PREFIX)
              && name.endsWith(DEPLOY_TMP_SUFFIX);
        }
      });
      if (files != null) {
        for (File file : files) {
          // only deployment temporary directories marked with a .tmp file are
          // deleted
          File[] subfiles = file.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
              return name.equals(TMP_EXTENSION);
            }
          });
          // A directory qualifies only if it holds the .tmp marker, which touchTmp leaves after a
          // failed delete; directories without the marker are skipped.
          if (subfiles != null && subfiles.length == 1) {
            // do recursive delete for dir and children dir
            if (!IloFileUtils.recursiveDelete(file)) {
              // A partial delete may have removed the marker already, so it is recreated to keep
              // the directory eligible next time.
              touchTmp(file);
            }
          }
        }
      }
      // delete the temporary odm app directory, or mark it for a later attempt
      deleted = IloFileUtils.recursiveDelete(_odmAppLocation.getParentFile());
      // The directory of this run is marked instead, so a later cleanTemporary call from any
      // instance can remove it.
      if (!deleted) {
        touchTmp(_odmAppLocation.getParentFile());
      }
    }
    return deleted;
  }

  private void touchTmp(File directory) {
    // createNewFile leaves an existing marker unchanged; an I/O failure is ignored and the
    // directory is then not picked up by later cleanups.
    try {
      new File(directory, TMP_EXTENSION).createNewFile();
    } catch (IOException e) {
      // do nothing since not deleted just postponed to avoid locked files
    }
  }

  public void setDeployLocally(boolean deployLocally) {
    _deployLocally = deployLocally;
  }

  public void setDeployOnServer(boolean deployOnServer) {
    _deployOnServer = deployOnServer;
  }

  public void setDefaultDeployer(IloDeploymentManager default_deployer) {
    defaultDeployer = default_deployer;
  }

  public void setStartedFromCommandLine(boolean startedFromCommandLine) {
    _startedFromCommandLine = startedFromCommandLine;
  }

  /**
   * Performs the deployment in four reported steps: read settings and check the local target,
   * build the archive, copy locally, upload to the server. Early returns before the try block set
   * _wasAborted and leave nothing built; once the assembling step starts, the finally block
   * releases the archive and deletes the scratch directory on success, return or exception.
   */
  public void run(ProgressMonitor monitor) throws Exception {
    if (monitor == null) {
      monitor = new NullProgressMonitor();
    }

    // We can use the File or the InputStream, depending on what we need to do.
    File datasources_file = _deployedConfigurationFile;
    // The stream feeds readOdmAppDeployment, whose settings element getDeploymentConfig turns into
    // the profile used by every later step.
    FileInputStream input = new FileInputStream(datasources_file);

    _deploymentSettingsElement = IloODMSIDEUtils.readOdmAppDeployment(_project
        .getReportHandler(), input);
    _deploymentProfile = IloODMSIDEUtils
        .getDeploymentConfig(_deploymentSettingsElement);

    // worked receives the running step index rather than a delta. With local and server
    // deployment: worked(1), assembling shown as 2/4, worked(2), copying as 3/4, worked(3),
    // deploying as 4/4, worked(4); without the local copy, deploying is shown as 3/4.
    int totalTasksCount = 4;
    int currentTask = 1;

    monitor.beginTask(IloServiceMessageCodes.CIVDM1014I_IloDeployODMAppTask_taskname
        .extractMessage(totalTasksCount), totalTasksCount);

    // sanity checks on parameters
    if (_odmAppLocation == null) {
      // A location preset through setOdmAppLocation replaces the profile's directory and file
      // name, so only without it must both be configured.
      if ((_deploymentProfile.getToDir() == null)
          || (_deploymentProfile.getFilename() == null)) {
        throw IloServiceMessageCodes.CIVDM1021E_IloDeployODMAppTask_destination_not_configured.new IllegalArgumentException();
      }
    }

    File outputFile = null;
    File outputDirectory = null;
    // The output path is the preset location, or the profile's toDir passed through
    // _project.makeAbsolute with the file name appended after the platform separator.
    if (_deployLocally) {
      // construct the output file name
      outputFile = (_odmAppLocation != null) ? _odmAppLocation : new File(
          _project.makeAbsolute(_deploymentProfile.getToDir())
              + File.separator + _deploymentProfile.getFilename());
      if (outputFile.isDirectory()) {
        throw IloServiceMessageCodes.CIVDM1018E_IloDeployODMAppTask_fileisdirectory.new IllegalArgumentException(outputFile);
      }
      outputDirectory = outputFile.getParentFile();
      // In temporary mode only the file name is kept: the file goes into a newly created
      // ODME-...-tmp directory that cleanTemporary later removes.
      if (_deployTemporary) {
        // add sub-directory to outputDirectory for deployment
        outputDirectory = IloFileUtils.createTempDir(DEPLOY_TMP_PREFIX,
            DEPLOY_TMP_SUFFIX);
        // append the output file name to the output directory
        outputFile = new File(outputDirectory, outputFile.getName());
      }

      if (!outputDirectory.exists()) {
        if (!outputDirectory.mkdirs()) {
          throw IloServiceMessageCodes.CIVDM1019E_IloDeployODMAppTask_cantcreatedirectories.new IllegalArgumentException(outputDirectory);
        }
      }

      if (outputFile.exists()) {
        if (!outputFile.canWrite()) {
          throw IloServiceMessageCodes.CIVDM1020E_IloDeployODMAppTask_cantwrite.new IllegalArgumentException(outputFile);
        }
      }

      // An existing writable file is replaced only if the hook agrees; refusing aborts before
      // anything is built.
      if (outputFile.exists() && (!canOverrideOdmApp())) {
        _wasAborted = true;
        return;
      }

      // The credential is requested only in the local branch; one given through setCredential
      // skips the request, and a false answer aborts.
      if (_credential == null) {
        if (!requestServerAdminCredential()) {
          _wasAborted = true;
          return;
        }
      }
    }

    monitor.worked(currentTask);
    currentTask++;

    monitor.subTask(IloServiceMessageCodes.CIVDM1016I_IloDeployODMAppTask_task_assembling
        .extractMessage(currentTask, totalTasksCount));

    final ProgressMonitor monitor1 = monitor;
    try {
      URL[] odmAppUrls = _project.makeAbsolute(_deploymentProfile
          .getClasspathEntries());
      // prepare runs inside the callable so that the profile's classpath URLs are handed to the
      // launcher's extension class loader while the archive is built.
      IloOplOdmLauncherNoGUI.runWithExtensionClassLoader(odmAppUrls,
          new Callable<Void>() {
            public Void call() throws Exception {
              prepare();
              return null;
            }
          });
      _needToDeployArchive = false;

      IloDeploymentManager deployer = null;
      // Server steps need both an archive from prepare and server deployment enabled; otherwise
      // deployer stays null and the upload step later sees _needToDeployArchive still false.
      if (_tempArchive != null && _deployOnServer) {
        deployer = getDeploymentManager();

        // From the command line an application id already on the server stops the run with a
        // logged error instead of replacing it; the finally block still releases the archive and
        // removes the scratch directory.
        if (_startedFromCommandLine) {
          // Get the list of deployed applications on the Server
          IloDeployedApplicationSummary[] deployedArchives = deployer.list();

          // Check if the application given is not already deployed of the
          // Server
          boolean hasApplicationId = false;
          // The loop stops at the first matching application id.
          for (int i = 0; i < deployedArchives.length && !hasApplicationId; i++) {
            hasApplicationId = deployedArchives[i].getApplicationId().equals(
                _tempArchive.getApplicationId());
          }

          if (hasApplicationId) {
            // Log Error message
            IloServiceMessageCodes.CIVDM1003E_application_already_deployed
                .log();
            return;
          }
        }

        // check to see if we have deployed archive
        _needToDeployArchive = !isDeployed(deployer, _tempArchive);
        // With the default isDeployed every archive counts as not yet deployed, so the
        // canDeployArchive hook is consulted; declining aborts.
        if (_needToDeployArchive) {
          // ask whether the archive may be deployed
          if (!canDeployArchive(deployer, _tempArchive)) {
            _wasAborted = true;
            return;
          }
        }

        if (_needToDeployArchive) {
          // Finds the checksum of the first application on the server with the same id; that
          // application is undeployed so the new archive replaces it.
          IloDeployedApplicationSummary[] deployedArchives = deployer.list();
          String deployed_archive_checksum = null;
          for (int i = 0; i < deployedArchives.length
              && deployed_archive_checksum == null; i++) {
            if (deployedArchives[i].getApplicationId().equals(
                _tempArchive.getApplicationId())) {
              deployed_archive_checksum = deployedArchives[i]
                  .getArchiveChecksum();
            }
          }
          if (deployed_archive_checksum != null) {
            monitor1.subTask(IloServiceMessageCodes.CIVDM1012I_IloDeployODMAppTask_undeploying
                .extractMessage(currentTask, totalTasksCount));
            deployer.undeploy(deployed_archive_checksum);
            _needToDeployArchive = true;
          }
        }
      }

      monitor1.worked(currentTask);
      currentTask++;

      if (_deployLocally) {
        monitor1
            .subTask(IloServiceMessageCodes.CIVDM1015I_IloDeployODMAppTask_task_copyjars
                .extractMessage(currentTask, totalTasksCount));
        // Copies the built application file out before the finally block deletes the scratch
        // directory.
        IloIO.instance().copy(_tempOdmApp, outputFile);
        // Copy the jar referenced in the project that are not in the archive
        // To a directory next to the location of the Java application
        URL[] urls = _project.makeAbsolute(_deploymentProfile
            .getClasspathEntries());
        // Re-reads the profile's classpath as absolute URLs; each must be a file URL, since new
        // File(URI) rejects other schemes, and directories are rejected explicitly.
        for (int i = 0; i < urls.length; i++) {
          // need to check if we had ignored any urls and copy it over else no
          // need to copy
          File entry = new File(urls[i].toURI());
          if (entry.isDirectory()) {
            throw IloServiceMessageCodes.CIVDM1004E_directory_not_allowed_in_classpath.new IllegalArgumentException(entry);
          }
          // need to check if we have this ignored class-path urls then copy it
          // to appropriate location
          // if not simply copy to outputDirectory
          File tempOutputDirectory = outputDirectory;
          // Entries the packager mapped to a relative path go to that path's parent under the
          // output directory; a mapping to lib/ext/a.jar sends the jar to <output>/lib/ext. Other
          // entries go straight into the output directory.
          if (_ignoredClassPathURLs != null
              && _ignoredClassPathURLs.containsKey(urls[i])) {
            tempOutputDirectory = new File(outputDirectory, _ignoredClassPathURLs
              .get(urls[i])).getParentFile();
          }
          // Missing entries are skipped, and an entry already in its target directory is not
          // copied onto itself.
          if (entry.exists() && !entry.getParentFile().equals(tempOutputDirectory)) {
            tempOutputDirectory.mkdirs();
            IloIO.instance().copy(entry, tempOutputDirectory);
          }
        }
        monitor1.worked(currentTask);
        currentTask++;
        // Recorded only after a successful local copy; getOdmAppLocation and cleanTemporary read
        // it.
        _odmAppLocation = outputFile; // remember where it is
      }

      // Do the deployment on server only if needed
      if ((_tempArchive != null) && _needToDeployArchive) {
        monitor1.subTask(IloServiceMessageCodes.CIVDM1017I_IloDeployODMAppTask_task_deployingToServer
            .extractMessage(currentTask, totalTasksCount));
        deployer.deploy(_tempArchive);
        _wasDeployedOnServer = true;
        monitor1.worked(currentTask);
        currentTask++;
      }

      monitor1.done();
    } finally {
      // Runs whether the block completes, returns early or throws.
      if (_tempArchive != null)
        _tempArchive.release();

      if (_tempOdmAppDirectory != null)
        IloFileUtils.recursiveDelete(_tempOdmAppDirectory);
    }
  }

  /**
   * Checks to see if IloDeploymentArchive is already deployed.
   * 
   * @param deployer
   * @param archive
   * @return true if archive is already deployed
   * @throws Exception
   */
  protected boolean isDeployed(IloDeploymentManager deployer,
      IloDeploymentArchive archive) throws Exception {
    // Default hook: reports nothing as deployed, so run moves on to canDeployArchive and a
    // possible undeploy-then-deploy.
    return false;
  }

  /**
   * Checks if archive can be deployed on server.
   * 
   * @param deployer
   * @param archive
   * @return true if archive can be deployed
   * @throws Exception
   */
  protected boolean canDeployArchive(IloDeploymentManager deployer,
      IloDeploymentArchive archive) throws Exception {
    // Default hook: allows the upload; a subclass can return false to make run abort.
    return true;
  }

  /**
   * Indicate whether the existing ODM App should be overriden or not.
   * 
   * @return Allows override only if the method returns true.
   */
  protected boolean canOverrideOdmApp() throws Exception {
    // Default hook: an existing output file is replaced without asking.
    return true;
  }

  /**
   * Request credential for server.
   * 
   * @return false to abort the deployment
   */
  protected boolean requestServerAdminCredential() {
    // Default hook: continues without asking; unless setCredential was called, the credential
    // stays null and getDeploymentManager sends no login properties.
    return true;
  }

  /**
   * Builds the temporary ODM application and the deployment archive.
   * 
   * @throws Exception
   */
  protected void prepare() throws Exception {
    // Scratch directory unique to this call; the application file inside takes the profile's file
    // name so the copy made in run keeps that name.
    _tempOdmAppDirectory = IloFileUtils.createTempDir("ODMS", ".odmapp.temp");
    _tempOdmApp = new File(_tempOdmAppDirectory, _deploymentProfile
        .getFilename());
    // deleteOnExit is a fallback; run's finally block normally deletes the whole directory.
    _tempOdmApp.deleteOnExit();

    // A server counts as involved when the profile enables a server or a default deployer was set;
    // this gates both the checksum and archive creation.
    boolean hasOptimServer = _deploymentProfile.isServerEnabled()
        || defaultDeployer != null;

    // first compute configuration
    IloOdmConfigSetBean config = IloODMSIDEUtils.createOdmConfig(_project,
        _deployedConfigurationFile, true);

    // set the usingCompiledModels flag matching the deployment profile and
    // the decision process configuration
    config
        .setUsingCompiledModels(IloOdmProjectDeployerImpl.shouldUseCompiledModel(_deploymentProfile,
            config.getDecisionProcessConfiguration()));

    // Every classpath URL of the config is passed to makeArchiveFromFiles, whose returned map
    // gives, per URL, the relative path used when the jar is added to the archive below and copied
    // in run.
    Set<URL> ignored_urls = new HashSet<URL>();
    ListIterator<URL> it0 = config.getClassPathCollectionURLs();
    while (it0.hasNext()) {
      URL curURL = it0.next();
      ignored_urls.add(curURL);
      LOG.fine("Adding ignored URL=" + curURL);
    }

    // Parse configuration
    IloNameSpaceProfileManager relationalModel = IloRelationalModelParser
        .parse(config.getRelationalModelDescURL());
    // The checksum is computed from the application data id, its version and the config, then
    // written back into the settings file, so that file changes on disk on every server-involved
    // deployment.
    if (hasOptimServer) {
      _computedChecksum = IloOdmDeployerBaseImpl.computeOdmChecksum(
          relationalModel.getAppDataId(), relationalModel.getAppDataVersion(),
          config);
      // store the checksum in the deployment settings file
      SAXReader reader = new SAXReader();
      Document xml = reader
          .read(_deployedConfigurationFile);
      IloOdmDeploymentArchiveChecksum
          .insertArchiveChecksumInOdmDeploymentSettings(xml, _computedChecksum);
      // Rewrites the settings file as UTF-8; closing in finally releases the file even if writing
      // fails.
      Writer writer = new BufferedWriter(new OutputStreamWriter(
          new FileOutputStream(_deployedConfigurationFile), "UTF-8"));
      try {
        xml.write(writer);
        writer.flush();
      } finally {
        writer.close();
      }
    }

    // create the packager
    _tempPackager = new IloOdmDeploymentArchivePackager(relationalModel
        .getAppDataId(), relationalModel.getAppDataVersion());
    // The application file is registered before its content is written below; createArchive is
    // only called at the end, after the file is complete.
    _tempPackager.addResource(_tempOdmApp);
    // add the OptimServer parameters
    if (_deploymentProfile.isServerEnabled("optimserver")) {
      for (Map.Entry<String, String> entry : _deploymentProfile
          .getServerParameters("optimserver").entrySet()) {
        _tempPackager.addParameter(entry.getKey(), entry.getValue());
      }
    }

    // create our OdmApp
    FileOutputStream outputStream = new FileOutputStream(_tempOdmApp);
    try {
      // Writes the application archive into _tempOdmApp and records the URL-to-path map used below
      // and in run.
      _ignoredClassPathURLs = IloOdmApplicationPackager.makeArchiveFromFiles(
          config, outputStream, ignored_urls);
      outputStream.flush();
    } finally {
      outputStream.close();
    }

    // add the class path entries to the archive
    ListIterator<URL> it1 = config.getClassPathCollectionURLs();
    while (it1.hasNext()) {
      URL currentURL = it1.next();
      File entry = new File(currentURL.toURI());
      if (entry.isDirectory()) {
        throw IloServiceMessageCodes.CIVDM1004E_directory_not_allowed_in_classpath.new IllegalArgumentException(entry);
      }
      // Replaces the element with a URL built from the bare file name, which File.toURI resolves
      // against the working directory, so /libs/a.jar becomes <working dir>/a.jar. currentURL
      // keeps the original, which is the key the map lookup needs.
      it1.set(new File(entry.getName()).toURI().toURL()); // adapt the URL
      // NOTE: we need to remember the actual mapping of the ignored urls to the
      // right relative paths.
      if (_ignoredClassPathURLs.containsKey(currentURL)) {
        // ignored entries keep their relative path in the archive
        _tempPackager.addResource(entry, _ignoredClassPathURLs.get(currentURL));
      } else {
        _tempPackager.addResource(entry);
      }
    }

    // Without a server the packager has its resources but no archive is created, so run skips all
    // server steps.
    if (hasOptimServer) {
      _tempArchive = _tempPackager.createArchive();
    }
  }

  /**
   * Return whether the deployment was aborted
   * 
   * @return true if aborted, false otherwise
   */
  public boolean isAborted() {
    return _wasAborted;
  }

  public boolean wasDeployedOnServer() {
    return _wasDeployedOnServer;
  }

  public boolean needToDeployOnServer() {
    // Stays false if no server step applied or the hook reported the archive as already deployed.
    return _needToDeployArchive;
  }

  public File getOdmAppLocation() {
    return _odmAppLocation;
  }

  public String getComputedCheckSum() {
    return _computedChecksum;
  }

  public void setOdmAppLocation(File odmAppLocation) {
    // Takes effect only before run, where it overrides the profile's target path; run replaces it
    // with the final output path after a local copy.
    _odmAppLocation = odmAppLocation;
  }

  protected IloDeploymentManager getDeploymentManager() {
    // A deployer given through setDefaultDeployer is used as is, without credentials or URLs.
    if (defaultDeployer != null) {
      return defaultDeployer;
    }
    Properties credProps = null;
    // Credentials become the HTTP.AXIS user name and password properties of the web-service
    // client; without a credential the properties object stays null.
    if (_credential != null) {
      credProps = new Properties();
      credProps
          .put("HTTP.AXIS.userName", _credential.getLogin());
      credProps
          .put("HTTP.AXIS.password", _credential.getPasswd());
    }
    String server_url = _deploymentProfile
        .getServerLocation("applicationserver");
    // No custom trust manager is supplied on either path.
    X509TrustManager trustMgr = null;
    IloDeploymentManagerWebService service = null;
    // Without an application server location, the system property named by
    // PROP_DEPLOYMENT_MANAGER_OVERRIDE is used, falling back to the profile's ODME server
    // location; the two paths configure the client through different setup methods.
    if (server_url == null) {
      // Check for optional System property as alternate odmeServerUrl
      // Using the server location of the deployment profile as default
      String odmeServerURL = System.getProperty(
          PROP_DEPLOYMENT_MANAGER_OVERRIDE, _deploymentProfile
              .getODMEServerLocation());
      service = (IloDeploymentManagerWebService) new IloDeploymentManagerWebService()
          .setupODMEServerURL(odmeServerURL, trustMgr, credProps);
    } else {
      service = (IloDeploymentManagerWebService) new IloDeploymentManagerWebService()
          .setServiceURL(server_url, trustMgr, credProps);
    }
    return service;
  }

  public static void main(String args[]) {
    // Delegates to IloOdmProjectCmdDeployer and exits with its code; any throwable is logged and
    // printed, and the process exits with 1.
    IloOdmProjectCmdDeployer cmdDeployer = new IloOdmProjectCmdDeployer();
    int exitValue = 1;
    try {
      exitValue = cmdDeployer.execute(args);
    } catch (Throwable t) {
      cmdDeployer.getLogger().log(Level.SEVERE, t.toString() + ": ", t);
      t.printStackTrace();
    }
    System.exit(exitValue);
  }

  public static int execute(String... args) {

    // No arguments prints usage and returns 1, while -h prints usage and returns 0.
    if (args.length == 0) {
      IloServiceMessageCodes.CIVDM1027I_COMMAND_LINE_USAGE.log();
      return 1;
    }

    IloOplFactory.setDebugMode(false);

    boolean verbose = false;
    boolean nolocal = false;
    boolean nooptimserver = false;
    boolean deployDefault = true;
    File settings = null;
    File firstProjectDirectory = null;
    File secondProjectDirectory = null;
    int argCount = args.length;
    // Options are read left to right, so -v must come before -production for the production
    // message to be logged.
    for (int i = 0; i < argCount; i++) {
      if ("-h".equals(args[i]) || "-help".equals(args[i])) {
        IloServiceMessageCodes.CIVDM1027I_COMMAND_LINE_USAGE.log();
        return 0;
      } else if ("-v".equals(args[i]) || "-debug".equals(args[i])) {
        verbose = true;
        if (!LOG.isLoggable(Level.FINE))
          LOG.setLevel(Level.FINE);
      } else if ("-nolocal".equals(args[i])) {
        nolocal = true;
      } else if ("-nooptimserver".equals(args[i])) {
        nooptimserver = true;
      } else if ("-settings".equals(args[i])) {
        // -settings consumes the next argument; a missing value logs an error and returns 1.
        i++;
        if (i >= args.length) {
          IloServiceMessageCodes.CIVDM1028E_NoDeploymentSettings.log();
          return 1;
        }
        settings = new File(args[i]);
      } else if ("-production".equals(args[i])) {
        if (verbose)
          IloServiceMessageCodes.CIVDM1024I_UsingProdConfig.log();
        deployDefault = false;
      } else {
        // The first positional argument is the project, the second an optional companion project;
        // a third is rejected with the return code of the logged error.
        if (firstProjectDirectory == null) {
          firstProjectDirectory = new File(args[i]);
        } else if (secondProjectDirectory != null) {
          return IloServiceMessageCodes.CIVDM1029E_InvalidCmdLineArg
              .logRC(args[i]);
        } else {
          secondProjectDirectory = new File(args[i]);
        }
      }
    } // for

    IloODMSIDEProject projectToDeploy;
    try {
      projectToDeploy = makeDeployableProject(firstProjectDirectory,
          secondProjectDirectory);
    } catch (IllegalArgumentException e1) {
      System.err.println(e1.getLocalizedMessage());
      return 1;
    }

    // An explicit settings path must name an existing regular file.
    if ((settings != null) && !settings.isFile()) {
      IloServiceMessageCodes.CIVDM1009E_cannot_find_settings_file
          .log(settings);
      return 1;
    }
    try {
      // Deploys to the configured location (never temporary) with startedFromCommandLine set, so
      // an application id already on the server stops the deployment.
      deploy(projectToDeploy, settings, deployDefault, !nolocal, !nooptimserver, false,
          true, verbose);
    } catch (Exception e) {
      e.printStackTrace();
      return 1;
    }

    return 0;
  }

  /**
   * DEPRECATED: you should use
   * IloOdmEnterpriseProjectImpl#guessOplProjectDirectory instead
   */
  @Deprecated
  public static File guessOplProjectDirectory(File odmeProjectFile) {
    return IloOdmEnterpriseProjectImpl.guessOplProjectDirectory(odmeProjectFile);
  }

  @Deprecated
  public static IloODMSIDEProject makeDeployableProject(
      File firstFileOrDirectory) {
    // For a .odmeproject descriptor the companion project directory is guessed; otherwise the
    // two-argument form gets null as its second argument.
    File firstProjectFile = lookupEclipseProject(firstFileOrDirectory);
    // guess the OPL project directory of an ODME project
    if (firstProjectFile != null
        && ECLIPSE_ODME_PROJECT.equals(firstProjectFile.getName())) {
      return makeDeployableProject(firstProjectFile, IloOdmEnterpriseProjectImpl
          .guessOplProjectDirectory(firstProjectFile));
    }
    return makeDeployableProject(firstFileOrDirectory, null);
  }

  /**
   * DEPRECATED: you should instantiate IloOdmEnterpriseProjectImpl
   * directly
   * 
   * @param firstFileOrDirectory: the '.odmeproject' file or a directory
   *          containing such a file.
   * @param secondFileOrDirectory: the '.oplproject' file or a directory
   *          containing such a file.
   * @return an object implementing IloODMSIDEProject; an
   *         IllegalArgumentException is thrown in case of error.
   *         If the second argument is provided, the first one is assumed to be
   *         an ODME project path otherwise it can be either an ODM Enterprise
   *         project or an OPL project
   */
  @Deprecated
  public static IloODMSIDEProject makeDeployableProject(
      File firstFileOrDirectory, File secondFileOrDirectory) {
    // Checks run in order: null first argument, missing first path, no descriptor found, missing
    // second path; each throws IllegalArgumentException with its message code.
    if (firstFileOrDirectory == null)
      throw IloServiceMessageCodes.CIVDM1011E_directory_not_specified.new IllegalArgumentException();
    if (!firstFileOrDirectory.exists())
      throw IloServiceMessageCodes.CIVDM1010E_directory_does_not_exist.new IllegalArgumentException("ODM", firstFileOrDirectory);

    File firstProjectFile = lookupEclipseProject(firstFileOrDirectory);
    if (firstProjectFile == null)
      throw IloServiceMessageCodes.CIVDM1007E_file_not_found_in_project.new IllegalArgumentException(firstFileOrDirectory,
          ".odmeproject" /* or .oplproject */);

    if ((secondFileOrDirectory != null) && !secondFileOrDirectory.exists())
      throw IloServiceMessageCodes.CIVDM1010E_directory_does_not_exist.new IllegalArgumentException("OPL", secondFileOrDirectory);

    IloODMSIDEProject projectToDeploy;
    File secondProjectDirectory = secondFileOrDirectory;
    // A second argument naming a file, such as a .oplproject, is reduced to its directory.
    if ((secondProjectDirectory != null) && secondFileOrDirectory.isFile()) {
      secondProjectDirectory = secondProjectDirectory.getParentFile();
    }
    // The descriptor's exact name decides the project type; for an .oplproject descriptor an OPL
    // project is built and the second argument is not used.
    if (firstProjectFile.getName().equals(ECLIPSE_ODME_PROJECT)) {
      if (secondProjectDirectory == null) {
        secondProjectDirectory = guessOplProjectDirectory(firstProjectFile);
      }
      projectToDeploy = new IloOdmEnterpriseProjectImpl(firstProjectFile,
          secondProjectDirectory, new IloDefaultReportHandler());
    } else {
      projectToDeploy = new IloOplOdmProjectImpl(firstProjectFile,
          new IloDefaultReportHandler());
    }
    return projectToDeploy;
  }

  private static File lookupEclipseProject(File fileOrDirectory) {
    // Accepts a descriptor file matched by name ignoring case, or a directory containing one,
    // where .odmeproject is preferred over .oplproject; returns null for null, a missing path or
    // no descriptor.
    if (fileOrDirectory == null) {
      return null;
    }
    if ((fileOrDirectory.isFile())
        && (fileOrDirectory.getName().equalsIgnoreCase(ECLIPSE_ODME_PROJECT) || fileOrDirectory
            .getName().equalsIgnoreCase(ECLIPSE_OPL_PROJECT))) {
      return fileOrDirectory;
    }
    if (fileOrDirectory.isDirectory()) {
      File odmeProject = new File(fileOrDirectory, ECLIPSE_ODME_PROJECT);
      if (odmeProject.exists()) {
        return odmeProject;
      }
      File oplProject = new File(fileOrDirectory, ECLIPSE_OPL_PROJECT);
      if (oplProject.exists()) {
        return oplProject;
      }
    }
    return null;
  }

  public static IloODMSIDEAppDeployer deploy(IloODMSIDEProject projectToDeploy,
      File settingsFile, boolean deployDefaultSettings, boolean deployLocally,
      boolean deployOnServer, boolean deployTemporary,
      boolean startedFromCommandLine, boolean verbose) throws Exception {

    if (verbose) {
      IloServiceMessageCodes.CIVDM1022I_Deploying.log(projectToDeploy
          .getProjectDir());
    }
    File deployedConfiguration;
    // Settings file priority: the explicit file, else the project's default settings, else
    // (production) its first non-default settings.
    if (settingsFile != null) {
      deployedConfiguration = settingsFile;
    } else {
      if (deployDefaultSettings)
        deployedConfiguration = projectToDeploy
            .getDefaultDeploymentSettings().getFile();
      else
        deployedConfiguration = projectToDeploy
            .getFirstNonDefaultDeploymentSettings().getFile();
    }
    if (verbose) {
      IloServiceMessageCodes.CIVDM1023I_UsingSettings
          .log(deployedConfiguration.getAbsolutePath());
    }

    // make the task
    IloODMSIDEAppDeployer task = new IloODMSIDEAppDeployer(
        projectToDeploy, deployedConfiguration);
    // A fresh deployer is configured here; its credential is left unset, so the credential hook
    // decides.
    task.setDeployLocally(deployLocally);
    task.setDeployOnServer(deployOnServer);
    task.setDeployTemporary(deployTemporary);
    task.setStartedFromCommandLine(startedFromCommandLine);

    // run the task
    task
        .run(verbose ? (ProgressMonitor) new VerboseProgressMonitor()
            : (ProgressMonitor) new NullProgressMonitor());

    // report some status on completion
    if (verbose && deployLocally) {
      // getOdmAppLocation is null here if the run aborted before the local copy.
      IloServiceMessageCodes.CIVDM1025I_DeployedOdmAppTo.log(task
          .getOdmAppLocation());
    }
    if (verbose && deployOnServer && task.wasDeployedOnServer()) {
      IloServiceMessageCodes.CIVDM1026I_DeployedOdmAppToServer.log();
    }

    // Returned so callers can inspect the outcome or call cleanTemporary.
    return task;
  }

  /**
   * Ignores all progress; used when no monitor is passed and when verbose output is off.
   */
  public static class NullProgressMonitor implements ProgressMonitor {
    public void worked(int work) {
    }

    public void done() {
    }

    public void beginTask(String beginTask, int totalTasksCount) {
    }

    public void worked_(int worked) {
    }

    public void subTask(String taskname) {
    }
  }

  /**
   * Prints the task title and each sub-task, indented by two spaces, to standard output; step
   * counts are ignored.
   */
  public static class VerboseProgressMonitor implements ProgressMonitor {
    public void beginTask(String beginTask, int totalTasksCount) {
      System.out.println(beginTask);
    }

    public void done() {
    }

    public void worked(int work) {
    }

    public void subTask(String taskname) {
      System.out.println("  " + taskname);
    }
  }

  /**
   * Call order used by run: beginTask once with the total of 4, then subTask and worked per step,
   * and done only when the run completes without an early return.
   */
  protected static interface ProgressMonitor {
    void beginTask(String value, int totalWork);

    void worked(int worked);

    void subTask(String taskname);

    void done();
  }
}
