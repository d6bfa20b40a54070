/*
 * Stand-in for the appframe UI framework (ilog.views.appframe): an action read from an <action>
 * settings element. Performing it hands the event to its application, which asks its handlers.
 * Checked state is the "check" value; a list action holds its items under "ListItems".
 */
package ilog.views.appframe;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import ilog.views.appframe.settings.IlvSettingsElement;
import ilog.views.appframe.settings.IlvSettingsQuery;

public class IlvAction extends AbstractAction {
  public static final String CHECK = "check";
  public static final String LIST_ITEMS = "ListItems";
  public static final String SELECTION_INDEX = "SelectionIndex";
  /** The icon attributes, kept as icons under the same keys. */
  static final String[] ICON_KEYS = { "icon", "highlightedIcon", "selectedIcon", "unsensitiveIcon", "bigIcon",
      "bigHighlightedIcon", "bigSelectedIcon", "bigUnsensitiveIcon" };
  static final String[] BOOLEAN_KEYS = { "checkable", "listInSubmenu", "list" };

  private IlvApplication application;

  public IlvAction() {
  }

  public IlvAction(String actionCommand) {
    putValue(ACTION_COMMAND_KEY, actionCommand);
  }

  public IlvApplication getApplication() {
    return application;
  }

  public void setApplication(IlvApplication application) {
    this.application = application;
  }

  public String getActionCommand() {
    return (String) getValue(ACTION_COMMAND_KEY);
  }

  /** Reads the action's values from the element: its texts are keys of the application's bundles, shown through them; its icons are looked up in the application. */
  public void readSettings(IlvSettingsElement elt, IlvApplication app) {
    application = app;
    String command = elt.getString("actionCommand");
    if (command != null && !command.isEmpty())
      putValue(ACTION_COMMAND_KEY, command);
    String name = elt.getString("name");
    if (name != null)
      putValue(NAME, name);
    String tooltip = elt.getString("tooltip");
    if (tooltip != null)
      putValue(SHORT_DESCRIPTION, tooltip);
    String description = elt.getString("description");
    if (description != null)
      putValue(LONG_DESCRIPTION, description);
    String mnemonic = elt.getString("mnemonic");
    if (mnemonic != null && !mnemonic.isEmpty()) {
      String m = app.getString(mnemonic);
      putValue(MNEMONIC_KEY, (int) Character.toUpperCase(m.charAt(0)));
    }
    for (String key : ICON_KEYS) {
      String file = elt.getString(key);
      if (file != null && !file.isEmpty()) {
        Icon icon = app.getImageIcon(file);
        if (icon != null)
          putValue(key, icon);
      }
    }
    if (getValue("icon") != null)
      putValue(SMALL_ICON, getValue("icon"));
    if (getValue("bigIcon") != null)
      putValue(LARGE_ICON_KEY, getValue("bigIcon"));
    for (String key : BOOLEAN_KEYS)
      if (elt.getString(key) != null)
        putValue(key, elt.getBoolean(key));
    if (elt.getString("checked") != null)
      SetChecked(this, elt.getBoolean("checked"));
    IlvSettingsElement[] accelerators = elt.getChildren(new IlvSettingsQuery("/accelerators/accelerator"));
    if (accelerators != null)
      for (IlvSettingsElement a : accelerators) {
        KeyStroke k = KeyStroke.getKeyStroke(a.getString("shortcutKey"));
        if (k != null) {
          putValue(ACCELERATOR_KEY, k);
          break;
        }
      }
  }

  public void actionPerformed(ActionEvent e) {
    if (application != null)
      application.actionPerformed(new ActionEvent(e.getSource(), e.getID(), getActionCommand(), e.getWhen(), e.getModifiers()));
  }

  public static void SetChecked(Action action, boolean checked) {
    action.putValue(CHECK, checked);
    action.putValue(SELECTED_KEY, checked);
  }

  public static boolean IsChecked(Action action) {
    return Boolean.TRUE.equals(action.getValue(CHECK));
  }

  public static boolean IsActionList(Action action) {
    return action.getValue(LIST_ITEMS) != null || Boolean.TRUE.equals(action.getValue("list"));
  }

  public static void SetListItems(IlvAction action, Object[] items) {
    action.putValue(LIST_ITEMS, items == null ? new Object[0] : items.clone());
  }

  public static Object[] GetListItems(IlvAction action) {
    Object[] items = (Object[]) action.getValue(LIST_ITEMS);
    return items == null ? new Object[0] : items;
  }

  public static void SetSelectionIndex(IlvAction action, int index) {
    action.putValue(SELECTION_INDEX, index);
  }

  public static void SetAction(JComponent component, Action action, IlvApplication application) {
    SetAction(component, action, application, 0);
  }

  /**
   * Connects the component to the action: a button takes its text, icon, state and check from
   * it; a menu standing for a list action shows one item per list item, which performs the
   * action with its index as the event's id.
   */
  public static void SetAction(JComponent component, Action action, IlvApplication application, int flags) {
    if (!(component instanceof AbstractButton))
      return;
    AbstractButton button = (AbstractButton) component;
    if (action instanceof IlvAction && ((IlvAction) action).application == null)
      ((IlvAction) action).application = application;
    if (component instanceof JMenu && action != null && IsActionList(action)) {
      JMenu menu = (JMenu) component;
      menu.setText(application.getString((String) action.getValue(NAME)));
      Runnable fill = () -> {
        menu.removeAll();
        Object[] items = (Object[]) action.getValue(LIST_ITEMS);
        if (items == null)
          return;
        for (int i = 0; i < items.length; i++) {
          final int index = i;
          JMenuItem item = new JMenuItem(String.valueOf(items[i]));
          item.addActionListener(e -> action.actionPerformed(new ActionEvent(item, index,
              (String) action.getValue(ACTION_COMMAND_KEY))));
          menu.add(item);
        }
        menu.setEnabled(items.length > 0);
      };
      fill.run();
      action.addPropertyChangeListener(new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
          if (LIST_ITEMS.equals(evt.getPropertyName()))
            fill.run();
        }
      });
      return;
    }
    button.setAction(action);
    if (action == null)
      return;
    if (IsChecked(action))
      button.setSelected(true);
    showTexts(button, action, application);
    action.addPropertyChangeListener(e -> {
      if (NAME.equals(e.getPropertyName()) || SHORT_DESCRIPTION.equals(e.getPropertyName()))
        SwingUtilities.invokeLater(() -> showTexts(button, action, application));
    });
  }

  /** Shows the texts of the action's keys on the button. */
  private static void showTexts(AbstractButton button, Action action, IlvApplication application) {
    if (application == null)
      return;
    if (!button.getHideActionText() && action.getValue(NAME) != null)
      button.setText(application.getString((String) action.getValue(NAME)));
    if (action.getValue(SHORT_DESCRIPTION) != null)
      button.setToolTipText(application.getString((String) action.getValue(SHORT_DESCRIPTION)));
  }
}
