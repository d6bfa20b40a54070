/*
 * Stand-in for the appframe UI framework (ilog.views.appframe): a document, made by its template,
 * shown by its views; it performs actions like a handler.
 */
package ilog.views.appframe.docview;

import ilog.views.appframe.IlvApplication;
import ilog.views.appframe.event.ActionHandler;

public interface IlvDocument extends ActionHandler {
  IlvApplication getApplication();

  void setApplication(IlvApplication application);

  IlvDocumentTemplate getDocumentTemplate();

  void setDocumentTemplate(IlvDocumentTemplate template);

  /** Fills the document from the data given to newDocument; false refuses it. */
  boolean initializeDocument(Object data);

  String getTitle();

  void setTitle(String title);

  int getViewCount();

  IlvDocumentView getView(int index);

  IlvDocumentView[] getViews();

  void addView(IlvDocumentView view);

  void removeView(IlvDocumentView view);

  Object getProperty(String key);

  Object setProperty(String key, Object value);

  boolean isModified();

  /** Called before the document closes. */
  void documentClosing();

  /** Called once the document is closed. */
  void documentClosed();
}
