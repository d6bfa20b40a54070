/*
 * Stand-in for the appframe UI framework (ilog.views.appframe): a document view that is a Swing
 * panel. It passes actions to its action handlers and keeps its document, container and
 * properties.
 */
package ilog.views.appframe.swing;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPanel;

import ilog.views.appframe.IlvApplication;
import ilog.views.appframe.docview.IlvDocument;
import ilog.views.appframe.docview.IlvDocumentView;
import ilog.views.appframe.docview.IlvViewContainer;
import ilog.views.appframe.event.ActionHandler;
import ilog.views.appframe.event.MessageEvent;
import ilog.views.appframe.util.IlvDefaultPropertyManager;

public class IlvPanelView extends JPanel implements IlvDocumentView {
  private IlvApplication application;
  private IlvDocument document;
  private IlvViewContainer viewContainer;
  private final List<ActionHandler> handlers = new ArrayList<>();
  private final IlvDefaultPropertyManager properties = new IlvDefaultPropertyManager(this);

  public IlvApplication getApplication() {
    return application;
  }

  public void setApplication(IlvApplication application) {
    this.application = application;
  }

  public IlvDocument getDocument() {
    return document;
  }

  public void setDocument(IlvDocument document) {
    this.document = document;
  }

  public void initializeView(IlvDocument document) {
    if (this.document != document)
      setDocument(document);
  }

  public IlvViewContainer getViewContainer() {
    return viewContainer;
  }

  public void setViewContainer(IlvViewContainer container) {
    viewContainer = container;
  }

  public Object getProperty(String key) {
    return properties.getProperty(key);
  }

  public Object setProperty(String key, Object value) {
    return properties.setProperty(key, value);
  }

  public void viewClosing() {
  }

  public void viewClosed() {
  }

  public void receiveMessage(MessageEvent event) {
  }

  public void addActionHandler(ActionHandler handler) {
    if (!handlers.contains(handler))
      handlers.add(handler);
  }

  public void removeActionHandler(ActionHandler handler) {
    handlers.remove(handler);
  }

  public boolean isProcessingAction(String command) {
    for (ActionHandler h : handlers)
      if (h.isProcessingAction(command))
        return true;
    return false;
  }

  public boolean updateAction(Action action) {
    String command = (String) action.getValue(Action.ACTION_COMMAND_KEY);
    for (ActionHandler h : handlers)
      if (h.isProcessingAction(command) && h.updateAction(action))
        return true;
    return false;
  }

  public void actionPerformed(ActionEvent e) {
    for (ActionHandler h : new ArrayList<>(handlers))
      if (h.isProcessingAction(e.getActionCommand())) {
        h.actionPerformed(e);
        return;
      }
  }
}
