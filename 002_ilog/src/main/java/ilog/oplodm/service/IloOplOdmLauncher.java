/*
 * Starts the desktop studio application. main parses the command line and resolves the application
 * location to a URL. The location can be a URL string, a file, a file picked in a chooser, or a
 * project that is deployed first. main then builds an extension class loader over that URL and
 * runs DecisionStudioLauncher under it. That launcher reads the config set, shows a splash screen
 * and builds the decision service through makeServiceWithGUI, which parses the model and
 * deployment descriptors, checks the edition, handles Derby migration dialogs and runs the
 * creation task with progress. It then logs in when the repository is multi-user, and
 * createAndOpenStudio builds and opens the studio on the Swing event thread. The static launcher
 * executable name, set from -launcherExe, chooses the edition, and main blocks until a termination
 * listener exits the JVM.
 */
package ilog.oplodm.service;

import ilog.odm.dataproc.datasource.IloScenarioSourceProvider;
import ilog.odm.dataproc.xml.IloDataSourceParser;
import ilog.odm.dataproc.xml.IloODMConfigElements;
import ilog.odm.dataproc.xml.IloRelationalModelParser;
import ilog.odm.dataproc.xml.explorerconfig.IloExplorerConfigParser;
import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloRuntimeDataException;
import ilog.odm.datasvc.impl.IloSystemDataManager;
import ilog.odm.datasvc.impl.migration.IloDataMigrationNotRequiredException;
import ilog.odm.datasvc.impl.migration.IloDataMigrationRequiredException;
import ilog.odm.datasvc.internal.IloDataService;
import ilog.odm.datasvc.persist.IloRepositoryManagerFactory;
import ilog.odm.datasvc.persist.derby.IloDerbyUtils;
import ilog.odm.datasvc.persist.derby.IloEmbeddedDerbyRepositoryManagerFactory;
import ilog.odm.decision.opl.IloOPLIDEInterface;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.scenario.template.IloNameSpaceProfileManager;
import ilog.odm.service.IloServiceMessageCodes;
import ilog.odm.studio.IloDecisionStudio;
import ilog.odm.studio.IloODMStudioLicenseManager;
import ilog.odm.studio.IloOdmStudioBranding;
import ilog.odm.studio.IloStudioMessageCodes;
import ilog.odm.studio.IloStudioTerminationListener;
import ilog.odm.studio.swing.IloCredentialAbortException;
import ilog.odm.studio.swing.IloStudioSplashScreen;
import ilog.odm.studio.swing.dialogs.IloODMErrorDialog;
import ilog.odm.studio.swing.monitoring.SolveProcessesController;
import ilog.odm.studio.swing.util.IloUserLanguageManager;
import ilog.odm.tasksvc.internal.IloTaskHelper;
import ilog.odm.tasksvc.internal.IloTaskServiceImpl;
import ilog.odm.utils.IloClassUtils;
import ilog.odm.utils.IloCredential;
import ilog.odm.utils.IloCredentialPrompter;
import ilog.odm.utils.IloDevMode;
import ilog.odm.utils.IloLogger;
import ilog.odm.utils.IloOdmProduct;
import ilog.odm.viewconfig.IloScenarioExplorerConfig;
import ilog.odms.utils.logging.IloExecContext;
import ilog.oplodm.ide.IloODMSIDEAppDeployer;
import ilog.oplodm.ide.IloODMSIDEProject;
import ilog.oplodm.util.IloJavaProperties;
import ilog.ui.IloSwingTaskService;
import ilog.ui.utils.IloSwingHelper;

import java.awt.EventQueue;
import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.net.Authenticator;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.RootPaneContainer;
import javax.swing.filechooser.FileFilter;

/**
 * Launcher for the ODM studio application, with its main() entry point.
 */
public class IloOplOdmLauncher extends IloOplOdmLauncherNoGUI {
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
    /**
     * Shared by the execution atom in makeServiceWithGUI and by the configuration logging in main.
     */
    private static Logger LOG = IloLogger.getDesktopStudioLogger();
    public static final String OPLODM_SPLASH_SCREEN_PNG = "splash.png";
    public static final String ODM_FILE_EXT = "odmapp";
    public static final String LAUNCHER_EXE_OPTION = "-launcherExe";
    public static final String REVIEWER_LAUNCHER_EXE = "odmreviewer";
    public static final String PLANNER_LAUNCHER_EXE = "odmplanner";
    public static final String CLIENT_LAUNCHER_EXE = "odmclient";
    /**
     * Empty until main reads -launcherExe. getODMStudioType and the usage message read it, and
     * with the empty default no edition substring matches, so the edition falls back to planner.
     */
    static String _launcherExecutableName = "";

    /**
     * Installed as the JVM-wide default Authenticator when the application URL carries user info,
     * so the login from that URL answers HTTP authentication requests for the same endpoint.
     */
    private static final class URLAuthenticator extends Authenticator {
        private final URL url;
        private final PasswordAuthentication pwAuth;

        /**
         * creds must be non-null, because its login and password are read at once to build the
         * PasswordAuthentication.
         */
        public URLAuthenticator(URL url, IloCredential creds) {
            this.url = url;
            pwAuth = new PasswordAuthentication(creds.getLogin(), creds.getPasswd().toCharArray());
        }

        @Override
        protected PasswordAuthentication getPasswordAuthentication() {
            if (pwAuth != null && url.getHost().equals(getRequestingHost()) && (url.getPort() == -1 ? url.getDefaultPort() : url.getPort()) == getRequestingPort() && url.getProtocol().equals(getRequestingProtocol())) {
                return pwAuth;
            } else {
                return super.getPasswordAuthentication();
            }
        }
    }

