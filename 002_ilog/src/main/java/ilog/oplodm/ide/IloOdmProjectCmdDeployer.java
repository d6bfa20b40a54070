/*
 * Command-line deployment tool for optimization applications. execute parses the arguments and
 * then runs one action: list the applications deployed on a server, run a verification solve, show
 * or save server certificates, print application info, undeploy, or the main deploy path. The
 * deploy path applies database and server options to the chosen deployment settings, packages an
 * application archive, can create the database schema, and installs the archive on a server.
 * Options live in inherited fields that parseOptions fills, and most helpers read those fields
 * directly, so helpers only make sense after parsing. The settings picked in execute are kept in
 * sourceSettings, which getDeployedSettings returns.
 */
package ilog.oplodm.ide;

import com.ibm.icu.text.MessageFormat;

import ilog.odm.datasvc.IloDataService;
import ilog.odm.datasvc.IloLock;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.IloTemplateInstance;
import ilog.odm.datasvc.IloWorkspace;
import ilog.odm.datasvc.IloWorkspaceFolder;
import ilog.odm.datasvc.IloWorkspaceItem;
import ilog.odm.datasvc.IloLockable;
import ilog.odm.deployment.IloDeploymentException;
import ilog.odm.deployment.IloOdmApplicationKey;
import ilog.odm.deployment.IloOdmScenarioRepositoryDatabase;
import ilog.odm.deployment.internal.IloOdmApplication;
import ilog.odm.deployment.internal.IloOdmDeployerBaseImpl;
import ilog.odm.deployment.internal.IloOdmDeploymentSettings;
import ilog.odm.deployment.internal.IloOdmDeploymentSettingsImpl;
import ilog.odm.deployment.internal.IloOdmServer;
import ilog.odm.deployment.internal.IloOdmServerDesc;
import ilog.odm.deployment.internal.IloOdmServerImpl;
import ilog.odm.processingsvc.IloExecutionScope;
import ilog.odm.processingsvc.IloSolveInputOutput;
import ilog.odm.processingsvc.IloSolveTaskController;
import ilog.odm.processingsvc.IloTaskListener;
import ilog.odm.processingsvc.scenario.IloScenarioProcessingService;
import ilog.odm.service.IloOdmService;
import ilog.odm.service.IloOdmServiceFactory;
import ilog.odm.service.IloServiceMessageCodes;
import ilog.odm.utils.IloCredential;
import ilog.odms.common.security.IloKeyStoreTrustManager;
import ilog.odms.utils.io.IloFileUtils;
import ilog.odms.utils.io.IloIO;
import ilog.opl.IloOplFactory;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.X509TrustManager;

/**
 * ODM application Deployer command line tool to package and deploy ODM
 * applications
 */
public class IloOdmProjectCmdDeployer extends IloOdmProjectCmdOptions {

	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

	/* RC=99 : exception in DeploymentException */
	public static final int RC_OK = 0;
	private static final int RC_DEPLOYMENT_EXCEPTION = 99;

	/**
	 * Verification solve time limit in seconds, used when no timeout option is given. It is
	 * multiplied by 1000 for the task's time limit and also caps the number of one-second waits,
	 * so 120 allows at most 120 waits per scenario.
	 */
	private static final Integer DEFAULT_SOLVE_TIMEOUT_SEC = 120;

	/**
	 * Settings chosen by execute from the loaded application. They are replaced by settings read
	 * back from the written archive just before a server install. The field stays null if execute
	 * returns before the settings lookup.
	 */
	private IloOdmDeploymentSettings sourceSettings = null;

	/**
	 * Checks the prerequisites in the order given and throws for the first one whose value is
	 * null, naming opt and that prerequisite by name(). With no reqOpts it returns at once.
	 */
	private void checkPrereqOpts(IloOdmProjectCmdOptions.Options.Option<?> opt,
			IloOdmProjectCmdOptions.Options.Option<?>... reqOpts)
			throws IloServiceMessageCodes.DeploymentException {
		for (IloOdmProjectCmdOptions.Options.Option<?> reqOpt : reqOpts) {
			if (reqOpt.getValue() == null) {
				throw IloServiceMessageCodes.CIVDM1061E_PrereqOptionMustBeSetBefore
						.new DeploymentException(opt.name(), reqOpt.name());
			}
		}
	}

	/**
	 * Build a credential
	 */

	private IloCredential makeCredentials(IloOdmProjectCmdOptions.Options.Option<?> prereq,
			IloOdmProjectCmdOptions.Options.StringOption passwordOpt)
			throws IloServiceMessageCodes.DeploymentException {
		// The password is checked before the user id, so a missing password is reported first. The
		// user id option is found through the password option's prereq(), and both errors name the
		// prerequisite option as the one needing them.
		checkOptionIsSet(prereq, passwordOpt);
		IloOdmProjectCmdOptions.Options.StringOption useridOpt = (IloOdmProjectCmdOptions.Options.StringOption) passwordOpt
				.prereq();
		checkOptionIsSet(prereq, useridOpt);

		return new IloCredential(useridOpt.getValue(), passwordOpt.getValue());
	}

	/**
	 * Passes only when the option was set and its value is non-null. Otherwise it throws, naming
	 * both options as they were typed on the command line.
	 */
	private void checkOptionIsSet(IloOdmProjectCmdOptions.Options.Option<?> prereq,
			IloOdmProjectCmdOptions.Options.Option<?> opt)
			throws IloServiceMessageCodes.DeploymentException {
		if (opt.isSet() && opt.getValue() != null) {
			return;
		}

		throw IloServiceMessageCodes.CIVDM1061E_PrereqOptionMustBeSetBefore
				.new DeploymentException(prereq.getOptionNameUsed(), opt
				.getOptionNameUsed());
	}

	/**
	 * Opens the server with admin credentials built from the admin user and password options. A
	 * missing credential is reported against the server URL option.
	 */
	private IloOdmServer openServer(String serverURLString,
			X509TrustManager trustMgr) throws IloDeploymentException {
		IloOdmServer odmeServer = IloOdmServer.Factory
				.open(makeServerURL(serverURLString),
						makeCredentials(odmeServerURLOpt,
								odmeAdminPasswordOpt), trustMgr);

		return odmeServer;
	}

	/**
	 * Turns a malformed URL string into a deployment exception that carries the string, so callers
	 * see one exception type.
	 */
	private URL makeServerURL(String serverURLString)
			throws IloDeploymentException {
		try {
			return new URL(serverURLString);
		} catch (MalformedURLException e) {
			throw IloServiceMessageCodes.CIVDM1050E_InvalidServerURL
					.new DeploymentException(e,
							new Object[] { serverURLString });
		}
	}

