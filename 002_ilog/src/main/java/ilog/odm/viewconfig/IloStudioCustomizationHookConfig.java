/*
 * Holds one string that stays null until setActionStataManagerImpl stores it and
 * getActionStataManager returns it.
 */
package ilog.odm.viewconfig;

public class IloStudioCustomizationHookConfig {
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  String _actionStataManager;

  public String getActionStataManager() {
    return _actionStataManager;
  }

  public void setActionStataManagerImpl(String actionStataManager) {
    _actionStataManager = actionStataManager;
  }
}
