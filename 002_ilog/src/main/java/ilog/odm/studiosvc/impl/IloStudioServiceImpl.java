/*
 * Acts as a facade that wires a studio, its application object, a context manager and a
 * configuration together and forwards most calls to collaborators. View lookups go to the view
 * service; layout, view-state and dashboard calls go to the view-state service; action and
 * status-bar calls go to the studio application. Its own logic is start-up configuration:
 * configureStudio selects the initial workspace and scenario, falling back to a default workspace,
 * then asks the studio to configure its layout. Every context-manager change triggers an action
 * refresh.
 */
package ilog.odm.studiosvc.impl;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloDataService;
import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.IloWorkspace;
import ilog.odm.service.IloApplicationContext;
import ilog.odm.service.internal.IloServiceImpl;
import ilog.odm.studio.IloDecisionStudio;
import ilog.odm.studio.IloStudioApplication;
import ilog.odm.studio.security.IloAclHelper;
import ilog.odm.studio.views.IloMenuFactory;
import ilog.odm.studio.views.IloScenarioView;
import ilog.odm.studio.views.IloStaticView;
import ilog.odm.studio.views.IloStatusBar;
import ilog.odm.studio.views.IloView;
import ilog.odm.studio.viewstatesvc.DashboardListener;
import ilog.odm.studio.viewstatesvc.IloDashboard;
import ilog.odm.studio.viewstatesvc.IloDashboardFilter;
import ilog.odm.studio.viewstatesvc.IloDashboardGroup;
import ilog.odm.studio.viewstatesvc.IloDashboardNode;
import ilog.odm.studio.viewstatesvc.IloDashboardTreeNode;
import ilog.odm.studio.viewstatesvc.IloViewStateListener;
import ilog.odm.studio.viewstatesvc.IloViewStateService;
import ilog.odm.studio.viewsvc.IloViewService;
import ilog.odm.studio.workspacesvc.IloWorkspaceService;
import ilog.odm.studio.workspacesvc.impl.IloWorkspaceServiceHelper;
import ilog.odm.studiosvc.IloStudioConfiguration;
import ilog.odm.studiosvc.IloStudioContextEvent;
import ilog.odm.studiosvc.IloStudioContextListener;
import ilog.odm.studiosvc.IloStudioContextManager;
import ilog.odm.studiosvc.internal.IloStudioService;
import ilog.odm.utils.IloLogger;
import ilog.ui.IloComponentService;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JFrame;

