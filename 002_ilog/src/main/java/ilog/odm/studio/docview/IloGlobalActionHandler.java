/*
 * Binds the studio's global menu and toolbar command strings to handler and enablement methods of
 * the nested Actions object, which the constructor hands to the superclass and then registers
 * command by command. Each command pairs a method that does the work with, usually, a state method
 * that takes the Swing Action, sets its enabled and checked flags and returns a boolean. Actions
 * reaches the application's services on demand: workspace, view state, solve controller, zoom
 * manager, docking area and language manager. Its layout interactors run file reading and writing
 * as tasks on the task service. The constructor also adds listeners so that focus and legend
 * changes refresh the table-customize and difference-toggle actions, and OptionsPanel is the
 * file-chooser accessory that picks which views a layout load restores.
 */
package ilog.odm.studio.docview;

import com.ibm.icu.util.ULocale;

import ilog.odm.config.dpc.IloOdmeOplTaskConfig;
import ilog.odm.config.dpc.IloTaskConfig;
import ilog.odm.dataproc.xml.IloDecisionProcessConfigHelper;
import ilog.odm.datasvc.IloDataService;
import ilog.odm.datasvc.IloUser;
import ilog.odm.datasvc.IloWorkspace;
import ilog.odm.datasvc.admin.IloAdminToolGUI;
import ilog.odm.decision.opl.IloOPLIDEInterface;
import ilog.odm.processingsvc.scenario.IloScenarioProcessingService;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.security.IloSecurityManager;
import ilog.odm.security.impl.IloAclContextSecurityManager;
import ilog.odm.studio.IloStudioApplication;
import ilog.odm.studio.docview.appframefixes.IloMessageMapperImpl;
import ilog.odm.studio.operations.IloLoadStudioLayoutOperation;
import ilog.odm.studio.operations.IloSaveStudioLayoutOperation;
import ilog.odm.studio.settings.IloSettings;
import ilog.odm.studio.swing.dialogs.IloPreferencesDialog;
import ilog.odm.studio.swing.dialogs.IloSearchDialog;
import ilog.odm.studio.swing.dialogs.IloTableCustomizerDialog;
import ilog.odm.studio.swing.help.IloAboutDialog;
import ilog.odm.studio.swing.monitoring.SolveProcessesController;
import ilog.odm.studio.swing.zoom.IloZoomManager;
import ilog.odm.studio.views.IloLegendListener;
import ilog.odm.studio.views.IloLegendManager;
import ilog.odm.studio.views.IloScenarioView;
import ilog.odm.studio.views.impl.IloLegendManagerImpl;
import ilog.odm.studio.viewstatesvc.IloViewStateService;
import ilog.odm.studio.workspacesvc.IloWorkspaceService;
import ilog.odm.tasksvc.IloProgressMonitor;
import ilog.odm.tasksvc.IloTask;
import ilog.odm.tasksvc.IloTaskService;
import ilog.odm.utils.IloResourceProvider;
import ilog.odm.viewconfig.IloScenarioExplorerConfig;
import ilog.odms.utils.validation.FileValidation;
import ilog.powerops.swing.tabgroup.TabGroup;
import ilog.powerops.swing.tabgroup.TabGroupArea;
import ilog.views.appframe.IlvAction;
import ilog.views.appframe.docview.IlvDocumentView;
import ilog.views.appframe.swing.IlvSwingMainWindow;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.View;

public class IloGlobalActionHandler extends IloMessageMapperImpl {

  private final IloStudioApplication _application;
  
  public static final String COPYRIGHT_NOTICE =   "Copyright Example Vendor 2005,2012";

  public static final String EDIT_PREFERENCES_CMD =
    "ui.window.EditPreferences";
  public static final String EDIT_PREFERENCES_METHOD =
    "editPreferences";
  
  public static final String SELECT_DEFAULT_LOCALE =
  "ui.preferences.language.SelectDefaultLocale";
  public static final String SELECT_DEFAULT_LOCALE_METHOD =
    "selectDefaultLocale";
  /**
   * Parallel to LANGUAGE_SELECTION_METHODS and to IloResourceProvider.SUPPORTED_ULOCALES: entry i
   * of each array must describe the same language, because the constructor pairs them by index and
   * each select method reads a fixed locale index.
   */
  public static final String[] LANGUAGE_SELECTION_ACTIONS = 
  {
	  "ui.preferences.language.SelectEnglish",
	  "ui.preferences.language.SelectChinese",
	  "ui.preferences.language.SelectJapanese",
	  "ui.preferences.language.SelectKorean",
	  "ui.preferences.language.SelectFrench",
	  "ui.preferences.language.SelectGerman",
	  "ui.preferences.language.SelectSpanish",
	  "ui.preferences.language.SelectRussian",
	  "ui.preferences.language.SelectPolish",
	  "ui.preferences.language.SelectPortuguese"
  };
  
  public static final String[] LANGUAGE_SELECTION_METHODS = 
  {
	  "selectEnglish",
	  "selectChinese",
	  "selectJapanese",
	  "selectKorean",
	  "selectFrench",
	  "selectGerman",
      "selectSpanish",
      "selectRussian",
      "selectPolish",
	  "selectPortuguese"
  };
  
  /**
   * Static and shared by every handler instance; each constructor call adds entries again, mapping
   * a locale to the command string of the menu item that selects it.
   */
  public static final Map<ULocale, String> LOCALE_ACTION_MAPPER = new HashMap<ULocale, String>();
  /**
   * Cancel the solve process that is currently just waiting in the task service queue, if one.
   */
  public static final String CANCEL_WAITING_OPTIMIZATION_ACTION =
    "ui.job.CancelWaitingOptimization";
  
  public static final String SHOW_ONGOING_OPTIMIZATION_PROGRESS_ACTION =
    "ui.job.ShowOngoingOptimizationProgress";

  /**
   * Check the input data for detection of errors
   */
  public static final String CHECK_DATA_ACTION =
  "ui.job.CheckData";