    /**
     * Runs on the main thread under the extension class loader and returns the opened studio, or
     * null when startup stops. It also serves as credential prompter when credentials came from
     * the URL, and as an X509TrustManager that delegates to the platform default trust manager.
     */
    private static final class DecisionStudioLauncher implements Callable<IloDecisionStudio>, IloCredentialPrompter,
            X509TrustManager {
        private final ClassLoader odmAppCL;
        private final boolean resetUserSettings;
        private final IloCredential creds;
        /**
         * Assigned in call() before this object is registered as prompter, so askForCredential
         * always finds it set.
         */
        private IloDataService _dataService;

        private DecisionStudioLauncher(ClassLoader odmAppCL, boolean resetUserSettings,
                IloCredential creds) {
            this.odmAppCL = odmAppCL;
            this.resetUserSettings = resetUserSettings;
            this.creds = creds;
        }

        /**
         * Order matters: the class loader must reach the event thread and the logger and branding
         * must be ready before the splash screen and service are created, and the service must
         * exist before the explorer config can be parsed against its schema catalog.
         */
        public IloDecisionStudio call() throws Exception {
            IloOplOdmLauncher.propagateExtensionClassLoaderToAWT();
            // Reads the configuration set from the configset.xml resource visible through the
            // application class loader.
            IloODMConfigElements odmCfgElts = IloOplOdmLauncherNoGUI.extractConfigElements(this.odmAppCL, "configset.xml");

            // Falls back to the default logger when the application supplies no logging
            // configuration.
            if (!IloLogger.initializeLoggerFromODMAppCL(this.odmAppCL)) {
                IloLogger.initializeDefaultLogger();
            }

            IloOplOdmLauncherNoGUI.initODMAppBrandingResources();

            // Shown before the service is built so that startup work has a visible window;
            // createSplashScreen has already registered it as task service.
            IloStudioSplashScreen splashScreen = IloOplOdmLauncher.createSplashScreen();
            IloOplDecisionService service = IloOplOdmLauncher.makeServiceWithGUI(odmCfgElts, (IloOPLIDEInterface) null,
                    splashScreen);
            // A null service means the edition check failed or the user cancelled a repository
            // migration dialog; in both cases a message was already shown, so the splash is
            // disposed and null is returned.
            if (service != null) {
                IloScenarioExplorerConfig studioConfig = IloExplorerConfigParser.parse(service.getProfile().getSchemaCatalog(),
                        service.getOptimizationDescription(), null, odmCfgElts.getStudioDescURL(), null,
                        odmCfgElts.getStudioDefaultSettingsURL(), odmCfgElts.getExtendedViews());
                if (splashScreen != null) {
                    splashScreen.setAppTitle(studioConfig.getLocalizedAppTitle());
                }
                _dataService = service.getDataService();
                // In multi-user mode a login is needed. The splash is hidden while the login
                // dialog is up, and a null result means the login was cancelled, which ends
                // startup with no studio.
                if (_dataService.isMultiUserMode()) {
                    // The prompter is registered only for credentials taken from the URL, so later
                    // credential requests are answered from them without a dialog.
                    if (this.creds != null) {
                        _dataService.getCredentialManager().setPrompter(this);
                    }
                    splashScreen.setVisible(false);
                    IloCredential credentials = IloDecisionStudio.login(service, studioConfig, false, this.resetUserSettings);
                    if (credentials == null) {
                        if (splashScreen != null) {
                            splashScreen.dispose();
                            splashScreen = null;
                        }
                        return null;
                    }
                    splashScreen.setVisible(true);
                }
                // resetUserSettings becomes forceSettings, and displayInitException is true, so a
                // creation failure is shown in a dialog and surfaces here as a null studio instead
                // of an exception.
                IloDecisionStudio studio = IloOplOdmLauncher.createAndOpenStudio(service, studioConfig,
                        this.resetUserSettings, true);

                if (studio == null) {
                    if (splashScreen != null) {
                        splashScreen.dispose();
                    }
                } else if (splashScreen != null) {
                    // On success the studio takes ownership of the splash screen; on failure the
                    // splash is disposed here.
                    studio.setSplashScreen(splashScreen);
                }
                return studio;
            } else {
                if (splashScreen != null) {
                    splashScreen.dispose();
                    splashScreen = null;
                }
                return null;
            }
        }
	
		/**
		 * Ignores the id and message and logs in again with the URL credentials, passing itself to
		 * the login. A checked data error is rethrown unchecked because this interface method
		 * declares none.
		 */
		@Override
		public IloCredential askForCredential(String credentialId, String message) {
			try {
				_dataService.login(creds, this, false);
			} catch (IloDataException e) {
				throw new IloRuntimeDataException(e);
			}
			return creds;
		}	

		@Override
		public void checkClientTrusted(X509Certificate[] arg0, String arg1)
				throws CertificateException {		
			// Delegates to the platform default trust manager, which throws CertificateException
			// when the chain is not accepted.
			defaultTrustManager().checkClientTrusted(arg0, arg1);
		}

		@Override
		public void checkServerTrusted(X509Certificate[] arg0, String arg1)
				throws CertificateException {
			// Same delegation for server chains; failures propagate as CertificateException.
			defaultTrustManager().checkServerTrusted(arg0, arg1);
		}

		/**
		 * Returns an empty array instead of throwing when no default X509 trust manager can be
		 * obtained.
		 */
		@Override
		public X509Certificate[] getAcceptedIssuers() {
			try {
				return defaultTrustManager().getAcceptedIssuers();
			} catch (CertificateException e) {
				return new X509Certificate[0];
			}
		}

		/**
		 * Builds a new factory on each call. Initialising it with a null KeyStore makes it use the
		 * runtime's default trust store, and the first X509TrustManager it offers is returned.
		 * Security failures are rewrapped as CertificateException so callers see a single
		 * exception type.
		 */
		private static X509TrustManager defaultTrustManager() throws CertificateException {
			try {
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				tmf.init((KeyStore) null);
				for (TrustManager tm : tmf.getTrustManagers()) {
					if (tm instanceof X509TrustManager) {
						return (X509TrustManager) tm;
					}
				}
			} catch (GeneralSecurityException e) {
				throw new CertificateException(e);
			}
			throw new CertificateException("No X509TrustManager available");
		}
    }
    
