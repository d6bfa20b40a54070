/*
 * Builds and starts a desktop decision studio around an OPL decision service. The constructor
 * registers a workspace service and builds the main frame and its application object. It then
 * loads XML settings in two passes, installs the extension and component services, and builds the
 * docking main window with its static views. open() chooses single-user or multi-user startup.
 * Both paths end in shared initialization, which installs the Swing task service, builds the
 * documents and registers the filter, view, view-state and studio services. configureLayout()
 * waits for the application's "MainWindowInitialized" property event before it applies a layout,
 * so callers may invoke it early.
 */
package ilog.odm.studio;

import ilog.odm.config.extensions.IloExtensionConfiguration;
import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloWorkspace;
import ilog.odm.decision.opl.IloOPLIDEInterface;
import ilog.odm.filtering.IloFilterService;
import ilog.odm.filtering.impl.IloFilterServiceImpl;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.scenario.template.IloNameSpaceProfileManager;
import ilog.odm.security.IloSecurityManager;
import ilog.odm.service.IloApplicationContext;
import ilog.odm.service.internal.IloApplicationContextImpl;
import ilog.odm.service.internal.IloServiceController;
import ilog.odm.studio.docview.IloDevelopmentActionHandler;
import ilog.odm.studio.docview.IloGlobalActionHandler;
import ilog.odm.studio.docview.IloInputErrorView;
import ilog.odm.studio.docview.IloScenarioContextView;
import ilog.odm.studio.docview.IloScenarioExplorerView;
import ilog.odm.studio.docview.IloScenarioStatusView;
import ilog.odm.studio.docview.appframefixes.IloVerticalSplitResizePolicyFix;
import ilog.odm.studio.docview.dashboard.IloDashboardView;
import ilog.odm.studio.docview.persist.IloRecentWorkspaceListAction;
import ilog.odm.studio.event.IloPersistenceListener;
import ilog.odm.studio.extensions.IloExtensionService;
import ilog.odm.studio.extensions.impl.IloExtensionServiceImpl;
import ilog.odm.studio.settings.IloSettings;
import ilog.odm.studio.swing.IloStudioSplashScreen;
import ilog.odm.studio.swing.IloSwingCredentialDialog;
import ilog.odm.studio.swing.synchro.IloScenarioSelectionManager;
import ilog.odm.studio.swing.zoom.IloZoomManager;
import ilog.odm.studio.views.IloEditRestrictionManager;
import ilog.odm.studio.views.IloView;
import ilog.odm.studio.views.summary.MultiScenarioSelection;
import ilog.odm.studio.viewstatesvc.DashboardEvent;
import ilog.odm.studio.viewstatesvc.DashboardListener;
import ilog.odm.studio.viewstatesvc.IloViewStateEvent;
import ilog.odm.studio.viewstatesvc.IloViewStateListener;
import ilog.odm.studio.viewstatesvc.IloViewStateService;
import ilog.odm.studio.viewstatesvc.impl.IloViewStateServiceImpl;
import ilog.odm.studio.viewsvc.IloViewService;
import ilog.odm.studio.viewsvc.impl.IloViewServiceImpl;
import ilog.odm.studio.workspacesvc.IloWorkspaceService;
import ilog.odm.studio.workspacesvc.IloWorkspaceServiceAdapter;
import ilog.odm.studio.workspacesvc.IloWorkspaceServiceEvent;
import ilog.odm.studio.workspacesvc.IloWorkspaceServiceKeyEvent;
import ilog.odm.studio.workspacesvc.IloWorkspaceServiceTagEvent;
import ilog.odm.studio.workspacesvc.impl.IloStudioWorkspaceServiceImpl;
import ilog.odm.studiosvc.IloDefaultStudioConfiguration;
import ilog.odm.studiosvc.IloStudioConfiguration;
import ilog.odm.studiosvc.IloStudioContextManager;
import ilog.odm.studiosvc.IloStudioService;
import ilog.odm.studiosvc.impl.IloStudioContextManagerImpl;
import ilog.odm.studiosvc.impl.IloStudioServiceImpl;
import ilog.odm.tasksvc.IloProgressMonitor;
import ilog.odm.tasksvc.IloTaskService;
import ilog.odm.tasksvc.internal.IloExceptionHandler;
import ilog.odm.tasksvc.internal.IloTask;
import ilog.odm.tasksvc.internal.IloTaskServiceImpl;
import ilog.odm.utils.IloClassUtils;
import ilog.odm.utils.IloCredential;
import ilog.odm.utils.IloCredentialPrompter;
import ilog.odm.utils.IloLogger;
import ilog.odm.utils.IloResourceProvider;
import ilog.odm.viewconfig.IloScenarioExplorerConfig;
import ilog.oplodm.service.IloOplDecisionService;
import ilog.oplodm.util.IloJavaProperties;
import ilog.powerops.swing.tabgroup.TabGroupArea;
import ilog.ui.IloComponentService;
import ilog.ui.IloJideComponentService;
import ilog.ui.IloSwingTaskService;
import ilog.ui.utils.IloSwingHelper;
import ilog.views.appframe.docview.IlvAbstractStaticViewContainer;
import ilog.views.appframe.docview.IlvDocumentView;
import ilog.views.appframe.swing.IlvPopupMenu;
import ilog.views.appframe.swing.IlvSwingMainWindow;
import ilog.views.appframe.swing.docking.dockable.IlvDockablePane;
import ilog.views.appframe.swing.mdi.IlvMDIClient;
import ilog.views.appframe.util.IlvResourceClassResolver;
import ilog.views.powerops.appframe.TabGroupContainerTemplate;
import ilog.views.util.IlvClassLoaderUtil;