  public static final String SOLVE_ACTION =
    "ui.job.Solve";

  public static final String TOGGLE_DIFFERENCE_ACTION =
    "ui.window.ToggleDifference";
  
  public static final String ABOUT_ACTION =
    "ui.window.About";
  
  private static final String LAYOUT_EXT = "layout";

  private static final String LOAD_STUDIO_LAYOUT =
    "ui.window.LoadStudioLayout";
  private static final String SAVE_STUDIO_LAYOUT =
    "ui.window.SaveStudioLayout";
  
  public static final String CUSTOMIZE_TABLE_ACTION =
    "ui.view.table.CustomizeTable";
  
  private static final String SHOW_HIDE_SCENARIOS =
      "ui.window.ShowHideScenarioExplorer";
  
  private static final String SHOW_HIDE_DASHBOARD =
    "ui.window.ShowHideDashboardView";
  
  private static final String NEW_VIEW =
      "ui.window.NewView";
  
  private static final String SHOW_HIDE_ERRORS =
    "ui.window.ShowHideErrors";
  
  private static final String SHOW_HIDE_DASHBOARD_BAR =
    "ui.window.ShowHideDashboardBar";
  
  private static final String DASHBOARD_BAR_NAME = "dashboard";
  
  private static final String RESET_TO_DEFAULT_LAYOUT =
    "ui.view.table.ResetToDefaultLayout";
    
  private static final String ROLES = "ui.admin.ChangeCurrentRole";
  
  /**
   * Loaded lazily the first time the role dialog opens, then reused for every later dialog and by
   * every Actions instance.
   */
  private static ImageIcon _roleIcon;

  /**
   * The Actions target is built first because the superclass needs it, then every command string
   * is registered; each method or state name given here must match a public method of Actions
   * exactly, so renaming either side alone breaks the link.
   */
  public IloGlobalActionHandler(IloStudioApplication application, IloScenarioExplorerConfig config) {
    super(new Actions(application, config));
    _application = application;
    setErrorObserver(application);

    registerActionMethodAndState(SOLVE_ACTION, "solve", "solveEnabled");
    registerActionMethodAndState(TOGGLE_DIFFERENCE_ACTION, "toggleDifference", "toggleDifferenceEnabled");
    registerActionMethodAndState(SHOW_ONGOING_OPTIMIZATION_PROGRESS_ACTION, "showOngoingOptimProgress",
        "showOngoingOptimProgressEnabled");
    registerActionMethodAndState(CANCEL_WAITING_OPTIMIZATION_ACTION, "cancelWaitingOptim", "cancelWaitingOptimEnabled");
    registerActionMethodAndState("ui.view.shared.SearchText", "searchText", "searchTextEnabled");
    registerActionMethodAndState(CHECK_DATA_ACTION, "checkData", "checkDataEnabled");

    registerActionMethodAndState("ui.workspace.RefreshDB", "refreshDB", "refreshDBEnabled");
    registerActionMethodAndState("ui.admin.AdminTool", "launchAdminTool", "launchAdminToolEnabled");

    registerActionMethod(ABOUT_ACTION, "about");

    registerActionMethod("ui.preferences.zoom.ZoomIn", "zoomIn");
    registerActionMethodAndState("ui.preferences.zoom.ZoomIn", "zoomIn", "zoomInEnabled");
    registerActionMethod("ui.preferences.zoom.ZoomOut", "zoomOut");
    registerActionMethodAndState("ui.preferences.zoom.ZoomOut", "zoomOut", "zoomOutEnabled");

    registerActionMethod("ui.preferences.zoom.ZoomIn400", "zoomIn400");
    registerActionMethod("ui.preferences.zoom.ZoomIn200", "zoomIn200");
    registerActionMethod("ui.preferences.zoom.ZoomIn150", "zoomIn150");
    registerActionMethod("ui.preferences.zoom.ZoomIn125", "zoomIn125");
    registerActionMethod("ui.preferences.zoom.Zoom100", "zoom100");
    registerActionMethod("ui.preferences.zoom.ZoomOut075", "zoomOut075");
    registerActionMethod("ui.preferences.zoom.ZoomOut050", "zoomOut050");
    registerActionMethodAndState(CUSTOMIZE_TABLE_ACTION,
                                 "customizeTable",
                                 "customizeTableEnabled");

    // customizeTableEnabled depends on which component holds permanent focus, so each focus change
    // asks the application to re-evaluate that one action; without this the menu item would keep a
    // stale enabled state.
    KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener(

        "permanentFocusOwner",
        
        new PropertyChangeListener() {
          public void propertyChange(final PropertyChangeEvent evt) {
            application.updateAction(CUSTOMIZE_TABLE_ACTION);
          }
        }
    );
    
    /**
     * load studio layout
     */
    registerActionMethodAndState(LOAD_STUDIO_LAYOUT, "loadStudioLayout", "loadStudioLayoutEnabled");
    registerActionMethodAndState(SAVE_STUDIO_LAYOUT, "saveStudioLayout", "saveStudioLayoutEnabled");

    registerActionMethod( EDIT_PREFERENCES_CMD, EDIT_PREFERENCES_METHOD );
    
    /**
     * Show/Hide scenario explorer
     */
    registerActionMethodAndState(SHOW_HIDE_SCENARIOS, "showHideScenarios", "showHideScenariosEnabled");
    /**
     * Show/Hide dashboard
     */
    registerActionMethodAndState(SHOW_HIDE_DASHBOARD, "showHideDashboard", "showHideDashboardEnabled");
    /**
     * Show/Hide errors
     */
    registerActionMethodAndState(SHOW_HIDE_ERRORS, "showHideErrors", "showHideErrorsEnabled");
    /**
     * Show/Hide dashboard bar
     */
    registerActionMethodAndState(SHOW_HIDE_DASHBOARD_BAR, "showHideDashboardBar", "showHideDashboardBarEnabled");
    registerActionMethodAndState(NEW_VIEW, "newView", "newViewEnabled");
    
    /**
     * set default language
     */
    registerActionMethod(SELECT_DEFAULT_LOCALE, SELECT_DEFAULT_LOCALE_METHOD);
    // Registers the ten language commands by index, so the two parallel arrays must stay the same
    // length and in the same order.
    for (int i = 0; i < LANGUAGE_SELECTION_ACTIONS.length; i++)
    {
    	registerActionMethod(LANGUAGE_SELECTION_ACTIONS[i], LANGUAGE_SELECTION_METHODS[i]);
    }
    
    // The default locale goes in first, so when it equals one of the supported locales the loop
    // below overwrites that key and the specific language command wins over the default-locale
    // command.
    LOCALE_ACTION_MAPPER.put(application.getLanguageManager().getDefaultLocale(), SELECT_DEFAULT_LOCALE);
    for (int i = 0; i < LANGUAGE_SELECTION_ACTIONS.length; i++)
    {
      // Reads SUPPORTED_ULOCALES by the same index as the action array, so that array must hold at
      // least as many entries as there are language actions, otherwise this throws
      // ArrayIndexOutOfBoundsException.
      LOCALE_ACTION_MAPPER.put(IloResourceProvider.SUPPORTED_ULOCALES[i], LANGUAGE_SELECTION_ACTIONS[i]);
    }
    
    /**
     * toggle difference mode
     */
    application.getLegendManager().addLegendListener(new IloLegendListener() {

		// Keeps the toggle-difference checkmark in step with the legend, also when comparison mode
		// is switched from somewhere other than this action.
		public void legendChanged(IloLegendManager legendManager) {
			 Action action = application.getAction(TOGGLE_DIFFERENCE_ACTION);
			 IlvAction.SetChecked(action, legendManager.isShowingComparison());
		}

		public void legendWillChange(IloLegendManager legendManager,
				int legendKey, boolean showing) {
		}
    	
    });
    
    // Enabled only when the decision service uses the ACL context security manager; see
    // changeRoleEnabled.
    registerActionMethodAndState(ROLES, "changeRole", "changeRoleEnabled");
  }

