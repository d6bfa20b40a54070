/*
 * Stand-in for the appframe UI framework (ilog.views.appframe): makes the MDI containers of
 * documents and shows them.
 */
package ilog.views.appframe.docview;

public interface IlvMDIContainerTemplate {
  IlvMDIViewContainer createViewContainer(IlvDocument document);

  void addViewContainer(IlvMDIViewContainer container);
}
