/*
 * Stand-in for the appframe UI framework (ilog.views.appframe): the settings of an application,
 * in the order they were added, with the user settings (the only writable ones) in front. A
 * selection looks at the user settings first, then at the others, the last added first. An
 * element of diff settings (cascading="applyDiff") is applied to the element of the same type and
 * name added before it: a copy of that element gets the diff's children, where a child
 * <AddRemove> adds the children of its <Add> and takes away those its <Remove type= id=> names,
 * and a child of the same type and name as one of the element's is applied to it in turn.
 */
package ilog.views.appframe.settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ilog.views.appframe.IlvApplication;
import ilog.views.appframe.settings.xml.IlvXMLSettings;

public class IlvSettingsManager extends IlvSettings {
  private final List<IlvSettings> settings = new ArrayList<>();
  private final List<SettingsListener> listeners = new ArrayList<>();
  private IlvXMLSettings userSettings = new IlvXMLSettings("user");
  private IlvApplication application;

  public IlvSettingsManager(String name) {
    super(name);
    userSettings.setAccessRights(READ_WRITE);
  }

  public void setApplication(IlvApplication application) {
    this.application = application;
  }

  public IlvApplication getApplication() {
    return application;
  }

  public IlvXMLSettings getUserSettings() {
    return userSettings;
  }

  public void setUserSettings(IlvXMLSettings user) {
    userSettings = user;
    user.setAccessRights(READ_WRITE);
  }

  public List<IlvSettings> getSettings() {
    return Collections.unmodifiableList(new ArrayList<>(settings));
  }

  public IlvSettings getSettings(String name) {
    for (IlvSettings s : settings)
      if (name.equals(s.getName()))
        return s;
    return null;
  }

  public boolean addSettings(IlvSettings s) {
    if (s == null)
      throw new NullPointerException();
    if (settings.contains(s))
      return false;
    settings.add(s);
    for (SettingsListener l : new ArrayList<>(listeners))
      l.settingsAdded(s);
    return true;
  }

  public boolean removeSettings(IlvSettings s) {
    if (!settings.remove(s))
      return false;
    for (SettingsListener l : new ArrayList<>(listeners))
      l.settingsRemoved(s);
    return true;
  }

  public void addSettingsListener(SettingsListener l) {
    listeners.add(l);
  }

  public void removeSettingsListener(SettingsListener l) {
    listeners.remove(l);
  }

  void fireModified() {
    for (SettingsListener l : new ArrayList<>(listeners))
      l.settingsModified(userSettings);
  }

  /** Tells the listeners that the settings are about to be saved. */
  public void fireSaveChanges() {
    for (SettingsListener l : new ArrayList<>(listeners))
      l.saveChanges(userSettings);
  }

  private List<IlvSettings> searchOrder() {
    List<IlvSettings> order = new ArrayList<>();
    order.add(userSettings);
    for (int i = settings.size() - 1; i >= 0; i--)
      order.add(settings.get(i));
    return order;
  }

  /** The top-level elements of the type (all when null) that the query (if any) selects. */
  public IlvSettingsElement[] select(String type, IlvSettingsQuery query) {
    List<IlvSettingsElement> result = new ArrayList<>();
    for (Element e : userSettings.getTopElements(type))
      result.add(new IlvSettingsElement(userSettings, e));
    List<IlvSettingsElement> others = new ArrayList<>();
    for (IlvSettings s : settings)
      for (Element e : s.getTopElements(type)) {
        int base = s.isDiff() ? IndexOfNamed(others, e) : -1;
        if (base >= 0)
          others.set(base, new IlvSettingsElement(others.get(base).getSettings(), ApplyDiff(others.get(base).dom(), e)));
        else
          others.add(new IlvSettingsElement(s, e));
      }
    for (int i = others.size() - 1; i >= 0; i--)
      result.add(others.get(i));
    if (query != null)
      result.removeIf(e -> Evaluate(e.dom(), query.getPath()).isEmpty());
    return result.toArray(new IlvSettingsElement[0]);
  }