  /**
   * Enablement is decided by the application's action state manager rather than by the state
   * methods alone.
   */
  @Override
  protected boolean checkPermission(Action action) {
    return _application.getActionStateManager().isGlobalActionEnabled(action);
  }

  /**
   * The default controller for Actions that controls menu
   * item enablement.
   */
  public static class Actions {

    private final IloStudioApplication _application;
    private final IloScenarioExplorerConfig _config;
    private final IloWorkspaceService _workspaceService;
    /**
     * Filled on first call to getViewStateService; code that reads the field directly must call
     * the getter first.
     */
    private IloViewStateService _viewStateService = null;
    /**
     * Created once on first search and reused, so the dialog keeps its state between searches.
     */
    private IloSearchDialog _searchDialog = null;

    /**
     * The workspace service is looked up once here, while the view state service is looked up
     * lazily later.
     */
    private Actions(IloStudioApplication application, IloScenarioExplorerConfig config) {
      _application = application;
      _workspaceService = _application.getApplicationContext().getService(IloWorkspaceService.class);
      _config = config;
    }
    
    public IloViewStateService getViewStateService() {
      if (_viewStateService == null)
        _viewStateService = _application.getApplicationContext().getService(IloViewStateService.class);
      return _viewStateService;

    }
    
    /**
     * The cast assumes the main window is a Swing main window; the dialog is parented to its
     * frame.
     */
    private IloSearchDialog getOrMakeSearchDialog() {
      if (_searchDialog == null) {
        IlvSwingMainWindow window = (IlvSwingMainWindow) getApplication().getMainWindow();
        JFrame frame = window.getFrame();
        _searchDialog = new IloSearchDialog(frame, IloOdmResourceProvider.getResourceProvider());
      }
      return _searchDialog;
    }
    
    
    /**
     * The action is enabled only for the ACL context security manager, which is the only type
     * changeRole acts on; the method returns true whatever the outcome.
     */
    public boolean changeRoleEnabled(final Action action) {
      final IloSecurityManager dsSecMgr =
                          _application.getDecisionService().getApplicationContext().getService(IloSecurityManager.class);
      
      action.setEnabled(dsSecMgr instanceof IloAclContextSecurityManager);
      return true;
    }
    
    /**
     * Shows every role name in a single-selection list inside an OK/Cancel dialog and, on OK,
     * makes the chosen role the local role; with any other security manager it does nothing.
     */
    public void changeRole() {
      final IloSecurityManager dsSecMgr =
                    _application.getDecisionService().getApplicationContext().getService(IloSecurityManager.class);
      if (dsSecMgr instanceof IloAclContextSecurityManager) {
        final IloAclContextSecurityManager actSecurityManager = (IloAclContextSecurityManager) dsSecMgr;
          final List<String> roleNames = actSecurityManager.getRoleNames();
          final JList list = new JList(roleNames.toArray());
          if (_roleIcon == null)
            _roleIcon = IloOdmResourceProvider.getResourceProvider().getImageIcon(
                                     "IloRoleManagementTool.Icon.Role");
          list.setCellRenderer(new DefaultListCellRenderer() {

            public Component getListCellRendererComponent(JList list,
                  Object value, int index, boolean isSelected,
                  boolean cellHasFocus) {
              JLabel label = (JLabel) super.getListCellRendererComponent(list, value,
                      index, isSelected, cellHasFocus);
              label.setIcon(_roleIcon);
              return label;
            }
          });
          list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
          final List<String> localRoles = actSecurityManager.getLocalRoleNames();
          if (localRoles.size() != 1) // No single current role: select the first one initially
             list.setSelectedIndex(0);
          else
             list.setSelectedValue(localRoles.get(0), true);
          // The list is wrapped in a scroll pane so that long role lists stay inside the dialog.
          final int result = JOptionPane.showConfirmDialog(_application.getFrame(), new JScrollPane(list), 
                                                    IloOdmResourceProvider.getResourceProvider().getFormattedString(
                                                    "Development.SelectCurrentRole.title",null), JOptionPane.OK_CANCEL_OPTION, 
                                                    JOptionPane.DEFAULT_OPTION);
          final int selectedIndex = list.getSelectedIndex();
          // The role is applied only on OK and when something is selected; a cancelled dialog, or
          // an empty role list that leaves the selection at -1, changes nothing.
          if (result == JOptionPane.OK_OPTION && selectedIndex >= 0) {
            final String role = roleNames.get(selectedIndex);
            actSecurityManager.setLocalRole(role);
          }
     
      }
   }
    
