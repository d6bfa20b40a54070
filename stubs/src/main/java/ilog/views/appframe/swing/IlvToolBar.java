/*
 * Stand-in for the appframe UI framework (ilog.views.appframe): a tool bar made from a <toolbar>
 * settings element, found by name, of its application.
 */
package ilog.views.appframe.swing;

import javax.swing.JToolBar;

import ilog.views.appframe.IlvApplication;
import ilog.views.appframe.settings.IlvSettingsElement;

public class IlvToolBar extends JToolBar {
  /** Client property of a button: its text is not shown. */
  public static final String HIDE_BUTTON_TEXT = "hideActionText";

  private IlvApplication application;
  private String settingsName;

  public void setApplication(IlvApplication application) {
    this.application = application;
    build();
  }

  public IlvApplication getApplication() {
    return application;
  }

  public void setSettingsName(String name) {
    settingsName = name;
    build();
  }

  public String getSettingsName() {
    return settingsName;
  }

  private void build() {
    if (application == null || settingsName == null)
      return;
    IlvSettingsElement elt = IlvMenuReader.Find(application, "toolbar", settingsName);
    if (elt != null)
      IlvMenuReader.Fill(this, elt, application);
  }
}
