/*
 * Stand-in for the appframe UI framework (ilog.views.appframe): the base of documents. It keeps
 * its views, its properties, its action handlers (asked in turn), an undo manager and the
 * documents attached to it (their "DocumentOwner" property names this one).
 */
package ilog.views.appframe.docview;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

import ilog.views.appframe.IlvApplication;
import ilog.views.appframe.event.ActionHandler;
import ilog.views.appframe.event.MessageEvent;
import ilog.views.appframe.util.IlvDefaultPropertyManager;

public abstract class IlvAbstractDocument implements IlvDocument {
  private IlvApplication application;
  private IlvDocumentTemplate template;
  private String title;
  private final List<IlvDocumentView> views = new ArrayList<>();
  private final List<ActionHandler> handlers = new ArrayList<>();
  private final List<IlvDocument> attached = new ArrayList<>();
  private final IlvDefaultPropertyManager properties = new IlvDefaultPropertyManager(this);
  private final UndoManager undoManager = new UndoManager();
  private boolean modified;

  public IlvApplication getApplication() {
    return application;
  }

  public void setApplication(IlvApplication application) {
    this.application = application;
  }

  public IlvDocumentTemplate getDocumentTemplate() {
    return template;
  }

  public void setDocumentTemplate(IlvDocumentTemplate template) {
    this.template = template;
  }

  public boolean initializeDocument(Object data) {
    return true;
  }

  public String getTitle() {
    return title != null ? title : template != null ? template.getName() : "";
  }

  public void setTitle(String title) {
    this.title = title;
    for (IlvDocumentView v : views)
      if (v.getViewContainer() instanceof IlvMDIViewContainer)
        ((IlvMDIViewContainer) v.getViewContainer()).setContainerTitle(title);
  }

  public int getViewCount() {
    return views.size();
  }

  public IlvDocumentView getView(int index) {
    return views.get(index);
  }

  /** The document's views; null while it has none. */
  public IlvDocumentView[] getViews() {
    return views.isEmpty() ? null : views.toArray(new IlvDocumentView[0]);
  }

  public void addView(IlvDocumentView view) {
    if (!views.contains(view))
      views.add(view);
  }

  public void removeView(IlvDocumentView view) {
    views.remove(view);
  }

  public Object getProperty(String key) {
    return properties.getProperty(key);
  }

  public Object setProperty(String key, Object value) {
    return properties.setProperty(key, value);
  }

  public boolean isModified() {
    return modified;
  }

  public void setModified(boolean modified) {
    this.modified = modified;
  }

  public void documentClosing() {
  }

  public void documentClosed() {
  }

  /** Sends the message to each view but the one excluded. */
  public void notifyViews(String message, IlvDocumentView excluded, Object[] params) {
    MessageEvent event = new MessageEvent(this, message, params);
    for (IlvDocumentView v : new ArrayList<>(views))
      if (v != excluded)
        v.receiveMessage(event);
  }

  /** Attaches the document to this one (or detaches it): its "DocumentOwner" is this. */
  public void attachDocument(IlvDocument document, boolean attach) {
    if (attach) {
      if (!attached.contains(document))
        attached.add(document);
      document.setProperty("DocumentOwner", this);
    } else {
      attached.remove(document);
      if (document.getProperty("DocumentOwner") == this)
        document.setProperty("DocumentOwner", null);
    }
  }

  public void addActionHandler(ActionHandler handler) {
    handlers.add(handler);
  }

  public void removeActionHandler(ActionHandler handler) {
    handlers.remove(handler);
  }

  public UndoManager getUndoManager() {
    return undoManager;
  }

  public void addEdit(UndoableEdit edit) {
    undoManager.addEdit(edit);
  }

  public boolean canUndo() {
    return undoManager.canUndo();
  }

  public boolean canRedo() {
    return undoManager.canRedo();
  }

  public void undo() {
    undoManager.undo();
  }

  public void redo() {
    undoManager.redo();
  }

  public boolean isProcessingAction(String command) {
    if ("Undo".equals(command) || "Redo".equals(command))
      return true;
    for (ActionHandler h : handlers)
      if (h.isProcessingAction(command))
        return true;
    return false;
  }

  public boolean updateAction(Action action) {
    String command = (String) action.getValue(Action.ACTION_COMMAND_KEY);
    if ("Undo".equals(command) || "Redo".equals(command)) {
      action.setEnabled("Undo".equals(command) ? canUndo() : canRedo());
      return true;
    }
    for (ActionHandler h : handlers)
      if (h.isProcessingAction(command) && h.updateAction(action))
        return true;
    return false;
  }

  public void actionPerformed(ActionEvent e) {
    String command = e.getActionCommand();
    if ("Undo".equals(command) && canUndo()) {
      undo();
      return;
    }
    if ("Redo".equals(command) && canRedo()) {
      redo();
      return;
    }
    for (ActionHandler h : new ArrayList<>(handlers))
      if (h.isProcessingAction(command)) {
        h.actionPerformed(e);
        return;
      }
  }
}