	/**
	 * 
	 * 
	 * @return Settings retrieved on sucessfull execution of this command
	 */
	public ilog.odm.deployment.IloOdmDeploymentSettings getDeployedSettings() {
		// Null until execute has looked up settings, and null when execute ends early (help,
		// listing, verification test) or finds no settings.
		return sourceSettings;
	}

	/**
	 * execute the command line
	 * 
	 * @see #execute(List)
	 * 
	 * @return the return code :<br>
	 *         <li>0 : OK <li>7 : missing option arguments <li>9 :
	 *         server not enabled
	 *         <li>Other RC values : see {@link IloServiceMessageCodes}
	 */
	public int execute(String... args) throws IloDeploymentException {
		// Wraps the arguments in a list and runs the list version, so both entry points behave the
		// same.
		return execute(Arrays.asList(args));
	}

	/**
	 * execute the command line
	 * 
	 * @see #execute(String...)
	 * 
	 * @return the return code :<br>
	 *         <li>0 : OK <li>7 : missing option arguments <li>9 :
	 *         server not enabled
	 *         <li>Other RC values : see {@link IloServiceMessageCodes}
	 */
	public int execute(List<String> args) throws IloDeploymentException {

		// Any message-code IllegalArgumentException raised inside this block is turned into its
		// return code at the end, or rethrown when it has no code.
		try {
			// display help by default
			if (args.size() == 0) {
				// With no arguments, help is shown by converting the help option with a null
				// value, and the no-arguments message's code is returned instead of 0.
				IloServiceMessageCodes.CIVDM1116I_No_Arguments_Provided.log();
				helpOpt.convert(null);
				return IloServiceMessageCodes.CIVDM1116I_No_Arguments_Provided
						.getRC();
			}

			try {
				// A false parse result gives the invalid-argument code. A deployment exception
				// thrown during parsing is logged and mapped to its return code, or rethrown by
				// getRCOrRethrow.
				if (!parseOptions(args)) {
					return IloServiceMessageCodes.CIVDM1029E_InvalidCmdLineArg
							.getRC();
				}
			} catch (IloServiceMessageCodes.DeploymentException deplExc) {
				return deplExc.getRCOrRethrow().logExc(deplExc);
			}

			boolean overwriteOnServer = true;
			// Once parsing succeeds, either help flag ends the run with 0 before any file or
			// network work.
			if (helpOpt.getValue().booleanValue()
					|| xHelpOpt.getValue().booleanValue()) {
				return RC_OK;
			}

			// The trust manager is built before any branch that contacts a server. This way the
			// keystore and auto-accept options apply to listing, verification and deployment
			// alike.
			X509TrustManager trustMgr = makeTrustManager();

			// Listing and the verification test are separate early exits. If check(true) fails for
			// the chosen option, the invalid-argument code is returned.
			if (listServerXOpt.isSet()) {
				if (listServerXOpt.check(true)) {
					return listApplications(odmeServerURLOpt.getValue(),
							trustMgr);
				}

				return IloServiceMessageCodes.CIVDM1029E_InvalidCmdLineArg
						.getRC();
			} else if (ivtXOpt.isSet()) {
				// The verification test needs an application file plus admin user and password.
				// The scenario import directory is optional, and a null timeout falls back to the
				// default of 120 seconds.
				checkPrereqOpts(ivtXOpt, odmAppOpt, odmeAdminPasswordOpt,
						odmeAdminUserOpt);

				File odmAppFile = odmAppOpt.getValue();
				File scenarioDir = importScenarioXOpt.getValue();

				Integer timeout = solveTimeoutXOpt.getValue();
				if (ivtXOpt.check(true)) {
					return installVerificationTest(odmAppFile,
							makeCredentials(ivtXOpt, odmeAdminPasswordOpt),
							trustMgr, scenarioDir,
							(timeout != null ? timeout
									: DEFAULT_SOLVE_TIMEOUT_SEC));

				}
				return IloServiceMessageCodes.CIVDM1029E_InvalidCmdLineArg
						.getRC();
			}

			IloOdmApplication sourceODMApp = null;
			File sourceOdmApplicationFile = null;

			// A project directory takes precedence over an application file when both are given.
			// In the project case sourceOdmApplicationFile stays null, so the output file later
			// falls back to the settings' default application file.
			if (odmeProjectDirOpt.isSet()) {
				File oplProjectDir = oplProjectDirOpt.isSet() ? oplProjectDirOpt
						.getValue()
						: null;
				sourceODMApp = IloOdmApplication.Factory.load(odmeProjectDirOpt
						.getValue(), oplProjectDir);
			} else if (odmAppOpt.getValue() != null) {
				// ODM Application file specified
				sourceOdmApplicationFile = odmAppOpt.getValue();
				if (sourceOdmApplicationFile == null
						|| !sourceOdmApplicationFile.exists()) {
					return IloServiceMessageCodes.CIVDM1008E_wrong_file_name
							.logRC(odmAppOpt.getValue(), "ODMApp");
				}

				sourceODMApp = IloOdmApplication.Factory
						.load(sourceOdmApplicationFile);
			}

			// now that we have the sourceODMApp, find out which settings
			// to use

			if (sourceODMApp != null) {
				// Settings are chosen by name or file path when one is given. Otherwise the
				// default settings are used, or the first non-default settings when production
				// deploy is requested. setOptionsDefaults then fills option defaults from the
				// chosen settings.
				sourceSettings = findSettings(sourceODMApp,
						settingFilePathOrNameOpt.isSet() ? settingFilePathOrNameOpt
								.getValue()
								: null, deployProductionOpt.getValue()
								.booleanValue());

				if (sourceSettings == null) {
					return IloServiceMessageCodes.CIVDM1009E_cannot_find_settings_file
							.logRC();
				}

				setOptionsDefaults(sourceSettings);
			}

			// Showing or saving a certificate needs only the server URL and admin credentials.
			// That is why these run before the check that an application was loaded.
			if (displayCertificateOpt.getValue().booleanValue()) {
				checkPrereqOpts(displayCertificateOpt, odmeServerURLOpt,
						odmeAdminPasswordOpt, odmeAdminUserOpt);

				return displayCertificate(odmeServerURLOpt.getValue(),
						makeCredentials(displayCertificateOpt,
								odmeAdminPasswordOpt));
			} else if (saveCertificateKeystoreOpt.isSet()) {
				checkPrereqOpts(saveCertificateKeystoreOpt, odmeServerURLOpt,
						odmeAdminPasswordOpt, odmeAdminUserOpt);

				return saveCertificate(saveCertificateKeystoreOpt.getValue(),
						makeServerURL(odmeServerURLOpt.getValue()),
						makeCredentials(displayCertificateOpt,
								odmeAdminPasswordOpt));
			}

			// Every remaining action needs a loaded application; without one the run ends with the
			// directory-not-specified code.
			if (sourceODMApp == null) {
				return IloServiceMessageCodes.CIVDM1011E_directory_not_specified
						.logRC();
			}

			// The info option prints readable "label: value" lines. The generate-options variant
			// below prints the same data as command-line options.
			if (infoXOpt.isSet()) {
				return dumpODMAppInfo(sourceODMApp, sourceOdmApplicationFile,
						sourceSettings, false);
			}

			if (genOptsXOpt.isSet()) {
				return dumpODMAppInfo(sourceODMApp, sourceOdmApplicationFile,
						sourceSettings, true);
			}

			// Remaining option checks run only now, after the early actions, so those actions are
			// not blocked by deploy-only requirements.
			if (!checkOptions()) {
				return IloServiceMessageCodes.CIVDM1029E_InvalidCmdLineArg
						.getRC();
			}

			// Undeploy removes the application from the server and ends the run without packaging
			// anything.
			if (unDeployServerOpt.getValue().booleanValue()) {
				return undeploy(sourceODMApp, sourceSettings, trustMgr);
			}

			// various flags, just to clarify the code below
			boolean needToGenerateOdmApp = odmeProjectDirOpt.getValue() != null;

			// The database type requires companion options: checkDBOptionsArgs returns 7 when any
			// are missing. Once validated, the repository connection stored in the settings is
			// rewritten with the given type, host, port, instance and schema.
			if (databaseTypeOpt.isSet()) {
				int rc;
				if ((rc = checkDBOptionsArgs()) != RC_OK) {
					return rc;
				}

				IloServiceMessageCodes.CIVDM1065I_SetupRepository.log(
						databaseTypeOpt.getValue(), databaseHostOpt.getValue(),
						databasePortOpt.getValue(),
						databaseInstanceOpt.getValue(), databaseSchemaOpt
								.getValue());

				sourceSettings.getScenarioRepositoryDatabase()
						.setupDatabaseConnection(databaseTypeOpt.getValue(),
								databaseHostOpt.getValue(),
								databasePortOpt.getValue(),
								databaseInstanceOpt.getValue(),
								databaseSchemaOpt.getValue());

				needToGenerateOdmApp = true;
			}

			// A database user requires a password option. Both are written into the settings'
			// repository database.
			if (databaseUserOpt.isSet()) {
				if (!databasePasswordOpt.isSet()) {
					return IloServiceMessageCodes.CIVDM1063E_MissingArgsForOption
							.logRC(databaseUserOpt.name(), databasePasswordOpt
									.name());
				}

				IloServiceMessageCodes.CIVDM1067I_SetupDBUser
						.log(databaseUserOpt.getValue());

				sourceSettings.getScenarioRepositoryDatabase()
						.setupDatabaseUser(databaseUserOpt.getValue(),
								databasePasswordOpt.getValue());

				needToGenerateOdmApp = true;
			}

			// check that we have all needed parameters in order to do the setup
			boolean useOptimServer = useOptimServerOpt.isSet() ? useOptimServerOpt
					.getValue().booleanValue()
					: sourceSettings.isOptimizationServerEnabled();
			IloOdmServerDesc server = sourceSettings.getServer();
			String serverURL = odmeServerURLOpt.isSet() ? odmeServerURLOpt
					.getValue() : (server == null ? null : server.getURL()
					.toExternalForm());

			// no server URL : we disable the optim server
			if (serverURL == null) {
				// Without a URL, asking for the optimization server is an error. Otherwise the
				// server configuration in the settings is cleared.
				if (useOptimServer) {
					return logMissingOpts(useOptimServerOpt,
							odmeServerURLOpt).getRC();
				}

				IloServiceMessageCodes.CIVDM1064I_SetupServer.log(
						(String) null, Boolean.valueOf(false), Boolean
								.valueOf(false));
				sourceSettings.setupServer(null, false, null);
			} else {
				// With a URL, the system user and password are required; they are stored in the
				// settings along with a server descriptor opened from the URL.
				if (!(odmeSystemUserOpt.isSet() && odmeSystemPasswordOpt
						.isSet())) {
					return logMissingOpts(odmeServerURLOpt, odmeSystemUserOpt,
							odmeSystemPasswordOpt).getRC();
				}

				IloServiceMessageCodes.CIVDM1064I_SetupServer.log(serverURL,
						Boolean.valueOf(useOptimServer), Boolean
								.valueOf(true));
				IloOdmServerDesc serverDesc = IloOdmServerDesc.Factory
						.open(serverURL);
				sourceSettings.setupServer(serverDesc, useOptimServer,
						makeCredentials(odmeServerURLOpt,
								odmeSystemPasswordOpt));
			}
			needToGenerateOdmApp = true;

			// set or create the ODMApp output file
			File generatedOdmAppFile = null;
			File outputOdmAppFile = null;

			if (!needToGenerateOdmApp) {
				generatedOdmAppFile = sourceOdmApplicationFile;

				if (odmAppOutputOpt.isSet()) {
					outputOdmAppFile = odmAppOutputOpt.getValue();
				} else {
					outputOdmAppFile = sourceOdmApplicationFile;
				}

				int rc;
				if ((rc = isWritable(outputOdmAppFile)) != RC_OK) {
					return rc;
				}
			} else {
				// The output file is the output option if set, else the source archive, else the
				// settings' default application file in canonical form.
				if (odmAppOutputOpt.isSet()) {
					outputOdmAppFile = odmAppOutputOpt.getValue();
				} else {
					outputOdmAppFile = sourceOdmApplicationFile != null ? sourceOdmApplicationFile
							: getCanonicalFile(sourceSettings
									.getDefaultODMApplicationFile());
				}

				// When the output is the source archive itself, packaging goes into a temp copy
				// beside it, which is copied back over the source later. The copy is deleted at
				// JVM exit unless the keep-temp option is set. File.equals compares path strings,
				// so a relative and an absolute path to the same file count as different here.
				if (sourceOdmApplicationFile != null
						&& sourceOdmApplicationFile.equals(outputOdmAppFile)) {
					// source and output are the same file: package into a
					// temp copy created in the source directory
					try {
						File tempCopyOdmApplicationFile = IloFileUtils
								.createTempFile(
										sourceOdmApplicationFile.getName(),
										"tempcopy",
										sourceOdmApplicationFile
												.getParentFile())
								.getCanonicalFile();
						IloIO.instance().copy(sourceOdmApplicationFile,
								tempCopyOdmApplicationFile);

						if (!keepTempXOpt.getValue().booleanValue()) {
							tempCopyOdmApplicationFile.deleteOnExit();
						}

						generatedOdmAppFile = tempCopyOdmApplicationFile;
					} catch (IOException ioExc) {
						return IloServiceMessageCodes.CIVDM1039E_CannotCreateTempDir
								.logRC(ioExc, sourceOdmApplicationFile
										.getParent());
					}
				} else {
					generatedOdmAppFile = outputOdmAppFile;
				}

				// Ends the run with 10 if the output is null or a directory, or 11 if its parent
				// directories cannot be created.
				int rc;
				if ((rc = isWritable(outputOdmAppFile)) != RC_OK) {
					return rc;
				}

				// OPL factory debug mode is switched off before packaging writes the archive.
				setOplFactoryDebugMode(false);

				sourceSettings.packageOdmApplication(generatedOdmAppFile);
			}

			// If the archive was built in place at the output path, it is only logged. Otherwise
			// it is copied to the output. With the no-local option no copy is made, and the output
			// is pointed at the generated file so the server install below still has an archive to
			// read.
			if (generatedOdmAppFile.equals(outputOdmAppFile)) {
				// no need to copy the .odmapp, it has been generated inplace
				if (needToGenerateOdmApp) {
					IloServiceMessageCodes.CIVDM1025I_DeployedOdmAppTo
							.log(getCanonicalFile(outputOdmAppFile));
				}
			} else {
				if (!noLocalOpt.getValue().booleanValue()) {
					try {
						IloIO.instance().copy(generatedOdmAppFile,
								outputOdmAppFile);
					} catch (IOException ioExc) {
						throw IloServiceMessageCodes.CIVDM1054E_DeploymentException
								.new DeploymentIOException(ioExc,
										outputOdmAppFile);
					}
					IloServiceMessageCodes.CIVDM1025I_DeployedOdmAppTo
							.log(getCanonicalFile(outputOdmAppFile));
				} else {
					outputOdmAppFile = generatedOdmAppFile; // for server deploy
				}
			}

			// step : create schema in the database
			if (createSchemaOpt.isSet()) {
				int rc;
				if ((rc = createSchema(sourceSettings)) != RC_OK)
					return rc;
			}

			// install it on the server
			if (!noServerDeployOpt.getValue().booleanValue()
					&& (sourceSettings.isDataServerEnabled() || sourceSettings
							.isOptimizationServerEnabled())) {
				// The archive just written is reloaded and its settings are looked up by the same
				// name, so the install uses the packaged content rather than the in-memory
				// settings.
				if (outputOdmAppFile != null && needToGenerateOdmApp) {
					sourceODMApp = IloOdmApplication.Factory
							.load(outputOdmAppFile);
					sourceSettings = sourceODMApp
							.getDeploymentSettings(sourceSettings.getName());
				}

				// Any deployed application with the same id is uninstalled first, whatever its
				// version. findDeployedApplication matches on the id alone.
				ilog.odm.deployment.IloOdmServer adminServer = makeAdminServer(
						sourceSettings, trustMgr);
				IloOdmApplicationKey deployedAppDesc = findDeployedApplication(
						adminServer, sourceODMApp.getKey());
				if (deployedAppDesc != null) {
					if (!overwriteOnServer) {
						return IloServiceMessageCodes.CIVDM1003E_application_already_deployed
								.logRC();
					}

					adminServer.uninstall(deployedAppDesc);
					IloServiceMessageCodes.CIVDM1012I_IloDeployODMAppTask_undeploying
							.log(deployedAppDesc.getApplicationId(),
									deployedAppDesc.getApplicationVersion(),
									adminServer.getURL());
				}

				// The install reuses the admin server's credentials and trust manager rather than
				// building them again.
				sourceSettings.install(adminServer.getCredentials(),
						adminServer.getTrustManager());

				IloServiceMessageCodes.CIVDM1026I_DeployedOdmAppToServer.log();
			}
		} catch (IloServiceMessageCodes.IllegalArgumentException illExc) {
			// Maps the exception's message code to a return code after logging it, or rethrows it
			// when the code has no return code.
			return illExc.getMessageCode().getRCOrRethrow(illExc).logExc(
					illExc);
		}

		return RC_OK;
	}