    /**
     * Starts from disabled and enables only when every check passes: there is an active view, it
     * is an app-frame scenario view, that view has an implementation, and the implementation
     * offers a text finder.
     */
    public boolean searchTextEnabled(Action action) {
      action.setEnabled(false);
      IlvDocumentView aView = _application.getActiveView(true);
      if (aView == null) {
        return true;
      }
      if ( ! (aView instanceof IloAppFrameScenarioView) ) {
        return true;
      }
      IloScenarioView view = ((IloAppFrameScenarioView)aView).getViewImplementation();
      if (view == null) {
        return true;
      }
      if (view.getTextFinder() == null) {
        return true;
      }
      action.setEnabled(true);
      return true;
    }
    
    /**
     * Repeats the state method's checks because the command can be invoked while the state is out
     * of date; any failed check silently does nothing.
     */
    public void searchText() {
      IlvDocumentView aView = _application.getActiveView(true);
      if ( ! (aView instanceof IloAppFrameScenarioView) ) {
        return;
      }
      IloScenarioView view = ((IloAppFrameScenarioView)aView).getViewImplementation();
      if (view == null) {
        return;
      }
      if (view.getTextFinder() == null) {
        return;
      }
      IloSearchDialog dialog = getOrMakeSearchDialog();
      dialog.setSearchableView(view);
      dialog.setVisible(true);
    }
    
    

    /**
     * Unlike most state methods here, this one leaves the action's enabled flag untouched and
     * reports availability only through its return value.
     */
    public boolean refreshDBEnabled(Action action) {
      return getCurrentWorkspace() != null;
    }

    private IloWorkspace getCurrentWorkspace() {
      return _workspaceService.getWorkspace();
    }

    /**
     * Checks the workspace again since it may have closed after the state was computed.
     */
    public void refreshDB() {
      final IloWorkspace workspace = getCurrentWorkspace();
      if (workspace != null) {
        workspace.refresh();
      }
    }
    
    public boolean launchAdminToolEnabled(Action action) {
      action.setEnabled(canLaunchAdminTool());
      return true;
    }
    /**
     * Requires both multi-user mode and the admin right for the current session's user; a data
     * service that is not the internal type makes the casts throw ClassCastException.
     */
    private boolean canLaunchAdminTool() {
       IloDataService dataService = getApplication().getDecisionService().getDataService();
       boolean canLaunchAdminTool =
          ((ilog.odm.datasvc.internal.IloDataService)dataService).isMultiUserMode() &&
          ((ilog.odm.datasvc.internal.IloDataService)dataService).getCurrentSession().getUser().hasRight(IloUser.RIGHT_ADMIN);
      return canLaunchAdminTool;
    }

    /**
     * Rechecks the permission so the tool cannot open when the state is stale.
     */
    public void launchAdminTool() {
      if (canLaunchAdminTool()) {
        IloAdminToolGUI.launchAdminTool(getApplication().getFrame(),
                                        getApplication().getDecisionService());
      }
    }

    private IloStudioApplication getApplication() {
      return _application;
    }

    /**
     * This and the following solve-related pairs only forward to the application's solve processes
     * controller, which owns both the decision and the operation.
     */
    public void cancelWaitingOptim() {
      getSolveProcessesController().cancelWaitingSolveProcess();
    }

    private SolveProcessesController getSolveProcessesController() {
      return _application.getSolveProcessesController();
    }

    public boolean cancelWaitingOptimEnabled(Action action) {
      action.setEnabled(getSolveProcessesController().canCancelWaitingSolveProcess());
      return true;
    }

    public void checkData() {
      getSolveProcessesController().checkScenarioInputData();
    }

    public boolean checkDataEnabled(Action action) {
      action.setEnabled(getSolveProcessesController().canCheckScenarioInputData());
      return true;
    }

    public void showOngoingOptimProgress() {
      getSolveProcessesController().showSolveProcessProgressView();
    }

    public boolean showOngoingOptimProgressEnabled(Action action) {
      action.setEnabled(getSolveProcessesController().canShowSolveProcessProgressView());
      return true;
    }
    
    public void solve() {
      getSolveProcessesController().submitSolve();
    }
    
    /**
     * Besides enabling, this rewrites the action's label and tooltip from the default task config,
     * or from resource strings when there is no default task.
     */
    public boolean solveEnabled(Action action) {
      final IloScenarioProcessingService ps =
        (IloScenarioProcessingService)getApplication().getDecisionService().getProcessingService();

      final IloTaskConfig taskConfig = ps.getConfiguration().getDefaultTask();
      
      final IloResourceProvider provider = getApplication().getResourceProvider();
      final String name = (taskConfig == null)?
              provider.getFormattedString("ilog.odm.dataproc.xml.IloDecisionProcessConfigHelper.SolveTask", null) :
                                    IloDecisionProcessConfigHelper.getTaskName(taskConfig);
      String desc = (taskConfig == null) ? 
              provider.getFormattedString("ilog.odm.dataproc.xml.IloDecisionProcessConfigHelper.SolveTask.description", null) :
                                    IloDecisionProcessConfigHelper.getTaskDescription(taskConfig);
      // With no default task, or an OPL task, and no optimization capability, the description is
      // replaced by the edition-limitation message; the enabled flag still comes only from
      // canSubmitSolve.
      if ( ((taskConfig == null) || (taskConfig instanceof IloOdmeOplTaskConfig)) && 
           (!getSolveProcessesController().hasOptimCapability()) ) {
        desc = provider.getFormattedString("edition.limitation.localSolveRequiresOptimizationEngine", null);
      }
      // The same text is used for the long and the short description, so the tooltip matches the
      // status text.
      action.putValue(Action.NAME, name);
      action.putValue(Action.LONG_DESCRIPTION, desc);
      action.putValue(Action.SHORT_DESCRIPTION, desc);
      action.setEnabled(getSolveProcessesController().canSubmitSolve());
      return true;
    }