  private static int IndexOfNamed(List<IlvSettingsElement> list, Element e) {
    for (int i = 0; i < list.size(); i++)
      if (SameNamed(list.get(i).dom(), e))
        return i;
    return -1;
  }

  private static boolean SameNamed(Element a, Element b) {
    return a.getTagName().equals(b.getTagName()) && !b.getAttribute("name").isEmpty()
        && a.getAttribute("name").equals(b.getAttribute("name"));
  }

  /** A copy of the base element with the diff applied. */
  static Element ApplyDiff(Element base, Element diff) {
    Element copy = (Element) base.cloneNode(true);
    Apply(copy, diff);
    return copy;
  }

  private static void Apply(Element target, Element diff) {
    for (Node n = diff.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (!(n instanceof Element))
        continue;
      Element d = (Element) n;
      if ("AddRemove".equals(d.getTagName())) {
        for (Node op = d.getFirstChild(); op != null; op = op.getNextSibling()) {
          if (!(op instanceof Element))
            continue;
          Element o = (Element) op;
          if ("Add".equals(o.getTagName())) {
            for (Node a = o.getFirstChild(); a != null; a = a.getNextSibling())
              if (a instanceof Element)
                target.appendChild(target.getOwnerDocument().importNode(a, true));
          } else if ("Remove".equals(o.getTagName())) {
            for (Node c = target.getFirstChild(); c != null; c = c.getNextSibling())
              if (c instanceof Element && ((Element) c).getTagName().equals(o.getAttribute("type"))
                  && o.getAttribute("id").equals(((Element) c).getAttribute("name"))) {
                target.removeChild(c);
                break;
              }
          }
        }
        continue;
      }
      Element match = null;
      for (Node c = target.getFirstChild(); c != null && match == null; c = c.getNextSibling())
        if (c instanceof Element && SameNamed((Element) c, d))
          match = (Element) c;
      if (match != null)
        Apply(match, d);
      else
        target.appendChild(target.getOwnerDocument().importNode(d, true));
    }
  }

  @Override
  public IlvSettingsElement[] select(IlvSettingsQuery query) {
    List<IlvSettingsElement> result = new ArrayList<>();
    for (IlvSettings s : searchOrder())
      for (IlvSettingsElement e : s.select(query))
        result.add(e);
    return result.toArray(new IlvSettingsElement[0]);
  }

  /**
   * The top-level element of the type whose attribute key has the value. One found in read-only
   * settings is copied into the user settings first, so that changes to it are kept.
   */
  public IlvSettingsElement selectElement(String type, String key, String value) {
    for (IlvSettings s : searchOrder())
      for (Element e : s.getTopElements(type))
        if (value != null && value.equals(e.getAttribute(key))) {
          if (s == userSettings)
            return new IlvSettingsElement(s, e);
          Node copy = userSettings.getDocument().importNode(e, true);
          userSettings.getSettingsElement().appendChild(copy);
          return new IlvSettingsElement(userSettings, (Element) copy);
        }
    return null;
  }

  /** A new element of the user settings, not yet added. */
  public IlvSettingsElement createSettingsElement(String type) {
    return new IlvSettingsElement(userSettings, userSettings.getDocument().createElement(type));
  }

  /** Adds the element under the parent (the user settings' root when null) at the index (-1: last). */
  public void addSettingsElement(IlvSettingsElement parent, IlvSettingsElement element, int index) {
    Element p = parent == null ? userSettings.getSettingsElement() : parent.dom();
    Node child = element.dom();
    if (child.getOwnerDocument() != p.getOwnerDocument())
      child = p.getOwnerDocument().importNode(child, true);
    List<Node> elements = new ArrayList<>();
    for (Node n = p.getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof Element)
        elements.add(n);
    if (index < 0 || index >= elements.size())
      p.appendChild(child);
    else
      p.insertBefore(child, elements.get(index));
    fireModified();
  }

  public void removeSettingsElement(IlvSettingsElement element) {
    for (int i = 0; i < element.getCascadedElementCount(); i++) {
      Node n = (Node) element.getCascadedElement(i);
      if (n.getParentNode() != null)
        n.getParentNode().removeChild(n);
    }
    fireModified();
  }
}
