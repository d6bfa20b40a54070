/*
 * Stand-in for the appframe UI framework (ilog.views.appframe): fills a popup menu or a tool bar
 * from its settings element: <menuItem actionCommand=>, <button actionCommand=>, <menu text=>,
 * <separator/>; an item's action is the application's action of that command.
 */
package ilog.views.appframe.swing;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import ilog.views.appframe.IlvAction;
import ilog.views.appframe.IlvApplication;
import ilog.views.appframe.settings.IlvSettingsElement;

class IlvMenuReader {
  static IlvSettingsElement Find(IlvApplication app, String type, String name) {
    for (IlvSettingsElement e : app.select(type, null))
      if (name.equals(e.getString("name")))
        return e;
    return null;
  }

  static void Fill(JComponent target, IlvSettingsElement elt, IlvApplication app) {
    target.removeAll();
    boolean bar = target instanceof JToolBar;
    for (IlvSettingsElement child : elt.getChildren()) {
      String tag = child.getType();
      if ("separator".equals(tag)) {
        if (bar)
          ((JToolBar) target).addSeparator();
        else if (target instanceof JMenu)
          ((JMenu) target).addSeparator();
        else
          ((JPopupMenu) target).addSeparator();
      } else if ("menu".equals(tag)) {
        JMenu menu = new JMenu(app.getString(child.getString("text", child.getString("name", ""))));
        if (child.getString("name") != null)
          menu.setName(child.getString("name"));
        Fill(menu, child, app);
        target.add(menu);
      } else if ("menuItem".equals(tag) || "button".equals(tag)) {
        Action action = app.getAction(child.getString("actionCommand", ""));
        if (action == null)
          continue;
        boolean check = Boolean.TRUE.equals(action.getValue("checkable"));
        AbstractButton b;
        if (bar) {
          b = check ? new JToggleButton() : new JButton();
          b.putClientProperty("hideActionText", Boolean.TRUE);
        } else if (IlvAction.IsActionList(action)) {
          b = new JMenu();
        } else {
          b = check ? new JCheckBoxMenuItem() : new JMenuItem();
        }
        b.setName(child.getString("name", (String) action.getValue(Action.ACTION_COMMAND_KEY)));
        IlvAction.SetAction(b, action, app);
        target.add(b);
      }
    }
  }
}