    /**
     * Editions the launcher can run as, chosen from the launcher executable name.
     */
    public enum ODMStudioType{
    	ODM_REVIEWER, ODM_PLANNER, ODM_CLIENT;
    }
    
    /**
     * Tests substrings in a fixed order: reviewer, then planner, then client, and the first match
     * wins. For example, a name containing odmreviewer gives ODM_REVIEWER, while an empty or
     * unrelated name gives ODM_PLANNER.
     */
    public static ODMStudioType getODMStudioType(){
    	if(_launcherExecutableName.contains(REVIEWER_LAUNCHER_EXE)){
    		return ODMStudioType.ODM_REVIEWER;
    	}
    	if(_launcherExecutableName.contains(PLANNER_LAUNCHER_EXE)){
    		return ODMStudioType.ODM_PLANNER;	
    	}
    	if(_launcherExecutableName.contains(CLIENT_LAUNCHER_EXE)){
    		return ODMStudioType.ODM_CLIENT;		
    	}
    	return ODMStudioType.ODM_PLANNER;	
    }

	/**
	 * Requires the extension class loader because the splash image is looked up through it. A
	 * missing splash.png yields a null image and a splash screen with no picture, not an error.
	 */
	private static IloStudioSplashScreen createSplashScreen() {
		assert IloClassUtils.getExtensionClassLoader() != null;

		URL splashUrl = IloClassUtils.getResource(OPLODM_SPLASH_SCREEN_PNG);
        Image image = splashUrl == null ? null : new ImageIcon(splashUrl).getImage();
        IloStudioSplashScreen splashScreen = new IloStudioSplashScreen(null, image);
        splashScreen.showSplash();
        // Registered before it is returned, so it is in place before makeServiceWithGUI starts its
        // tasks.
        splashScreen.registerAsTaskService();
		return splashScreen;
	}
	
	
	/**
	 * Returns false after showing an error dialog when the deployment cannot support the edition.
	 * Planner needs optimisation capability in the deployment profile, client needs the dataserver
	 * server enabled, and reviewer has no requirement.
	 */
	private static boolean checkEditionCompatibility(ODMStudioType edition, IloScenarioSourceProvider deploymentSettings) {
		String errorMessage = null;
		switch(edition){
			case ODM_CLIENT :
				break;
				
			case ODM_PLANNER:
				if( !SolveProcessesController.hasOptimCapability(deploymentSettings.getDeploymentProfile())){
					errorMessage =  IloOdmResourceProvider.getResourceProvider().getFormattedString("edition.limitation.localSolveRequiresOptimizationEngine", null);				
				}
				break;
				
			case ODM_REVIEWER:
				break;
		}
		
		// Runs only when no earlier error was set. Only the planner case sets one, so this branch
		// in effect checks client alone.
		if( errorMessage == null){
			if(edition == ODMStudioType.ODM_CLIENT){
				if( !deploymentSettings.getDeploymentProfile().isServerEnabled("dataserver")){
					errorMessage = IloOdmResourceProvider.getResourceProvider().getFormattedString("edition.limitation.clientEditionNeedsDataServer", null);				
				}
			}
		}
		
		if( errorMessage != null){
			JOptionPane.showMessageDialog(null, errorMessage, IloOdmResourceProvider.getResourceProvider().getFormattedString("Launcher.Error.title", null), JOptionPane.ERROR_MESSAGE);	
		}
		
		// True exactly when no limitation message was produced.
		return errorMessage == null;
	}
	
    // Builds the decision service, showing progress and the repository migration dialogs.
    public static IloOplDecisionService makeServiceWithGUI(IloODMConfigElements odmCfgElts, RootPaneContainer cnr) throws Exception {
        return	makeServiceWithGUI(odmCfgElts, (IloOPLIDEInterface)null, cnr);
    }

    /**
     * IDE-hosted entry point with no parent container. The non-null IDE interface makes the
     * builder load the locale preference itself.
     */
    public static IloOplDecisionService makeServiceWithGUI(IloODMConfigElements odmCfgElts, IloOPLIDEInterface ideInterface) throws Exception {
        return	makeServiceWithGUI(odmCfgElts, ideInterface, (RootPaneContainer)null);
    }

