package ilog.odm.studio;

import ilog.jlm.Jlm;
import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.datasvc.IloDataService;
import ilog.odm.datasvc.IloDataServiceContext;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.IloWorkspace;
import ilog.odm.datasvc.IloWorkspaceFolder;
import ilog.odm.datasvc.IloWorkspaceItem;
import ilog.odm.datasvc.persist.model.IloCatalogVersionHelper;
import ilog.odm.datasvc.profile.IloRepositoryAccessProfile;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.resource.IloResourceClassResolver;
import ilog.odm.scenario.IloDecisionService;
import ilog.odm.scenario.IloInvalidDataException;
import ilog.odm.scenario.data.IloTableProvider;
import ilog.odm.security.IloAuthorizationManager;
import ilog.odm.security.IloPermission;
import ilog.odm.security.IloPrincipal;
import ilog.odm.security.IloSecurityManager;
import ilog.odm.security.impl.IloAclContextSecurityManager;
import ilog.odm.security.impl.IloLocalRoleEvent;
import ilog.odm.security.impl.IloLocalRoleListener;
import ilog.odm.service.IloApplicationContext;
import ilog.odm.service.IloService;
import ilog.odm.service.internal.IloServiceController;
import ilog.odm.studio.actions.IloActionHandler;
import ilog.odm.studio.actions.internal.IloActionCollection;
import ilog.odm.studio.core.workspace.IloCurrentWorkspaceController;
import ilog.odm.studio.core.workspace.IloCurrentWorkspaceModel;
import ilog.odm.studio.docview.IloDataActionsUpdater;
import ilog.odm.studio.docview.IloDecisionServiceProviderImpl;
import ilog.odm.studio.docview.IloHomePanel;
import ilog.odm.studio.docview.IloInputErrorDocument;
import ilog.odm.studio.docview.IloScenarioContextDocument;
import ilog.odm.studio.docview.IloScenarioContextView;
import ilog.odm.studio.docview.IloScenarioExplorerView;
import ilog.odm.studio.docview.IloScenarioStatusView;
import ilog.odm.studio.docview.IloScenarioUndoManagerDocument;
import ilog.odm.studio.docview.ScenarioUndoManager;
import ilog.odm.studio.docview.appframefixes.IloApplicationFixes;
import ilog.odm.studio.docview.appframefixes.IloErrorObserver;
import ilog.odm.studio.docview.appframefixes.IloMessageMapperImpl;
import ilog.odm.studio.docview.appframefixes.IloPanelView;
import ilog.odm.studio.docview.docsynchro.IloMDISychronizer;
import ilog.odm.studio.docview.persist.IloConflictViewDisplayer;
import ilog.odm.studio.docview.persist.IloStudioPersistenceManager;
import ilog.odm.studio.extensions.IloExtensionService;
import ilog.odm.studio.extensions.IloMenuContributionExtension;
import ilog.odm.studio.extensions.IloSessionExtension;
import ilog.odm.studio.memory.IloStudioMemoryManager;
import ilog.odm.studio.rightsManagement.impl.IloActionStateManager;
import ilog.odm.studio.security.IloAclHelper;
import ilog.odm.studio.security.impl.IloActionPermissionImpl;
import ilog.odm.studio.settings.IloSettings;
import ilog.odm.studio.settings.IloSettingsHelper;
import ilog.odm.studio.settings.IloSettingsManager;
import ilog.odm.studio.settings.internal.IloSettingsManagerAppFrameImpl;
import ilog.odm.studio.settings.internal.IloSettingsManagerMapImpl;
import ilog.odm.studio.swing.IloSimpleWindowTaskService;
import ilog.odm.studio.swing.IloSwingCredentialDialog;
import ilog.odm.studio.swing.dialogs.IloErrorDetailDialog;
import ilog.odm.studio.swing.edits.IloEditObserver;
import ilog.odm.studio.swing.edits.IloReversibleEdit;
import ilog.odm.studio.swing.focus.IloKeyboardFocusManager;
import ilog.odm.studio.swing.monitoring.ApplicationServices;
import ilog.odm.studio.swing.monitoring.ApplicationUiServices;
import ilog.odm.studio.swing.monitoring.SolveProcessesController;
import ilog.odm.studio.swing.monitoring.SolveProcessesView;
import ilog.odm.studio.swing.monitoring.SolveProcessesViewSwingImpl;
import ilog.odm.studio.swing.monitoring.SwingApplicationUiServices;
import ilog.odm.studio.swing.synchro.IloScenarioSelectionManager;
import ilog.odm.studio.swing.synchro.IloScenarioSelectionObserver;
import ilog.odm.studio.swing.synchro.IloSolveProcessesObserver;
import ilog.odm.studio.swing.util.IloUserLanguageManager;
import ilog.odm.studio.swing.zoom.IloZoomManager;
import ilog.odm.studio.views.IloComparisonManager;
import ilog.odm.studio.views.IloDataLinkProvider;
import ilog.odm.studio.views.IloDataLocationDisplayer;
import ilog.odm.studio.views.IloEditFactory;
import ilog.odm.studio.views.IloHookedScenarioView;
import ilog.odm.studio.views.IloLegendListener;
import ilog.odm.studio.views.IloLegendManager;
import ilog.odm.studio.views.IloMenuFactory;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.studio.views.IloScenarioSelectionInteractor;
import ilog.odm.studio.views.IloScenarioView;
import ilog.odm.studio.views.IloStatusBar;
import ilog.odm.studio.views.hook.IloViewHook;
import ilog.odm.studio.views.impl.IloActionDataManager;
import ilog.odm.studio.views.impl.IloLegendManagerImpl;
import ilog.odm.studio.views.impl.IloODMApplicationImpl;
import ilog.odm.studio.views.impl.IloScenarioEditionRightManager;
import ilog.odm.studio.views.impl.IloScenarioViewProvider;
import ilog.odm.studio.views.impl.IloStudioDataManager;
import ilog.odm.studio.views.summary.MultiScenarioSelection;
import ilog.odm.studio.views.tools.IloActionUpdater;
import ilog.odm.studio.views.tools.IloActionUpdaterAdapter;
import ilog.odm.studio.views.tools.IloDecisionServiceProvider;
import ilog.odm.studio.views.tools.IloScenarioProvider;
import ilog.odm.studio.viewstatesvc.IloViewStateService;
import ilog.odm.studio.viewstatesvc.impl.IloViewStateServiceImpl;
import ilog.odm.studio.viewsvc.impl.IloViewServiceImpl;
import ilog.odm.studio.viewsvc.internal.IloViewService;
import ilog.odm.studio.workspacesvc.IloWorkspaceService;
import ilog.odm.studiosvc.IloStudioConfiguration;
import ilog.odm.studiosvc.IloStudioContextManager;
import ilog.odm.tasksvc.IloProgressMonitor;
import ilog.odm.tasksvc.internal.IloTask;
import ilog.odm.tasksvc.internal.IloTaskServiceImpl;
import ilog.odm.utils.FileUtils;
import ilog.odm.utils.IloClassUtils;
import ilog.odm.utils.IloCredentialManager;
import ilog.odm.utils.IloCredentialPrompter;
import ilog.odm.utils.IloLogger;
import ilog.odm.utils.IloOdmProduct;
import ilog.odm.utils.IloResourceProvider;
import ilog.odm.viewconfig.IloActionDescriptions;
import ilog.odm.viewconfig.IloExplorerFolder;
import ilog.odm.viewconfig.IloExplorerItem;
import ilog.odm.viewconfig.IloScenarioExplorerConfig;
import ilog.odm.viewconfig.IloStudioCustomizationHookConfig;
import ilog.odm.viewconfig.IloViewDescription;
import ilog.odms.utils.lang.IloBaseException;
import ilog.oplodm.service.IloOplDecisionService;
import ilog.oplodm.service.IloOplOdmLauncher;
import ilog.oplodm.util.IloJavaProperties;
import ilog.powerops.swing.tabgroup.TabGroupArea;
import ilog.ui.IloComponentService;
import ilog.ui.IloJideComponentService;
import ilog.ui.utils.IloSwingHelper;
import ilog.views.appframe.docview.IlvDocument;
import ilog.views.appframe.docview.IlvDocumentView;
import ilog.views.appframe.docview.IlvMainWindow;
import ilog.views.appframe.event.ActionHandler;
import ilog.views.appframe.event.ApplicationEvent;
import ilog.views.appframe.event.IlvApplicationAdapter;
import ilog.views.appframe.settings.IlvSettings;
import ilog.views.appframe.settings.SettingsListener;
import ilog.views.appframe.settings.xml.IlvXMLSettings;
import ilog.views.appframe.swing.IlvSwingMainWindow;
import ilog.views.appframe.swing.mdi.IlvMDIClient;
import ilog.views.appframe.swing.util.IlvFocusManager;
import ilog.views.appframe.util.IlvResourceClassResolver;
import ilog.views.powerops.appframe.TabGroupContainerTemplate;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.undo.UndoManager;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class IloStudioApplication
  extends IloApplicationFixes
  implements IloErrorObserver, IloActionUpdater
{
  public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

  private static Logger LOG = ilog.odm.utils.IloLogger.getDesktopStudioLogger();
  
  /**
   * These event ids continue after the framework's last event id. DOCKING_PANES_INITIALIZED is
   * APPLICATION_LAST + 1, SCENARIO_CONFIG_INITIALIZED is + 2, SCENARIO_EXPLORER_VIEW_INITIALIZED
   * is + 3 and MENU_INITIALIZED is + 4.
   */
  public static final int DOCKING_PANES_INITIALIZED;
  static {
   Jlm.setFailureOperation(0) ;
   DOCKING_PANES_INITIALIZED = ilog.views.appframe.event.ApplicationEvent.APPLICATION_LAST+1;
  }

  public static final int SCENARIO_CONFIG_INITIALIZED = DOCKING_PANES_INITIALIZED + 1;
  public static final int SCENARIO_EXPLORER_VIEW_INITIALIZED = SCENARIO_CONFIG_INITIALIZED + 1;
  public static final int MENU_INITIALIZED = SCENARIO_EXPLORER_VIEW_INITIALIZED + 1;

  private boolean _disposed = false;
  private IloOplDecisionService _service ;
  private IloScenarioContextDocument _scenarioContextDocument ;
  private IloInputErrorDocument _inputErrorDocument = null;
  private IloScenarioContextView _currentScenarioContextView;
  private IloScenarioExplorerView _currentExplorerView ;
  private IloScenarioExplorerConfig _currentScenarioConfig ;
  private IloScenarioStatusView _currentStatusView ;
  private javax.swing.JFrame _frame ;
  private IloScenarioSelectionManager _selectionManager ;
  private IlvMDIClient _mdiClient ;
  private IloSettingsManager _settingsManager;
  private IloStudioPersistenceManager _persitenceManager = null;
  private IloLegendManagerImpl _legendManager;
  
  // Exception handling
  private boolean _exitingOnCloseFailure = true;
  private boolean _closeWithoutVeto = false ;
  private final Vector<IloStudioTerminationListener> _studioTerminationListeners = new Vector<IloStudioTerminationListener>();
  private final Set<String> _registeredFiles = new HashSet<String>();
  private final Set<String> _registeredSettings = new HashSet<String>();
  private final Set<Class<?>> _registeredAppFrameworkResolvers = new HashSet<Class<?>>();
  private final Set<Class<?>> _registeredOdmResolvers = new HashSet<Class<?>>();
  
  private final IloActionStateManager _actionRightManager;
  private final javax.swing.undo.UndoManager _scenarioUndoManager;
  
  private SolveProcessesController _solveProcessesControler;
  
  private final IloStatusBar _statusBar;
  
  private final IloScenarioEditionRightManager _editionRightManager;
  
  private final IloStudioMemoryManager _studioMemoryManager = new IloStudioMemoryManager(this); 
  
  private IloReferenceScenariosManager _refScenariosManager;
  
  private boolean _taskServiceJobsHaveBeenStopped = false;
  
  private IloCurrentWorkspaceController _currentWorkspaceController;
  private final IloStudioErrorObserver _errorObserver ;
  private final IloZoomManager _zoomManager;
  private final IloUserLanguageManager _langManager;
  private final IloKeyboardFocusManager _keyboardFocusManager;
  private final IloStudioContextManager _contextManager;
  private IloDockingArea _dockingArea;
  private IloHomePanel _homePanel;
  private final String _titleFormat;
  private final List<IloStudioListener> _studioListeners = new ArrayList<IloStudioListener>();
  private final IloApplicationExtensionsManager _applicationExtensionsManager;
    
  /**
   * Bit set of the reached application initialization states.
   */
  private int _applicationState = 0;
  private static final int APPLICATION_SERVICES_INITIALIZED = 1;
  private static final int APPLICATION_MAIN_WINDOW_CREATED = 2;
  private static final int APPLICATION_DOCKING_PANES_INITIALIZED = 4;
  private static final int MENU_COMPLETED = 8;  
  
  public static final String ACTION_VISIBLE_PROPERTY = "_CustomizeActionVisible";
    
  private final IloActionCollection _actions;
  
  private final IloStudioActionUpdater _actionUpdater;
  
  /**
   * Without an authorization manager the framework's own update runs. With one, the studio updater
   * runs with true, unlike updateActions() below, which passes false and is subject to the lock,
   * the closing state and the initialization check.
   */
  private final IloActionUpdater _superActionUpdater = new IloActionUpdater() {
    public void updateActions() {
      if ( getAutorizationManager() == null ) {
        IloStudioApplication.super.updateActions();
      }else {
        _actionUpdater.processActionsUpdate(true);
      }
    }
  };
  
  /**
   * Nesting counter for lockActionsUpdate and unlockActionsUpdate. While it is above zero,
   * updateActions() does nothing. Two locks followed by one unlock leave it at 1, so updates are
   * still suppressed.
   */
  private final java.util.concurrent.atomic.AtomicInteger _actionsUpdateLock = new java.util.concurrent.atomic.AtomicInteger(0);
  private final IloStudioConfiguration _studioConfiguration ;
  private boolean _isFirstLaunch = false;
  private static final String SESSION_SETTINGS_ID = "ALL";
  
  public IloStudioApplication(JFrame frame, IloOplDecisionService service, IloStudioConfiguration studioConfiguration,
                              IloStudioContextManager contextManager, IloStudioCustomizationHookConfig config,
                              IloActionDescriptions actionDescriptions, URL deployedSettings, boolean resetSettings) {
    super(getApplicationName(service));
    _studioConfiguration = studioConfiguration;
    _applicationExtensionsManager = new IloApplicationExtensionsManager(this);
    _contextManager = contextManager;
    _actionUpdater = new IloStudioActionUpdater(this, contextManager);
    
    IloRepositoryAccessProfile repositoryProfile = service.getDataService().getRepositoryProfile();
    // The settings modes are enabled before any settings are copied or read. The modes are "multi"
    // plus either "concurrent" or "exclusive", or else "single"; "reviewer" is added on top of
    // either.
    boolean multiUserMode = repositoryProfile.isMultiUserMode();
    if (multiUserMode) {
      getSettingsFilter().enableMode("multi");
      switch (repositoryProfile.getConcurrencyMode()) {
        case CONCURRENT:
          getSettingsFilter().enableMode("concurrent");
          break;
        case EXCLUSIVE:
          getSettingsFilter().enableMode("exclusive");
          break;
        default:
          break;
      }
    } else {
      getSettingsFilter().enableMode("single");
    }
    if (IloOplOdmLauncher.getODMStudioType() == IloOplOdmLauncher.ODMStudioType.ODM_REVIEWER) {
      getSettingsFilter().enableMode("reviewer");
    }
    // This runs before any settings are read, so the user settings file is already in place when
    // they are.
    copyUserSettingsFile(deployedSettings, resetSettings, service);
    
    _errorObserver = new IloStudioErrorObserver(frame, this);
    _errorObserver.registerAsExceptionHandler();
    _frame = frame;
    _scenarioUndoManager = new ScenarioUndoManager(this);
    // _service must be set before initSettings, which reaches the service controller through it.
    _service = service;
    // initSettings registers the settings manager with the service controller, and the reference
    // scenarios manager below looks it up there.
    initSettings();
    
    // Shows the conflict view of the current scenario document
    IloConflictViewDisplayer conflictDisplayer = new IloConflictViewDisplayer() {
      @Override
      public void showConflicts() {
        // Does nothing until the scenario context document exists.
        IloScenarioContextDocument scenarioContextDocument = getScenarioContextDocument();
        if (scenarioContextDocument == null)
          return;
        IloDataLocationDisplayer scenarioDocument = scenarioContextDocument.getCurrentScenarioDocument();
        IloDataLocation location = new IloDataLocation("internal.conflictView", -1, -1);
        scenarioDocument.showDataLocation(location);
      }
    };
    _editionRightManager = new IloScenarioEditionRightManager.Impl(_service);
    _persitenceManager = new IloStudioPersistenceManager(this, frame, conflictDisplayer);
    _actionRightManager = new IloActionStateManager(this, config.getActionStataManager(), this);
    _actions = new IloActionCollection(makeOdmApplicationForSettingsInit(), actionDescriptions);
    _statusBar = new IloStatusBar() {
      @Override
      public void sendMessage(String message) {
        // Messages are sent as "MainStatusMessage", with this application as the source.
        IloStudioApplication.this.sendMessage(null, IloStudioApplication.this, "MainStatusMessage", new Object[] {message});
      }
    };
    
    IloApplicationContext applicationContext = getApplicationContext();
    _refScenariosManager = new IloReferenceScenariosManager(applicationContext.getService(IloWorkspaceService.class),
                                                            applicationContext.getService(IloSettingsManager.class));
    _zoomManager = new IloZoomManager(this);
    // The language is reset only together with a settings reset, and only in single-user mode.
    boolean resetLanguage = !multiUserMode && resetSettings;
    _langManager = new IloUserLanguageManager(this, resetLanguage);
    _keyboardFocusManager = new IloKeyboardFocusManager(this);
    
    addApplicationListener(new IlvApplicationAdapter() {
      public void mainWindowInitialized(ApplicationEvent event) {
        // Menus are contributed and MENU_COMPLETED is set before MENU_INITIALIZED is fired, so
        // listeners of that event already see isMenuCompleted() return true.
        contributMenus();
        setApplicationState(MENU_COMPLETED);
        IloStudioApplication.this.fireApplicationEvent(new ApplicationEvent(MENU_INITIALIZED, IloStudioApplication.this));
      }
      
      // The session settings are written on every application close, and the "session"/"ALL"
      // settings are created if they are missing. checkApplicationInitialized reads them back only
      // when they exist.
      public void applicationClosing(ApplicationEvent event) {
        IloSettings wrSettings = getIloSettingsManager().getSettings("session", SESSION_SETTINGS_ID);
        if (wrSettings == null)
          wrSettings = getIloSettingsManager().createSettings("session", SESSION_SETTINGS_ID);
        for (IloSessionExtension ext : getSessionExtensions()) {
          ext.writeSettings(wrSettings);
        }
      }
    });
    _titleFormat = IloOdmResourceProvider.getResourceProvider().getString("studio.frame.title.format");
  }
  
  private void initSettings() {
    // Two stores are kept in step. When settings are initialized, the map manager is filled from
    // the app framework settings or, with local serialization, from the user settings file. When
    // changes are saved, the copy goes the other way or is written to that file.
    final IloSettingsManagerAppFrameImpl afSettingsManager = new IloSettingsManagerAppFrameImpl(this);
    _settingsManager = new IloSettingsManagerMapImpl();

    this.addSettingsListener(new ilog.views.appframe.settings.SettingsListener() {
     
        @Override
        public void settingsRemoved(IlvSettings arg0) {
          
        }
        
        @Override
        public void settingsModified(IlvSettings arg0) {
          
        }
        
        @Override
        public void settingsInitialized(IlvSettings arg0) {
          if(!IloJavaProperties.isLocalSettingsSerialization()){
            IloSettingsHelper.copy(_settingsManager, afSettingsManager);
          }else{
            IloSettingsHelper.readSettings(_settingsManager, getUserSettingsURL());
          }
        }
        
        @Override
        public void settingsAdded(IlvSettings arg0) {
          
        }
        
        @Override
        public void saveChanges(IlvSettings arg0) {
          if(!IloJavaProperties.isLocalSettingsSerialization()){
            IloSettingsHelper.copy(afSettingsManager, _settingsManager);
          }else{
            IloSettingsHelper.writeSettings(_settingsManager, getUserSettingsURL());
          }
        } 
      });
    try {
      _service.getApplicationContext().getService(IloServiceController.class).initializeService( _settingsManager,true, IloSettingsManager.class);
    } catch(Exception e) {
      // A failure here aborts construction of the application.
      throw new RuntimeException(e);
    }
    

  }
  
  private void updateOdmAppForAction(IloStudioApplication application) {
    // Every action gets its own data manager, its own action settings keyed by its implementation
    // class and its own ODM application. The providers, observers and selection interactor are
    // shared. This needs the scenario context document, so it runs only after initializeDocuments
    // has created it.
    IloOplDecisionService service = application.getDecisionService();
    IloScenarioContextDocument scenarioContextDocument = application.getScenarioContextDocument();
    IloScenarioProvider scenarioProvider = 
      scenarioContextDocument.makeScenarioProvider();
    IloEditObserver editObserver = scenarioContextDocument.getCurrentScenarioDocument();
    IloErrorObserver errorObserver =  application;
    IloDataLocationDisplayer locationDisplayer = scenarioContextDocument.getCurrentScenarioDocument();
    IloDecisionServiceProvider decisionServiceProvider = 
       new IloDecisionServiceProviderImpl(
            application.getDecisionService().getProfile(),
            application.getSolveProcessesController());
    IloActionUpdater actionUpdater = new IloActionUpdaterAdapter(application);
    IloScenarioSelectionInteractor currentScenarioInteractor = makeScenarioSelectionInteractor(application.getSelectionManager());
    IloScenarioEditionRightManager editionRightManager = new IloScenarioEditionRightManager.Impl(service);
    
    for( Iterator<IloActionHandler> iterator = _actions.iterator() ; iterator.hasNext() ; ){
      final IloActionHandler next = iterator.next();
      final IloStudioDataManager studioDataManager = new IloActionDataManager(service, scenarioProvider, 
                editObserver, _scenarioUndoManager, errorObserver, next.getActionDescription(),editionRightManager);
      final IloSettings settings = application.getIloSettingsManager().createSettings("action",next.getActionDescription().getImplementationClass());
      final IloODMApplication odmapp = new IloODMApplicationImpl(studioDataManager, locationDisplayer, 
                    decisionServiceProvider, actionUpdater, currentScenarioInteractor,application.getIloSettingsManager(),settings,_statusBar,_refScenariosManager);
      _actions.updateOdmApplication(next,odmapp,studioDataManager);
    }

  }
  
  private IloStudioDataManager createStudioDataManager(IloStudioApplication application) {
    IloOplDecisionService service = application.getDecisionService();
    IloScenarioContextDocument scenarioContextDocument = application.getScenarioContextDocument();
    IloScenarioProvider scenarioProvider = 
      scenarioContextDocument.makeScenarioProvider();
    IloEditObserver editObserver = scenarioContextDocument.getCurrentScenarioDocument();
    IloErrorObserver errorObserver =  application;
    IloScenarioEditionRightManager editionRightManager = new IloScenarioEditionRightManager.Impl(service);
    return new IloStudioDataManager(service, scenarioProvider, 
      editObserver, _scenarioUndoManager, errorObserver, new String[0],editionRightManager);
  }
  
  private IloScenarioSelectionInteractor makeScenarioSelectionInteractor(
  		                            final IloScenarioSelectionManager selectionManager) {
    IloScenarioSelectionInteractor scenarioSelectioninteractor = new IloScenarioSelectionInteractor(){
      @Override
      public void changeCurrentScenario(IloScenarioLink newCurrent) {
        selectionManager.newScenarioSelection(newCurrent);
      }

      @Override
      public IloScenarioLink getCurrentScenario() {
        return selectionManager.getCurrentSelection();
      }};
    
    return scenarioSelectioninteractor;
  }
  
  
  
  public synchronized SolveProcessesController getSolveProcessesController() {
    // The controller is built on the first call and reused after that. The method is synchronized
    // so concurrent first callers get the same controller. The delegates look up the current
    // scenario document on every call, so they follow document changes made after creation.
    if (_solveProcessesControler == null) {
      SolveProcessesController.CurrentScenarioSelectionModel currentScenarioSelectionModel = new SolveProcessesController.CurrentScenarioSelectionModel() {
        @Override
        public void changeCurrentSelection(IloScenarioLink newScenarioLink) {
          getSelectionManager().newScenarioSelection(newScenarioLink);
        }
        @Override
        public IloScenarioLink getCurrentSelection() {
          return getSelectionManager().getCurrentSelection();
        }
      };
      ApplicationServices appServices = new ApplicationServices() {
        @Override
        public IloWorkspace getCurrentWorkspace() {
          return _currentWorkspaceController.getCurrentWorkspaceModel()
          .getCurrentWorkspace();
        }
        
        @Override
        public IloScenarioViewProvider getScenarioViewProvider() {
          return getScenarioContextDocument().getCurrentScenarioDocument();
        }
        @Override
        public boolean saveCurrentScenario() {
          return getPersistenceManager().saveCurrentScenario();
        }
        @Override
        public boolean updateCurrentScenarioForCheck(boolean askUser) {
          return getPersistenceManager().updateCurrentScenarioForCheck(askUser);
        }
        @Override
        public SolveProcessesController.CurrentScenarioSelectionModel getCurrentScenarioSelectionModel() {
          return currentScenarioSelectionModel;
        }
        @Override
        public IloOplDecisionService getDecisionService() {
          return _service;
        }
      };
      ApplicationUiServices appUiServices = new SwingApplicationUiServices(getResourceProvider(), (JFrame) getMainComponent(),this) {
          @Override
          public void refreshAllCommandStatesDisplay() {
            // Refresh requests from the solve UI go through updateActions, with its lock and
            // closing checks.
            updateActions();
          }
      };

      final IloResourceProvider resources = getResourceProvider();
      IloSolveProcessesObserver solveObserver = new IloSolveProcessesObserver() {
          @Override
          public void newErrorReport(IloScenario updatedScenario) {
            getDelegate().newErrorReport(updatedScenario);
          }

          private IloSolveProcessesObserver getDelegate() {
            return getScenarioContextDocument()
                                .getCurrentScenarioDocument();
          }
          
          @Override
          public void newGoalBounds(IloScenario updatedScenario) {
            getDelegate().newGoalBounds(updatedScenario);
          }
          
          @Override
          public void newOperationStarted(IloScenario scenario) {
            getDelegate().newOperationStarted(scenario);
          }
          
          @Override
          public void newSolveResult(IloScenario updatedScenario) {
            getDelegate().newSolveResult(updatedScenario);
          }
          
          @Override
          public void scenarioUpdated() {
            getDelegate().scenarioUpdated();
          }
          
          @Override
          public void newCustomAlgoResult(IloScenario updatedScenario) {
            getDelegate().newCustomAlgoResult(updatedScenario);
          }
      };
      final IloSettingsManager settingsManager = getIloSettingsManager();
      _solveProcessesControler = new SolveProcessesController(appServices, appUiServices, resources, solveObserver, settingsManager) {
            @Override
            protected SolveProcessesView makeView(final IloResourceProvider resources) {
              return new SolveProcessesViewSwingImpl(this, resources, settingsManager, IloStudioApplication.this, appUiServices);
            }
      };
    }
    return _solveProcessesControler;
  }

  @Override
  public void setActiveView(IlvDocumentView view, boolean mdi) {
    // Panel views are told about activation around the framework call: the old view is deactivated
    // before it and the new view activated after it. Selecting the same view again changes
    // neither.
    IlvDocumentView unactiveView = getActiveView(false);
    if (unactiveView instanceof IloPanelView && view != unactiveView) {
      ((IloPanelView) unactiveView).setActive(false);
    }
    super.setActiveView(view, mdi);
    if (view instanceof IloPanelView && view != unactiveView) {
      ((IloPanelView) view).setActive(true);
    }
  }

  public IloOplDecisionService getDecisionService() {
    return _service ;
  }
  
  /**
   * Get the application context for this application.
   * @return IloApplicationContext
   */
  public IloApplicationContext getApplicationContext() {
    // Returns null once shutdown has released the service.
    return _service == null? null : _service.getApplicationContext();
  }

  /**
   * Get the view service for this application.
   */
  public IloViewService getViewService() {
    return _service == null? null : _service.getApplicationContext().getService(IloViewService.class);
  }

  /**
   * Get the view state service for this application.
   */
  public IloViewStateService getViewStateService() {
    return _service == null? null : _service.getApplicationContext().getService(IloViewStateService.class);
  }
  
  /**
   * Get the component service for this application.
   */
  public IloComponentService getComponentService() {
    return _service == null? null : _service.getApplicationContext().getService(IloComponentService.class);
  }
  
  void setComponentService( IloJideComponentService componentService ) {
    _actionUpdater.setComponentService(componentService);        
  }

  public boolean isMenuCompleted() {
    return hasApplicationState(MENU_COMPLETED);
  }

  /**
   * Set the multi document interface component.
   * @param client IlvMDIClient the mdi component to use.  
   */
  public void setMDIClient( IlvMDIClient client ) {
    _mdiClient = client ;          
  }
  
  public void repaintAll() {
    if (_frame != null)
      _frame.repaint() ;
  } 
  
  private boolean isInitializationComplete() {
    return _scenarioContextDocument != null;
  }

  
  private void initRoleListener() {
    IloSecurityManager securityService =
      getApplicationContext().getService(IloSecurityManager.class);
    if (securityService instanceof IloAclContextSecurityManager) {
      IloAclContextSecurityManager acsm = (IloAclContextSecurityManager) securityService;

      acsm.addLocalRoleListener(new IloLocalRoleListener() {

        IloScenarioLink currentScenario = null;
        
        @Override
        public void preLocalRoleChanged(IloLocalRoleEvent event) {
          // Events without an old role are ignored, so only a change from one role to another
          // closes and reopens the workspace.
          if (event.getOldRoleName() == null)
            return;
          
          try 
          {
            // The selection is kept in this listener between the pre and post events so it can be
            // restored after reopening.
            currentScenario = getSelectionManager().getCurrentSelection();
            IloStudioApplication.this.openWorkspace(null); // close the current workspace
          } catch(IloDataException ex) {
            ;
          }          
        }

        @Override
        public void postLocalRoleChanged(IloLocalRoleEvent event) {
          if (event.getOldRoleName() == null)
            return;
          
          IloWorkspace workspace = null;
          try {
            workspace = getOrCreateInitialWorkspace();
          } catch (Exception e) {
            // If no initial workspace can be found or created, the first workspace the user can
            // read is used. It may stay null.
            IloDataService dataService = getDecisionService().getDataService();
            Collection<IloWorkspace> workspaces = ((ilog.odm.datasvc.internal.IloDataService)dataService).getWorkspaces();
            for (IloWorkspace ws : workspaces) {
              if (IloAclHelper.hasReadPermission(getApplicationContext(), ws)) {
                workspace = ws;
                break;
              }
            }
          }

          // The finally block runs even when reopening fails, so the layout, actions and views
          // always follow the new role.
          try
          {
            IloStudioApplication.this.openWorkspace(workspace);
            getSelectionManager().newScenarioSelection(currentScenario);
          }
          catch(IloDataException ex) 
          {
            return;
          }
          finally
          {
            ((IloViewStateServiceImpl)getViewStateService()).applyDefaultRoleLayout();
            updateActions();
            updateViews();
            sendActionEvent("ui.window.RestoreDockConfig");
          }
          
        }

      });
    }
  }
  
  private IloScenarioLink getDefaultRoleScenario() {
    IloSecurityManager securityService =
    getApplicationContext().getService(IloSecurityManager.class);
    if (securityService instanceof IloAclContextSecurityManager) {
      IloAclContextSecurityManager securityManager = 
        (IloAclContextSecurityManager) securityService;
      
      List<String> roles = securityManager.getRoleNames();
      for (String role : roles)
      {
        Map<String,String> roleProperties = securityManager.getRoleProperties(role);
        if (roleProperties.containsKey("default.scenario.name"))
        {
          String defaultScenarioName = roleProperties.get("default.scenario.name");
          IloWorkspace workspace = _studioConfiguration.getInitialWorkspace();
          if (workspace != null)
          {
            // Only the direct children of the initial workspace are searched. Roles are tried in
            // list order, and the first scenario whose name matches wins.
            for (IloWorkspaceItem item : workspace.getChildren())
            {
              if (item instanceof IloScenarioLink)
              {
                IloScenarioLink scenarioLink = (IloScenarioLink) item;
                if (scenarioLink.getScenario().getName().equals(defaultScenarioName))
                  return scenarioLink;
              }
            }
          }
        }
      }
    }
    return null;
  }
  
  private IloWorkspace getDefaultRoleWorkspace() {
    IloSecurityManager securityService =
    getApplicationContext().getService(IloSecurityManager.class);
    if (securityService instanceof IloAclContextSecurityManager) {
      IloAclContextSecurityManager securityManager = 
        (IloAclContextSecurityManager) securityService;
      
      List<String> roles = securityManager.getRoleNames();
      for (String role : roles)
      {
        Map<String,String> roleProperties = securityManager.getRoleProperties(role);
        if (roleProperties.containsKey("default.workspace.name"))
        {
          String defaultWorkspaceName = roleProperties.get("default.workspace.name");
          IloDataService dataService = getDecisionService().getDataService();
          // The first workspace with exactly that name is returned. A role whose name matches no
          // workspace lets the next role be tried.
          for (IloWorkspace workspace : dataService.getWorkspaces())
          {
            if (workspace.getName().equals(defaultWorkspaceName))
              return workspace;
          }
        }
      }
    }
    return null;
  }
  
  /** Create and initialize the documents that the application will create.
   *  Those documents are used as singletons in the application
   */
  public void initializeDocuments() throws IloDataException {
    // A workspace named by a role takes precedence over the recent one. A role scenario replaces
    // the initial scenario only when one is found, and that lookup reads the initial workspace set
    // just above.
    IloWorkspace defaultWorkspace = getDefaultRoleWorkspace();
    if (defaultWorkspace == null)
      defaultWorkspace = getRecentWorkspace();
    _studioConfiguration.setInitialWorkspace(defaultWorkspace);
    IloScenarioLink scenarioLink = getDefaultRoleScenario();
    if (scenarioLink != null)
      _studioConfiguration.setInitialScenarioLink(scenarioLink);
    
    IloWorkspace initialWorkspace = null;
    
    IloWorkspaceService workspaceService =
      getApplicationContext().getService(IloWorkspaceService.class);
    _currentWorkspaceController = new IloCurrentWorkspaceController(workspaceService);
    
    // setSelectionManager must have been called first, because the selection manager is used right
    // after this document is created. The document is created with no workspace; it gets one from
    // the workspace model set just after.
    _scenarioContextDocument = (IloScenarioContextDocument) newDocument(getDocumentTemplate("ScenarioContext"), true, initialWorkspace);
    _scenarioContextDocument.setCurrentWorkspaceModel(_currentWorkspaceController.getCurrentWorkspaceModel());
    
    // Initialize the scenario selection manager with the scenario view.
    _selectionManager.setEditManager(_scenarioContextDocument.getCurrentScenarioDocument(), this);

    // The input error document and the actions both build data managers from the current scenario
    // document, so they come after that document exists.
    getInputErrorDocument();
    registerActions();
  }

  
  private void registerActions() {
    updateOdmAppForAction(this);
    for( Iterator<IloActionHandler> iterator = _actions.iterator() ; iterator.hasNext() ; ) {
      final IloActionHandler cah = iterator.next();
      final IloMessageMapperImpl messageMapper = new IloMessageMapperImpl(cah){
        protected boolean checkPermission( Action action ) {
          return getActionStateManager().isGlobalActionEnabled(action);
        }
      };
      messageMapper.setErrorObserver(this);
      cah.registerMappings(messageMapper);
      addActionHandler(messageMapper);
    }
    _applicationExtensionsManager.registerODMActions();
  }
  
  public IloWorkspace getRecentWorkspace(){
    IloDataService dataService = getDecisionService().getDataService();
    IloWorkspace workspace = null;
    
    // Uses the first entry of the recent file list. The result is null when the list is empty or
    // that workspace no longer exists.
    if (getRecentFileList().getRecentFileCount() > 0) {
      String workspaceID = getRecentWorkspaceID(0);
      workspace = dataService.getWorkspace(workspaceID);
    }
    return workspace;
  }
  
  public IloWorkspace getOrCreateInitialWorkspace()
  {
    IloDataService dataService = getDecisionService().getDataService();
    
    IloWorkspace workspace = null;
    
    if (getRecentFileList().getRecentFileCount() > 0) {
      String workspaceID = getRecentWorkspaceID(0);
      workspace = dataService.getWorkspace(workspaceID);
    }
    
    // With no recent workspace, a new one is created only if none exist and the user may create
    // one. Otherwise the first workspace listed is used. The result can still be null.
    if (workspace == null)
    {
      if (dataService.getWorkspaces().isEmpty())
      {
        if (IloAclHelper.hasCreateWorkspacePermission(getApplicationContext()))
          workspace = dataService.createWorkspace();
      }
      else
        workspace = dataService.getWorkspaces().iterator().next();
    }
    
    return workspace;
  }

public boolean isHandlingError() {
	return _errorObserver!=null && _errorObserver.isHandlingError();
}

/** Show an error dialog */
  public void showError(String message, Throwable detail){
    _errorObserver.showError(message, detail) ;
  }
  
  public void showError(Throwable detail){
    _errorObserver.showError(detail);
  }
  
  public void showError(Object targetObject,String message, Throwable detail) {
  _errorObserver.showError(targetObject,message,detail);
}
  
  private void showProfileError ( String message ) {
    String title = getResourceProvider().getFormattedString("Error.Profile.title", null);
    IloErrorDetailDialog errorDialog = new IloErrorDetailDialog(title, getResourceProvider()) ;
    errorDialog.showError(getMainComponent(), message, (String) null);
    
  }

  
  public void setSelectionManager(IloScenarioSelectionManager selectionManager) {
    _selectionManager = selectionManager;
    // The frame title is refreshed on every selection change.
    _selectionManager.addSelectionObserver(new IloScenarioSelectionObserver(){
      @Override
      public void scenarioSelectionChanged(IloScenarioLink oldSelection,
                              IloScenarioLink newSelection) {
        // Scenario selection changed, update the frame title
        updateFrameTitle();
      }});
  }
  
  public IloScenarioSelectionManager getSelectionManager() {
    return _selectionManager;
  }

  public IloZoomManager getZoomManager(){
	 return _zoomManager; 
  }

  public IloUserLanguageManager getLanguageManager() {
	return _langManager;
}
  
  public IloScenarioContextDocument getScenarioContextDocument() {
    return _scenarioContextDocument ;
  }
  
  public IloScenarioExplorerView getCurrentExplorerView() {
    return _currentExplorerView ;
  }
  
  public void setCurrentStatusView(IloScenarioStatusView view) {
    view.setApplication(this);
    _currentStatusView = view ;
  }
  
  public IloScenarioStatusView getCurrentStatusView() {
    return _currentStatusView;
  }
  
  public void setCurrentExplorerView(IloScenarioExplorerView view ) {
    view.setApplication(this);
    _currentExplorerView = view ;
    
    // setMDIClient must be called before this for MDI windows to be synchronized with the explorer
    // view. The event is fired after the view is stored.
    if( _mdiClient != null ) {
      IloMDISychronizer synchro = new IloMDISychronizer( view );
      _mdiClient.addMDICLientListener(synchro);
    }
  
    fireApplicationEvent(new ApplicationEvent(SCENARIO_EXPLORER_VIEW_INITIALIZED,view));

  }
  
  public void setCurrentScenarioContextView(IloScenarioContextView view ) {
    _currentScenarioContextView = view ;
  }

  public IloScenarioContextView getCurrentScenarioContextView() {
    return _currentScenarioContextView ;
  }

  public IloInputErrorDocument getInputErrorDocument() {
    // The document is created on the first call and reused after that.
    // getScenarioUndoManagerDocument returns null until then.
    if (_inputErrorDocument == null)
    {
      _inputErrorDocument=(IloInputErrorDocument)newDocument(getDocumentTemplate("odm.view.Issues"),
                                                             true, null);
      _inputErrorDocument.setStudioDataManager(createStudioDataManager(this));
    }
    return _inputErrorDocument;
  }
  
  
   public IloSettingsManager getIloSettingsManager(){
    return _settingsManager;
    
  }
  
  public IloDataLocationDisplayer getItemDisplayer() {
    return getScenarioContextDocument().getCurrentScenarioDocument();
  }
  
  public void setDockingArea(IloDockingArea dockingArea){
    _dockingArea = dockingArea;
  }
  
  public IloDockingArea getDockingArea(){
    return _dockingArea;
  }
  
  /**
   * @return false if saving is waiting for the scenario to be saved
   */
  public boolean saveDocument(IlvDocument doc) {
    // This is read before any asynchronous work, so the close reissued after saving uses the same
    // force flag as the close in progress.
    final boolean forceClose = isCloseWithoutVeto() ;
    // During a close, scenarios are saved in a background task, and close is issued again on the
    // event thread afterwards. Returning false stops the current close from going on in the
    // meantime. Tasks are stopped before the save task is submitted, because stopping removes
    // every task and would otherwise remove the save task too.
    if (isClosing()) {
      final IloWorkspace workspace = 
        _currentWorkspaceController.getCurrentWorkspaceModel()
        .getCurrentWorkspace();
      stopTaskServiceTasksOnShutdown();
      IloTaskServiceImpl.getInstance().submit(new IloTask(null) {
        @Override protected void run(IloProgressMonitor monitor) throws Exception {
          _persitenceManager.saveAllScenarios(workspace);
          SwingUtilities.invokeLater(new Runnable() {
            
            @Override
            public void run() {
              close(forceClose);
            }
            
          });
        }
      });
      return false;
    } else {
      // Outside a close the save runs asynchronously and the caller goes on at once.
      _persitenceManager.asyncSaveAllScenarios();
    }
      
     return true;
  
  }
  
  public static String getApplicationName(IloDecisionService service) {
    return getVersionedApplicationName(service);
  }
  
  private static String getVersionedApplicationName(IloDecisionService service) {
    // The product version is part of this name, and getPreviousSettingsURL expects this exact name
    // to appear in the user settings path. Example: "ODME/<version>/My_Svc_1".
    return "ODME/" + IloOdmProduct.getFullVersionAsString() + "/" + getSettingsServiceName(service);
  }
  
  private static String getUnversionedApplicationName(IloDecisionService service) {
    return "ODM/" + getSettingsServiceName(service);
  }
  
  private static String getSettingsServiceName(IloDecisionService service) {
    String decisionServiceName = service.getProfile().getDecisionServiceName();
    // For example, "My Svc:1" becomes "My_Svc_1" before cleanFileName runs. A null service name
    // gives "unnamed_service".
    String suffix = decisionServiceName == null ? "unnamed_service" : makeFileEnabledName(decisionServiceName);
    return ilog.odm.utils.FileUtils.cleanFileName(suffix, new java.util.HashMap<>());
  }
  
  private static String makeFileEnabledName(String name) {
    String result = name.replace(' ', '_');
    result = result.replace('/','_');
    result = result.replace('\\','_');
    result = result.replace(':','_');
    return result;
  }
  
  /**
   * Import a scenario set.
   * Display an error dialog in case of trouble
   */
  public IloWorkspaceItem importScenarioSet(IloWorkspaceFolder parent, 
                                      File file) 
  {
    // A missing file is reported and null is returned without touching the parent folder.
    if ( !file.exists() ) {
      String errorMessage = getFormattedString("Persistency.missingFile", null);
      showError(errorMessage,null);
      return null;
    }
    try {
      IloWorkspaceItem importedItem = parent.importScenarioSet(file) ;
      return importedItem;
    }
    catch(IloDataException ex) {
      // This can be thrown if there is a problem importing the data
      String errorMessage = 
        getFormattedString("Persistency.readErrorRegular",
                           new Object[] {ex.getLocalizedMessage()});
      showError(errorMessage, ex) ;
    }
    catch(Throwable ex) {
      String errorMessage = 
        getFormattedString("Persistency.readError", null);

      showError(errorMessage,ex);
      // Out of memory is shown and then rethrown; other failures end with a null result.
      if (ex instanceof OutOfMemoryError)
        throw (OutOfMemoryError) ex;
    }

    return null;
  
  }

  IloCurrentWorkspaceModel getCurrentWorkspaceModel() {
    return _currentWorkspaceController.getCurrentWorkspaceModel();
  }
  
  public IloWorkspace getCurrentWorkspace() {
    return _currentWorkspaceController.getCurrentWorkspaceModel().getCurrentWorkspace();
  }
  
  /** 
   * Open a workspace.
   * @param workspace the workspace to open. 
   */
  public boolean openWorkspace(IloWorkspace workspace) throws IloDataException
  {
      try {
        // A null workspace closes the current one, which is how the role listener uses it. On
        // failure the error is shown and false is returned. An out-of-memory error is shown and
        // then rethrown.
        _currentWorkspaceController.getCurrentWorkspaceModel().setCurrentWorkspace(workspace);
        return true;
      } catch (IloInvalidDataException ex) {
        String errorMessage = getFormattedString("Persistency.readError", null);
        // The message is compared with the localized "object removed" text so that the
        // deleted-workspace message can be shown instead.
        if (ex.getMessage().equals(getFormattedString("ilog.odm.datasvc.ObjectRemoved", null)))
          errorMessage = getFormattedString("Persistency.workspace.deleted.message", new Object[] { workspace.getName() });
        showError(errorMessage, ex);
        return false;
      } catch (Throwable ex) {
        String errorMessage = getFormattedString("Persistency.readError", null);
        showError(errorMessage, ex);
        if (ex instanceof OutOfMemoryError)
          throw (OutOfMemoryError) ex;
        return false;
      }
  }

  public IloLegendManagerImpl getLegendManager() {
    return _legendManager;
  }

  public boolean initialize() {
    final boolean result = super.initialize();
    if(result){
      customizePredefinedActions();
    }

    // After the framework initialization, the credential dialog's settings are saved and its held
    // credential is cleared. The legend manager and the role listener are set up last, and both
    // use services.
    IloCredentialManager cm = _service.getDataService().getCredentialManager();
    IloCredentialPrompter prompter = (cm == null) ? null : cm.getPrompter();
    if (prompter instanceof IloSwingCredentialDialog) {
      ((IloSwingCredentialDialog) prompter).saveSettings(_settingsManager);      
      ((IloSwingCredentialDialog) prompter).clearCredential(); // reset credentials
    }
    
    initializeLegendManager();
    initRoleListener();
    return result;
  }
  
  public IloStudioPersistenceManager getPersistenceManager(){
    return _persitenceManager ;
  }

  public javax.swing.JFrame getFrame() {
    return _frame ;
  }

  public boolean close(boolean force) {
    // Legend settings are saved before the veto checks, so they are kept even when the close is
    // refused. A forced close skips both the exit permission check and the termination listeners.
    if (getLegendManager() != null) {
      getLegendManager().saveSettings(_settingsManager);      
    }

    if (!force && (!isExitAllowed() || !fireStudioClosing()))
      return false;
    // Kept so that saveDocument can reissue the close with the same force flag.
    _closeWithoutVeto = force;
    return super.close(force);
  }
  
  private void launchShutdownSequence() {
    // Pending tasks are stopped before the shutdown job is submitted, so the job is not among
    // those removed. The task service itself is shut down only at the end of the job, after
    // resources have been released.
    stopTaskServiceTasksOnShutdown();
    String title = getResourceProvider().getFormattedString("Studio.Shutdown.Job.Name", null);
    final IloTask shutdownServicesJob = new IloTask(title) {
      private static final long serialVersionUID = 1L;
      @Override
      public void run(IloProgressMonitor monitor) {
        releaseAllResourcesAndActuallyCloseStudio();
        IloTaskServiceImpl.getInstance().shutdown();
      }
    };
    IloSimpleWindowTaskService taskService = new IloSimpleWindowTaskService();
    taskService.registerAsTaskService(_frame.getTitle(), getResourceProvider().getFormattedString("Studio.Shutdown.Job.Name", null), false);
    IloTaskServiceImpl.getInstance().submit(shutdownServicesJob);
  }

  public boolean isDisposed() {
    return _disposed;
  }

  private void releaseAllResourcesAndActuallyCloseStudio() {
    // This runs inside the shutdown task, and its order matters. The disposed flag is set first.
    // Persistence stops before settings are committed. Settings are committed while the frame and
    // the service still exist, and the frame is disposed before the service is ended. Any failure
    // is logged and shown unless an error is already being shown, and then the process exits.
    try {
      // Flag this application as disposed
      _disposed = true;

      _errorObserver.unregisterAsExceptionHandler();
      if (_persitenceManager != null)
        _persitenceManager.stop();
      // commitSettingsChanges needs both the service and the frame, so it must stay ahead of the
      // code below that releases them.
      if (_service != null && _frame != null)
        commitSettingsChanges();
      if (_service != null && getScenarioContextDocument() != null)
        getScenarioContextDocument().getUndoManager().discardAllEdits();
      if (_frame != null) {
        // Disposing floating docking windows can throw IndexOutOfBoundsException. It is logged at
        // FINE level and shutdown goes on.
        try {
          _frame.dispose();
        } catch (IndexOutOfBoundsException e) {
          LOG.log(Level.FINE, "JIDE floating windows", e);
        }
        _frame = null;
      }
      if (_service != null) {
        _service.end();
        // With _service null, getApplicationContext, getViewService, getViewStateService and
        // getComponentService return null from here on.
        _service = null;
      }
      _currentExplorerView = null;
      _refScenariosManager = null;
      ilog.views.appframe.swing.util.IlvFocusManager.RemoveFocusManager(this);
      getSettingsManager().setApplication(null);
      ilog.odm.studio.views.summary.MultiScenarioSelection.resetInstance() ;
      // UIManager keeps its listeners for the whole JVM, so docking bar listeners left there would
      // keep the closed application's objects reachable. The array is a copy, so removing entries
      // inside the loop does not disturb it.
      PropertyChangeListener[] propertyChangeListeners = UIManager.getPropertyChangeListeners();
      for (int i = propertyChangeListeners.length; --i >=0;) {
        PropertyChangeListener propertyChangeListener = propertyChangeListeners[i];
        String name = propertyChangeListener.getClass().getName();
        if (name.startsWith("ilog.views.appframe.swing.IlvDockingBarArea$DockingBarAreaListener$"))
          UIManager.removePropertyChangeListener(propertyChangeListener);
      }
      if (getMainWindow() != null)
        getMainWindow().setApplication(null);
      releaseResourceBundle();
      fireStudioClosed();
    } catch (final Throwable ex) {
      IloStudioMessageCodes.CIVOC0027E_EXCEPTION_DURING_SHUTDOWN.log(ex);
      IloSwingHelper.invokeLater(new Runnable() {
        @Override
        public void run() {
          if(!_errorObserver.isHandlingError()){
            JOptionPane.showMessageDialog(null, getResourceProvider().getFormattedString("Studio.Shutdown.Error.Message", null), getResourceProvider().getFormattedString("Studio.Shutdown.Error.Title", null), JOptionPane.ERROR_MESSAGE);
          }
          // The process exits after the dialog step, whether or not the dialog was shown.
          System.exit(0);
        }
      }, "displayError");
    }
  }

  protected void quit() {
    launchShutdownSequence();
  }

  private boolean isExitAllowed() {
    // Only an ACL security manager can forbid exiting, through the "Exit" action permission of the
    // current principals. Any other security manager allows it.
    IloSecurityManager securityManager =
    getApplicationContext().getService(IloSecurityManager.class);
    
    if ( securityManager instanceof IloAclContextSecurityManager ) {
      IloAclContextSecurityManager actSecurityManager = (IloAclContextSecurityManager)securityManager;
      Set<IloPrincipal> principals = _contextManager.getPrincipals();
      
      IloPermission permission = new IloActionPermissionImpl("Exit", _contextManager.getContext());
      return actSecurityManager.hasPermission(principals, permission);
    }
    
    return true;
  }
  
  private boolean fireStudioClosing() {
    @SuppressWarnings("hiding")
    final IloStudioTerminationListener[] listeners = _studioTerminationListeners.toArray(new IloStudioTerminationListener[0]);
    for(IloStudioTerminationListener listener : listeners){
      if(listener instanceof IloStudioTerminationListenerExt) {
        if(!((IloStudioTerminationListenerExt) listener).studioClosing()){
          return false;
        }
      }
    }
    return true;
  }
  
  private void fireStudioClosed() {
    @SuppressWarnings("hiding")
    final IloStudioTerminationListener[] listeners = _studioTerminationListeners.toArray(new IloStudioTerminationListener[0]);
    for(IloStudioTerminationListener listener : listeners){
      listener.studioClosed();
    }
  }

  public boolean isExitingOnCloseFailure() {
    return _exitingOnCloseFailure;
  }
  
  public void setExitingOnCloseFailure(boolean exitingOnClose) {
    _exitingOnCloseFailure = exitingOnClose;
  }

  public void updateTitle() {
    // The title changes only when the explorer config has an app title. In multi-user mode the
    // user name is appended in parentheses. Otherwise, under an ACL security manager, the local
    // role names are appended in the list's string form.
    if (_service.getDataService().isMultiUserMode()) {
      if (_currentScenarioConfig != null && _currentScenarioConfig.getAppTitle() != null) {
        String title = _currentScenarioConfig.getLocalizedAppTitle() + 
          " (" +_service.getDataService().getCurrentSession().getUser().getName() + ")";
        setTitle(title);
      }
    }else {
      if (_currentScenarioConfig != null && _currentScenarioConfig.getAppTitle()!= null) {
        String title = _currentScenarioConfig.getLocalizedAppTitle();
        IloSecurityManager securityService =
          _service.getApplicationContext().getService(IloSecurityManager.class);
        if (securityService instanceof IloAclContextSecurityManager) {
          IloAclContextSecurityManager aclsm = (IloAclContextSecurityManager) securityService;
          List<String> roles = aclsm.getLocalRoleNames();
          title += " " + roles;
        }
        setTitle(title);
      }
    }
  }
  
  public void updateFrameTitle() {
    String title = getTitle();
    // The title format receives the current title as {0} and a name as {1}. It is applied once for
    // the selected scenario and again for the active view id, so the view id wraps the title
    // already extended with the scenario name.
    IloScenarioLink scenario = (getSelectionManager() == null) ? null : getSelectionManager().getCurrentSelection();
    if (scenario != null)
      title = MessageFormat.format(_titleFormat, title, scenario.getScenario().getName());
    IloViewStateService service = getViewStateService();
    IloScenarioView view = (service == null) ? null : service.getActiveView();
    if (view != null)
      title = MessageFormat.format(_titleFormat, title, view.getId());
    _frame.setTitle(title);
  }

  public void updateViews() {
    IloViewService viewService = getApplicationContext().getService(IloViewService.class);
    // The explorer view is updated only with this view service implementation. The titles are
    // refreshed in every case.
    if (viewService != null && viewService instanceof IloViewServiceImpl) {
      IloViewServiceImpl viewServiceImpl = (IloViewServiceImpl)viewService;
      viewServiceImpl.fireScenarioChanged();
      _currentExplorerView.update();
    }
    updateTitle();
    updateFrameTitle();
  }
  
  public IloAuthorizationManager getAutorizationManager() {
    return _actionUpdater.getAutorizationManager();
  }

  public void setAuthorizationManager(IloAuthorizationManager authorizationManager) {
    // Setting the manager also adds the extensions' action handler and the updater as action
    // handlers.
    _actionUpdater.setAuthorizationManager(authorizationManager);
    addActionHandler(getApplicationExtensionsManager().getODMActionsHandler());
    addActionHandler(_actionUpdater);
  }
  
  void superUpdateActions() {
    super.updateActions(); 
  }
  
  void superUpdateAction(String action) {
    super.updateAction(action);
  }
  
  void superUpdateAction(Action action) {
    super.updateAction(action);
  }
  
  public void updateActions() {
    // Updates are skipped until the scenario context document exists, while the update lock is
    // held and while the application is closing.
    if ( isInitializationComplete() && _actionsUpdateLock.get() == 0 && !isClosing() ) {
      _actionUpdater.processActionsUpdate(false);
    }

  }

  public boolean updateAction(Action action) {
    if ( isInitializationComplete() && !isClosing() ) {
      _actionUpdater.processActionUpdate(action);      
    }
    // Always returns false, whatever the updater did.
    return false;
  }

  public boolean updateAction(String action) {
    if ( isInitializationComplete() && !isClosing() ) {
        _actionUpdater.processActionUpdate(action);
    }
    return false;
  }

  public void updateActions(Collection<String> actions) {
    // Unlike updateActions(), this ignores the update lock and the closing state.
    if ( isInitializationComplete() ) {
      _actionUpdater.processActionsUpdate(actions, false);
    }
  }
  
  public void updateActionsList(){
    IloDataActionsUpdater updater = new IloDataActionsUpdater(this); 
    updater.declareDataActions(getDecisionService().getDataService().getScenarioUpdaterTemplates(), getDecisionService().getDataService().getScenarioExporterTemplates());  	
  }

  private void customizePredefinedActions() {
  }
    
  public void updateResources(IloExplorerItem item) {
    updateResources(item, (short) 0);
  }
  
  public void updateDiffSettings(IloExplorerItem item){
  	updateResources(item, (short) 1);
  }

  public boolean isFirstLaunch() {
    return _isFirstLaunch;
  }

  private void copyUserSettingsFile(URL deployedSettings, boolean resetSettings, IloOplDecisionService service)
  {
    // There are four cases. If the user file exists and a reset is asked, it is deleted and the
    // deployed settings are copied in. If it exists and no reset is asked, it is kept. If it is
    // missing and no reset is asked, the file found by getPreviousSettingsURL is used in place of
    // the deployed settings. If it is missing and a reset is asked, the deployed settings are
    // copied in.
    URL url = getUserSettingsURL();
    // With no user settings location there is nothing to copy, and first launch stays false.
    if (url == null)
        return;
    File file = IloSettingsHelper.toFile(url);
    // First launch means there was no user file before this call. A reset that deletes an existing
    // file does not count as a first launch.
    if(!file.exists()){
        _isFirstLaunch = true;
    }
    if(file.exists()) {
      if (resetSettings)
        file.delete();
    } else {
      if (!resetSettings)
        deployedSettings = getPreviousSettingsURL(url, service);
    }

    if (!file.exists() && deployedSettings != null) {
      // Parent folders are created because the settings folder may not exist yet on first launch.
      // A write failure is logged, and the studio starts without the copy.
      file.getParentFile().mkdirs();
      IlvXMLSettings xmlSettings = new IlvXMLSettings();
      xmlSettings.readSettings(deployedSettings);
      try {
        FileOutputStream stream = new FileOutputStream(file);
        xmlSettings.writeSettingsIn(stream);
        stream.flush();
        stream.close();
      } catch (IOException e) {
        IloStudioMessageCodes.CIVOC0026W_FAILED_TO_READ_SETTINGS.log(e);
      }
    }
  }
  
  // Looks for the settings file of the most recent earlier version holding the same service settings,
  // and otherwise for the settings file stored under the unversioned application name
  private static URL getPreviousSettingsURL(URL url, IloOplDecisionService service) {
    File file = IloSettingsHelper.toFile(url);
    String path = file.getPath();
    String versionedName = getVersionedApplicationName(service);
    try {
      int index = path.indexOf(versionedName);
      if (index < 0) {
        // Paths that use backslashes are searched with the separators of the versioned name
        // swapped, for example "ODME\V\S".
        index = path.indexOf(versionedName.replaceAll("/", "\\\\"));
      }
      // Example: for the path "root/ODME/V/S/x.xml" and the versioned name "ODME/V/S", index is 5,
      // versionIndex is 4 and endVersionIndex is 6. So odmeSettingsRoot is "root/ODME/" and
      // servicePath is "/S/x.xml", and a candidate directory W gives "root/ODME/W/S/x.xml". A
      // match at position 0 is treated like no match.
      if (index > 0) { // versioned name found in the path, split it into the odme root and the service part
        int versionIndex = versionedName.indexOf('/');
        int endVersionIndex = versionedName.indexOf('/', versionIndex+1);
        final String odmeSettingsRoot = path.substring(0, index + versionIndex + 1);
        final String servicePath = path.substring(index + endVersionIndex);
        final String currentVersion = IloOdmProduct.getFullVersionAsString();
        File odmeSettingsRootFile = new File(odmeSettingsRoot);
        try {
          File[] prevSettingsDirs = odmeSettingsRootFile.listFiles(new FileFilter() {
            public boolean accept(File pathname) {
              // Only directories whose name compares below the current version and that hold the
              // same service file are accepted. Names that cannot be compared are rejected.
              if (!pathname.isDirectory())
                return false;
              try {
                // check whether the name of this directory is an earlier version number and it has a service settings subfolder
                if (ilog.odm.datasvc.persist.model.IloCatalogVersionHelper.CATALOG_ID.compare(pathname.getName(), currentVersion) < 0)
                  return new File(odmeSettingsRoot +pathname.getName() + servicePath).exists();
                else
                  return false;
              } catch (Exception ex) {
                return false;
              }
            }
          });
          if (prevSettingsDirs != null && prevSettingsDirs.length > 0){
          // check most recent first
            @SuppressWarnings("hiding") final List<File> prevSettingsDirs_copy = Arrays.asList(prevSettingsDirs);
            // The list is sorted ascending by version and read from the end, so the newest earlier
            // version wins. Existence was already checked by the filter, so the first URL that
            // builds is returned.
            Collections.sort(prevSettingsDirs_copy, new Comparator<File>(){
              public int compare(File file1, File file2) {
                return ilog.odm.datasvc.persist.model.IloCatalogVersionHelper.CATALOG_ID.compare(file1.getName(), file2.getName());
              }});
            for (int iFile=prevSettingsDirs_copy.size()-1; iFile>=0; iFile--)
              try {
                return new File (odmeSettingsRoot + prevSettingsDirs_copy.get(iFile).getName() + servicePath).toURI().toURL();
              } catch (MalformedURLException e) { }
          }
        } catch (Exception e) { }
        // else search for settings file of ODM
        path = path.substring(0,index)+getUnversionedApplicationName(service)+path.substring(index+versionedName.length());
        // Fallback, reached when no earlier version matched or the listing failed. For example,
        // "root/ODME/V/S/x.xml" becomes "root/ODM/S/x.xml", which is used only if that file
        // exists.
        File oldSettingsFile = new File(path);
        if (oldSettingsFile.exists())
          return oldSettingsFile.toURI().toURL();
        else
          return null;
      } else
        return null;
    } catch (Exception e) {
      // Any failure means there are no earlier settings.
      return null;
    }
  }

  private void updateResources(IloExplorerItem item, short cascadingMode) {
    if (item instanceof IloExplorerFolder) {
      IloExplorerFolder folder = (IloExplorerFolder) item;
      // Folders are walked depth first. An item that is both a folder and a view description has
      // its children registered before itself.
      for (int i = 0; i < folder.getChildCount(); i++) {
        updateResources(folder.getChildAt(i), cascadingMode);
      }
    }
    
    if (item instanceof IloViewDescription) {
      IloViewDescription desc = (IloViewDescription) item;
      try {
        // The view is built only so that its settings and resource file lists can be registered.
        // Its class needs a public constructor taking (IloViewDescription, IloODMApplication).
        Class<?> clazz = ilog.odm.utils.IloClassUtils.forName(desc.getStudioImplementationClassName());
        Constructor<?> c = clazz.getConstructor(new Class[] {IloViewDescription.class, IloODMApplication.class});
        // Each view gets a new stub, and each stub has its own data service context.
        IloODMApplication app = makeOdmApplicationForSettingsInit();
        IloScenarioView view = (IloScenarioView) c.newInstance(new Object[] {desc, app});
        registerView(view, cascadingMode);
      } catch (Exception ex) {
        // A view that cannot be built is logged and skipped. Only this item is abandoned; the loop
        // in the parent folder goes on with its siblings.
        Throwable cause = ilog.odms.utils.lang.IloBaseException.getRootCause(ex);
        IloStudioMessageCodes.CIVOC0047E_VIEW_INITIALIZATION_FAILED.log(desc.getStudioImplementationClassName(), cause.getClass().getName(), cause.getLocalizedMessage());
        LOG.log(Level.FINE, cause.getLocalizedMessage(), cause);
        return;
      }
    }
  }
  
  private IloODMApplication makeOdmApplicationForSettingsInit() {
    // This stub is used while views and actions are built before any scenario exists. Only the
    // schema catalog, the data service context and services are answered; everything else returns
    // null or does nothing, so constructors must not rely on the rest.
    return new IloODMApplication() {
      private IloDataServiceContext _dsc = getDecisionService().getDataService().newDataServiceContext();
      @Override
      public IloComparisonManager getComparisonManager() {
        return null;
      }
      @Override
      public IloDataLinkProvider getDataLinkProvider() {
        return null;
      }
      @Override
      public IloDecisionServiceProvider getDecisionServiceProvider() {
        return null;
      }
      @Override
      public IloEditFactory getEditFactory() {
        return null;
      }
      public IloLegendManager getLegendManager() {
        return null;
      }
      @Override
      public IloDataLocationDisplayer getLocationDisplayer() {
        return null;
      }
      @Override
      public IloMenuFactory getMenuFactory() {
        return null;
      }
      @Override
      public IloResourceProvider getResourceProvider() {
        return null;
      }
      @Override
      public String getScenarioId() {
        return null;
      }
      @Override
      public IloTableProvider getTableProvider() {
        return null;
      }
      @Override
      public void updateActions() {
        
      }
      public IloSettings getSettings() {
        return null;
      }
      @Override
      public IloWorkspaceFolder getRootFolder() {
        return null;
      }
      @Override
      public IloScenarioSelectionInteractor getScenarioSelectionInteractor() {
        return null;
      }
      @Override
      public IloSchemaCatalog getSchemaCatalog() {
        return getDecisionService().getDataService().getSchemaCatalog();
      }
      @Override
      public IloScenario getCurrentScenario() {
        return null;
      }
      @Override
      public IloDataServiceContext getDataServiceContext() {
        return _dsc;
      }
      @Override
      public IloStatusBar getStatusBar() {
        return null;
      }
      @Override
      public IloReferenceScenariosManager getReferenceScenarioManager() {
        return null;
      }
      @Override
      public <T extends IloService> T getService(Class<T> cls) {
        return getApplicationContext().getService(cls);
      }
      @Override
      public boolean isServerContext() {
        return false;
      }
      @Override
      public IloSettingsManager getSettingsManager() {
        return null;
      }
      @Override
      public IloEditFactory getDomEditFactory() {
        return null;
      }
    };
  }
  
  public void setScenarioExplorerConfig(IloScenarioExplorerConfig scenarioExplorerConfig) {
    // The config's views have their settings and resources registered before the explorer view and
    // the scenario document receive the config, and both of those must already exist. The event is
    // fired last.
    _currentScenarioConfig = scenarioExplorerConfig;
    updateResources(scenarioExplorerConfig.getRootFolder());
    getCurrentExplorerView().setScenarioExplorerConfig(scenarioExplorerConfig);
    getScenarioContextDocument().getCurrentScenarioDocument().setScenarioExplorerConfig(scenarioExplorerConfig);
    updateTitle();

    fireApplicationEvent(new ApplicationEvent(SCENARIO_CONFIG_INITIALIZED,this));

  }
  
  public IloScenarioExplorerConfig getScenarioExplorerConfig(){
    return _currentScenarioConfig;
  }
  
  private void addSettingsByCascadingMode(String settings, short cascadingMode) {
    // Settings files are registered once by name, and only when their cascading mode matches the
    // requested one. A file of the other mode is read and dropped, and it stays eligible for a
    // later call with its own mode.
    if (_registeredSettings.contains(settings)) {
      return;
    }
    
    // The application's resolvers are tried first, then those of the ODM resource provider.
    URL resolveURL = getURLResolverManager().resolveURL(settings);
    if (resolveURL == null)
    	resolveURL = IloOdmResourceProvider.getResourceProvider().getUrlResolverManager().resolveURL(settings);
    IlvXMLSettings xmlSettings = new IlvXMLSettings();
    if (resolveURL != null)
    	xmlSettings.readSettings(resolveURL);
    else
    	IloStudioMessageCodes.CIVOC0044W_SETTINGS_NOT_FOUND.log(settings);
    if (xmlSettings.getCascadingMode() == cascadingMode) {
      xmlSettings.setName(settings);
      if (resolveURL != null)
    	  addXMLSettings(resolveURL);
      // The name is marked even when no URL was found, so a missing file whose mode matched is not
      // looked up again.
      _registeredSettings.add(settings);
    }
  }
  
  public void registerViewSettings(IloScenarioView viewImplementation, short cascadingMode) {
    // A resolver is added once per class so that files named by that view can be found next to it.
    if (! _registeredAppFrameworkResolvers.contains(viewImplementation.getClass())) { //register the url resolver manager
      addURLResolver(new IlvResourceClassResolver(viewImplementation.getClass()));
      _registeredAppFrameworkResolvers.add(viewImplementation.getClass());
    }

    String[] settings = viewImplementation.getSettingsFiles();
    
    if(settings != null) {
      for(int i = 0; i < settings.length; i++) {
        if( ! _registeredSettings.contains(settings[i])) {
          try {
            addSettingsByCascadingMode(settings[i], cascadingMode);
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        }
      }
    }
    
    
    if (viewImplementation instanceof IloHookedScenarioView) {
      IloViewHook[] hooks = ((IloHookedScenarioView)viewImplementation).getHooks();
      
      if(hooks != null) {
        for (int i = 0; i < hooks.length; i++) {
          IloViewHook hook = hooks[i];
          if (! _registeredAppFrameworkResolvers.contains(hook.getClass())) { //register the url resolver manager
            addURLResolver(new IlvResourceClassResolver(hook.getClass()));
            _registeredAppFrameworkResolvers.add(hook.getClass());
          }
          settings = hook.getSettingsFiles();
          if (settings != null) {
            for (int j = 0; j < settings.length; j++) {
              if ( _registeredSettings.contains(settings[j])== false ) {
                try {
                  addSettingsByCascadingMode(settings[j], cascadingMode);
                } catch (Exception ex) {
                  ex.printStackTrace();
                }
              }
            }
          }
        }
      }
    }
  }
  
  public void registerViewResources(IloScenarioView viewImplementation) {
    if (! _registeredOdmResolvers.contains(viewImplementation.getClass())) {
    	IloOdmResourceProvider.getResourceProvider().getUrlResolverManager().addResolver(new IloResourceClassResolver(viewImplementation.getClass()));
      _registeredOdmResolvers.add(viewImplementation.getClass());
    }
    
    String[] resources = viewImplementation.getResourceFiles();
    
    if(resources != null) {
      for(int i = 0; i < resources.length; i++) {
        _addResourcePropertyFile(resources[i]);
      }
    }
    
    if (viewImplementation instanceof IloHookedScenarioView) {
      IloViewHook[] hooks = ((IloHookedScenarioView)viewImplementation).getHooks();
      
      if(hooks != null) {
        for (int i = 0; i < hooks.length; i++) {
          IloViewHook hook = hooks[i];
          if ( _registeredOdmResolvers.contains(hook.getClass())== false ) {
        	  IloOdmResourceProvider.getResourceProvider().getUrlResolverManager().addResolver(new IloResourceClassResolver(hook.getClass()));
            _registeredOdmResolvers.add(hook.getClass());
          }
          resources = hook.getResourceFiles();
          if (resources != null) {
            for (int j = 0; j < resources.length; j++) {
              _addResourcePropertyFile(resources[j]);
            }
          }
        }
      }
    }
  }
  
  /**
   * Register a new view. <br>
   * This add the view classname to the resolvers for resources and settings files.<br>
   * This add the resources and settings files to the existing set.<br>
   * @param viewImplementation the view to initialize.
   */
  public void registerView(IloScenarioView viewImplementation, short cascadeMode) {
    registerViewSettings(viewImplementation, cascadeMode);
    // Resource property files are added only for cascade mode 0. Mode 1, used by
    // updateDiffSettings and updateActionSettings(true), adds settings only.
    if (cascadeMode == 0) 
      registerViewResources(viewImplementation);
  }
  
  
  
  public void addStudioTerminationListener(IloStudioTerminationListener listener){
    // Adding a listener that is already registered has no effect.
    if(!_studioTerminationListeners.contains(listener)){
      _studioTerminationListeners.add(listener);
    }
  }
  
  public void removeStudioTerminationListener(IloStudioTerminationListener listener){
    _studioTerminationListeners.remove(listener);
  }
  
  public void showStartupView(String viewId) {
    if (getScenarioContextDocument() == null)
      return;

    // An unknown startup view id is reported as a profile error, and nothing is opened.
    IloScenarioView viewById = getViewService().getView(viewId);
    if (viewById == null) {
      String formattedString = getResourceProvider().getFormattedString("Error.View.UnknownStartupView", new Object[] {viewId});
      showProfileError(formattedString);
    } else {
      getViewStateService().openView(viewId);
    }
    
  }

  public IloActionUpdater getSuperActionUpdater() {
    return _superActionUpdater;
  }
  
  public IloActionStateManager getActionStateManager(){
    return _actionRightManager ;
  }
  
  public String getRecentWorkspaceID(int i) {
    String recentFile = null ;
    if (i < getRecentFileList().getRecentFileCount()) {
      recentFile = getRecentFileList().getRecentFile(i);
      // Example: for "dir/sub\ws1", lastSlash is 3 and lastBackslash is 7, so the id is "ws1".
      // With no separator both are -1 and the whole entry is kept. An index past the end of the
      // list gives null.
      int lastSlash = recentFile.lastIndexOf("/");
      int lastBackslash = recentFile.lastIndexOf("\\");
      recentFile = recentFile.substring((lastSlash>lastBackslash)?lastSlash+1:lastBackslash + 1); // keep only the file name as workspace id
    }
    return recentFile;
  }
  
  public boolean isCloseWithoutVeto(){
    return _closeWithoutVeto;
  }
  
  public void updateActionSettings(boolean diffSettings){
    readActionSettings(diffSettings);
  }
  
  private void readActionSettings(boolean diff) {
    // diff selects cascading mode 1, otherwise mode 0, the same values used by updateDiffSettings
    // and updateResources.
    final short mode = diff ? (short) 1 : (short) 0 ;
    
    for( Iterator<IloActionHandler> iterator = _actions.iterator() ; iterator.hasNext() ; ) {
      final IloActionHandler actionH = iterator.next();
      // Resolvers are added before the settings files are resolved, so that files named by the
      // actions can be found.
      if (! _registeredOdmResolvers.contains(actionH.getClass())) {
      	IloOdmResourceProvider.getResourceProvider().getUrlResolverManager().addResolver(new IloResourceClassResolver(actionH.getClass()));
        _registeredOdmResolvers.add(actionH.getClass());
      }
      
    }
    
    
    String[] settingsFiles = _actions.getSettingsFiles();
    if(settingsFiles != null) {
      for( int i = 0 ; i < settingsFiles.length ; i++ ) {
        addSettingsByCascadingMode(settingsFiles[i],mode);
      }
    }
    
    if( ! diff ) {
      String[] resources = _actions.getResourceFiles();
      if(resources != null) {
        for(int i = 0; i < resources.length; i++) {
          _addResourcePropertyFile(resources[i]);
        }
      }
    }
  }
  
  public void _addResourcePropertyFile(String file) {
    // Each resource file is added to the provider once per application, however many views or
    // actions list it.
    if(! _registeredFiles.contains(file)) {
    	IloOdmResourceProvider.getResourceProvider().addResourcePropertyFile(file);
      _registeredFiles.add(file);
    }
  }
  
  public void notifyScenarioEvent(IloReversibleEdit edit) {
    IloViewService viewService = getViewService();
    if (viewService != null) {
      viewService.fireDataEvent(edit.getDataEvent());
    }
  }
  
  public javax.swing.undo.UndoManager getScenarioUndoManager() {
    return _scenarioUndoManager;
  }
  
  public IloScenarioUndoManagerDocument getScenarioUndoManagerDocument(){
    return _inputErrorDocument;
  }
  
  public void closeAndCopyUserSettings(File targetFile) throws IOException{
    // The close is forced first. Then a copy of the user settings is written without the
    // recent-file entries and without the whole category holding the "credential" settings.
    // Nothing is written when there is no user settings file.
    close(true); // Force close of the studio
    IlvXMLSettings xmlSettings = new IlvXMLSettings();
    URL url = getUserSettingsURL();
    if (url == null)
      return;
    File file = IloSettingsHelper.toFile(url);
    if (file.exists()) {
      xmlSettings.readSettings(url);
      NodeList elementsByTagName = xmlSettings.getElementsByTagName("Add");
      for (int i = 0; i < elementsByTagName.getLength(); i++) {
        Node item = elementsByTagName.item(i);
        NamedNodeMap attributes = item.getAttributes();
        Node namedItem = attributes.getNamedItem("type");
        if ("RecentFiles".equals(namedItem.getNodeValue()))
          item.getParentNode().removeChild(item);
      }
      elementsByTagName = xmlSettings.getElementsByTagName("studioApplication");
      for (int i = 0; i < elementsByTagName.getLength(); i++) {
        Node item = elementsByTagName.item(i);
        NamedNodeMap attributes = item.getAttributes();
        Node namedItem = attributes.getNamedItem("id");
        if ("credential".equals(namedItem.getNodeValue())) // remove the whole category
          item.getParentNode().getParentNode().removeChild(item.getParentNode());
      }

      try {
        FileOutputStream stream = new FileOutputStream(targetFile);
        xmlSettings.writeSettingsIn(stream);
        stream.flush();
        stream.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }
 
  public IloStatusBar getStatusBar(){
    return _statusBar ;
  }
  
  public IloScenarioEditionRightManager getEditionRightManager(){
    return _editionRightManager;
  }
  
  public IloReferenceScenariosManager getReferenceScenariosManager() {
    return _refScenariosManager;
  }
  
  /**
   * If all task services jobs have been stopped/removed, this does nothing.
   */
  public void stopTaskServiceTasksOnShutdown() {
    // This runs once per application. Later calls, such as the one in the shutdown sequence after
    // a save started on close, do nothing, so tasks submitted after the first call are not
    // removed.
    if (!_taskServiceJobsHaveBeenStopped) {
      IloTaskServiceImpl.getInstance().stopAndRemoveAllTasks();
      _taskServiceJobsHaveBeenStopped = true;
    }
  }
  
  public IloStudioMemoryManager getStudioMemoryManager() {
    return _studioMemoryManager;
  }

  private void initializeLegendManager()
  {
    IloLegendManagerImpl.initializeLegendManager();
    _legendManager = IloLegendManagerImpl.LegendManager();
    _legendManager.setResourceProvider(getResourceProvider());
    _legendManager.initializeFromSettings(_settingsManager);
    _legendManager.addLegendListener(new IloLegendListener() {
      @Override
      public void legendWillChange(IloLegendManager legendManager, int legendKey, boolean showing) throws PropertyVetoException {
        // Turning a legend on is vetoed when the memory manager says a comparison cannot be shown.
        // The dialog is shown before the veto is thrown.
        if (showing && ! _studioMemoryManager.canDisplayComparison()) {
          _studioMemoryManager.displayNotEnoughMemoryDialog();
          throw new PropertyVetoException("Memory Manager prevented change", new PropertyChangeEvent(legendManager, "differences", false, true));
        }
      }
      
      @Override
      public void legendChanged(IloLegendManager legendManager) {
      }
    });
  }
  
  private class StudioActionCollector implements ActionHandler {
    
    /** List of all actions defined */
    private List<Action> _allActions = new ArrayList<Action>(130);
    private boolean _actionsUpdated;

    @Override
    public boolean isProcessingAction(String command) {
      return false;
    }

    /**
     * While the list exists, every action offered is recorded. After finished() the list is null,
     * so a later call only notes that an update pass happened; ensureActionUpdated reads that
     * flag.
     */
    public boolean updateAction(Action action) {
      if (_allActions != null) {
        _allActions.add(action);
        return true;
      }
      _actionsUpdated = true;
      return false;
    }

    public void actionPerformed(ActionEvent e) {
    }
    
    public boolean isActionsUpdated() {
      return _actionsUpdated;
    }
    
    public void finished() {
      _actionUpdater.setApplicationActions(_allActions);
      // Setting the list to null switches the collector from collecting to watching. The flag is
      // reset so that only passes after this point count.
      _allActions = null;
      _actionsUpdated = false;
    }
  }

  /**
   * The collector is added as an action handler so that the framework update pass hands it every
   * action, and finished() then gives that list to the studio updater. The collector stays
   * registered and is stored as an application property so that ensureActionUpdated can find and
   * remove it later.
   */
  void populateStudioActions() {
    StudioActionCollector collector = new StudioActionCollector();
    setProperty(StudioActionCollector.class.getName(), collector);
    addActionHandler(collector);
    super.updateActions();
    collector.finished();
  }
  
  void ensureActionUpdated() {
    // The collector is removed once; a second call finds no property and does nothing. If no
    // update pass has reached the collector since finished(), one is run here.
    StudioActionCollector collector = (StudioActionCollector) getProperty(StudioActionCollector.class.getName());
    if (collector != null) {
      setProperty(StudioActionCollector.class.getName(), null);
      removeActionHandler(collector);
      if (!collector.isActionsUpdated())
        updateActions();
    }
  }
  
  void lockActionsUpdate() {
    _actionsUpdateLock.incrementAndGet();
  }
  
  void unlockActionsUpdate(boolean doUpdates) {
    // Only the unlock that brings the count back to 0 can run the deferred update, and only when
    // doUpdates is true. Without it, the skipped updates wait for the next updateActions call.
    if (_actionsUpdateLock.decrementAndGet() == 0 && doUpdates)
      updateActions();
  }
  
  void dockingWindowCreated() {
    setApplicationState(APPLICATION_MAIN_WINDOW_CREATED);
    checkApplicationInitialized();
  }
  
  void dockingPanesInitialized() {
    Container container = getMainContainer();
    if (container instanceof JFrame) {
      container = ((JFrame) container).getRootPane();
    }
    dockingPanesDisplayed();
  }
  
  private void dockingPanesDisplayed() {
    // The state is set before the event is fired, so listeners already see
    // areDockingPanesInitialized() return true.
    setApplicationState(APPLICATION_DOCKING_PANES_INITIALIZED);
    fireApplicationEvent(new ApplicationEvent(DOCKING_PANES_INITIALIZED,this));
  }
  
  public boolean areDockingPanesInitialized() {
    return hasApplicationState(APPLICATION_DOCKING_PANES_INITIALIZED);
  }
  
  /**
   * This is called from both dockingWindowCreated and servicesInitialized. Whichever of the two
   * comes second finds both bits set and runs the body, so studio listeners are initialized only
   * once services exist and the main window is created, in whatever order those two happen.
   */
  private void checkApplicationInitialized() {
    if (hasApplicationState(APPLICATION_MAIN_WINDOW_CREATED | APPLICATION_SERVICES_INITIALIZED)) {
      
      IloApplicationContext appContext = getApplicationContext();
      for( IloStudioListener listener : getStudioListeners() ) {
        if (listener instanceof IloAbstractStudioListener) {
          ((IloAbstractStudioListener) listener).setApplication(this);          
        }
        listener.initialize( appContext );
      }

      final IloSettings settings = getIloSettingsManager().getSettings("session", SESSION_SETTINGS_ID);
      if (settings != null) {
        for (IloSessionExtension ext : getSessionExtensions()) {
          ext.readSettings(settings);
        }
      }
      
      // Because this listener is added only here, studio listeners are asked about closing only
      // after initialization has run. It removes itself when the studio is closed, and the closing
      // check stops at the first listener that refuses.
      addStudioTerminationListener(new IloStudioTerminationListenerExt() {
        @Override
        public void studioClosed() {
          removeStudioTerminationListener(this);
          for (IloStudioListener listener : getStudioListeners()) {
            listener.applicationClosed();
          }
        }
        @Override
        public boolean studioClosing() {
          for (IloStudioListener listener : getStudioListeners()) {
            if (!listener.applicationClosing())
              return false;
          }
          return true;
        }
      });      
    }
  }

  public TabGroupArea getTabGroupArea() {
    IlvMainWindow mainWindow = getMainWindow();
    // Returns null unless the main window is a Swing main window whose MDI client is a tab group
    // container.
    IlvMDIClient client = mainWindow instanceof IlvSwingMainWindow ? ((IlvSwingMainWindow) mainWindow).getMDIClient() : null;
    return client instanceof TabGroupContainerTemplate ? ((TabGroupContainerTemplate) client).getArea() : null;
  }
  
  public void addStudioListener(IloStudioListener listener) {
    // A listener added late is initialized at once if services already exist, and it is given the
    // application if the main window exists. This way it receives what checkApplicationInitialized
    // already did for the others.
    _studioListeners.add(listener);
    if ( hasApplicationState(APPLICATION_SERVICES_INITIALIZED)) {
      // Services have been initialized, we fire the event.
      listener.initialize(getApplicationContext());
    }
    if ( hasApplicationState(APPLICATION_MAIN_WINDOW_CREATED) && listener instanceof IloAbstractStudioListener )
      ((IloAbstractStudioListener) listener).setApplication(this);          
  }
  
  public void removeStudioListener(IloStudioListener listener) {
    _studioListeners.remove(listener);
  }
  
  public IloStudioListener[] getStudioListeners() {
    // Returns a copy, so callers may add or remove listeners while iterating over it.
    synchronized (_studioListeners) {
      return _studioListeners.toArray(new IloStudioListener[_studioListeners.size()]);
    }
  }
  
  void servicesInitialized() {
    getApplicationContext();
    // Session extensions join the studio listeners here, so they are initialized and asked about
    // closing like the other listeners.
    synchronized (_studioListeners) {
      for (IloSessionExtension ext : getSessionExtensions())
        _studioListeners.add(ext);
    }
    setApplicationState(APPLICATION_SERVICES_INITIALIZED);
    checkApplicationInitialized();
  }

  /**
   * A mask passes only when all of its bits are set. For example, APPLICATION_MAIN_WINDOW_CREATED
   * | APPLICATION_SERVICES_INITIALIZED is 2 | 1 = 3, so the test holds only after both bits have
   * been set. Bits are only ever added here and are never cleared.
   */
  private boolean hasApplicationState(int mask) { return (_applicationState & mask) == mask; }
  private void setApplicationState(int mask) { _applicationState |= mask; }

  public IloHomePanel getHomePanel() {
    return _homePanel;
  }

  void setHomePanel(IloHomePanel homePanel) {
    _homePanel = homePanel;
  }
  
  void extensionServicesIntialized() {
    _applicationExtensionsManager.extensionServicesInitialized();
  }
  
  IloApplicationExtensionsManager getApplicationExtensionsManager() {
    return _applicationExtensionsManager;
  }
  
  List<IloSessionExtension> getSessionExtensions() {
    IloExtensionService extensionService = getApplicationContext().getService(IloExtensionService.class);
    return extensionService.getExtensions(IloSessionExtension.class);
  }  
  
  private void contributMenus() {
    List<IloMenuContributionExtension> descs = getApplicationContext().getService(IloExtensionService.class).getExtensions(IloMenuContributionExtension.class);
    if (!descs.isEmpty()) {
      // Every contributing extension receives the same array of main bars.
      Object []bars = getMainWindow().getMainBars();
      for (IloMenuContributionExtension desc : descs) {
        desc.contributeMenus(bars);
      }
    }
  }

}
