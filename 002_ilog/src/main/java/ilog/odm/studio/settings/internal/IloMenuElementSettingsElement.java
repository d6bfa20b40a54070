/*
 * Wraps EMF menu model objects as AppFrame settings elements so that a menu tree can be persisted.
 * createSettingsElement chooses the wrapper from the runtime class of the element: an action
 * becomes "menuItem" or "button" depending on the menu flag, a sub-menu becomes "menu", and a
 * separator becomes "separator". getChildEObjects lists the elements of getMenuElementContainer,
 * and createChildSettingElement wraps each of them with childInMenu(), so the menu flag passes
 * down the tree. Sub-menus force that flag to true. The base container is null, so plain elements
 * have no children.
 */
package ilog.odm.studio.settings.internal;

import ilog.odm.config.extensions.IloActionElement;
import ilog.odm.config.extensions.IloMenuElement;
import ilog.odm.config.extensions.IloMenuElementContainer;
import ilog.odm.config.extensions.IloSeparatorElement;
import ilog.odm.config.extensions.IloSubMenuElement;
import ilog.views.appframe.settings.IlvSettings;

import java.util.Map;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * 
 * Settings element that can wrap a subclass of {@link IloMenuElement}
 * (Action or menu element).
 */

public class IloMenuElementSettingsElement<T extends EObject> extends IloEObjectSettingsElement<T>
{

  /**
   * Set when the wrapped element lives in a menu rather than a toolbar. It is handed on to
   * children unless a subclass overrides childInMenu.
   */
  private boolean _menu;

  /**
   * Constructor for sublcass.
   */
  protected IloMenuElementSettingsElement(IlvSettings settings, T object, String type, boolean menu)
  {
    super(settings, object, type);
    _menu = menu;
  }

  /**
   * Called to compute the attributes. Should be overridden by subclasses.
   */
  protected void computeAttributes()
  {
    // After the superclass fills _attributes, each entry is pushed into the settings element under
    // the same key.
    super.computeAttributes();
    for (Map.Entry<String, Object> entry : _attributes.entrySet())
    {
      setAttributeValue(entry.getKey(), entry.getValue());
    }
  }

  /**
   * Creates the right settings element to wrap the menu element passed in
   * parameter.
   * 
   * @param menuElt
   *          menu element
   * @param menu
   *          true if it is a menu/submenu child
   * @return a settings element wrapping the menut element
   */
  public static IloMenuElementSettingsElement createSettingsElement(IlvSettings settings, IloMenuElement menuElt, boolean menu)
  {
    // Actions and sub-menus are checked first because they need dedicated subclasses. Any other
    // element falls through to the class-to-type table below.
    if (menuElt instanceof IloActionElement)
    {
      return new ActionSettingsElement(settings, (IloActionElement) menuElt, menu);
    }
    if (menuElt instanceof IloSubMenuElement)
    {
      return new MenuItemSettingsElement(settings, (IloSubMenuElement) menuElt, menu);
    }
    // A parallel table of model class and persisted type. Entries are matched by index with
    // isAssignableFrom, so subclasses of a listed class also match.
    Class[] eltClasses = { IloSeparatorElement.class };
    String[] converts = { "separator" };
    Class eltClass = menuElt.getClass();
    for (int iClass = 0; iClass < converts.length; iClass++)
    {
      if (eltClasses[iClass].isAssignableFrom(eltClass))
      {
        return new IloMenuElementSettingsElement(settings, menuElt, converts[iClass], menu);
      }
    }
    // An element that matches none of the cases fails immediately rather than being persisted with
    // an unknown type.
    throw new IllegalStateException("Unkwown menu element " + eltClass.getSimpleName());
  }

  protected IloMenuElementContainer getMenuElementContainer()
  {
    return null;
  }

  protected EObject[] getChildEObjects()
  {
    IloMenuElementContainer container = getMenuElementContainer();
    if (container == null)
    {
      return new EObject[0];
    }
    EList<IloMenuElement> children = container.getMenuElements();
    // Returns an empty array when there is no container. Otherwise it returns the container's menu
    // elements in their list order.
    return children.toArray(new EObject[children.size()]);
  }

  protected IloEObjectSettingsElement createChildSettingElement(EObject child)
  {
    // Each child must be an IloMenuElement. The cast fails for any other EObject in the container.
    return createSettingsElement(getSettings(), (IloMenuElement) child, childInMenu());
  }

  protected boolean childInMenu()
  {
    return _menu;
  }

  protected static class ActionSettingsElement extends IloMenuElementSettingsElement<IloActionElement>
  {

    protected ActionSettingsElement(IlvSettings settings, IloActionElement e, boolean menu)
    {
      // The same action is persisted as "menuItem" inside a menu and as "button" in a toolbar.
      super(settings, e, menu ? "menuItem"
          : "button", menu);
    }

    /* Adapt 'actionId' name to 'actionCommand'. */
    protected String getAttributeSettingsName(String name)
    {
      // The model attribute actionId is stored under the settings name actionCommand. Every other
      // name uses the superclass mapping.
      if ("actionId".equals(name))
      {
        return "actionCommand";
      }
      else
      {
        return super.getAttributeSettingsName(name);
      }
    }
  }

  protected static class MenuItemSettingsElement extends IloMenuElementSettingsElement<IloSubMenuElement>
  {

    protected MenuItemSettingsElement(IlvSettings settings, IloSubMenuElement e, boolean menu)
    {
      super(settings, e, "menu", menu);
    }

    public String[] getAttributeNames()
    {
      // Only text and mnemonic are answered here. "name" is listed, but getString returns null for
      // it.
      return new String[] { "name", "text", "mnemonic", };
    }

    public String getString(String attributeName)
    {
      if ("text".equals(attributeName))
      {
        return getObject().getText();
      }
      if ("mnemonic".equals(attributeName))
      {
        return getObject().getMnemonic();
      }
      return null;
    }

    protected IloMenuElementContainer getMenuElementContainer()
    {
      return getObject().getMenuElementContainer();
    }

    /**
     * Anything nested under a sub-menu is treated as a menu entry, whatever flag this element
     * itself received.
     */
    protected boolean childInMenu()
    {
      return true;
    }
  }
}
