/*
 * Stand-in for the appframe UI framework (ilog.views.appframe): the area of the main window where
 * the MDI view containers are shown.
 */
package ilog.views.appframe.swing.mdi;

import java.awt.Container;

import ilog.views.appframe.IlvApplication;
import ilog.views.appframe.docview.IlvMDIViewContainer;

public interface IlvMDIClient {
  IlvMDIViewContainer getActiveViewContainer();

  void addMDICLientListener(MDIClientListener listener);

  void removeMDIClientListener(MDIClientListener listener);

  Container getClientContainer();

  IlvApplication getApplication();

  void setApplication(IlvApplication application);

  /** The command of the list action that names the open containers, or null. */
  String getDocumentListActionCommand();

  void setDocumentListActionCommand(String command);
}