	/**
	 * The keystore is opened with the admin password. Each certificate the server presents is
	 * logged and stored, then trusted once. checkConnection makes the connection that triggers
	 * this check. IO and security failures are wrapped as deployment exceptions.
	 */
	private int saveCertificate(File keyStoreFile, URL serverURL,
			IloCredential adminCreds) throws IloDeploymentException {
		try {
			X509TrustManager trustMgr = new IloKeyStoreTrustManager(
					keyStoreFile, adminCreds.getPasswd()) {
				protected Logger getLogger() {
					return IloOdmProjectCmdDeployer.this.getLogger();
				}

				protected IloKeyStoreTrustManager.TrustResult approveCertificate(
						X509Certificate[] chain) throws Exception {
					IloServiceMessageCodes.CIVDM1111I_CertificateInfo.log(
							"Storing", keyStoreFile);

					for (X509Certificate cert : chain) {
						logCertificate(cert);
						storeCertificate(cert);
					}

					return IloKeyStoreTrustManager.TrustResult.ACCEPT_ONCE;
				}
			};

			ilog.odm.deployment.IloOdmServer server = ilog.odm.deployment.IloOdmServer.Factory
					.open(serverURL, adminCreds, trustMgr);
			server.checkConnection();
		} catch (IOException ioExc) {
			throw IloServiceMessageCodes.CIVDM1054E_DeploymentException
					.new DeploymentIOException(ioExc);
		} catch (GeneralSecurityException secExc) {
			throw IloServiceMessageCodes.CIVDM1054E_DeploymentException
					.new DeploymentSecurityException(secExc);
		}

		return RC_OK;
	}

