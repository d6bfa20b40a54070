package ilog.odm.viewconfig;

import ilog.odm.config.extensions.IloDashboardConfigurationDefinition;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.scenario.data.IloCompositeId;
import ilog.odm.viewconfig.handler.IloRMAnnotation;

import java.io.Serializable;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * An object describing the configuration of the scenario explorer and the views
 * inside it. <br>
 *
 *
 */
public class IloScenarioExplorerConfig implements Serializable {

  public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

  private static final long serialVersionUID = 1137895982882154764L;
  /**
   * Final, and the constructor stores it as given, so a null annotation stays null.
   */
  private final IloRMAnnotation _rmAnnotation;
  private IloExplorerFolder _rootFolder;
  /**
   * Keys are either a plain table id for table-level preferences, or the IloCompositeId of table
   * id and column index for column-level ones.
   */
  private final Map<String, String> _preferredViews = new HashMap<String, String>();
  private String _startUpViewId=null;
  private String _appTitle=null;
  private String studioInitHookImpl = null;
  private final IloActionDescriptions _actionsDescriptions = new IloActionDescriptions();
  private final IloLoginDescription _loginDescription = new IloLoginDescription();
  private URL _studioDefaultSettings=null;
  private String _viewSummaryHelperImplementationClassname=null;
  private final IloWorkspaceExplorerConfig _weConfig = new IloWorkspaceExplorerConfig();
  private final IloStudioCustomizationHookConfig _hookConfig = new IloStudioCustomizationHookConfig();
  private IloDashboardConfigurationDefinition _dashboardConfigurationDefinition;
  private Document _dashboardConfigurationDocument;

  /**
   * Keys recognised by addConfigurationParameters. Any other key is ignored there.
   */
  public static final String DASHBOARD_CONFIGURATION_PARAMETER = "DashboardConfiguration";
  public static final String DASHBOARD_CONFIGURATION_DOCUMENT_PARAMETER = "DashboardConfigurationDocument";

  /**
   * Creates a new configuration.
   */
  public IloScenarioExplorerConfig(IloRMAnnotation rmAnnotation) {
    // The root starts as an empty folder with a fixed name. setRootFolder replaces it, and
    // contains, getItemById and idIterator always use the current root. A null root makes them
    // throw NullPointerException.
    _rootFolder=new IloExplorerFolder("ScenarioExplorerConfig");
    _rmAnnotation=rmAnnotation;
  }

  public IloRMAnnotation getRelationalModelAnnotation() {
    return _rmAnnotation;
  }

  /**
   * Used to initialize studio properties.
   *
   * @param studioDefaultSettings
   *          relative path to the file containing properties.
   */
  public void setStudioDefaultSettings(URL studioDefaultSettings) {
    this._studioDefaultSettings = studioDefaultSettings;
  }

  /**
   * Returns the configuration of the workspace explorer
   * 
   * @return the workspace explorer configuration
   */
  public IloWorkspaceExplorerConfig getWorkspaceExplorerConfig() {
    return _weConfig;
  }

  /**
   * Returns the absolute path of the .properties containing values for Studio's
   * own properties
   *
   * @return absolute path to the Studio's properties.
   */
  public URL getStudioDefaultSettings() {
    return _studioDefaultSettings;
  }

  public IloExplorerFolder getRootFolder() {
    return _rootFolder;
  }

  /**
   * Sets the root folder of the tree structure to show in explorer view
   */
  public void setRootFolder(IloExplorerFolder rootFolder) {
    this._rootFolder = rootFolder;
  }

  /**
   * Returns if view with given ID is present in Studio explorer configuration
   *
   * @return true if view is present, false otherwise
   */
  public boolean contains(String viewId) {
    return _rootFolder.treeContains(viewId);
  }
  /**
   * Returns the item with given ID
   *
   * @return item with given ID
   */
  public IloExplorerItem getItemById(String viewId) {
    return _rootFolder.getItemById(viewId);
  }

  /**
   * Gets an iterator over all item IDs
   *
   * @return an iterator over all item IDs
   */
  public Iterator idIterator() {
    return _rootFolder.idIterator();
  }

