/*
 * Stand-in for the appframe UI framework (ilog.views.appframe): changes to the menus and bars of
 * the main window, read from a <menuCompletion> element. Its <insert key= insertionMode=> children
 * add their items (as in a popup menu's settings) as the last children of the component the key
 * names, or before or after it; <remove key=> takes it away. A key is a path of component names,
 * "/bar/menu/item". undo() takes back what was done.
 */
package ilog.views.appframe.swing;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

import ilog.views.appframe.IlvApplication;
import ilog.views.appframe.settings.IlvSettingsElement;
import ilog.views.appframe.settings.IlvSettingsQuery;
import ilog.views.appframe.settings.xml.IlvXMLSettings;

public class IlvMenuCompletion {
  private IlvApplication application;
  private String settingsPath = "/menuCompletion";
  private final List<IlvSettingsElement> operations = new ArrayList<>();
  private final List<Runnable> undos = new ArrayList<>();

  public void setApplication(IlvApplication application) {
    this.application = application;
  }

  public void setSettingsPath(String path) {
    settingsPath = path;
  }

  public void readSettings(IlvXMLSettings settings) {
    operations.clear();
    for (IlvSettingsElement e : settings.select(new IlvSettingsQuery("//settings" + settingsPath)))
      readSettings(e);
  }

  public void readSettings(IlvSettingsElement completion) {
    for (IlvSettingsElement op : completion.getChildren())
      operations.add(op);
  }

  /** Applies the changes to the bars (components or popup menus). */
  public void completeMenus(Object[] bars) {
    for (IlvSettingsElement op : operations) {
      Component target = find(bars, op.getString("key"));
      if (target == null)
        continue;
      Container parent = parentOf(target);
      if ("remove".equals(op.getType())) {
        if (parent == null)
          continue;
        int index = indexOf(parent, target);
        parent.remove(target);
        undos.add(() -> parent.add(target, Math.min(index, parent.getComponentCount())));
      } else if ("insert".equals(op.getType())) {
        JPopupMenu items = new JPopupMenu();
        IlvMenuReader.Fill(items, op, application);
        String mode = op.getString("insertionMode", "after");
        Container into = "as_child".equals(mode) ? (target instanceof JMenu ? ((JMenu) target).getPopupMenu() : (Container) target) : parent;
        if (into == null)
          continue;
        int index = "as_child".equals(mode) ? into.getComponentCount()
            : indexOf(into, target) + ("before".equals(mode) ? 0 : 1);
        for (Component c : items.getComponents()) {
          into.add(c, index++);
          undos.add(() -> into.remove(c));
        }
      }
    }
  }

  public void undo() {
    for (int i = undos.size() - 1; i >= 0; i--)
      undos.get(i).run();
    undos.clear();
  }

  private static Component find(Object[] bars, String key) {
    if (key == null)
      return null;
    String[] path = key.replaceFirst("^/", "").split("/");
    Component current = null;
    for (Object bar : bars)
      if (bar instanceof Component && path[0].equals(((Component) bar).getName()))
        current = (Component) bar;
    for (int i = 1; current != null && i < path.length; i++) {
      Container c = current instanceof JMenu ? ((JMenu) current).getPopupMenu() : current instanceof Container ? (Container) current : null;
      current = null;
      if (c != null)
        for (Component child : c.getComponents())
          if (path[i].equals(child.getName()))
            current = child;
    }
    return current;
  }

  private static Container parentOf(Component c) {
    return c.getParent();
  }

  private static int indexOf(Container parent, Component c) {
    Component[] children = parent.getComponents();
    for (int i = 0; i < children.length; i++)
      if (children[i] == c)
        return i;
    return children.length - 1;
  }
}
