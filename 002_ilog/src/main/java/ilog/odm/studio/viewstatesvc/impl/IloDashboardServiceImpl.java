/*
 * Loads the dashboard configuration, indexes its item definitions by uuid, and builds
 * configuration-backed groups and dashboards when the tree is created from defaults or read from a
 * stream. The configuration comes from the scenario explorer config when editing in the IDE,
 * otherwise from the first configuration extension. Initialization waits until both the docking
 * panes and the scenario explorer config are ready, and _initialized keeps it to a single run.
 * With an ACL security manager, nodes are filtered by the current role. The tree is saved when the
 * application closes. restoreGroup merges a group's children back toward the definition's order.
 */
package ilog.odm.studio.viewstatesvc.impl;

import ilog.odm.config.extensions.IloDashboardConfigurationDefinition;
import ilog.odm.config.extensions.IloDashboardDefinition;
import ilog.odm.config.extensions.IloDashboardGroupDefinition;
import ilog.odm.config.extensions.IloDashboardItemDefinition;
import ilog.odm.datasvc.IloDataService;
import ilog.odm.datasvc.internal.IloDataAdminService;
import ilog.odm.datasvc.internal.IloUser;
import ilog.odm.security.IloSecurityManager;
import ilog.odm.security.impl.IloAclContextSecurityManager;
import ilog.odm.security.impl.IloLocalRoleEvent;
import ilog.odm.security.impl.IloLocalRoleListener;
import ilog.odm.service.IloApplicationContext;
import ilog.odm.studio.IloStudioApplication;
import ilog.odm.studio.extensions.IloDashboardConfigurationExtension;
import ilog.odm.studio.extensions.IloExtensionService;
import ilog.odm.studio.settings.IloSettings;
import ilog.odm.studio.viewstatesvc.IloAbstractDashboardService;
import ilog.odm.studio.viewstatesvc.IloDashboard;
import ilog.odm.studio.viewstatesvc.IloDashboardFilter;
import ilog.odm.studio.viewstatesvc.IloDashboardGroup;
import ilog.odm.studio.viewstatesvc.IloDashboardNode;
import ilog.odm.studio.viewstatesvc.IloDashboardTreeNode;
import ilog.odm.studio.viewstatesvc.IloDashboardUndoableEdit;
import ilog.odm.studio.viewstatesvc.IloViewStateService;
import ilog.odm.studio.viewstatesvc.edits.IloDashboardNodeAddEdit;
import ilog.odm.studio.viewstatesvc.edits.IloDashboardNodeMoveEdit;
import ilog.odm.studio.viewstatesvc.edits.IloDashboardNodeRemoveEdit;
import ilog.odm.viewconfig.IloScenarioExplorerConfig;
import ilog.oplodm.util.IloOdmMessageCode;
import ilog.views.appframe.event.ApplicationEvent;
import ilog.views.appframe.event.IlvApplicationAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class IloDashboardServiceImpl extends IloAbstractDashboardService {

  private IloDashboardConfigurationDefinition _configDefinition;
  /**
   * Holds every definition in the configuration tree, keyed by uuid. It is filled once in
   * initializeDashboards and lets persisted uuid attributes be mapped back to their definitions.
   */
  private final Map<String, IloDashboardItemDefinition> _itemDefinitions = new HashMap<>(); 
  private final IloStudioApplication _application;
  /**
   * Role tested by the node filter. It is updated by currentRoleChanged.
   */
  private String _currentRole;
  
  static final String REFERENCE_CONFIG_DATE = "referenceConfigDate";
  
  private boolean _initialized = false;
  /**
   * True when the definition came from the scenario explorer config. Saved user settings are then
   * ignored on load, and the tree is written into the configuration document instead of user
   * settings.
   */
  private boolean _ideConfigEditing = false;
  
  private static final String DASHBOARD_CONFIGURATION_SETTINGS_ID = "default";
  
  public IloDashboardServiceImpl(IloApplicationContext applicationContext, IloStudioApplication application) {
    _application = application;
  }

  @Override
  public void initialize() throws Exception {
    // Closing saves the tree, and each of the two readiness events retries initialization.
    _application.addApplicationListener(new IlvApplicationAdapter() {
      public void applicationClosing(ApplicationEvent event) {
        writeDashboardSettings();
      }
      
      @Override
      public void applicationEventReceived(ApplicationEvent event) {
        if(event.getID() == IloStudioApplication.DOCKING_PANES_INITIALIZED) {
          checkInitializeDashboards();
        }else if(event.getID() == IloStudioApplication.SCENARIO_CONFIG_INITIALIZED) {
          checkInitializeDashboards();
        }else {
          super.applicationEventReceived(event);
        }
      }
      
    });
    // The panes may already be initialized before the listener is attached, so readiness is also
    // checked immediately.
    if(_application.areDockingPanesInitialized()) {
      checkInitializeDashboards();
    }
  }

  private void checkInitializeDashboards() {
    // Both the explorer config and the docking panes must be ready, so whichever event arrives
    // second triggers initialization.
    if(! _initialized && _application.getScenarioExplorerConfig() != null && 
       _application.areDockingPanesInitialized()) {
      initializeDashboards();
    }
  }
  
  public void initializeDashboards() {
    // Set first so that later readiness events return early from checkInitializeDashboards.
    _initialized = true;
    IloExtensionService extService = _application.getApplicationContext().getService(IloExtensionService.class);
    IloScenarioExplorerConfig expConfig = _application.getScenarioExplorerConfig();
    _configDefinition = expConfig.getDashboardConfigurationDefinition();
    _ideConfigEditing = _configDefinition != null;
    if(! _ideConfigEditing ) { 
      List<IloDashboardConfigurationExtension>  exts = extService.getExtensions(IloDashboardConfigurationExtension.class);
      // Only the first configuration extension is used. None yields a null configuration and plain
      // default dashboards.
      _configDefinition = exts != null && ! exts.isEmpty() ? exts.get(0).getConfigurationDef() : null; 
    }
    if(_configDefinition != null) {
      // The walker returns false, so the whole tree is visited. When a uuid is repeated, the later
      // definition replaces the earlier one in the map.
      this.walkConfigurationDefinition(new ConfigurationWalker() {
        @Override
        public boolean walk(IloDashboardItemDefinition definition) {
          _itemDefinitions.put(definition.getUuid(), definition);
          return false;
        }
      });
    }
    IloSecurityManager securityManager = 
        _application.getDecisionService().getApplicationContext().getService(IloSecurityManager.class);
    // Role listening and filtering are installed only with an ACL context security manager.
    if(securityManager instanceof IloAclContextSecurityManager) {
      IloAclContextSecurityManager aclSecManager = (IloAclContextSecurityManager) securityManager;
      aclSecManager.addLocalRoleListener(new IloLocalRoleListener() {
        @Override
        public void preLocalRoleChanged(IloLocalRoleEvent event) {
        }
        
        @Override
        public void postLocalRoleChanged(IloLocalRoleEvent event) {
          currentRoleChanged(event.getOldRoleName(), event.getNewRoleName());
        }
      });
      try {
        _currentRole = getCurrentRole();
        addFilter(new IloDashboardFilter() {
          @Override
          public boolean acceptNode(IloDashboardTreeNode node) {
            if(node instanceof IloConfigurationNode) {
              List<String> roles = ((IloConfigurationNode)node).getRoles();
              // A node is shown when no role is known, the node has no role list, or its list
              // contains the role. For example, roles [a, b] with current role c hide the node.
              // Nodes that are not configuration-backed are always shown.
              return _currentRole == null || roles == null || roles.contains(_currentRole);
            }
            return true;
          }
          
        });
      }catch(Exception e) {
        // If installing the filter fails, the error is printed and initialization continues
        // without a filter.
        e.printStackTrace();
      }
    }
    // When editing in the IDE, no settings are read, so the tree is always built from the
    // definition's defaults.
    IloSettings settings = _ideConfigEditing ? null : _application.getIloSettingsManager().getSettings("dashboardConfig",
        DASHBOARD_CONFIGURATION_SETTINGS_ID);
    if(settings != null) {
      readSettings(settings);
    }else {
      initializeDefault();
    }
  }  
  
  @Override
  public void dispose() {
  }

  private void writeDashboardSettings() {
    // Nothing is saved if initialization never ran, for example when closing before both readiness
    // events arrive.
    if(! _initialized) {
      return;
    }
    IloDashboard currentDashboard = getCurrentDashboard();
    if(currentDashboard != null) {
      // The current dashboard's layout is saved first so that the write includes its latest state.
      currentDashboard.saveLayout();
    }
    if(_ideConfigEditing) {
      IloScenarioExplorerConfig expConfig = _application.getScenarioExplorerConfig();
      Document doc = expConfig.getDashboardConfigurationDocument();
      if(doc != null) {
        Element configElt = doc.getDocumentElement();
        // An empty configuration document gets a dashboardConfig root element before the tree is
        // written into it.
        if(configElt == null) {
          configElt = doc.createElement("dashboardConfig");
          doc.appendChild(configElt);
        }
        write(configElt);
      }
    }else {
      IloSettings settings = _application.getIloSettingsManager().getSettings("dashboardConfig",
          DASHBOARD_CONFIGURATION_SETTINGS_ID);
      if(settings != null) {
        // Existing settings are removed and recreated, so the stored result holds only the current
        // tree.
        _application.getIloSettingsManager().removeSettings(settings);
      }
      settings = _application.getIloSettingsManager().createSettings("dashboardConfig",
          DASHBOARD_CONFIGURATION_SETTINGS_ID);
      writeSettings(settings);
    }
  }
  
  protected IloViewStateService getViewStateService() {
    return _application.getApplicationContext().getService(IloViewStateService.class);
  }
  
  static boolean sameProperties(IloDashboardTreeNode node, IloDashboardItemDefinition def) {
    // Compares the title date rather than the title text, plus the two flags. The modification
    // date is not compared here.
    return node.getTitleModifiedAt() == def.getTitleModifiedAt() &&
        node.isInToolbar() == def.isInToolbar() &&
        node.isInMenu() == def.isInMenu();
  }
  
  @Override
  protected IloDashboard getDefaultDashboard() {
    // Returns the dashboard of the node whose id is the configured active dashboard. The result is
    // null without a configuration, without an active id, or when that id is missing or names a
    // group.
    if(_configDefinition != null && _configDefinition.getActiveDashboard() != null) {
      IloDashboardTreeNode node = this.getDashboardItemFromId(_configDefinition.getActiveDashboard());
      return node instanceof IloDashboardNode ? ((IloDashboardNode)node).getDashboard() : null;
    }
    return null;
  }
  
  @Override
  protected void initializeDefault(IloDashboardTreeNode node) {
    // For a configuration group, builds a node for each child definition, appends it and recurses,
    // so the whole definition subtree is instantiated. Definitions that are neither dashboards nor
    // groups are skipped.
    super.initializeDefault(node);
    if(node instanceof IloConfigurationDashboardNode) {
      IloConfigurationDashboardNode configItem = (IloConfigurationDashboardNode) node;
      configItem.getDashboard().setDefaultLayout(
          ((IloDashboardDefinition)configItem.getItemDefinition()).getLayout());
    }else if(node instanceof IloConfigurationGroup) {
      IloConfigurationGroup group = (IloConfigurationGroup) node;
      for(IloDashboardItemDefinition def : group.getGroupDefinition().getDashboardItems()) {
        IloDashboardTreeNode treeNode = null;
        if(def instanceof IloDashboardDefinition) {
          treeNode = new IloConfigurationDashboardNode(this, (IloDashboardDefinition)def);
        }else if(def instanceof IloDashboardGroupDefinition) {
          treeNode = new IloConfigurationGroup((IloDashboardGroupDefinition)def);
        }
        if(treeNode != null) {
          group.addDashboardItem(treeNode, -1);
          initializeDefault(treeNode);
        }
      }
    }
  }
  
  @Override
  protected IloDashboardGroup createDashboardGroup(String title, IloDashboardGroup parent) {
    // Only the root group is backed by the configuration. Nested groups fall back to the base
    // creation.
    if(parent == null) {
      IloDashboardGroupDefinition groupDef = _configDefinition == null ? 
          null : _configDefinition.getDashboardGroup();
      if(groupDef != null) {
        return new IloConfigurationGroup(groupDef);
      }
    }
    return super.createDashboardGroup(title, parent);
  }

  @Override
  protected void configureDashboard(IloDashboard dashboard) {
    dashboard.setApplication(_application);
    dashboard.setViewStateService(getViewStateService());
  }

  @Override
  protected String getString(String key) {
    return _application.getResourceProvider().getString(key);
  }

  @Override
  protected IloDashboardGroup createDashboardGroup(IloAbstractDashboardService.Stream stream, IloDashboardGroup parent) {
    // The root always maps to the configuration's root group, whatever the stream holds. Other
    // groups are matched by their uuid attribute, and an unknown or empty uuid falls back to a
    // plain group.
    if(parent == null && _configDefinition != null &&
       _configDefinition.getDashboardGroup() != null) {
      return new IloConfigurationGroup(_configDefinition.getDashboardGroup());
    }
    String refId = stream.getAttribute("uuid");
    if(refId != null && ! refId.isEmpty()) {
      // The cast assumes that a group's uuid refers to a group definition.
      IloDashboardGroupDefinition def = (IloDashboardGroupDefinition) _itemDefinitions.get(refId);
      if(def != null) {
        return new IloConfigurationGroup(def);
      }
    }
    return super.createDashboardGroup(stream, parent);
  }

  @Override
  protected IloDashboardNode createDashboardItem(IloAbstractDashboardService.Stream stream, IloDashboardGroup parent) {
    String refId = stream.getAttribute("uuid");
    if(refId != null && ! refId.isEmpty()) {
      // The cast assumes that an item's uuid refers to a dashboard definition. An unknown uuid
      // gives a plain node.
      IloDashboardDefinition def = (IloDashboardDefinition)_itemDefinitions.get(refId);
      if(def != null) {
        return new IloConfigurationDashboardNode(this, def);
      }
    }
    return super.createDashboardItem(stream, parent);
  }
  
  @Override
  protected IloDashboardUndoableEdit restoreGroup(IloDashboardGroup group) {
    IloDashboardUndoableEdit edit = super.restoreGroup(group);
    if(group instanceof IloConfigurationGroup) {
      // Try to discover a potential new configuration into the group definition. 
      IloConfigurationGroup configGroup = (IloConfigurationGroup)group;
      // Children are indexed by id. oldNodes is a separate copy, while nodeList is reordered and
      // trimmed below.
      List<IloDashboardTreeNode> oldNodes = new ArrayList<IloDashboardTreeNode>(getChildNodes(group));
      List<IloDashboardTreeNode> nodeList = configGroup.getNodes();
      Map<String, IloDashboardTreeNode> itemsById = new HashMap<>();
      for(IloDashboardTreeNode node: oldNodes) {
        itemsById.put(node.getId(), node);
      }
      int defIndex = 0;
      // Walks the definitions in order, with defIndex as each child's expected position. For
      // example, children [B, A, X] against definitions [A, B, C]: A moves from 1 to 0, B stays at
      // 1, C is created at 2, and X, left at index 3, is removed.
      for(IloDashboardItemDefinition def: configGroup.getGroupDefinition().getDashboardItems()) {
        IloDashboardTreeNode oldNode = itemsById.get(def.getUuid());
        if(oldNode == null) {
          IloDashboardTreeNode node;
          if(def instanceof IloDashboardDefinition) {
            node = new IloConfigurationDashboardNode(this, (IloDashboardDefinition) def);
          }else {
            node = new IloConfigurationGroup((IloDashboardGroupDefinition) def);
          }
          group.addDashboardItem(node, defIndex);
          // Only new groups need initializeDefault to build their children, because a new
          // dashboard node already builds its dashboard in its constructor.
          if(node instanceof IloDashboardGroup) {
            initializeDefault(node);
          }
          edit = mergeEdits(edit, new IloDashboardNodeAddEdit(node, group, defIndex));
        }else {
          // Existing children are restored recursively, and every change is merged into a single
          // edit.
          edit = mergeEdits(edit, oldNode instanceof IloDashboardNode ? 
               this.restoreDashboardItem((IloDashboardNode) oldNode) :
               this.restoreGroup((IloDashboardGroup)oldNode));
          if(nodeList.get(defIndex) != oldNode) {
            // Move item to the expected order
            int oldIndex = nodeList.indexOf(oldNode);
            nodeList.remove(oldIndex);
            nodeList.add(defIndex, oldNode);
            edit = mergeEdits(edit,
                new IloDashboardNodeMoveEdit(oldNode, group, defIndex, oldIndex));
          }
        }
        defIndex++;
      }
      // i is not incremented, because each removal shifts the next node into index i.
      for(int i = defIndex; i < nodeList.size(); ) {
        // Remove remaining nodes; the next one shifts into index i.
        IloDashboardTreeNode removeNode = nodeList.get(i);
        nodeList.remove(i);
        edit = mergeEdits(edit, 
            new IloDashboardNodeRemoveEdit(removeNode, group, i));
      }
    }
    return edit;
  }
  
  @Override
  public void handleException(IloOdmMessageCode code, String name,
                              String msg, Exception error) {
    super.handleException(code, name, msg, error);
  }
  
  private String getCurrentRole() {
    try {
      IloSecurityManager securityManager = 
          _application.getDecisionService().getApplicationContext().getService(IloSecurityManager.class);
      IloDataService dataService = _application.getApplicationContext().getService(IloDataService.class);
      // In multi-user mode, the role is the first element of the user's role set. Otherwise it is
      // the first ACL local role name. Errors are printed and yield null, which shows every node.
      if (dataService.isMultiUserMode()) {
        IloDataAdminService adminService = (IloDataAdminService)dataService.getAdminService();
        IloUser user = ((ilog.odm.datasvc.internal.IloDataService)dataService).getCurrentSession().getUser();
        Set<String> roles = adminService.getUserRoles(user);
        return roles != null && ! roles.isEmpty() ? roles.iterator().next() : null;
      }
      if(! (securityManager instanceof IloAclContextSecurityManager)) {
        return null;
      }
      IloAclContextSecurityManager aclSecManager = (IloAclContextSecurityManager) securityManager;
      List<String> localRoles = aclSecManager.getLocalRoleNames();
      if(localRoles.size() <= 0) {
        return null;
      }
      return localRoles.get(0);
    }catch (Exception e){
      e.printStackTrace();
      return null;
    }
  }
  
  @Override
  protected void currentRoleChanged(String oldRole, String newRole) {
    // Assigned before delegating, so the filter already sees the new role when the base class
    // reacts.
    _currentRole = newRole;
    super.currentRoleChanged(oldRole, newRole);
  }
  
  /**
   * Creates a list of roles from a list, separated by commas.
   */
  static List<String> getRoleList(String rolesDef) {
    // Null or empty input gives null. For example, " a, ,b " gives [a, b], while ",," gives an
    // empty list, which hides the node whenever a current role is known.
    if(rolesDef == null || rolesDef.length() == 0) {
      return null;
    }else {
      List<String> roleList = new ArrayList<>();
      int lastIndex = 0, index;
      while(( index = rolesDef.indexOf(',', lastIndex)) >= 0) {
        String role = rolesDef.substring(lastIndex, index).trim();
        if(role != null && role.length() != 0) {
          roleList.add(role);
        }
        lastIndex = index + 1;
      }
      // lastIndex stays 0 only when no comma was found, so the whole string is the single role.
      String role = lastIndex == 0 ? rolesDef : rolesDef.substring(lastIndex);
      role = role.trim();
      if(role.length() != 0) {
        roleList.add(role);
      }
      return roleList;
    }
  }
  
  interface ConfigurationWalker {
    boolean walk(IloDashboardItemDefinition definition);
  }
  
  private IloDashboardItemDefinition walkConfigurationDefinition( ConfigurationWalker walker) {
    // Requires a non-null configuration definition. Without a root group nothing is walked.
    IloDashboardGroupDefinition groupDef = _configDefinition.getDashboardGroup();
    return groupDef == null ? null : walkConfigurationDefinition(groupDef, walker);
  }
  
  /**
   * Depth-first and pre-order: the walker sees each group before its children. The first
   * definition for which the walker returns true is returned, or null if there is none.
   */
  private IloDashboardItemDefinition walkConfigurationDefinition(IloDashboardGroupDefinition groupDef, ConfigurationWalker walker) {
    IloDashboardItemDefinition def;
    for(IloDashboardItemDefinition childDef: groupDef.getDashboardItems()) {
      if(walker.walk(def = childDef)) {
        return def;
      }
      if(childDef instanceof IloDashboardGroupDefinition) {
        def = walkConfigurationDefinition((IloDashboardGroupDefinition)childDef, walker);
        if(def != null) {
          return def;
        }
      }
    }
    return null;
  }
  
  
}