	/**
	 * Picks the trust manager in order: auto-accept when that option is set and true. Next, a
	 * keystore-based manager whose approveCertificate rejects any certificate the keystore does
	 * not settle; it needs the URL and admin credentials because the admin password opens the
	 * keystore. Last, the manager returned by getTrustManager(null).
	 */
	private X509TrustManager makeTrustManager()
			throws IloServiceMessageCodes.DeploymentException {
		try {
			X509TrustManager trustMgr;
			if (autoAcceptCertificateOpt.isSet()
					&& autoAcceptCertificateOpt.getValue().booleanValue()) {
				trustMgr = IloOdmServerImpl.AUTO_ACCEPT_TRUSTMANAGER;
			} else if (loadCertificateKeystoreOpt.isSet()) {
				checkPrereqOpts(loadCertificateKeystoreOpt, odmeServerURLOpt,
						odmeAdminPasswordOpt, odmeAdminUserOpt);
				trustMgr = new IloKeyStoreTrustManager(
						loadCertificateKeystoreOpt.getValue(),
						odmeAdminPasswordOpt.getValue()) {
					protected Logger getLogger() {
						return IloOdmProjectCmdDeployer.this.getLogger();
					}

					protected IloKeyStoreTrustManager.TrustResult approveCertificate(
							X509Certificate[] chain) throws Exception {

						return IloKeyStoreTrustManager.TrustResult.REJECT;
					}
				};
			} else {
				trustMgr = IloKeyStoreTrustManager.getTrustManager(null);
			}
			return trustMgr;
		} catch (IOException ioExc) {
			throw IloServiceMessageCodes.CIVDM1054E_DeploymentException
					.new DeploymentIOException(ioExc);
		} catch (GeneralSecurityException secExc) {
			throw IloServiceMessageCodes.CIVDM1054E_DeploymentException
					.new DeploymentSecurityException(secExc);
		}
	}

