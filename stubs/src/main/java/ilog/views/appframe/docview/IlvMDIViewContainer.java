/*
 * Stand-in for the appframe UI framework (ilog.views.appframe): a view container of the MDI
 * client, one tab or window.
 */
package ilog.views.appframe.docview;

import ilog.views.appframe.event.ActionHandler;

public interface IlvMDIViewContainer extends IlvViewContainer, ActionHandler {
  boolean close();

  String getContainerTitle();

  void setContainerTitle(String title);

  /** True when the container makes its views itself. */
  boolean builtInViews();

  boolean addViews(IlvDocumentView[] views);

  boolean isContainerVisible();

  void setContainerVisible(boolean visible);
}
