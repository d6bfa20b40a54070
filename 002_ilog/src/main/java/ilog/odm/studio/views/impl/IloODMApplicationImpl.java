package ilog.odm.studio.views.impl;

import ilog.odm.datasvc.IloDataService;
import ilog.odm.datasvc.IloDataServiceContext;
import ilog.odm.datasvc.IloLegacyScenarioHelper;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.IloWorkspaceFolder;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.scenario.data.IloSchemaProvider;
import ilog.odm.scenario.data.IloTableProvider;
import ilog.odm.service.IloService;
import ilog.odm.service.internal.IloApplicationContext;
import ilog.odm.studio.IloReferenceScenariosManager;
import ilog.odm.studio.settings.IloSettings;
import ilog.odm.studio.settings.IloSettingsManager;
import ilog.odm.studio.views.IloComparisonManager;
import ilog.odm.studio.views.IloDataLinkProvider;
import ilog.odm.studio.views.IloDataLocationDisplayer;
import ilog.odm.studio.views.IloEditFactory;
import ilog.odm.studio.views.IloLegendManager;
import ilog.odm.studio.views.IloMenuFactory;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.studio.views.IloScenarioSelectionInteractor;
import ilog.odm.studio.views.IloStatusBar;
import ilog.odm.studio.views.tools.IloActionUpdater;
import ilog.odm.studio.views.tools.IloDecisionServiceProvider;
import ilog.odm.studio.viewsvc.impl.IloViewServiceImpl;
import ilog.odm.studio.viewsvc.internal.IloViewService;
import ilog.odm.utils.IloResourceProvider;
import ilog.ui.IloComponentService;

/**
 * Application context giving the views access to the studio data managers and services.
 *  
 */
