package ilog.odm.studio.settings.internal;

import ilog.odm.config.extensions.IloMenuDefinition;
import ilog.odm.config.extensions.IloMenuElementContainer;
import ilog.views.appframe.settings.IlvSettings;

/**
 * 
 * Settings element to persist a menu definition
 */
public class IloMenuSettingsElement extends IloMenuElementSettingsElement<IloMenuDefinition>
{
  
  /**
   * Constructs a new settings element for a menu definition.
   * 
   * @param settings
   *          menu definition settings
   */
  public IloMenuSettingsElement(IlvSettings settings, IloMenuDefinition menuDefinition)
  {
    // The persisted type is the definition's own type. Children count as menu children unless that
    // type is "toolbar".
    super(settings, menuDefinition, getMenuType(menuDefinition), !isToolbar(menuDefinition));
  }
  
  /**
   * Gets the persistance type of the menu definition.
   * 
   * @param def
   *          menu definition
   * @return the the persistance type of the menu definition
   */
  private static String getMenuType(IloMenuDefinition def)
  {
    return def.getType();
  }
  
  public String[] getAttributeNames()
  {
    // Only the name is exposed; getString answers it from the definition.
    return new String[]{ "name", };
  }
  
  public String getString(String attributeName)
  {
    if ("name".equals(attributeName))
    {
      return getObject().getName();
    }
    return null;
  }
  
  protected IloMenuElementContainer getMenuElementContainer()
  {
    return getObject().getMenuElementContainer();
  }
  
  private static boolean isToolbar(IloMenuDefinition def)
  {
    // The match ignores case, so "TOOLBAR" also counts. A null type gives false.
    return "toolbar".equalsIgnoreCase(def.getType());
  }
}