import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A class that represents the main class of the Desktop OPL Decision Studio <br>
 * <br>
 * To use a ODM Decision Studio to edit your application, first create a
 * ODM Decision Studio:
 * 
 * <pre>
 * IloOplDecisionService service;
 * IloScenarioExplorerConfig explorer_config;
 * URL defaultSettingsFile; //may be null
 * boolean forceSettings; //if true the settings file is loaded and
 * 							overrides the current user settings 
 * IloDecisionStudio studio = new IloDecisionStudio(service, explorer_config, defaultSettingsFile,forceSettings);
 * </pre>
 * 
 * 
 * @see ilog.odm.service.IloApplicationContext
 */
public class IloDecisionStudio {
  /**
   * The copyright notice of this class.
   */
  public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

  /**
   * Application object built in buildFrame. Nearly every public method delegates to it, so those
   * methods need the constructor to have finished without throwing.
   */
  private IloStudioApplication _application;
  /**
   * Always a default configuration created in the constructor. configureLayout reads its initial
   * layout URL and local-settings flag, and it is also passed to the application and to the studio
   * service.
   */
  private final IloStudioConfiguration _studioConfiguration;
  /**
   * Created in buildFrame from the service's application context. The same instance is shared by
   * the application, the view service and the studio service.
   */
  private IloStudioContextManager _contextManager;

  private JFrame _frame;
  /**
   * Set to true by property-change callbacks and read by configureLayout to decide whether to
   * postpone. Volatile keeps a write made by one thread visible to a reader on another.
   */
  private volatile boolean _mainWindowInitialized;
  private final IloOplDecisionService _service;
  /**
   * Created in makeDockingWindow. Shared initialization marks it initialized only after the
   * documents have been built.
   */
  private IloInputErrorView _inputErrorView;
  private final IloScenarioExplorerConfig _config;
  /**
   * Supplied by the caller and possibly null. Shared initialization disposes it when it succeeds;
   * on failure it is left as is.
   */
  private IloStudioSplashScreen _splashScreen;

  public final static boolean JIDE_FRAMEWORK = true;

  public final static boolean JIDE_TDI = false; // use JIDE for TDI Server

  /**
   * Priority order used by configureLayout when no dockable is active; the first visible id wins.
   * Example: if the scenario explorer is hidden but the view explorer is visible, the view
   * explorer becomes active and receives focus.
   */
  public static final String[] SORTED_VIEWS = { "odm.view.ScenarioExplorer",
      "odm.view.ViewExplorer", "odm.view.Issues" };

  /**
   * Creates a Studio.
   * 
   * @param decisionService
   *          an OPL decision service object.
   * @param config
   *          a ScenarioExplorerConfig object
   * @param defaultSettingsFile
   *          a file containing application settings that may be used to
   *          overriding the current user settings file, may be null
   * @param forceSettings
   *          if true the default settings file is loaded if defined and
   *          overrides the current user settings
   * @throws IloDataException
   *           if the studio frame cannot be built
   */
  public IloDecisionStudio(IloOplDecisionService decisionService, IloScenarioExplorerConfig config,
      URL defaultSettingsFile, boolean forceSettings) throws IloDataException {
    // Installed before any Swing component is created, because Swing components take the current
    // look and feel when they are built.
    IloSwingHelper.installSystemLookAndFeel();
    _service = decisionService;
    _config = config;
    _studioConfiguration = new IloDefaultStudioConfiguration();
    _mainWindowInitialized = false;
    // A failure here is only logged, and construction goes on without the listeners this service
    // would add.
    try {
      installWorkspaceService();
    } catch (Exception e) {
      IloLogger.getDesktopStudioLogger().log(Level.SEVERE, e.getLocalizedMessage(), e);
    }

    // The frame and application must exist before view descriptions are enhanced, because that
    // step uses the same decision service.
    buildFrame(config, defaultSettingsFile, forceSettings);
    enhanceViewDescriptions(decisionService, config);
  }

  private IloScenarioExplorerConfig enhanceViewDescriptions(IloOplDecisionService decisionService,
      IloScenarioExplorerConfig config) {
    ViewDescriptionEnhancer enhancer = new ViewDescriptionEnhancer(decisionService);
    return enhancer.enhanceDescriptionsInConfig(config);
  }

  //=============================================================================