	/**
	 * Logs type, version, subject, issuer and the validity bounds of one certificate, one message
	 * per field.
	 */
	private void logCertificate(X509Certificate cert) {
		IloServiceMessageCodes.CIVDM1111I_CertificateInfo.log("Type", cert
				.getType());
		IloServiceMessageCodes.CIVDM1111I_CertificateInfo.log("Version", Integer
				.valueOf(cert.getVersion()));
		IloServiceMessageCodes.CIVDM1111I_CertificateInfo.log("SubjectDN", cert
				.getSubjectDN());
		IloServiceMessageCodes.CIVDM1111I_CertificateInfo.log("IssuerDN", cert
				.getIssuerDN());
		IloServiceMessageCodes.CIVDM1111I_CertificateInfo.log("NotAfter", cert
				.getNotAfter());
		IloServiceMessageCodes.CIVDM1111I_CertificateInfo.log("NotBefore", cert
				.getNotBefore());
	}

	/**
	 * The trust manager here logs every certificate in the server's chain and throws nothing, so
	 * the connection can go ahead. checkConnection triggers the handshake that reaches
	 * checkServerTrusted.
	 */
	protected int displayCertificate(String serverURL, IloCredential adminCreds)
			throws IloDeploymentException {
		setupCmdPrint();

		X509TrustManager certificateDisplay = new X509TrustManager() {
			public X509Certificate[] getAcceptedIssuers() {
				return null;
			}

			public void checkServerTrusted(X509Certificate[] chain,
					String algo) throws CertificateException {
				for (X509Certificate cert : chain) {
					logCertificate(cert);
				}
			}

			public void checkClientTrusted(X509Certificate[] arg0, String arg1)
					throws CertificateException {
			}
		};

		ilog.odm.deployment.IloOdmServer server = ilog.odm.deployment.IloOdmServer.Factory
				.open(makeServerURL(serverURL), adminCreds, certificateDisplay);
		server.checkConnection();

		return RC_OK;
	}

	/**
	 * With more than one missing option, their names are joined with commas (for example "a,b")
	 * into the missing-arguments message. With zero or one missing option the prerequisite message
	 * is used instead. The message code is returned so the caller can take its return code.
	 */
	private IloServiceMessageCodes.IloServiceMessageCodesWithRC logMissingOpts(
			IloOdmProjectCmdOptions.Options.Option<?> opt,
			IloOdmProjectCmdOptions.Options.Option<?>... missingOpts) {
		IloServiceMessageCodes.IloServiceMessageCodesWithRC msgCodeRC;
		if (missingOpts != null && missingOpts.length > 1) {
			StringBuffer missingOptsStr = new StringBuffer();
			for (IloOdmProjectCmdOptions.Options.Option<?> missingOpt : missingOpts) {
				if (missingOptsStr.length() > 0) {
					missingOptsStr.append(',');
				}

				missingOptsStr.append(missingOpt.name());
			}

			msgCodeRC = IloServiceMessageCodes.CIVDM1063E_MissingArgsForOption;
			msgCodeRC.log(opt.name(), missingOptsStr);
		} else {
			msgCodeRC = IloServiceMessageCodes.CIVDM1061E_PrereqOptionMustBeSetBefore;
			msgCodeRC.log(opt.name(), missingOpts);
		}

		return msgCodeRC;
	}

	/**
	 * The three relative Derby types need no extra options, and absolute Derby needs an instance.
	 * Every other type needs host, port, instance and schema. Returns 7 when something is missing,
	 * and 0 otherwise, including for a null type.
	 */
	private int checkDBOptionsArgs() {
		IloOdmScenarioRepositoryDatabase.DatabaseType dbType = databaseTypeOpt.getValue();

		int rc = RC_OK;
		if (dbType != null) {
			switch (dbType) {
			case Derby_ODMAPP_Relative:
			case Derby_ODMHome_Relative:
			case Derby_UserHome_Relative:
				break;

			case Derby_Absolute:
				if (!databaseInstanceOpt.isSet()) {
					IloServiceMessageCodes.CIVDM1063E_MissingArgsForOption.log(
							databaseTypeOpt.name(), databaseInstanceOpt.name());
					rc = 7;
				}
				break;

			default:
				if (!(databaseHostOpt.isSet() && databasePortOpt.isSet()
						&& databaseInstanceOpt.isSet() && databaseSchemaOpt
						.isSet())) {
					IloServiceMessageCodes.CIVDM1063E_MissingArgsForOption.log(
							databaseTypeOpt.name(), databaseHostOpt.name()
									+ " " + databasePortOpt.name() + " "
									+ databaseInstanceOpt.name() + " "
									+ databaseSchemaOpt.name());
					rc = 7;
				}

			}
		}

		return rc;
	}

	/**
	 * The pattern prints argument 0 as a short date and medium time, and argument 1 as elapsed
	 * seconds with two decimals (3.5 prints as +3.50 s). Argument 2 is the message text.
	 */
	final MessageFormat FMT = new MessageFormat(
			"\t{0,date,short}-{0,time,medium} [+{1,number,#0.00} s]: {2}");

	/**
	 * Logs the message and returns its code, so one call both reports a status and produces an rc
	 * value.
	 */
	private int outMsgCode(IloServiceMessageCodes msgCode, Object... params) {
		msgCode.log(params);
		return msgCode.getRC();
	}