public class IloStudioServiceImpl extends IloServiceImpl implements
        IloStudioService {

    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    /**
     * Collaborators are fixed at construction; only the configuration can be swapped later.
     */
    private final IloDecisionStudio _decisionStudio;
    private final IloStudioApplication _studioApplication;
    private final IloStudioContextManager _studioContextManager;
    private final IloViewService _viewService;
    private final IloViewStateService _viewStateService;
    private IloStudioConfiguration _configuration;

    public IloStudioServiceImpl(IloDecisionStudio decisionStudio,
            IloStudioApplication studioApplication,
            IloStudioConfiguration configuration,
            IloStudioContextManager contextManager) {
        super(decisionStudio.getApplicationContext());
        _decisionStudio = decisionStudio;
        _studioApplication = studioApplication;
        IloApplicationContext applicationContext = getApplicationContext();
        _studioContextManager = contextManager;
        // Both services are resolved once here, so anything registered later under these types is
        // not seen by this object.
        _viewService = applicationContext.getService(IloViewService.class);
        _viewStateService = applicationContext
                .getService(IloViewStateService.class);
        // configureWorkspaceScenario reads this without a null check, so a non-null configuration
        // must be in place before configureStudio runs.
        _configuration = configuration;
        // Any context change, whether from a workspace event, a scenario event or sendContext,
        // makes the studio application refresh its actions.
        contextManager.addContextListener(new IloStudioContextListener() {
            public void contextChanged(IloStudioContextEvent event) {
                updateActions();
            }
        });
    }

    /**
     * No start-up or tear-down work happens here; all wiring is done in the constructor.
     */
    @Override
    public void initialize() throws Exception {
    }

    @Override
    public void dispose() {
    }

    public IloDecisionStudio getDecisionStudio() {
        return _decisionStudio;
    }

    public IloStudioApplication getStudioApplication() {
        return _studioApplication;
    }

    public IloStudioContextManager getStudioContextManager() {
        return _studioContextManager;
    }

    /**
     * The command string is passed unchanged to the studio application.
     */
    public void sendAction(String actionCommand) {
        _studioApplication.sendActionEvent(actionCommand);
    }

    /**
     * Called by the context listener registered in the constructor as well as by outside callers.
     */
    public void updateActions() {
        _studioApplication.updateActions();
    }

    /**
     * The component service is looked up on every call rather than cached, and serves as the menu
     * factory.
     */
    public IloMenuFactory getMenuFactory() {
        return getApplicationContext().getService(IloComponentService.class);
    }

    public IloStatusBar getStatusBar() {
        return _studioApplication.getStatusBar();
    }

    // view service
    public List<String> getViewIds() {
        // View ids and view lookup come from the view service, not the view-state service.
        return _viewService.getViewIds();
    }

    public IloScenarioView getView(String viewId) {
        return _viewService.getView(viewId);
    }

    // view state services
    public void loadLayout(InputStream is, LayoutMode mode) {
        // Layout streams are handed straight through; this class neither opens nor closes them.
        _viewStateService.loadLayout(is, mode);
    }

    public void saveLayout(OutputStream os) {
        _viewStateService.saveLayout(os);
    }

    public void addViewStateListener(IloViewStateListener listener) {
        _viewStateService.addViewStateListener(listener);
    }

    public void removeViewStateListener(IloViewStateListener listener) {
        _viewStateService.removeViewStateListener(listener);
    }

    /**
     * Opening, closing, visibility and activation of views all rest with the view-state service;
     * this object keeps no view state of its own.
     */
    public IloView openView(String viewId) {
        return _viewStateService.openView(viewId);
    }

    public void closeView(String viewId) {
        _viewStateService.closeView(viewId);
    }

    public boolean isViewVisible(String viewId) {
        return _viewStateService.isViewVisible(viewId);
    }

    public IloScenarioView getActiveView() {
        return _viewStateService.getActiveView();
    }

    public void setActiveView(String viewId) {
        _viewStateService.setActiveView(viewId);
    }

    public IloStaticView getActiveStaticView() {
        return _viewStateService.getActiveStaticView();
    }

    public JFrame getFrame() {
        return _viewStateService.getFrame();
    }

    public boolean isShowInitital() {
        return _viewStateService.isShowInitital();
    }

    public void setShowInitial(boolean showInitial) {
        _viewStateService.setShowInitial(showInitial);
    }

    public void showInitial() {
        _viewStateService.showInitial();
    }

    public IloStudioConfiguration getStudioConfiguration() {
        return _configuration;
    }

    /**
     * Replacing the configuration affects only later configureStudio calls; nothing is reapplied
     * here.
     */
    public void setStudioConfiguration(
            IloStudioConfiguration studioConfiguration) {
        _configuration = studioConfiguration;
    }

    /**
     * Workspace and scenario are selected before the layout is configured. A data failure in that
     * first step is logged rather than thrown, so the layout step still runs.
     */
    public void configureStudio() {
        configureWorkspaceScenario();
        _decisionStudio.configureLayout();
    }

    protected void configureWorkspaceScenario() {
        IloWorkspaceService ws = getApplicationContext().getService(
                IloWorkspaceService.class);
        IloStudioConfiguration config = getStudioConfiguration();
        // An explicit workspace in the configuration wins. Only a null one falls back to the
        // default lookup, which may itself yield null.
        IloWorkspace workspace = config.getInitialWorkspace();
        // if there is no workspace yet, check for a default one
        if (workspace == null) {
            workspace = getOrCreateDefaultWorkspace();
        }
        try {
            // set selected workspace
            ws.setWorkspace(workspace);
            // set selected scenario
            if (workspace != null) {
                IloScenarioLink initialScenarioLink = config.getInitialScenarioLink();
                // With a configured link, the scenario it names becomes current; otherwise the
                // helper selects from the workspace itself. For example, a configuration given
                // only a workspace has a null link and takes the else branch.
                if (initialScenarioLink != null) {
                    IloWorkspaceServiceHelper.selectCurrentScenarioLink(ws,
                            initialScenarioLink);
                } else {
                    IloWorkspaceServiceHelper.selectCurrentWorkspaceItem(ws,
                            workspace);
                }
            }
            // initial layout is set inside the Studio
        } catch (IloDataException e) {
            // Only data exceptions are caught, logged as warnings with their stack trace, and any
            // selection made before the failure stays in place. Other runtime exceptions
            // propagate.
            IloLogger.getDesktopStudioLogger().log(Level.WARNING,
                    e.getLocalizedMessage(), e);
        }
    }

    /**
     * Gives one of three outcomes. No workspaces plus create permission gives a newly created
     * workspace, and no workspaces without permission gives null. Otherwise the result is the
     * first workspace in the collection's iteration order. For example, with two existing
     * workspaces no permission check happens and the first is returned.
     */
    protected IloWorkspace getOrCreateDefaultWorkspace() {
        IloDataService dataService = getApplicationContext().getService(
                IloDataService.class);
        IloWorkspace workspace = null;
        if (dataService.getWorkspaces().isEmpty()) {
            // create default workspace
            if (IloAclHelper.hasCreateWorkspacePermission(
                    getApplicationContext())) {
                workspace = dataService.createWorkspace();
            }
        } else {
            // select first workspace in the list
            workspace = dataService.getWorkspaces().iterator()
                    .next();
        }
        return workspace;
    }

    /**
     * Dashboard listeners, tree nodes, groups, titles, filters and menu or toolbar visibility are
     * all delegated unchanged to the view-state service, including its return values.
     */
    public void addDashboardListener(DashboardListener listener) {
        _viewStateService.addDashboardListener(listener);
    }

    public void removeDashboardListener(DashboardListener listener) {
        _viewStateService.removeDashboardListener(listener);
    }

    public IloDashboardTreeNode addDashboardTreeNode(
            IloDashboardTreeNode dashboardTreeNode, IloDashboardGroup group,
            int index) {
        return _viewStateService.addDashboardTreeNode(dashboardTreeNode, group,
                index);
    }

    public IloDashboardNode addDashboard(String dashboardTitle,
            IloDashboard dashboard, IloDashboardGroup group, int index) {
        return _viewStateService.addDashboard(dashboardTitle, dashboard, group,
                index);
    }

    public IloDashboardNode removeDashboard(IloDashboard dashboard) {
        return _viewStateService.removeDashboard(dashboard);
    }

    public void removeDashboardTreeNode(IloDashboardTreeNode dashboardTreeNode) {
        _viewStateService.removeDashboardTreeNode(dashboardTreeNode);
    }

    public IloDashboardGroup addDashboardGroup(String dashboardGroupTitle,
            IloDashboardGroup group, int index) {
        return _viewStateService.addDashboardGroup(dashboardGroupTitle, group,
                index);
    }

    public String getNewDashboardTitle() {
        return _viewStateService.getNewDashboardTitle();
    }

    public String getNewDashboardTitle(String dashboardTitle) {
        return _viewStateService.getNewDashboardTitle(dashboardTitle);
    }

    public String getNewDashboardGroupTitle() {
        return _viewStateService.getNewDashboardGroupTitle();
    }

    public IloDashboardGroup getDashboardGroupRoot() {
        return _viewStateService.getDashboardGroupRoot();
    }

    public IloDashboardGroup getParent(IloDashboardTreeNode node) {
        return _viewStateService.getParent(node);
    }

    public IloDashboardNode getDashboardNode(IloDashboard dashboard) {
        return _viewStateService.getDashboardNode(dashboard);
    }

    public List<IloDashboardTreeNode> getChildNodes(IloDashboardGroup group) {
        return _viewStateService.getChildNodes(group);
    }

    public IloDashboardTreeNode getDashboardTreeNodeFromTitle(String title) {
        return _viewStateService.getDashboardTreeNodeFromTitle(title);
    }

    public List<IloDashboard> getDashboards() {
        return _viewStateService.getDashboards();
    }

    public void setDashboardTreeNodeTitle(IloDashboardTreeNode node,
            String title) {
        _viewStateService.setDashboardTreeNodeTitle(node, title);
    }

    public IloDashboard getCurrentDashboard() {
        return _viewStateService.getCurrentDashboard();
    }

    public IloDashboardTreeNode getSelectedDashboardTreeNode() {
        return _viewStateService.getSelectedDashboardTreeNode();
    }

    public void selectDashboardTreeNode(IloDashboardTreeNode selectedNode) {
        _viewStateService.selectDashboardTreeNode(selectedNode);
    }

    public void importLayout(IloDashboardNode dashboardItem, InputStream is)
            throws Exception {
        // Any exception from the import reaches the caller unchanged.
        _viewStateService.importLayout(dashboardItem, is);
    }

    /**
     * Filter changes are forwarded one at a time; applyFilters is a separate call to the same
     * service.
     */
    public void addFilter(IloDashboardFilter add) {
        _viewStateService.addFilter(add);
    }

    public void removeFilter(IloDashboardFilter remove) {
        _viewStateService.removeFilter(remove);
    }

    public void applyFilters() {
        _viewStateService.applyFilters();
    }

    public void setVisibleInToolbar(IloDashboardTreeNode treeNode,
            boolean visible) {
        _viewStateService.setVisibleInToolbar(treeNode, visible);
    }

    public boolean isVisibleInToolbar(IloDashboardTreeNode treeNode) {
        return _viewStateService.isVisibleInToolbar(treeNode);
    }

    public void setVisibleInMenu(IloDashboardTreeNode treeNode,
            boolean visible) {
        _viewStateService.setVisibleInMenu(treeNode, visible);
    }

    public boolean isVisibleInMenu(IloDashboardTreeNode treeNode) {
        return _viewStateService.isVisibleInMenu(treeNode);
    }

}