  private void initMultiScenarioSelection() {
    // Settings are stored under the "studioApplication" / "multiScenarioSelection" keys of the
    // application's settings manager.
    IloSettings multiScenarioSelectionSettings = _application.getIloSettingsManager().createSettings(
        "studioApplication", "multiScenarioSelection");
    final MultiScenarioSelection instance = MultiScenarioSelection.initInstance(
        getApplicationContext(), multiScenarioSelectionSettings);
    // Keeps the selection singleton in step with later workspace switches. The listener does not
    // fire for the current value, so the workspace is also passed directly right after.
    _application.getCurrentWorkspaceModel().addListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        instance.currentWorkspaceChanged(_application.getCurrentWorkspaceModel()
            .getCurrentWorkspace());
      }
    });
    instance.currentWorkspaceChanged(_application.getCurrentWorkspaceModel().getCurrentWorkspace());
  }

  //=============================================================================

  /**
   * Allows setting whether an unsuccessful close should cause the application
   * to exit.
   * 
   * @param exitingOnClose
   *          true if the application should exit after unsuccessful attempt to
   *          close.
   */
  public void setExitingOnCloseFailure(boolean exitingOnClose) {
    _application.setExitingOnCloseFailure(exitingOnClose);
  }

  /**
   * Returns the state variable that indicates whether the application should
   * exit after an unsuccessful attempt to close.
   * 
   * @return true if the application should exit after unsuccessful attempt to
   *         close.
   */
  public boolean isExitingOnCloseFailure() {
    return _application.isExitingOnCloseFailure();
  }

  /**
   * Close the application
   */
  public void close() {
    _application.close(true);
  }

  /**
   * Check if the application is closed
   * 
   * @return if the application is closed
   */
  public boolean isClosed() {
    return _application.isClosed();
  }

  private void buildFrame(IloScenarioExplorerConfig config, URL defaultSettingsFile,
      boolean forceSettings) throws IloDataException {
    // The frame is created first because the application constructor takes it as an argument.
    _frame = new IloJideDockingArea.Frame();

    _contextManager = new IloStudioContextManagerImpl(getApplicationContext());
    final ClassLoader extensionClassLoader = IloClassUtils.getExtensionClassLoader();
    // An anonymous subclass that adds the extension class loader the first time getClassLoader is
    // called. The initialized flag stops it from being added again on later calls, and a null
    // extension loader leaves the class loader unchanged.
    _application = new IloStudioApplication(_frame, _service, _studioConfiguration,
        _contextManager, config.getStudioCustomizationHookConfig(), config.getActionDescriptions(),
        defaultSettingsFile, forceSettings) {
      private boolean initialized = false;

      /**
       * Returns the associated class loader, adding the extension class loader
       * on first use.
       */
      @Override
      public ClassLoader getClassLoader() {
        if (extensionClassLoader != null && initialized == false) {
          super.addClassLoader(extensionClassLoader);
          initialized = true;
        }
        return super.getClassLoader();
      }
    };

    // First settings pass (diffSettings false): declares the built-in XML setting files and
    // updates resources from the config root folder. The second pass comes after the extension
    // class loader has been registered.
    loadResources(config, false);
    // Client properties on the root pane let any component that holds the frame look up the
    // application and this studio.
    _frame.getRootPane().putClientProperty("IloStudioApplication", _application);
    _frame.getRootPane().putClientProperty("IloDecisionStudio", this);

    if (extensionClassLoader != null) {
      // The extension class loader needs to be registered by the global
      // ClassLoaderUtil
      _application.addClassLoader(extensionClassLoader);
      // The registered loaders are copied into an array before being unregistered, so the registry
      // is not changed while it is being iterated. Afterwards the extension loader is the one
      // registered here.
      final ClassLoader[] array = (ClassLoader[]) IlvClassLoaderUtil.getRegisteredClassLoaders().toArray(
          new ClassLoader[0]);
      for (ClassLoader clobj : array)
        IlvClassLoaderUtil.unregisterClassLoader(clobj);
      IlvClassLoaderUtil.registerClassLoader(extensionClassLoader);
      // set the class loader to the ClassLoader property of the UIManager
      UIManager.put("ClassLoader", extensionClassLoader); //$NON-NLS-1$
      // Undoes the global registration when the studio closes. The listener removes itself first,
      // so it runs once.
      _application.addStudioTerminationListener(new IloStudioTerminationListener() {
        public void studioClosed() {
          _application.removeStudioTerminationListener(this);
          IlvClassLoaderUtil.unregisterClassLoader(extensionClassLoader);
          UIManager.put("ClassLoader", null); //$NON-NLS-1$
        }
      });
    }
    // Second settings pass: applies diff settings. It also adds development menus and their action
    // handler when an OPL IDE interface service is present or developer mode is on.
    loadResources(config, true);
    // Refreshed here after both settings passes, and again at the end of buildFrame once the main
    // window exists.
    _application.updateActionsList();

    _application.initialize(); // need to call this after constructing
    // _application

    initializeExtensionService();

    // Called even when extension setup failed, because initializeExtensionService only logs its
    // exceptions.
    _application.extensionServicesIntialized();

    // If the component service cannot be installed, the error is shown and the application quits,
    // but buildFrame keeps running afterwards.
    try {
      installComponentService();
    } catch (Exception e) {
      _application.showError(e); // maybe be we should not try to
      // continue after this error?
      _application.quit();
    }

    // An IllegalStateException while building the docking window is logged as a warning, and the
    // main window is then not set.
    try {
      _application.setMainWindow(makeDockingWindow(_frame));
    } catch (IllegalStateException ex) {
      IloLogger.getDesktopStudioLogger().log(Level.WARNING, ex.getLocalizedMessage(), ex);
    }
    // Three icon sizes are set on the studio frame and on JOptionPane's shared root frame, so
    // option dialogs show the same icons.
    List<Image> imageList = new ArrayList<>();
    imageList.add(_application.getImageIcon("Icons.application").getImage());
    imageList.add(_application.getImageIcon("Icons.application32x32").getImage());
    imageList.add(_application.getImageIcon("Icons.application48x48").getImage());

    IloSwingHelper.setIconImages(_frame, imageList);
    // update default dialog icons
    IloSwingHelper.setIconImages(JOptionPane.getRootFrame(), imageList);

    _application.updateActionsList();
  }

  /**
   * Creates the extension service from the "data/extension-points.xml" resource and registers it
   * by casting the context to its implementation class. It initializes the service through the
   * service controller, then reads the studio extension configuration when one exists. Any
   * exception is logged as severe and startup continues.
   */
  private void initializeExtensionService() {
    try {
      IloExtensionServiceImpl extService = new IloExtensionServiceImpl(
          _service.getApplicationContext(), _application.resolveURL("data/extension-points.xml"));
      ((IloApplicationContextImpl) _service.getApplicationContext()).registerService(
          IloExtensionService.class, extService);
      _service.getApplicationContext().getService(IloServiceController.class).initializeService(
          extService, false, IloExtensionService.class);
      IloExtensionConfiguration extConfig = _service.getConfigElements().getStudioExtensionConfig();
      if (extConfig != null) {
        extService.readExtensionConfig(extConfig);
      }
    } catch (Exception e) {
      IloLogger.getDesktopStudioLogger().log(Level.SEVERE, e.getLocalizedMessage(), e);
    }
  }

  /**
   * Scans only the direct children of element, not deeper descendants. It returns the first
   * Element whose tag name exactly matches tagname, or null when none matches or there are no
   * children.
   */
  static Element getFirstChildElement(Element element, String tagname) {
    final NodeList children = element.getChildNodes();
    for (int iChild = 0; iChild < children.getLength(); iChild++) {
      final Node child = children.item(iChild);
      if (child instanceof Element) {
        if (((Element) child).getTagName().equals(tagname)) {
          return (Element) child;
        }
      }
    }
    return null;
  }

  /**
   * diffSettings selects the pass. With false, setting files are declared and resources are
   * updated. With true, diff settings and optional development menus are applied. Both passes
   * finish by updating action settings with the same flag.
   */
  private void loadResources(IloScenarioExplorerConfig config, boolean diffSettings) {
    if (diffSettings) {
      _application.updateDiffSettings(config.getRootFolder());

      if (_service.getApplicationContext().getService(IloOPLIDEInterface.class) != null
          || IloJavaProperties.isDeveloperMode()) {
        _application.addXMLSettings("data/development-menus.xml");
        _application.addActionHandler(new IloDevelopmentActionHandler(_application, _service
            .getConfigElements()));
      }

    } else {
      declareStudioSettingFiles();
      _application.updateResources(config.getRootFolder());
    }
    _application.updateActionSettings(diffSettings);
  }

  /**
   * Displays this ODM Decision Studio.
   */
  public void open() {
    // The data service's multi-user flag decides whether startup logs in anonymously in the
    // background or runs directly.
    if (_service.getDataService().isMultiUserMode()) {
      performMultiUserInitialization();
    } else {
      performSingleUserInitialization();
    }
  }

  /**
   * Shows the login dialog for local studio applications.
   * 
   * 
   * @param trust_all_certificates
   *          passed to the login dialog when one has to be created
   */
  public static IloCredential login(IloOplDecisionService service,
      IloScenarioExplorerConfig config, boolean trust_all_certificates) {
    // Same as the four-argument form with reset_lang_settings set to false.
    return login(service, config, trust_all_certificates, false);
  }

  public static IloCredential login(IloOplDecisionService service, IloScenarioExplorerConfig config,
      boolean trust_all_certificates, boolean reset_lang_settings) {
    // An existing prompter on the credential manager is reused. A Swing dialog is built only when
    // none exists, and it is stored so later calls reuse it; once a prompter exists,
    // trust_all_certificates and reset_lang_settings no longer affect which prompter is asked.
    IloCredentialPrompter prompter = service.getDataService().getCredentialManager().getPrompter();
    if (prompter == null) {
      prompter = new IloSwingCredentialDialog(config.getLocalizedAppTitle(), service, IloOdmResourceProvider
          .getResourceProvider(), config.getLoginDescription(), trust_all_certificates,
          reset_lang_settings);
      service.getDataService().getCredentialManager().setPrompter(prompter);
    }
    // Asks the prompter with both arguments null and returns whatever credential it supplies.
    return prompter.askForCredential(null, null);
  }

  private void performSingleUserInitialization() {
    // Wraps shared initialization with IloClassUtils.runWithExtensionClassLoader so the deferred
    // run goes through that helper.
    final Runnable delayedInit = IloClassUtils.runWithExtensionClassLoader(IloClassUtils.getExtensionClassLoader(), new Runnable() {
        public void run() {
	    performSharedInitialization();
        }
	});
    updateTitle();
    // Submitted to the task service instance that is current at this moment; the Swing task
    // service is installed only later, during shared initialization. The anonymous login runs
    // inside the task. Only on success is the wrapped initialization queued with invokeLater; on
    // failure the error is shown and the application quits.
    IloTaskServiceImpl.getInstance().submit(new IloTask(null) {
      @Override
      public void run(IloProgressMonitor monitor) {
        try {
	    _service.getDataService().loginAsAnonymous(true);
	    IloSwingHelper.invokeLater(delayedInit, "delayedInit"); //$NON-NLS-1$
        } catch (Exception ex) {
	    _application.showError(ex);
	    _application.quit();
        }
      }
    });
  }

  /** updates the frame and menu title to the current version of ODM Studio */
  public void updateTitle() {
    _application.updateTitle();
  }

  /**
   * Multi-user startup skips the anonymous login and runs shared initialization directly on the
   * calling thread.
   */
  private void performMultiUserInitialization() {
    updateTitle();
    performSharedInitialization();
  }

  private void performSharedInitialization() {
    try {
      // The Swing task service is installed first so that tasks started by the later steps go
      // through it.
      installSwingTaskService();
      initRecentFiles();
      _application.populateStudioActions();

      IloSecurityManager securityService = getApplicationContext().getService(
          IloSecurityManager.class);
      // The security manager looked up from the context may be null if none is registered; it is
      // passed on unchanged.
      _application.setAuthorizationManager(securityService);

      // Build the views and documents
      _application.lockActionsUpdate();
      try {
	_application.initializeDocuments();
	// The input error view is marked initialized only after the documents exist.
	_inputErrorView.setInitialized(true);
	initMultiScenarioSelection();
	// Needs the scenario context view that makeDockingWindow set on the application.
	updateWorkspaceService();
	installStudioServices();
	_application.getSolveProcessesController()
	    .addSolveQueueShutdownVisualConfirmationToApplicationClosingSequence();
	_application.setScenarioExplorerConfig(_config);
      } finally {
	_application.unlockActionsUpdate(true);
      }
      // A single action refresh after the unlock reflects everything built under the lock.
      _application.updateActions();

      if (_splashScreen != null) {
	_splashScreen.dispose();
      }
    } catch (Exception ex) {
      _application.showError(ex);
      _application.quit();
    }
  }

  /**
   * Replaces the global task service singleton with a Swing-bound one tied to the frame and
   * registers it in the application context. Its default exception handler forwards to showError,
   * passing a null message when the throwable is null.
   */
  private void installSwingTaskService() {
    IloSwingTaskService instance = new IloSwingTaskService(_frame, false);
    IloTaskServiceImpl.setInstance(instance);
    ((IloApplicationContextImpl) _service.getApplicationContext()).registerService(
        IloTaskService.class, instance);
    IloTaskServiceImpl.getInstance().setDefaultExceptionHandler(new IloExceptionHandler() {
      public void handleException(Object context, Throwable t) {
        _application.showError(context, t == null ? null : t.getLocalizedMessage(), t);
      }
    });
  }

  /**
   * Builds the component service on the application and initializes it through the service
   * controller. Any exception propagates to buildFrame, which shows it and quits.
   */
  private void installComponentService() throws Exception {
    IloApplicationContextImpl applicationContext = (IloApplicationContextImpl) _service
        .getApplicationContext();
    IloJideComponentService compService = new IloJideComponentService(_application);
    _application.setComponentService(compService);
    applicationContext.getService(IloServiceController.class).initializeService(compService, true,
        IloComponentService.class);
  }

  /**
   * Installs the filter, view, view-state and studio services in that order, each through the
   * service controller. The view service takes collaborators from the application, so documents
   * must already be initialized. Exceptions propagate to shared initialization.
   */
  private void installStudioServices() throws Exception {
    IloApplicationContextImpl applicationContext = (IloApplicationContextImpl) _service
        .getApplicationContext();
    IloServiceController serviceController = applicationContext
        .getService(IloServiceController.class);

    IloFilterService filterService = new IloFilterServiceImpl(applicationContext);
    serviceController.initializeService(filterService, true, IloFilterService.class);

    IloViewService viewService = new IloViewServiceImpl(applicationContext, _contextManager,
        _config, _application.getDecisionService(), _service, _application
            .getSolveProcessesController(), _application.getScenarioContextDocument()
            .makeScenarioProvider(), _application.getSelectionManager(), _application
            .getReferenceScenariosManager(), _application.getScenarioContextDocument()
            .getCurrentScenarioDocument(), _application.getScenarioContextDocument()
            .getCurrentScenarioDocument(), new IloEditRestrictionManager(), _application,
        _application.getStatusBar(), _application.getIloSettingsManager(), _application,
        _application.getScenarioUndoManager());
    serviceController.initializeService(viewService, true, IloViewService.class,
        ilog.odm.studio.viewsvc.internal.IloViewService.class);

    // Dashboard and view-state events from this service are forwarded to every studio listener
    // registered on the application at the time of the event. Both forwarders are added before the
    // service is initialized.
    IloViewStateService displayService = new IloViewStateServiceImpl(applicationContext,
        viewService, _application);

    //propagate the event from IloViewStateServiceImpl to the IloStudioListeners registered with the IloStudioService

    displayService.addDashboardListener(new DashboardListener() {

      public void dashboardChangeEvent(DashboardEvent event) {
        for (IloStudioListener studioListener : _application.getStudioListeners()) {
          studioListener.dashboardChangeEvent(event);
        }
      }

    });

    displayService.addViewStateListener(new IloViewStateListener() {

      public void viewStateChange(IloViewStateEvent event) {
        for (IloStudioListener studioListener : _application.getStudioListeners()) {
          studioListener.viewStateChange(event);
        }
      }

    });

    serviceController.initializeService(displayService, true, IloViewStateService.class);

    IloStudioService studioService = new IloStudioServiceImpl(this, _application,
        _studioConfiguration, _contextManager);
    serviceController.initializeService(studioService, true, IloStudioService.class,
        ilog.odm.studiosvc.internal.IloStudioService.class);

    // The init hook class is optional and named in the scenario explorer config. It is loaded and
    // instantiated reflectively, so a class that is not an IloStudioInitHook fails the cast and
    // ends startup through the caller's error handling.
    IloStudioInitHook studio_init_hook = null;
    if (_config.getStudioInitHookImpl() != null) {
      studio_init_hook = (IloStudioInitHook) IloClassUtils.forName(_config.getStudioInitHookImpl())
          .newInstance();
    }

    if (studio_init_hook != null) {
      // The hook runs after the studio service is registered but before configureStudio, so the
      // hook can adjust the studio before it is configured.
      studio_init_hook.init(this);
    }

    studioService.configureStudio();
    _application.servicesInitialized();
  }

  /**
   * Runs from the constructor before buildFrame, so events may arrive while _application is still
   * null. The private updateActions helper checks for that. Failures propagate to the constructor,
   * which logs them.
   */
  private void installWorkspaceService() throws Exception {
    IloApplicationContext applicationContext = getApplicationContext();
    IloWorkspaceService ws = new IloStudioWorkspaceServiceImpl(applicationContext);
    applicationContext.getService(IloServiceController.class).initializeService(ws, true,
        IloWorkspaceService.class);
    ws.addWorkspaceListener(new IloWorkspaceServiceAdapter() {
      public void workspaceItemTagChanged(IloWorkspaceServiceTagEvent event) {
        updateActions();
      }

      public void workspaceChanged(IloWorkspaceServiceEvent event) {
        updateActions();
      }

      public void keyScenarioChanged(IloWorkspaceServiceKeyEvent event) {
        // Only the "REFERENCE_KEY" key is forwarded to studio listeners. A null old or new
        // scenario link becomes a null scenario in the callback.
        if ("REFERENCE_KEY".equals(event.getKey())) {

          for (IloStudioListener studioListener : _application.getStudioListeners()) {
            studioListener.referenceScenarioChanged(
                event.getOldScenarioLink() == null ? null : event.getOldScenarioLink().getScenario(),
                event.getNewScenarioLink() == null ? null : event.getNewScenarioLink().getScenario());
          }
        }
        updateActions();
      }

      private void updateActions() {
        if (_application != null) {
          _application.updateActions();
        }
      }
    });
  }

  /**
   * Sets the error observer only when the registered workspace service is the studio
   * implementation, then gives the service to the scenario context view.
   */
  private void updateWorkspaceService() {
    IloApplicationContext applicationContext = getApplicationContext();

    IloWorkspaceService workspaceService = applicationContext
        .getService(IloWorkspaceService.class);
    if (workspaceService instanceof IloStudioWorkspaceServiceImpl) {
      ((IloStudioWorkspaceServiceImpl) workspaceService).setErrorObserver(_application);
    }

    _application.getCurrentScenarioContextView().setWorkspaceService(workspaceService);
  }

  /**
   * Needs the component service installed in buildFrame.
   */
  private void initRecentFiles() {
    IloComponentService componentService = _application.getComponentService();
    IlvPopupMenu patch = (IlvPopupMenu) componentService
        .getPopupMenu("patchRecentFileList");
    // Fake call in case the action "recent workspace" has never been called.
    IloRecentWorkspaceListAction.updateRecentWorkspaceListItems(_application);
  }

  /**
   * Builds the main window, the docking area, the tab-group MDI area and the static views
   * (scenario explorer, view explorer, status, dashboard and issues). It registers them with the
   * application and the zoom manager. Setters on the application are called in the order that the
   * later collaborators read them.
   */
  private IlvSwingMainWindow makeDockingWindow(JFrame frame) {
    new IlvDockablePane().updateUI();
    // From this point, panes whose UI is updated resolve "DockablePaneUI" to the studio's own UI
    // class name.
    UIManager.put(
        "DockablePaneUI",
        "ilog.odm.studio.swing.util.IloDockablePaneUI");

    ((JComponent) frame.getContentPane()).updateUI();
    // getMainBars builds its array once and caches it: the docking area's bars, then all popup
    // menus. Example: 3 bars and 2 popup menus give a length-5 array with bars at indexes 0–2 and
    // popups at 3–4. Popup menus added later are not included.
    IlvSwingMainWindow mainWindow = new IlvSwingMainWindow(frame, false, false) {
      private Object[] _barsAndMenus;

      @Override
      public Object[] getMainBars() {
        if (_barsAndMenus != null) {
          return _barsAndMenus;
        }

        IloComponentService componentService = _application.getComponentService();
        Collection<JPopupMenu> popupMenus = componentService.getPopupMenus();

        IloDockingArea dockingArea = _application.getDockingArea();
        Object[] bars = dockingArea.getMainBars();
        _barsAndMenus = new Object[bars.length + popupMenus.size()];
        System.arraycopy(bars, 0, _barsAndMenus, 0, bars.length);
        System.arraycopy(popupMenus.toArray(), 0, _barsAndMenus, bars.length, popupMenus.size());
        return _barsAndMenus;
      }

      @Override
      public void setStatusBarVisible(boolean show) {
        // Always passes false whatever the argument, so the main window's own status bar stays
        // hidden; the docking area's status bar is used instead.
        super.setStatusBarVisible(false);
      }
    };
    IloDockingArea dockingArea = null;
    IloJideStatusBar statusBar = null;
    // The docking area is installed into the frame. Its workspace becomes the MDI client's parent,
    // and its status bar goes to the scenario status view.
    IloJideDockingArea jideDockingArea = new IloJideDockingArea();
    jideDockingArea.install(_application, frame);
    statusBar = jideDockingArea.getStatusBar();
    mainWindow.setMDIClientParent(jideDockingArea.getWorkspace());
    dockingArea = jideDockingArea;

    IloResourceProvider resourceProvider = _application.getResourceProvider();
    // The tab-group area is both the MDI component placed in the docking area and a zoom root. Its
    // container delegates frame-title updates to the application.
    TabGroupArea area = new StudioTabGroupArea(_application) {
      @Override
      protected IloStudioApplication getApplication() {
        return _application;
      }
    };
    final IlvMDIClient client = new TabGroupContainerTemplate(area) {
      @Override
      protected void updateFrameTitle() {
        _application.updateFrameTitle();
      }
    };
    Component mdiComponent = area;
    mainWindow.setMDIClient(client);
    dockingArea.setMDIComponent(mdiComponent);

    _application.setMDIClient(client);

    // Relies on the workspace service registered in the constructor.
    IloWorkspaceService workspaceService = _application.getDecisionService()
        .getApplicationContext().getService(IloWorkspaceService.class);
    IloScenarioSelectionManager selectionManager = new IloScenarioSelectionManager(
        workspaceService, resourceProvider);
    _application.setSelectionManager(selectionManager);

    IloSettings scvSettings = _application.getIloSettingsManager().createSettings(
        "applicationView", "ScenarioContextView");
    // Build context view
    IloScenarioContextView scenarioTreeView = new IloScenarioContextView(_config
        .getWorkspaceExplorerConfig(), selectionManager, _application.getResourceProvider(),
        _application, _service, scvSettings);
    // Each static view is registered with the main window and made dockable under the same id. The
    // status view is registered only, because it is shown through the status bar.
    mainWindow.registerStaticView("odm.view.ScenarioExplorer", scenarioTreeView);
    dockingArea.setDockableComponent("odm.view.ScenarioExplorer",
        scenarioTreeView);
    boolean multiUser = _service.getDataService().isMultiUserMode();
    // Multi-user mode only: the scenario explorer pane gets a refresh button. It sends
    // "ui.workspace.RefreshDB" only when that action exists and is globally enabled.
    if (multiUser) {
      dockingArea.setUserDockablePaneButton("odm.view.ScenarioExplorer",
          _application.getResourceProvider().getImageIcon("Icons.refresh"), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              Action action = _application
                  .getAction("ui.workspace.RefreshDB");
              if (action != null
                  && _application.getActionStateManager().isGlobalActionEnabled(action)) {
                _application.sendActionEvent("ui.workspace.RefreshDB");
              }
            }
          });
    }

    _application.dockingWindowCreated();

    dockingArea.addViewStateListener(new IloViewStateListener() {
      public void viewStateChange(IloViewStateEvent event) {
        // Only activation events matter here. The view's container decides whether it is a static
        // view or a document view, and setActiveView is skipped when that view is already active.
        if (event.getState() == IloViewStateEvent.State.ACTIVATED) {
          IloView iloView = event.getView();
          IlvDocumentView view = null;
          if (iloView instanceof IlvDocumentView) {
            view = (IlvDocumentView) iloView;
            boolean isStatic = view.getViewContainer() instanceof IlvAbstractStaticViewContainer;
            if (_application.getActiveView(!isStatic) != view) {
              _application.setActiveView(view, !isStatic);
            }
          }

        }
      }

    });

    _application.setCurrentScenarioContextView(scenarioTreeView);

    IloSettings evSettings = _application.getIloSettingsManager().createSettings(
        "applicationView", "ScenarioExplorerView");

    // Build explore view
    IloScenarioExplorerView explorerView = new IloScenarioExplorerView(_service.getStyle(),
        evSettings);
    mainWindow.registerStaticView("odm.view.ViewExplorer", explorerView);
    dockingArea.setDockableComponent("odm.view.ViewExplorer", explorerView);
    _application.setCurrentExplorerView(explorerView);

    IloScenarioStatusView scenarioStatus = new IloScenarioStatusView(_application, _service,
        _service.getProfile(), statusBar);
    mainWindow.registerStaticView("Status", scenarioStatus);
    _application.setCurrentStatusView(scenarioStatus);

    // One-shot listener: the first "MainWindowInitialized" event sets the flag and removes the
    // listener.
    _application.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        if ("MainWindowInitialized".equals(evt.getPropertyName())) {
          _mainWindowInitialized = true;
          _application.removePropertyChangeListener(this);

        }
      }
    });

    IloDashboardView dashboardView = new IloDashboardView();
    mainWindow.registerStaticView("odm.view.Dashboard", dashboardView);
    dockingArea.setDockableComponent("odm.view.Dashboard", dashboardView);
    dashboardView.setApplication(_application);

    IloSettings ievSettings = _application.getIloSettingsManager().createSettings(
        "applicationView", "InputErrorView");
    _inputErrorView = new IloInputErrorView(_application, ievSettings,
        "odm.view.Issues");
    mainWindow.registerStaticView("odm.view.Issues", _inputErrorView);
    dockingArea.setDockableComponent("odm.view.Issues", _inputErrorView);

    // The docking area is handed to the application only after all dockable views are registered.
    _application.setDockingArea(dockingArea);

    // A single resize-policy listener instance is shared by the input error view and the status
    // view.
    HierarchyListener fixResizePolicyOfSplitPane = new IloVerticalSplitResizePolicyFix();
    _inputErrorView.addHierarchyListener(fixResizePolicyOfSplitPane);
    scenarioStatus.addHierarchyListener(fixResizePolicyOfSplitPane);

    // must be done after adding to registerVisualContainers
    IloGlobalActionHandler actionHandler = new IloGlobalActionHandler(_application, _config);
    _application.addActionHandler(actionHandler);

    // Every static view and the MDI area are zoom roots, so zooming reaches all main panes.
    IloZoomManager zoomManager = _application.getZoomManager();
    zoomManager.addRootComponent(scenarioTreeView);
    zoomManager.addRootComponent(explorerView);
    zoomManager.addRootComponent(_inputErrorView);
    zoomManager.addRootComponent(scenarioStatus);
    zoomManager.addRootComponent(mdiComponent);
    return mainWindow;
  }

  /**
   * Configures the layout of the panes. If the main window is not initialized
   * yet, the configuration is postponed until it is. Otherwise the layout is
   * loaded, a view is made active, the startup view is shown and the frame is
   * brought to front.
   */
  public void configureLayout() {
    // Before initialization, a one-shot listener is registered that sets the flag and calls
    // configureLayout again, which then takes the layout branch. Calling this method several times
    // early registers several such listeners.
    if (!_mainWindowInitialized) {
      _application.addPropertyChangeListener(new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
          if ("MainWindowInitialized".equals(evt.getPropertyName())) {
            _mainWindowInitialized = true;
            _application.removePropertyChangeListener(this);

            configureLayout();
          }
        }
      });
    } else {
      try {
        // With no initial layout, a default role layout is tried first, and the bundled
        // "data/docking.ilayout" is used only if that returns false.
        URL initialLayout = _studioConfiguration.getInitialLayout();
        IloJideDockingArea area = (IloJideDockingArea) _application.getDockingArea();
        if (initialLayout == null) {
          IloViewStateServiceImpl viewStateService = (IloViewStateServiceImpl) _application
              .getApplicationContext().getService(IloViewStateService.class);
          if (!viewStateService.applyDefaultRoleLayout()) {
            area.layout(_application.resolveURL("data/docking.ilayout"),
                _studioConfiguration.getUseLocalSettings());
          }
        } else {
          IloStudioService studioService = getApplicationContext().getService(
              IloStudioService.class);
          // With an initial layout, showInitial is switched off while the bundled layout is
          // applied. The initial layout stream is then loaded in ALL mode, and a load failure is
          // only logged. The initial views are shown and the caller's previous flag is restored.
          boolean showInitital = studioService.isShowInitital();
          studioService.setShowInitial(false);
          area.layout(_application.resolveURL("data/docking.ilayout"),
              _studioConfiguration.getUseLocalSettings());
          try {
            try (InputStream is = initialLayout.openStream()) {
              studioService.loadLayout(is, IloViewStateService.LayoutMode.ALL);
            }
          } catch (Exception e) {
            IloStudioMessageCodes.CIVOC0025W_LAYOUT_FAILED.log(e);
          }
          studioService.showInitial();
          studioService.setShowInitial(showInitital);
        }

        // When no dockable is active, the first visible id in SORTED_VIEWS becomes active and gets
        // focus; if none is visible, nothing changes.
        if (area.getActiveDockable() == null) {
          for (String view : SORTED_VIEWS) {
            if (area.isDockableVisible(view)) {
              area.setDockableActive(view);
              area.getDockableComponent(view).requestFocus();
              break;
            }
          }
        }

        // open default document set in view configuration
        String startUpViewId = _config.getStartUpViewId();
        if (startUpViewId != null) {
          _application.showStartupView(startUpViewId);
        }
      } catch (Exception e) {
        IloStudioMessageCodes.CIVOC0025W_LAYOUT_FAILED.log(e);
      }

      // Queued on the Swing event thread: revalidates, repaints and raises the frame, then tells
      // the application the docking panes are ready.
      IloSwingHelper.invokeLater(new Runnable() {
        public void run() {
	    _frame.invalidate();
	    _frame.validate();
	    _frame.repaint();
	    _frame.toFront();
	    _application.dockingPanesInitialized();
        }
      }, "setVisible"); //$NON-NLS-1$
    }

  }

  /**
   * The class resolver is added first so the relative "data/..." paths resolve against this class.
   * All five setting files are added, in this fixed order.
   */
  private void declareStudioSettingFiles() {
    _application.addURLResolver(new IlvResourceClassResolver(IloDecisionStudio.class)); //$NON-NLS-1$
    _application.addXMLSettings("data/settings.xml");
    _application.addXMLSettings("data/document.xml");
    _application.addXMLSettings("data/menus.xml");
    _application.addXMLSettings("data/actions.xml");
    _application.addXMLSettings("data/development-actions.xml");
  }

  /**
   * Adds a studio termination listener that will be notified when studio has
   * been terminated
   * 
   * @param listener
   *          the listener to add
   */
  public void addStudioTerminationListener(IloStudioTerminationListener listener) {
    _application.addStudioTerminationListener(listener);
  }

  /**
   * Removes a studio listener.
   * 
   * @param listener
   *          the listener to remove
   */
  public void removeStudioListener(IloStudioTerminationListener listener) {
    _application.removeStudioTerminationListener(listener);
  }

  /**
   * Adds a persistence listener that will be notified when workspace changes.
   * 
   * @param listener
   *          the listener to add
   */
  public void addListener(IloPersistenceListener listener) {
    // Persistence listeners are held by the application's persistence manager, not by this class.
    _application.getPersistenceManager().addListener(listener);
  }

  /**
   * Removes a persistence listener.
   * 
   * @param listener
   *          the listener to remove
   */
  public void removeListener(IloPersistenceListener listener) {
    _application.getPersistenceManager().removeListener(listener);
  }

  /**
   * @return A scenario object that can be used with the decision service. It is
   *         the scenario of the current scenario document.
   */
  public IloScenario getCurrentScenario() {
    return _application.getScenarioContextDocument().getCurrentScenarioDocument().getScenario();
  }

  /**
   * @return the current reference scenario of the studio, or <code>null</code>
   *         when there is none or when it is the current scenario.
   */
  public IloScenario getReferenceScenario() {
    IloScenario currentScenario = _application.getScenarioContextDocument()
        .getCurrentScenarioDocument().getScenario();
    IloScenario referenceScenario = _application.getScenarioContextDocument()
        .getReferenceScenario();
    // Compares by identity: the reference scenario is returned only when it is non-null and a
    // different object from the current scenario.
    if (referenceScenario != null && referenceScenario != currentScenario) {
      return referenceScenario;
    } else {
      return null;
    }
  }

  /**
   * @return the name space profile manager
   */
  public IloNameSpaceProfileManager getNameSpaceProfileManager() {
    return _service.getProfile().getNameSpaceManager();
  }

  /**
   * @return the frame of the studio
   */
  public JFrame getFrame() {
    return _frame;
  }

  /**
   * Saves the layout, then closes the Studio and copies the user settings to
   * the given file.
   * 
   * @param file
   *          a file where to store the ODM Studio state
   * @throws IOException
   *           in case of problems when saving ODM Studio state
   */
  public void closeAndSaveUserSettings(File file) throws IOException {
    // The layout is saved under the name "reset-configuration" before the studio closes and the
    // user settings are copied to file.
    _application.getDockingArea().saveLayout("reset-configuration");
    _application.closeAndCopyUserSettings(file);
  }

  /**
   * @return the application context of this application.
   */
  public IloApplicationContext getApplicationContext() {
    return _service.getApplicationContext();
  }

  /**
   * 
   * @return The current workspace.
   */
  public IloWorkspace getCurrentWorkspace() {
    return _application.getCurrentWorkspaceModel().getCurrentWorkspace();
  }

  /**
   * 
   * @return IloStudioSplashScreen the current splash screen.
   */
  public IloStudioSplashScreen getSplashScreen() {
    return _splashScreen;
  }

  /**
   * 
   * @param splashScreen
   *          splash screen that will be disposed when data are fully loaded in
   *          ScenarioExplorer.
   */
  public void setSplashScreen(IloStudioSplashScreen splashScreen) {
    // Stored only. Shared initialization disposes it after documents and services are built
    // successfully.
    this._splashScreen = splashScreen;
  }
}
