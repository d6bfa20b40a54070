/*
 * Stand-in for the appframe UI framework (ilog.views.appframe): holds the views of a document.
 */
package ilog.views.appframe.docview;

public interface IlvViewContainer {
  IlvDocument getDocument();

  IlvDocumentView[] getViews();

  void activate();

  Object getProperty(String key);

  Object setProperty(String key, Object value);
}