	/**
	 * Creates a service from the archive, logs in when credentials are given, and initializes it.
	 * It then builds a timestamped workspace under a use lock, gathers scenarios, and solves each
	 * one with the default task. The result is the code of the last failed or solution-less solve,
	 * else 0. Any exception is wrapped, and the service is disposed in every case.
	 */
	protected int installVerificationTest(File odmAppFile,
			IloCredential odmCreds, X509TrustManager trustMgr,
			File scenarioSource, int solveTimeOutSec)
			throws IloServiceMessageCodes.DeploymentException {
		setupCmdPrint();

		IloOdmService service = null;
		try {
			service = IloOdmServiceFactory.createOdmService(odmAppFile);
			if (odmCreds != null) {
				service.setLogin(odmCreds, true);
				service.setTrustManager(trustMgr);
			}
			service.initialize();

			IloDataService dataService = service.getDataService();
			IloWorkspace workspace = dataService.createWorkspace();
			workspace.addLock(IloLockable.USE_LOCK);

			String ts = DateFormat.getDateTimeInstance(DateFormat.SHORT,
					DateFormat.MEDIUM).format(new Date());
			workspace.setName("InstallVerificationTest_" + ts);
			cmdPrint("Created workspace: " + workspace.getName());

			List<IloScenario> scenarios = new Vector<IloScenario>();

			// Without an import source, one child scenario is created and filled through the
			// scenario updater. It is saved while holding an exclusive write lock, which is then
			// released.
			if (scenarioSource == null) {
				IloScenario scenario = workspace.createChildScenario(-1)
						.getScenario();
				IloLock scLock = scenario.addLock(IloLockable.EXCLUSIVE_WRITE_LOCK);
				IloTemplateInstance scUpdater = dataService
						.getScenarioUpdaterInstance(null);
				dataService.updateScenario(scenario, scUpdater);
				scenario.save();
				scenario.removeLock(scLock);

				scenarios.add(scenario);

				cmdPrint("Created default scenario: " + scenario.getName());
			} else {
				IloWorkspaceItem importedWI = workspace
						.importScenarioSet(scenarioSource);
				cmdPrint("Importing scenario data from: " + scenarioSource);

				// An imported single link gives one scenario. An imported folder gives its direct
				// child links only, and nested folders are not searched.
				if (importedWI instanceof IloScenarioLink) {
					scenarios.add(((IloScenarioLink) importedWI).getScenario());
				} else if (importedWI instanceof IloWorkspaceFolder) {
					for (IloWorkspaceItem cwi : ((IloWorkspaceFolder) importedWI)
							.getChildren()) {
						if (cwi instanceof IloScenarioLink) {
							scenarios.add(((IloScenarioLink) cwi)
									.getScenario());
						}
					}
				}

				for (IloScenario scenario : scenarios) {
					cmdPrint("Added scenario to solve: " + scenario.getName());
				}
			}

			// With nothing to solve, the invalid-argument code is logged and returned.
			if (scenarios.size() == 0) {
				cmdPrint("No scenario to solve");
				return IloServiceMessageCodes.CIVDM1029E_InvalidCmdLineArg
						.logRC();
			}

			IloScenarioProcessingService processingService = (IloScenarioProcessingService) service
					.getProcessingService();

			int rc = RC_OK;
			for (IloScenario scenario : scenarios) {
				IloExecutionScope scope = processingService.newScope(scenario);
				IloSolveTaskController solveTask = (IloSolveTaskController) processingService
						.newTask(processingService.getConfiguration()
								.getDefaultTask(), scope);

				solveTask.getInputOutput().setTimeLimit(
						solveTimeOutSec * 1000);

				// A one-element array lets the anonymous listener read the start time even after
				// it is reassigned; a plain local would have to be effectively final.
				final long[] startTimeMsHolder = { System.currentTimeMillis() };

				outMsgCode(IloServiceMessageCodes.CIVDM1121I_Solve_Submitting,
						new Date(), (System.currentTimeMillis() - startTimeMsHolder[0]) / 1000.0,
						scenario.getName(), solveTimeOutSec);

				// mute the INFO level message logged by the processing service
				// during solve
				processingService.getLogger().setLevel(Level.WARNING);

				// Progress is logged only when the phase or completion changes, which drops
				// repeated events. The first event always logs, because lastPhase starts null and
				// equals(null) is false.
				solveTask.addTaskListener(new IloTaskListener() {

					private String lastPhase = null;
					private int lastCompletion = -1;

					public void taskSubmitted(IloTaskEvent evt) {
						outMsgCode(
								IloServiceMessageCodes.CIVDM1122I_Solve_SubmitedToQueue,
								new Date(), (System.currentTimeMillis() - startTimeMsHolder[0]) / 1000.0);
					}

					public void taskStarted(IloTaskEvent evt) {
						outMsgCode(
								IloServiceMessageCodes.CIVDM1123I_Solve_Started,
								new Date(), (System.currentTimeMillis() - startTimeMsHolder[0]) / 1000.0);
					}

					public void completionChanged(IloTaskCompletionEvent evt) {
						int completion = evt.getCompletion();
						String phase = evt.getPhase();

						if (!phase.equals(lastPhase)
								|| (completion != lastCompletion)) {
							outMsgCode(
									IloServiceMessageCodes.CIVDM1124I_Solve_Progress,
									new Date(), (System.currentTimeMillis() - startTimeMsHolder[0]) / 1000.0,
									completion, phase);
							lastPhase = phase;
							lastCompletion = completion;
						}
					}

					public void taskCompleted(IloTaskEvent evt) {
						outMsgCode(
								IloServiceMessageCodes.CIVDM1125I_Solve_Completed,
								new Date(), (System.currentTimeMillis() - startTimeMsHolder[0]) / 1000.0);
					}

					public void taskCancelled(IloTaskEvent evt) {
						outMsgCode(
								IloServiceMessageCodes.CIVDM1126I_Solve_Canceled,
								new Date(), (System.currentTimeMillis() - startTimeMsHolder[0]) / 1000.0);
					}

					public void taskCancelledbyOtherUser(IloTaskEvent evt) {
						outMsgCode(
								IloServiceMessageCodes.CIVDM1127I_Solve_CanceledByOtherUser,
								new Date(), (System.currentTimeMillis() - startTimeMsHolder[0]) / 1000.0);
					}
				});

				startTimeMsHolder[0] = System.currentTimeMillis(); // reset
																	// start
																	// time just
																	// before
																	// submitting

				processingService.submitTask(solveTask);

				workspace.refresh();

				long solveTimeMs = -1L;
				// Each pass waits up to one second. The loop ends as soon as a wait returns
				// without interruption, or after solveTimeOutSec passes. An interrupted wait
				// refreshes the workspace and still counts as one pass.
				for (int waitSec = 0; waitSec < solveTimeOutSec
						&& solveTimeMs < 0; waitSec++) {
					try {
						solveTask.waitForCompletion(1000L);
						solveTimeMs = (System.currentTimeMillis() - startTimeMsHolder[0]);
					} catch (InterruptedException intExc) {
						// not an error: refresh and keep waiting
						workspace.refresh();
					}
				}

				// Listeners are removed before the results are read, so later task events do not
				// print after the summary.
				solveTask.removeAllTaskListeners();

				IloSolveInputOutput solveIO = solveTask.getInputOutput();
				// A success with a solution logs the optimality, the relaxation flag and the
				// duration in seconds, and leaves rc unchanged. No solution or an aborted solve
				// sets rc to that warning's code. A later successful scenario does not reset it.
				if (solveIO.isSuccess()) {
					long lastExecutionDuration = solveIO
							.getLastExecutionDuration();

					if (solveIO.hasSolution()) {
						outMsgCode(
								IloServiceMessageCodes.CIVDM1118I_Solve_Status_Success,
								new Date(), (System.currentTimeMillis() - startTimeMsHolder[0]) / 1000.0,
								solveIO.isOptimal(), solveIO.hasRelaxation(),
								lastExecutionDuration / 1000.0);
					} else {
						rc = outMsgCode(
								IloServiceMessageCodes.CIVDM1119W_Solve_Status_No_Solution,
								new Date(), (System.currentTimeMillis() - startTimeMsHolder[0]) / 1000.0,
								lastExecutionDuration / 1000.0);
					}

				} else {
					rc = outMsgCode(
							IloServiceMessageCodes.CIVDM1120W_Solve_Status_Aborted,
							new Date(), (System.currentTimeMillis() - startTimeMsHolder[0]) / 1000.0);
				}
			}

			return rc;
		} catch (Exception exc) {
			throw IloServiceMessageCodes.CIVDM1054E_DeploymentException
					.new DeploymentException(exc, new Object[0]);
		} finally {
			if (service != null) {
				service.dispose();
			}
		}
	}