    /**
     * Flips comparison mode on the shared legend manager; a vetoed change is ignored and the mode
     * stays as it was, and the constructor's legend listener updates the checkmark on success.
     */
    public void toggleDifference() {
      IloLegendManagerImpl legendManager = IloLegendManagerImpl.LegendManager();
      try {
        legendManager.setShowingComparison(!legendManager.isShowingComparison());
      } catch (PropertyVetoException e) {
      }
    }

    /**
     * Always enabled; only the checkmark is synced with the current comparison state.
     */
    public boolean toggleDifferenceEnabled(Action action) {
      action.setEnabled(true);
      IlvAction.SetChecked(_application.getAction(TOGGLE_DIFFERENCE_ACTION),
      									 _application.getLegendManager().isShowingComparison());
      return true;

    }

    public void about() {
      IloAboutDialog.show(_config,
                          _application.getDecisionService().getProfile());
    }
    
    /**
     * Show/Hide scenario explorer
     */
    public void showHideScenarios() {
      showHideView("odm.view.ScenarioExplorer", SHOW_HIDE_SCENARIOS);
    }
    
    public boolean showHideScenariosEnabled(Action action) {
      return showHideViewEnabled("odm.view.ScenarioExplorer", action);
    }
    
    /**
     * Show/Hide dashboard
     */
    public void showHideDashboard() {
      showHideView("odm.view.Dashboard", SHOW_HIDE_DASHBOARD);
    }
    
    public boolean showHideDashboardEnabled(Action action) {
      return showHideViewEnabled("odm.view.Dashboard", action);
    }
    
    /**
     * Show/Hide dashboard bar
     */
    public void showHideDashboardBar() {
      showHideDockableBar(DASHBOARD_BAR_NAME, SHOW_HIDE_DASHBOARD_BAR);
    }
    
    public boolean showHideDashboardBarEnabled(Action action) {
      return showHideDockableBarEnabled(DASHBOARD_BAR_NAME, action);
    }
    
    /**
     * Flips the bar's visibility and sets the checkmark to the new state directly, with no view
     * state service involved.
     */
    private void showHideDockableBar(String barName, String actionCmd) {
      boolean visible = !_application.getDockingArea().isDockableBarVisible(barName);
      _application.getDockingArea().setDockableBarVisible(barName, visible);
      Action a = _application.getAction(actionCmd);
      IlvAction.SetChecked(a, visible);
    }
    
    /**
     * Always enabled; the checkmark mirrors whether the bar is visible now.
     */
    private boolean showHideDockableBarEnabled(String barName, Action action) {
      boolean enabled = _application.getDockingArea().isDockableBarVisible(barName);
      action.setEnabled(true);
      IlvAction.SetChecked(action, enabled);
      return true;
    }
    
    /**
     * Show/Hide errors
     */
    public void showHideErrors() {
      showHideView("odm.view.Issues", SHOW_HIDE_ERRORS);
    }
    
    public boolean showHideErrorsEnabled(Action action) {
      return showHideViewEnabled("odm.view.Issues", action);
    }
    
    /**
     * Without a view state service the docking area toggles visibility directly; with one, a
     * visible view is closed and a hidden view is opened.
     */
    private void showHideView(String viewName, String actionCmd) {
      // This call also fills the cached field, which is why the branches below may read the field
      // directly.
      if (getViewStateService() == null) {
        _application.getDockingArea().setDockableVisible(viewName, !_application.getDockingArea().isDockableVisible(viewName));
      
      } else if (_viewStateService.isViewVisible(viewName)) {
        _viewStateService.closeView(viewName);
      } else {
        Object view = _viewStateService.openView(viewName);
        // A null result means the view could not be opened, so the checkmark is cleared to avoid
        // showing a view as visible when it is not.
        if (view == null) {
          Action a = _application.getAction(actionCmd);
          IlvAction.SetChecked(a, false);
        }
      }
    }
    
    /**
     * Always enabled; the checkmark reads the docking area's visibility even when a view state
     * service handles the toggling.
     */
    private boolean showHideViewEnabled(String viewName, Action action) {
      boolean enabled = _application.getDockingArea().isDockableVisible(viewName);
      action.setEnabled(true);
      IlvAction.SetChecked(action, enabled);
      return true;
    }
    
    
    
