/*
 * Stand-in for the appframe UI framework (ilog.views.appframe): a popup menu made from a
 * <popupMenu> settings element (given, or found by name) of its application. The application's
 * actions are updated before it shows.
 */
package ilog.views.appframe.swing;

import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import ilog.views.appframe.IlvApplication;
import ilog.views.appframe.settings.IlvSettingsElement;

public class IlvPopupMenu extends JPopupMenu {
  private IlvApplication application;
  private String settingsName;
  private IlvSettingsElement settingsElement;

  public IlvPopupMenu() {
    addPopupMenuListener(new PopupMenuListener() {
      public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        if (application != null)
          application.updateActions();
      }

      public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
      }

      public void popupMenuCanceled(PopupMenuEvent e) {
      }
    });
  }

  public IlvApplication getApplication() {
    return application;
  }

  public void setApplication(IlvApplication application) {
    this.application = application;
    build();
  }

  public String getSettingsName() {
    return settingsName;
  }

  public void setSettingsName(String name) {
    settingsName = name;
    build();
  }

  public IlvSettingsElement getSettingsElement() {
    return settingsElement;
  }

  public void setSettingsElement(IlvSettingsElement elt) {
    settingsElement = elt;
    build();
  }

  private void build() {
    if (application == null)
      return;
    IlvSettingsElement elt = settingsElement != null ? settingsElement
        : settingsName != null ? IlvMenuReader.Find(application, "popupMenu", settingsName) : null;
    if (elt != null)
      IlvMenuReader.Fill(this, elt, application);
  }
}
