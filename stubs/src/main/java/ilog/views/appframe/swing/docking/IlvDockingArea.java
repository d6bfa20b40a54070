/*
 * Stand-in for the appframe UI framework (ilog.views.appframe): named dockable panes around a
 * workspace; the pane named "MDI" is the center, the others are stacked on the left.
 */
package ilog.views.appframe.swing.docking;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

import ilog.views.appframe.swing.docking.dockable.IlvDockable;
import ilog.views.appframe.swing.docking.dockable.IlvDockablePane;

public class IlvDockingArea extends JPanel {
  private final Map<String, IlvDockablePane> panes = new LinkedHashMap<>();
  private final Map<String, String> visibilityActions = new LinkedHashMap<>();
  private final List<DockingListener> listeners = new ArrayList<>();
  private final Box side = new Box(BoxLayout.Y_AXIS);
  private String workspaceConfiguration;
  private String active;

  public IlvDockingArea() {
    super(new BorderLayout());
    add(side, BorderLayout.WEST);
  }

  private IlvDockablePane pane(String name) {
    return panes.computeIfAbsent(name, n -> {
      IlvDockablePane p = new IlvDockablePane();
      p.setName(n);
      p.setTitle(n);
      if ("MDI".equals(n))
        add(p, BorderLayout.CENTER);
      else
        side.add(p);
      return p;
    });
  }

  public IlvDockable getDockable(String name) {
    return panes.get(name);
  }

  public void setDockableComponent(String name, Component c) {
    pane(name).setContent(c);
  }

  public Component getDockableComponent(String name) {
    IlvDockablePane p = panes.get(name);
    return p == null ? null : p.getContent();
  }

  public void setDockableVisible(String name, boolean visible) {
    pane(name).setVisible(visible);
    if (visible)
      active = name;
    for (DockingListener l : new ArrayList<>(listeners))
      l.dockingEventReceived(new DockingEvent(visible ? 102 : 103, name));
    revalidate();
  }

  public boolean isDockableVisible(String name) {
    IlvDockablePane p = panes.get(name);
    return p != null && p.isVisible();
  }

  public String getActiveDockableName() {
    return active;
  }

  public void setDockableVisibilityAction(String name, String actionCommand) {
    visibilityActions.put(name, actionCommand);
  }

  public void setWorkspaceConfiguration(String name) {
    workspaceConfiguration = name;
  }

  public void addDockingListener(DockingListener l) {
    listeners.add(l);
  }

  public void removeDockingListener(DockingListener l) {
    listeners.remove(l);
  }
}