    /**
     * With no visible tabs, focus goes to the area's empty placeholder; otherwise a new tab is
     * appended to a chosen tab group.
     */
    public void newView() {
      TabGroupArea area = _application.getTabGroupArea();
      if (area != null) {
        if (area.getTabVisibleCount() == 0) {
          Component comp = area.getEmptyComponent();
          if (comp != null) {
            // Deferred to the event queue so that the focus request runs after the current action
            // event has finished.
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                comp.requestFocus();
              }
            });
          }
        } else {
          // Group choice falls back in order: active group, then selected group, then the first
          // group; if all are null nothing is created.
          TabGroup group = area.getActiveTabGroup() == null ? area.getSelectedTabGroup() : area.getActiveTabGroup();
          if (group == null) {
            group = area.getTabGroup(0);
          }
          if (group != null) {
            // The visible tab count is used as the insert index, which places the new tab after
            // the last visible one.
            area.createTabAt(group, group.getVisibleTabComponentCount());
          }
        }
      }
    }
    
    /**
     * Enabled only when the application has a tab group area.
     */
    public boolean newViewEnabled(Action action) {
      action.setEnabled(_application.getTabGroupArea() != null);
      return true;
    }

    /**
     * Returns the focused component if it is a JTable, else its nearest JTable ancestor; when
     * focus is outside any table, or nothing has focus, the result is null.
     */
    private JTable findTableToCustomize() {
      Component component =
        KeyboardFocusManager.getCurrentKeyboardFocusManager().
        getPermanentFocusOwner();
      JTable table = component instanceof JTable ?
        (JTable)component :
        (JTable)SwingUtilities.getAncestorOfClass(JTable.class, component);

      return table;
    }

    /**
     * Re-evaluated on every permanent focus change by the listener the handler constructor
     * installs.
     */
    public final boolean customizeTableEnabled(Action action) {
      action.setEnabled(findTableToCustomize() != null);
      return true;
    }

    /**
     * The customizer is placed relative to the table's root window.
     */
    public final void customizeTable() {
      final JTable table = findTableToCustomize();
      if (table != null) {
        new IloTableCustomizerDialog(table).showCustomizer(SwingUtilities.getRoot(table));
      }
    }

    /**
     * After stepping the zoom, refreshes the checked zoom-factor item and the enablement of zoom
     * in and zoom out from the new index.
     */
    public void zoomIn() {
      _application.getZoomManager().zoomIn();
      updateZoomFactorMenuItemStatus();
      int zoomIndex = _application.getZoomManager().getZoomIndex();
      updateZoomEnabledStatus(zoomIndex);
    }

    public void zoomOut() {
      _application.getZoomManager().zoomOut();
      updateZoomFactorMenuItemStatus();
      int zoomIndex = _application.getZoomManager().getZoomIndex();
      updateZoomEnabledStatus(zoomIndex);
    }
    
    // Zoom indexes run from 0 (50%) to 6 (400%)
    public void zoomIn400() {
      adjustFontSizeByZoomIndex(6);
    }

    public void zoomIn200() {
      adjustFontSizeByZoomIndex(5);
    }

    public void zoomIn150() {
      adjustFontSizeByZoomIndex(4);
    }

    public void zoomIn125() {
      adjustFontSizeByZoomIndex(3);
    }

    public void zoom100() {
      adjustFontSizeByZoomIndex(2);
    }

    public void zoomOut075() {
      adjustFontSizeByZoomIndex(1);
    }

    public void zoomOut050() {
      adjustFontSizeByZoomIndex(0);
    }

    /**
     * Indices outside 0..6 are ignored. Example: zoomIn400 passes 6, which disables ZoomIn,
     * enables ZoomOut, sets the zoom index to 6 and checks the ZoomIn400 item.
     */
    private void adjustFontSizeByZoomIndex(int index) {
      if (index < 0 || index > 6) {
        return;
      }
      // Enablement is computed from the requested index rather than read back from the zoom
      // manager.
      updateZoomEnabledStatus(index);
      _application.getZoomManager().setZoomIndex(index);
      updateZoomFactorMenuItemStatus();
    }

    /**
     * Uses the fixed bounds 0 and 6: zoom in is disabled only at 6 and zoom out only at 0.
     */
    private void updateZoomEnabledStatus(int index) {
      Action action = _application.getAction("ui.preferences.zoom.ZoomIn");
      action.setEnabled(index != 6);
      action = _application.getAction("ui.preferences.zoom.ZoomOut");
      action.setEnabled(index != 0);
    }

    /**
     * Asks the zoom manager whether a further step is possible, and also resyncs the checked
     * zoom-factor item each time the state is evaluated.
     */
    public boolean zoomInEnabled(Action action) {
      final IloZoomManager zoomManager = _application.getZoomManager();
      action.setEnabled(zoomManager.canZoomIn());
      updateZoomFactorMenuItemStatus();
      return true;
    }

    public boolean zoomOutEnabled(Action action) {
      final IloZoomManager zoomManager = _application.getZoomManager();
      action.setEnabled(zoomManager.canZoomOut());
      updateZoomFactorMenuItemStatus();
      return true;
    }
    
    /**
     * Checks the menu item that matches the current zoom index, from 50% at 0 to 400% at 6; an
     * index outside that range checks none.
     */
    public void updateZoomFactorMenuItemStatus() {
      int zoomIndex = _application.getZoomManager().getZoomIndex();
      switch(zoomIndex) {
      case 0:
        IlvAction.SetChecked(_application.getAction("ui.preferences.zoom.ZoomOut050"), true);
        break;
      case 1:
        IlvAction.SetChecked(_application.getAction("ui.preferences.zoom.ZoomOut075"), true);
        break;
      case 2:
        IlvAction.SetChecked(_application.getAction("ui.preferences.zoom.Zoom100"), true);
        break;
      case 3:
        IlvAction.SetChecked(_application.getAction("ui.preferences.zoom.ZoomIn125"), true);
        break;
      case 4:
        IlvAction.SetChecked(_application.getAction("ui.preferences.zoom.ZoomIn150"), true);
        break;
      case 5:
        IlvAction.SetChecked(_application.getAction("ui.preferences.zoom.ZoomIn200"), true);
        break;
      case 6:
        IlvAction.SetChecked(_application.getAction("ui.preferences.zoom.ZoomIn400"), true);
        break;
      }
    }
    
    /**
     * An interactor supplied by the OPL IDE service takes precedence; when that service is absent
     * or gives no interactor, the built-in file-chooser interactor is used.
     */
    public void loadStudioLayout() {
      IloOPLIDEInterface oplIDEInterface =
      _application.getApplicationContext().getService(IloOPLIDEInterface.class);

      IloLoadStudioLayoutOperation.Interactor interactor = null;
      if (oplIDEInterface != null) {
        interactor = oplIDEInterface.newInteractor(IloLoadStudioLayoutOperation.Interactor.class);
      }
      if (interactor == null) interactor = new LoadStudioLayoutInteractor();
      new IloLoadStudioLayoutOperation(_application, interactor).execute();
    }
    
    /**
     * Loading a layout is always available.
     */
    public boolean loadStudioLayoutEnabled(Action action) {
      action.setEnabled(true);
      return true;
    }
    
    
    /**
     * Lets the user pick a layout file plus the scenario-views-only option, then loads the layout
     * in a background task.
     */
    private class LoadStudioLayoutInteractor extends IloLoadStudioLayoutOperation.Interactor {
      public LoadStudioLayoutInteractor() {
      }

      public void doSelectInput() {
        final File selectedFile =
              IloFileChooserHelper.selectFileToRead(
                  _application.getFrame(),
                  IloOdmResourceProvider.getResourceProvider().getFormattedString(
                      "StudioLayoutFile.Description", new Object[] {LAYOUT_EXT}),
                  LAYOUT_EXT,
                  IloOdmResourceProvider.getResourceProvider().getFormattedString("LoadStudioLayout.LoadButton", null),
                  new IloFileChooserHelper.FCConfiguratorPreference(_application.getIloSettingsManager(), "StudioLayoutFileChooser") {
                    // Adds the options panel as the chooser accessory and, when saved settings
                    // exist, restores the checkbox from them.
                    public void configure(final JFileChooser fc) {
                      super.configure(fc);
                      OptionsPanel optionsPanel = new OptionsPanel(IloOdmResourceProvider.getResourceProvider());
                      fc.setAccessory(optionsPanel);
                      IloSettings settings = getSettings();
                      if (settings != null)
                        optionsPanel.initFromSettings(settings);
                    }
                    // Runs after the chooser closes: stores the checkbox in settings and turns it
                    // into the layout mode, scenario views only or all views.
                    public void postProcess(final JFileChooser fc) {
                      super.postProcess(fc);
                      final JComponent accessory = fc.getAccessory();
                      if (accessory instanceof OptionsPanel) {
                        final OptionsPanel optionPanel = (OptionsPanel)accessory;
                        optionPanel.saveSettings(getOrCreateSettings());
                        LoadStudioLayoutInteractor.this.getOperation().setLayoutMode(
                            optionPanel.onlyScenarioViews() ? IloViewStateService.LayoutMode.SCENARIO_VIEWS : IloViewStateService.LayoutMode.ALL
                          );
                      }
                    }
                  });

        // A null file means the user cancelled, so no task is submitted.
        if (selectedFile != null) {
          final IloTask task =
            new IloTask(null) {
              public void run(IloProgressMonitor progressMonitor) throws Exception {
                // The stream is opened inside the task; if opening fails the exception leaves run
                // before any input is set, and once opened the finally block closes it even when
                // loading throws.
                final FileInputStream input = new FileInputStream(selectedFile);
                LoadStudioLayoutInteractor.this.getOperation().setInput(input);
                try {
                  LoadStudioLayoutInteractor.this.proceedToLoadLayout();
                }
                finally {
                    input.close();
                }
              }
            };
          // Submitted to the task service so that file reading and layout loading run as a task
          // rather than inside this action call.
          _application.getApplicationContext().getService(IloTaskService.class).submit(task);
        }
      }

    } // LoadStudioLayoutInteractor

    /**
     * Chooses the interactor the same way as loadStudioLayout, preferring one from the OPL IDE
     * service.
     */
    public void saveStudioLayout() {
      IloOPLIDEInterface oplIDEInterface =
        _application.getApplicationContext().getService(IloOPLIDEInterface.class);

      IloSaveStudioLayoutOperation.Interactor interactor = null;
      if (oplIDEInterface != null) {
        interactor = oplIDEInterface.newInteractor(IloSaveStudioLayoutOperation.Interactor.class);
      }
      if (interactor == null) interactor = new SaveStudioLayoutInteractor();
      new IloSaveStudioLayoutOperation(_application, interactor).execute();
    }
    
    public boolean saveStudioLayoutEnabled(Action action) {
      action.setEnabled(true);
      return true;
    }
    
    /**
     * Proposes a file name built from the application title, then writes the layout in a
     * background task.
     */
    private class SaveStudioLayoutInteractor extends IloSaveStudioLayoutOperation.Interactor {
      public SaveStudioLayoutInteractor() {
      }

      public void doSelectOutput() {
        // The title is passed through FileValidation.forceToValid before use as the suggested file
        // name.
        final File file = new File(FileValidation.forceToValid(_application.getTitle()) + "." + LAYOUT_EXT);
        final File selectedFile = IloFileChooserHelper.selectFileToWrite(
                                    _application.getFrame(),
                                    file,
                                    IloOdmResourceProvider.getResourceProvider().getFormattedString(
                                        "StudioLayoutFile.Description", new Object[] {LAYOUT_EXT}),
                                    LAYOUT_EXT,
                                    IloOdmResourceProvider.getResourceProvider().getFormattedString("SaveStudioLayout.SaveButton", null),
                                    new IloFileChooserHelper.FCConfiguratorPreference(_application.getIloSettingsManager(), "StudioLayoutFileChooser"));
        if (selectedFile != null) {
          final IloTask task =
            new IloTask(null) {
              public void run(IloProgressMonitor progressMonitor)
                  throws Exception {
                File f = selectedFile;
                // The extension is appended only when the name has no dot at all. Example: plan
                // becomes plan.layout, while plan.v2 is kept as typed.
                if (selectedFile.getName().lastIndexOf(".") == -1) {
                    f = new File(
                        selectedFile.getAbsoluteFile() + "." + LAYOUT_EXT);
                  }
                // As in loading, the stream is closed in finally whether or not saving succeeds.
                FileOutputStream output = new FileOutputStream(f);
                SaveStudioLayoutInteractor.this.getOperation().setOutput(output);
                try {
                  SaveStudioLayoutInteractor.this.proceedToSaveLayout();
                }
                finally {
                    output.close();
                }
              }
            };
          _application.getApplicationContext().getService(IloTaskService.class).submit(task);
        }
      }

    } // SaveStudioLayoutInteractor

    /**
     * The dialog is built now but shown later on the event queue, so that the action event returns
     * before the dialog becomes visible.
     */
    public void editPreferences() {
      final IloPreferencesDialog dialog = new IloPreferencesDialog(
              getApplication().getFrame(), getApplication(), getApplication().getDecisionService());

      SwingUtilities.invokeLater(new Runnable() {
          public void run() {
              dialog.setVisible(true);
          }
      });
    }

    /**
     * Clears the stored language preference instead of saving a locale; the language manager is
     * also asked to notify the user.
     */
    public void selectDefaultLocale()
    {
    	getApplication().getLanguageManager().clearODMLanguagePreferenceAndNotifyUser();
    }
    
    /**
     * Each select method saves the locale at its fixed index of SUPPORTED_ULOCALES, which must
     * match that language's position in the action arrays; here English is index 0.
     */
    public void selectEnglish()
    {
    	getApplication().getLanguageManager().saveODMLanguagePreference(IloResourceProvider.SUPPORTED_ULOCALES[0]);
    }
    public void selectChinese()
    {
      getApplication().getLanguageManager().saveODMLanguagePreference(IloResourceProvider.SUPPORTED_ULOCALES[1]);
    }
    public void selectJapanese()
    {
      getApplication().getLanguageManager().saveODMLanguagePreference(IloResourceProvider.SUPPORTED_ULOCALES[2]);
    }
    public void selectKorean()
    {
      getApplication().getLanguageManager().saveODMLanguagePreference(IloResourceProvider.SUPPORTED_ULOCALES[3]);
    }
    public void selectFrench()
    {
      getApplication().getLanguageManager().saveODMLanguagePreference(IloResourceProvider.SUPPORTED_ULOCALES[4]);
    }
    public void selectGerman()
    {
      getApplication().getLanguageManager().saveODMLanguagePreference(IloResourceProvider.SUPPORTED_ULOCALES[5]);
    }
    public void selectSpanish()
    {
      getApplication().getLanguageManager().saveODMLanguagePreference(IloResourceProvider.SUPPORTED_ULOCALES[6]);
    }
    public void selectRussian()
    {
      getApplication().getLanguageManager().saveODMLanguagePreference(IloResourceProvider.SUPPORTED_ULOCALES[7]);
    }
    public void selectPolish()
    {
      getApplication().getLanguageManager().saveODMLanguagePreference(IloResourceProvider.SUPPORTED_ULOCALES[8]);
    }
    public void selectPortuguese()
    {
      getApplication().getLanguageManager().saveODMLanguagePreference(IloResourceProvider.SUPPORTED_ULOCALES[9]);
    }
  } // Actions
  
  /**
   * Chooser accessory holding one checkbox and a smaller, greyed, indented description; the
   * checkbox is persisted under the settings key onlyScenarioViews.
   */
  private static class OptionsPanel extends JPanel {
    private final JCheckBox _onlyScenarioViews;
    private OptionsPanel(IloResourceProvider rp) {
      super(new BorderLayout(0, 6));
      // A 6-pixel left gap separates the titled panel from the file list of the chooser.
      setBorder(new CompoundBorder(new EmptyBorder(0, 6, 0, 0), 
              new TitledBorder(rp.getString("Perspective.importOptions.text"))));
      _onlyScenarioViews = new JCheckBox(rp.getString("Perspective.onlyScenarioView.text"));
      JPanel onlyScenarioViewsPanel = new JPanel(new BorderLayout(2, 2));
      onlyScenarioViewsPanel.add(_onlyScenarioViews, BorderLayout.NORTH);
      // The description is formatted with the titles of the scenarios, explorer and input errors
      // views.
      final JLabel descLabel = new JLabel(rp.getFormattedString(
          "Perspective.onlyScenarioView.description",
          new Object[] { rp.getString("scenarios.title"),
                         rp.getString("Explorer.title"),
                         rp.getString("InputErrors.title"),
          }));
      descLabel.setForeground(UIManager.getColor("TextArea.inactiveForeground"));
      final Font font = descLabel.getFont();
      // The description font is two points smaller than the label's default font.
      descLabel.setFont(font.deriveFont((float)font.getSize() - 2));
      final int xMargin = 22;
      // The 22-pixel left indent is also subtracted from the wrap width below.
      descLabel.setBorder(new EmptyBorder(0, xMargin, 0, 0));
      descLabel.setVerticalAlignment(SwingConstants.TOP);
      final Dimension prefSize = descLabel.getPreferredSize();
      // When the description is wider than the checkbox, it is wrapped. Example: checkbox 200 px,
      // description 400 px gives width max(150, 178) = 178 and a height of the wrapped text height
      // rounded up plus 25.
      if (_onlyScenarioViews.getPreferredSize().width < prefSize.width) {
        prefSize.width = Math.max(150, _onlyScenarioViews.getPreferredSize().width - xMargin);
        // Relies on the description text being HTML so that the label holds a BasicHTML view,
        // which can compute the height of the wrapped text.
        final View view = (View)descLabel.getClientProperty(javax.swing.plaf.basic.BasicHTML.propertyKey);
        view.setSize(prefSize.width, 0);
        prefSize.height = (int)Math.ceil(view.getPreferredSpan(View.Y_AXIS)) + 25;
        descLabel.setPreferredSize(prefSize);
      }
      onlyScenarioViewsPanel.add(descLabel, BorderLayout.CENTER);
      add(onlyScenarioViewsPanel, BorderLayout.CENTER);
    }
    /**
     * Missing settings default to unchecked, which means all views are loaded.
     */
    public void initFromSettings(IloSettings settings) {
      _onlyScenarioViews.setSelected(settings.getBoolean("onlyScenarioViews", false));
    }
    public void saveSettings(IloSettings settings) {
      settings.setBoolean("onlyScenarioViews", _onlyScenarioViews.isSelected());
    }
    public boolean onlyScenarioViews() {
      return _onlyScenarioViews.isSelected();
    }
  }
  
}
