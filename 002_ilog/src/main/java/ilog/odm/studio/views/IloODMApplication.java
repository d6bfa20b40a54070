package ilog.odm.studio.views;

import ilog.odm.datasvc.IloDataServiceContext;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.IloWorkspaceFolder;
import ilog.odm.scenario.data.IloTableProvider;
import ilog.odm.service.IloApplicationContext;
import ilog.odm.service.IloService;
import ilog.odm.studio.IloReferenceScenariosManager;
import ilog.odm.studio.settings.IloSettings;
import ilog.odm.studio.settings.IloSettingsManager;
import ilog.odm.studio.views.tools.IloDecisionServiceProvider;
import ilog.odm.utils.IloResourceProvider;

/**
 * Describes the application services that the plug-in may require.
 */

public interface IloODMApplication extends IloApplicationContext {

  /**
   * Several getters may return null, such as getMenuFactory. Callers like the hooked views must
   * then go without menus rather than fail.
   */
  String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  /**
   * Gets the menu factory for this application.
   * @return The menu factory, <code>null</code> if not defined.
   */
  IloMenuFactory getMenuFactory();

  /**
   * @return The scenario that is currently being displayed.
   */
  IloScenario getCurrentScenario();

  /**
   * @return The table provider.
   * @deprecated
   */
  @Deprecated
  IloTableProvider getTableProvider();

  /**
   * @return The resource bundle.
   */
  IloResourceProvider getResourceProvider();

  /**
   * Get the table handler factory.
   */
  
  IloEditFactory getEditFactory();
  
  /**
   * Gets the DOM edit factory.
   */
  
  IloEditFactory getDomEditFactory();

  /**
   * @return An object that gives access to the table schemas.
   */
  IloSchemaCatalog getSchemaCatalog();

  /**
   * Returns the comparison manager associated to this plug-in.
   */
  
  IloComparisonManager getComparisonManager();
  
  /**
   * Returns the legend manager associated to this plug-in.
   */
  
  IloLegendManager getLegendManager();
  
  
  /**
   * Returns the data link provider.
   */
  IloDataLinkProvider getDataLinkProvider();
  
  /**
   * Returns an object able to translate a view location
   * into an element path.
   */
  IloDataLocationDisplayer getLocationDisplayer();
  
  /**
   * Returns an object providing access to a decision service.
   */
  IloDecisionServiceProvider getDecisionServiceProvider();

  /**
   * Update actions.
   * 
   */
  
  void updateActions();

  /**
   * Gets the identifier of the current scenario or <code>null</code> if no scenario is being used.
   * 
   * @deprecated Use getCurrentScenario().getId() instead.
   */
  @Deprecated
  String getScenarioId();

  IloSettingsManager getSettingsManager();
  
  IloSettings getSettings();

  IloWorkspaceFolder getRootFolder();
  
  IloScenarioSelectionInteractor getScenarioSelectionInteractor();

  IloDataServiceContext getDataServiceContext();
  
  IloStatusBar getStatusBar();
  
  IloReferenceScenariosManager getReferenceScenarioManager(); 
  
  /**
   * This is a typed service lookup. The hooked view treats a null result as the service being
   * unavailable and then skips building its merged popup.
   */
  @Override
  public <T extends IloService> T getService(Class<T> serviceClass);
}