  /**
   * Finds the preferred view for given table and column IDs
   *
   * @param tableId
   *          the ID of the table
   * @param colIndex
   *          the ID of the column
   * @return a view description
   */
  public IloViewDescription getPreferredView(String tableId, int colIndex) {
    String viewId = null;
    // A null table id returns null at once, without consulting the default view finder.
    if (tableId == null) {
      return null;
    } else if (colIndex != -1) {
      IloCompositeId id = new IloCompositeId(tableId);
      // The key must be built exactly as in setDefaultView, or column preferences are never found.
      id= new IloCompositeId(id, Integer.valueOf(colIndex).toString());
      viewId = _preferredViews.get(id.toString());
    }

    // A column-level preference wins. The table-level entry is used only when no column entry
    // exists.
    if (viewId == null) {
      viewId = _preferredViews.get(tableId);
    }

    if (viewId != null) {
      IloExplorerItem item = _rootFolder.getItemById(viewId);
      // If the stored id names no item, or an item that is not a view description, the preference
      // is ignored and the default view is looked up instead.
      if (item instanceof IloViewDescription) {
        IloViewDescription result=(IloViewDescription)item;
       return result;
      }
    }

    // A new finder is created on each call.
    return new IloViewFinder(this)
        .getDefaultView(tableId, colIndex);
  }

  /**
   * Set the default view description of a table
   *
   * @param tableId
   *          the ID of the table
   * @param viewId
   *          the ID of the view
   */
  public void setDefaultView(String tableId, String viewId) {
    // Overwrites any earlier view for the same table. Column-level entries are unaffected and
    // still take precedence.
    _preferredViews.put(tableId, viewId);
  }

  /**
   * Set the default view description of a default column
   *
   * @param tableId
   *          the ID of the table
   * @param colIndex
   *          the ID of the column
   * @param viewId
   *          the ID of the view
   */
  public void setDefaultView(String tableId, int colIndex, String viewId) {
    IloCompositeId id = new IloCompositeId(tableId);
    // For example, table "T" and column 2 give the key built from IloCompositeId("T") and "2".
    // getPreferredView builds the same key.
    id = new IloCompositeId(id, Integer.valueOf(colIndex).toString());
    _preferredViews.put(id.toString(), viewId);

  }

  public String getStartUpViewId() {
    return _startUpViewId;
  }

  public void setStartUpViewId(String startUpViewId) {
    this._startUpViewId = startUpViewId;
  }

  /**
   * Returns the classname of the implementation for Studio initialisation.
   *
   * @return the classname of the implementation for studio initialisation
   */
  public String getStudioInitHookImpl() {
    return studioInitHookImpl;
  }

  /**
   * Sets the classname of the implementation for Studio initialisation.
   *
   * @param init_hook_impl
   *          the classname of the implementation for Studio initialisation
   */
  public void setStudioInitHookImpl(String init_hook_impl) {
    this.studioInitHookImpl = init_hook_impl;
  }

  public IloStudioCustomizationHookConfig getStudioCustomizationHookConfig(){
    return _hookConfig;
  }

  public IloActionDescriptions getActionDescriptions() {
    return _actionsDescriptions;
  }

  /**
   * @return descritpion of login panel configuration
   */
  public IloLoginDescription getLoginDescription() {
    return _loginDescription;
  }

  /**
   * @return value of the title property
   */
  public String getAppTitle() {
    return _appTitle;
  }

  public String getLocalizedAppTitle() {
    // The stored title is passed to the resource provider on every call, so the localized text
    // follows the provider's current state.
    return IloOdmResourceProvider.getResourceProvider()
        .getGlobalizedString(getAppTitle());
  }

  /**
   * @param value
   *          value of the title property to set
   */
  public void setAppTitle(String value) {
    this._appTitle = value;
  }

  /**
   * @return classname of implementation of view summary helper
   */
  public String getViewSummaryHelperImplementationClassname() {
    return _viewSummaryHelperImplementationClassname;
  }

  /**
   * @param classname
   *          name of implementation of view summary helper
   */
  public void setViewSummaryHelperImplementationClassname(String classname) {
    this._viewSummaryHelperImplementationClassname = classname;
  }


  public void addConfigurationParameters(Map<String, Object> configParameters) {
    // Only the two known keys are read, and each assignment replaces any earlier value. A value of
    // the wrong type throws ClassCastException. A null value clears the field.
    for (Map.Entry<String, Object> entry : configParameters.entrySet()) {
      String key = entry.getKey();
      if (IloScenarioExplorerConfig.DASHBOARD_CONFIGURATION_PARAMETER.equals(key)) {
        _dashboardConfigurationDefinition = (IloDashboardConfigurationDefinition) entry.getValue();
      } else if (IloScenarioExplorerConfig.DASHBOARD_CONFIGURATION_DOCUMENT_PARAMETER.equals(key)) {
        _dashboardConfigurationDocument = (Document) entry.getValue();
      }
    }
  }

  /**
   * Return Dashboard configuration as defined in property file
   *
   * @return Dashboard configuration
   */
  public IloDashboardConfigurationDefinition getDashboardConfigurationDefinition() {
    return _dashboardConfigurationDefinition;
  }

  /**
   * Return the Document object built from Dashboard configuration file
   *
   * @return Document
   */
  public Document getDashboardConfigurationDocument() {
    return _dashboardConfigurationDocument;
  }



}
