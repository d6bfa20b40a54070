/*
 * Stand-in for the appframe UI framework (ilog.views.appframe): the application's main window.
 */
package ilog.views.appframe.docview;

import java.awt.Component;
import java.awt.Container;

import ilog.views.appframe.IlvApplication;

public interface IlvMainWindow {
  void setApplication(IlvApplication application);

  IlvApplication getApplication();

  /** The view registered under the name, or null. */
  IlvDocumentView getStaticView(String name);

  Component getMainComponent();

  Container getMainContainer();

  Object[] getMainBars();

  /** Shows or hides the window. */
  void setVisible(boolean visible);
}
