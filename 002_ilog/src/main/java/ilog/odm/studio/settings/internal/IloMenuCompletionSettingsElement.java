package ilog.odm.studio.settings.internal;

import ilog.odm.config.extensions.IloMenuContribution;
import ilog.odm.config.extensions.IloMenuElementContainer;
import ilog.views.appframe.settings.IlvSettings;
import ilog.views.appframe.settings.IlvSettingsElement;

/**
 * l'implémentation d'un objet de persistance de préférence associé à un
 * {@link IloMenuContribution} en EMF. Une
 * implémentation adaptée aux préférences AppFrame est également fournie par
 * cette classe.
 * <p>
 */
public class IloMenuCompletionSettingsElement extends IloEObjectSettingsElement<IloMenuContribution>
{

  /**
   * Values read from the menu location's insertion and insertion mode; MenuActionElement maps them
   * to the JAPPFRAME_* names below.
   */
  public static final String CONFIG_INSERT = "insert";

  public static final String CONFIG_MOVE = "move";

  public static final String CONFIG_REMOVE = "remove";

  public static final String CONFIG_INSERT_AS_CHILD = "asChild";

  public static final String CONFIG_INSERT_BEFORE = "before";

  public static final String CONFIG_INSERT_AFTER = "after";

  /**
   * AppFrame-side names. Most match the config spelling, but as-child does not ("asChild" maps to
   * "as_child").
   */
  private static final String JAPPFRAME_INSERT = "insert";
  private static final String JAPPFRAME_MOVE = "move";
  private static final String JAPPFRAME_REMOVE = "remove";
  private static final String JAPPFRAME_KEY_ATTR = "key";
  private static final String JAPPFRAME_INSERTION_MODE = "insertionMode";
  private static final String JAPPFRAME_INSERT_AS_CHILD = "as_child";
  private static final String JAPPFRAME_INSERT_BEFORE = "before";
  private static final String JAPPFRAME_INSERT_AFTER = "after";
  private static final String JAPPFRAME_NO_INSERTION = "";

  public IloMenuCompletionSettingsElement(IlvSettings settings, IloMenuContribution menuContribution)
  {
    super(settings, menuContribution, "menuCompletion");
  }

  /**
   * Returns the children of this settings element. The type parameter is
   * ignored: the only child is the element wrapping the menu contribution.
   *
   * @param type ignored.
   * @return the children of this settings element.
   */
  @Override
  public IlvSettingsElement[] getChildren(String type)
  {
    // Returns the unique menuElement child.
    IlvSettingsElement[] results = new IlvSettingsElement[1];
    // Always exactly one child, and a new wrapper is built on every call.
    results[0] = new MenuActionElement(getSettings(), getObject());
    return results;
  }

  /**
   * Only the first path segment is tested. For example, "/toolbar/file" becomes "toolbar/file",
   * then "toolbar", which gives true. The match is case-sensitive, so "Toolbar" gives false.
   */
  private static boolean isToolbar(IloMenuContribution contrib)
  {
    // Check the name of the menu for the configuration file :
    String path = contrib.getMenuLocation().getXpath();
    if (path.startsWith("/"))
    {
      path = path.substring(1);
    }
    int index = path.indexOf('/');
    path = index > 0 ? path.substring(0, index) : path;
    return path.contains("standard") || path.contains("toolbar") || path.contains("toolBar");
  }

  // Nested class to wrap the menu contribution in an insert, move or
  // remove settings element.
  private static class MenuActionElement extends IloMenuElementSettingsElement<IloMenuContribution>
  {
    
    /**
     * Constructs a settings element for the specified menu contribution.
     * 
     * @param settings
     *          the settings.
     * @param contrib
     *          the menu contribution to wrap.
     */
    private MenuActionElement(IlvSettings settings, IloMenuContribution contrib)
    {
      // The type is passed as null because getType below derives it from the insertion. The menu
      // flag is the inverse of isToolbar, so actions become buttons under a toolbar.
      super(settings, contrib, null, !isToolbar(contrib));
    }
    
    public String getType()
    {
      // Any insertion other than remove or move, including null, is treated as an insert.
      String configType = getObject().getMenuLocation().getInsertion();
      if (CONFIG_REMOVE.equals(configType))
      {
        return JAPPFRAME_REMOVE;
      }
      else if (CONFIG_MOVE.equals(configType))
      {
        return JAPPFRAME_MOVE;
      }
      return JAPPFRAME_INSERT;
    }
    
    public String getString(String attributeName)
    {
      if (JAPPFRAME_KEY_ATTR.equals(attributeName))
      {
        return getObject().getMenuLocation().getXpath();
      }
      if (JAPPFRAME_INSERTION_MODE.equals(attributeName))
      {
        // Only inserts carry a mode. A null or unknown mode falls back to after; move and remove
        // get the empty string.
        if (JAPPFRAME_INSERT.equals(getType()))
        {
          String mode = getObject().getMenuLocation().getInsertionMode();
          if (CONFIG_INSERT_AS_CHILD.equals(mode))
          {
            return JAPPFRAME_INSERT_AS_CHILD;
          }
          else if (CONFIG_INSERT_BEFORE.equals(mode))
          {
            return JAPPFRAME_INSERT_BEFORE;
          }
          else
          {
            return JAPPFRAME_INSERT_AFTER;
          }
        }
        else
        {
          return JAPPFRAME_NO_INSERTION;
        }
      }
      // Attributes other than key and insertionMode have no value.
      return null;
    }
    
    /**
     * Called to compute the attributes.
     */
    protected void computeAttributes()
    {
      // no op
    }
    
    @Override
    public String[] getAttributeNames()
    {
      // Must list exactly the names answered by getString.
      return new String[]{ JAPPFRAME_KEY_ATTR, JAPPFRAME_INSERTION_MODE };
    }
    
    protected IloMenuElementContainer getMenuElementContainer()
    {
      // Children come from the contribution's container; a null container yields no children.
      return getObject().getMenuElementContainer();
    }
    
  }
  
}