public class IloODMApplicationImpl implements IloODMApplication,
        IloApplicationContext {
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
    private IloMenuFactory _menuFactory;
    private final IloDecisionServiceProvider _decisionServiceProvider;
    private final IloActionUpdater _actionUpdater;
    private final IloStudioDataManager _viewDataManager;
    private final IloDataLocationDisplayer _locationDisplayer;
    private final IloSettingsManager _settingsManager;
    private final IloSettings _settings;
    private final IloScenarioSelectionInteractor _currentScenarioInteractor;
    private final IloStatusBar _statusBar;
    private final IloReferenceScenariosManager _refScenarioManager;
    private IloDomDataManager _domDataManager;

    /**
     * Creates a new IloODMApplicationImpl instance.
     * 
     * @param viewDataManager
     *            data manager for view
     * @param locationDisplayer
     *            location displayer
     * @param decisionServiceProvider
     *            decision service provider
     * @param actionUpdater
     *            action updater interface
     * @param currentScenarioInteractor
     *            current scenario interactor
     * @param settingsManager
     *            settings manager
     * @param settings
     *            settings
     * @param statusBar
     *            status bar
     * @param refScenarioManager
     *            reference scenario manager
     * @param domDataManager
     *            data manager dedicated to the object model
     */
    public IloODMApplicationImpl(
            IloStudioDataManager viewDataManager,
            IloDataLocationDisplayer locationDisplayer,
            IloDecisionServiceProvider decisionServiceProvider,
            IloActionUpdater actionUpdater,
            IloScenarioSelectionInteractor currentScenarioInteractor,
            IloSettingsManager settingsManager,
            IloSettings settings, 
            IloStatusBar statusBar,
            IloReferenceScenariosManager refScenarioManager,
            IloDomDataManager domDataManager
    ) {
        super();
        // References are stored as given with no null checks. _viewDataManager must be non-null
        // because most methods delegate to it. Only _actionUpdater and _domDataManager are checked
        // for null before use.
        _viewDataManager = viewDataManager;
        _locationDisplayer = locationDisplayer;
        _decisionServiceProvider = decisionServiceProvider;
        _actionUpdater = actionUpdater;
        _currentScenarioInteractor = currentScenarioInteractor;
        _settingsManager = settingsManager;
        _settings = settings;
        _statusBar = statusBar;
        _refScenarioManager = refScenarioManager;
        _domDataManager = domDataManager;
    }

    /**
     * Creates a new IloODMApplicationImpl instance without an object model data manager.
     * The object model data manager is then taken from the view service when first needed.
     * 
     * @param viewDataManager
     *            data manager for view
     * @param locationDisplayer
     *            location displayer
     * @param decisionServiceProvider
     *            decision service provider
     * @param actionUpdater
     *            action updater interface
     * @param currentScenarioInteractor
     *            current scenario interactor
     * @param settingsManager
     *            settings manager
     * @param settings
     *            settings
     * @param statusBar
     *            status bar
     * @param refScenarioManager
     *            reference scenario manager
     */
    public IloODMApplicationImpl(
        IloStudioDataManager        viewDataManager,
        IloDataLocationDisplayer    locationDisplayer,
        IloDecisionServiceProvider  decisionServiceProvider,
        IloActionUpdater            actionUpdater,
        IloScenarioSelectionInteractor currentScenarioInteractor,
        IloSettingsManager          settingsManager,
        IloSettings                 settings, 
        IloStatusBar                statusBar,
        IloReferenceScenariosManager refScenarioManager
    ) {
        // Passes a null object model data manager. getDomEditFactory resolves it from the view
        // service on first use.
        this(
            viewDataManager, 
            locationDisplayer,
            decisionServiceProvider,
            actionUpdater,
            currentScenarioInteractor,
            settingsManager,
            settings,
            statusBar,
            refScenarioManager,
            null
        );
    }

    /**
     * Returns the menu factory.
     * 
     * @return the menu factory
     **/
    public IloMenuFactory getMenuFactory() {
    	// Looked up in the data service context on every call, as the component service.
    	return getService(IloComponentService.class);
    }

    /**
     * Returns the scenario table provider.
     * 
     * @deprecated use {@link #getCurrentScenario()} instead.
     * @return the scenario table provider object
     **/
    public IloTableProvider getTableProvider() {
        // Wraps the current scenario through the legacy helper. getSchemaProvider returns this
        // same wrapper.
        return IloLegacyScenarioHelper.cast(getCurrentScenario());
    }
    
    public IloScenario getCurrentScenario() {
        // The current scenario always comes from the view data manager, never from the object
        // model data manager.
        return _viewDataManager.getCurrentScenario();
    }

    /**
     * Returns the resource provider.
     * 
     * @return the resource provider object
     **/
    public IloResourceProvider getResourceProvider() {
        return IloOdmResourceProvider.getResourceProvider();
    }

    /**
     * Returns the edit factory.
     * 
     * @return the edit factory object
     **/
    public IloEditFactory getEditFactory() {
        return _viewDataManager.getEditFactory();
    }
    
    /**
     * Returns the edit factory for the object model editor.
     * 
     * @return the edit factory object for the object model editor
     **/
    public  IloEditFactory getDomEditFactory() {
        // Resolved only once. After a manager is found it is cached and the view service is not
        // consulted again.
        if (_domDataManager == null) {
            IloViewService viewService = getService(IloViewService.class);
            // Without a data manager from the constructor, a view service of type
            // IloViewServiceImpl must be registered in the context. Otherwise _domDataManager
            // stays null when it is dereferenced below.
            if (viewService != null && viewService instanceof IloViewServiceImpl) {
                _domDataManager = ((IloViewServiceImpl)viewService).getDomDataManager();
            }
        }
        return _domDataManager.getEditFactory();
    }

    /**
     * Returns the schema provider.
     * 
     * @deprecated use {@link #getCurrentScenario()} instead.
     * @return the schema provider object
     **/
    public IloSchemaProvider getSchemaProvider() {
        return getTableProvider();
    }
    
    public IloSchemaCatalog getSchemaCatalog() {
        return _viewDataManager.getSchemaCatalog();
    }

    /**
     * Returns the comparison manager.
     * 
     * @return the comparison manager object
     **/
    public IloComparisonManager getComparisonManager() {
        return _viewDataManager.getComparisonManager();
    }

    /**
     * Returns the legend manager.
     * 
     * @return the legend manager object
     **/
    public IloLegendManager getLegendManager() {
        // Returns the static legend manager singleton, which is null until
        // IloLegendManagerImpl.initializeLegendManager has been called.
        return IloLegendManagerImpl.LegendManager();
    }

    /**
     * Returns the data link provider.
     * 
     * @return the data link provider object
     **/
    public IloDataLinkProvider getDataLinkProvider() {
        return _viewDataManager.getDataLinkProvider();
    }

    /**
     * Returns the data location displayer.
     * 
     * @return the data location displayer object
     **/
    public IloDataLocationDisplayer getLocationDisplayer() {
        return _locationDisplayer;
    }

    /**
     * Returns the decision service provider.
     * 
     * @return the decision service provider object
     **/
    public IloDecisionServiceProvider getDecisionServiceProvider() {
        return _decisionServiceProvider;
    }

    /**
     * Updates the actions.
     **/
    public void updateActions() {
        // The action updater is optional. Without one, this call does nothing.
        if (_actionUpdater != null) _actionUpdater.updateActions();
    }
    
    /*
     * (non-Javadoc)
     * @see ilog.odm.studio.views.tools.IloScenarioProvider#getScenarioId()
     */
    public String getScenarioId() {
        return _viewDataManager.getScenarioId();
    }
    
    public IloSettingsManager getSettingsManager() {
        return _settingsManager;
    }
    
    public IloSettings getSettings() {
        return _settings;
    }
    
    public IloWorkspaceFolder getRootFolder(){
        return _viewDataManager.getRootFolder();
    }
    
    public IloScenarioSelectionInteractor getScenarioSelectionInteractor() {
        return _currentScenarioInteractor;
    }
    
    public IloDataServiceContext getDataServiceContext() {
        return _viewDataManager.getDataServiceContext();
    }
    
    public IloDataService getDataService(){
        return getService(IloDataService.class);
    }
    
    /**
     * @return the status bar
     */
    public IloStatusBar getStatusBar() {
        return _statusBar;
    }

    /**
     * @return the reference scenario manager
     */
    public IloReferenceScenariosManager getReferenceScenarioManager() {
        return _refScenarioManager;
    }
    
    /* (non-Javadoc)
     * @see ilog.odm.studio.views.IloODMApplication#getService(java.lang.Class)
     */
    public <T extends IloService> T getService(Class<T> serviceClass) {
        // Every service lookup in this class goes through the view data manager's data service
        // context. The context is fetched again on each call, so the lookup follows whatever
        // context the manager currently returns.
        return _viewDataManager.getDataServiceContext().getService(serviceClass);
    }
    
    /* (non-Javadoc)
     * @see ilog.odm.studio.views.IloODMApplication#isServerContext()
     */
    public boolean isServerContext() {
        // Uses the same context as getService.
        return _viewDataManager.getDataServiceContext().isServerContext();
    }
}
