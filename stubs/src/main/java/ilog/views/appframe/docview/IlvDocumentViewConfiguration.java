/*
 * Stand-in for the appframe UI framework (ilog.views.appframe): one view configuration of a
 * document template, read from its <view> element: name, class (an MDI view) or staticView (the
 * name of a static view of the main window), icon, closeDocumentOnClose.
 */
package ilog.views.appframe.docview;

import ilog.views.appframe.settings.IlvSettingsElement;

public class IlvDocumentViewConfiguration {
  private final String name;
  private final String viewClass;
  private final String staticView;
  private final String icon;
  private final boolean closeDocumentOnClose;

  public IlvDocumentViewConfiguration(IlvSettingsElement elt) {
    name = elt.getString("name");
    viewClass = elt.getString("class");
    staticView = elt.getString("staticView");
    icon = elt.getString("icon");
    closeDocumentOnClose = elt.getBoolean("closeDocumentOnClose", true);
  }

  public String getName() {
    return name;
  }

  public String getViewClass() {
    return viewClass;
  }

  public String getStaticView() {
    return staticView;
  }

  public String getIcon() {
    return icon;
  }

  public boolean isCloseDocumentOnClose() {
    return closeDocumentOnClose;
  }
}