	/**
	 * Prints the server URL, then one line per deployed application with id, version and checksum.
	 * The checksum comes from casting each key to the internal key type.
	 */
	protected int listApplications(String serverURLString,
			X509TrustManager trustMgr) throws IloDeploymentException {
		setupCmdPrint();

		IloOdmServer odmeServer = openServer(serverURLString, trustMgr);
		Set<IloOdmApplicationKey> appKeys = odmeServer
				.getDeployedApplicationsKeys();

		cmdPrint("ODM Enterprise Server URL: " + serverURLString);
		for (IloOdmApplicationKey appKey : appKeys) {
			cmdPrint("ODM App: \t"

			+ appKey.getApplicationId()

			+ "\t" + appKey.getApplicationVersion()

			+ "\t - " + ((ilog.odm.deployment.internal.IloOdmApplicationKey) appKey).getChecksum()

			);
		}

		return RC_OK;
	}

	/**
	 * Resolves the file to canonical form and passes null through; an IO failure becomes a
	 * deployment exception naming the file.
	 */
	private File getCanonicalFile(File file) throws IloServiceMessageCodes.DeploymentException {
		try {
			return file == null ? null : file.getCanonicalFile();
		} catch (IOException ioExc) {
			throw IloServiceMessageCodes.CIVDM1054E_DeploymentException
					.new DeploymentIOException(ioExc, file);
		}
	}

	// make sure the output directory exists
	private int isWritable(File outputOdmAppFile) {
		// Using the absolute file ensures a bare file name still has a parent directory, the
		// current one. Returns 10 for a null or directory output, 11 when mkdirs fails, else 0.
		if (outputOdmAppFile == null || outputOdmAppFile.isDirectory()) {
			IloServiceMessageCodes.CIVDM1018E_IloDeployODMAppTask_fileisdirectory
					.log(outputOdmAppFile);
			return 10;
		}

		File outputDirectory = outputOdmAppFile.getAbsoluteFile()
				.getParentFile();
		if (!outputDirectory.exists()) {
			if (!outputDirectory.mkdirs()) {
				IloServiceMessageCodes.CIVDM1019E_IloDeployODMAppTask_cantcreatedirectories
						.log(outputDirectory);
				return 11;
			}
		}

		return RC_OK;
	}

	/**
	 * Needs both database admin options and returns 7 without them. Otherwise it logs the schema,
	 * host and admin user, then asks the repository database to create the schema.
	 */
	private int createSchema(IloOdmDeploymentSettings settings)
			throws IloDeploymentException {
		if (!dbAdminUserOpt.isSet() || !dbAdminPasswordOpt.isSet()) {
			IloServiceMessageCodes.CIVDM1063E_MissingArgsForOption.log(
					createSchemaOpt.name(), dbAdminUserOpt.name() + " "
							+ dbAdminPasswordOpt.name());
			return 7;
		}

		IloServiceMessageCodes.CIVDM1066I_CreatingSchema.log(settings
				.getScenarioRepositoryDatabase().getDatabaseSchema(), settings
				.getScenarioRepositoryDatabase().getDatabaseHostName(),
				dbAdminUserOpt.getValue());

		settings.getScenarioRepositoryDatabase().createDatabaseSchema(
				dbAdminUserOpt.getValue(), dbAdminPasswordOpt.getValue());

		return RC_OK;
	}

	/**
	 * In generate-options mode, prints "-name value" using the option name as typed, and skips
	 * entries with no option. Otherwise it prints "description: <tab>value".
	 */
	private void optionPrint(IloOdmProjectCmdOptions.Options.Option<?> opt,
			boolean genOpts, String optDesc, Object value) {
		if (genOpts) {
			if (opt != null) {
				cmdPrint('-' + opt.getOptionNameUsed() + ' ' + value);
			}
		} else {
			cmdPrint(optDesc + ": \t" + value);
		}
	}