    /**
     * Returns null when the user declines or cancels a dialog. It throws on model cycles, data
     * errors or migration failures, and otherwise returns the service built by
     * CreateDecisionServiceTask.
     */
    private static IloOplDecisionService makeServiceWithGUI(IloODMConfigElements odmCfgElts, IloOPLIDEInterface ideInterface, RootPaneContainer cnr) throws Exception {
        assert IloClassUtils.getExtensionClassLoader() != null;

        // The atom is closed in the finally block with successAtom. Only the first, direct run of
        // the creation task marks it successful; the migration retry path, null returns and
        // exceptions are all recorded as unsuccessful.
        IloExecContext.beginExecutionAtom(LOG, Level.INFO, "makeServiceWithGUI");
        boolean successAtom = false;

        try {
            // Only IDE callers load the locale here; main loads it itself before any service is
            // built.
            if (ideInterface != null) {
                IloUserLanguageManager.loadODMLocalePreference(true);
            }

            IloNameSpaceProfileManager relationalModel = IloRelationalModelParser.parse(odmCfgElts.getRelationalModelDescURL());
            // A model whose derived relations form cycles is rejected before the deployment
            // descriptor is read.
            if (!relationalModel.getDerivedCycles().isEmpty()) {
                throw IloServiceMessageCodes.CIVDM1069E_DerivedCycles.new IllegalArgumentException(relationalModel.getDerivedCycles());
            }

            IloScenarioSourceProvider deploymentDesc = IloDataSourceParser.parse(odmCfgElts.getDeploymentDescURL(), relationalModel.getFullSchemaCatalog());
            
            // Runs after deployment parsing because the edition check needs the deployment
            // profile. A failed check has already shown its dialog.
            if (!checkEditionCompatibility(IloOplOdmLauncher.getODMStudioType(), deploymentDesc)) return null;
            
            // If we are in migration mode, ask the user if he wants to replace the existing database with the contents of one of
            // the previous versions of the repository, if existent.
            if (IloSystemDataManager.isInODMMigrationMode()) {
                // Copying an older repository is offered only for single-user deployments whose
                // repository factory is embedded Derby; any other setup skips straight to service
                // creation.
                boolean multi_user_mode = deploymentDesc.getRepositoryProfile().isMultiUserMode();
                if (!multi_user_mode) {
                    IloRepositoryManagerFactory factory = IloRepositoryManagerFactory
                            .newFactory(deploymentDesc.getRepositoryProfile(), relationalModel.getAppDataId(), odmCfgElts.getOdmAppDir());
                    if (factory instanceof IloEmbeddedDerbyRepositoryManagerFactory) {
                        IloEmbeddedDerbyRepositoryManagerFactory derby_factory = (IloEmbeddedDerbyRepositoryManagerFactory)factory;
                        // Target directory of the embedded database. Both its existence test and
                        // the copy destination use it.
                        File base_dir = derby_factory.getBaseDirForDB();
                        // check whether there is already an existing repository
                        boolean exists = IloDerbyUtils.repositoryExists(base_dir);
                        // ask the user if he wants to override the previous database
                        int choice = JOptionPane.showConfirmDialog(null,
                                IloOdmResourceProvider.getResourceProvider().getFormattedString(
                                        exists ? "oplodmservice.RepositoryOverrideMessage" : "oplodmservice.RepositoryNotFoundMessage",
                                                new Object[] { base_dir }),
                                                IloOdmResourceProvider.getResourceProvider().getFormattedString(
                                                        exists ? "oplodmservice.RepositoryOverrideTitle" : "oplodmservice.RepositoryNotFoundTitle", null), 
                                                        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE
                        );
                        // if the user wants to override the database
                        if (choice == JOptionPane.YES_OPTION) {
                            // ask the user for the directory to copy from
                            JFileChooser file_chooser = new JFileChooser(base_dir);
                            // Only directories can be chosen, because a Derby repository is a
                            // directory.
                            file_chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                            // Repeats until a directory holding a repository is chosen or the user
                            // cancels. An invalid choice shows an error, and OK reopens the
                            // chooser.
                            do {
                                choice = file_chooser.showDialog(null, 
                                        IloOdmResourceProvider.getResourceProvider().getFormattedString("oplodmservice.RepositoryCopyButton", null));
                                // if the user cancels, exit the service creation
                                if (choice != JFileChooser.APPROVE_OPTION) {
                                    // Cancelling the chooser abandons service creation and returns
                                    // null.
                                    return null;
                                }
                                // if the directory chosen by the user has a repository, proceed with the copy
                                if (IloDerbyUtils.repositoryExists(file_chooser.getSelectedFile())) {
                                    // Canonical paths make equivalent spellings of the same
                                    // directory compare equal. Choosing the current database
                                    // directory skips the copy, which would otherwise delete the
                                    // source before copying it.
                                    if (!base_dir.getCanonicalPath().equals(file_chooser.getSelectedFile().getCanonicalPath())) {
                                        // Runs with a progress dialog and blocks until done; a
                                        // copy failure is rethrown and leaves this method.
                                        executeTaskWithProgressAndWait(new CopyOldRepositoryJob(file_chooser.getSelectedFile(), base_dir), cnr);
                                    }
                                    break;
                                } else {
                                    // The dialog title is null, so only the message identifies the
                                    // invalid directory.
                                    int choice2 = JOptionPane.showConfirmDialog(null, 
                                            IloOdmResourceProvider.getResourceProvider().getFormattedString("oplodmservice.InvalidRepositoryDirectoryMessage", null), 
                                            null, 
                                            JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE);
                                    // Only an explicit Cancel aborts; OK and closing the dialog
                                    // both loop back to the chooser.
                                    if (choice2 == JOptionPane.CANCEL_OPTION) {
                                        return null;
                                    }
                                }
                            } while(true);
                        }
                    }
                }

            }
            
            // The same task object is reused for every retry below, so its decision service result
            // is read from whichever run completed last.
            CreateDecisionServiceTask job = new CreateDecisionServiceTask(odmCfgElts, ideInterface);
            try {
                try {
                    // successAtom is set only after this run completes, so any exception leaves
                    // the atom marked failed.
                    executeTaskWithProgressAndWait(job, cnr);
                    successAtom = true;
                    return job.getDecisionService();
                }
                catch (IloDataMigrationRequiredException e) {
                    
                    // Automatic migration is offered only in single-user mode; a multi-user
                    // repository rethrows the migration requirement to the caller.
                    boolean multi_user_mode = deploymentDesc.getRepositoryProfile().isMultiUserMode();
                    
                    if(!multi_user_mode){
                        int choice = JOptionPane.showConfirmDialog(null, 
                                        IloOdmResourceProvider.getResourceProvider().getFormattedString("oplodmservice.RepositoryAutomaticMigrationMessage",null), 
                                        IloOdmResourceProvider.getResourceProvider().getFormattedString("oplodmservice.RepositoryAutomaticMigrationTitle",null), 
                                        JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

                        // The dialog uses OK/Cancel while the test uses YES_OPTION; both constants
                        // are 0 in JOptionPane, so OK matches.
                        if(choice == JOptionPane.YES_OPTION){
                            // Turning migration mode on before the rerun lets the same task
                            // migrate the repository instead of reporting that migration is
                            // required.
                            IloSystemDataManager.setInODMMigrationMode(true);

                            try{
                                executeTaskWithProgressAndWait(job, cnr);
                            }
                            catch(IloDataMigrationNotRequiredException ex){
                                IloSystemDataManager.setInODMMigrationMode(false);
                                executeTaskWithProgressAndWait(job, cnr);
                            }

                            return job.getDecisionService();		        	
                        }
                        // Declining automatic migration abandons service creation without an
                        // error.
                        return null;
                    }
                    else{
                        throw e;
                    }
                }
            }
            catch (IloDataMigrationNotRequiredException e) {
                IloSystemDataManager.setInODMMigrationMode(false);
                throw e;
            }

        }
        finally {
            // Closed on every path, including null returns and exceptions.
            IloExecContext.endExecutionAtom(successAtom);
        }
    }

    /**
     * Its message shows the usage text with the launcher executable name filled in twice. main
     * throws it inside its try block so that it reaches the error dialog.
     */
    private static class IloUsageException extends Exception {
        private static final long serialVersionUID = 1L;

        IloUsageException() {
            super(IloOdmResourceProvider.getResourceProvider().getFormattedString(
                    "Launcher.Error.usage", new Object[] {_launcherExecutableName, _launcherExecutableName }));
        }
    }

    /**
     * Directories are always accepted so the user can browse. Files ending in .odmapp are matched
     * case-insensitively, while project files must be named exactly .oplproject or .odmeproject.
     */
    private static class OdmAppOrProjectsFilter extends FileFilter {
        public boolean accept(File f) {
            if (f.isDirectory()) return true;
            String name = f.getName().toLowerCase();
            return name.endsWith("." + ODM_FILE_EXT) || ".oplproject".equals(f.getName()) || ".odmeproject".equals(f.getName());
        }

        public String getDescription() {
            return IloOdmResourceProvider.getResourceProvider().getFormattedString("Launcher.OdmAppFilter", null);
        }
    }

    /**
     * Resolves the user's choice to a deployable application file and returns null when the user
     * cancels or an error dialog was shown. A project file is deployed first, and the location of
     * the produced application is returned instead.
     */
    private static File getOdmAppFile(String odm_file_name) throws Exception {
        if (odm_file_name == null) {
            JFileChooser fc = new JFileChooser();
            // Hidden files are shown because both project file names start with a dot and would
            // otherwise be hidden on many systems.
            fc.setFileHidingEnabled(false);
            fc.addChoosableFileFilter(new OdmAppOrProjectsFilter());
            int returnVal = fc.showOpenDialog(null);
            if (returnVal != JFileChooser.APPROVE_OPTION) return null;
            odm_file_name = fc.getSelectedFile().getPath();
        }

        File odm_file = new File(odm_file_name);

        //
        // Make sure the executable is up to date, if the ODM file given is a project.
        IloODMSIDEProject project = null;
        // An OPL project is deployed directly. An .odmeproject first needs its associated OPL
        // project directory, and finding none is reported by IllegalArgumentException.
        if (".oplproject".equals(odm_file.getName()))
            project = IloODMSIDEAppDeployer.makeDeployableProject(odm_file);
        else if (".odmeproject".equals(odm_file.getName())) {
            File oplProject;
            try {
                oplProject = IloODMSIDEAppDeployer.guessOplProjectDirectory(odm_file);
            }
            catch (IllegalArgumentException e) {
                JOptionPane.showMessageDialog(null, 
                        IloOdmResourceProvider.getResourceProvider().getFormattedString("Launcher.Error.noAssociatedOPLProjectFound", null),
                        IloOdmResourceProvider.getResourceProvider().getFormattedString("Launcher.Error.title", null),
                        JOptionPane.ERROR_MESSAGE);
                return null;
            }
            project = IloODMSIDEAppDeployer.makeDeployableProject(odm_file, oplProject);
        }
        if (project != null) {
            // Deployment needs the project's default deployment settings; without them an error
            // dialog is shown and null returned.
            IloODMSIDEProject.ProjectItem defaultDeploymentSettings = project.getDefaultDeploymentSettings();
            if (defaultDeploymentSettings == null) {
                JOptionPane.showMessageDialog(null, 
                        IloOdmResourceProvider.getResourceProvider().getFormattedString("Launcher.Error.noDefaultOdmConfigFound", null),
                        IloOdmResourceProvider.getResourceProvider().getFormattedString("Launcher.Error.title", null),
                        JOptionPane.ERROR_MESSAGE);
                return null;
            }
            IloODMSIDEAppDeployer task = new IloODMSIDEAppDeployer(project, defaultDeploymentSettings.getFile());
            // Runs the deployment synchronously; only after it returns does getOdmAppLocation name
            // the generated application.
            task.run(null);
            odm_file = task.getOdmAppLocation();
        }

        return odm_file;
    }

    /**
     * Splits user info on ':' and needs exactly two parts. For example, "user:pw" gives login user
     * and password pw, while "user", "a:b:c" and "user:" all give null, the last because split
     * drops trailing empty strings. Null input gives null.
     */
    public static IloCredential extractCredentials(String userInfo) {
        String[] usidPw = userInfo == null ? null : userInfo.split(":");
        return usidPw != null && usidPw.length == 2 ? new IloCredential(usidPw[0], usidPw[1]) : null;
    }

    /**
     * Parses the arguments, prepares locale and look and feel, resolves the application, runs the
     * launcher, then waits on the studio. Every path ends in System.exit(0) except a silent return
     * when no application can be found.
     */
    public static void main(String[] args) {
        LOG.config("ILOG ODM starting");
        IloOdmProduct.logProductInformation();
        boolean productionMode = true;
        String odmAppLocation = null;
        boolean resetUserSettingParameter = false;
        boolean usageError = false;
        String dashboardConfigFile = null;

        LOG.config("Java Command line :");
        for (int i = 0; i < args.length; i++) {
            // credentials embedded in a URL argument are not logged
            LOG.config("Arg[" + i + "] : " + args[i].replaceAll("://[^/@]*@", "://"));
            // Each option is tested in order. A value option consumes the next argument only when
            // one exists, so a trailing -launcherExe is a usage error.
            if (args[i].equals("-debug") || args[i].equals("-db"))
                productionMode = false;
            else if (args[i].equals("-migrate"))
                IloSystemDataManager.setInODMMigrationMode(true);
            else if (args[i].equals("-resetUserSettings"))
                resetUserSettingParameter = true;
            else if (args[i].equals("-dashboardConfigFile") && i < args.length - 1)
                dashboardConfigFile = args[++i];
            else if (args[i].equals(LAUNCHER_EXE_OPTION) && i < args.length-1) 
            	_launcherExecutableName = args[++i];
            else if (!args[i].startsWith("-") && i == args.length - 1)
                odmAppLocation = args[i];
            else
                usageError = true;
        }
        
        // Load the locale from the ODM preference, unless -Duser.language is given in ODMS_JAVA_ARGS.
        if((System.getenv("ODMS_JAVA_ARGS") == null) || (System.getenv("ODMS_JAVA_ARGS").indexOf("-Duser.language") < 0)) {
        	// Clearing the stored language before loading means -resetUserSettings also resets the
        	// language to its default.
        	if (resetUserSettingParameter)
        		IloUserLanguageManager.clearODMLanguagePreference();
        	IloUserLanguageManager.loadODMLocalePreference();
        }

        IloOdmStudioBranding.applyBranding();
        IloSwingHelper.installSystemLookAndFeel();
        IloDecisionStudio studio = null;
        try {
            // Thrown inside the try block so that the usage text reaches the error dialog and the
            // normal exit path.
            if (usageError) throw new IloUsageException();

            if (productionMode)
                IloDevMode.setProductionMode();
            else
                IloJavaProperties.setDeveloperMode(true);

            if (dashboardConfigFile != null) {
                IloJavaProperties.setDashboardConfigurationFile(dashboardConfigFile);
            }

            // A loader with no URLs is used only to probe for an application configuration already
            // on the classpath.
            ClassLoader odmAppExtCL = newExtensionClassLoader(new URL[]{});

            // Null here means the user cancelled the file choice, an error dialog was shown, or
            // the configuration is embedded in the classpath.
            URL odmAppURL = makeODMAppURL(odmAppLocation, odmAppExtCL);
            IloCredential creds = null;
            IloODMStudioLicenseManager.checkLicense();
            if (odmAppURL != null) {
                // Logs the URL with its user info removed, so the password from the URL is not
                // written to the log.
                LOG.config("ODMApp URL is : " + (odmAppURL.getUserInfo() == null ? odmAppURL.toString() : odmAppURL.toString().replace(odmAppURL.getUserInfo() + "@", "")));
                String userInfo = odmAppURL.getUserInfo();
                // When the URL carries credentials, the host is resolved to its canonical name and
                // the URL is rebuilt from protocol, host, port and file, which drops the user
                // info. The Authenticator is then keyed on that rebuilt URL. An unresolvable host
                // throws and ends in the error dialog.
                if (userInfo != null) {
                    String hostName = odmAppURL.getHost();
                    InetAddress host = InetAddress.getByName(hostName);
                    if (host != null) {
                        hostName = host.getCanonicalHostName();
                    }
                    odmAppURL = new URL(odmAppURL.getProtocol(), hostName, odmAppURL.getPort(), odmAppURL.getFile());
                    creds = extractCredentials(userInfo);
                    Authenticator.setDefault(new URLAuthenticator(odmAppURL, creds));
                }
                LOG.config("Converted ODMApp URL is : " + odmAppURL);
                // The application URL replaces the empty probing loader, so configset.xml and the
                // other resources are read from the application.
                odmAppExtCL = newExtensionClassLoader(new URL[]{ odmAppURL });
            }
            else {
                // With no URL and no embedded configuration there is nothing to open, and main
                // returns without opening a studio.
                if (!isODMConfigEmbeddedInClasspath(odmAppExtCL))
                    return;
            }

            // The launcher runs on the main thread with the extension class loader in effect. A
            // null result means startup stopped after its own dialog.
            studio = IloClassUtils.runWithExtensionClassLoader(odmAppExtCL, new DecisionStudioLauncher(odmAppExtCL, resetUserSettingParameter,
                    creds)).call();
        }
        catch (Throwable t) {
            if (t instanceof ExceptionInInitializerError)
                t = t.getCause();
            String title = IloOdmResourceProvider.getResourceProvider().getFormattedString("Launcher.Error.title", null);
            IloODMErrorDialog errorDialog = new IloODMErrorDialog(title, IloOdmResourceProvider.getResourceProvider());
            errorDialog.showError(null, t.getLocalizedMessage(), t);
        }

        if (studio != null) {
            // Closing the studio exits the JVM with status 0; this listener is the normal end of
            // the program.
            studio.addStudioTerminationListener(new IloStudioTerminationListener() {
                public void studioClosed() {
                    IloStudioMessageCodes.CIVOC0024I_EXIT_ODM.log() ;
                    System.exit(0);
                }
            });

            try {
                // Joining the current thread never returns on its own, so main blocks here until
                // the listener calls System.exit.
                Thread.currentThread().join();
            } 
            catch (InterruptedException e) {
                // If interrupted, ignore the exception and exit the JVM.
            }
        }

        // Reached when no studio was created or the wait was interrupted, and logs an
        // exit-after-error warning before stopping the JVM.
        IloStudioMessageCodes.CIVOC0046W_EXIT_ODM_AFTER_ERROR.log() ;
        System.exit(0);
    }

    private static boolean isODMConfigEmbeddedInClasspath(ClassLoader odmAppExtCL) {
        // True when configset.xml is visible through the given loader.
        return odmAppExtCL.getResource("configset.xml") != null;
    }

    /**
     * A string that parses as a URL is used as is. Otherwise, including a null location, the
     * embedded configuration wins when present and null is returned; if not, the location, or a
     * chooser when null, is resolved to a checked file URL.
     */
    private static URL makeODMAppURL(String odmAppLocation, ClassLoader odmAppExtCL) throws Exception,
            IOException,
            MalformedURLException {
        URL odmAppURL = null;
        try {
            odmAppURL = new URL(odmAppLocation);
        } 
        catch (MalformedURLException mue) {
            // If there is an ODM app inside the classpath, ignore the given location
            if (!isODMConfigEmbeddedInClasspath(odmAppExtCL)) {
                File odmAppFile = getOdmAppFile(odmAppLocation);
                if (odmAppFile != null) {
                    LOG.config("File is : " + odmAppFile.getAbsolutePath());
                    IloOplOdmLauncherNoGUI.checkODMAppFile(odmAppFile);
                    odmAppURL = odmAppFile.toURI().toURL();
                }
            }
        }
        return odmAppURL;
    }

    /**
     * Copies the extension class loader seen on the calling thread to the event dispatch thread,
     * unless that thread already has one, and waits so that later Swing work sees it.
     */
    static void propagateExtensionClassLoaderToAWT() throws Exception {
        final ClassLoader extensionClassLoader = IloClassUtils.getExtensionClassLoader();
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                if (IloClassUtils.getExtensionClassLoader() == null) {
                    IloClassUtils.setExtensionClassLoader(extensionClassLoader);
                }
            }
        });
    }

    /**
     * The handler is cleared so task failures stay on the job. The caller blocks until completion,
     * and any failure is then rethrown on the calling thread; rethrowing before the wait would
     * miss errors still to come.
     */
    private static void executeTaskWithProgressAndWait(IloThrowingTask job, RootPaneContainer cnr) throws Exception {
        IloTaskHelper.setExceptionHandler(job, null);
        IloSwingTaskService.executeTaskWithProgressGUI(job, cnr);
        IloTaskServiceImpl.getInstance().waitForCompletion(job);
        job.rethrowExceptionIfError();
    }

    /**
     * Replaces the destination repository with a copy of the source. The destination is deleted
     * first, so the caller must ensure the two directories differ.
     */
    private static class CopyOldRepositoryJob extends IloThrowingTask {
        private static final long serialVersionUID = 1L;
        private final File _source;
        private final File _destination;

        CopyOldRepositoryJob(File source, File destination) {
            super(IloOdmResourceProvider.getResourceProvider().getFormattedString(
                    "oplodmservice.CopyOldRepository", null));
            _source = source;
            _destination = destination;
        }

        public void run() throws Exception {
            IloDerbyUtils.deleteRepository(_destination);
            IloDerbyUtils.copyRepository(_source, _destination);
        }
    }

    /**
     * Builds the studio when executed on the Swing event thread and keeps its outcome in fields
     * that createAndOpenStudio reads after execution.
     */
    private static final class CreateStudioJob implements Runnable {

        private IloDecisionStudio _studio;

        private final IloOplDecisionService service;
        private final IloScenarioExplorerConfig studioConfig;
        private final boolean forceSettings;
        private final boolean _displayInitException;
        /**
         * Set only when creation fails with something other than a credential abort; a credential
         * abort leaves both the studio and this field null.
         */
        private Exception _initException;

        public CreateStudioJob(
                IloOplDecisionService service,
                IloScenarioExplorerConfig studioConfig,
                boolean forceSettings,
                boolean displayInitException) {

            this.service = service;
            this.studioConfig = studioConfig;
            this.forceSettings = forceSettings;
            _displayInitException = displayInitException;
        }

        public IloDecisionStudio getDecisionStudio() {
            return _studio;
        }

        public Exception getInitException() {
            return _initException;
        }

        public void run() {
            assert IloClassUtils.getExtensionClassLoader() != null;

            try {                
                IloStudioMessageCodes.CIVOC0000F_FINE.fine("Begin CreateStudioJob.run()");

                URL defaultSettingsURL = this.studioConfig.getStudioDefaultSettings();
                IloStudioMessageCodes.CIVOC0000F_FINE.fine("Begin CreateStudioJob.new IloDecisionStudio URL: {0} forceSettings={1}", defaultSettingsURL, forceSettings);
                _studio = new IloDecisionStudio(
                        this.service, 
                        this.studioConfig,
                        defaultSettingsURL,
                        this.forceSettings);
                IloStudioMessageCodes.CIVOC0000F_FINE.fine("End CreateStudioJob.new IloDecisionStudio forceSettings={0}", forceSettings);
            }
            catch (IloCredentialAbortException error) {
                IloStudioMessageCodes.CIVOC0000F_FINE.fine("Skipping IloCredentialAbortException; " + error);
            }
            catch (Throwable t) {
                IloStudioMessageCodes.CIVOC0042E_ERROR_WHEN_OPENING_ODM.log(t) ;
                // Dropping the partial studio and requesting garbage collection release whatever
                // creation had allocated before failing.
                _studio = null;
                System.gc();
                // Non-Exception throwables are wrapped so the caller can rethrow them as a checked
                // Exception.
                _initException = (t instanceof Exception) ? (Exception)t : new RuntimeException(t);

                // When display is requested, the error dialog replaces the exception; a failure of
                // the dialog itself is only logged.
                if(_displayInitException)
                {
                    try{
                        String title = IloOdmResourceProvider.getResourceProvider().getFormattedString("Launcher.Error.title", null);
                        IloODMErrorDialog errorDialog = new IloODMErrorDialog(title, IloOdmResourceProvider.getResourceProvider());
                        errorDialog.showError(null, t.getLocalizedMessage(), t);
                    } 
                    catch (Exception e1) {
                        IloStudioMessageCodes.CIVOC0043E_CANT_DISPLAY_ERROR_MESSAGE.log(e1);
                    }
                }
            }

            IloStudioMessageCodes.CIVOC0000F_FINE.fine("Exit CreateStudioJob.run()");
            // The title is updated only for a fully created studio.
            if (_studio != null) 
            {
                _studio.updateTitle();
            }
        }
    }

    /**
     * 
     * @param service assumed not null
     * @param studioConfig assumed not null
     */
    public static IloDecisionStudio createAndOpenStudio(
            IloOplDecisionService service,
            IloScenarioExplorerConfig studioConfig,
            boolean forceSettings) throws Exception {

        // Defaults to showing creation errors in a dialog, so this overload returns null instead
        // of throwing on creation failure.
        return createAndOpenStudio(service, studioConfig, forceSettings, true);
    }

    /**
     * 
     * @param service assumed not null
     * @param studioConfig assumed not null
     */
    public static IloDecisionStudio createAndOpenStudio(
            IloOplDecisionService service,
            IloScenarioExplorerConfig studioConfig,
            boolean forceSettings,
            boolean displayInitException) throws Exception 
    {
        // Public entry point that can be called without main, so the license check and branding
        // are applied here as well.
        assert IloClassUtils.getExtensionClassLoader() != null;

        IloODMStudioLicenseManager.checkLicense();
        IloOdmStudioBranding.applyBranding();

        initODMAppBrandingResources();

        final CreateStudioJob job = 
            new CreateStudioJob(service, studioConfig, forceSettings, displayInitException);
        // The job runs on the Swing event thread with the extension class loader set, and its
        // fields are read right after this call, so the job is relied on to have finished by the
        // time the call returns.
        IloSwingHelper.executeInSwingEventThreadNoThrow(
                IloClassUtils.runWithExtensionClassLoader(IloClassUtils.getExtensionClassLoader(), job), "CreateStudioJob");

        // With display off, the creation error is rethrown to the caller; with display on, it was
        // already shown and null is returned.
        if(!displayInitException && job.getInitException()!=null)
            throw job.getInitException();

        if (job.getDecisionStudio() != null) {
            IloStudioMessageCodes.CIVOC0000F_FINE.fine("*** [1] Posting openStudio() Swing invocation");

            IloSwingHelper.executeInSwingEventThreadNoThrow(
                IloClassUtils.runWithExtensionClassLoader(
                    IloClassUtils.getExtensionClassLoader(), new Runnable() 
            {
                public void run() 
                {
                    IloStudioMessageCodes.CIVOC0000F_FINE.fine(
                        "*** [2] Executing openStudio() Swing invocation");

                    assert IloClassUtils.getExtensionClassLoader() != null;
                    // Opening happens in a second event-thread invocation, after creation has
                    // completed and been checked, with the extension class loader in effect.
                    job.getDecisionStudio().open();

                    IloStudioMessageCodes.CIVOC0000F_FINE.fine(
                        "*** [3] Finished openStudio() Swing invocation");
                }
            }), "OpenStudioJob");
        }

        IloStudioMessageCodes.CIVOC0000F_FINE.fine("*** [4] Returning after posting openStudio()");

        // Null when creation failed or the credential prompt was cancelled.
        return job.getDecisionStudio();
    }

}
