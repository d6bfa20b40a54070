/*
 * Stand-in for the commercial JIDE components: documents in tabbed groups; two or more groups are
 * shown side by side (or one above the other) in split panes.
 */
package com.jidesoft.document;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;

import com.jidesoft.swing.JideTabbedPane;

public class DocumentPane extends JPanel {
  /** Changes the tabbed pane of each group. */
  public interface TabbedPaneCustomizer {
    void customize(JideTabbedPane tabbedPane);
  }

  /** A group: a tabbed pane of documents. */
  protected class DocumentGroup extends JideTabbedPane implements IDocumentGroup {
    final List<DocumentComponent> documents = new ArrayList<>();
    int orientation = SwingConstants.HORIZONTAL;

    DocumentGroup() {
      setShowCloseButton(true);
      setCloseAction(new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
          Component c = e.getSource() instanceof Component ? (Component) e.getSource() : getSelectedComponent();
          for (DocumentComponent d : new ArrayList<>(documents))
            if (d.getComponent() == c || d.getComponent() == getSelectedComponent() && !(e.getSource() instanceof Component)) {
              closeSingleDocument(d.getName());
              return;
            }
        }
      });
      addChangeListener(e -> {
        Component c = getSelectedComponent();
        for (DocumentComponent d : documents)
          if (d.getComponent() == c && d != activeDocument)
            setActiveDocument(d.getName());
      });
    }

    public List<DocumentComponent> getDocuments() {
      return new ArrayList<>(documents);
    }
  }

  private final Map<String, DocumentComponent> documents = new LinkedHashMap<>();
  private final List<IDocumentGroup> groups = new ArrayList<>();
  private DocumentComponent activeDocument;
  private TabbedPaneCustomizer tabbedPaneCustomizer;
  private boolean floatingAllowed;
  private boolean useGlassPaneEnabled;
  private boolean showContextMenu;
  private boolean groupsAllowed = true;

  public DocumentPane() {
    super(new BorderLayout());
  }

  /** A new group (a tabbed pane). */
  protected IDocumentGroup createDocumentGroup() {
    DocumentGroup g = new DocumentGroup();
    if (tabbedPaneCustomizer != null)
      tabbedPaneCustomizer.customize(g);
    return g;
  }

  /** Called when a group becomes the active one. */
  public void activateGroup(IDocumentGroup group) {
  }

  private DocumentGroup group(int index) {
    while (groups.size() <= index)
      groups.add(createDocumentGroup());
    return (DocumentGroup) groups.get(index);
  }

  private void layoutGroups() {
    removeAll();
    groups.removeIf(g -> ((DocumentGroup) g).documents.isEmpty() && groups.size() > 1);
    Component c = null;
    for (IDocumentGroup g : groups) {
      DocumentGroup dg = (DocumentGroup) g;
      if (c == null) {
        c = dg;
      } else {
        JSplitPane split = new JSplitPane(dg.orientation == SwingConstants.HORIZONTAL ? JSplitPane.HORIZONTAL_SPLIT
            : JSplitPane.VERTICAL_SPLIT, true, c, dg);
        split.setResizeWeight(0.5);
        c = split;
      }
    }
    if (c != null)
      add(c, BorderLayout.CENTER);
    revalidate();
    repaint();
  }

  public void openDocument(DocumentComponent doc) {
    documents.put(doc.getName(), doc);
    doc.pane = this;
    DocumentGroup g = group(Math.max(0, activeDocument == null ? 0 : groupIndexOfDocument(activeDocument.getName())));
    g.documents.add(doc);
    g.addTab(doc.getTitle(), doc.getIcon(), doc.getComponent());
    layoutGroups();
    doc.fire(DocumentComponentEvent.DOCUMENT_COMPONENT_OPENED);
    setActiveDocument(doc.getName());
  }

  void updateTitle(DocumentComponent doc) {
    for (IDocumentGroup g : groups) {
      DocumentGroup dg = (DocumentGroup) g;
      int i = dg.indexOfComponent(doc.getComponent());
      if (i >= 0)
        dg.setTitleAt(i, doc.getTitle());
    }
  }

  public void closeDocument(String name) {
    closeSingleDocument(name);
  }

  public void closeSingleDocument(String name) {
    DocumentComponent doc = documents.get(name);
    if (doc == null)
      return;
    doc.fire(DocumentComponentEvent.DOCUMENT_COMPONENT_CLOSING);
    if (!documents.containsKey(name))
      return;
    documents.remove(name);
    for (IDocumentGroup g : groups) {
      DocumentGroup dg = (DocumentGroup) g;
      dg.documents.remove(doc);
      dg.remove(doc.getComponent());
    }
    if (doc == activeDocument)
      activeDocument = null;
    layoutGroups();
    doc.fire(DocumentComponentEvent.DOCUMENT_COMPONENT_CLOSED);
    if (activeDocument == null && !documents.isEmpty())
      setActiveDocument(documents.keySet().iterator().next());
  }

  public void closeAll() {
    for (String name : getDocumentNames())
      closeSingleDocument(name);
  }

  public String[] getDocumentNames() {
    return documents.keySet().toArray(new String[0]);
  }

  public DocumentComponent getDocument(String name) {
    return documents.get(name);
  }

  public int getDocumentCount() {
    return documents.size();
  }

  public DocumentComponent getDocumentAt(int index) {
    return new ArrayList<>(documents.values()).get(index);
  }

  public void setActiveDocument(String name) {
    setActiveDocument(name, true);
  }

  public void setActiveDocument(String name, boolean focus) {
    DocumentComponent doc = documents.get(name);
    if (doc == null || doc == activeDocument)
      return;
    DocumentComponent old = activeDocument;
    activeDocument = doc;
    DocumentGroup g = group(groupIndexOfDocument(name));
    g.setSelectedComponent(doc.getComponent());
    if (old != null)
      old.fire(DocumentComponentEvent.DOCUMENT_COMPONENT_DEACTIVATED);
    doc.fire(DocumentComponentEvent.DOCUMENT_COMPONENT_ACTIVATED);
    activateGroup(g);
    if (focus)
      doc.getComponent().requestFocusInWindow();
  }

  public DocumentComponent getActiveDocument() {
    return activeDocument;
  }

  public String getActiveDocumentName() {
    return activeDocument == null ? null : activeDocument.getName();
  }

  public int getDocumentGroupCount() {
    return groups.size();
  }

  public IDocumentGroup getDocumentGroupAt(int index) {
    return groups.get(index);
  }

  public IDocumentGroup getDocumentGroup(String name) {
    int i = groupIndexOfDocument(name);
    return i < 0 ? null : groups.get(i);
  }

  public int groupIndexOfDocument(String name) {
    DocumentComponent doc = documents.get(name);
    for (int i = 0; i < groups.size(); i++)
      if (((DocumentGroup) groups.get(i)).documents.contains(doc))
        return i;
    return -1;
  }

  /** Moves the document to a new group placed after the group at the index. */
  public void newDocumentGroup(String name, int index, int orientation) {
    DocumentComponent doc = documents.get(name);
    if (doc == null)
      return;
    doc.fire(DocumentComponentEvent.DOCUMENT_COMPONENT_MOVING);
    removeFromGroups(doc);
    DocumentGroup g = (DocumentGroup) createDocumentGroup();
    g.orientation = orientation;
    groups.add(Math.min(index + 1, groups.size()), g);
    g.documents.add(doc);
    g.addTab(doc.getTitle(), doc.getIcon(), doc.getComponent());
    layoutGroups();
    doc.fire(DocumentComponentEvent.DOCUMENT_COMPONENT_MOVED);
  }

  public void moveDocument(String name, int groupIndex) {
    DocumentComponent doc = documents.get(name);
    if (doc == null || groupIndex < 0 || groupIndex >= groups.size())
      return;
    doc.fire(DocumentComponentEvent.DOCUMENT_COMPONENT_MOVING);
    removeFromGroups(doc);
    DocumentGroup g = (DocumentGroup) groups.get(groupIndex);
    g.documents.add(doc);
    g.addTab(doc.getTitle(), doc.getIcon(), doc.getComponent());
    layoutGroups();
    doc.fire(DocumentComponentEvent.DOCUMENT_COMPONENT_MOVED);
  }

  private void removeFromGroups(DocumentComponent doc) {
    for (IDocumentGroup g : groups) {
      ((DocumentGroup) g).documents.remove(doc);
      ((DocumentGroup) g).remove(doc.getComponent());
    }
  }

  public boolean isGroupsAllowed() {
    return groupsAllowed;
  }

  public void setGroupsAllowed(boolean allowed) {
    groupsAllowed = allowed;
  }

  public void setTabbedPaneCustomizer(TabbedPaneCustomizer customizer) {
    tabbedPaneCustomizer = customizer;
  }

  public void setFloatingAllowed(boolean allowed) {
    floatingAllowed = allowed;
  }

  public void setUseGlassPaneEnabled(boolean enabled) {
    useGlassPaneEnabled = enabled;
  }

  public void setShowContextMenu(boolean show) {
    showContextMenu = show;
  }
}
