/*
 * Stand-in for the appframe UI framework (ilog.views.appframe): a view of a document, kept in a
 * view container.
 */
package ilog.views.appframe.docview;

import ilog.views.appframe.IlvApplication;
import ilog.views.appframe.event.ActionHandler;
import ilog.views.appframe.event.MessageListener;

public interface IlvDocumentView extends ActionHandler, MessageListener {
  IlvDocument getDocument();

  void setDocument(IlvDocument document);

  /** Shows the document's content. */
  void initializeView(IlvDocument document);

  IlvViewContainer getViewContainer();

  void setViewContainer(IlvViewContainer container);

  void setApplication(IlvApplication application);

  IlvApplication getApplication();

  Object getProperty(String key);

  Object setProperty(String key, Object value);

  /** Called before the view's container closes. */
  void viewClosing();

  /** Called once the view's container is closed. */
  void viewClosed();
}