	/**
	 * Prints the archive file, the application key, the settings name, the repository database
	 * fields, the server flags, the URL and the system user. In generate-options mode the key
	 * fields are left out because they have no option.
	 */
	private int dumpODMAppInfo(IloOdmApplication app,
			File sourceOdmApplicationFile, IloOdmDeploymentSettings settings,
			boolean genOpts) throws IloDeploymentException {
		setupCmdPrint();

		optionPrint(odmAppOutputOpt, genOpts, "ODMApp File",
				sourceOdmApplicationFile);

		ilog.odm.deployment.internal.IloOdmApplicationKey appKey = app
				.getKey();
		optionPrint(null, genOpts, "App Id", appKey.getApplicationId());
		optionPrint(null, genOpts, "App Version", appKey
				.getApplicationVersion());
		optionPrint(null, genOpts, "App Checksum", appKey.getChecksum());

		optionPrint(settingFilePathOrNameOpt, genOpts, "Settings", settings
				.getName());

		ilog.odm.deployment.internal.IloOdmScenarioRepositoryDatabase scendb = settings
				.getScenarioRepositoryDatabase();

		optionPrint(databaseTypeOpt, genOpts, "DB Type", scendb
				.getDatabaseType());
		optionPrint(databaseHostOpt, genOpts, "DB Host", scendb
				.getDatabaseHostName());
		optionPrint(databasePortOpt, genOpts, "DB Port", scendb
				.getDatabasePort());
		optionPrint(databaseInstanceOpt, genOpts, "DB Instance", scendb
				.getDatabaseInstanceName());
		optionPrint(databaseSchemaOpt, genOpts, "DB Schema", scendb
				.getDatabaseSchema());
		optionPrint(databaseUserOpt, genOpts, "DB User", scendb
				.getDatabaseUser());

		optionPrint(useDataServerOpt, genOpts, "Data Server", settings
				.isDataServerEnabled() ? true : false);
		optionPrint(useOptimServerOpt, genOpts, "Optim Server", settings
				.isOptimizationServerEnabled() ? true : false);

		IloOdmServerDesc server = settings.getServer();
		optionPrint(odmeServerURLOpt, genOpts, "Server URL", server == null ? "none"
				: server.getURL());
		IloCredential sysCreds = settings.getSystemCredentials();
		optionPrint(odmeSystemUserOpt, genOpts, "System Userid", sysCreds == null ? "none"
				: sysCreds.getLogin());

		return RC_OK;
	}

	// /////////////////////////////////////////////////////////////////////////
	// Methods to find settings
	// /////////////////////////////////////////////////////////////////////////

	private static IloOdmDeploymentSettings findSettings(
			IloOdmApplication odmApp, String settingsName,
			boolean deployProduction) throws IloDeploymentException {
		// A given name that matches one of the application's settings is used as is. Otherwise an
		// existing file is loaded as settings named after the file without ".odmds" (prod.odmds
		// becomes prod). If neither applies, the name is logged and null is returned. With no
		// name, the default settings are used, or the first non-default settings for a production
		// deploy.
		IloOdmDeploymentSettings settings = null;

		String defaultSettingsName = odmApp.getDefaultSettingsName();
		if (settingsName != null) {
			if (!findSettingsByName(odmApp, settingsName)) {
				File odmdsFile = new File(settingsName);
				if (odmdsFile.exists()) {
					String name = odmdsFile.getName();
					if (name.endsWith(".odmds")) {
						name = name.substring(0, name.length()
								- ".odmds".length());
					}

					return new IloOdmDeploymentSettingsImpl(name,
							(IloOdmDeployerBaseImpl) odmApp, odmdsFile);
				} else {
					IloServiceMessageCodes.CIVDM1009E_cannot_find_settings_file
							.log(settingsName);
					settingsName = null;
				}
			}
		} else {
			if (!deployProduction) {
				// if deploy_production not set, use default settings
				settingsName = defaultSettingsName;
			} else {
				settingsName = findFirstNonDefaultDeploymentSettings(odmApp,
						defaultSettingsName);
			}
		}

		if (settingsName != null) {
			settings = odmApp.getDeploymentSettings(settingsName);
		}

		return settings;
	}

	// iterate over the settings of the given ODM application
	// and check if the settings file name matches the given string.
	private static boolean findSettingsByName(
			ilog.odm.deployment.IloOdmApplication app, String inputName)
			throws IloDeploymentException {
		// Exact, case-sensitive comparison against every settings name the application reports.
		for (String sName : app.getDeploymentSettingsNames()) {
			if (sName.equals(inputName)) {
				return true;
			}
		}

		return false;
	}

	// Returns the name of the first deployment settings file (other than the
	// default deployment settings)
	private static String findFirstNonDefaultDeploymentSettings(
			ilog.odm.deployment.IloOdmApplication app, String defaultName)
			throws IloDeploymentException {
		// Follows the order of getDeploymentSettingsNames. Returns null when the default is the
		// only settings.
		for (String sName : app.getDeploymentSettingsNames()) {
			if (!sName.equals(defaultName)) {
				return sName;
			}
		}

		// in case none has been found
		return null;
	}

	/**
	 * Returns 9 when the settings enable neither server. Throws when no application with this id
	 * is deployed. Otherwise it uninstalls the deployed copy and logs it.
	 */
	private int undeploy(IloOdmApplication app,
			ilog.odm.deployment.IloOdmDeploymentSettings settings,
			X509TrustManager trustMgr) throws IloDeploymentException {
		if (!(settings.isDataServerEnabled() || settings
				.isOptimizationServerEnabled())) {
			IloServiceMessageCodes.CIVDM1048E_ServerNotEnabled.log("undeploy");
			return 9;
		}

		ilog.odm.deployment.IloOdmServer server = makeAdminServer(settings,
				trustMgr);
		IloOdmApplicationKey deployedAppKey = findDeployedApplication(server,
				app.getKey());
		if (deployedAppKey == null) {
			throw IloServiceMessageCodes.CIVDM1045E_OdmAppNotDeployedOnServer
					.new DeploymentException(app.getKey().getApplicationId(), server.getURL());
		}
		server.uninstall(deployedAppKey);
		IloServiceMessageCodes.CIVDM1012I_IloDeployODMAppTask_undeploying.log(
				deployedAppKey.getApplicationId(), deployedAppKey
						.getApplicationVersion(), server.getURL());

		return RC_OK;
	}

	/**
	 * Opens the server described in the settings with admin credentials. A missing admin user or
	 * password is reported against the server URL option.
	 */
	private ilog.odm.deployment.IloOdmServer makeAdminServer(
			ilog.odm.deployment.IloOdmDeploymentSettings settings,
			X509TrustManager trustMgr) throws IloDeploymentException {
		ilog.odm.deployment.IloOdmServerDesc server = settings.getServer();
		return ilog.odm.deployment.IloOdmServer.Factory.open(server,
				makeCredentials(odmeServerURLOpt, odmeAdminPasswordOpt),
				trustMgr);
	}

	/**
	 * Returns the first deployed key whose application id matches, ignoring version, or null when
	 * none match.
	 */
	private IloOdmApplicationKey findDeployedApplication(
			ilog.odm.deployment.IloOdmServer server, IloOdmApplicationKey appDesc)
			throws IloDeploymentException {
		for (IloOdmApplicationKey desc : server.getDeployedApplicationsKeys()) {
			if (desc.getApplicationId().equals(appDesc.getApplicationId())) {
				return desc;
			}
		}

		return null;
	}

	/**
	 * Static, so callers can set OPL factory debug mode without a deployer instance.
	 */
	public static void setOplFactoryDebugMode(boolean debugMode) {
		try {
			IloOplFactory.setDebugMode(debugMode);
		} catch (ExceptionInInitializerError excInit) {
			throw excInit;
		}
	}
}
