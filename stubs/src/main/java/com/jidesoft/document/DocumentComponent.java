/*
 * Stand-in for the commercial JIDE components: a document of a document pane, a component with a
 * name, a title and an icon.
 */
package com.jidesoft.document;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;

public class DocumentComponent {
  private final JComponent component;
  private final String name;
  private String title;
  private Icon icon;
  private final List<DocumentComponentListener> listeners = new ArrayList<>();
  DocumentPane pane;

  public DocumentComponent(JComponent component, String name) {
    this(component, name, name, null);
  }

  public DocumentComponent(JComponent component, String name, String title, Icon icon) {
    this.component = component;
    this.name = name;
    this.title = title;
    this.icon = icon;
  }

  public JComponent getComponent() {
    return component;
  }

  public String getName() {
    return name;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
    if (pane != null)
      pane.updateTitle(this);
  }

  public String getDisplayTitle() {
    return title == null ? name : title;
  }

  /** The component that had the focus last in the document, or the document itself. */
  public java.awt.Component getLastFocusedComponent() {
    java.awt.Component focused = java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
    return focused != null && javax.swing.SwingUtilities.isDescendingFrom(focused, component) ? focused : component;
  }

  public Icon getIcon() {
    return icon;
  }

  public void setIcon(Icon icon) {
    this.icon = icon;
  }

  public void addDocumentComponentListener(DocumentComponentListener l) {
    listeners.add(l);
  }

  public void removeDocumentComponentListener(DocumentComponentListener l) {
    listeners.remove(l);
  }

  void fire(int id) {
    DocumentComponentEvent e = new DocumentComponentEvent(this, id);
    for (DocumentComponentListener l : new ArrayList<>(listeners)) {
      switch (id) {
      case DocumentComponentEvent.DOCUMENT_COMPONENT_OPENED:
        l.documentComponentOpened(e);
        break;
      case DocumentComponentEvent.DOCUMENT_COMPONENT_CLOSING:
        l.documentComponentClosing(e);
        break;
      case DocumentComponentEvent.DOCUMENT_COMPONENT_CLOSED:
        l.documentComponentClosed(e);
        break;
      case DocumentComponentEvent.DOCUMENT_COMPONENT_MOVING:
        l.documentComponentMoving(e);
        break;
      case DocumentComponentEvent.DOCUMENT_COMPONENT_MOVED:
        l.documentComponentMoved(e);
        break;
      case DocumentComponentEvent.DOCUMENT_COMPONENT_ACTIVATED:
        l.documentComponentActivated(e);
        break;
      default:
        l.documentComponentDeactivated(e);
      }
    }
  }
}
